// Stands in for RongCloud IMKit 2.x (io.rong.imkit.fragment), ConversationListFragment: a plain
// androidx Fragment listing the connected user's conversations, the latest first, each row made
// and filled by the conversation provider registered for its type; a tap opens the conversation.
// It reloads when a message arrives or is sent, and when it comes back to the screen.
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment {
    private final List<UIConversation> conversations = new ArrayList<UIConversation>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public UIConversation getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UIConversation item = getItem(position);
            IContainerItemProvider.ConversationProvider<UIConversation> provider =
                    RongContext.getInstance().getConversationTemplate(item.getConversationType().getName());
            View view = convertView != null && convertView.getTag(io.rong.imkit.R.id.rc_list) == provider.getClass()
                    ? convertView : provider.newView(parent.getContext(), parent);
            view.setTag(io.rong.imkit.R.id.rc_list, provider.getClass());
            provider.bindView(view, position, item);
            return view;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        list.setId(io.rong.imkit.R.id.rc_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIConversation item = conversations.get(position);
                RongIM.getInstance().startConversation(view.getContext(), item.getConversationType(),
                        item.getConversationTargetId(), item.getUIConversationTitle());
            }
        });
        RongContext.getInstance().getEventBus().register(this);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    @Override
    public void onDestroyView() {
        RongContext.getInstance().getEventBus().unregister(this);
        super.onDestroyView();
    }

    private void reload() {
        conversations.clear();
        for (Conversation conversation : RongIMClient.getInstance().getConversationList()) {
            conversations.add(UIConversation.obtain(conversation));
        }
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        reload();
    }

    public void onEventMainThread(Message message) {
        reload();
    }

    public void onEventMainThread(UserInfo userInfo) {
        reload();
    }
}
