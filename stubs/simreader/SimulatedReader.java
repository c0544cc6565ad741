/*
 * Stand-in for what the BBPOS-style readers (the audio reader com.bbpos.b.a_2 and the WisePad) do alike
 * with simreader.SimulatedCard: the swiped card's data, the batch APDU (encrypt, PIN, running MAC), the
 * user's application choice, and the TLV of the online request.
 */
package simreader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SimulatedReader {

	private String runningMac = "";
	/** The index of the application the user chooses; -1 = none. */
	public final LinkedBlockingQueue<Integer> selection = new LinkedBlockingQueue<Integer>();

	/** What the reader hands over for a swiped card. */
	public static Hashtable<String, String> swipedCard(String randomNumber) {
		Hashtable<String, String> card = new Hashtable<String, String>();
		card.put("PAN", SimulatedCard.pan);
		card.put("maskedPAN", SimulatedCard.maskedPan());
		card.put("encTrack2", SimulatedCard.encrypt(SimulatedCard.track2));
		card.put("randomNumber", randomNumber);
		card.put("serviceCode", SimulatedCard.serviceCode());
		card.put("expiryDate", SimulatedCard.expiry());
		return card;
	}

	/**
	 * Batch APDU: key 0 {"13"|"14", key, command} encrypts; key 255 {"15", key, block} runs the MAC
	 * over the blocks (an all-zero first block starts a new MAC). Replies end in status 9000.
	 */
	public Hashtable<Integer, String> batchApdu(Hashtable<Integer, String[]> commands) {
		Hashtable<Integer, String> reply = new Hashtable<Integer, String>();
		for (Map.Entry<Integer, String[]> c : commands.entrySet()) {
			String[] cmd = c.getValue();
			if ("15".equals(cmd[0])) {
				if (cmd[2].matches("0+"))
					runningMac = "";
				runningMac = SimulatedCard.mac(runningMac + cmd[2]);
				reply.put(c.getKey(), runningMac + "9000");
			} else if ("14".equals(cmd[0])) {
				// 80fa0000 08 | 0N PIN digits, F filler
				String block = cmd[2].substring(12);
				String pin = block.substring(0, Math.min(block.length(), Integer.parseInt(cmd[2].substring(10, 12), 16)));
				reply.put(c.getKey(), SimulatedCard.encrypt(pin) + "9000");
			} else {
				reply.put(c.getKey(), SimulatedCard.encrypt(SimulatedCard.plainOf(cmd[2])) + "9000");
			}
		}
		return reply;
	}

	/** Waits for the user's choice among several applications; false when he chooses none. */
	public boolean applicationChosen() {
		Integer chosen = null;
		try {
			chosen = selection.poll(SimulatedCard.userDelayMs + 60000, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return chosen != null && chosen >= 0;
	}

	/** The online request's TLV for today (amount in yuan). */
	public static String onlineTlv(Object randomNumber, String amount) {
		String date = new SimpleDateFormat("yyMMdd", Locale.US).format(new Date());
		return SimulatedCard.onlineTlv(String.valueOf(randomNumber), SimulatedCard.cents12(amount), date);
	}

	/** The TLV of the online request, by tag (upper or lower case), plus maskedPAN, encTrack2Eq, encTrack2EqRandomNumber. */
	public static Hashtable<String, String> decodeTlv(String tlv, boolean lowerCaseTags) {
		Hashtable<String, String> out = new Hashtable<String, String>();
		for (Map.Entry<String, String> e : SimulatedCard.parseTlv(tlv).entrySet()) {
			String t = e.getKey();
			String ascii = new String(SimulatedCard.unhex(e.getValue()), java.nio.charset.StandardCharsets.US_ASCII);
			if (t.equals("C4"))
				out.put("maskedPAN", ascii);
			else if (t.equals("C2"))
				out.put("encTrack2Eq", ascii);
			else if (t.equals("C0"))
				out.put("encTrack2EqRandomNumber", ascii);
			else
				out.put(lowerCaseTags ? t.toLowerCase(Locale.US) : t, t.equals("99") ? ascii : e.getValue());
		}
		return out;
	}
}
