/*
 * Shows the result of a currency-purchase application that arrives as a serialized PurchaseStatus,
 * and picks one of five layouts by its status code. onCreate reads the status from the intent and
 * then calls refreshStatusView. That method looks up every view, fills in the amount and branches
 * on the code. "WW" and "00" show a three-step event timeline, while "W1", "01" and "02" hide the
 * purchase_success_status block and show an apply time, a purchase time or a failure reason.
 * Leaving by the back key or the left bar sets result code 102 for the caller.
 */
package com.midario.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midario.framework.AppLog;
import com.midario.framework.util.DateUtil;
import com.midario.framework.util.HexUtil;
import com.midario.zztong.hp.model.PurchaseEvent;
import com.midario.zztong.hp.model.PurchaseStatus;

/**
 * 申请购汇结果页面
 */
@SuppressLint("NewApi")
public class ApplyPurchaseResult extends ZZTong {
  public TextView   amountView;         // 购汇金额
  public TextView   timeView;           // 购汇时间
  public TextView   statusView;         // 购汇状态
  public TextView   failureReasonView;  // 失败原因
  private ImageView timelineImage;      // 时间轴图片
  private ImageView failReasonLine;     // 失败原因的虚线
  private LinearLayout failReasonLayout; // 失败理由布局
  private LinearLayout timelineLayout;   // 时间轴布局
  /**
   * These are the time, status text and icon for timeline steps A, B and C, with connectImageA and
   * connectImageB as the two images changed alongside them. They are bound in refreshStatusView
   * but only filled in the "WW" and "00" branches.
   */
  private TextView timeA, timeB, timeC;
  private ImageView processImageA, processImageB, processImageC;
  private ImageView connectImageA, connectImageB;
  private TextView statusTextA, statusTextB, statusTextC;
  /**
   * Set once in onCreate from the intent extra "purchaseStatus". refreshStatusView dereferences it
   * without a null check, so that extra must be present.
   */
  private PurchaseStatus purchaseStatus = null;
  /**
   * Hold the first three entries of purchaseStatus.getEvents(), in order; they are assigned only
   * in the "WW" and "00" branches.
   */
  private PurchaseEvent eventB = null, eventA = null, eventC = null;

  @Override
  protected boolean needLogin() {
    return true;
  }

  @Override
  protected boolean isTitleEnabled() {
    // With the shared title disabled, refreshStatusView writes the page title into ViewIds.title
    // itself.
    return false;
  }

