/*
 * Shows a list of map search results with a tick on the row at checkedPos. An entry whose latitude
 * is zero or negative shows a fixed hidden-location title with its address line hidden; any other
 * entry shows its title and snippet. getCheckedItem returns the entry at checkedPos, and
 * setChecked only stores it, so rows need a refresh to move the tick.
 */
package app.ui.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.garbenor.secret.R;

import app.base.BaseItemAdapter;
import app.base.ItemViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class PoiAdapter extends BaseItemAdapter<PoiItem> {

    /**
     * Starts at 0, so the first row is ticked and getCheckedItem returns the first entry until
     * setChecked is called.
     */
    public int checkedPos;

    @Override
    public int getLayoutResId(int i) {
        return R.layout.item_poi;
    }

    @Override
    public void onBindItem(ItemViewHolder itemViewHolder, View v, PoiItem poiItem) {
        if (itemViewHolder != null && itemViewHolder.itemView != null) {
            ImageView tick = (ImageView) itemViewHolder.itemView.findViewById(R.id.iv_tick);
            if (tick != null) {
                // Set both ways so a recycled row loses a tick from its earlier position.
                tick.setVisibility(checkedPos == itemViewHolder.getAdapterPosition() ? View.VISIBLE : View.GONE);
            }
        }
        if (itemViewHolder != null) {
            Double latitude = null;
            if ((poiItem == null ? null : poiItem.getLatLonPoint()) != null) {
                latitude = poiItem.getLatLonPoint().getLatitude();
            }
            // A null item, or one without a point, throws a NullPointerException.
            if (latitude == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            // entries without a positive latitude get a fixed title and no address
            if (latitude.doubleValue() <= 0.0) {
                // For example, a latitude of 0.0 takes this branch; the snippet is still written
                // into the hidden address view.
                TextView textView = (TextView) itemViewHolder.itemView.findViewById(R.id.tv_address);
                Intrinsics.checkExpressionValueIsNotNull(textView, "holder.itemView.tv_address");
                textView.setVisibility(View.GONE);
                TextView textView2 = (TextView) itemViewHolder.itemView.findViewById(R.id.tv_name);
                Intrinsics.checkExpressionValueIsNotNull(textView2, "holder.itemView.tv_name");
                textView2.setText(context.getString(R.string.poi_hide_location));
                TextView textView3 = (TextView) itemViewHolder.itemView.findViewById(R.id.tv_address);
                Intrinsics.checkExpressionValueIsNotNull(textView3, "holder.itemView.tv_address");
                textView3.setText(poiItem != null ? poiItem.getSnippet() : null);
            } else {
                TextView textView4 = (TextView) itemViewHolder.itemView.findViewById(R.id.tv_address);
                Intrinsics.checkExpressionValueIsNotNull(textView4, "holder.itemView.tv_address");
                // Made visible again because a recycled row may have come from the hidden-location
                // branch.
                textView4.setVisibility(View.VISIBLE);
                TextView textView5 = (TextView) itemViewHolder.itemView.findViewById(R.id.tv_name);
                Intrinsics.checkExpressionValueIsNotNull(textView5, "holder.itemView.tv_name");
                textView5.setText(poiItem != null ? poiItem.getTitle() : null);
                TextView textView6 = (TextView) itemViewHolder.itemView.findViewById(R.id.tv_address);
                Intrinsics.checkExpressionValueIsNotNull(textView6, "holder.itemView.tv_address");
                textView6.setText(poiItem != null ? poiItem.getSnippet() : null);
            }
        }
    }

    public final PoiItem getCheckedItem() {
        // With an empty list, or a stored position beyond its end, List.get throws
        // IndexOutOfBoundsException.
        return data.get(checkedPos);
    }

    public final void setChecked(int checkedPos) {
        this.checkedPos = checkedPos;
    }
}
