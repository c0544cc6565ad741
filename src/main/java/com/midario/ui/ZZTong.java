/*
 * Serves as the shared base screen for the app's activities: it wires the top bar and bottom tabs,
 * tracks the card-swiper reader through SwiperManager callbacks and a broadcast receiver, and
 * sends and parses server actions. Requests go out through requestIfOnline, which checks the
 * network, may show a progress dialog and calls RequestSender. Replies come back through
 * handleResponseError, which tries re-login, then the base class, then handleResponse, which
 * dispatches by action name. checkSwiperReady gates swiper work on a verified client version, a
 * compatible registered reader, GPS and binding state, and it sends the version or swiper-status
 * requests whose replies run it again. Lifecycle methods pair listener and receiver registration,
 * and onStop and onResume together re-verify the version after the app returns from the
 * background.
 */
package com.midario.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.midario.framework.AppLog;
import com.midario.framework.BaseActivity;
import com.midario.framework.SecureManager;
import com.midario.framework.RequestSender;
import com.midario.framework.ResponseParser;
import com.midario.framework.SessionParams;
import com.midario.framework.swiper.DeviceType;
import com.midario.framework.swiper.SwiperListener;
import com.midario.framework.swiper.SwiperManager;
import com.midario.framework.swiper.TransType;
import com.midario.framework.swiper.listener.ApplicationSelectListener;
import com.midario.framework.util.ConnectivityMonitor;
import com.midario.framework.util.HexUtil;
import com.midario.zztong.hp.account.AccountInfo;
import com.midario.zztong.hp.account.AccountStatus;
import com.midario.zztong.hp.model.BankArea;
import com.midario.zztong.hp.model.BankItem;
import com.midario.zztong.hp.model.BankProvince;
import com.midario.zztong.hp.config.ZZTConfig;
import com.midario.zztong.hp.device.DeviceInfo2;
import com.midario.zztong.hp.ui.DialogUtil;
import com.midario.zztong.hp.ui.ProgressHelper;

