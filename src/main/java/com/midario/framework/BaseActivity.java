/*
 * Base screen class that closes the round trip of the request helpers. A reply arrives through
 * onNetResponse, which by default runs handleResponseError to tell a transport failure, a server
 * error and a success apart, records the outcome in ResponseState and shows any error as a
 * one-button dialog. The dialog helpers all narrow down to showAlertDialog. The progress dialog is
 * held in one field, so opening a new one or handling an error first dismisses the old one.
 */
package com.midario.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.android.hpzztong.R;

import java.util.Hashtable;

/**
 * Base of every screen: reply callbacks of RequestSender/CupRequest, dialogs, progress and closing the page.
 */
public abstract class BaseActivity extends Activity {

    /** true: the reply body is cipher text (the server encrypts every reply). */
    public boolean encryptedResponse = true;
    protected boolean isMainPage;
    protected boolean isTabPage;
    protected boolean versionVerified;
    protected String defaultPage = "1";
    private ProgressDialog waitDialog;

    /** Reply of a request; data holds "respData" (byte[]) unless the transport failed. */
    public boolean onNetResponse(String action, Hashtable<String, Object> data, boolean flag) {
        // A subclass that overrides this gets the generic check only if it calls
        // handleResponseError itself, going on with the reply only when that returns false.
        return handleResponseError(action, data, flag, null);
    }

    /** Generic error check of a reply; returns true when it was an error and has been shown. */
    public boolean handleResponseError(String action, Hashtable<String, Object> data, boolean showError,
                                       DialogInterface.OnClickListener onOk) {
        // A null table or a missing "respData" counts as a network error; RequestSender.post
        // leaves "respData" out when the transport failed.
        byte[] body = data == null ? null : (byte[]) data.get("respData");
        if (body == null) {
            ResponseState.setSuccess(false);
            closeProgressDialog();
            if (showError) {
                showTip(this, getString(R.string.tip), getString(R.string.core_net_error), false, onOk);
            }
            return true;
        }
        // ResponseParser.parse decrypts first when encryptedResponse is true and returns null for
        // text it cannot read; a null table leaves code null, which counts as success.
        RecordMap table = ResponseParser.parse(body, encryptedResponse);
        Object code = table == null ? null : table.get("responseCode");
        // Success when no responseCode exists or it is zero, whether it parsed as the string "0"
        // or the Double 0.0; e.g. responseCode=12 parses as Double 12.0 and fails.
        boolean ok = code == null || "0".equals(code) || (code instanceof Double && ((Double) code).doubleValue() == 0);
        ResponseState.setSuccess(ok);
        String errMessage = table == null ? null : (String) table.get("errMessage");
        // A failed code without errMessage shows nothing and returns false, so the caller learns
        // of it only through ResponseState.isSuccess.
        if (!ok && !TextUtils.isEmpty(errMessage)) {
            closeProgressDialog();
            showTip(this, null, errMessage, false, onOk);
            return true;
        }
        return false;
    }

    public void showProgressDialog(Context ctx, String msg) {
        // Dismisses any earlier dialog first, so waitDialog never leaves an older one on screen.
        closeProgressDialog();
        // Indeterminate and not cancelable by the user, so it stays until closeProgressDialog
        // runs.
        waitDialog = ProgressDialog.show(ctx, null, msg, true, false);
    }

    public void closeProgressDialog() {
        if (waitDialog != null) {
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            // Cleared even when the dialog was already hidden, so a repeated call does nothing.
            waitDialog = null;
        }
    }

    /** One button. */
    public void showTip(Context ctx, String title, String msg, boolean cancelable, DialogInterface.OnClickListener ok) {
        showAlertDialog(ctx, title, msg, cancelable, ctx.getString(android.R.string.ok), ok, null, null, null, null);
    }

    /** OK and Cancel. */
    public void showTip(Context ctx, String title, String msg, boolean cancelable,
                         DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        showAlertDialog(ctx, title, msg, cancelable, ctx.getString(android.R.string.ok), ok,
                ctx.getString(android.R.string.cancel), cancel, null, null);
    }

    /** Up to three buttons (positive, negative, neutral); a null text leaves the button out. */
    public void showAlertDialog(Context ctx, String title, String msg, boolean cancelable,
                                String text1, DialogInterface.OnClickListener l1,
                                String text2, DialogInterface.OnClickListener l2,
                                String text3, DialogInterface.OnClickListener l3) {
        // Skipped while the activity is finishing, so replies that arrive as the page closes do
        // not open dialogs on it.
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(msg).setCancelable(cancelable);
        if (text1 != null) {
            builder.setPositiveButton(text1, l1);
        }
        if (text2 != null) {
            builder.setNegativeButton(text2, l2);
        }
        if (text3 != null) {
            builder.setNeutralButton(text3, l3);
        }
        builder.show();
    }

    /** Title and message, OK only. */
    public void showTipDialog(Context ctx, String title, String msg) {
        showTip(ctx, title, msg, true, null);
    }

    /** One button without listener. */
    public void showAlert(Context ctx, String title, String msg, boolean cancelable) {
        showTip(ctx, title, msg, cancelable, null);
    }

    public void showAlert(Context ctx, int titleRes, int msgRes) {
        showTip(ctx, ctx.getString(titleRes), ctx.getString(msgRes), true, null);
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, which counts as not
        // connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Closes this page. */
    public void goBack() {
        finish();
    }

    /** Leaves the transaction page. */
    protected void leaveTransaction() {
        goBack();
    }

    protected void openAccountPage() {
    }

    protected boolean needLogin() {
        return true;
    }
}
