// Stand-in for the payment server's account side: version check, login, card-reader binding, SMS
// codes, settlement card and its bank lists, and the account screens' requests.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.PaymentServer.Fail;
import stubserver.PaymentServer.Request;

final class AccountActions {

	// zztGetSwiperStatus.do "status": the reader is bound to this account / may be bound to it / may not be used
	static final double SWIPER_LINKED = 1;
	static final double SWIPER_BINDABLE = 2;
	static final double SWIPER_INVALID = 3;

	private final PaymentServer s;
	private final ServerData d;

	AccountActions(PaymentServer s) {
		this.s = s;
		this.d = s.data;
	}

	void register() {
		s.on("zztNewVerifyVersion.do", false, this::verifyVersion);
		s.on("zztVersionDesc.do", false, this::versionDesc);
		s.on("zztAccountLogin.do", false, this::login);
		s.on("zztGetSwiperStatus.do", true, this::swiperStatus);
		s.on("zztBindSwiper.do", true, this::bindSwiper);
		s.on("zztSendPhoneCode.do", false, this::sendPhoneCode);
		s.on("zztBankList.do", false, this::bankList);
		s.on("zztBankProvinceList.do", false, this::provinceList);
		s.on("zztBankAreaList.do", false, this::areaList);
		s.on("zztSubBankList.do", false, this::subBankList);
		s.on("zztModifyCardNum.do", true, this::modifyCardNum);
		s.on("zztRegister.do", false, this::registerAccount);
		s.on("zztFindPassword.do", false, this::findPassword);
		s.on("zztModifyPassword.do", true, this::modifyPassword);
		s.on("zztModifyPhone.do", true, this::modifyPhone);
		s.on("zztGetQualification.do", true, this::getQualification);
		s.on("zztUploadQualification.do", true, this::uploadQualification);
	}

	// -1, 0, 1 as dotted version a is older, equal, newer than b
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
			int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private Map<String, String> version(String v) throws Fail {
		Map<String, String> rec = d.find("version", "version", v);
		if (rec == null) {
			throw new Fail(1.0, "没有版本" + v + "的说明");
		}
		return rec;
	}

