// Stand-in for the payment server's fund product (HLC, a money fund): the automatic purchase offer,
// index (banners, charts, the merchant's holding and income), purchase, redemption, histories.
// Money comes from and goes back to the merchant's settlement balance; purchases and redemptions
// are confirmed fundConfirmDays after the request; income accrues daily on the holding.
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

import stubserver.PaymentServer.Fail;
import stubserver.PaymentServer.Request;

final class FundActions {

	// these actions answer success without responseCode/errMessage, and failures with a String responseCode ("F01", "99")
	static final Set<String> ACTIONS = new HashSet<>(Arrays.asList("zztGFFundIndex.do", "zztGFPaymentInfo.do",
			"zztRedemptionInfo.do", "zztGFPayment.do", "zztGFRedemption.do", "zztGFReturnHistory.do",
			"zztGFPurchaseHistory.do", "zztPurchaseRecordDetail.do"));

	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

	private final PaymentServer s;
	private final ServerData d;

	FundActions(PaymentServer s) {
		this.s = s;
		this.d = s.data;
	}

	void register() {
		s.on("zztAutoPaymentFinancingProduct.do", true, this::autoPaymentProduct);
		s.on("zztGFFundIndex.do", true, this::index);
		s.on("zztGFPaymentInfo.do", true, this::paymentInfo);
		s.on("zztRedemptionInfo.do", true, this::redemptionInfo);
		s.on("zztGFPayment.do", true, r -> request(r, "PURCHASE"));
		s.on("zztGFRedemption.do", true, r -> request(r, "REDEMPTION"));
		s.on("zztGFReturnHistory.do", true, this::returnHistory);
		s.on("zztGFPurchaseHistory.do", true, this::purchaseHistory);
		s.on("zztPurchaseRecordDetail.do", true, this::recordDetail);
		System.setProperty("java.awt.headless", "true");
		int i = 1;
		for (Map<String, String> b : d.list("banner")) {
			s.files.put("/hpaySft/files/banner" + i + ".png", picture(Integer.parseInt(b.get("color"), 16)));
			s.files.put("/hpaySft/files/banner" + i + ".html", ("<html><head><meta charset=\"UTF-8\"><title>" + b.get("title")
					+ "</title></head><body><h2>" + b.get("title") + "</h2><p>" + b.get("text") + "</p></body></html>")
					.getBytes(StandardCharsets.UTF_8));
			i++;
		}
	}

