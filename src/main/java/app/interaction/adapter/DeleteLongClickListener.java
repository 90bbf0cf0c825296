/*
 * Handles a long press on an interaction row by asking for confirmation before it deletes.
 * onLongClick captures the row's item and shows an OK/Cancel dialog, storing it on the adapter so
 * either button can close it. On OK it calls adapter.deleteAt with the item and its current
 * position.
 */
package app.interaction.adapter;

import android.app.Dialog;
import android.view.View;

import com.garbenor.secret.R;
import com.garbenor.secret.bean.InteractionBean;

import app.base.ItemViewHolder;
import app.dialog.DialogHelper;

public final class DeleteLongClickListener implements View.OnLongClickListener {
    public final ItemViewHolder holder;
    public final InteractionAdapter adapter;

    public DeleteLongClickListener(ItemViewHolder holder, InteractionAdapter adapter, InteractionBean.DataBean data) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final boolean onLongClick(View p0) {
        int start = holder.getAdapterPosition();
        // With no bound row nothing is captured and no dialog opens.
        if (start < 0) {
            return false;
        }
        // The item itself is kept, not the position, because rows may shift while the dialog is
        // open.
        final Object item = adapter.getItems().get(start);
        adapter.setDialog(
                DialogHelper.INSTANCE.showOkCancelDialog(adapter.context,
                        adapter.context.getString(R.string.yes_or_no_delete_act),
                        adapter.context.getString(R.string.callkit_voip_ok),
                        adapter.context.getString(R.string.cancel),
                        v -> {
                            // The item chosen at the long press is looked up again when confirmed, so a row
                            // that moved is found at its current position and a removed row is skipped.
                            int position = adapter.getItems().indexOf(item);
                            if (position >= 0) {
                                adapter.deleteAt(adapter.getItems().get(position), position);
                            }
                            // The dialog is read back from the adapter because setDialog only
                            // stores it after showOkCancelDialog returns.
                            Dialog dialog = adapter.getDialog();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        },
                        v -> {
                            // Cancel only closes the dialog and leaves the list untouched.
                            Dialog dialog = adapter.getDialog();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        },
                        false));
        // Returning false reports the long press as not consumed.
        return false;
    }
}
