/*
 * Shows each SiteBean.CityBean name in an item_city row. Names equal to one of the three city_hot
 * string resources are colored color_accent_text, all others color_text_normal.
 */
package app.ui.list;

import android.view.View;
import android.widget.TextView;

import com.garbenor.secret.R;
import com.garbenor.secret.bean.SiteBean;

import androidx.core.content.ContextCompat;
import app.base.BaseItemAdapter;
import app.base.ItemViewHolder;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

public final class CityAdapter extends BaseItemAdapter<SiteBean.CityBean> {


    @Override
    public void onBindItem(@Nullable ItemViewHolder holder, @Nullable View view, final SiteBean.CityBean item) {
        if(holder!=null) {

            TextView nameView = (TextView)holder.itemView.findViewById(R.id.tv_name);
            Intrinsics.checkExpressionValueIsNotNull(nameView, "it.itemView.tv_name");
            // A null holder skips the row; a null item throws a NullPointerException.
            if(item==null)
                Intrinsics.throwNpe();

            // The match is exact, case-sensitive equality against strings resolved through
            // this.context, so a name that matches none of the three keeps the normal color.
            nameView.setText(item.getName());
            // The three special entries are highlighted
            if(Intrinsics.areEqual(item.getName(), this.context.getString(R.string.city_hot_3)) || Intrinsics.areEqual(item.getName(), this.context.getString(R.string.city_hot_1)) || Intrinsics.areEqual(item.getName(), this.context.getString(R.string.city_hot_2))) {
                ((TextView)holder.itemView.findViewById(R.id.tv_name)).setTextColor(ContextCompat.getColor(this.context, R.color.color_accent_text));
            } else {
                ((TextView)holder.itemView.findViewById(R.id.tv_name)).setTextColor(ContextCompat.getColor(this.context, R.color.color_text_normal));
            }
        }
    }

    /**
     * Does nothing; selection has no effect on how rows look.
     */
    public final void onPositionChanged(int selectedPosition) {
    }

    @Override
    public int getLayoutResId(int i) {
        return R.layout.item_city;
    }
}
