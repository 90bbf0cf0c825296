/*
 * Shows caller-supplied option strings in item_option rows. Each row whose position is in
 * selectedPositions gets the yellow background and color_accent_text. Two fixed two-entry label
 * sets, firstItems and secondItems, are built once when the class loads and are exposed through
 * the Companion. getSelectedItems turns the selected positions into the matching data strings.
 */
package app.ui.list;

import android.view.View;
import android.widget.TextView;

import com.garbenor.secret.R;
import com.garbenor.secret.base.MyApplication;

import androidx.core.content.ContextCompat;
import app.base.BaseItemAdapter;
import app.base.ItemViewHolder;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 选项
 */
public final class OptionAdapter extends BaseItemAdapter<String> {
    /**
     * Filled by the static block below and returned directly by the Companion getters, so writing
     * an element changes it for every reader.
     */
    public static final String[] firstItems = new String[2];
    public static final String[] secondItems = new String[2];

    @NotNull
    public List<Integer> selectedPositions = (List)(new ArrayList());
    public static final OptionAdapter.Companion companion = new OptionAdapter.Companion((DefaultConstructorMarker)null);

    @Override
    public void onBindItem(@Nullable ItemViewHolder holder, @Nullable View view, String item) {
        if(holder!=null) {

            TextView nameView = (TextView)holder.itemView.findViewById(R.id.tv_name);
            Intrinsics.checkExpressionValueIsNotNull(nameView, "holder.itemView.tv_name");

            // The text is the bound item itself, so the data list sets both the labels and the row
            // count.
            nameView.setText(item);
            ((TextView)holder.itemView.findViewById(R.id.tv_name)).setBackgroundResource(R.drawable.bg_gray_stroke_2);
            ((TextView)holder.itemView.findViewById(R.id.tv_name)).setTextColor(ContextCompat.getColor(this.context, R.color.color_option_text));
            if(this.selectedPositions.contains(holder.getPosition())) {
                ((TextView)holder.itemView.findViewById(R.id.tv_name)).setBackgroundResource(R.drawable.bg_yellow_stroke_2);
                ((TextView)holder.itemView.findViewById(R.id.tv_name)).setTextColor(ContextCompat.getColor(this.context, R.color.color_accent_text));
            }
        }

    }

    @Override
    public int getLayoutResId(int i) {
        return R.layout.item_option;
    }

    @NotNull
    public final List<String> getSelectedItems() {
        // Keeps the order of selectedPositions, not row order: positions [2, 0] over data [a, b,
        // c] give [c, a]. Each position must index an existing entry, and a null entry makes the
        // check below throw.
        ArrayList items = new ArrayList();
        Iterator iterator = ((List)this.selectedPositions).iterator();

        while(iterator.hasNext()) {
            int it = ((Number)iterator.next()).intValue();
            Object value = this.data.get(it);
            Intrinsics.checkExpressionValueIsNotNull(value, "data[position]");
            items.add(value);
        }

        return (List)items;
    }

    @NotNull
    public final List<Integer> getSelectedPositions() {
        return this.selectedPositions;
    }

    static {
        // Runs when the class is first loaded, so MyApplication.getInstance() must already return
        // the application; both arrays end with the option_online string.
        firstItems[0] =MyApplication.getInstance().getString(R.string.option_first_0);
        firstItems[1] = MyApplication.getInstance().getString(R.string.option_online);
        secondItems[0] = MyApplication.getInstance().getString(R.string.option_second_0);
        secondItems[1] = MyApplication.getInstance().getString(R.string.option_online);
    }

    /**
     * Gives access to the two shared label arrays through the static companion field.
     */
    public static final class Companion {
        public Companion() {
        }

        @NotNull
        public final String[] getFirstItems() {
            return OptionAdapter.firstItems;
        }

        @NotNull
        public final String[] getSecondItems() {
            return OptionAdapter.secondItems;
        }

        /**
         * Only forwards to the no-argument constructor; the marker argument is ignored.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
