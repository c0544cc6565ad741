/*
 * Applies the server settings entered on the Welcome screen: each of the six fields falls back to
 * its hint text when left empty, the values go into session and config globals, the server
 * connection is initialised, and then the version check runs.
 */
package com.midario.ui;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.midario.framework.AppLog;
import com.midario.framework.SessionParams;
import com.midario.zztong.hp.config.ZZTConfig;

class ServerSettingClickListener implements DialogInterface.OnClickListener {
    final Welcome welcome;
    final EditText hostEdit;
    final EditText portEdit;
    final EditText tagEdit;
    final EditText keyEdit;
    final EditText versionEdit;
    final EditText serverTagEdit;

    ServerSettingClickListener(final Welcome welcome,
            EditText hostEdit,
            EditText portEdit,
            EditText tagEdit,
            EditText keyEdit,
            EditText versionEdit,
            EditText serverTagEdit) {
        this.welcome = welcome;
        this.hostEdit = hostEdit;
        this.portEdit = portEdit;
        this.tagEdit = tagEdit;
        this.keyEdit = keyEdit;
        this.versionEdit = versionEdit;
        this.serverTagEdit = serverTagEdit;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Every field follows the same rule, typed text if non-empty and otherwise the hint, e.g.
        // a blank port field whose hint is "8080" yields "8080".
        String host = hostEdit.getText().toString();
        host = TextUtils.isEmpty(host) ? hostEdit.getHint().toString() : host;
        String port = portEdit.getText().toString();
        port = TextUtils.isEmpty(port) ? portEdit.getHint().toString() : port;
        String tag = tagEdit.getText().toString();
        tag = TextUtils.isEmpty(tag) ? tagEdit.getHint().toString() : tag;
        String key = keyEdit.getText().toString();
        key = TextUtils.isEmpty(key) ? keyEdit.getHint().toString() : key;
        String version = versionEdit.getText().toString();
        version = TextUtils.isEmpty(version) ? versionEdit.getHint().toString() : version;
        String serverTag = serverTagEdit.getText().toString();
        serverTag = TextUtils.isEmpty(serverTag) ? serverTagEdit.getHint().toString() : serverTag;
        // version and the client channel are set before initServer runs. tag is assigned only after it.
        SessionParams.version = version;
        AppLog.d("welcome", "ClientEngine.VERSION" + SessionParams.version);
        ZZTConfig.clientChannel = serverTag;
        SessionParams.getInstance().initServer(welcome.getApplicationContext(), ZZTConfig.profile.channel,
                "http://" + host.trim() + ":" + port.trim()
                        + "/hpaySft/", key);
        ZZTConfig.tag = tag;
        // verifyVersion is called only after every assignment above, including the tag, has been
        // made.
        welcome.verifyVersion(welcome);
    }
}