	private Map<String, Object> verifyVersion(Request r) throws Fail {
		String client = r.plain("version");
		String current = d.setting("serverVersion");
		String notice = d.settings.get("clientNotice");
		if (notice != null && !notice.isEmpty()) {
			throw new Fail(1.0, notice);
		}
		Map<String, Object> m = PaymentServer.ok();
		m.put("dgTrade", d.setting("dgTrade"));
		m.put("version", current);
		if (compareVersions(client, current) < 0) {
			// the download page of the current version
			String description = version(current).get("description");
			s.files.put("/hpaySft/files/update.html", ("<html><head><meta charset=\"UTF-8\"><title>" + current + "</title></head><body><h2>"
					+ current + "</h2><p>" + description.replace("&", "<br>") + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
			m.put("url", r.url("files/update.html"));
			m.put("description", description);
			m.put("forcedUpdate", compareVersions(client, d.setting("minVersion")) < 0 ? "1" : "0");
		} else {
			m.put("url", "");
			m.put("description", "");
			m.put("forcedUpdate", "0");
		}
		return m;
	}

	private Map<String, Object> versionDesc(Request r) throws Fail {
		String v = r.plain("version");
		Map<String, Object> m = PaymentServer.ok();
		m.put("version", v);
		m.put("description", version(v).get("description"));
		return m;
	}

	private Map<String, Object> login(Request r) throws Fail {
		String name = r.field("account");
		String pwd = r.field("pwd");
		Map<String, String> acc = d.find("account", "account", name);
		if (acc == null || !pwd.equals(acc.get("password"))) {
			throw new Fail(1.0, "账号或密码错误");
		}
		s.login(name);
		Map<String, Object> m = PaymentServer.ok();
		m.put("account", s.field.encrypt(name));
		m.put("phone", s.field.encrypt(acc.get("phone")));
		m.put("shopName", s.field.encrypt(acc.get("shopName")));
		m.put("status", acc.get("status"));
		m.put("failDescription", acc.getOrDefault("failDescription", ""));
		return m;
	}

	private Map<String, Object> swiperStatus(Request r) throws Fail {
		Map<String, String> acc = r.account();
		String csn = r.field("csn");
		Map<String, String> owner = d.find("account", "csn", csn);
		Map<String, Object> m = PaymentServer.ok();
		if (owner == acc) {
			m.put("status", SWIPER_LINKED);
			m.put("message", "");
		} else if (owner != null) {
			m.put("status", SWIPER_INVALID);
			m.put("message", "该刷卡器已绑定其他商户，不能使用");
		} else if (acc.get("csn") != null && !acc.get("csn").isEmpty()) {
			m.put("status", SWIPER_INVALID);
			m.put("message", "您的账号已绑定其他刷卡器，请使用已绑定的刷卡器");
		} else {
			m.put("status", SWIPER_BINDABLE);
			m.put("message", "");
		}
		return m;
	}

	private Map<String, Object> bindSwiper(Request r) throws Fail {
		Map<String, String> acc = r.account();
		String csn = r.field("csn");
		if (!r.field("phone").equals(acc.get("phone"))) {
			throw new Fail(1.0, "手机号与商户账号不符");
		}
		Map<String, String> owner = d.find("account", "csn", csn);
		if (owner != null && owner != acc) {
			throw new Fail(1.0, "该刷卡器已绑定其他商户");
		}
		if (owner == null && acc.get("csn") != null && !acc.get("csn").isEmpty()) {
			throw new Fail(1.0, "您的账号已绑定其他刷卡器");
		}
		acc.put("csn", csn);
		return PaymentServer.ok();
	}

	private Map<String, Object> sendPhoneCode(Request r) throws Fail {
		String phone = r.field("account");
		if (!phone.matches("1\\d{10}")) {
			throw new Fail(1.0, "手机号码格式不正确");
		}
		String action = r.plain("action");
		Map<String, String> owner = d.find("account", "phone", phone);
		if (owner != null && ("register".equals(action) || "newPhone".equals(action))) {
			throw new Fail(1.0, "该手机号已注册");
		}
		if (owner == null && ("findPassword".equals(action) || "modifyPhone".equals(action) || "changeBindCard".equals(action))) {
			throw new Fail(1.0, "该手机号未注册");
		}
		s.sendCode(phone, action);
		return PaymentServer.ok();
	}

	private static Map<String, Object> row(Map<String, String> rec, String... keys) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : keys) {
			m.put(k, rec.getOrDefault(k, ""));
		}
		return m;
	}

	private Map<String, String> bank(String code) throws Fail {
		Map<String, String> bank = d.find("bank", "bankCode", code);
		if (bank == null) {
			throw new Fail(1.0, "不支持的银行");
		}
		return bank;
	}

	private static int pageSize(Request r) {
		String p = r.opt("pageSize");
		int n = p == null ? 0 : Integer.parseInt(p);
		return n <= 0 ? Integer.MAX_VALUE : n;
	}

	private Map<String, Object> bankList(Request r) {
		List<Object> list = new ArrayList<>();
		for (Map<String, String> b : d.list("bank")) {
			list.add(row(b, "bankCode", "bankName", "provinceFlag", "areaFlag", "subBankFlag"));
		}
		Map<String, Object> m = PaymentServer.ok();
		m.put("list", list);
		return m;
	}

	// the provinces where the bank has branches (all provinces for a bank without a branch list)
	private Map<String, Object> provinceList(Request r) throws Fail {
		String code = bank(r.plain("bankCode")).get("bankCode");
		boolean hasBranches = d.find("subbank", "bankCode", code) != null;
		List<Object> list = new ArrayList<>();
		for (Map<String, String> p : d.list("province")) {
			if (!hasBranches || branchIn(code, p.get("provinceId"), null)) {
				list.add(row(p, "provinceId", "provinceName"));
			}
		}
		Map<String, Object> m = PaymentServer.ok();
		m.put("list", list);
		return m;
	}

	private boolean branchIn(String bankCode, String provinceId, String areaId) {
		for (Map<String, String> sb : d.list("subbank")) {
			Map<String, String> area = d.find("area", "areaId", sb.get("areaId"));
			if (bankCode.equals(sb.get("bankCode")) && area != null
					&& (provinceId == null || provinceId.equals(area.get("provinceId")))
					&& (areaId == null || areaId.equals(area.get("areaId")))) {
				return true;
			}
		}
		return false;
	}

