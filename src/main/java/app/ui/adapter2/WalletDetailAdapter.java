/*
 * Binds wallet records to item_wallet_detail. Each row shows the amount signed by state, the
 * reason, and the add time formatted by TimeFormatter with a date-and-time pattern.
 */
package app.ui.adapter2;

import android.view.View;
import android.widget.TextView;

import com.garbenor.secret.R;
import com.garbenor.secret.bean.WalletListBean;

import app.base.BaseItemAdapter;
import app.base.ItemViewHolder;
import app.ui.TimeFormatter;

public final class WalletDetailAdapter extends BaseItemAdapter<WalletListBean.DataBean> {
    @Override
    public void onBindItem(ItemViewHolder holder, View view, WalletListBean.DataBean data) {
        if (holder != null) {
            // A bound holder with a null item throws rather than showing blank fields.
            if (data == null) {
                throw new NullPointerException();
            }
            // State 1 shows the amount with "+" and any other state with "-". For example, money
            // 20 with state 1 reads "+20", and with state 0 it reads "-20".
            if (data.getState() == 1) {
                ((TextView) holder.itemView.findViewById(R.id.tv_num)).setText("+" + data.getMoney());
            } else {
                ((TextView) holder.itemView.findViewById(R.id.tv_num)).setText("-" + data.getMoney());
            }

            ((TextView) holder.itemView.findViewById(R.id.tv_reason)).setText(data.getReason());
            ((TextView) holder.itemView.findViewById(R.id.tv_time))
                    .setText(TimeFormatter.formatTime("yyyy/MM/dd HH:mm:ss ", data.getAddTime()));
        }
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_wallet_detail;
    }
}
