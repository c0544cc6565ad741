package com.midario.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.hpzztong.R;
import com.midario.TestSupport;
import com.midario.framework.SessionParams;
import com.midario.zztong.hp.config.ZZTConfig;
import com.midario.zztong.hp.model.TransResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.PaymentServer;

// The function tab: J24 the bill query, J27 the top-up pages, J28 paying a web page's order with the card reader.
@RunWith(RobolectricTestRunner.class)
public class FunctionTest {

	private PaymentServer server;

	@Before
	public void setUp() throws Exception {
		server = CardPaymentTest.ready();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static HpFunctionActivity functionTab() {
		return Robolectric.buildActivity(HpFunctionActivity.class).setup().get();
	}

	// J24: the paid and the refused bill are listed; the failure filter keeps the refused one, which opens its failure page.
	@Test
	public void billsAreListedByStatus() {
		CardPaymentTest.pay("100", "123456");
		CardPaymentTest.pay("200", "000000");
		HpFunctionActivity tab = functionTab();
		tab.findViewById(ViewIds.cashflow).performClick();
		QueryBills bills = TestSupport.next(tab, QueryBills.class);
		TestSupport.waitFor(() -> bills.billList.size() == 2 && bills.listView.getChildCount() == 3);
		assertTrue(TestSupport.text(bills.listView).contains("共2笔"));
		assertTrue(TestSupport.text(bills.listView).contains("合计300.00元"));

		((Spinner) bills.findViewById(ViewIds.transStatus_spinner)).setSelection(2);
		TestSupport.waitFor(() -> "02".equals(bills.filterStatus));
		bills.findViewById(R.id.queryBillsButton).performClick();
		TestSupport.waitFor(() -> bills.billList.size() == 1 && bills.listView.getChildCount() == 2);
		assertEquals(20000, bills.billList.get(0).getAmount());
		ListView list = bills.listView;
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals(TransferFailure.class.getName(), shadowOf(bills).getNextStartedActivity().getComponent().getClassName());
	}

	// J27: the phone top-up row opens its page, shipped with the app, under its title.
	@Test
	public void phoneTopUpOpensItsPage() {
		HpFunctionActivity tab = functionTab();
		tab.findViewById(ViewIds.phoneCharge).performClick();
		ShowHtml page = TestSupport.next(tab, ShowHtml.class);
		assertEquals("手机充值", TestSupport.text(page.findViewById(ViewIds.title)).trim());
		assertEquals(ZZTConfig.phoneChargeHtmlPath, shadowOf((WebView) page.findViewById(ViewIds.userServiceWebView)).getLastLoadedUrl());
	}

	// J28: a page's vpos://payment order is kept and paid on the reader as a purchase advice.
	@Test
	public void webOrderIsPaidAsAPurchaseAdvice() {
		ShowHtml page = Robolectric.buildActivity(ShowHtml.class, new Intent()
				.putExtra("ShowHtml_Title_Key", "手机充值").putExtra("ShowHtml_Html_Path_Key", ZZTConfig.phoneChargeHtmlPath)).setup().get();
		WebView web = (WebView) page.findViewById(ViewIds.userServiceWebView);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a swipe within 1 s of the last is ignored
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "vpos://payment?merchantId=898310048990001&orderId=202612161200000001"
				+ "&terminalId=10000001&transAmount=000000003000&merchantName=%E6%89%8B%E6%9C%BA%E5%85%85%E5%80%BC&merchantCountry=156"
				+ "&pSubTime=20261216120000");
		assertEquals("手机充值", ShowHtml.params.get("merchantName"));
		assertEquals("000000003000", ShowHtml.params.get("transAmount"));
		Intent[] vpos = new Intent[1];
		TestSupport.waitFor(() -> (vpos[0] = shadowOf(page).getNextStartedActivity()) != null);
		assertEquals(VPOS.class.getName(), vpos[0].getComponent().getClassName());
		assertEquals(17, vpos[0].getByteExtra("action", (byte) 0));
		assertEquals("PurchaseAdvice", SessionParams.getInstance().get("transationType"));
	}
}