import com.midario.framework.RecordMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ZZTong extends BaseActivity implements View.OnClickListener, SwiperListener {
    /**
     * Display size in pixels, written in onCreate by any activity that passes the account check;
     * it stays -1 until then.
     */
    public static int screenWidth = -1;
    public static int screenHeight = -1;
    /**
     * Page sizes are kept as strings because they go straight into request parameters:
     * provincePageSize with province lists, pageSize with area and sub-bank lists.
     */
    public static String pageSize = "30";
    public static String pageNumber = "1";
    public static String provincePageSize = "0";
    /**
     * Opened in onCreate from the private "data" file and holding SWIPER_TYPE and the VERSION
     * value read when offering an optional update; it stays null if onCreate sent the user to
     * login.
     */
    SharedPreferences preferences;

    /**
     * CSN read when the audio-jack reader reports that it is plugged in (status 4).
     */
    String currentSwiperCsn;

    final String tag = ZZTong.class.getSimpleName();

    /**
     * Counts consecutive failed encryption results for request 5; a successful result resets it to
     * zero.
     */
    private int encryptFailCount = 0;

    /**
     * Number of failed results at which the encryption warning is shown; with 1, the first failure
     * warns.
     */
    private int maxEncryptFails = 1;
    /**
     * Elapsed time since boot when the activity was built, returned by getStartTime and passed to
     * the SwiperManager plug, data, polling and session calls.
     */
    private final long startTime = SystemClock.elapsedRealtime();
    protected boolean keepAlive = false;
    protected byte lastSwiperType = -1;
    /**
     * One receiver per activity, registered in onStart and unregistered in onStop, and only when
     * usesSwiper returns true.
     */
    private HeadsetPlugReceiver headsetReceiver = new HeadsetPlugReceiver(this);
    private Alignment currentTab = Alignment.LEFT;
    /**
     * Authenticating dialog shown while polling a freshly plugged reader; dismissProgress closes
     * it and clears the field.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Elapsed-time stamp of the last accepted runWithSwiper call, used to drop calls less than a
     * second apart.
     */
    private long lastSwipeTime = 0L;
    // whether the user should be asked to bind the swiper when it is not yet linked
    private volatile boolean bindPromptEnabled = true;
    // the name of the Bluetooth reader picked last, which the device list marks
    private static String macFilter = "";

    /**
     * Shows a tip with the standard title and no click listener.
     */
    private void showTip(String message) {
        showTip(this, getString(StringRes.tip), message, true, null);
    }

    /**
     * Listens for the "swiper_connect_state" broadcast; its extras carry a boolean state and the
     * reader type as an ordinal of DeviceType.
     */
    public static class HeadsetPlugReceiver extends BroadcastReceiver {
        final ZZTong activity;

        public HeadsetPlugReceiver(ZZTong context) {
            this.activity = context;
        }

        /**
         * Reports command 5 to the activity, which clears the stored device info and reports the
         * reader as missing, then sets this type as current in SwiperManager.
         */
        private void notifySwiperState(DeviceType swiperKind) {
            this.activity.onSwiperStatusChanged(0, 5, null, false);
            SwiperManager.getInstance().setCurrentSwiper(swiperKind);
        }

        @Override
        public void onReceive(Context context, Intent serverIntent) {
            if (serverIntent.getAction().equals("swiper_connect_state")) {
                boolean status = serverIntent.getBooleanExtra("swiper_connect_state", false);
                int typeValue = serverIntent.getIntExtra("swiper_type", -1);
                DeviceType[] kinds = DeviceType.values();
                // An ordinal outside DeviceType, such as the default -1 when the extra is missing,
                // is ignored and no result is set.
                if (typeValue >= 0 && typeValue < kinds.length) {
                    DeviceType type = kinds[typeValue];
                    // Only a disconnect of the reader type SwiperManager is using now is acted on;
                    // connects and other types are only logged.
                    if (!status && type == SwiperManager.getInstance().getDeviceType()) {
                        notifySwiperState(type);
                    }
                    AppLog.info(this.activity.tag, "HeadsetPlugReceiver CHANNEL:" + ZZTConfig.channel + "state: " + status + " swiperType:" + type);
                    // getResultExtras(true) creates the result bundle when there is none, and
                    // swiper_result marks the broadcast as received for whoever reads the result.
                    getResultExtras(true).putBoolean("swiper_result", true);
                }
            }
        }
    }

    /**
     * Opens the Bluetooth device list with a name filter and the last chosen device name; the
     * request code returns to onActivityResult, which maps it back to a DeviceType.
     */
    private void startBluetoothList(String nameFilter, int requestType) {
        Intent intent = new Intent(this, BTDeviceListActivity.class);
        intent.putExtra(BTDeviceListActivity.EXTRA_NAME_FILTER, nameFilter);
        intent.putExtra(BTDeviceListActivity.EXTRA_DEVICE_NAME, this.macFilter);
        startActivityForResult(intent, requestType);
    }

    /**
     * Asks the user to bind the reader; the confirm listener gets both this activity and the given
     * one.
     */
    private void confirmBindSwiper(ZZTong context) {
        showTip(context, getString(StringRes.tip), getString(StringRes.message_alert_bindswiper), true, new BindSwiperClickListener(this, context));
    }

    /**
     * Sends a swiper status query with the encrypted account and the encrypted stored CSN; the
     * reply is handled in handleResponse under zztGetSwiperStatus.do, which runs checkSwiperReady
     * again.
     */
    private void querySwiperStatus(String action) {
        String csn = DeviceInfo2.getCsn();
        AppLog.info("ZZTong", "querySwiperStatus  commonRequest:csn" + csn);
        // Without a CSN there is nothing to query: a no-device dialog is shown and the stored
        // device info is cleared.
        if (TextUtils.isEmpty(csn)) {
            AppLog.debug("ZZTong", "querySwiperStatus  commonRequest:csn  is null");
            showTipDialog(this, getString(StringRes.tip), getString(StringRes.no_device));
            DeviceInfo2.clear();
            return;
        }
        Hashtable<String, String> params = new Hashtable<>();
        String phone = AccountInfo.getAccount();
        // Location and address are added before the account check, so they are gathered even when
        // the request is not sent.
        putLocation(params, true);
        if (!TextUtils.isEmpty(phone)) {
            params.put("account", SecureManager.getInstance().crypt(phone, 1, null));
            params.put("csn", SecureManager.getInstance().crypt(csn, 1, null));
            params.put("channel", SessionParams.channel);
            requestWithDialog(this, action, params);
            return;
        }
        // An empty account only logs; no request goes out and the user sees nothing.
        AppLog.debug("ZZTong", "phone is null! action:" + action);
    }

    private void registerHeadsetReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("swiper_connect_state");
        registerReceiver(this.headsetReceiver, filter);
    }

    private void unregisterHeadsetReceiver() {
        unregisterReceiver(this.headsetReceiver);
    }

    /**
     * Closes the activity's own authenticating dialog, separate from the base progress dialog that
     * closeProgressDialog handles; any exception from dismiss is logged and swallowed.
     */
    private void dismissProgress() {
        try {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }
        } catch (Exception e) {
            AppLog.error(this.tag, "", e);
        }
    }

    /**
     * Returns false at once with no logged-in account. Otherwise it turns the bind prompt on for
     * every status except NOUPLOAD and runs checkSwiperReady with error messages shown.
     */
    private boolean verifyUploadState() {
        if (TextUtils.isEmpty(AccountInfo.getAccount())) {
            return false;
        }
        if (AccountStatus.NOUPLOAD != AccountInfo.getStatus()) {
            this.bindPromptEnabled = true;
        } else {
            this.bindPromptEnabled = false;
        }
        return checkSwiperReady(this, true);
    }

    /**
     * Once GPS is on, tells the user the address is still being fetched; the tip's two listeners
     * finish the activity or dismiss the dialog.
     */
    protected void checkLocationThenAddress() {
        if (checkGpsEnabled(true)) {
            showTip(this, getString(StringRes.tip), getString(StringRes.Gets_address), true, new FinishActivityClickListener(this), new DismissDialogClickListener2(this));
        }
    }

    /**
     * For accounts not in NOUPLOAD status, turns the bind prompt back on and checks the reader
     * without error dialogs; NOUPLOAD accounts are left alone.
     */
    protected void checkUploadState() {
        if (AccountInfo.getStatus() != AccountStatus.NOUPLOAD) {
            this.bindPromptEnabled = true;
            checkSwiperReady(this, false);
        }
    }

    @Override
    public void onSwiperStatusText(int commandIndex, int requestIndex, String requestResult) {
        AppLog.debug("onSwiperStatus", "encPwd");
    }

    @Override
    public void onSwiperEncryptResult(int requestIndex, int commandIndex, String keyIndex, String iv, String data) {
        // Only request index 5 is handled. Command 0 with a non-empty iv counts as success and
        // resets the count; any other result increments it and, on reaching maxEncryptFails, shows
        // the encryption warning.
        if (5 == requestIndex) {
            if (commandIndex == 0 && !TextUtils.isEmpty(iv)) {
                this.encryptFailCount = 0;
            } else {
                this.encryptFailCount++;
                if (this.encryptFailCount >= this.maxEncryptFails) {
                    AppLog.debug("onSwiperStatus", "keyIndex:" + keyIndex + ",encData:" + iv + ",plainData:" + data);
                    showSwiperWarning(getResources().getString(StringRes.warning_ency_failed));
                } else if ("13".equals(keyIndex)) {
                    onSwiperDataReady(data);
                } else if ("15".equals(keyIndex)) {
                    onSwiperPlugOut(data);
                }
            }
        }
        AppLog.debug("onSwiperStatus", "status:" + requestIndex);
    }

    @Override
    public void onSwiperStatusChanged(int requestIndex, int commandIndex, String requestResult, boolean txResult) {
        AppLog.debug("onSwiperStatus", "onSwiperStatus " + commandIndex);
        closeProgressDialog();
        // Dispatches reader events by command index: 0 with request 0 stores the identified CSN, 4
        // marks the jack plugged, 5 marks it unplugged, 1 goes back, 3 with request 0 drops the
        // CSN, and 2 or any other value only logs. The base progress dialog is closed first in
        // every case.
        switch (commandIndex) {
            case 0: {
                if (requestIndex == 0) {
                    // The CSN from SwiperManager is replaced by the configured default when
                    // useDeviceCsn is off, and the result must pass HexUtil.isCompatible before it
                    // is stored.
                    String csn = getSwiperCsn();
                    dismissProgress();
                    if (!ZZTConfig.swiperConfig.useDeviceCsn) {
                        csn = ZZTConfig.swiperConfig.defaultCsn;
                    }
                    AppLog.debug("ZZTong", "use csn:" + csn);
                    if (!HexUtil.isCompatible(csn)) {
                        showTip(getString(StringRes.device_with_incompatible));
                        return;
                    }
                    DeviceInfo2.setCsn(csn);
                    // verifyUploadState runs before the success toast, so its version, GPS or
                    // binding prompts can appear together with the toast.
                    verifyUploadState();
                    Toast.makeText(this, StringRes.device_succesed, Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            }
            case 1:
                AppLog.debug("ZZTong", "  取消刷卡-------------");
                goBack();
                return;
            case 2:
                AppLog.debug("ZZTong", " 刷卡超时-------------");
                return;
            case 3:
                // A failure on request 0 drops the stored CSN, so a later checkSwiperReady finds
                // no ready reader and asks for one.
                if (requestIndex == 0) {
                    dismissProgress();
                    AppLog.debug("ZZTong", " 刷卡错误-------------");
                    DeviceInfo2.setCsn(null);
                    showTip(getString(StringRes.no_device));
                    return;
                }
                return;
            case 4: {
                AppLog.debug("Test", " 音频口已链接-------------");
                DeviceInfo2.setPlugged(true);
                // A plugged reader whose CSN is not known yet gets an authenticating dialog and
                // polling; the later status 0 event reads the CSN and dismissProgress closes that
                // dialog.
                String csn = getSwiperCsn();
                this.currentSwiperCsn = csn;
                if (TextUtils.isEmpty(csn)) {
                    dismissProgress();
                    this.progressDialog = ProgressHelper.show(this, getString(StringRes.devauthenticating));
                    startSwiperPolling();
                    return;
                }
                DeviceInfo2.setCsn(csn);
                return;
            }
            case 5:
                // Unplugging clears the stored device info and closes the authenticating dialog
                // before the reader is reported as missing.
                AppLog.debug("Test", " 音频口未链接-------------");
                DeviceInfo2.clear();
                dismissProgress();
                onSwiperNotFound();
                return;
            default:
                return;
        }
    }

    @Override
    public void onSwiperStatusMap(int requestIndex, int commandIndex, HashMap<String, String> map) {
        AppLog.debug("onSwiperStatus", "HashMap");
    }

    @Override
    public void onSwiperReady(Runnable runnable) {
    }

    protected void onRightBar(View view) {
    }

    /**
     * Runs a card operation through SwiperLoadTask at most once per second: with a stamp of 5000
     * ms, a call at 5600 ms is dropped and one at 6000 ms goes on. NOUPLOAD accounts instead get a
     * qualification prompt once the reader passes checkSwiperReady, and they do not update the
     * stamp.
     */
    public void runWithSwiper(TransType transType, Runnable runnable) {
        if (SystemClock.elapsedRealtime() - this.lastSwipeTime >= 1000L) {
            if (AccountInfo.getStatus() == AccountStatus.NOUPLOAD) {
                if (checkSwiperReady(this, true)) {
                    showTip(this, getString(StringRes.tip), getString(StringRes.QualificationsPromptVOP_2), true, new StartActivityClickListener(this), null);
                }
            } else {
                this.lastSwipeTime = SystemClock.elapsedRealtime();
                if (verifyUploadState()) {
                    // Reached only after verifyUploadState passes, which means a verified version,
                    // a compatible reader, GPS on and the binding checks met.
                    new SwiperLoadTask(this, transType, runnable).execute(new Void[0]);
                }
            }
        }
    }

    public void onSwiperPlugIn(String csn) {
        // The plug, unplug and data calls all forward to SwiperManager with this activity's start
        // time.
        SwiperManager.getInstance().plugIn(csn, getStartTime());
    }

    public void onSwiperPlugOut(String csn) {
        SwiperManager.getInstance().plugOut(csn, getStartTime());
    }

    public void onSwiperDataReady(String csn) {
        SwiperManager.getInstance().dataReady(csn, getStartTime());
    }

    @Override
    public void onSwiperConnected() {
    }

    @Override
    public void onSwiperBattery() {
    }

    @Override
    public void onBatteryLow() {
        showTip(this, getString(StringRes.tip), getString(StringRes.battery_low_tips), true, new ExitAppClickListener2(this));
    }

    /**
     * With a stored CSN the reader is reported as failed; without one the current swiper type is
     * also cleared and no device is reported.
     */
    public void onSwiperNotFound() {
        AppLog.info("ZZTong", "You should override onSwiperPlugOff method to do your own work!");
        if (!TextUtils.isEmpty(DeviceInfo2.getCsn())) {
            Toast.makeText(this, StringRes.device_failed, Toast.LENGTH_SHORT).show();
        } else {
            SwiperManager.getInstance().setCurrentSwiper((DeviceType) null);
            Toast.makeText(this, StringRes.no_device, Toast.LENGTH_SHORT).show();
        }
    }

    // remembers the name of the chosen swiper type
    protected void setSwiperTypeName(String name) {
        // commit writes synchronously; preferences is null if onCreate redirected to login.
        this.preferences.edit().putString("SWIPER_TYPE", name).commit();
    }

    /**
     * Choosing the type already in use only shows a toast. Audio-jack types need a plugged reader
     * and connect at once, raising a status 4 event on success; Bluetooth types open the device
     * list with their name filter and request code and connect in onActivityResult.
     */
    protected void selectSwiperType(DeviceType type) {
        if (type == SwiperManager.getInstance().getDeviceType()) {
            Toast.makeText(this, StringRes.please_select_other_swiper, Toast.LENGTH_SHORT).show();
            return;
        }
        switch (type) {
            case KOAL_VOICE:
            case GJACK_VOICE_MAG:
            case GJACK_VOICE_IC:
            case BBPOS_VOICE:
            case CMSET_VOICE:
            case NEWLAND_VOICE_IC:
                if (!DeviceInfo2.isPlugged()) {
                    Toast.makeText(this, StringRes.device_unplugged, Toast.LENGTH_SHORT).show();
                    return;
                } else if (SwiperManager.connectSwiper(this, type, null)) {
                    onSwiperStatusChanged(0, 4, null, false);
                    return;
                } else {
                    Toast.makeText(this, StringRes.error_connect_bluetooth, Toast.LENGTH_SHORT).show();
                    return;
                }
            case KOAL_BLUETOOTH:
                startBluetoothList("ZZT", 100);
                return;
            case NEWLAND_BLUETOOTH:
                startBluetoothList("ME30", 101);
                return;
            case M35_BLUETOOTH:
                startBluetoothList("M35", 4097);
                return;
            case ME31_BLUETOOTH:
                startBluetoothList("ME31", 4098);
                return;
            case ME368_BLUETOOTH:
                startBluetoothList("M368", 4099);
                return;
            default:
        }
    }

    @Override
    public void onSwiperList(ArrayList<String> arrayList, ApplicationSelectListener applicationSelectListener) {
    }

    /**
     * Starts the target from the given context, not from this activity, with extras from
     * buildIntent and forresult set to false.
     */
    protected void startActivityWithData(ZZTong context, Class<?> destinationActivity, Hashtable<String, Object> params) {
        Intent intent = buildIntent(context, destinationActivity, params);
        intent.putExtra("forresult", false);
        context.startActivity(intent);
    }

    /**
     * Adds "lat,lon" and the address only when both coordinates are non-zero, an address is set
     * and upload is true; latitude 31.2 and longitude 121.5 give "31.2,121.5". A coordinate of
     * exactly 0.0 counts as missing, as does the 0.0 default when nothing is stored.
     */
    protected void putLocation(Hashtable<String, String> params, boolean upload) {
        Double lat = (Double) SessionParams.getInstance().get("latitude", Double.valueOf(0.0d));
        Double log = (Double) SessionParams.getInstance().get("longtitude", Double.valueOf(0.0d));
        String address = (String) SessionParams.getInstance().get("address");
        if (lat.doubleValue() == 0.0d || log.doubleValue() == 0.0d || TextUtils.isEmpty(address)) {
            AppLog.info(this.tag, "no address!");
        } else if (upload) {
            params.put("location", lat.toString() + "," + log.toString());
            params.put("address", address);
        }
    }

    /**
     * Requests the fund index. openFundIndex opens the index with the reply.
     */
    final void requestFundIndex() {
        // Sent with a progress dialog and a fixed product code; the reply bytes are what
        // openFundIndex expects.
        Hashtable<String, String> paramsPlain = new Hashtable<String, String>();
        paramsPlain.put("channel", SessionParams.channel);
        paramsPlain.put("clientChannel", ZZTConfig.clientChannel);
        paramsPlain.put("productCode", "HLC");
        requestServer(this, "zztGFFundIndex.do", paramsPlain, true);
    }

    /** Opens the fund index with a zztGFFundIndex.do reply and returns true, or shows why it can't. */
    final boolean openFundIndex(byte[] respFoundIndex) {
        RecordMap result = ResponseParser.parse(respFoundIndex, encryptedResponse);
        String errorMessage = (String) result.get("errMessage");
        String responseCode = (String) result.get("responseCode");
        RecordMap chart = (RecordMap) result.get("charts");
        // Success means no errMessage, no responseCode and a charts record. The raw
        // response bytes are passed on to GfFoundIndex.
        if ((null == errorMessage) && (null == responseCode) && (null != chart)) { // success
            Intent intent = new Intent(this, GfFoundIndex.class);
            intent.putExtra("indexData", respFoundIndex);
            startActivity(intent);
            return true;
        }
        // A missing errMessage, as when only responseCode is set or charts is absent, falls back
        // to the generic system error text.
        String message = (errorMessage == null) ? getString(StringRes.guangfa_system_error) : errorMessage;
        DialogUtil.showTip(this, getString(StringRes.tip), message, true);
        return false;
    }

    /** Compares dot-separated versions part by part as numbers, so that 1.10 comes after 1.9. */
    static int compareVersion(String version, String other) {
        // Missing parts count as 0, so 1.2 equals 1.2.0; for 1.10 against 1.9 the first parts tie
        // and 10 beats 9, giving a positive result. A part that is not a number throws
        // NumberFormatException.
        String[] parts = version.split("\\.");
        String[] otherParts = other.split("\\.");
        for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
            int diff = Integer.compare(i < parts.length ? Integer.parseInt(parts[i].trim()) : 0,
                    i < otherParts.length ? Integer.parseInt(otherParts[i].trim()) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    /**
     * Offers three buttons: update now through SwiperConnectClickListener with the URL, continue
     * to login, and the no_longer_remind button, whose listener gets the version.
     */
    protected void showUpdateDialog(ZZTong context, String title, String result, String url, String version) {
        showAlertDialog(context, title, result, false, getResources().getString(StringRes.immediately_update), new SwiperConnectClickListener(this, context, url), getResources().getString(StringRes.not_update), new ContinueLoginClickListener(this), getResources().getString(StringRes.no_longer_remind), new SaveVersionClickListener(this, version));
    }

    /**
     * Sends with a network check and a progress dialog.
     */
    public boolean requestWithDialog(BaseActivity context, String action, Hashtable<String, String> params) {
        return requestServer(context, action, params, true);
    }

    public boolean requestServer(BaseActivity activity, String action, Hashtable<String, String> params, boolean showCancelable) {
        return requestIfOnline(true, activity, action, params, showCancelable);
    }

    /**
     * Starts a version check with a network check but no progress dialog; handleResponse reads the
     * reply and sets VerifyVersionOK on success.
     */
    public boolean verifyVersion(ZZTong activity) {
        return requestVerifyVersion(activity, true, false);
    }

    /**
     * Runs checkSwiperReady with the bind prompt off, so an unlinked reader that has swiper info
     * passes instead of prompting; the flag stays off until another method turns it on.
     */
    protected boolean verifyVersionWithFlag(ZZTong activity, boolean showCancelable) {
        this.bindPromptEnabled = false;
        return checkSwiperReady(activity, showCancelable);
    }

    /**
     * Sends the running version, the ANDROID platform and the configured channel; the reply is
     * handled in handleResponse and, on errors, in handleResponseError.
     */
    public boolean requestVerifyVersion(ZZTong activity, boolean checkNetwork, boolean showCancelable) {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("version", SessionParams.version);
        params.put("platform", "ANDROID");
        params.put("channel", ZZTConfig.channel);
        return requestIfOnline(checkNetwork, activity, "zztNewVerifyVersion.do", params, showCancelable);
    }

    /**
     * Copies each parameter into an extra by its runtime type, testing Boolean, String, Double,
     * Integer and Byte before Serializable so those take their primitive overloads; a Long, for
     * example, falls to the Serializable branch, and any other type is skipped without notice.
     * setFlags replaces every flag with CLEAR_TOP.
     */
    public Intent buildIntent(ZZTong context, Class<?> destinationActivity, Hashtable<String, Object> params) {
        Intent intent = new Intent(context, destinationActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (value instanceof Boolean) {
                    intent.putExtra(key, ((Boolean) value).booleanValue());
                } else if (value instanceof String) {
                    intent.putExtra(key, (String) value);
                } else if (value instanceof Double) {
                    intent.putExtra(key, ((Double) value).doubleValue());
                } else if (value instanceof Integer) {
                    intent.putExtra(key, ((Integer) value).intValue());
                } else if (value instanceof Byte) {
                    intent.putExtra(key, ((Byte) value).byteValue());
                } else if (value instanceof Serializable) {
                    intent.putExtra(key, (Serializable) value);
                }
            }
        }
        return intent;
    }

    protected void onTitleBar(View view) {
    }

    /**
     * Falls back to the stored phone when none is given; the account parameter carries the
     * encrypted phone. No progress dialog is shown, and handleResponse only logs the reply.
     */
    protected boolean sendPhoneCode(String action, String phone) {
        if (TextUtils.isEmpty(phone)) {
            phone = AccountInfo.getPhone();
        }
        if (!TextUtils.isEmpty(phone)) {
            Hashtable<String, String> params = new Hashtable<>();
            params.put("account", SecureManager.getInstance().crypt(phone, 1, null));
            params.put("action", action);
            params.put("channel", SessionParams.channel);
            return requestIfOnline(true, this, "zztSendPhoneCode.do", params, false);
        }
        AppLog.debug("ZZTong", "phone is null! action:" + action);
        return false;
    }

    /**
     * Offers only the update button, through SwiperConnectRetryClickListener with the URL.
     */
    protected void showForceUpdateDialog(ZZTong context, String title, String result, String url) {
        showAlertDialog(context, title, result, false, getResources().getString(StringRes.immediately_update), new SwiperConnectRetryClickListener(this, context, url), null, null, null, null);
    }

    protected void setCurrentTab(Alignment position) {
        this.currentTab = position;
    }

    public void onLeftBar(View view) {
        goBack();
    }

    /**
     * Starts a SwiperReleaseTask first, then closes the progress dialog; the warning shows only in
     * activities whose local class name contains VPOS, and its tip finishes the activity.
     */
    protected void showSwiperWarning(String warning) {
        checkVersionAsync();
        try {
            closeProgressDialog();
            AppLog.info(this.tag, "swiperWarning:" + getLocalClassName());
            if (getLocalClassName().contains("VPOS")) {
                showTip(this, getString(StringRes.tip), warning, false, new FinishActivityClickListener(this));
            }
        } catch (Exception e) {
            AppLog.info(this.tag, "", e);
        }
    }

    /**
     * Empty callbacks for subclasses; handleResponse and the request methods call them with parsed
     * or empty lists.
     */
    public void onAreaList(List<BankArea> list, String action) {
    }

    public void onBankList(List<BankItem> list, String action) {
    }

    public void onProvinceList(List<BankProvince> list, String action) {
    }

    /**
     * Stores the tab and selects its view; the other tabs' selection is left as it was.
     */
    protected void setTabPosition(Alignment position) {
        setCurrentTab(position);
        switch (position) {
            case LEFT:
                findViewById(ViewIds.tab_account).setSelected(true);
                return;
            case CENTER:
                findViewById(ViewIds.tab_transfer).setSelected(true);
                return;
            case RIGHT:
                findViewById(ViewIds.tab_function).setSelected(true);
                return;
            default:
                return;
        }
    }

    /**
     * Returns true only when the reader may be used now; each false path sends a request, shows a
     * prompt, or returns quietly when showError is off. Checks run in this order: version
     * verified, reader registered and ready, CSN compatible, GPS on, binding known, then account
     * status against link state.
     */
    protected boolean checkSwiperReady(ZZTong context, boolean showError) {
        if (!((Boolean) SessionParams.getInstance().get("VerifyVersionOK", false))) {
            // Without a verified version, the version request goes out and its reply sets
            // VerifyVersionOK for the next call.
            context.verifyVersion(context);
            return false;
        } else if (DeviceInfo2.isRegistered() && DeviceInfo2.isReady()) {
            if (!HexUtil.isCompatible(DeviceInfo2.getCsn())) {
                if (showError) {
                    showTipDialog(context, getString(StringRes.tip), getString(StringRes.device_with_incompatible));
                }
                return false;
            } else if (!checkGpsEnabled(true)) {
                return false;
            } else {
                // When binding must still be checked, the status is fetched if an address is
                // known, else the user is told the address is being fetched; the
                // zztGetSwiperStatus.do reply stores the status and runs this check again.
                if (DeviceInfo2.needsBinding()) {
                    String address = (String) SessionParams.getInstance().get("address");
                    AppLog.info(this.tag, "Do_GetSwiperStatus, get address:" + address);
                    if (!TextUtils.isEmpty(address)) {
                        querySwiperStatus("zztGetSwiperStatus.do");
                    } else {
                        checkLocationThenAddress();
                    }
                    return false;
                } else if (AccountStatus.NOUPLOAD == AccountInfo.getStatus()) {
                    if (DeviceInfo2.isLinked() || !DeviceInfo2.hasSwiperInfo()) {
                        showTip(context, context.getString(StringRes.tip), DeviceInfo2.getInvalidMessage(), true, new DismissDialogClickListener2(this));
                        return false;
                    }
                } else if (!DeviceInfo2.isLinked()) {
                    if (DeviceInfo2.hasSwiperInfo()) {
                        if (!this.bindPromptEnabled) {
                            return true;
                        }
                        confirmBindSwiper(context);
                    } else {
                        showTip(context, context.getString(StringRes.tip), DeviceInfo2.getInvalidMessage(), true, new CancelSwiperClickListener(this));
                    }
                    return false;
                }
                return true;
            }
        } else {
            // No registered and ready reader: when showError is set, the user is offered to pick
            // one.
            if (showError) {
                showTip(context, getString(StringRes.tip), getString(StringRes.inputswiper), true, new SwiperSelectClickListener(this), null);
            }
            return false;
        }
    }

    protected void onAccountTab(View view) {
        // Each tab opens its activity with CLEAR_TOP unless this activity is already of that
        // class.
        if (!(this instanceof AccountActivity)) {
            Intent intent = new Intent(this, AccountActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    protected void onTransferTab(View view) {
        if (!(this instanceof InputPaymentAmount)) {
            Intent intent = new Intent(this, InputPaymentAmount.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    protected void onFunctionTab(View view) {
        if (!(this instanceof HpFunctionActivity)) {
            Intent intent = new Intent(this, HpFunctionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Needs a stored phone; sends the encrypted phone, account and CSN, and the reply marks the
     * reader bound in handleResponse.
     */
    protected void bindSwiper(String csn) {
        Hashtable<String, String> params = new Hashtable<>();
        String phone = AccountInfo.getPhone();
        if (!TextUtils.isEmpty(phone)) {
            params.put("phone", SecureManager.getInstance().crypt(phone, 1, null));
            params.put("account", SecureManager.getInstance().crypt(AccountInfo.getAccount(), 1, null));
            params.put("csn", SecureManager.getInstance().crypt(csn, 1, null));
            params.put("channel", SessionParams.channel);
            requestWithDialog(this, "zztBindSwiper.do", params);
        }
    }

    /**
     * Returns true when there is no network, after a tip whose button goes to the wireless
     * settings, and false when a network is present.
     */
    protected boolean checkNetwork(BaseActivity context) {
        if (isNetworkConnected()) {
            return false;
        }
        showTip(this, getString(StringRes.tip), getString(StringRes.no_web), false, new WirelessSettingsClickListener(this, context));
        return true;
    }

    /**
     * Returns false with a GPS tip when location is off, otherwise asks the application for a
     * location and returns true. With checkNetwork true the tip gets false and only the finish
     * listener; with false it gets true and a cancel listener too.
     */
    protected boolean checkGpsEnabled(boolean checkNetwork) {
        if (!HexUtil.isGpsEnabled(this)) {
            String message = getString(StringRes.message_alert_gps);
            String title = getString(StringRes.tip);
            FinishActivityClickListener finishListener = new FinishActivityClickListener(this);
            if (true != checkNetwork) {
                showTip(this, title, message, true, finishListener, new CancelDialogClickListener(this));
            } else {
                showTip(this, title, message, false, finishListener);
            }
            return false;
        }
        ((ZZTApplication) getApplication()).requestLocation();
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AppLog.info(this.tag, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    /**
     * With checkNetwork false the request is sent without looking at connectivity. Returns true
     * when it was handed to RequestSender and false when it was held back for lack of network.
     */
    protected boolean requestIfOnline(boolean checkNetwork, BaseActivity activity, String action, Hashtable<String, String> params, boolean showCancelable) {
        if (!checkNetwork || !checkNetwork(activity)) {
            if (showCancelable) {
                showProgressDialog(this, getString(StringRes.pleasewait));
            }
            RequestSender.send(activity, action, params, checkNetwork);
            return true;
        }
        return false;
    }

    @Override
    public boolean handleResponseError(String action, Hashtable<String, Object> responseData, boolean requestError, DialogInterface.OnClickListener listener) {
        // Resolves a reply in order: forced re-login first, then special handling of version
        // replies, then the base class; whatever none of these claims goes to handleResponse after
        // the progress dialog closes.
        boolean handled;
        if (handleReLogin(responseData)) {
            handled = true;
        } else {
            // A version reply that cannot be parsed goes to the base class and counts as handled.
            // The client_notMessage_tip message offers to continue login, and the reply still
            // reaches handleResponse afterwards.
            if (action.equals("zztNewVerifyVersion.do")) {
                RecordMap luaTable = ResponseParser.parse((byte[]) responseData.get("respData"), encryptedResponse);
                if (luaTable == null) {
                    super.handleResponseError(action, responseData, requestError, listener);
                    return true;
                }
                String errMessage = (String) luaTable.get("errMessage");
                if (getResources().getString(StringRes.client_notMessage_tip).equals(errMessage)) {
                    showTip(this, null, errMessage, false, new ContinueLoginClickListener(this));
                } else if (super.handleResponseError(action, responseData, requestError, listener)) {
                    return true;
                }
            } else if (super.handleResponseError(action, responseData, requestError, listener)) {
                // After the base class handles a failed swiper-status query, an unlinked reader's
                // info is cleared so the next check starts over.
                if ("zztGetSwiperStatus.do".equals(action) && !DeviceInfo2.isLinked()) {
                    DeviceInfo2.clear();
                }
                return true;
            }
            closeProgressDialog();
            handled = handleResponse(action, responseData);
        }
        return handled;
    }

    // Shows the server message and forces a new login when the response code is 99.
    public boolean handleReLogin(Hashtable<String, Object> responseData) {
        // The code may arrive as a Double (99.0) or a String ("99"); either gives the same tip
        // with a RetryClickListener. Nothing happens without respData, a parsed record or a
        // non-empty errMessage.
        boolean handled = false;
        byte[] data = (byte[]) responseData.get("respData");
        if (data != null) {
            RecordMap luaTable = ResponseParser.parse(data, encryptedResponse);
            if (luaTable != null) {
                String errMessage = (String) luaTable.get("errMessage");
                if (!TextUtils.isEmpty(errMessage)) {
                    Object code = luaTable.get("responseCode");
                    RetryClickListener logoutListener = new RetryClickListener(this);
                    if (code instanceof Double) {
                        if (99.0 == ((Double) code).doubleValue()) {
                            showTip(this, null, errMessage, false, logoutListener);
                            handled = true;
                        }
                    } else if ("99".equals(code)) {
                        showTip(this, null, errMessage, false, logoutListener);
                        handled = true;
                    }
                }
            }
        }
        return handled;
    }

    public String getSwiperCsn() {
        return SwiperManager.getInstance().getCsn();
    }

    public String getSwiperSerial() {
        return SwiperManager.getInstance().getSerial();
    }

    public void disconnectSwiper() {
        SwiperManager.getInstance().disconnect();
    }

    @Override
    public long getStartTime() {
        return this.startTime;
    }

    protected Intent buildBaseInfoIntent() {
        Intent intent = new Intent("com.android.hpzztong.hpcomposebaseinfo");
        intent.setPackage(getPackageName());
        return intent;
    }

    public String getSwiperSerialPrefix() {
        String sn = getSwiperSerial();
        if (sn != null) {
            // Returns the first 14 characters of the serial, or null when there is no serial.
            return sn.substring(0, 14);
        }
        return null;
    }

    public void startSwiperPolling() {
        SwiperManager.getInstance().startPolling(getStartTime());
    }

    public void stopSwiperPolling() {
        SwiperManager.getInstance().stopPolling(getStartTime());
    }

    public void startSwiperSession() {
        SwiperManager.getInstance().startSession(getStartTime());
    }

    public void stopSwiperSession() {
        SwiperManager.getInstance().stopSession(getStartTime());
    }

    protected boolean usesSwiper() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Maps the device-list request code back to the DeviceType chosen in selectSwiperType; an
        // unknown code with RESULT_OK keeps KOAL_BLUETOOTH. A successful connect stores the MAC
        // and raises a status 4 event; a failed one clears the current swiper.
        DeviceType type = DeviceType.KOAL_BLUETOOTH;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    type = DeviceType.KOAL_BLUETOOTH;
                    break;
                case 101:
                    type = DeviceType.NEWLAND_BLUETOOTH;
                    break;
                case 4097:
                    type = DeviceType.M35_BLUETOOTH;
                    break;
                case 4098:
                    type = DeviceType.ME31_BLUETOOTH;
                    break;
                case 4099:
                    type = DeviceType.ME368_BLUETOOTH;
                    break;
                default:
                    break;
            }
            String macAddress = data.getStringExtra(BTDeviceListActivity.EXTRA_ADDRESS);
            if (!TextUtils.isEmpty(macAddress)) {
                // The picked device name goes to the static macFilter so the next device list
                // marks it.
                setMacFilter(data.getStringExtra(BTDeviceListActivity.EXTRA_NAME));
                if (SwiperManager.connectSwiper(this, type, macAddress)) {
                    DeviceInfo2.setMac(macAddress);
                    onSwiperStatusChanged(0, 4, null, false);
                    return;
                }
                SwiperManager.getInstance().setCurrentSwiper((DeviceType) null);
                Toast.makeText(this, StringRes.error_connect_bluetooth, Toast.LENGTH_SHORT).show();
                return;
            }
            AppLog.debug("main", "no bluetooth mac address!");
        }
    }

    /**
     * Dispatches by action and returns true when the reply counts as fully handled. Unknown
     * actions, non-zero version codes, update dialogs, the phone code reply and delivered lists
     * return false, while parse errors are logged and return true.
     */
    public boolean handleResponse(String action, Hashtable<String, Object> responseData) {
        if (action.equals("zztNewVerifyVersion.do")) {
            if (responseData == null) {
                return false;
            }
            try {
                RecordMap luaTable = ResponseParser.parse((byte[]) responseData.get("respData"), encryptedResponse);
                AppLog.info("ZZTong", "luaTable:" + luaTable);
                if (luaTable == null) {
                    return false;
                }
                // responseCode may be a String or a Double; a missing one leaves -1 and skips the
                // success branch, and any other type throws into the catch, which returns true.
                Object obj = luaTable.get("responseCode");
                int errorCode = -1;
                if (obj != null) {
                    if (obj instanceof String) {
                        errorCode = Integer.parseInt((String) obj);
                    } else {
                        errorCode = ((Double) obj).intValue();
                    }
                }
                // dgTrade changes the global flag only for "0" or "1"; any other value leaves it.
                Object dgTrade = luaTable.get("dgTrade");
                if (dgTrade != null) {
                    if ("0".equals(dgTrade)) {
                        ZZTConfig.dgTrade = false;
                    } else if ("1".equals(dgTrade)) {
                        ZZTConfig.dgTrade = true;
                    }
                }
                if (errorCode == 0) {
                    SessionParams.getInstance().put("VerifyVersionOK", true);
                    String version = (String) luaTable.get("version");
                    String url = (String) luaTable.get("url");
                    String description = (String) luaTable.get("description");
                    String forcedUpdate = (String) luaTable.get("forcedUpdate");
                    SessionParams.getInstance().put("version", version);
                    SessionParams.getInstance().put("description", description);
                    SessionParams.getInstance().put("updateurl", url);
                    SessionParams.getInstance().put("forcedUpdate", forcedUpdate);
                    AppLog.info("devuser", "version:" + version + "url:" + url + "description:" + description + "forcedUpdate:" + forcedUpdate);
                    // With neither a URL nor a description there is nothing to offer.
                    if (TextUtils.isEmpty(url) && TextUtils.isEmpty(description)) {
                        return true;
                    }
                    // Each & in the description becomes a line break.
                    String message = description == null ? "" : description.replace("&", "\n");
                    String title = getString(StringRes.updatetitle, version);
                    // No dialog unless the server version is newer than the running one, per
                    // compareVersion.
                    int versionValue = compareVersion(version, SessionParams.version);
                    if (versionValue <= 0) {
                        return true;
                    }
                    // Any forcedUpdate other than "0", including null, forces the update.
                    if (!"0".equals(forcedUpdate)) {
                        showForceUpdateDialog(this, title, message, url);
                        return false;
                    }
                    // The optional update is offered unless VERSION already holds this exact
                    // version.
                    String mVersion = this.preferences.getString("VERSION", "");
                    AppLog.info("ZZTong", "mVersion:" + mVersion);
                    if (TextUtils.isEmpty(mVersion) || !version.equals(mVersion)) {
                        showUpdateDialog(this, title, message, url, version);
                        return false;
                    }
                    return true;
                }
            } catch (Exception e) {
                AppLog.info(this.tag, "", e);
                return true;
            }
        } else if ("zztGetSwiperStatus.do".equals(action)) {
            try {
                // status arrives as a Double and is stored as its integer string, with message as
                // the second value; a missing field throws and is only logged. The check then runs
                // again with errors shown, and a SwipeDevice screen goes back once it passes.
                RecordMap luaTable = ResponseParser.parse((byte[]) responseData.get("respData"), encryptedResponse);
                Double status = (Double) luaTable.get("status");
                String csn = (String) luaTable.get("message");
                DeviceInfo2.setSwiperInfo(String.valueOf(status.intValue()), csn);
                if (checkSwiperReady(this, true) && (this instanceof SwipeDevice)) {
                    goBack();
                }
            } catch (Exception e) {
                AppLog.info(this.tag, "", e);
            }
            return true;
        } else if ("zztBindSwiper.do".equals(action)) {
            // A bind reply reaching here needs no parsing; the reader is marked bound.
            DeviceInfo2.markBound();
            Toast.makeText(this, StringRes.toast_bindswiper_success, Toast.LENGTH_SHORT).show();
            return true;
        } else if ("zztSendPhoneCode.do".equals(action)) {
            AppLog.info(this.tag, "handle sendPhoneCode result: success");
        } else if ("zztBankList.do".equals(action)) {
            try {
                // Each list action reads the list record, turns it into entries with
                // ResponseParser.toList, drops entries the parser rejects and hands the rest to
                // the callback; a missing list gives an empty one.
                RecordMap luaTable = (RecordMap) ResponseParser.parse((byte[]) responseData.get("respData"), encryptedResponse).get("list");
                List<BankItem> items = new ArrayList<>();
                if (luaTable != null) {
                    for (RecordMap table : ResponseParser.toList(luaTable)) {
                        BankItem item = BankItem.parseBank(table);
                        if (item != null) {
                            items.add(item);
                        }
                    }
                }
                onBankList(items, action);
            } catch (Exception e) {
                AppLog.info(this.tag, "", e);
                return true;
            }
        } else if ("zztBankProvinceList.do".equals(action)) {
            try {
                RecordMap luaTable = (RecordMap) ResponseParser.parse((byte[]) responseData.get("respData"), encryptedResponse).get("list");
                List<BankProvince> items = new ArrayList<>();
                if (luaTable != null) {
                    for (RecordMap table : ResponseParser.toList(luaTable)) {
                        BankProvince item = BankProvince.parse(table);
                        if (item != null) {
                            items.add(item);
                        }
                    }
                }
                onProvinceList(items, action);
            } catch (Exception e) {
                AppLog.info(this.tag, "", e);
                return true;
            }
        } else if ("zztBankAreaList.do".equals(action)) {
            try {
                byte[] value = (byte[]) responseData.get("respData");
                // sample area list, read as plain (not encrypted) data
                if (ZZTConfig.canAll) {
                    value = "data={items=\"4\",list={{areaId=\"11\",areaName=\"天津\"},{areaId=\"12\",areaName=\"北京\"},{areaId=\"13\",areaName=\"上海\"},{areaId=\"14\",areaName=\"山东\"}}}".getBytes("UTF-8");
                    encryptedResponse = false;
                }
                RecordMap luaTable = (RecordMap) ResponseParser.parse(value, encryptedResponse).get("list");
                List<BankArea> items = new ArrayList<>();
                if (luaTable != null) {
                    for (RecordMap table : ResponseParser.toList(luaTable)) {
                        BankArea item = BankArea.parse(table);
                        if (item != null) {
                            items.add(item);
                        }
                    }
                }
                onAreaList(items, action);
            } catch (Exception e) {
                AppLog.info(this.tag, "", e);
                return true;
            }
        } else if ("zztSubBankList.do".equals(action)) {
            try {
                RecordMap luaTable = (RecordMap) ResponseParser.parse((byte[]) responseData.get("respData"), encryptedResponse).get("list");
                List<BankItem> items = new ArrayList<>();
                if (luaTable != null) {
                    for (RecordMap table : ResponseParser.toList(luaTable)) {
                        BankItem item = BankItem.parseSubBank(table);
                        if (item != null) {
                            items.add(item);
                        }
                    }
                }
                onBankList(items, action);
            } catch (Exception e) {
                AppLog.info(this.tag, "", e);
                return true;
            }
        }
        return false;
    }

    protected boolean requestBankList(boolean needToken) {
        // A loading dialog is shown before the request; needToken adds the encrypted stored CSN.
        showProgressDialog(this, getString(StringRes.loading));
        Hashtable<String, String> params = new Hashtable<>();
        params.put("channel", SessionParams.channel);
        if (needToken) {
            params.put("csn", SecureManager.getInstance().crypt(DeviceInfo2.getCsn(), 1, null));
        }
        requestWithDialog(this, "zztBankList.do", params);
        return true;
    }

    protected boolean requestProvinceList(String bankCode) {
        // The loading dialog appears before bankCode is checked; an empty code reports an empty
        // province list at once and returns false.
        showProgressDialog(this, getString(StringRes.loading));
        if (TextUtils.isEmpty(bankCode)) {
            onProvinceList(new ArrayList(), "zztBankProvinceList.do");
            return false;
        }
        Hashtable<String, String> params = new Hashtable<>();
        params.put("channel", SessionParams.channel);
        params.put("bankCode", bankCode);
        params.put("pageSize", provincePageSize);
        requestIfOnline(true, this, "zztBankProvinceList.do", params, false);
        return true;
    }

    protected boolean requestBankArea(String bankCode, String cityName, String provinceId) {
        // All three inputs are needed, otherwise an empty area list is reported and nothing is
        // sent; cityName is sent as searchText.
        if (TextUtils.isEmpty(bankCode) || TextUtils.isEmpty(cityName) || TextUtils.isEmpty(provinceId)) {
            onAreaList(new ArrayList(), "zztBankAreaList.do");
            return false;
        }
        Hashtable<String, String> params = new Hashtable<>();
        params.put("channel", SessionParams.channel);
        params.put("bankCode", String.valueOf(bankCode));
        if (!TextUtils.isEmpty(provinceId)) {
            params.put("provinceId", provinceId);
        }
        params.put("searchText", cityName);
        params.put("pageSize", ZZTong.pageSize);
        requestIfOnline(true, this, "zztBankAreaList.do", params, false);
        return true;
    }

    protected boolean requestSubBank(String bankCode, String areaId) {
        // areaId is sent as searchText; an empty code or area reports an empty bank list and
        // returns false.
        if (TextUtils.isEmpty(bankCode) || TextUtils.isEmpty(areaId)) {
            onBankList(new ArrayList(), "zztSubBankList.do");
            return false;
        }
        Hashtable<String, String> params = new Hashtable<>();
        params.put("channel", SessionParams.channel);
        params.put("bankCode", String.valueOf(bankCode));
        params.put("searchText", areaId);
        params.put("pageSize", ZZTong.pageSize);
        requestIfOnline(true, this, "zztSubBankList.do", params, false);
        return true;
    }

    @Override
    protected void onResume() {
        AppLog.info(this.tag, getClass().getSimpleName() + " onResume");
        // Flags this activity as visible; onStop clears the flag.
        ZZTApplication.getInstance().putActivityState(this, true);
        com.b.a.b_2.b(this);
        super.onResume();
        // isActive is set in onStop when no flagged activity remains, so the first resume
        // afterwards re-verifies the version, except on Welcome; the flag is then cleared.
        if (ZZTConfig.isActive && !(this instanceof Welcome)) {
            verifyVersion(this);
            AppLog.debug("devuser", "ZZTConfig.isActive:" + ZZTConfig.isActive);
        }
        ZZTConfig.isActive = false;
    }

    @Override
    protected void onPause() {
        AppLog.info(this.tag, getClass().getSimpleName() + " onPause");
        com.b.a.b_2.a(this);
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        AppLog.info(this.tag, getLocalClassName() + ":onWindowFocusChanged:" + hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    public void checkVersionAsync() {
        // Starts a new SwiperReleaseTask on each call.
        new SwiperReleaseTask(this).execute(new Void[0]);
    }

    @Override
    public void onClick(View v) {
        // A null view acts as a back press.
        if (v == null) {
            goBack();
            return;
        }
        int id = v.getId();
        if (id == ViewIds.left_bar) {
            onLeftBar(v);
        } else if (id == ViewIds.title) {
            onTitleBar(v);
        } else if (id == ViewIds.right_bar) {
            onRightBar(v);
        } else if (id == ViewIds.tab_account) {
            onAccountTab(v);
        } else if (id == ViewIds.tab_function) {
            onFunctionTab(v);
        } else if (id == ViewIds.tab_transfer) {
            onTransferTab(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup runs only with a stored account or in the screens usable without one; any other
        // screen logs out and goes to login, and its preferences are never opened.
        if (!TextUtils.isEmpty(AccountInfo.getAccount()) || (this instanceof Welcome) || (this instanceof LoginActivity) || (this instanceof RegisterActivity) || (this instanceof FindPasswordActivity) || (this instanceof ShowHtml)) {
            AppLog.info("ZZTong", getClass().getSimpleName());
            AppLog.info("ZZTong", savedInstanceState == null ? "" : savedInstanceState.toString());
            AppLog.info("ZZTong", "flag:" + (getIntent() == null ? "" : getIntent().toString()));
            screenWidth = getResources().getDisplayMetrics().widthPixels;
            screenHeight = getResources().getDisplayMetrics().heightPixels;
            if (usesSwiper()) {
                SwiperManager.getInstance().addListener(this);
            }
            ViewGroup actionBars = (ViewGroup) findViewById(ViewIds.actionBars);
            ViewGroup tabs = (ViewGroup) findViewById(ViewIds.tabs);
            // isTabEnabled governs the top action bar and isTitleEnabled the bottom tabs; a screen
            // that enables one without the matching layout throws at creation, and one that
            // disables it hides the bar if present.
            if (isTabEnabled()) {
                if (actionBars == null) {
                    throw new RuntimeException("please use top_bar.xml");
                }
                actionBars.findViewById(ViewIds.left_bar).setOnClickListener(this);
                actionBars.findViewById(ViewIds.right_bar).setOnClickListener(this);
                actionBars.findViewById(ViewIds.title).setOnClickListener(this);
            } else if (actionBars != null) {
                actionBars.setVisibility(View.GONE);
            }
            if (isTitleEnabled()) {
                if (tabs == null) {
                    throw new RuntimeException("please use bottom_tabs.xml");
                }
                tabs.findViewById(ViewIds.tab_account).setOnClickListener(this);
                tabs.findViewById(ViewIds.tab_function).setOnClickListener(this);
                tabs.findViewById(ViewIds.tab_transfer).setOnClickListener(this);
            } else if (tabs != null) {
                tabs.setVisibility(View.GONE);
            }
            if (ZZTConfig.features.monitorConnectivity) {
                ConnectivityMonitor.getInstance(this).register(this);
            }
            // preferences is set only on this path, so code reading it depends on the account
            // check having passed.
            this.preferences = getSharedPreferences("data", MODE_PRIVATE);
            ZZTApplication.instance = (ZZTApplication) getApplication();
            return;
        }
        AppLog.info("ZZTong", "no account! go to Login");
        goToLogin();
    }

    public void onResumeHook() {
    }

    @Override
    protected void onDestroy() {
        AppLog.info(this.tag, "onDestroy");
        super.onDestroy();
        // Listener removal mirrors onCreate under the same usesSwiper and monitorConnectivity
        // checks.
        if (usesSwiper()) {
            SwiperManager.getInstance().removeListener(this);
        }
        if (ZZTConfig.features.monitorConnectivity) {
            ConnectivityMonitor.getInstance(this).unregister(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        AppLog.info("onNewIntent", getClass().getSimpleName());
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        AppLog.info(this.tag, getClass().getSimpleName() + " onStart");
        super.onStart();
        if (usesSwiper()) {
            registerHeadsetReceiver();
        }
    }

    @Override
    protected void onStop() {
        AppLog.info(this.tag, getClass().getSimpleName() + " onStop");
        ZZTApplication.getInstance().putActivityState(this, false);
        // When hasFlaggedActivity returns false, isActive is set so the next onResume re-verifies
        // the version.
        boolean allStop = ZZTApplication.getInstance().hasFlaggedActivity();
        AppLog.debug("All Activity Status", "onStop()----devuser" + allStop);
        if (!allStop) {
            ZZTConfig.isActive = true;
        }
        super.onStop();
        if (usesSwiper()) {
            unregisterHeadsetReceiver();
        }
    }

    protected boolean isTitleEnabled() {
        return true;
    }

    protected boolean isTabEnabled() {
        return true;
    }

    /**
     * Clears the account and swiper info, releases application resources, opens login and finishes
     * this screen.
     */
    protected void goToLogin() {
        AccountInfo.logout();
        DeviceInfo2.setSwiperInfo("", "");
        ZZTApplication.getInstance().releaseResources();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    protected void setMacFilter(String filter) {
        // Writes the static field, so every activity sees the same name.
        this.macFilter = filter;
    }
}
