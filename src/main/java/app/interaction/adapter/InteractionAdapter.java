/*
 * Binds interaction notice rows and deletes them on the server. onBindItem fills in the avatar,
 * name, message and relative time, then attaches three listeners that all read this adapter's
 * list. Taps on tv_go_to and on the avatar open detail screens, and a long press opens a confirm
 * dialog kept in the dialog field. deleteAt posts the delete request; when it succeeds, it removes
 * the item from the shared data list and refreshes the view.
 */
package app.interaction.adapter;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.secret.R;
import com.garbenor.secret.bean.InteractionBean;
import com.garbenor.secret.netUtls.Api;
import com.garbenor.secret.netUtls.HttpManager;
import com.garbenor.secret.netUtls.MyObserver;

import app.base.BaseItemAdapter;
import app.base.ItemViewHolder;
import app.store.UserStore;
import app.ui.TimeUtilsKt;
import app.ui.image.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class InteractionAdapter extends BaseItemAdapter<InteractionBean.DataBean> {
    @Override
    public void onBindItem(ItemViewHolder it, View view, InteractionBean.DataBean data) {
        // A null holder binds nothing. A null item still binds, but the name and time are null and
        // the message is empty.
        if (it != null) {
            ImageLoader.loadImage(context, data != null ? data.avatar : null,
                    (ImageView) it.itemView.findViewById(R.id.iv_head), 8);
            ((TextView) it.itemView.findViewById(R.id.tv_name)).setText(data != null ? data.nickname : null);

            // type picks the prefix: 1 is like, 2 is comment, 3 is sign. The suffix is
            // interaction_your_act when activeType is 1 and interaction_your_dyn otherwise. For
            // example, type 2 with activeType 0 gives interaction_comment followed by
            // interaction_your_dyn. Any other type, or a null one, gives empty text.
            Integer type = data != null ? data.type : null;
            String content;
            if (type != null && type.intValue() == 1) {
                content = context.getString(R.string.interaction_like) + (data != null && data.activeType == 1
                        ? context.getString(R.string.interaction_your_act) : context.getString(R.string.interaction_your_dyn));
            } else if (type != null && type.intValue() == 2) {
                content = context.getString(R.string.interaction_comment) + (data != null && data.activeType == 1
                        ? context.getString(R.string.interaction_your_act) : context.getString(R.string.interaction_your_dyn));
            } else if (type != null && type.intValue() == 3) {
                content = context.getString(R.string.interaction_sign) + (data != null && data.activeType == 1
                        ? context.getString(R.string.interaction_your_act) : context.getString(R.string.interaction_your_dyn));
            } else {
                content = "";
            }
            ((TextView) it.itemView.findViewById(R.id.tv_content)).setText(content);

            ((TextView) it.itemView.findViewById(R.id.tv_time))
                    .setText(data != null ? TimeUtilsKt.formatTimeAgo(data.addTime, 0L, 1, null) : null);
            ((TextView) it.itemView.findViewById(R.id.tv_go_to))
                    .setOnClickListener(new ActClickListener(it, this, data));

            ((ImageView) it.itemView.findViewById(R.id.iv_head))
                    .setOnClickListener(new UserClickListener(it, this, data));
            it.itemView.setOnLongClickListener(new DeleteLongClickListener(it, this, data));
        }
    }

    /**
     * Holds one confirm dialog at a time; each long press replaces the reference.
     */
    public Dialog dialog;

    public final Dialog getDialog() {
        return dialog;
    }

    public final void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_interaction;
    }


    public final void deleteAt(final InteractionBean.DataBean data, final int position) {
        // The request carries the signed-in user's id and the interaction's id.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserStore.INSTANCE.getUserInfo().getId());
        // A null item throws before any request is sent.
        if (data == null) {
            throw new NullPointerException();
        }
        map.put("interactionId", data.id);

        HttpManager.getInstance().post(Api.deleteInteraction, map,
                new MyObserver(context) {
                    @Override
                    public void success(String t) {
                        // The toast shows even if the item has already left the list.
                        showToast(InteractionAdapter.this.context.getString(R.string.interaction_delete_success));
                        // Removes the deleted item itself, so changes to the list meanwhile do not
                        // matter.
                        if (InteractionAdapter.this.data.remove(data)) {
                            // The view is refreshed only when remove, which matches by equals,
                            // actually found the item.
                            notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Returns the adapter's own data list, which the listeners index into and deleteAt changes.
     */
    public final List<InteractionBean.DataBean> getItems() {
        return data;
    }
}