	// the cities of the province whose name contains the search text
	private Map<String, Object> areaList(Request r) throws Fail {
		bank(r.plain("bankCode"));
		String provinceId = r.opt("provinceId");
		String text = r.opt("searchText") == null ? "" : r.opt("searchText");
		int max = pageSize(r);
		List<Object> list = new ArrayList<>();
		for (Map<String, String> a : d.list("area")) {
			if ((provinceId == null || provinceId.equals(a.get("provinceId"))) && a.get("areaName").contains(text)
					&& list.size() < max) {
				list.add(row(a, "areaId", "areaName"));
			}
		}
		Map<String, Object> m = PaymentServer.ok();
		m.put("items", String.valueOf(list.size()));
		m.put("list", list);
		return m;
	}

	// the bank's branches whose name contains searchText (the text typed), or in the area of that id
	private Map<String, Object> subBankList(Request r) throws Fail {
		String code = bank(r.plain("bankCode")).get("bankCode");
		String text = r.plain("searchText");
		int max = pageSize(r);
		List<Object> list = new ArrayList<>();
		for (Map<String, String> sb : d.list("subbank")) {
			if (code.equals(sb.get("bankCode")) && (text.equals(sb.get("areaId")) || sb.get("subBankName").contains(text))
					&& list.size() < max) {
				list.add(row(sb, "subBankCode", "subBankName"));
			}
		}
		Map<String, Object> m = PaymentServer.ok();
		m.put("list", list);
		return m;
	}

	private Map<String, Object> modifyCardNum(Request r) throws Fail {
		Map<String, String> acc = r.account();
		String phone = r.field("phone");
		if (!phone.equals(acc.get("phone"))) {
			throw new Fail(1.0, "手机号与商户账号不符");
		}
		s.checkCode(phone, r.plain("action"), r.opt("verifyCode"));
		String name = r.field("name");
		if (!name.equals(acc.get("name"))) {
			throw new Fail(1.0, "收款人须为商户本人：" + acc.get("name"));
		}
		String cardNo = r.field("cardNum");
		if (!cardNo.matches("\\d{12,19}")) {
			throw new Fail(1.0, "银行卡号不正确");
		}
		Map<String, String> card = d.find("card", "cardNo", cardNo);
		if (card != null && !name.equals(card.get("name"))) {
			throw new Fail(1.0, "银行卡户名与收款人不符");
		}
		Map<String, String> bank = bank(r.plain("bankCode"));
		if (card != null && !bank.get("bankCode").equals(card.get("bankCode"))) {
			throw new Fail(1.0, "银行卡与所选银行不符");
		}
		String subBank = r.opt("subBankCode");
		if ("1".equals(bank.get("subBankFlag"))) {
			Map<String, String> sb = d.find("subbank", "subBankCode", subBank);
			if (sb == null || !bank.get("bankCode").equals(sb.get("bankCode"))) {
				throw new Fail(1.0, "请选择开户支行");
			}
		}
		acc.put("cardNo", cardNo);
		acc.put("bankCode", bank.get("bankCode"));
		acc.put("subBankCode", subBank == null ? "" : subBank);
		acc.put("provinceId", r.opt("provinceId") == null ? "" : r.opt("provinceId"));
		acc.put("areaId", r.opt("areaId") == null ? "" : r.opt("areaId"));
		return PaymentServer.ok();
	}

	private static void checkPassword(String pwd) throws Fail {
		if (pwd.length() < 6 || pwd.length() > 16) {
			throw new Fail(1.0, "密码须为6-16位");
		}
	}

	private Map<String, Object> registerAccount(Request r) throws Fail {
		String name = r.field("account");
		String pwd = r.field("pwd");
		String phone = r.field("phone");
		s.checkCode(phone, "register", r.opt("verifyCode"));
		if (d.find("account", "account", name) != null) {
			throw new Fail(1.0, "该账号已注册");
		}
		if (d.find("account", "phone", phone) != null) {
			throw new Fail(1.0, "该手机号已注册");
		}
		checkPassword(pwd);
		Map<String, String> acc = new LinkedHashMap<>();
		acc.put("account", name);
		acc.put("password", pwd);
		acc.put("phone", phone);
		acc.put("shopName", name);
		acc.put("merchantNo", String.format("8984401531%05d", d.list("account").size() + 1));
		acc.put("terminalId", String.format("4401%04d", d.list("account").size() + 1));
		acc.put("status", "0");
		d.add("account", acc);
		Map<String, Object> m = PaymentServer.ok();
		m.put("account", s.field.encrypt(name));
		m.put("phone", s.field.encrypt(phone));
		return m;
	}

