/*
 * Shows a fixed service menu of eight entries built from string and icon resources. The row count
 * comes from names, not from the data list, and each row picks its label and icon by adapter
 * position, so the bound item is never read.
 */
package app.ui.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.secret.R;
import com.garbenor.secret.base.MyApplication;

import app.base.BaseItemAdapter;
import app.base.EventMessage;
import app.base.ItemViewHolder;

public final class ServiceMenuAdapter extends BaseItemAdapter<EventMessage> {

    // menu labels, one per entry
    public String[] names = new String[]{

            MyApplication.getInstance().getString(R.string.menu_name_1),

            MyApplication.getInstance().getString(R.string.menu_name_2),

            MyApplication.getInstance().getString(R.string.menu_name_3),

            MyApplication.getInstance().getString(R.string.menu_name_4),

            MyApplication.getInstance().getString(R.string.menu_name_5),

            MyApplication.getInstance().getString(R.string.menu_name_6),

            MyApplication.getInstance().getString(R.string.menu_name_7),

            MyApplication.getInstance().getString(R.string.menu_name_8)

    };

    // menu icons, in the same order as names
    public Integer[] icons = new Integer[]{R.mipmap.ic_menu_1, R.mipmap.ic_menu_2, R.mipmap.ic_menu_3,
            R.mipmap.ic_menu_4, R.mipmap.ic_menu_5, R.mipmap.ic_menu_6,
            R.mipmap.ic_menu_7, R.mipmap.ic_menu_8
    };

    @Override
    public int getDataItemCount() {
        // The count is 8 whatever data holds; icons needs at least as many entries as names, or
        // binding a later row indexes past its end.
        return names.length;
    }

    @Override
    public int getLayoutResId(int i) {
        return R.layout.item_service_menu;
    }

    @Override
    public void onBindItem(ItemViewHolder itemViewHolder, View v, EventMessage msg) {
        // Adapter position indexes both arrays, so position 2 shows the third icon and the third
        // label.
        if (itemViewHolder != null) {
            ((ImageView) itemViewHolder.itemView.findViewById(R.id.iv_img)).setImageResource(icons[itemViewHolder.getAdapterPosition()]);
            ((TextView) itemViewHolder.itemView.findViewById(R.id.tv_name)).setText(names[itemViewHolder.getAdapterPosition()]);
        }
    }


}
