/*
 * Shows each CareerTwoBean.DataBean name in an item_career_two row, the layout CareerCheckAdapter
 * also uses. Binding skips a null holder and throws a NullPointerException on a null item.
 */
package app.ui.list;

import android.view.View;
import android.widget.TextView;

import com.garbenor.secret.R;
import com.garbenor.secret.bean.CareerTwoBean;

import androidx.core.content.ContextCompat;
import app.base.BaseItemAdapter;
import app.base.ItemViewHolder;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

public final class CareerTwoAdapter extends BaseItemAdapter<CareerTwoBean.DataBean> {
    /**
     * Compared with each row's position during binding; it starts at 0 and has no setter, so
     * callers write the field directly.
     */
    public int selectedPosition;


    @Override
    public void onBindItem(@Nullable ItemViewHolder holder, @Nullable View view, CareerTwoBean.DataBean item) {
        if(holder!=null) {

            TextView nameView = (TextView)holder.itemView.findViewById(R.id.tv_name);
            Intrinsics.checkExpressionValueIsNotNull(nameView, "holder.itemView.tv_name");
            if(item==null)
                Intrinsics.throwNpe();

            // Only getName supplies the row text; no other field of the item reaches the row.
            nameView.setText(item.getName());
            if(holder.getPosition() == this.selectedPosition) {
                ((TextView)holder.itemView.findViewById(R.id.tv_name)).setTextColor(ContextCompat.getColor(this.context, R.color.color_text_normal));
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
