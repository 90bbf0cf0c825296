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

            MyApplication.getInstance().getString(2131755166),

            MyApplication.getInstance().getString(2131755374),

            MyApplication.getInstance().getString(2131755167),

            MyApplication.getInstance().getString(2131755368),

            MyApplication.getInstance().getString(2131755191),

            MyApplication.getInstance().getString(2131756186),

            MyApplication.getInstance().getString(2131756135),

            MyApplication.getInstance().getString(2131755125)

    };

    // menu icons, in the same order as names
    public Integer[] icons = new Integer[]{2131558653, 2131558570, 2131558475,
            2131558575, 2131558489, 2131558674,
            2131558647, 2131558571
    };

    /**
     * Item count comes from names, not from the data list, so icons must hold at least as many
     * entries as names or binding a later row throws.
     */
    @Override
    public int getDataItemCount() {
        return names.length;
    }

    @Override
    public int getLayoutResId(int i) {
        return 2131493074;
    }

    @Override
    public void onBindItem(ItemViewHolder itemViewHolder, View v, EventMessage msg) {
        // Both arrays are indexed by the holder's position, so the bound message is ignored and a
        // row past the arrays' end would throw.
        if (itemViewHolder != null) {
            ((ImageView) itemViewHolder.itemView.findViewById(R.id.iv_img)).setImageResource(icons[itemViewHolder.getAdapterPosition()]);
            ((TextView) itemViewHolder.itemView.findViewById(R.id.tv_name)).setText(names[itemViewHolder.getAdapterPosition()]);
        }
    }


}
