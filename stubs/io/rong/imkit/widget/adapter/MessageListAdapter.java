// Stands in for RongCloud IMKit 2.x (io.rong.imkit.widget.adapter), MessageListAdapter: the
// conversation's message list, a plain BaseAdapter. Each item (layout rc_item_message) shows the
// sender's side (rc_left for received messages, rc_right for sent ones) and the content drawn by
// the message provider registered for the content's type; rc_read_receipt starts hidden.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {
    private final Context context;
    private final List<UIMessage> messages = new ArrayList<UIMessage>();

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    public void setMessages(List<Message> list) {
        messages.clear();
        for (Message message : list) {
            messages.add(UIMessage.obtain(message));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return messages.get(position).getMessage().getMessageId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.rc_item_message, parent, false);
        bindView(view, position, getItem(position));
        return view;
    }

    public void bindView(View v, int position, UIMessage data) {
        boolean sent = data.getMessageDirection() == Message.MessageDirection.SEND;
        v.findViewById(R.id.rc_left).setVisibility(sent ? View.GONE : View.VISIBLE);
        v.findViewById(R.id.rc_right).setVisibility(sent ? View.VISIBLE : View.GONE);
        v.findViewById(R.id.rc_read_receipt).setVisibility(View.GONE);

        FrameLayout container = v.findViewById(R.id.rc_content);
        MessageContent content = data.getContent();
        IContainerItemProvider.MessageProvider<MessageContent> provider =
                content == null ? null : RongContext.getInstance().getMessageTemplate(content.getClass());
        View contentView = container.getChildCount() > 0 ? container.getChildAt(0) : null;
        if (contentView == null || contentView.getTag(R.id.rc_content) != (provider == null ? null : provider.getClass())) {
            container.removeAllViews();
            contentView = provider != null ? provider.newView(context, container) : new TextView(context);
            contentView.setTag(R.id.rc_content, provider == null ? null : provider.getClass());
            container.addView(contentView);
        }
        if (provider != null) {
            provider.bindView(contentView, position, content, data);
        } else {
            String name = data.getMessage().getObjectName();
            ((TextView) contentView).setText(name == null ? "" : "[" + name + "]");
        }
    }
}
