/*
 * Binds each Goods row of a selectable goods list. The row whose position equals checked gets the
 * highlighted background. Each row shows the first picture, the name and the price in 觅币.
 * isPrivate switches the tag icon and whether an owned-count line appears. Callers set checked and
 * isPrivate, and the changes appear as rows are rebound.
 */
package com.garbenor.secret.rong.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garbenor.secret.R;
import com.garbenor.secret.bean.Goods;
import com.garbenor.secret.bean.PictureVo;

import app.init.SpannableBuilder;

import app.base.BaseItemAdapter;
import app.base.ItemViewHolder;
import app.ui.image.ImageLoader;

import kotlin.collections.CollectionsKt;

public final class SendGoodsAdapter extends BaseItemAdapter<Goods> {

    /**
     * -1 matches no adapter position, so no row starts out highlighted.
     */
    public int checked = -1;
    public boolean isPrivate;

    public final int getChecked() {
        return this.checked;
    }

    public final boolean isPrivate() {
        return this.isPrivate;
    }

    public final void setChecked(int checked) {
        this.checked = checked;
    }

    public final void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    @Override
    public void onBindItem(ItemViewHolder holder, View view, Goods item) {
        if (holder != null) {
            View itemView = holder.itemView;
            if (itemView != null) {
                ((ConstraintLayout)itemView.findViewById(R.id.cl)).setBackgroundResource(holder.getPosition() == this.checked ? R.mipmap.bg_goods_checked :  R.drawable.bg_gray_stroke_6);
                Context context = itemView.getContext();
                // An empty picture list gives null here, and loadImage is then called with a null
                // URL.
                PictureVo firstOrNull = CollectionsKt.firstOrNull(item.getPictureVoList());
                ImageLoader.loadImage(context, firstOrNull != null ? firstOrNull.getImageUrl() : null, (ImageView)itemView.findViewById(R.id.iv_img), 6);
                TextView nameView = (TextView)itemView.findViewById(R.id.tv_name);
                nameView.setText(item.getName());
                TextView textView = (TextView)itemView.findViewById(R.id.tv_price);
                textView.setText("" + item.getPrice() + "觅币");
                // In private mode the hot tag is shown and the count text is cleared. Otherwise
                // the mine tag is shown with the owned count.
                if (this.isPrivate) {
                    ((ImageView)itemView.findViewById(R.id.iv_tag)).setImageResource(R.mipmap.ic_goods_tag_hot);
                    textView = (TextView)itemView.findViewById(R.id.tv_my);
                    textView.setText((CharSequence)"");
                } else {
                    ((ImageView)itemView.findViewById(R.id.iv_tag)).setImageResource(R.mipmap.ic_goods_tag_mine);
                    textView = (TextView)itemView.findViewById(R.id.tv_my);
                    CharSequence text = "";
                    // With num 3 the text is "我的 X3", and characters 0 to 2 ("我的") get
                    // color_goods_state. With num 0 the text stays "", which clears any count left
                    // on a recycled row.
                    if (item.getNum() > 0) {
                        SpannableBuilder builder = SpannableBuilder.of("我的 X" + item.getNum());
                        builder.setColor(itemView.getContext(), 0, 2, R.color.color_goods_state);
                        text = builder.build();
                    }

                    textView.setText(text);
                }
            }
        }

    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_send_goods;
    }
}
