/*
 * Edits connection and chat-option settings kept in the "jx_setting" preferences. onCreate binds
 * the fields, hides the suborg checkbox if the caller asks, and has init fill every field from
 * stored values. When nothing is stored, protocol, host and port come from the live JXImManager
 * server address. onPause writes every field back in one synchronous commit, and both onCreate and
 * onPause set RESULT_OK.
 */
package com.quavenia.ui.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.quavenia.im.chat.manager.JXImManager;
import com.quavenia.ui.R;

public class JXSettingActivity extends Activity implements View.OnClickListener {
	public static final String CONFIG_NAME = "jx_setting";
	public static final int JX_CONFIG_REQUEST_CODE = 10086;
	public SharedPreferences sharedPreferences;
	public EditText edtProtocol;
	public EditText edtHost;
	public EditText edtPort;
	public EditText edtCid;
	public EditText edtName;
	/**
	 * Counts taps on the transfer checkbox. It starts at 0 for each new instance and is never
	 * reset, so the self-order field stays visible once shown.
	 */
	public int openOther = 0;
	public EditText editSelfOrder;

	public CheckBox cbTransfer;
	public CheckBox cbEndsession;
	public CheckBox cbMessagebox;
	public CheckBox cbCommonQuestion;
	public CheckBox cbSendImg2robot;
	public CheckBox cbSendVoice2robot;
	public CheckBox cbRerequestAfterChangeChannelNo;
	public CheckBox cbSuborg;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jx_activity_jxsetting);
		edtProtocol = (EditText) findViewById(R.id.edt_prot);
		edtHost = (EditText) findViewById(R.id.edt_host);
		edtPort = (EditText) findViewById(R.id.edt_port);
		edtCid = (EditText) findViewById(R.id.edt_cid);
		edtName = (EditText) findViewById(R.id.edt_name);
		editSelfOrder = (EditText) findViewById(R.id.edt_self_order);
		cbTransfer = (CheckBox) findViewById(R.id.cb_transfer);
		// Only the transfer checkbox has a click handler; the other checkboxes are simply read in
		// onPause.
		cbTransfer.setOnClickListener(this);
		cbEndsession = (CheckBox) findViewById(R.id.cb_endsession);
		cbMessagebox = (CheckBox) findViewById(R.id.cb_messagebox);
		cbCommonQuestion = (CheckBox) findViewById(R.id.cb_common_question);
		cbSendImg2robot  = (CheckBox) findViewById(R.id.cb_send_img_to_robot);
		cbSendVoice2robot  = (CheckBox) findViewById(R.id.cb_send_voice_to_robot);
		cbRerequestAfterChangeChannelNo = (CheckBox) findViewById(R.id.cb_re_request_after_change_channel_no);
		cbSuborg = (CheckBox) findViewById(R.id.cb_suborg);
		// Defaults to true, so only an explicit false hides the checkbox. Its stored value is
		// still loaded and saved while it is hidden.
		boolean suborg = getIntent().getBooleanExtra("suborg", true);
		if(!suborg){
			cbSuborg.setVisibility(View.GONE);
		}
		// Needs the views bound above.
		init();
		// Set up front so the result is already in place when finish() sends it.
		setResult(RESULT_OK);
	}

	/**
	 * A stored empty string counts as unset: with no stored host, the ip from the current server
	 * address is shown, while any saved host takes priority. The port is turned into text with
	 * String.valueOf. Checkbox defaults are true for transfer, end-session and message box, and
	 * false for the rest.
	 */
	public void init() {
		sharedPreferences = getSharedPreferences(CONFIG_NAME, MODE_PRIVATE);
		String prot = "";
		String host = "";
		String port = "";
		if(TextUtils.isEmpty(sharedPreferences.getString("protocol", ""))){
			prot = JXImManager.Config.getInstance().getServerAddress().protocol;
		}else{
			prot = sharedPreferences.getString("protocol", "");
		}
		if(TextUtils.isEmpty(sharedPreferences.getString("host", ""))){
			host = JXImManager.Config.getInstance().getServerAddress().ip;
		}else{
			host = sharedPreferences.getString("host", "");
		}
		if(TextUtils.isEmpty(sharedPreferences.getString("port", ""))){
			port = String.valueOf(JXImManager.Config.getInstance().getServerAddress().port);
		}else{
			port = sharedPreferences.getString("port", "");
		}
		edtProtocol.setText(prot);
		edtHost.setText(host);
		edtPort.setText(port);
		String cid = sharedPreferences.getString("cid", "");
		String name = sharedPreferences.getString("name", "");
		edtCid.setText(cid);
		edtName.setText(name);
		boolean robotTransfer = sharedPreferences.getBoolean("showRobotTransfer", true);
		cbTransfer.setChecked(robotTransfer);
		boolean endsession = sharedPreferences.getBoolean("showEndSession", true);
		cbEndsession.setChecked(endsession);
		boolean messagebox = sharedPreferences.getBoolean("messageBox", true);
		cbMessagebox.setChecked(messagebox);
		boolean commonQuestion = sharedPreferences.getBoolean("useCommonQuestion", false);
		cbCommonQuestion.setChecked(commonQuestion);
		boolean sendImg2Robot = sharedPreferences.getBoolean("sendImgToRobot", false);
		cbSendImg2robot.setChecked(sendImg2Robot);
		boolean sendVoice2Robot = sharedPreferences.getBoolean("sendVoiceToRobot", false);
		cbSendVoice2robot.setChecked(sendVoice2Robot);
		boolean reRequest = sharedPreferences.getBoolean("reRequest", false);
		cbRerequestAfterChangeChannelNo.setChecked(reRequest);
		boolean suborg = sharedPreferences.getBoolean("suborg", false);
		cbSuborg.setChecked(suborg);
		String selfOrderUri = sharedPreferences.getString("selfOrderUri", "");
		editSelfOrder.setText(selfOrderUri);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Saves every field exactly as typed, with no checks. Clearing the port saves "", which
		// init reads as unset, so the next visit shows the configured port again. commit writes
		// synchronously before pausing continues.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		String prot = edtProtocol.getText().toString();
		String host = edtHost.getText().toString();
		String port = edtPort.getText().toString();
		editor.putString("protocol", prot);
		editor.putString("host", host);
		editor.putString("port", port);
		String cid = edtCid.getText().toString();
		String name = edtName.getText().toString();
		editor.putString("cid", cid);
		editor.putString("name", name);
		editor.putString("selfOrderUri", editSelfOrder.getText().toString());
		editor.putBoolean("showRobotTransfer", cbTransfer.isChecked());
		editor.putBoolean("showEndSession", cbEndsession.isChecked());
		editor.putBoolean("messageBox", cbMessagebox.isChecked());
		editor.putBoolean("useCommonQuestion", cbCommonQuestion.isChecked());
		editor.putBoolean("sendImgToRobot", cbSendImg2robot.isChecked());
		editor.putBoolean("sendVoiceToRobot", cbSendVoice2robot.isChecked());
		editor.putBoolean("reRequest", cbRerequestAfterChangeChannelNo.isChecked());
		editor.putBoolean("suborg", cbSuborg.isChecked());
		editor.commit();
		setResult(RESULT_OK);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.cb_transfer){
			// more than five taps on the transfer checkbox reveal the self-order field
			openOther++;
			// Taps one to five only raise the count; the sixth makes it 6 and shows the field.
			// Each tap also toggles the checkbox.
			if(openOther > 5){
				editSelfOrder.setVisibility(View.VISIBLE);
			}
		}
	}
}
