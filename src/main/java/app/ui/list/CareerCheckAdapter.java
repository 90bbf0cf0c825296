/*
 * Shows each CareerBean.DataBean name in an item_career_two row. The row whose position equals
 * selectedPosition is colored color_content_gray and every other row color_text_normal.
 */
package app.ui.list;

import android.view.View;
import android.widget.TextView;

import com.garbenor.secret.R;
import com.garbenor.secret.bean.CareerBean;

import androidx.core.content.ContextCompat;
import app.base.BaseItemAdapter;
import app.base.ItemViewHolder;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

public final class CareerCheckAdapter extends BaseItemAdapter<CareerBean.DataBean> {
    /**
     * Public, with no setter, and starts at 0, so the first row shows as selected until a caller
     * writes the field; a change appears only once rows are bound again.
     */
    public int selectedPosition;

    @Override
    public void onBindItem(@Nullable ItemViewHolder holder, @Nullable View view, CareerBean.DataBean item) {
        if(holder!=null) {

            TextView nameView = (TextView)holder.itemView.findViewById(R.id.tv_name);
            Intrinsics.checkExpressionValueIsNotNull(nameView, "holder.itemView.tv_name");
            // A null holder skips the row, but a null item throws a NullPointerException.
            if(item==null)
                Intrinsics.throwNpe();

            nameView.setText(item.getName());
            // Both branches set a color because row views are reused, so a view that last showed
            // the selected row has to be reset.
            if(holder.getPosition() == this.selectedPosition) {
                ((TextView)holder.itemView.findViewById(R.id.tv_name)).setTextColor(ContextCompat.getColor(this.context, R.color.color_content_gray));
            } else {
                ((TextView)holder.itemView.findViewById(R.id.tv_name)).setTextColor(ContextCompat.getColor(this.context, R.color.color_text_normal));
            }
        }
    }

    @Override
    public int getLayoutResId(int i) {
        return R.layout.item_career_two;
    }
}
