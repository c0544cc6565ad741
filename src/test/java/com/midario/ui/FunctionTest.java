package com.midario.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.hpzztong.R;
import com.midario.TestSupport;
import com.midario.framework.SessionParams;
import com.midario.zztong.hp.config.CupConfig;
import com.midario.zztong.hp.config.ZZTConfig;
import com.midario.zztong.hp.model.TransResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.PaymentServer;

// The function tab: J24 the bill query, J27 the menu's rows, J28 paying a web page's order with the card reader.
@RunWith(RobolectricTestRunner.class)
public class FunctionTest extends TestSupport.WithServer {

	@Override
	protected PaymentServer start() throws Exception {
		return CardPaymentTest.ready();
	}

	/**
	 * Each call builds and resumes a new tab, so views and started intents from one call never mix
	 * with another's.
	 */
	private static HpFunctionActivity functionTab() {
		return Robolectric.buildActivity(HpFunctionActivity.class).setup().get();
	}

	// J24: the paid and the refused bill are listed; the failure filter keeps the refused one, which opens its failure page.
	@Test
	public void billsAreListedByStatus() {
		// One paid bill of 100 and one bill of 200 refused for its wrong PIN give the list two
		// statuses to filter.
		CardPaymentTest.pay("100", "123456");
		CardPaymentTest.pay("200", "000000");
		HpFunctionActivity tab = functionTab();
		tab.findViewById(ViewIds.cashflow).performClick();
		QueryBills bills = TestSupport.next(tab, QueryBills.class);
		// The list holds one more child than bills, the summary row checked next: 2 bills and 3
		// children, totalling 100 + 200 = 300.00.
		TestSupport.waitFor(() -> bills.billList.size() == 2 && bills.listView.getChildCount() == 3);
		assertTrue(TestSupport.text(bills.listView).contains("共2笔"));
		assertTrue(TestSupport.text(bills.listView).contains("合计300.00元"));

		((Spinner) bills.findViewById(ViewIds.transStatus_spinner)).setSelection(2);
		TestSupport.waitFor(() -> "02".equals(bills.filterStatus));
		bills.findViewById(R.id.queryBillsButton).performClick();
		// After the filter, only the refused bill remains: its amount 20000 is 200 yuan in units
		// of 0.01.
		TestSupport.waitFor(() -> bills.billList.size() == 1 && bills.listView.getChildCount() == 2);
		assertEquals(20000, bills.billList.get(0).getAmount());
		ListView list = bills.listView;
		// The bill sits at position 1 because child 0 is the summary row.
		list.performItemClick(list.getChildAt(1), 1, 0);
		TransferFailure failure = TestSupport.next(bills, TransferFailure.class);
		failure.findViewById(ViewIds.goBackButton).performClick();
		// Going back finishes the failure page rather than starting another screen.
		assertTrue(failure.isFinishing());
	}

