/*
 * Lists five fixed top-up options. Each cell shows the price at its position from prices with a ¥
 * prefix and the matching count from diamonds with a suffix, and the String item is never read.
 */
package app.ui.adapter2;

import android.view.View;
import android.widget.TextView;

import com.garbenor.secret.R;

import app.base.BaseItemAdapter;
import app.base.ItemViewHolder;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MoneyAdapter extends BaseItemAdapter<String> {
    public static final Companion Companion = new Companion(null);
    //充值
    public static Integer[] prices = new Integer[]{10, 25, 60,158,340};
    /**
     * Parallel to prices by index, so 60 pairs with 796.
     */
    public static Integer[] diamonds = new Integer[]{120, 300, 796, 2160, 4888};

    public static final Integer[] getPrices() {
        return prices;
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_money;
    }

    @Override
    public void onBindItem(ItemViewHolder holder, View view, String item) {
        if (holder != null) {
            ((TextView) holder.itemView.findViewById(R.id.tv_money)).setText("¥ "+String.valueOf(prices[holder.getPosition()].intValue()));
            ((TextView) holder.itemView.findViewById(R.id.tv_diamond)).setText(String.valueOf(diamonds[holder.getPosition()].intValue()) + "觅币");
        }
    }

    @Override
    public int getDataItemCount() {
        // Fixed at 5 to match both arrays' length. A larger count would throw
        // ArrayIndexOutOfBoundsException in onBindItem, so the count and arrays must change
        // together.
        return 5;
    }

    public static final class Companion {
        public final Integer[] getPrices() {
            return MoneyAdapter.getPrices();
        }


        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

    }
}
