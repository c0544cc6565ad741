// Stand-in for the payment server's card side: minimum amount, rates, balance enquiry, card
// payments, super transfer and credit card repayment, receipt upload, bills.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import stubserver.PaymentServer.Fail;
import stubserver.PaymentServer.Request;

final class PaymentActions {

	private final PaymentServer s;
	private final ServerData d;

	PaymentActions(PaymentServer s) {
		this.s = s;
		this.d = s.data;
	}

	void register() {
		s.on("zztGetLowestAccountTransferAmount.do", true, this::lowestAmount);
		s.on("zztRateList.do", true, this::rateList);
		s.on("zztBalanceEnquiry.do", true, this::balance);
		s.on("zztBalanceEnquiry20.do", true, this::balance);
		s.on("zztAccountTransfer.do", true, this::transfer);
		s.on("zztAccountTransfer20.do", true, this::transfer);
		s.on("subatmQueryFee.do", true, this::superFee);
		s.on("queryHXFourElements.do", true, this::fourElements);
		s.on("subatmTransfer.do", true, this::superTransfer);
		s.on("uploadSign.do", true, this::uploadSign);
		s.on("zztQueryBills.do", true, this::queryBills);
		s.on("zztQueryCards.do", true, this::queryCards);
		s.on("zztDeleteCard.do", true, this::deleteCard);
		s.on("zztQueryWithdrawInfo.do", true, this::withdrawInfo);
		s.on("zztWithdraw.do", true, this::withdraw);
		s.on("zztQueryWithdrawRecords.do", true, this::withdrawRecords);
	}

	static byte[] hex(String text) {
		if (text == null || text.length() % 2 != 0) {
			return null;
		}
		byte[] out = new byte[text.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int hi = Character.digit(text.charAt(2 * i), 16), lo = Character.digit(text.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				return null;
			}
			out[i] = (byte) (hi * 16 + lo);
		}
		return out;
	}

	static long amount(String digits) throws Fail {
		try {
			return new java.math.BigDecimal(digits.trim()).longValueExact();
		} catch (RuntimeException e) {
			throw new Fail(1.0, "金额格式不正确");
		}
	}

	// a reader-encrypted amount in fen: digits as text, or BCD bytes (the M35 reader's form)
	private long readerAmount(Request r, String name) throws Fail {
		byte[] b = s.reader.decryptBytes(r.plain(name));
		if (b == null) {
			throw new Fail(1.0, "参数" + name + "无法解密");
		}
		String text = new String(b, java.nio.charset.StandardCharsets.ISO_8859_1);
		if (!text.matches("\\s*\\d+\\s*")) {
			StringBuilder bcd = new StringBuilder();
			for (byte x : b) {
				bcd.append(String.format("%02X", x & 0xff));
			}
			text = bcd.toString();
		}
		return amount(text);
	}

	static String mask(String cardNo) {
		return cardNo.length() < 10 ? cardNo : cardNo.substring(0, 6) + "******" + cardNo.substring(cardNo.length() - 4);
	}

	private String bankName(Map<String, String> card) {
		Map<String, String> bank = d.find("bank", "bankCode", card.get("bankCode"));
		return bank == null ? "" : bank.get("bankName");
	}

	// the merchant may take card payments: approved, and the request comes from its bound reader
	private Map<String, String> merchant(Request r, String csnParam) throws Fail {
		Map<String, String> acc = r.account();
		if (!"2".equals(acc.get("status"))) {
			throw new Fail(1.0, "商户资质未审核通过，暂不能交易");
		}
		if (!r.field(csnParam).equals(acc.get("csn"))) {
			throw new Fail(1.0, "刷卡器未绑定本账号");
		}
		return acc;
	}

	// the card the reader read; null when the bank does not know it
	private Map<String, String> card(Request r, String cardParam, String track2Param) throws Fail {
		String cardNo = r.reader(cardParam);
		String track2 = r.optReader(track2Param);
		if (track2 != null && !track2.split("[=D]")[0].equals(cardNo)) {
			throw new Fail(1.0, "磁道信息与卡号不符");
		}
		return d.find("card", "cardNo", cardNo);
	}

