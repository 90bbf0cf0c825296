/*
 * Binds career entries into rows that act as a single-choice list. Each row shows the entry's
 * name, or its title when the name is null, and gets one text color if its adapter position equals
 * selectedPosition and another color otherwise. Tapping a row stores that row's position and
 * redraws every row through notifyDataSetChanged, so the previous choice loses its color.
 */
package app.ui.adapter3;

import android.view.View;
import android.widget.TextView;

import com.garbenor.secret.R;
import com.garbenor.secret.bean.CareerBean;

import androidx.core.content.ContextCompat;

import app.base.BaseItemAdapter;
import app.base.ItemViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class CareerAdapter extends BaseItemAdapter<CareerBean.DataBean> {

    public final void setSelectedPosition(int i) {
        this.selectedPosition = i;
    }

    public final int getSelectedPosition() {
        return this.selectedPosition;
    }

    /**
     * An int field starts at 0, so the first row shows as selected until another row is tapped.
     */
    public int selectedPosition;

    @Override
    public  int getLayoutResId(int i){
        return R.layout.item_string;
    }

    @Override
    public void onBindItem(ItemViewHolder holder, View view, CareerBean.DataBean dataBean) {
        if (holder != null) {
            TextView textView = holder.itemView.findViewById(R.id.tv_name);
            Intrinsics.checkExpressionValueIsNotNull(textView, "holder.itemView.tv_name");
            if (dataBean == null) {
                Intrinsics.throwNpe();
            }
            String name = dataBean.getName();
            // A null name falls back to the title; if both are null, setText(null) leaves the row
            // empty.
            if (name == null) {
                name = dataBean.title;
            }

            textView.setText(name);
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
                    // A full redraw is needed because the row that was selected before must also
                    // be rebound to lose its color.
                    notifyDataSetChanged();
                }
            });
        }
    }

}