  // 展示购汇状态页面
  public void refreshStatusView() {
    findViewById(ViewIds.left_bar).setOnClickListener(this);
    ((TextView) findViewById(ViewIds.title)).setText(getString(StringRes.purchaseResult));
    amountView = (TextView) findViewById(ViewIds.applyPurchaseAmount);
    AppLog.info("purchaseList.getAmount()", "：purchaseList.getAmount()：" + purchaseStatus.getAmount());
    // The amount is taken as a whole number of the smallest unit and divided by 100 before
    // formatting, so 12345 becomes 123.45, shown as formatAmount's text plus the 元 suffix.
    // Concatenating with "" lets parseDouble take whatever type getAmount returns.
    amountView.setText(HexUtil.formatAmount(Double.parseDouble(purchaseStatus.getAmount() + "") / 100)
        + "元");
    statusView = (TextView) findViewById(ViewIds.purchaseStuts);
    timelineImage = (ImageView) findViewById(ViewIds.purchaseTimeline);
    timelineLayout = (LinearLayout) findViewById(ViewIds.purchaseTimell);
    timeView = (TextView) findViewById(ViewIds.purchaseTime);
    failReasonLine = (ImageView) findViewById(ViewIds.fail_reason_line);
    failReasonLayout = (LinearLayout) findViewById(ViewIds.fail_reason);
    failureReasonView = (TextView) findViewById(ViewIds.failureReason);
    timeA = (TextView) findViewById(ViewIds.aptime_a);
    timeB = (TextView) findViewById(ViewIds.aptime_b);
    timeC = (TextView) findViewById(ViewIds.aptime_c);
    statusTextA = (TextView) findViewById(ViewIds.apstatus_a);
    statusTextB = (TextView) findViewById(ViewIds.apstatus_b);
    statusTextC = (TextView) findViewById(ViewIds.apstatus_c);
    processImageA = (ImageView) findViewById(ViewIds.precess_a);
    processImageB = (ImageView) findViewById(ViewIds.precess_b);
    processImageC = (ImageView) findViewById(ViewIds.precess_c);
    connectImageA = (ImageView) findViewById(ViewIds.connect_a);
    connectImageB = (ImageView) findViewById(ViewIds.connect_b);
    // Only these five status codes are handled. Any other code leaves every view as the layout
    // inflated it, apart from the title and amount set above.
    if ("WW".equals(purchaseStatus.getStatusCode())) {
      timelineImage.setVisibility(View.GONE);
      timelineLayout.setVisibility(View.GONE);
      failReasonLine.setVisibility(View.GONE);
      failReasonLayout.setVisibility(View.GONE);
      statusView.setText(purchaseStatus.getStatusText());
      // The events list must hold at least three entries, because get(0), get(1) and get(2) feed
      // steps A, B and C.
      eventA = purchaseStatus.getEvents().get(0);
      eventB = purchaseStatus.getEvents().get(1);
      eventC = purchaseStatus.getEvents().get(2);
      AppLog.debug("tester------------------>>>>>>>>>>>>>>>>>>>>",
          "event_a.getEventTime():" + eventA.getEventTime());
      // Step A keeps the full timestamp: a 14-character yyyyMMddHHmmss value is reformatted as
      // yyyy-MM-dd HH:mm:ss.
      timeA.setText(DateUtil.format(DateUtil.parse(eventA.getEventTime(),
          "yyyyMMddHHmmss"), "yyyy-MM-dd HH:mm:ss"));
      statusTextA.setText(eventA.getEventStatus());
      // Steps B and C show only the date. substring(0, 8) keeps the yyyyMMdd part, so these event
      // times need at least 8 characters, and the time of day is dropped.
      timeB.setText(DateUtil.format(DateUtil.parse(eventB.getEventTime().substring(0, 8),
          "yyyyMMdd"), "yyyy-MM-dd"));
      statusTextB.setText(eventB.getEventStatus());
      timeC.setText(DateUtil.format(DateUtil.parse(eventC.getEventTime().substring(0, 8),
          "yyyyMMdd"), "yyyy-MM-dd"));
      statusTextC.setText(eventC.getEventStatus());
      // The three checks test different mixes of "1" and "0", so at most one applies; any other
      // mix, such as A at "0", keeps the layout's icons. Each reached step gets processahover. The
      // connector after a reached step becomes connectc when the next step is also reached, or
      // connectb when it is not; a connector after an unreached step is connecta.
      if ("1".equals(eventA.getState()) && "0".equals(eventB.getState()) && "0".equals(eventC.getState())) {
        processImageA.setImageDrawable(getResources().getDrawable(DrawableRes.processahover));
        connectImageA.setImageDrawable(getResources().getDrawable(DrawableRes.connectb));
        processImageB.setImageDrawable(getResources().getDrawable(DrawableRes.processa));
        connectImageB.setImageDrawable(getResources().getDrawable(DrawableRes.connecta));
        processImageC.setImageDrawable(getResources().getDrawable(DrawableRes.processa));
      }
      if ("1".equals(eventA.getState()) && "1".equals(eventB.getState()) && "0".equals(eventC.getState())) {
        processImageA.setImageDrawable(getResources().getDrawable(DrawableRes.processahover));
        connectImageA.setImageDrawable(getResources().getDrawable(DrawableRes.connectc));
        processImageB.setImageDrawable(getResources().getDrawable(DrawableRes.processahover));
        connectImageB.setImageDrawable(getResources().getDrawable(DrawableRes.connectb));
        processImageC.setImageDrawable(getResources().getDrawable(DrawableRes.processa));
      }
      if ("1".equals(eventA.getState()) && "1".equals(eventB.getState()) && "1".equals(eventC.getState())) {
        processImageA.setImageDrawable(getResources().getDrawable(DrawableRes.processahover));
        connectImageA.setImageDrawable(getResources().getDrawable(DrawableRes.connectc));
        processImageB.setImageDrawable(getResources().getDrawable(DrawableRes.processahover));
        connectImageB.setImageDrawable(getResources().getDrawable(DrawableRes.connectc));
        processImageC.setImageDrawable(getResources().getDrawable(DrawableRes.processahover));
      }
    } else if ("W1".equals(purchaseStatus.getStatusCode())) {
      ((LinearLayout) findViewById(ViewIds.purchase_success_status))
          .setVisibility(View.GONE);
      // For "W1" the apply time goes into the timeView row, whose label is switched to the
      // applyTime_tip string by the next statement.
      timeView.setText(DateUtil.format(DateUtil.parse(purchaseStatus.getApplyTime(), "yyyyMMddHHmmss"),
          "yyyy-MM-dd HH:mm:ss"));
      ((TextView) findViewById(ViewIds.purchaseTime_tv)).setText(getResources().getString(
          StringRes.applyTime_tip));
      statusView.setText(purchaseStatus.getStatusText());
      // As a 32-bit ARGB int, -0x10000 is 0xFFFF0000: full alpha, full red, no green or blue.
      statusView.setTextColor(-0x10000); // 红色
      // TextUtils.isEmpty treats null and "" alike, so a missing fail reason falls back to
      // repeating the status text.
      if (!TextUtils.isEmpty(purchaseStatus.getFailReason())) {
        failureReasonView.setText(purchaseStatus.getFailReason());
      }
      else {
        failureReasonView.setText(purchaseStatus.getStatusText());
      }
    } else if ("01".equals(purchaseStatus.getStatusCode())) {
      ((LinearLayout) findViewById(ViewIds.purchase_success_status))
          .setVisibility(View.GONE);
      ((TextView) findViewById(ViewIds.purchaseTime_tv)).setText(getResources().getString(
          StringRes.applyTime_tip));
      // For "01" the main time row shows the apply time, with its label switched to applyTime_tip
      // just above.
      timeView.setText(DateUtil.format(DateUtil.parse(purchaseStatus.getApplyTime(), "yyyyMMddHHmmss"),
          "yyyy-MM-dd HH:mm:ss"));
      statusView.setText(purchaseStatus.getStatusText());
      ((TextView) findViewById(ViewIds.failure_tv))
          .setText(getResources().getString(StringRes.purchaseTime));
      // The failure-reason row is reused here. Its label was just switched to the purchaseTime
      // string, and failureReasonView shows the formatted purchase time instead of a reason.
      failureReasonView.setText(DateUtil.format(DateUtil.parse(purchaseStatus.getPurchaseTime(),
          "yyyyMMddHHmmss"), "yyyy-MM-dd HH:mm:ss"));
    } else if ("02".equals(purchaseStatus.getStatusCode())) {
      ((LinearLayout) findViewById(ViewIds.purchase_success_status))
          .setVisibility(View.GONE);
      // For "02" a separate apply-time row (applyTimeline and applyTimell) is made visible for the
      // apply time, which leaves timeView free for the purchase time below.
      statusView.setText(purchaseStatus.getStatusText());
      statusView.setTextColor(-0x10000); // 红色
      ((ImageView) findViewById(ViewIds.applyTimeline)).setVisibility(View.VISIBLE);
      ((LinearLayout) findViewById(ViewIds.applyTimell)).setVisibility(View.VISIBLE);
      ((TextView) findViewById(ViewIds.applyTime)).setText(DateUtil.format(DateUtil.parse(
          purchaseStatus.getApplyTime(), "yyyyMMddHHmmss"), "yyyy-MM-dd HH:mm:ss"));
      // With no purchase time, the purchase-time row and its timeline image are hidden rather than
      // shown empty.
      if (!TextUtils.isEmpty(purchaseStatus.getPurchaseTime())) {
        timeView.setText(DateUtil.format(DateUtil.parse(purchaseStatus.getPurchaseTime(),
            "yyyyMMddHHmmss"), "yyyy-MM-dd HH:mm:ss"));
      }
      else {
        timelineImage.setVisibility(View.GONE);
        timelineLayout.setVisibility(View.GONE);
      }
      // Same fallback as in "W1": an empty or null fail reason shows the status text instead.
      if (!TextUtils.isEmpty(purchaseStatus.getFailReason())) {
        failureReasonView.setText(purchaseStatus.getFailReason());
      }
      else {
        failureReasonView.setText(purchaseStatus.getStatusText());
      }
    } else if ("00".equals(purchaseStatus.getStatusCode())) {
      // The "00" branch also needs at least three events. Unlike "WW", step B here keeps its full
      // yyyyMMddHHmmss timestamp, and only step C is cut to its date.
      eventA = purchaseStatus.getEvents().get(0);
      eventB = purchaseStatus.getEvents().get(1);
      eventC = purchaseStatus.getEvents().get(2);
      timelineImage.setVisibility(View.GONE);
      timelineLayout.setVisibility(View.GONE);
      failReasonLine.setVisibility(View.GONE);
      failReasonLayout.setVisibility(View.GONE);
      statusView.setText(purchaseStatus.getStatusText());
      timeA.setText(DateUtil.format(DateUtil
          .parse(eventA.getEventTime(), "yyyyMMddHHmmss"), "yyyy-MM-dd HH:mm:ss"));
      statusTextA.setText(eventA.getEventStatus());
      timeB.setText(DateUtil.format(DateUtil
          .parse(eventB.getEventTime(), "yyyyMMddHHmmss"), "yyyy-MM-dd HH:mm:ss"));
      statusTextB.setText(eventB.getEventStatus());
      timeC.setText(DateUtil.format(DateUtil.parse(eventC.getEventTime().substring(0, 8),
          "yyyyMMdd"), "yyyy-MM-dd"));
      statusTextC.setText(eventC.getEventStatus());
      // Only the all-reached and A-and-B-reached mixes change icons here. A 1/0/0 state keeps the
      // layout's icons, unlike in the "WW" branch.
      if ("1".equals(eventA.getState()) && "1".equals(eventB.getState()) && "1".equals(eventC.getState())) {
        processImageA.setImageDrawable(getResources().getDrawable(DrawableRes.processahover));
        connectImageA.setImageDrawable(getResources().getDrawable(DrawableRes.connectc));
        processImageB.setImageDrawable(getResources().getDrawable(DrawableRes.processahover));
        connectImageB.setImageDrawable(getResources().getDrawable(DrawableRes.connectc));
        processImageC.setImageDrawable(getResources().getDrawable(DrawableRes.processahover));
      }
      if ("1".equals(eventA.getState()) && "1".equals(eventB.getState()) && "0".equals(eventC.getState())) {
        processImageA.setImageDrawable(getResources().getDrawable(DrawableRes.processahover));
        connectImageA.setImageDrawable(getResources().getDrawable(DrawableRes.connectc));
        processImageB.setImageDrawable(getResources().getDrawable(DrawableRes.processahover));
        connectImageB.setImageDrawable(getResources().getDrawable(DrawableRes.connectb));
        processImageC.setImageDrawable(getResources().getDrawable(DrawableRes.processa));
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The layout is set before super.onCreate, so its views already exist when the base class's
    // onCreate runs.
    setContentView(LayoutRes.purchase_applyresult);
    super.onCreate(savedInstanceState);
    // refreshStatusView needs purchaseStatus, so callers must pass a PurchaseStatus under the
    // "purchaseStatus" key.
    if (getIntent() != null) {
      purchaseStatus = (PurchaseStatus) getIntent().getSerializableExtra("purchaseStatus");
    }
    refreshStatusView();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // The back key records result 102 and then still passes the key on to the base class.
      setResult(102);
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onLeftBar(View view) {
    // The on-screen left bar reports the same result code 102 as the back key before going back.
    setResult(102);
    this.goBack();
  }
}
