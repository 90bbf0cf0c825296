/*
 * Shows a list of strings as single-choice rows. Each label is read from the list given to the
 * constructor by the holder's position, not from the bound data argument. The row at
 * selectedPosition gets one text color and the others get another. Tapping a row stores its
 * position and redraws the whole list.
 */
package app.ui.adapter3;

import android.view.View;
import android.widget.TextView;

import com.garbenor.secret.R;

import androidx.core.content.ContextCompat;

import app.base.BaseItemAdapter;
import app.base.ItemViewHolder;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class StringAdapter extends BaseItemAdapter<String> {
    /**
     * Held by reference, so changes to the caller's list show up in the count and the labels on
     * the next redraw.
     */
    public final List<String> items;

    public final void setSelectedPosition(int i) {
        this.selectedPosition = i;
    }

    public final int getSelectedPosition() {
        return this.selectedPosition;
    }

    public int selectedPosition;





    public StringAdapter(List<String> strList) {
        super();
        items = strList;
        // A null list throws here, so items is never null once construction succeeds.
        Intrinsics.checkParameterIsNotNull(strList, "strList");
    }

    @Override
    public int getDataItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindItem(ItemViewHolder holder, View view, String data) {
        if (holder != null) {
            TextView textView = holder.itemView.findViewById(R.id.tv_name);
            Intrinsics.checkExpressionValueIsNotNull(textView, "holder.itemView.tv_name");
            // Indexing by holder position throws if the list has shrunk below that position since
            // the last count.
            textView.setText(this.items.get(holder.getPosition()));
            if (this.selectedPosition == holder.getPosition()) {
                textView = holder.itemView.findViewById(R.id.tv_name);
                textView.setTextColor(ContextCompat.getColor(context, R.color.color_dialog_title));
            } else {
                textView = holder.itemView.findViewById(R.id.tv_name);
                textView.setTextColor(ContextCompat.getColor(context, R.color.color_item_selected));
            }
            textView = holder.itemView.findViewById(R.id.tv_name);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    setSelectedPosition(holder.getPosition());
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_string;
    }
}