	// true when one of the reader-encrypted values is the card's PIN (16 'F' = no PIN, for a card without one)
	private boolean pinOk(Request r, Map<String, String> card, String... params) {
		String pin = card.getOrDefault("pin", "");
		for (String p : params) {
			String v = r.opt(p);
			if (v != null && (pin.equals(s.reader.decrypt(v)) || pin.isEmpty() && "FFFFFFFFFFFFFFFF".equals(v))) {
				return true;
			}
		}
		return false;
	}

	// A chip card's DC data (BER-TLV): its cryptogram 9F26 must be the reader-key CBC-MAC over PAN, amount
	// (9F02), ATC (9F36) and unpredictable number (9F37). 9F02 need not be the payment's amount: the BBPOS
	// audio reader is given 1 yuan for every EMV amount request. No DC data = magstripe.
	private boolean chipOk(Request r, String cardNo) {
		String dc = r.opt("DCData");
		if (dc == null) {
			return true;
		}
		Map<String, String> tags = new LinkedHashMap<>();
		try {
			for (int i = 0; i < dc.length(); ) {
				int tagLen = (Integer.parseInt(dc.substring(i, i + 2), 16) & 0x1F) == 0x1F ? 4 : 2;
				String tag = dc.substring(i, i + tagLen);
				i += tagLen;
				int len = Integer.parseInt(dc.substring(i, i + 2), 16);
				i += 2;
				if (len == 0x81) {
					len = Integer.parseInt(dc.substring(i, i + 2), 16);
					i += 2;
				}
				tags.put(tag, dc.substring(i, i + 2 * len));
				i += 2 * len;
			}
			String text = cardNo + tags.get("9F02") + tags.get("9F36") + tags.get("9F37");
			byte[] data = hex(text.substring(0, text.length() / 2 * 2));
			byte[] padded = new byte[(data.length / 16 + 1) * 16];
			System.arraycopy(data, 0, padded, 0, data.length);
			javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/CBC/NoPadding");
			c.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(
					d.setting("readerKey").getBytes(java.nio.charset.StandardCharsets.US_ASCII), "AES"),
					new javax.crypto.spec.IvParameterSpec(new byte[16]));
			byte[] out = c.doFinal(padded);
			StringBuilder mac = new StringBuilder();
			for (int i = out.length - 16; i < out.length - 8; i++) {
				mac.append(String.format("%02X", out[i] & 0xff));
			}
			return mac.toString().equalsIgnoreCase(tags.get("9F26"));
		} catch (Exception e) {
			return false;
		}
	}

	// what the card can still pay: the balance, plus the credit line of a credit card
	private static long available(Map<String, String> card) {
		return ServerData.num(card, "balance") + ServerData.num(card, "limit");
	}

	private Map<String, Object> lowestAmount(Request r) {
		Map<String, Object> m = PaymentServer.ok();
		m.put("amount", (double) d.settingLong("minTransferAmount"));
		return m;
	}

	private Map<String, String> rate(String code, long amount) throws Fail {
		Map<String, String> rate = d.find("rate", "rateCode", code);
		if (rate == null || amount < ServerData.num(rate, "minAmount")) {
			throw new Fail(1.0, "所选费率不适用于该金额");
		}
		return rate;
	}

	private Map<String, Object> rateList(Request r) throws Fail {
		long amount = amount(r.field("amount"));
		List<Object> rates = new ArrayList<>();
		if ("1".equals(r.opt("businessType"))) {
			for (Map<String, String> rate : d.list("rate")) {
				if (amount >= ServerData.num(rate, "minAmount")) {
					Map<String, Object> row = new LinkedHashMap<>();
					row.put("rateCode", (double) ServerData.num(rate, "rateCode"));
					row.put("rateName", rate.get("rateName"));
					row.put("rate", rate.get("rate"));
					row.put("maxFee", (double) ServerData.num(rate, "maxFee"));
					row.put("publicCharge", (double) ServerData.num(rate, "publicCharge"));
					rates.add(row);
				}
			}
		}
		Map<String, Object> m = PaymentServer.ok();
		m.put("rates", rates);
		return m;
	}

	private Map<String, Object> balance(Request r) throws Fail {
		if (d.find("account", "csn", r.field("csn")) == null) {
			throw new Fail(1.0, "刷卡器未绑定");
		}
		Map<String, String> card = card(r, "cardNo", "track2");
		if (card == null) {
			throw new Fail(1.0, "无效卡号，请换卡重试");
		}
		if (!chipOk(r, card.get("cardNo"))) {
			throw new Fail(1.0, "IC卡数据校验失败");
		}
		if (!pinOk(r, card, "pin")) {
			throw new Fail(1.0, "密码错误");
		}
		Map<String, Object> m = PaymentServer.ok();
		m.put("balance", String.valueOf(available(card)));
		m.put("cardNo", card.get("cardNo"));
		m.put("bankName", bankName(card));
		m.put("bankType", card.get("type"));
		return m;
	}

	private Map<String, String> newBill(Map<String, String> acc, String type, String cardNo, long amount, long fee, String csn) {
		Map<String, String> bill = new LinkedHashMap<>();
		bill.put("transSn", s.nextSerial());
		bill.put("transTime", PaymentServer.now("yyyyMMddHHmmss"));
		bill.put("account", acc.get("account"));
		bill.put("type", type);
		bill.put("status", "0");
		bill.put("failReason", "");
		bill.put("amount", String.valueOf(amount));
		bill.put("fee", String.valueOf(fee));
		bill.put("cardNo", cardNo);
		bill.put("cardName", "");
		bill.put("csn", csn);
		bill.put("batchNo", d.setting("batchNo"));
		bill.put("detailUri", "");
		bill.put("printImageUri", "");
		bill.put("imageUrl", "");
		return d.add("bill", bill);
	}

	// the reply that HexUtil.toTransResult reads
	Map<String, Object> transResult(Map<String, String> bill) {
		Map<String, String> acc = d.find("account", "account", bill.get("account"));
		Map<String, Object> m = PaymentServer.ok();
		m.put("status", (double) ServerData.num(bill, "status"));
		m.put("failReason", bill.get("failReason"));
		m.put("amount", (double) ServerData.num(bill, "amount"));
		m.put("fee", (double) ServerData.num(bill, "fee"));
		m.put("transTime", bill.get("transTime"));
		m.put("transSn", bill.get("transSn"));
		m.put("merchantName", acc.get("shopName"));
		m.put("merchantNo", acc.get("merchantNo"));
		m.put("cardNo", mask(bill.containsKey("inCardNo") ? bill.get("inCardNo") : bill.get("cardNo")));
		m.put("cardName", bill.get("cardName"));
		m.put("batchNo", bill.get("batchNo"));
		m.put("csn", bill.get("csn"));
		m.put("detailUri", bill.get("detailUri"));
		m.put("printImageUri", bill.get("printImageUri"));
		m.put("imageUrl", bill.get("imageUrl"));
		return m;
	}

	private static void fail(Map<String, String> bill, String reason) {
		bill.put("status", "0");
		bill.put("failReason", reason);
	}

	// a card payment to the merchant: the card pays, the merchant's settlement balance gets the amount less the fee
	private Map<String, Object> transfer(Request r) throws Fail {
		Map<String, String> acc = merchant(r, "csn");
		long amount = readerAmount(r, "amount");
		long min = d.settingLong("minTransferAmount");
		if (amount < min) {
			throw new Fail(1.0, String.format("单笔收款金额不能低于%.2f元", min / 100.0));
		}
		double percent = Double.parseDouble(d.setting("defaultRate"));
		long maxFee = 0;
		boolean holderPays = false;
		if (r.opt("rateCode") != null) {
			Map<String, String> rate = rate(r.field("rateCode"), amount);
			percent = Double.parseDouble(rate.get("rate"));
			maxFee = ServerData.num(rate, "maxFee");
			holderPays = "1".equals(rate.get("publicCharge"));
		}
		long fee = Math.round(amount * percent / 100);
		if (maxFee > 0) {
			fee = Math.min(fee, maxFee);
		}
		Map<String, String> card = card(r, "cardNo", "track2");
		Map<String, String> bill = newBill(acc, "TRANS", card == null ? s.reader.decrypt(r.opt("cardNo")) : card.get("cardNo"), amount, fee, acc.get("csn"));
		long debit = holderPays ? amount + fee : amount;
		if (card == null) {
			fail(bill, "无效卡号");
		} else {
			bill.put("cardName", bankName(card));
			if (!chipOk(r, card.get("cardNo"))) {
				fail(bill, "IC卡数据校验失败");
			} else if (!pinOk(r, card, "pin")) {
				fail(bill, "密码错误");
			} else if (available(card) < debit) {
				fail(bill, "余额不足");
			} else {
				card.put("balance", String.valueOf(ServerData.num(card, "balance") - debit));
				acc.put("balance", String.valueOf(ServerData.num(acc, "balance") + (holderPays ? amount : amount - fee)));
				bill.put("status", "1");
			}
		}
		return transResult(bill);
	}

	private long superFee(long amount) {
		long fee = Math.round(amount * Double.parseDouble(d.setting("superFeeRate")) / 100);
		return Math.max(fee, d.settingLong("superFeeMin"));
	}

	// the fee of a transfer from the swiped card (inCardNo) to a target card (outCardNo)
	private Map<String, Object> superFee(Request r) throws Fail {
		Map<String, String> acc = merchant(r, "csn");
		long amount = amount(r.field("amount"));
		if (amount <= 0) {
			throw new Fail(1.0, "请输入转账金额");
		}
		if (!r.field("outCardNo").matches("\\d{12,19}") || r.field("outCardNo").equals(r.field("inCardNo"))) {
			throw new Fail(1.0, "收款卡号不正确");
		}
		Map<String, Object> m = PaymentServer.ok();
		m.put("fee", (double) superFee(amount));
		m.put("terminalId", s.field.encrypt(acc.get("terminalId")));
		return m;
	}

	// whether the holder of the swiped card is verified (1) or must give name, ID and phone first (0)
	private Map<String, Object> fourElements(Request r) throws Fail {
		if (d.find("account", "csn", r.plain("csn")) == null) {
			throw new Fail(1.0, "刷卡器未绑定");
		}
		Map<String, String> card = d.find("card", "cardNo", r.field("cardNum"));
		boolean verified = card != null && "1".equals(card.get("verified"));
		Map<String, Object> m = PaymentServer.ok();
		m.put("status", verified ? 1.0 : 0.0);
		m.put("idNum", verified ? card.get("idNum").replaceAll("(?<=.{4}).(?=.{4})", "*") : "");
		m.put("mobileNum", verified ? card.get("phone").replaceAll("(?<=.{3}).(?=.{4})", "*") : "");
		m.put("userName", verified ? card.get("name") : "");
		return m;
	}

	// transfer (or credit card repayment) from the swiped card to the target card: the card pays amount + fee
	private Map<String, Object> superTransfer(Request r) throws Fail {
		Map<String, String> acc = merchant(r, "cardSerialNumber");
		// the terminal id of subatmQueryFee.do, encrypted by the reader
		String terminalId = s.reader.decrypt(r.plain("terminalId"));
		if (!acc.get("terminalId").equals(terminalId != null ? terminalId : r.plain("terminalId"))) {
			throw new Fail(1.0, "终端号不正确");
		}
		long total = amount(r.field("channelOrderAmt"));
		long fee = amount(r.field("fee"));
		long amount = total - fee;
		if (amount <= 0 || fee != superFee(amount)) {
			throw new Fail(1.0, "手续费不正确，请重新查询");
		}
		String target = r.field("acccountNum");
		String cardNo = r.field("cardNum");
		Map<String, String> card = card(r, "accountNumber1", "track2Data");
		if (card != null && !card.get("cardNo").equals(cardNo)) {
			throw new Fail(1.0, "卡号不符");
		}
		if (r.opt("userName") != null && card != null) {
			// the holder's four elements from the real-name page: card, name, ID number, phone
			if (!r.field("userName").equals(card.get("name")) || !r.field("idNum").equalsIgnoreCase(card.get("idNum"))
					|| !r.field("mobileNum").equals(card.get("phone"))) {
				throw new Fail(1.0, "持卡人信息不符");
			}
			card.put("verified", "1");
		}
		Map<String, String> bill = newBill(acc, "SUPER_TRANS", cardNo, amount, fee, acc.get("csn"));
		bill.put("inCardNo", target);
		bill.put("inName", r.field("accountName"));
		Map<String, String> to = d.find("card", "cardNo", target);
		if (to != null) {
			bill.put("cardName", bankName(to));
		}
		if (card == null) {
			fail(bill, "无效卡号");
		} else {
			if (!chipOk(r, cardNo)) {
				fail(bill, "IC卡数据校验失败");
			} else if (!pinOk(r, card, "mac", "pan")) {
				fail(bill, "密码错误");
			} else if (!"1".equals(card.get("verified"))) {
				fail(bill, "持卡人身份未验证");
			} else if (to != null && !to.get("name").equals(bill.get("inName"))) {
				fail(bill, "收款人姓名与卡号不符");
			} else if (available(card) < total) {
				fail(bill, "余额不足");
			} else {
				card.put("balance", String.valueOf(ServerData.num(card, "balance") - total));
				if (to != null) {
					to.put("balance", String.valueOf(ServerData.num(to, "balance") + amount));
				}
				bill.put("status", "1");
				saveCard(acc, target, bill.get("inName"), to == null ? "" : bankName(to));
			}
		}
		return transResult(bill);
	}

	private static boolean crcOk(byte[] data, String check) {
		CRC32 crc = new CRC32();
		crc.update(data);
		return check != null && (check.equals(Long.toString(crc.getValue())) || check.equalsIgnoreCase(Long.toHexString(crc.getValue())));
	}

	// the signature and the receipt of a successful payment; afterwards the bill's image URIs point at them
	private Map<String, Object> uploadSign(Request r) throws Fail {
		Map<String, String> acc = r.account();
		Map<String, String> bill = d.find("bill", "transSn", r.plain("transSN"));
		if (bill == null || !acc.get("account").equals(bill.get("account"))) {
			throw new Fail(1.0, "交易不存在");
		}
		if (!bill.get("detailUri").isEmpty()) {
			throw new Fail("S364", "签购单已上传");
		}
		byte[] sign = hex(r.plain("sign"));
		byte[] receipt = hex(r.plain("bill"));
		if (sign == null || receipt == null || !crcOk(sign, r.opt("signCheck")) || !crcOk(receipt, r.opt("billCheck"))) {
			throw new Fail(1.0, "签购单数据校验失败，请重新上传");
		}
		String sn = bill.get("transSn");
		s.files.put("/hpaySft/files/sign/" + sn + ".png", sign);
		s.files.put("/hpaySft/files/bill/" + sn + ".jpg", receipt);
		bill.put("detailUri", r.url("files/bill/" + sn + ".jpg"));
		bill.put("printImageUri", r.url("files/bill/" + sn + ".jpg"));
		bill.put("imageUrl", r.url("files/sign/" + sn + ".png"));
		if (r.opt("phone") != null) {
			System.out.println("stubserver: SMS receipt to " + r.field("phone") + ": " + bill.get("detailUri"));
		}
		return PaymentServer.ok();
	}

	// the account's card pack: target cards of its successful transfers, no duplicates, at most 10
	private void saveCard(Map<String, String> acc, String cardNo, String name, String bankName) {
		List<Map<String, String>> pack = records(acc, "savedcard");
		if (pack.size() >= 10) {
			return;
		}
		for (Map<String, String> c : pack) {
			if (cardNo.equals(c.get("cardNo"))) {
				return;
			}
		}
		Map<String, String> c = new LinkedHashMap<>();
		c.put("account", acc.get("account"));
		c.put("cardNo", cardNo);
		c.put("name", name);
		c.put("bankName", bankName);
		d.add("savedcard", c);
	}

	private List<Map<String, String>> records(Map<String, String> acc, String type) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> rec : d.list(type)) {
			if (acc.get("account").equals(rec.get("account"))) {
				out.add(rec);
			}
		}
		return out;
	}

	private Map<String, Object> queryCards(Request r) throws Fail {
		List<Object> list = new ArrayList<>();
		for (Map<String, String> c : records(r.account(), "savedcard")) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("cardNo", c.get("cardNo"));
			row.put("name", c.get("name"));
			row.put("bankName", c.get("bankName"));
			list.add(row);
		}
		Map<String, Object> m = PaymentServer.ok();
		m.put("list", list);
		return m;
	}

	private Map<String, Object> deleteCard(Request r) throws Fail {
		String cardNo = r.field("cardNo");
		for (Map<String, String> c : records(r.account(), "savedcard")) {
			if (cardNo.equals(c.get("cardNo"))) {
				d.list("savedcard").remove(c);
				return PaymentServer.ok();
			}
		}
		throw new Fail(1.0, "卡片不存在");
	}

	private static String yuan(long fen) {
		return String.format("%d.%02d", fen / 100, Math.abs(fen % 100));
	}

	// withdrawals reach the settlement card one day after the request
	private Map<String, Object> withdrawInfo(Request r) throws Fail {
		Map<String, String> acc = r.account();
		Map<String, Object> m = PaymentServer.ok();
		m.put("balance", yuan(ServerData.num(acc, "balance")));
		m.put("minAmount", (double) d.settingLong("withdrawMin"));
		m.put("maxAmount", (double) d.settingLong("withdrawMax"));
		return m;
	}

	private Map<String, Object> withdraw(Request r) throws Fail {
		Map<String, String> acc = r.account();
		long amount = amount(r.field("amount"));
		long balance = ServerData.num(acc, "balance");
		if (amount < d.settingLong("withdrawMin") || amount > d.settingLong("withdrawMax")) {
			throw new Fail(1.0, String.format("单笔提现金额须在%s元至%s元之间", yuan(d.settingLong("withdrawMin")), yuan(d.settingLong("withdrawMax"))));
		}
		if (amount > balance) {
			throw new Fail(1.0, "可提现余额不足");
		}
		if (acc.get("cardNo") == null || acc.get("cardNo").isEmpty()) {
			throw new Fail(1.0, "请先绑定结算银行卡");
		}
		acc.put("balance", String.valueOf(balance - amount));
		Map<String, String> w = new LinkedHashMap<>();
		w.put("account", acc.get("account"));
		w.put("withdrawTime", PaymentServer.now("yyyyMMddHHmmss"));
		w.put("amount", String.valueOf(amount));
		w.put("cardNo", acc.get("cardNo"));
		d.add("withdrawal", w);
		Map<String, Object> m = PaymentServer.ok();
		m.put("balance", yuan(balance - amount));
		return m;
	}

	private Map<String, Object> withdrawRecords(Request r) throws Fail {
		List<Map<String, String>> all = records(r.account(), "withdrawal");
		all.sort((a, b) -> b.get("withdrawTime").compareTo(a.get("withdrawTime")));
		String due = java.time.LocalDateTime.now().minusDays(1).format(java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
		List<Object> list = new ArrayList<>();
		for (Map<String, String> w : all) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("withdrawTime", w.get("withdrawTime"));
			row.put("amount", (double) ServerData.num(w, "amount"));
			row.put("status", w.get("withdrawTime").compareTo(due) <= 0 ? "已到账" : "处理中");
			list.add(row);
		}
		Map<String, Object> m = PaymentServer.ok();
		m.put("list", list);
		return m;
	}

	// the account's bills, newest first, by status ("00" all, "01" succeeded, "02" failed, "03" unknown = status 2)
	private Map<String, Object> queryBills(Request r) throws Fail {
		String filter = r.plain("status");
		String want = "01".equals(filter) ? "1" : "02".equals(filter) ? "0" : "03".equals(filter) ? "2" : null;
		List<Map<String, String>> all = new ArrayList<>();
		long total = 0;
		for (Map<String, String> bill : records(r.account(), "bill")) {
			if (want == null || want.equals(bill.get("status"))) {
				all.add(0, bill);
				total += ServerData.num(bill, "amount");
			}
		}
		int pageNo = Math.max(1, Integer.parseInt(r.plain("pageNo")));
		int pageSize = Math.max(1, Integer.parseInt(r.plain("pageSize")));
		List<Object> list = new ArrayList<>();
		for (int i = (pageNo - 1) * pageSize; i < Math.min(all.size(), pageNo * pageSize); i++) {
			Map<String, Object> row = transResult(all.get(i));
			row.remove("responseCode");
			row.remove("errMessage");
			list.add(row);
		}
		Map<String, Object> m = PaymentServer.ok();
		m.put("list", list);
		m.put("totalCnt", (double) all.size());
		m.put("totalAmount", (double) total);
		return m;
	}
}
