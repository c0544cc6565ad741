/*
 * Flattens an XML reply into a Hashtable that maps each element's path to its trimmed text. The
 * path is the lower-cased element names joined by '.', and elements whose text is blank get no
 * entry. One shared instance serves all callers, since parsing keeps its state in locals.
 */
package com.midario.framework.cup;

import android.util.Xml;

import com.midario.framework.AppLog;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/** Reads the CUP gateway's XML reply into a flat table: element path joined by '.', lower case → text. */
public class CupMessageParser {
    private static final CupMessageParser INSTANCE = new CupMessageParser();

    public static CupMessageParser getInstance() {
        return INSTANCE;
    }

    /** null on missing or bad XML. */
    public Hashtable<String, String> parse(byte[] xml) {
        if (xml == null) {
            return null;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream(xml), null);
            Hashtable<String, String> table = new Hashtable<>();
            List<String> path = new ArrayList<>();
            StringBuilder text = new StringBuilder();
            // Walks the pull events until END_DOCUMENT, with path mirroring the elements currently
            // open.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    // Starting a child clears the buffer, so a parent keeps only the text that
                    // follows its last child.
                    path.add(parser.getName().toLowerCase(Locale.US));
                    text.setLength(0);
                } else if (event == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    String value = text.toString().trim();
                    if (!value.isEmpty()) {
                        // Repeated paths overwrite each other: in <r><id> 7 </id><id>8</id></r>
                        // only r.id → 8 stays.
                        table.put(join(path), value);
                    }
                    text.setLength(0);
                    path.remove(path.size() - 1);
                }
            }
            return table;
        } catch (Exception e) {
            // Any parse failure yields null, never a partial table.
            AppLog.warn("CupMessageParser", "bad XML", e);
            return null;
        }
    }

    /**
     * ["r","id"] becomes "r.id".
     */
    private static String join(List<String> path) {
        StringBuilder sb = new StringBuilder();
        for (String name : path) {
            if (sb.length() > 0) {
                sb.append('.');
            }
            sb.append(name);
        }
        return sb.toString();
    }
}
