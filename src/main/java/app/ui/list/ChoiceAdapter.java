/*
 * Shows a fixed three-entry single-choice list in item_option rows, with labels read from string
 * resources when the adapter is built. Both row count and labels come from names, not from the
 * adapter's data. The row at selectedPosition gets the yellow background and selected text color.
 */
package app.ui.list;

import android.view.View;
import android.widget.TextView;

import com.garbenor.secret.R;
import com.garbenor.secret.base.MyApplication;

import androidx.core.content.ContextCompat;
import app.base.BaseItemAdapter;
import app.base.ItemViewHolder;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

public final class ChoiceAdapter extends BaseItemAdapter<String> {

    /**
     * Filled in the constructor from choice_unlimited, choice_male and choice_female; its length
     * of 3 is the row count.
     */
    public String[] names = new String[3];
    /**
     * Starts at 0, so the choice_unlimited row is selected first.
     */
    public int selectedPosition;

    @Override
    public void onBindItem(@Nullable ItemViewHolder holder, @Nullable View view, String item) {
        if(holder!=null) {

            TextView nameView = (TextView)holder.itemView.findViewById(R.id.tv_name);
            Intrinsics.checkExpressionValueIsNotNull(nameView, "holder.itemView.tv_name");
            // The item argument is unused. Each row is reset to the gray look before the check
            // below, so a reused view never keeps an old highlight.
            nameView.setText(this.names[holder.getPosition()]);
            ((TextView)holder.itemView.findViewById(R.id.tv_name)).setBackgroundResource(R.drawable.bg_gray_stroke_2);
            ((TextView)holder.itemView.findViewById(R.id.tv_name)).setTextColor(ContextCompat.getColor(this.context, R.color.color_option_text));
            if(holder.getPosition() == this.selectedPosition) {
                ((TextView)holder.itemView.findViewById(R.id.tv_name)).setBackgroundResource(R.drawable.bg_yellow_stroke_2);
                ((TextView)holder.itemView.findViewById(R.id.tv_name)).setTextColor(ContextCompat.getColor(this.context, R.color.color_option_selected));
            }
        }
    }

    @Override
    public int getLayoutResId(int i) {
        return R.layout.item_option;
    }

    @Override
    public int getDataItemCount() {
        // Ignores the data list; while names keeps its 3 entries, positions stay within 0 to 2 and
        // names[position] is in range.
        return this.names.length;
    }

    public final int getSelectedPosition() {
        return this.selectedPosition;
    }

    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Reads labels through MyApplication.getInstance(), so the application object must exist
     * before this adapter is created.
     */
    public ChoiceAdapter() {
        this.names[0] =MyApplication.getInstance().getString(R.string.choice_unlimited);
        this.names[1] = MyApplication.getInstance().getString(R.string.choice_male);
        this.names[2] = MyApplication.getInstance().getString(R.string.choice_female);
    }
}
