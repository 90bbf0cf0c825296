/*
 * Lists the user's customer-service conversations and opens the chat setup screen for the one
 * tapped. onCreate builds the view and subscribes to message events. It then opens the per-user
 * conversation store from credentials saved in the "mcs_config" preferences, and filters and binds
 * the conversations. The conversations field is the same list the adapter shows, so each refresh
 * rewrites its contents in place on the UI thread. Refreshes come from returning from the chat
 * screen, from JXUiHelper's conversation callback and from new-message events.
 */
package com.quavenia.ui.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavenia.im.callback.JXEventListner;
import com.quavenia.im.chat.common.entity.JXTraderConfig;
import com.quavenia.im.chat.common.message.JXConversation;
import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.chat.common.message.JXMessageAttribute;
import com.quavenia.im.chat.manager.JXConfigManager;
import com.quavenia.im.chat.manager.JXEventNotifier;
import com.quavenia.im.chat.manager.JXImManager;
import com.quavenia.im.util.JIDUtil;
import com.quavenia.im.util.log.JXLog;
import org.jivesoftware.smack.util.MD5;
import org.jivesoftware.smack.util.stringencoder.Base64;
import com.quavenia.ui.JXAccountHelper;
import com.quavenia.ui.JXUiHelper;
import com.quavenia.ui.R;
import com.quavenia.ui.view.adapter.JXConversationAdatpter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class JXConversationActivity extends JXBaseActivity implements View.OnClickListener,
		JXEventListner, JXUiHelper.OnConversationListener {
	public String Tag = JXConversationActivity.class.getSimpleName();

	public ImageView mbackImg;
	public ListView mConversationLV;
	public JXConversationAdatpter mConversationAdatpter;
	public List<JXConversation> conversations;
	public ProgressBar mloadingPB;
	public SharedPreferences sharedPreferences;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must come first because loadingConversations binds to the ListView it finds.
		// initConversation must come before loading so the store is filled before it is read.
		initView();
		initConversation();
		loadingConversations();
		JXUiHelper.getInstance().setConversationListListener(this);
		// -1 means no custom title style was set, so the layout default is overridden only when a
		// value is present.
		if (JXUiHelper.getInstance().getmTitleBgColorId() != -1){
			findViewById(R.id.rl_root).setBackgroundColor(
					getResources().getColor(JXUiHelper.getInstance().getmTitleBgColorId()));
		}
		if (JXUiHelper.getInstance().getmTitleTextColorResId() != -1){
			((TextView)findViewById(R.id.tv_actionTitle)).setTextColor(
					getResources().getColor(JXUiHelper.getInstance().getmTitleTextColorResId()));
		}
		if (JXUiHelper.getInstance().getmTitleLeftImgResId() != -1){
			((ImageView)findViewById(R.id.iv_left)).setImageResource(JXUiHelper.getInstance().getmTitleLeftImgResId());
		}
	}
	
	/**
	 * Works out the store username. With a customer cid, the name comes from the Base64-decoded
	 * short token only if a short token was saved and the saved cid equals the current one.
	 * Otherwise the name is the MD5 hex of the cid, so a changed cid maps to a different store.
	 * Without a cid, a name is read only when the hasAccount flag is set.
	 */
	public void initConversation() {
		sharedPreferences = getSharedPreferences("mcs_config", MODE_PRIVATE);
		sharedPreferences.edit();
		String username = null;
		if(JXAccountHelper.getCustomerConfigCid() != null){
			JXLog.d(JXLog.Module.mcs,Tag,"initConversation","cid not null , init by cid");
			if(sharedPreferences.getBoolean(JXImManager.getInstance().getAppKey()+ "hasShortToken", false) &&
					(sharedPreferences.getString(JXImManager.getInstance().getAppKey()+ "mcs_cid", "jxtest123")).equals(JXAccountHelper.getCustomerConfigCid())){
				username = JIDUtil.getUsernameFromPrefixName(Base64.decodeToString(sharedPreferences.getString(JXImManager.getInstance().getAppKey() + "_mcs_short_token", "")));
			}else{
				username = MD5.hex(JXAccountHelper.getCustomerConfigCid());
			}
		}else{
			JXLog.d(JXLog.Module.mcs,Tag,"initConversation","cid is null , init normal");
			if (sharedPreferences.getBoolean(JXConfigManager.getInstance().getAppKey() + "hasAccount", false)) {
				username = JIDUtil.getUsernameFromPrefixName(Base64.decodeToString(sharedPreferences.getString(JXConfigManager.getInstance().getAppKey() + "_mcs_username", "")));
				JIDUtil.getUsernameFromPrefixName(Base64.decodeToString(sharedPreferences.getString(JXImManager.getInstance().getAppKey() + "_mcs_password", "")));
			}
		}
		// With no username, the store is not opened and nothing is loaded, so the list later shows
		// whatever getAllConversations already holds.
		if(!TextUtils.isEmpty(username)){
			JXImManager.McsUser.getInstance().initDbWithUsername(username);
			JXImManager.Conversation.getInstance().loadAllConversations();
		}
	}

	public void initView() {
		setContentView(R.layout.jx_activity_conversation);
		mbackImg = (ImageView)findViewById(R.id.iv_left);
		mConversationLV = (ListView)findViewById(R.id.lv_conversations);
		mloadingPB = (ProgressBar)findViewById(R.id.pb_loading);
		mbackImg.setOnClickListener(this);
		JXImManager.Message.getInstance().registerEventListener(this);
	}

	/**
	 * Keeps only CUSTOMER_SERVICE conversations and drops repeats, keeping the first of each by
	 * equals/hashCode in the original order: [A, other-type B, A, C] becomes [A, C].
	 */
	public void loadingConversations() {
		List<JXConversation> conversations = JXImManager.Conversation.getInstance().getAllConversations();
		JXLog.d(JXLog.Module.mcs,Tag,"loadingConversations","conversation = " + conversations);
		// This new list is handed to the adapter. Later refreshes must clear and refill it rather
		// than replace it, or the adapter keeps showing the old list.
		this.conversations = new ArrayList<JXConversation>();
		Object[] array1 = conversations.toArray();
		List<JXConversation> list = new ArrayList<JXConversation>();
		int length1 = array1.length;
		for(int i = 0;i<length1;i++){
			JXConversation msg = (JXConversation)array1[i];
			if(msg.getChatType() == JXMessage.ChatType.CUSTOMER_SERVICE){
				list.add(msg);
			}
		}
		Set<JXConversation> set = new LinkedHashSet<JXConversation>(list.size());
		set.addAll(list);
		list.clear();
		list.addAll(set);
		this.conversations.addAll(list);
		mConversationAdatpter = new JXConversationAdatpter(this, this.conversations);
		mConversationLV.setAdapter(mConversationAdatpter);
		mConversationLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same list the adapter draws from.
				JXConversation c = JXConversationActivity.this.conversations.get(position);
				JXTraderConfig tc = new JXTraderConfig();
				tc.setName(c.getSubject());
				tc.setPid(c.getPid());
				tc.setLogoUrl(c.getLogoUrl());
				tc.setSuborgId(c.getSuborgId());
				// The tapped conversation's trader config is stored globally before the next
				// screen is launched.
				JXImManager.Config.getInstance().setTraderConfig(tc);
				Intent intent = new Intent(JXConversationActivity.this, JXInitActivity.class);
				intent.putExtra("EXTRA_SUBORG_ID_KEY",c.getSuborgId());
				startActivityForResult(intent, 101);
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Refreshes for any request code and any result, including a cancelled return with null
		// data.
		refreshConversationList();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.iv_left){
			finish();
		}
	}

	@Override
	public void onConversationChanged() {
		refreshConversationList();
	}

	@Override
	public void onEvent(JXEventNotifier notifier) {
		switch (notifier.getEvent()) {
		case MESSAGE_NEW:
			JXMessage msg = (JXMessage)notifier.getData();
			String type = JXMessageAttribute.TYPE.value();
			String attrType = (String) msg.getAttributes().get(type);
			// When end-message notification is off and the attribute type is one of the four
			// listed codes, or the message is an evaluation, the refresh runs 100 ms later. Any
			// other new message refreshes at once, including one with no type attribute.
			if(!JXUiHelper.getInstance().isNotifyEndMsg() && !TextUtils.isEmpty(attrType) && (attrType.equals("K") || attrType.equals("E") || attrType.equals("ACFA") ||attrType.equals("ACFV") || msg.getType() == JXMessage.Type.EVALUATION)){
				mConversationLV.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						refreshConversationList();
					}
				}, 100);
			}else{
				refreshConversationList();
			}
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Set here and cleared in onStop, not onPause, so the flag stays true while the page is
		// paused but not yet stopped.
		JXUiHelper.getInstance().setConversationPage(true);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		JXUiHelper.getInstance().setConversationPage(false);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		JXImManager.Message.getInstance().removeEventListener(this);
	}

	/**
	 * Repeats the filter and de-duplication of loadingConversations, then refills the adapter's
	 * list. Posting to the UI thread lets event callbacks from other threads call it. It needs
	 * loadingConversations to have run first, since it uses the adapter and list created there.
	 */
	public void refreshConversationList() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				List<JXConversation> conversations = JXImManager.Conversation.getInstance().getAllConversations();
				Object[] array1 = conversations.toArray();
				List<JXConversation> list = new ArrayList<JXConversation>();
				int length1 = array1.length;
				for(int i = 0;i<length1;i++){
					JXConversation msg = (JXConversation)array1[i];
					if(msg.getChatType() == JXMessage.ChatType.CUSTOMER_SERVICE){
						list.add(msg);
					}
				}
				Set<JXConversation> set = new LinkedHashSet<JXConversation>(list.size());
				set.addAll(list);
				list.clear();
				list.addAll(set);
				JXConversationActivity.this.conversations.clear();
				JXConversationActivity.this.conversations.addAll(list);
				mConversationAdatpter.notifyDataSetChanged();
			}
		});
	}
}
