/*
 * Customizes the RongCloud conversation screen. After the view is created, it empties the input
 * extension's plugin list and installs the album, camera, location and gift plugins. It also
 * supplies its own message list adapter. The hosting activity's title follows the chat partner's
 * name: it is set from cached user info at creation and again whenever a user-info event for the
 * target arrives. The extension found in onViewCreated is used again when the panel collapses, to
 * hide the album list.
 */
package app.ui.msg;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.garbenor.secret.rong.adapter.MaskMessageListAdapter;
import com.garbenor.secret.rong.plugin.AlbumPlugin;
import com.garbenor.secret.rong.plugin.CameraPlugin;
import com.garbenor.secret.rong.plugin.GiftPlugin;
import com.garbenor.secret.rong.plugin.MyLocationPlugin;

import app.base.BaseActivity3;

import io.rong.callkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.UserInfo;

import java.util.Iterator;

public class ChatFragment extends ConversationFragment {
    public RongExtension extension;

    @Override
    public void onEventMainThread(UserInfo info) {
        super.onEventMainThread(info);
        // Events for other users are ignored, so the title tracks only the conversation target.
        if (info != null && info.getUserId() != null && info.getUserId().equals(getTargetId())) {
            ((BaseActivity3) getActivity()).setTitle(info.getName());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        extension = (RongExtension) findViewById(view, R.id.rc_extension);
        if (extension != null) {
            // Removing through the iterator empties the collection in place; calling remove inside
            // a for-each loop would throw ConcurrentModificationException.
            Iterator<IPluginModule> iterator = extension.getPluginModules().iterator();
            while (iterator.hasNext()) {
                iterator.next();
                iterator.remove();
            }
            // 添加自己的插件
            extension.addPlugin(new AlbumPlugin());
            extension.addPlugin(new CameraPlugin(getTargetId()));
            extension.addPlugin(new MyLocationPlugin());
            extension.addPlugin(new GiftPlugin());

        }
        // Null when the target's info is not cached yet, and in that case the title is not set
        // here.
        UserInfo userInfo = (UserInfo) RongUserInfoManager.getInstance().getUserInfo(getTargetId());
        if (userInfo != null) {
            ((BaseActivity3) getActivity()).setTitle(userInfo.getName());
        }
    }

    @Override
    public void onExtensionExpanded(int i) {
        super.onExtensionExpanded(i);
    }

    // Hides the album list when the extension panel closes
    @Override
    public void onExtensionCollapsed() {
        super.onExtensionCollapsed();
        View layoutView = extension.findViewById(R.id.rc_albumlist);
        if (layoutView != null) {
            layoutView.setVisibility(View.GONE);
        }
    }

    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        return new MaskMessageListAdapter(context);
    }
}