	private Map<String, Object> findPassword(Request r) throws Fail {
		Map<String, String> acc = r.account();
		String phone = r.field("phone");
		if (!phone.equals(acc.get("phone"))) {
			throw new Fail(1.0, "手机号与账号不符");
		}
		s.checkCode(phone, "findPassword", r.opt("verifyCode"));
		String pwd = r.field("pwd");
		checkPassword(pwd);
		acc.put("password", pwd);
		return PaymentServer.ok();
	}

	private Map<String, Object> modifyPassword(Request r) throws Fail {
		Map<String, String> acc = r.account();
		if (!r.field("oldPwd").equals(acc.get("password"))) {
			throw new Fail(1.0, "原密码错误");
		}
		String pwd = r.field("pwd");
		checkPassword(pwd);
		acc.put("password", pwd);
		return PaymentServer.ok();
	}

	private Map<String, Object> modifyPhone(Request r) throws Fail {
		Map<String, String> acc = r.account();
		String phone = r.field("phone");
		Map<String, String> other = d.find("account", "phone", phone);
		if (other != null && other != acc) {
			throw new Fail(1.0, "该手机号已被其他账号使用");
		}
		s.checkCode(acc.get("phone"), "modifyPhone", r.opt("oldVerifyCode"));
		s.checkCode(phone, "newPhone", r.opt("verifyCode"));
		acc.put("phone", phone);
		Map<String, Object> m = PaymentServer.ok();
		m.put("phone", s.field.encrypt(phone));
		return m;
	}

	private Map<String, Object> getQualification(Request r) throws Fail {
		Map<String, String> acc = r.account();
		Map<String, Object> m = PaymentServer.ok();
		m.put("status", acc.get("status"));
		m.put("failDescription", acc.getOrDefault("failDescription", ""));
		m.put("name", s.field.encrypt(acc.getOrDefault("name", "")));
		m.put("idNo", s.field.encrypt(acc.getOrDefault("idNum", "")));
		return m;
	}

	// the photos (hex JPEG) are kept under /hpaySft/files/qual/<account>/; the account goes under review
	private Map<String, Object> uploadQualification(Request r) throws Fail {
		Map<String, String> acc = r.account();
		if ("2".equals(acc.get("status"))) {
			throw new Fail(1.0, "资质已审核通过，无需重复上传");
		}
		String name = r.field("name");
		String idNo = r.field("idNo");
		if (!r.field("phone").equals(acc.get("phone"))) {
			throw new Fail(1.0, "手机号与账号不符");
		}
		if (name.isEmpty() || !idNo.matches("\\d{15}|\\d{17}[0-9Xx]")) {
			throw new Fail(1.0, "姓名或身份证号不正确");
		}
		Map<String, byte[]> photos = new LinkedHashMap<>();
		for (String key : new String[] {"front", "back", "inHand", "shopPic", "busLic"}) {
			byte[] jpeg = r.opt(key) == null ? null : PaymentActions.hex(r.opt(key));
			if (jpeg == null && !"busLic".equals(key)) {
				throw new Fail(1.0, "请上传全部照片");
			}
			if (jpeg != null) {
				if (jpeg.length < 3 || (jpeg[0] & 0xff) != 0xFF || (jpeg[1] & 0xff) != 0xD8) {
					throw new Fail(1.0, "照片格式不正确");
				}
				photos.put(key, jpeg);
			}
		}
		for (Map.Entry<String, byte[]> e : photos.entrySet()) {
			s.files.put("/hpaySft/files/qual/" + acc.get("account") + "/" + e.getKey() + ".jpg", e.getValue());
		}
		acc.put("name", name);
		acc.put("idNum", idNo);
		acc.put("status", "1");
		acc.put("failDescription", "");
		return PaymentServer.ok();
	}
}
