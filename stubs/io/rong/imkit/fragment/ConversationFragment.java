// Stands in for RongCloud IMKit 2.x (io.rong.imkit.fragment), ConversationFragment: a plain androidx
// Fragment (layout rc_fragment_conversation) listing the messages of the conversation named by its
// activity's rong:// data through the app's MessageListAdapter, above the input bar
// (RongExtension). It follows the kit's event bus: a received or sent message of this
// conversation reloads the list (and marks it read), a user info change redraws it.
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.IExtensionClickListener;
import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ConversationInfo;
import io.rong.imkit.model.Event;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment implements IExtensionClickListener {
    private MessageListAdapter adapter;
    private RongExtension extension;
    private ConversationInfo current;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rc_fragment_conversation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = onResolveAdapter(getContext());
        ListView list = findViewById(view, R.id.rc_list);
        list.setAdapter(adapter);
        extension = findViewById(view, R.id.rc_extension);
        extension.setExtensionClickListener(this);
        extension.setFragment(this);
        RongContext.getInstance().getEventBus().register(this);
        reload();
    }

    @Override
    public void onResume() {
        super.onResume();
        current = ConversationInfo.obtain(getConversationType(), getTargetId());
        RongContext.getInstance().getCurrentConversationList().add(current);
        reload();
    }

    @Override
    public void onPause() {
        RongContext.getInstance().getCurrentConversationList().remove(current);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        RongContext.getInstance().getEventBus().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (extension != null) {
            for (IPluginModule plugin : extension.getPluginModules()) {
                plugin.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(View view, int id) {
        return (T) view.findViewById(id);
    }

    private Uri uri() {
        return getActivity() == null || getActivity().getIntent() == null ? null : getActivity().getIntent().getData();
    }

    public String getTargetId() {
        Uri uri = uri();
        return uri == null ? null : uri.getQueryParameter("targetId");
    }

    public Conversation.ConversationType getConversationType() {
        Uri uri = uri();
        return uri == null || uri.getLastPathSegment() == null ? Conversation.ConversationType.PRIVATE
                : Conversation.ConversationType.setValue(uri.getLastPathSegment());
    }

    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    private void reload() {
        String targetId = getTargetId();
        if (adapter == null || targetId == null) {
            return;
        }
        RongIMClient client = RongIMClient.getInstance();
        if (isResumed()) {
            client.clearMessagesUnreadStatus(getConversationType(), targetId);
        }
        adapter.setMessages(client.getHistoryMessages(getConversationType(), targetId));
    }

    private boolean inThisConversation(Message message) {
        return message != null && message.getConversationType() == getConversationType() && message.getTargetId() != null
                && message.getTargetId().equals(getTargetId());
    }

    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        if (inThisConversation(event.getMessage())) {
            reload();
        }
    }

    public void onEventMainThread(Message message) {
        if (inThisConversation(message)) {
            reload();
        }
    }

    public void onEventMainThread(UserInfo userInfo) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSendToggleClick(View v, String text) {
        RongIM.getInstance().sendMessage(Message.obtain(getTargetId(), getConversationType(), TextMessage.obtain(text)), null, null, null);
    }

    @Override
    public void onExtensionExpanded(int h) {
    }

    @Override
    public void onExtensionCollapsed() {
    }
}
