/*
 * Shows each SiteBean.Province name in an item_province row and puts the pos_gold icon left of the
 * text in the first row only. The row at selectedPosition is colored color_accent_text and all
 * others color_text_normal. Callers set selectedPosition through the setter, and a change takes
 * effect only when rows are bound again.
 */
package app.ui.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.garbenor.secret.R;
import com.garbenor.secret.bean.SiteBean;

import androidx.core.content.ContextCompat;
import app.base.BaseItemAdapter;
import app.base.ItemViewHolder;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

public final class ProvinceAdapter extends BaseItemAdapter<SiteBean.Province> {
    /**
     * Starts at 0, so the first row, the one with the icon, is highlighted until
     * setSelectedPosition is called.
     */
    public int selectedPosition;


    @Override
    public void onBindItem(@Nullable ItemViewHolder holder, @Nullable View view, SiteBean.Province item) {
        // A null holder skips the row. The icon and color are applied before the null check on
        // item, so a null item throws only after the row has been styled.
        if(holder!=null) {
            // Only the first entry gets the leading icon
            if (holder.getPosition() == 0) {
                Context context = this.context;
                Intrinsics.checkExpressionValueIsNotNull(context, "context");
                Drawable drawable = context.getResources().getDrawable(R.mipmap.pos_gold);
                Intrinsics.checkExpressionValueIsNotNull(drawable, "context.resources.getDrawable(R.mipmap.pos_gold)");
                TextView iconView = (TextView) holder.itemView.findViewById(R.id.tv_name);
                iconView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } else {
                // Clearing the drawables is needed because row views are reused; without it, a
                // view that once showed row 0 would keep the icon.
                TextView plainView = (TextView) holder.itemView.findViewById(R.id.tv_name);
                plainView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            if (holder.getPosition() == this.selectedPosition) {
                ((TextView) holder.itemView.findViewById(R.id.tv_name)).setTextColor(ContextCompat.getColor(this.context, R.color.color_accent_text));
            } else {
                ((TextView) holder.itemView.findViewById(R.id.tv_name)).setTextColor(ContextCompat.getColor(this.context, R.color.color_text_normal));
            }

            TextView nameView = (TextView) holder.itemView.findViewById(R.id.tv_name);
            Intrinsics.checkExpressionValueIsNotNull(nameView, "holder.itemView.tv_name");
            if(item==null)
                Intrinsics.throwNpe();

            nameView.setText(item.getName());
        }
    }

    @Override
    public int getLayoutResId(int i) {
        return R.layout.item_province;
    }

    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public final int getSelectedPosition() {
        return this.selectedPosition;
    }
}
