/*
 * Builds the rows of a conversation list: avatar, subject, unread badge, a preview of the last
 * message and a relative timestamp. Each row's views are cached in a ConversationItemHolder stored
 * as the view tag. The preview depends on the message type. Text bodies pass through delHTMLTag,
 * which strips markup and all whitespace, before emoji spans are applied by JXSmileUtils.
 */
package com.quavenia.ui.view.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavenia.im.chat.common.message.JXConversation;
import com.quavenia.ui.R;
import com.quavenia.ui.utils.JXCommonUtils;
import com.quavenia.ui.utils.JXSmileUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JXConversationAdatpter extends JXBasicAdapter<JXConversation, ListView>{

	public Context context;
	public LayoutInflater layoutInflater;
	public static final String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>"; // 定义script的正则表达式
	public static final String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义style的正则表达式
	public static final String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式
	/**
	 * The \\s* alternative matches any run of whitespace, which already includes tab, CR and LF.
	 */
	public static final String regEx_space = "\\s*|\t|\r|\n";// 定义空格回车换行符
	/**
	 * Matches a whole w element with its content, including namespaced closing tags such as
	 * </w:p>.
	 */
	public static final String regEx_w = "<w[^>]*?>[\\s\\S]*?<\\/w[^>]*?>";
	
	/**
	 * Elements whose content should vanish (w, script, style) are removed before the general tag
	 * pattern runs; otherwise only their tags would go and their inner text would remain. After
	 * that, all whitespace is removed. For example, "<p>Hi <b>there</b></p>" becomes "Hithere".
	 * The patterns are compiled anew on every call.
	 */
	public static String delHTMLTag(String htmlStr) {
		Pattern p_w = Pattern.compile(regEx_w, Pattern.CASE_INSENSITIVE);
		Matcher m_w = p_w.matcher(htmlStr);
		htmlStr = m_w.replaceAll(""); // 过滤w标签
		
		Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
		Matcher m_script = p_script.matcher(htmlStr);
		htmlStr = m_script.replaceAll(""); // 过滤script标签

		Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
		Matcher m_style = p_style.matcher(htmlStr);
		htmlStr = m_style.replaceAll(""); // 过滤style标签

		Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
		Matcher m_html = p_html.matcher(htmlStr);
		htmlStr = m_html.replaceAll(""); // 过滤html标签

		Pattern p_space = Pattern.compile(regEx_space, Pattern.CASE_INSENSITIVE);
		Matcher m_space = p_space.matcher(htmlStr);
		htmlStr = m_space.replaceAll(""); // 过滤空格回车标签
		htmlStr = htmlStr.replaceAll(" ", "");
		htmlStr = htmlStr.trim();
		return htmlStr;
	}
	
	public JXConversationAdatpter(Context context, List<JXConversation> list) {
		super(context, list);
		this.layoutInflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConversationItemHolder holder;
		// A holder is created only when a new row is inflated; recycled rows get theirs back from
		// the tag.
		if (convertView == null) {
			holder = new ConversationItemHolder();
			convertView = layoutInflater.inflate(R.layout.jx_conversation_item, parent,
					false);
			holder.headImage = (ImageView) convertView.findViewById(R.id.iv_headimg);
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
			holder.lastMessageText = (TextView) convertView
					.findViewById(R.id.tv_lastmessage);
			holder.timestampText = (TextView) convertView.findViewById(R.id.tv_timestamp);
			holder.unreadCountText = (TextView) convertView
					.findViewById(R.id.tv_unreadcount);
			holder.unreadMessageIcon = (ImageView) convertView
					.findViewById(R.id.iv_unreadmsg);
			convertView.setTag(holder);
		} else {
			holder = (ConversationItemHolder) convertView.getTag();
		}
		JXConversation conversation = list.get(position);
		
		// 设置未读消息数
		int unreadCount = conversation.getUnreadCount();
		// Both badge views are reset to INVISIBLE first so a recycled row never shows an old
		// count. They become visible only when the count is above 0.
		holder.unreadMessageIcon.setVisibility(View.INVISIBLE);
		holder.unreadCountText.setVisibility(View.INVISIBLE);
		if (unreadCount > 0) {
			holder.unreadMessageIcon.setVisibility(View.VISIBLE);
			holder.unreadCountText.setVisibility(View.VISIBLE);
			holder.unreadCountText.setText(unreadCount + "");
		}
		// An empty logo URL sets the default drawable directly. Otherwise Glide loads the URL,
		// using the same drawable as its placeholder, which also replaces any stale image left on
		// a recycled row.
		if (TextUtils.isEmpty(conversation.getLogoUrl())) {
			holder.headImage.setImageResource(R.drawable.jx_ic_chat_default_contact);
		} else {
			Glide.with(context).load(conversation.getLogoUrl()).apply(new RequestOptions()
					.placeholder(R.drawable.jx_ic_chat_default_contact)).into(holder.headImage);
		}

		holder.titleText.setText(conversation.getSubject());
		// A null type, or a type not listed here, gives an empty preview. Media and rich types
		// show a fixed localized label, TEXT shows the cleaned body, and NOTIFICATION shows the
		// raw body.
		if(conversation.getMessageType()!=null){
			switch (conversation.getMessageType()) {
				case FILE:
					holder.lastMessageText.setText(context.getString(R.string.jx_file_message));
					break;
				case IMAGE:
					holder.lastMessageText.setText(context.getResources().getString(R.string.jx_image_message));
					break;
				case LOCATION:
					holder.lastMessageText.setText(context.getString(R.string.jx_location_message));
					break;
				case VIDEO:
					holder.lastMessageText.setText(context.getResources().getString(R.string.jx_video_message));
					break;
				case VOICE:
					holder.lastMessageText.setText(context.getResources().getString(R.string.jx_voice_message));
					break;
				case TEXT:
					String body = conversation.getBody();
					// Tags are stripped before emoji parsing, so only plain text reaches
					// getSmiledText.
					body = delHTMLTag(body);
					Spannable smiledText = JXSmileUtils.getSmiledText(context, body);
					holder.lastMessageText.setText(smiledText, TextView.BufferType.SPANNABLE);
					break;
				case RICHTEXT:
					holder.lastMessageText.setText(context.getResources().getString(R.string.jx_rich_message));
					break;
				case NOTIFICATION:
					holder.lastMessageText.setText(conversation.getBody());
					break;
				default:
					holder.lastMessageText.setText("");
					break;
			}
		} else {
			holder.lastMessageText.setText("");
		}
		// The displayed time is relative to now, computed from the conversation date by
		// JXCommonUtils.
		String date = JXCommonUtils.readableTimeDifferenceFull(context, conversation.getDate());
		holder.timestampText.setText(date);
		return convertView;
	}

	/**
	 * Caches the six child views of one row so getView avoids repeated findViewById calls.
	 */
	public static class ConversationItemHolder {
		public ImageView headImage;
		public TextView titleText;
		public TextView lastMessageText;
		public TextView timestampText;
		public ImageView unreadMessageIcon;
		public TextView unreadCountText;
	}
	
}
