/*
 * Shows a fixed set of six personality labels whose count and text come from the labels array
 * rather than the base data list. A row is highlighted when its position is in selectedPositions.
 * Other code fills that list, since this adapter never adds to it. joinSelectedPositions turns the
 * selection into a comma-separated string of 1-based numbers.
 */
package app.ui.adapter2;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garbenor.secret.R;

import app.base.BaseItemAdapter;
import app.base.ItemViewHolder;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PersonalityTagAdapter extends BaseItemAdapter<String> {
	@Override
	public void onBindItem(ItemViewHolder holder, View view, String item) {
		if (holder != null) {
			TextView labelView = (TextView) holder.itemView.findViewById(R.id.tv_label);
			// The item argument is ignored, and the text is looked up by position in labels.
			labelView.setText(this.labels[holder.getAdapterPosition()]);
			// The int position is boxed here, so the contains check compares values rather than
			// references.
			if (this.selectedPositions.contains(holder.getAdapterPosition())) {
				((TextView) holder.itemView.findViewById(R.id.tv_label)).setTextColor(ContextCompat.getColor(this.context, R.color.white));
				((TextView) holder.itemView.findViewById(R.id.tv_label)).setBackgroundResource(R.drawable.shape_rect_solid_f8852a_corner_alll_r6);
			} else {
				((TextView) holder.itemView.findViewById(R.id.tv_label)).setTextColor(ContextCompat.getColor(this.context, R.color.cf8852a));
				((TextView) holder.itemView.findViewById(R.id.tv_label)).setBackgroundResource(R.drawable.shape_rect_solid_f7f5f9_corner_alll_r6);
			}
		}

	}

	@Override
	public int getDataItemCount() {
		// The row count is always the length of labels, whatever data the base class holds.
		return this.labels.length;
	}

	@Override
	public int getLayoutResId(int viewType) {
		return R.layout.item_personality_tag;
	}

	public final List<Integer> getSelectedPositions() {
		// This returns the live list itself, so changes made by the caller change what is
		// highlighted after the next rebind.
		return this.selectedPositions;
	}

	public String[] labels = new String[]{"礼貌", "有趣", "爽快", "耐心", "高冷", "不友好"};
	/**
	 * Holds 0-based row positions in the order they were added.
	 */
	public List<Integer> selectedPositions = new ArrayList<>();

	// Joins the selected positions as 1-based numbers, separated by commas
	public final String joinSelectedPositions() {
		String result = "";
		Iterator iterator = this.selectedPositions.iterator();

		while (iterator.hasNext()) {
			int position = ((Number) iterator.next()).intValue();
			String number;
			// A number gets no trailing comma when it equals the value of the last element. For
			// example, [0, 2] gives "1," and then "1,3".
			if (position == ((Number) CollectionsKt.last(this.selectedPositions)).intValue()) {
				number = String.valueOf(position + 1);
				StringBuilder builder = new StringBuilder();
				builder.append(result);
				builder.append(number);
				result = builder.toString();
			} else {
				number = String.valueOf(position + 1);
				StringBuilder builder = new StringBuilder();
				builder.append(result);
				builder.append(number);
				builder.append(",");
				result = builder.toString();
			}
		}

		// An empty selection yields an empty string.
		return result;
	}
}
