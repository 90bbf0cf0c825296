/*
 * Shows each user's avatar in a row. Tapping the avatar opens that user's profile through
 * UserMainActivity's companion, passing the id, the sex and this adapter's context.
 */
package app.ui.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.garbenor.secret.R;
import com.garbenor.secret.bean.ActUserBean;
import com.garbenor.secret.ui.mine.activity.UserMainActivity;

import app.ui.image.ImageLoader;

import app.base.BaseItemAdapter;
import app.base.ItemViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class UserAdapter extends BaseItemAdapter<ActUserBean> {

    @Override
    public int getLayoutResId(int i) {
        return R.layout.item_user_simple;
    }

    @Override
    public void onBindItem(final ItemViewHolder itemViewHolder, View v, final ActUserBean user) {
        if (itemViewHolder != null) {

            // A null user passes a null URL to the image loader, and binding still completes.
            ImageLoader.loadImage(context, user != null ? user.getAvatar() : null,
                    (ImageView) itemViewHolder.itemView.findViewById(R.id.iv_head));
            ((ImageView) itemViewHolder.itemView.findViewById(R.id.iv_head)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    UserMainActivity.Companion companion = UserMainActivity.companion;
                    // The null check runs only when the avatar is tapped, so a null user binds
                    // without error and throws only when tapped.
                    if (user == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    int id = user.getId();
                    int sex = user.getSex();
                    Context context = UserAdapter.this.context;
                    Intrinsics.checkExpressionValueIsNotNull(context, "context");
                    companion.openProfile(id, sex, context);
                }
            });
        }
    }
}
