/*
 * Builds request XML by passing alternating element names and values to build. build wraps them in
 * a fixed XML declaration, a cupMobile root and a transaction element of the given type, writes
 * the elements in argument order and drops null values. Values are escaped for text content; names
 * and the type are written as they are.
 */
package com.midario.framework.cup;

/**
 * Builds the CUP gateway's request XML: {@code <cupMobile><transaction type="..">} with one element per value;
 * null values are left out. The card values come encrypted by the reader.
 */
public class CupMessageBuilder {

    public static String buildBalanceXml(String transTime, String account, String pan, String track2, String csn,
                                         String dynamicKeyData, String encPin) {
        return build("BalanceEnquiry.Req", "submitTime", transTime, "accountNumber1", account, "pan", pan,
                "track2Data", track2, "cardSerialNumber", csn, "dynamicKeyData", dynamicKeyData, "pin", encPin);
    }

    public static String buildNotifyXml(String terminalTime, String merchantId, String merchantName,
                                        String merchantCountry, String terminalId, String orderId, String encAmount,
                                        String accountNo, String pin, String track2, String csn,
                                        String dynamicKeyData, String icNumber, String dcData, String mac) {
        return build("PurchaseAdvice.Req", "submitTime", terminalTime, "merchantId", merchantId,
                "merchantName", merchantName, "merchantCountry", merchantCountry, "terminalId", terminalId,
                "orderId", orderId, "transAmount", encAmount, "accountNumber1", accountNo, "pin", pin,
                "track2Data", track2, "cardSerialNumber", csn, "dynamicKeyData", dynamicKeyData,
                "icNumber", icNumber, "dcData", dcData, "mac", mac);
    }

    private static String build(String type, String... namesAndValues) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<cupMobile version=\"1.01\">\n")
                .append("<transaction type=\"").append(type).append("\">\n");
        // Pairs are read two at a time, so the varargs must have even length; an odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            String value = namesAndValues[i + 1];
            // Only null drops an element; an empty string is still written, as an empty element.
            if (value != null) {
                xml.append('<').append(namesAndValues[i]).append('>').append(escape(value))
                        .append("</").append(namesAndValues[i]).append(">\n");
            }
        }
        return xml.append("</transaction>\n</cupMobile>\n").toString();
    }

    private static String escape(String text) {
        // & is replaced first so the entities added later are not escaped again; e.g. "a<b"
        // becomes "a&lt;b", not "a&amp;lt;b".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
