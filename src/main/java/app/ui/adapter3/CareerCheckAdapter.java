/*
 * Binds career entries into checkable rows. Each label shows the entry's title, and its selected
 * state mirrors the entry's isCheck flag so that the layout's selected styling shows the check.
 * Nothing here changes isCheck.
 */
package app.ui.adapter3;

import android.view.View;
import android.widget.TextView;

import com.garbenor.secret.R;
import com.garbenor.secret.bean.CareerBean;

import app.base.BaseItemAdapter;
import app.base.ItemViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class CareerCheckAdapter extends BaseItemAdapter<CareerBean.DataBean> {



    @Override
    public int getLayoutResId(int n) {
        return R.layout.item_career_check;
    }



    @Override
    public void onBindItem(ItemViewHolder itemViewHolder, View view, CareerBean.DataBean dataBean) {
        if (itemViewHolder != null) {
            TextView textView = itemViewHolder.itemView.findViewById(R.id.tv_name);
            Intrinsics.checkExpressionValueIsNotNull(textView, "itemView.tv_name");

            textView.setText(dataBean != null ? dataBean.title : null);

            textView = itemViewHolder.itemView.findViewById(R.id.tv_name);
            Intrinsics.checkExpressionValueIsNotNull(textView, "itemView.tv_name");
            // A null entry leaves the label with no text and unselected.
            boolean bl = false;
            if (dataBean != null) {
                bl = dataBean.isCheck;
                textView.setSelected(bl);
            } else {
                textView.setSelected(bl);
            }

        }
    }
}
