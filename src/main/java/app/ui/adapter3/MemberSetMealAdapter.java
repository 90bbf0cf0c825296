/*
 * Binds membership package offers into cards that show the name, the original price written
 * between ¥ and 元, and the buy price after ¥. The card at selectedPosition has its container
 * selected, and its three texts and divider use the white color. Every other card is deselected
 * and uses the normal color. No tap handling exists here, so the selection changes only through
 * setSelectedPosition, and it shows only when the cards are bound again.
 */
package app.ui.adapter3;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbenor.secret.R;
import com.garbenor.secret.bean.MemberSetMealBean;

import androidx.core.content.ContextCompat;

import app.base.BaseItemAdapter;
import app.base.ItemViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class MemberSetMealAdapter extends BaseItemAdapter<MemberSetMealBean.DataBean> {
    public MemberSetMealAdapter() {
    }

    /**
     * Defaults to 0, so the first card starts highlighted.
     */
    public int selectedPosition;

    /**
     * Only stores the index; cards keep their old colors until the adapter rebinds them.
     */
    public final void setSelectedPosition(int i) {
        this.selectedPosition = i;
    }


    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_member_set_meal;
    }

    @Override
    public void onBindItem(ItemViewHolder it, View view, MemberSetMealBean.DataBean dataBean) {
        if (it != null) {
            TextView textView = it.itemView.findViewById(R.id.tv_name);
            Intrinsics.checkExpressionValueIsNotNull(textView, "it.itemView.tv_name");
            if (dataBean == null) {
                Intrinsics.throwNpe();
            }
            textView.setText(dataBean.getName());
            textView = it.itemView.findViewById(R.id.tv_old_num);
            Intrinsics.checkExpressionValueIsNotNull(textView, "holder.itemView.tv_old_num");
            // The text is the String.valueOf form of the price between ¥ and 元; for example, an
            // integer 98 gives ¥98元.
            StringBuilder sb = new StringBuilder();
            sb.append("¥");
            sb.append(String.valueOf(dataBean.getOriginalPrice()));
            sb.append("元");
            textView.setText(sb.toString());
            textView = it.itemView.findViewById(R.id.tv_new_num);
            Intrinsics.checkExpressionValueIsNotNull(textView, "holder.itemView.tv_new_num");
            textView.setText("¥" + dataBean.getBuyPrice());
            // Both branches set every styled view, because a recycled card keeps whatever selected
            // state and colors its last bind left.
            if (it.getPosition() == selectedPosition) {
                LinearLayout linearLayout = it.itemView.findViewById(R.id.ll_main);
                Intrinsics.checkExpressionValueIsNotNull(linearLayout, "holder.itemView.ll_main");
                linearLayout.setSelected(true);
                textView = it.itemView.findViewById(R.id.tv_name);
                textView.setTextColor(ContextCompat.getColor(context, R.color.color_white_text));
                textView = it.itemView.findViewById(R.id.tv_old_num);
                textView.setTextColor(ContextCompat.getColor(context, R.color.color_white_text));
                textView = it.itemView.findViewById(R.id.tv_new_num);
                textView.setTextColor(ContextCompat.getColor(context, R.color.color_white_text));
                // The view parameter is reused here to hold the divider line.
                view = it.itemView.findViewById(R.id.view_line);
                view.setBackgroundResource(R.color.color_white_text);
            } else {
                LinearLayout linearLayout = it.itemView.findViewById(R.id.ll_main);
                Intrinsics.checkExpressionValueIsNotNull(linearLayout, "holder.itemView.ll_main");
                linearLayout.setSelected(false);
                textView = it.itemView.findViewById(R.id.tv_name);
                textView.setTextColor(ContextCompat.getColor(context, R.color.color_text_normal));
                textView = it.itemView.findViewById(R.id.tv_old_num);
                textView.setTextColor(ContextCompat.getColor(context, R.color.color_text_normal));
                textView = it.itemView.findViewById(R.id.tv_new_num);
                textView.setTextColor(ContextCompat.getColor(context, R.color.color_text_normal));
                view = it.itemView.findViewById(R.id.view_line);
                view.setBackgroundResource(R.color.color_text_normal);
            }
        }
    }
}
