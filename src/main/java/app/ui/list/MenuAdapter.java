/*
 * Shows a fixed nine-entry multi-choice menu in item_option rows, labeled from string resources,
 * and highlights every row whose position is in selectedPositions. Callers change the selection by
 * editing the list returned from getSelectedPositions and then having rows bound again; onBindItem
 * only reads that list.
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

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class MenuAdapter extends BaseItemAdapter<String> {

    /**
     * Filled in the constructor; its length of 9 is the row count returned by getDataItemCount.
     */
    public String[] names = new String[9];
    @NotNull
    public List<Integer> selectedPositions;

    @Override
    public void onBindItem(@Nullable ItemViewHolder holder, @Nullable View view, String item) {
        if(holder!=null) {

            TextView nameView = (TextView)holder.itemView.findViewById(R.id.tv_name);
            Intrinsics.checkExpressionValueIsNotNull(nameView, "holder.itemView.tv_name");
            // Text comes from names by position, so the item argument is unused; rows are reset to
            // the gray look first because views are reused.
            nameView.setText(this.names[holder.getPosition()]);
            ((TextView)holder.itemView.findViewById(R.id.tv_name)).setBackgroundResource(R.drawable.bg_gray_stroke_2);
            ((TextView)holder.itemView.findViewById(R.id.tv_name)).setTextColor(ContextCompat.getColor(this.context, R.color.color_option_text));

            // The position is boxed to an Integer for contains, so it matches entries added as
            // ints, such as the 0 added in the constructor.
            if(selectedPositions.contains(holder.getPosition())) {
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
        return this.names.length;
    }

    /**
     * All nine labels are read through MyApplication.getInstance(), which must already return the
     * application.
     */
    public MenuAdapter() {
        this.names[0] = MyApplication.getInstance().getString(R.string.choice_unlimited);
        this.names[1] = MyApplication.getInstance().getString(R.string.menu_name_1);
        this.names[2] =MyApplication.getInstance().getString(R.string.menu_name_2);
        this.names[3] = MyApplication.getInstance().getString(R.string.menu_name_3);
        this.names[4] = MyApplication.getInstance().getString(R.string.menu_name_4);
        this.names[5] =MyApplication.getInstance().getString(R.string.menu_name_5);
        this.names[6] = MyApplication.getInstance().getString(R.string.menu_name_6);
        this.names[7] = MyApplication.getInstance().getString(R.string.menu_name_7);
        this.names[8] =MyApplication.getInstance().getString(R.string.menu_name_8);
        this.selectedPositions = (List)(new ArrayList());
        // The first entry starts selected
        this.getSelectedPositions().add( 0);
    }

    @NotNull
    public final List<Integer> getSelectedPositions() {
        // Returns the live list itself, so adding or removing positions changes what the next
        // binding highlights.
        return this.selectedPositions;
    }
}
