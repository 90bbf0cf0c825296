/*
 * Shows each string entry as the text of a single label per row; a null holder binds nothing, and
 * a null string is passed straight to setText.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.garbenor.secret.R;

import app.base.BaseItemAdapter;
import app.base.ItemViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class PeopleAdapter extends BaseItemAdapter<String> {

    @Override
    public int getLayoutResId(int i) {
        return R.layout.item_people;
    }

    @Override
    public void onBindItem(ItemViewHolder itemViewHolder, View view, String data) {
        if (itemViewHolder != null) {
            View view2 = itemViewHolder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view2, "holder.itemView");
            TextView textView = (TextView) view2.findViewById(R.id.tv_people);
            Intrinsics.checkExpressionValueIsNotNull(textView, "holder.itemView.tv_people");
            textView.setText(data);
        }
    }
}
