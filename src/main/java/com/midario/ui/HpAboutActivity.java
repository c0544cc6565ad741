/*
 * Shows the app name, the local version and a version-update row, and compares a server version
 * with the local one to decide whether that row offers an update. Each onResume calls
 * verifyVersion. handleResponseError reads version, description, update URL and forced flag from
 * the SessionParams singleton, fills the update tip, and enables the row only for a newer server
 * version. A click on the enabled row opens an optional or a forced update dialog depending on
 * forcedUpdate, and the instruction row opens VersionInstruction.
 */
package com.midario.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midario.framework.AppLog;
import com.midario.framework.SessionParams;

import java.util.Hashtable;

public class HpAboutActivity extends ZZTong {

   private TextView appNameView; //app名字
   private TextView titleView;
   private TextView versionView;//现在的版本号
   private TextView updateTipView; //检查版本更新
   private LinearLayout updateLayout; //更新
   private LinearLayout instructionLayout; //版本说明
   private ImageView   arrowView; //箭头
   private String version ;//版本号
   private String description; //描述
   private String updateUrl;//升级地址
   /**
    * Only "0" means optional. Any other value, null included, leads to the forced dialog in
    * onClick.
    */
   private String forcedUpdate;//是否强制更新
   
   /**
    * Two-button dialog: the first button opens updateUrl through UrlDialogClickListener, and the
    * second dismisses the dialog.
    */
   protected void showUpdateDialog(ZZTong activity, String title,
			String msg, String updateUrl) {
		DialogInterface.OnClickListener buttons[] = new DialogInterface.OnClickListener[2];
		buttons[0] = new UrlDialogClickListener(this, activity, updateUrl);
		buttons[1] = new DismissDialogClickListener(this);	
		showAlertDialog(activity, title, msg, false, 
						getResources().getString(StringRes.immediately_update), 
						buttons[0], 
						getResources().getString(StringRes.not_update), 
						buttons[1], 
						null, 
						null);
	}
   
	@Override
	public boolean handleResponseError(String action,Hashtable<String, Object> requestParams,boolean isProcessing, 
			final DialogInterface.OnClickListener onDialogClickListener){
	   // The caller's listener is replaced by ExitAppClickListener for the superclass call, and
	   // the superclass result is ignored.
	   super.handleResponseError(action, requestParams, isProcessing, new ExitAppClickListener(HpAboutActivity.this));
	   
	   this.version = (String)SessionParams.getInstance().get("version");//版本号
	   this.description = (String)SessionParams.getInstance().get("description");//描述
	   this.updateUrl = (String)SessionParams.getInstance().get("updateurl");//升级地址
	   this.forcedUpdate = (String)SessionParams.getInstance().get("forcedUpdate");//是否强制更新
	   
	   /*
	    * 后台返回来的描述是用&连接的，需要换成换行
	    */

	   description = description == null ? "" : description.replace("&", "\n");

	   AppLog.log("HpAboutActivity", "version:" + version + "url:" + updateUrl + "description:" + description);
	   
	   int result = compareVersion(version, SessionParams.version);
	   AppLog.log("HpAboutActivity----------------------", "result:" +  result);
		// A positive result means the server version is newer than the local one: the "new version"
		// tip and red dot show, and the row becomes clickable. Zero or negative keeps the row
		// unclickable.
		if (result >= 0) {
			if(result == 0){
				updateTipView.setText(getResources().getString(StringRes.current_version_new));
				updateLayout.setOnClickListener(null);
			}else{
				updateTipView.setText(getResources().getString(StringRes.find_version_new));
				arrowView.setVisibility(View.VISIBLE);
				// Only this branch touches the arrow view, making it visible as a red dot.
				arrowView.setBackgroundResource(DrawableRes.smallreddot);	
				updateLayout.setOnClickListener(this);
			}
			
		} else {
			updateTipView.setText(getResources().getString(StringRes.current_version_new));
			updateLayout.setOnClickListener(null); // 不允许点击
		}
		
		// Returns false whatever the superclass returned.
		return false;
   }
	@Override
	protected boolean isTitleEnabled() {
		return false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == ViewIds.left_bar){
           super.goBack();
		}else if(id == ViewIds.ll_version_update){
			   if("0".equals(forcedUpdate)){
				   showUpdateDialog(this, this.getString(StringRes.updatetitle, version), description, updateUrl);
			   }else{
				   showForceUpdateDialog(this,this.getString(StringRes.updatetitle, version), description, updateUrl);
			   } 
		}else if(id == ViewIds.ll_Version_instruction){
			Intent intent = new Intent(this,VersionInstruction.class);
			startActivity(intent);
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(LayoutRes.hp_about);
		super.onCreate(savedInstanceState);
		titleView = (TextView)findViewById(ViewIds.title);
		appNameView = (TextView)findViewById(ViewIds.app_client_name);
		// The app name line is the app_name string followed directly by vpos_client, with no
		// separator.
		appNameView.setText(getResources().getString(StringRes.app_name)+getResources().getString(StringRes.vpos_client));
		versionView = (TextView)findViewById(ViewIds.current_version_number);
		updateTipView = (TextView)findViewById(ViewIds.tv_version_update_tip);
		// No listener is set on updateLayout here. It becomes clickable only when
		// handleResponseError finds a newer version.
		updateLayout = (LinearLayout)findViewById(ViewIds.ll_version_update);
		instructionLayout = (LinearLayout)findViewById(ViewIds.ll_Version_instruction);
		arrowView = (ImageView)findViewById(ViewIds.arrow_tip);
		instructionLayout.setOnClickListener(this);
		titleView.setText(getResources().getString(StringRes.Version_center));
		versionView.setText(getResources().getString(StringRes.current_version_number) + SessionParams.version);

	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the update row is refreshed each time, not just
		// at creation.
		verifyVersion(this);
	}

}
