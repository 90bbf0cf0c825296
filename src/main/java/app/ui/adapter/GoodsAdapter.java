/*
 * Binds goods entries into list rows, drawing each row's first picture, its name and its price,
 * and laying out the tag and status area in one of two ways chosen by privateMode. The row whose
 * adapter position equals checkedPos shows a highlight, but setChecked only stores the position,
 * so the caller must refresh rows before the change appears. Each bound row gets a
 * GoodsLongClickListener holding this adapter. That listener reads privateMode and receiveUserId
 * at the moment of the press, so later setter calls also affect rows already on screen.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.secret.R;
import com.garbenor.secret.bean.Goods;
import com.garbenor.secret.bean.PictureVo;

import app.init.SpannableBuilder;
import app.ui.image.ImageLoader;

import app.base.BaseItemAdapter;
import app.base.ItemViewHolder;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class GoodsAdapter extends BaseItemAdapter<Goods> {

    /**
     * -1 matches no adapter position, so no row is highlighted until setChecked stores a real one.
     */
    public int checkedPos = -1;
    public boolean privateMode;
    /**
     * Handed to the detail screen by GoodsLongClickListener; starts empty, and the setter rejects
     * null.
     */
    public String receiveUserId = "";

    public boolean showTag;

    public final boolean isPrivate() {
        return privateMode;
    }

    @Override
    public int getLayoutResId(int i) {
        return R.layout.item_goods;
    }

    @Override
    public void onBindItem(ItemViewHolder itemViewHolder, final View v, final Goods data) {
        Intrinsics.checkParameterIsNotNull(data, "item");
        if (itemViewHolder != null) {
            View view = itemViewHolder.itemView;
            if (view != null) {
                View findViewById = view.findViewById(R.id.bg_checked);
                Intrinsics.checkExpressionValueIsNotNull(findViewById, "bg_checked");
                // Visibility is set both ways, so a recycled row loses a highlight left from the
                // position it showed before.
                findViewById.setVisibility((itemViewHolder.getAdapterPosition() == checkedPos) ? View.VISIBLE : View.GONE);

                Context context = view.getContext();

                // Only the first picture is used; an empty list makes firstOrNull return null, so
                // a null URL goes to the loader with corner radius 6.
                PictureVo pictureVo = (PictureVo) CollectionsKt.firstOrNull(data.getPictureVoList());
                String imageUrl = pictureVo == null ? null : pictureVo.getImageUrl();
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_img);
                ImageLoader.loadRoundedImage(context, imageUrl, imageView, 6);

                TextView textView = (TextView) view.findViewById(R.id.tv_name);
                Intrinsics.checkExpressionValueIsNotNull(textView, "tv_name");
                textView.setText(data.getName());

                TextView textView2 = (TextView) view.findViewById(R.id.tv_price);
                Intrinsics.checkExpressionValueIsNotNull(textView2, "tv_price");
                // The price is followed by a fixed suffix, so a price of 30 shows as "30" plus
                // that suffix.
                textView2.setText(data.getPrice() + "觅币");

                // Starts empty so that any state other than 1 or 3, or a count of 0 or less,
                // clears text left on a recycled row.
                CharSequence str = "";
                if (privateMode) {
                    if (showTag) {
                        ImageView imageView2 = (ImageView) view.findViewById(R.id.iv_tag);
                        Intrinsics.checkExpressionValueIsNotNull(imageView2, "iv_tag");
                        imageView2.setVisibility(View.GONE);
                    }
                    ((ImageView) view.findViewById(R.id.iv_tag)).setImageResource(showTag ? R.mipmap.ic_goods_tag_hot : R.mipmap.ic_goods_tag_new);
                    TextView textView3 = (TextView) view.findViewById(R.id.tv_state);
                    Intrinsics.checkExpressionValueIsNotNull(textView3, "tv_state");
                    // State 3 and state 1 each get their own fixed label; every other state leaves
                    // the text empty.
                    if (data.getState() == 3) {
                        str = "已拒绝";
                    } else if (data.getState() == 1) {
                        str = "审核中";
                    }
                    textView3.setText(str);
                } else {
                    ((ImageView) view.findViewById(R.id.iv_tag)).setImageResource(R.mipmap.ic_goods_tag_mine);
                    TextView textView4 = (TextView) view.findViewById(R.id.tv_my);
                    Intrinsics.checkExpressionValueIsNotNull(textView4, "tv_my");
                    // A count of 3 appends "X3" after the two-character prefix, and only
                    // characters 0 to 2 are coloured; a count of 0 or below leaves tv_my empty.
                    if (data.getNum() > 0) {
                        // colour the first two characters
                        str = SpannableBuilder.of("我的 X" + data.getNum())
                                .setColor(view.getContext(), 0, 2, R.color.color_goods_state).build();
                    }
                    textView4.setText(str);
                }
                // A new listener is made on each bind and replaces the old one on a recycled view,
                // so a press always acts on the goods bound most recently.
                GoodsLongClickListener longClickListener = new GoodsLongClickListener(view, this, itemViewHolder,
                        data);
                view.setOnLongClickListener(longClickListener);
            }
        }
    }

    /**
     * Only stores the position; nothing is redrawn here.
     */
    public final void setChecked(int checkedPos) {
        this.checkedPos = checkedPos;
    }

    public final int getChecked() {
        return checkedPos;
    }

    public final void setPrivate(boolean privateMode) {
        this.privateMode = privateMode;
    }

    public final void setShowTag(boolean showTag) {
        this.showTag = showTag;
    }

    public final String getReceiveUserId() {
        return receiveUserId;
    }

    public final void setReceiveUserId(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.receiveUserId = str;
    }
}