	// J27: each row opens its page; the channel rows follow ZZTConfig.clientChannel and open their site in the browser.
	@Test
	public void menuRowsOpenTheirPages() {
		HpFunctionActivity tab = functionTab();
		// rows and pages are paired by index: row i must start the page described by pages[i].
		int[] rows = {ViewIds.cashflow, ViewIds.fastTransfer, ViewIds.repayment_CreditCard, ViewIds.phoneCharge, ViewIds.qbCharge, ViewIds.gameCharge};
		String[] pages = {"QueryBills", "SuperTransferAccounts 15", "SuperTransferAccounts 16", "ShowHtml 手机充值 " + ZZTConfig.phoneChargeHtmlPath,
				"ShowHtml Q币充值 " + ZZTConfig.qbChargeHtmlPath, "ShowHtml 游戏点卡 " + ZZTConfig.gameChargeHtmlPath};
		Intent[] page = new Intent[1];
		for (int i = 0; i < rows.length; i++) {
			// Without this pause, every row after the first would fall within 1 s of the previous
			// tap and be ignored.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a swipe within 1 s of the last is ignored
			tab.findViewById(rows[i]).performClick();
			TestSupport.waitFor(() -> (page[0] = shadowOf(tab).getNextStartedActivity()) != null);
			// A missing action extra reads as 0, and such pages contribute only their class name.
			byte action = page[0].getByteExtra("action", (byte) 0);
			String title = page[0].getStringExtra("ShowHtml_Title_Key");
			// The description is the simple class name, with the action and the title and path
			// appended when present, e.g. "SuperTransferAccounts 15".
			assertEquals(pages[i], page[0].getComponent().getClassName().replaceAll(".*\\.", "") + (action != 0 ? " " + action : "")
					+ (title != null ? " " + title + " " + page[0].getStringExtra("ShowHtml_Html_Path_Key") : ""));
		}
		// After the loop, page[0] holds the last row's intent, the game top-up page.
		ShowHtml game = Robolectric.buildActivity(ShowHtml.class, page[0]).setup().get();
		assertEquals("游戏点卡", TestSupport.text(game.findViewById(ViewIds.title)).trim());
		assertEquals(ZZTConfig.gameChargeHtmlPath, shadowOf((WebView) game.findViewById(ViewIds.userServiceWebView)).getLastLoadedUrl());

		// Each entry is a channel followed by the hosts its visible rows must open, in row order;
		// GM and zztAndroid expect none.
		String[][] channels = {{"AHBPOS", "shop-portal"}, {"HHKF", "mall-portal"}, {"GHTX", "offer-portal", "service-portal"},
				{"QMF", "media-portal"}, {"GM"}, {"zztAndroid"}}; // GM's download rows get listeners but stay hidden
		int[] channelRows = {ViewIds.shoppingNetwork, ViewIds.qqxd, ViewIds.zjd, ViewIds.pinAnXinDan, ViewIds.ghthfcz, ViewIds.dldl};
		String channel = ZZTConfig.clientChannel;
		// The finally block restores the static channel even when an assertion fails, so other
		// tests see the configured value.
		try {
			for (String[] c : channels) {
				ZZTConfig.clientChannel = c[0];
				// A new tab is built for each channel because row visibility is set when the
				// screen is built.
				HpFunctionActivity menu = functionTab();
				List<String> opened = new ArrayList<String>();
				for (int id : channelRows) {
					if (menu.findViewById(id).getVisibility() == View.VISIBLE) {
						menu.findViewById(id).performClick();
						Intent web = shadowOf(menu).getNextStartedActivity();
						assertEquals(Intent.ACTION_VIEW, web.getAction());
						opened.add(web.getData().getHost().replaceAll("^(www|c)\\.|\\.example$", ""));
					}
				}
				// The channel name is the failure message, so a mismatch names the channel it
				// occurred in.
				assertEquals(c[0], Arrays.asList(c).subList(1, c.length), opened);
			}
		} finally {
			ZZTConfig.clientChannel = channel;
		}
	}

	// A top-up page's vpos://payment order, paid on the reader with this PIN; the mall's page that the notify URL opens.
	private String payWebOrder(String pin) throws Exception {
		// Both the CUP URL and the host point at the stub server, so the payment and the notify
		// URL it yields reach the stub.
		CupConfig.cupUrl = "http://127.0.0.1:" + server.port() + "/cup/" + CupConfig.balanceAction;
		ZZTConfig.env.host = "127.0.0.1:" + server.port();
		HpFunctionActivity tab = functionTab();
		tab.findViewById(ViewIds.phoneCharge).performClick();
		ShowHtml page = TestSupport.next(tab, ShowHtml.class);
		WebView web = (WebView) page.findViewById(ViewIds.userServiceWebView);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a swipe within 1 s of the last is ignored
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "vpos://payment?merchantId=898310048990001&orderId=202612161200000001"
				+ "&terminalId=10000001&transAmount=000000003000&merchantName=%E6%89%8B%E6%9C%BA%E5%85%85%E5%80%BC&merchantCountry=156"
				+ "&pSubTime=20261216120000");
		// The URL-encoded merchantName has been decoded into ShowHtml.params.
		assertEquals("手机充值", ShowHtml.params.get("merchantName"));
		VPOS vpos = TestSupport.next(page, VPOS.class);
		// The order marks the session's transaction type as PurchaseAdvice before the card is
		// read.
		assertEquals("PurchaseAdvice", SessionParams.getInstance().get("transationType"));
		Intent notify = CardPaymentTest.enterPin(vpos, pin);
		// After the PIN, VPOS opens the notify URL as a browser view instead of a result screen.
		assertEquals(Intent.ACTION_VIEW, notify.getAction());
		assertEquals("/pgw/vposPaymentNotify.do", notify.getData().getPath());
		// The notify page is fetched from the stub over HTTP and read whole as UTF-8;
		// try-with-resources closes the stream.
		try (InputStream in = new URL(notify.getDataString()).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@After
	public void resetHost() {
		// The host is reset to a fixed value after every test, since payWebOrder leaves it
		// pointing at this test's stub server.
		ZZTConfig.env.host = "127.0.0.1:8080";
	}

	// J28: the mall's notify page tells a paid order, and a refused one (wrong PIN) with its code.
	@Test
	public void webOrderIsPaidAsAPurchaseAdvice() throws Exception {
		String paid = payWebOrder("123456");
		// The message shows the failing page's text when it does not match.
		assertTrue(paid, paid.contains("支付成功") && paid.contains("202612161200000001") && paid.contains("30.00元"));
		// The same order id is paid again, this time with a wrong PIN.
		String refused = payWebOrder("000000");
		assertTrue(refused, refused.contains("支付失败（应答码55）") && refused.contains("202612161200000001"));
	}
}
