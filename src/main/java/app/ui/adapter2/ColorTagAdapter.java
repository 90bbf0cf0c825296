/*
 * Binds each string tag into a text view and picks its text color and rounded background from the
 * row's adapter position, not from the tag's text. The first five positions get fixed colors and
 * every later position falls through to green.
 */
package app.ui.adapter2;

import android.graphics.Color;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.garbenor.secret.R;

import app.base.BaseItemAdapter;
import app.base.ItemViewHolder;

public final class ColorTagAdapter extends BaseItemAdapter<String> {
	@Override
	public void onBindItem(ItemViewHolder holder, View view, String item) {
		if (holder != null) {
			AppCompatTextView nameView = (AppCompatTextView) holder.itemView.findViewById(R.id.tv_name);
			nameView.setText(item);
			// Positions 0 and 3 are orange, 1 and 4 blue, all others green
			int position = holder.getAdapterPosition();
			// For example, position 3 passes this check but fails the next one and drops to the
			// orange code. Position 2 or 7 fails none of the four checks and ends up green.
			if (position != 0) {
				if (position != 3) {
					if (position != 1) {
						if (position != 4) {
							((AppCompatTextView) holder.itemView.findViewById(R.id.tv_name)).setTextColor(Color.parseColor("#57D241"));
							((AppCompatTextView) holder.itemView.findViewById(R.id.tv_name)).setBackgroundResource(R.drawable.shape_rect_solid_f4f9f3_corner_all_r8);
							// The early returns keep the orange code at the bottom from
							// overwriting a color already set.
							return;
						}
					}

					((AppCompatTextView) holder.itemView.findViewById(R.id.tv_name)).setTextColor(Color.parseColor("#4C75EF"));
					((AppCompatTextView) holder.itemView.findViewById(R.id.tv_name)).setBackgroundResource(R.drawable.shape_rect_solid_ebeefc_corner_all_r8);
					// Positions 1 and 4 reach this branch by failing the third or fourth check.
					return;
				}
			}

			((AppCompatTextView) holder.itemView.findViewById(R.id.tv_name)).setTextColor(Color.parseColor("#F8852A"));
			((AppCompatTextView) holder.itemView.findViewById(R.id.tv_name)).setBackgroundResource(R.drawable.shape_rect_solid_fff8f2_corner_all_r8);
		}

	}

	@Override
	public int getLayoutResId(int viewType) {
		return R.layout.item_color_tag;
	}
}
