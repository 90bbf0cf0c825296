/*
 * Lists provinces with two fixed entries ahead of any others: the current-location entry with id
 * -1, then a whole-country entry with id 0. The row whose id equals selectedId is drawn selected.
 * A row whose name equals MyApplication.locationStatus gets a location icon on its left.
 * setSelectedId only stores the id, so callers must refresh rows to show the change.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.garbenor.secret.R;
import com.garbenor.secret.base.MyApplication;
import com.garbenor.secret.bean.SiteBean;

import app.base.BaseItemAdapter;
import app.base.ItemViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class ProvinceAdapter extends BaseItemAdapter<SiteBean.Province> {

    /**
     * -1 is also the current-location entry's id, so that entry is drawn selected until another id
     * is set.
     */
    public int selectedId = -1;

    public final void setSelectedId(int i) {
        this.selectedId = i;
    }

    @Override
    public int getLayoutResId(int i) {
        return R.layout.item_province;
    }

    @Override
    public void onBindItem(final ItemViewHolder itemViewHolder, View view, final SiteBean.Province data) {
        if (itemViewHolder != null) {
            View view2 = itemViewHolder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view2, "holder.itemView");
            TextView textView = (TextView) view2.findViewById(R.id.tv_name);
            Intrinsics.checkExpressionValueIsNotNull(textView, "holder.itemView.tv_name");
            int i = this.selectedId;

            // Selection is set on every bind, so a recycled row drops a highlight it had before.
            textView.setSelected(data != null && i == data.getId());
            View view3 = itemViewHolder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view3, "holder.itemView");
            TextView textView2 = (TextView) view3.findViewById(R.id.tv_name);
            Intrinsics.checkExpressionValueIsNotNull(textView2, "holder.itemView.tv_name");
            // A null province throws a NullPointerException just after its null text is set.
            textView2.setText(data != null ? data.getName() : null);
            if (data == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            // the current-location entry gets a marker icon
            if (data.getName().equals(MyApplication.locationStatus)) {
                Context context = this.context;
                Intrinsics.checkExpressionValueIsNotNull(context, "context");
                Resources resources = context.getResources();
                Drawable drawable = resources.getDrawable(R.mipmap.pos_gold);
                Intrinsics.checkExpressionValueIsNotNull(drawable, "context.resources.getDrawable(R.mipmap.pos_gold)");
                View view4 = itemViewHolder.itemView;
                Intrinsics.checkExpressionValueIsNotNull(view4, "holder.itemView");
                ((TextView) view4.findViewById(R.id.tv_name)).setCompoundDrawablesWithIntrinsicBounds(drawable, null,
                        null, null);
                // Only the matching row keeps the icon; every other row falls through to clearing
                // all compound drawables, so a recycled row does not keep the icon.
                return;
            }
            View view5 = itemViewHolder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view5, "holder.itemView");
            ((TextView) view5.findViewById(R.id.tv_name)).setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                    null);
        }
    }


    {
        // two fixed entries on top: the current location (id -1) and id 0
        data.add(new SiteBean.Province(MyApplication.locationStatus, -1));
        // Inserting at index 1 puts the whole-country entry directly after the location entry,
        // ahead of anything added later.
        data.add(1, new SiteBean.Province(MyApplication.getInstance().getString(R.string.province_whole_country), 0));
    }
}
