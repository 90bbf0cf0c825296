/*
 * Fills invite-ranking rows with a name, an invite count, a reward and an avatar, and puts a medal
 * image on the first three positions. The medal depends on adapter position, not on any rank in
 * the data, so the order of the list decides who gets a medal. A null item throws a
 * NullPointerException.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garbenor.secret.R;
import com.garbenor.secret.bean.RewardRank;

import app.base.BaseItemAdapter;
import app.base.ItemViewHolder;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class RewardRankAdapter extends BaseItemAdapter<RewardRank> {


    @Override
    public int getLayoutResId(int i) {
        return R.layout.item_reward_rank;
    }

    @Override
    public void onBindItem(ItemViewHolder itemViewHolder, View view, RewardRank data) {
        if (itemViewHolder != null) {
            View view2 = itemViewHolder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view2, "holder.itemView");
            TextView textView = (TextView) view2.findViewById(R.id.tv_name);
            Intrinsics.checkExpressionValueIsNotNull(textView, "holder.itemView.tv_name");
            if (data != null) {
                textView.setText(data.getName());
                View view3 = itemViewHolder.itemView;
                Intrinsics.checkExpressionValueIsNotNull(view3, "holder.itemView");
                TextView textView2 = (TextView) view3.findViewById(R.id.tv_count);
                Intrinsics.checkExpressionValueIsNotNull(textView2, "holder.itemView.tv_count");
                // The value from getInvitedNum goes to setText unchanged.
                textView2.setText((data.getInvitedNum()));
                View view4 = itemViewHolder.itemView;
                Intrinsics.checkExpressionValueIsNotNull(view4, "holder.itemView");
                TextView textView3 = (TextView) view4.findViewById(R.id.tv_money);
                Intrinsics.checkExpressionValueIsNotNull(textView3, "holder.itemView.tv_money");
                Object[] args = new Object[]{data.getReward()};
                // Formats the reward with two decimals, so 12.5 shows as "12.50"; the default
                // locale decides the decimal separator.
                String money = String.format("%.2f", Arrays.copyOf(args, 1));
                Intrinsics.checkExpressionValueIsNotNull(money, "java.lang.String.format(this, *args)");
                textView3.setText(money);
                View view5 = itemViewHolder.itemView;
                Intrinsics.checkExpressionValueIsNotNull(view5, "holder.itemView");
                ((SimpleDraweeView) view5.findViewById(R.id.iv_avatar)).setImageURI(data.getAvatar());
                View view6 = itemViewHolder.itemView;
                Intrinsics.checkExpressionValueIsNotNull(view6, "holder.itemView");
                ImageView imageView = (ImageView) view6.findViewById(R.id.iv_medal);
                // medals for the first three places only
                int medalRes = 0;
                // Positions 0, 1 and 2 get medals one to three; from position 3 on, medalRes stays
                // 0, and setImageResource(0) clears any medal left on a recycled row.
                if (itemViewHolder.getAdapterPosition() == 0) {
                    medalRes = R.mipmap.ic_rank_medal_1;
                } else if (itemViewHolder.getAdapterPosition() == 1) {
                    medalRes = R.mipmap.ic_rank_medal_2;
                } else if (itemViewHolder.getAdapterPosition() == 2) {
                    medalRes = R.mipmap.ic_rank_medal_3;
                }
                imageView.setImageResource(medalRes);
            } else {
                // Reached only after the name label has been looked up, so a null item fails
                // midway through binding.
                Intrinsics.throwNpe();
                throw null;
            }
        }
    }
}
