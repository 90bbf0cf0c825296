// Stands in for RongCloud IMKit 2.x (io.rong.imkit.widget.provider), PrivateConversationProvider:
// the conversation-list row of a private conversation (layout rc_item_base_conversation): title,
// time and the latest message's summary.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.utils.RongDateUtils;
import io.rong.imlib.model.UserInfo;

@ConversationProviderTag(conversationType = "private", portraitPosition = 1)
public class PrivateConversationProvider implements IContainerItemProvider.ConversationProvider<UIConversation> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.rc_item_base_conversation, group, false);
    }

    @Override
    public void bindView(View view, int position, UIConversation data) {
        ((TextView) view.findViewById(R.id.rc_conversation_title)).setText(data.getUIConversationTitle());
        ((TextView) view.findViewById(R.id.rc_conversation_time))
                .setText(RongDateUtils.getConversationListFormatDate(data.getUIConversationTime(), view.getContext()));
        ((TextView) view.findViewById(R.id.rc_conversation_content)).setText(data.getConversationContent());
    }

    @Override
    public Spannable getSummary(UIConversation data) {
        return data.getConversationContent();
    }

    @Override
    public String getTitle(String targetId) {
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
        return userInfo == null ? targetId : userInfo.getName();
    }

    @Override
    public Uri getPortraitUri(String targetId) {
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
        return userInfo == null ? null : userInfo.getPortraitUri();
    }
}
