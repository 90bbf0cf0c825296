/*
 * Shows the title of each CareerBean.DataBean in the tv_name view of an item_career row.
 */
package app.ui.list;

import android.view.View;
import android.widget.TextView;

import com.garbenor.secret.R;
import com.garbenor.secret.bean.CareerBean;

import app.base.BaseItemAdapter;
import app.base.ItemViewHolder;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

public final class CareerAdapter extends BaseItemAdapter<CareerBean.DataBean> {

    @Override
    public void onBindItem(@Nullable ItemViewHolder holder, @Nullable View view, final CareerBean.DataBean item) {
        // A null holder or a null item is not skipped here: either one throws a
        // NullPointerException.
        if(holder==null)
            Intrinsics.throwNpe();

      TextView nameView = (TextView)holder.itemView.findViewById(R.id.tv_name);
        Intrinsics.checkExpressionValueIsNotNull(nameView, "holder!!.itemView.tv_name");
        if(item==null)
            Intrinsics.throwNpe();

        nameView.setText(item.title);
    }

    @Override
    public int getLayoutResId(int i) {
        return R.layout.item_career;
    }


}
