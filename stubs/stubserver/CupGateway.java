// Stand-in for the CUP (UnionPay) gateway: <cupMobile><transaction type="BalanceEnquiry.Req"> and
// type="PurchaseAdvice.Req" (a mall order paid by card) requests in, <cupMobile><transaction> replies
// with responseCode (and accountBalance) out. Card values come encrypted with the reader key.
package stubserver;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class CupGateway {

	private final PaymentServer s;

	CupGateway(PaymentServer s) {
		this.s = s;
	}

	// codes: 00 approved, 13 bad amount, 14 unknown card, 51 not enough money, 55 wrong PIN, 94 order already paid, 96 bad message
	String handle(String xml) {
		Map<String, String> v = new HashMap<>();
		String type;
		try {
			Element tx = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement()
					.getElementsByTagName("transaction").item(0);
			type = tx.getAttribute("type");
			for (Node c = tx.getFirstChild(); c != null; c = c.getNextSibling()) {
				if (c.getNodeType() == Node.ELEMENT_NODE) {
					v.put(c.getNodeName(), c.getTextContent().trim());
				}
			}
		} catch (Exception e) {
			return reply("BalanceEnquiry.Rsp", "96", null);
		}
		boolean purchase = "PurchaseAdvice.Req".equals(type);
		String rsp = purchase ? "PurchaseAdvice.Rsp" : "BalanceEnquiry.Rsp";
		Map<String, String> card = s.data.find("card", "cardNo", s.reader.decrypt(v.get("accountNumber1")));
		String track2 = s.reader.decrypt(v.get("track2Data"));
		if (card == null || track2 != null && !track2.split("[=D]")[0].equals(card.get("cardNo"))) {
			return reply(rsp, "14", null);
		}
		if (!card.get("pin").equals(s.reader.decrypt(v.get("pin"))) && !card.get("pin").equals(s.reader.decrypt(v.get("pan")))) {
			return reply(rsp, "55", null);
		}
		long available = ServerData.num(card, "balance") + ServerData.num(card, "limit");
		if (!purchase) {
			return reply(rsp, "00", String.valueOf(available));
		}
		// the order values come encrypted by the reader (amount as yuan "12.34"), or plain
		String amountText = plain(v, "transAmount");
		long amount;
		try {
			amount = amountText.contains(".") ? new java.math.BigDecimal(amountText).movePointRight(2).longValueExact()
					: Long.parseLong(amountText);
		} catch (RuntimeException e) {
			return reply(rsp, "13", null);
		}
		String orderId = plain(v, "orderId");
		if (amount <= 0 || orderId == null || orderId.isEmpty()) {
			return reply(rsp, "13", null);
		}
		if (s.data.find("mallorder", "orderId", orderId) != null) {
			return reply(rsp, "94", null);
		}
		if (available < amount) {
			return reply(rsp, "51", null);
		}
		card.put("balance", String.valueOf(ServerData.num(card, "balance") - amount));
		Map<String, String> order = new LinkedHashMap<>();
		order.put("orderId", orderId);
		order.put("merchantId", plain(v, "merchantId"));
		order.put("terminalId", plain(v, "terminalId"));
		order.put("amount", String.valueOf(amount));
		order.put("cardNo", card.get("cardNo"));
		order.put("time", PaymentServer.now("yyyyMMddHHmmss"));
		s.data.add("mallorder", order);
		return reply(rsp, "00", null);
	}

	private String plain(Map<String, String> v, String name) {
		String text = v.getOrDefault(name, "");
		String plain = s.reader.decrypt(text);
		return (plain != null ? plain : text).trim();
	}

	private static String reply(String type, String code, String balance) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><cupMobile version=\"1.01\"><transaction type=\"" + type
				+ "\"><responseCode>" + code + "</responseCode>"
				+ (balance == null ? "" : "<accountBalance>" + balance + "</accountBalance>") + "</transaction></cupMobile>";
	}
}
