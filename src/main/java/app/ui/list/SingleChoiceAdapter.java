/*
 * Shows a fixed three-entry single-choice list in item_option rows, labeled from the single_choice
 * string resources. The row at selectedPosition gets the yellow background and selected text
 * color. Row count and labels come from names, not from the data list.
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

public final class SingleChoiceAdapter extends BaseItemAdapter<String> {

    public String[] names = new String[3];
    /**
     * Starts at 0, so the first label shows as selected; it can be written through
     * setSelectedPosition or directly, and no getter exists.
     */
    public int selectedPosition;


    @Override
    public void onBindItem(@Nullable ItemViewHolder holder, @Nullable View view, String item) {
        if(holder!=null) {

            TextView nameView = (TextView)holder.itemView.findViewById(R.id.tv_name);
            Intrinsics.checkExpressionValueIsNotNull(nameView, "holder.itemView.tv_name");
            // The item argument is ignored. Every row is reset to the gray look first, so a reused
            // view drops an old highlight.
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
        // Returns names.length, which is 3 unless names is replaced, so every position is a valid
        // index into names.
        return this.names.length;
    }

    /**
     * Needs MyApplication.getInstance() to return the application at construction time, since all
     * three labels are read here.
     */
    public SingleChoiceAdapter() {
        this.names[0] = MyApplication.getInstance().getString(R.string.single_choice_1);
        this.names[1] = MyApplication.getInstance().getString(R.string.single_choice_2);
        this.names[2] = MyApplication.getInstance().getString(R.string.single_choice_3);
    }

    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