	private static byte[] picture(int rgb) {
		BufferedImage img = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, 320, 120);
		g.setColor(Color.WHITE);
		g.fillOval(240, 20, 60, 60);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	private static long n(Map<String, String> r, String key) {
		return ServerData.num(r, key);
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

	private LocalDateTime confirmTime(Map<String, String> rec) {
		return LocalDateTime.parse(rec.get("requestDate"), TIME).plusDays(d.settingLong("fundConfirmDays"));
	}

	// Brings the account up to now: confirms due requests, then adds each missed day's income to the holding.
	private Map<String, String> settle(Request r) throws Fail {
		Map<String, String> acc = r.account();
		LocalDateTime now = LocalDateTime.now();
		for (Map<String, String> rec : records(acc, "fundrecord")) {
			if ("WW".equals(rec.get("status")) && !confirmTime(rec).isAfter(now)) {
				rec.put("status", "00");
				rec.put("operationDate", confirmTime(rec).format(TIME));
				String into = "PURCHASE".equals(rec.get("purchaseType")) ? "fundAmount" : "balance";
				acc.put(into, String.valueOf(n(acc, into) + n(rec, "amount")));
			}
		}
		LocalDate yesterday = LocalDate.now().minusDays(1);
		LocalDate last = null;
		for (Map<String, String> ret : records(acc, "fundreturn")) {
			LocalDate day = LocalDate.parse(ret.get("returnDate"), DAY);
			last = last == null || day.isAfter(last) ? day : last;
		}
		LocalDate day = last == null ? yesterday : last.plusDays(1);
		if (day.isBefore(yesterday.minusDays(29))) {
			day = yesterday.minusDays(29);
		}
		double income = Double.parseDouble(d.setting("fundTenThousandIncome"));
		for (; !day.isAfter(yesterday) && n(acc, "fundAmount") > 0; day = day.plusDays(1)) {
			long amount = Math.round(n(acc, "fundAmount") * income / 10000);
			Map<String, String> ret = new LinkedHashMap<>();
			ret.put("account", acc.get("account"));
			ret.put("returnDate", day.format(DAY));
			ret.put("amount", String.valueOf(amount));
			d.add("fundreturn", ret);
			acc.put("fundAmount", String.valueOf(n(acc, "fundAmount") + amount));
		}
		return acc;
	}

	private long returns(Map<String, String> acc, int days) {
		LocalDate from = LocalDate.now().minusDays(days);
		long sum = 0;
		for (Map<String, String> ret : records(acc, "fundreturn")) {
			if (days == 0 || !LocalDate.parse(ret.get("returnDate"), DAY).isBefore(from)) {
				sum += n(ret, "amount");
			}
		}
		return sum;
	}

	// the day's requests of a type; confirmed only, or all that were not refused
	private long today(Map<String, String> acc, String type, boolean confirmed) {
		String day = LocalDate.now().format(DAY);
		long sum = 0;
		for (Map<String, String> rec : records(acc, "fundrecord")) {
			String status = rec.get("status");
			if (type.equals(rec.get("purchaseType")) && (confirmed ? "00".equals(status) && rec.get("operationDate").startsWith(day)
					: rec.get("requestDate").startsWith(day) && ("WW".equals(status) || "00".equals(status)))) {
				sum += n(rec, "amount");
			}
		}
		return sum;
	}

	// requests of a type accepted but not yet confirmed
	private long pending(Map<String, String> acc, String type) {
		long sum = 0;
		for (Map<String, String> rec : records(acc, "fundrecord")) {
			if (type.equals(rec.get("purchaseType")) && "WW".equals(rec.get("status"))) {
				sum += n(rec, "amount");
			}
		}
		return sum;
	}

	private Map<String, Object> userActInfo(Map<String, String> acc) {
		Map<String, Object> u = new LinkedHashMap<>();
		u.put("yesterDayReturn", (double) returns(acc, 1));
		u.put("newnet", (double) (n(acc, "fundAmount") + pending(acc, "PURCHASE")));
		u.put("avaliableRetrun", (double) n(acc, "fundAmount"));
		u.put("todayPaymentRequestAmount", (double) today(acc, "PURCHASE", false));
		u.put("todayPaymentSuccAmount", (double) today(acc, "PURCHASE", true));
		u.put("avaliableCash", (double) n(acc, "balance"));
		u.put("totalRetrunAmount", (double) returns(acc, 0));
		u.put("lastWeekRetrunAmount", (double) returns(acc, 7));
		u.put("lastMonthRetrunAmount", (double) returns(acc, 30));
		u.put("tenTousandsIncomeing", d.setting("fundTenThousandIncome"));
		return u;
	}

	private Map<String, Object> autoPaymentProduct(Request r) {
		Map<String, Object> m = PaymentServer.ok();
		m.put("autoPaymentMinAmount", (double) d.settingLong("fundAutoPaymentMinAmount"));
		m.put("firstAmount", (double) d.settingLong("fundFirstAmount"));
		m.put("serviceAgreementValue", d.setting("fundServiceAgreement"));
		return m;
	}

	// a merchant that never bought sees the banners; one that did sees its holding and income
	private Map<String, Object> index(Request r) throws Fail {
		Map<String, String> acc = settle(r);
		Map<String, Object> m = new LinkedHashMap<>();
		if (n(acc, "fundAmount") == 0 && records(acc, "fundrecord").isEmpty()) {
			List<Object> banners = new ArrayList<>();
			for (int i = 1; i <= d.list("banner").size(); i++) {
				Map<String, Object> b = new LinkedHashMap<>();
				b.put("contentUrl", r.url("files/banner" + i + ".html"));
				b.put("coverUrl", r.url("files/banner" + i + ".png"));
				banners.add(b);
			}
			m.put("banner", banners);
		} else {
			m.put("userActInfo", userActInfo(acc));
		}
		List<Object> charts = new ArrayList<>();
		for (Map<String, String> c : d.list("chart")) {
			Map<String, Object> chart = new LinkedHashMap<>();
			chart.put("xdescs", Arrays.asList(c.get("xdescs").split(",")));
			List<Object> values = new ArrayList<>();
			for (String v : c.get("values").split(",")) {
				values.add(Double.parseDouble(v));
			}
			chart.put("values", values);
			chart.put("chartId", c.get("chartId"));
			chart.put("chartDesc", c.get("chartDesc"));
			charts.add(chart);
		}
		m.put("charts", charts);
		return m;
	}

	private Map<String, Object> paymentInfo(Request r) throws Fail {
		Map<String, String> acc = settle(r);
		LocalDate confirm = LocalDate.now().plusDays(d.settingLong("fundConfirmDays"));
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("userActInfo", userActInfo(acc));
		m.put("applyDate", LocalDate.now().format(DAY));
		m.put("purchaseDate", confirm.format(DAY));
		m.put("generateRevenueDate", confirm.plusDays(1).format(DAY));
		m.put("todayPurchaseAmount", (double) today(acc, "PURCHASE", false));
		m.put("todaySuccessPurchaseAmount", (double) today(acc, "PURCHASE", true));
		m.put("currentAvailablePurchaseAmount",
				(double) Math.max(0, Math.min(n(acc, "balance"), d.settingLong("fundDailyLimit") - today(acc, "PURCHASE", false))));
		m.put("minPurchaseAmount", (double) d.settingLong("fundMinPurchase"));
		return m;
	}

	private Map<String, Object> redemptionInfo(Request r) throws Fail {
		Map<String, String> acc = settle(r);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("userActInfo", userActInfo(acc));
		m.put("redeemDate", LocalDate.now().format(DAY));
		m.put("estimateRedeemDate", LocalDate.now().plusDays(d.settingLong("fundConfirmDays")).format(DAY));
		m.put("currentRedeemAmount", (double) today(acc, "REDEMPTION", false));
		m.put("availableRedeemAmount", (double) n(acc, "fundAmount"));
		return m;
	}

	// A purchase takes the amount from the settlement balance now and adds it to the holding when confirmed;
	// a redemption takes it from the holding now and pays it to the settlement balance when confirmed.
	private Map<String, Object> request(Request r, String type) throws Fail {
		Map<String, String> acc = settle(r);
		long amount = PaymentActions.amount(r.field("amount"));
		boolean purchase = "PURCHASE".equals(type);
		Map<String, String> rec = new LinkedHashMap<>();
		rec.put("recordId", "F" + s.nextSerial());
		rec.put("account", acc.get("account"));
		rec.put("purchaseType", type);
		rec.put("amount", String.valueOf(amount));
		rec.put("requestDate", LocalDateTime.now().format(TIME));
		rec.put("operationDate", "");
		String from = purchase ? "balance" : "fundAmount";
		if (amount <= 0 || purchase && amount < d.settingLong("fundMinPurchase")) {
			refuse(rec, "低于最低申购金额");
		} else if (purchase && today(acc, type, false) + amount > d.settingLong("fundDailyLimit")) {
			refuse(rec, "超过当日申购限额");
		} else if (n(acc, from) < amount) {
			refuse(rec, purchase ? "账户余额不足" : "可赎回份额不足");
		} else {
			acc.put(from, String.valueOf(n(acc, from) - amount));
			rec.put("status", "WW");
			rec.put("failReason", "");
		}
		d.add("fundrecord", rec);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("purchaseStatus", status(rec));
		return m;
	}

	private static void refuse(Map<String, String> rec, String reason) {
		rec.put("status", "W1");
		rec.put("failReason", reason);
	}

	private Map<String, Object> event(LocalDateTime time, String text, boolean done) {
		Map<String, Object> e = new LinkedHashMap<>();
		e.put("eventTime", time.format(TIME));
		e.put("eventStatus", text);
		e.put("state", done ? "1" : "0");
		return e;
	}

	// the table PurchaseStatus.from reads
	private Map<String, Object> status(Map<String, String> rec) {
		boolean purchase = "PURCHASE".equals(rec.get("purchaseType"));
		String name = purchase ? "申购" : "赎回";
		String code = rec.get("status");
		LocalDateTime requested = LocalDateTime.parse(rec.get("requestDate"), TIME);
		LocalDateTime confirmed = confirmTime(rec);
		boolean ok = "WW".equals(code) || "00".equals(code);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("recordId", rec.get("recordId"));
		m.put("purchaseType", rec.get("purchaseType"));
		m.put("statusCode", code);
		m.put("statusText", name + ("00".equals(code) ? "成功" : "WW".equals(code) ? "受理中" : "失败"));
		m.put("amount", (double) n(rec, "amount"));
		m.put("applyTime", rec.get("requestDate"));
		m.put("purchaseTime", rec.get("operationDate"));
		m.put("failReason", rec.get("failReason"));
		List<Object> events = new ArrayList<>();
		events.add(event(requested, "提交" + name + "申请", true));
		if (ok) {
			events.add(event(confirmed, purchase ? "确认份额" : "确认赎回", "00".equals(code)));
			LocalDateTime third = confirmed.plusDays(purchase ? 1 : 0);
			events.add(event(third, purchase ? "开始计算收益" : "资金到账", "00".equals(code) && !third.isAfter(LocalDateTime.now())));
		} else {
			events.add(event(requested, name + "失败：" + rec.get("failReason"), true));
			events.add(event(requested, "资金未扣减", true));
		}
		m.put("events", events);
		return m;
	}

	private Map<String, Object> returnHistory(Request r) throws Fail {
		Map<String, String> acc = settle(r);
		List<Map<String, String>> all = records(acc, "fundreturn");
		all.sort((a, b) -> b.get("returnDate").compareTo(a.get("returnDate")));
		List<Object> list = new ArrayList<>();
		for (Map<String, String> ret : all) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("returnDate", ret.get("returnDate"));
			row.put("amount", (double) n(ret, "amount"));
			list.add(row);
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("recordList", list);
		if (list.isEmpty()) {
			m.put("errMessage", "暂无记录");
		}
		return m;
	}

	private Map<String, Object> purchaseHistory(Request r) throws Fail {
		Map<String, String> acc = settle(r);
		String type = r.plain("purchaseType");
		int pageNo = Math.max(1, Integer.parseInt(r.plain("pageNo")));
		int pageSize = Math.max(1, Integer.parseInt(r.plain("pageSize")));
		List<Map<String, String>> all = new ArrayList<>();
		for (Map<String, String> rec : records(acc, "fundrecord")) {
			if (type.equals(rec.get("purchaseType"))) {
				all.add(rec);
			}
		}
		all.sort((a, b) -> b.get("requestDate").compareTo(a.get("requestDate")));
		List<Object> list = new ArrayList<>();
		for (int i = (pageNo - 1) * pageSize; i < Math.min(all.size(), pageNo * pageSize); i++) {
			Map<String, String> rec = all.get(i);
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("recordId", rec.get("recordId"));
			row.put("status", rec.get("status"));
			row.put("requestDate", rec.get("requestDate"));
			// a redemption row shows when the money comes: the confirmation, done or due
			row.put("operationDate", !rec.get("operationDate").isEmpty() ? rec.get("operationDate")
					: "REDEMPTION".equals(type) && "WW".equals(rec.get("status")) ? confirmTime(rec).format(TIME) : null);
			row.put("amount", (double) n(rec, "amount"));
			list.add(row);
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("purchaseHistoryRecords", list);
		m.put("totalCnt", (double) all.size());
		if (list.isEmpty()) {
			m.put("errMessage", "暂无记录");
		}
		return m;
	}

	private Map<String, Object> recordDetail(Request r) throws Fail {
		Map<String, String> acc = settle(r);
		Map<String, String> rec = d.find("fundrecord", "recordId", r.plain("recordId"));
		if (rec == null || !acc.get("account").equals(rec.get("account"))) {
			throw new Fail("F04", "记录不存在");
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("productDetail", status(rec));
		return m;
	}
}
