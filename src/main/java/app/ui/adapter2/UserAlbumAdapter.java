/*
 * Binds a user's album as a grid of at most six tiles, each decorated by its item's type code and
 * state. onBindItem first resets every overlay to its hidden default and turns the sixth tile into
 * a more placeholder when needed. It then branches by type: 1 is a rounded image, 2 adds the burn
 * frame and read-delete icon, 3 the red frame and red-packet icon, and 4 both. Branches 2 to 4 use
 * bindIfSelf to draw the current user's own items rounded and without a hint, and showBurned
 * repaints tiles whose isRuin is 2.
 */
package app.ui.adapter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garbenor.secret.R;
import com.garbenor.secret.bean.PersionMainBean;

import app.base.BaseItemAdapter;
import app.base.ItemViewHolder;
import app.store.UserStore;
import app.ui.image.ImageLoader;

public final class UserAlbumAdapter extends BaseItemAdapter<PersionMainBean.UserAlbumListBean> {


    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_user_album;
    }

    @Override
    public void onBindItem(final ItemViewHolder holder, View view, final PersionMainBean.UserAlbumListBean item) {
        if (holder != null) {
            // iv_self shows only when the item is non-null and its herself field is 2.
            holder.itemView.findViewById(R.id.iv_self).setVisibility(item != null && item.herself == 2 ? View.VISIBLE : View.GONE);
            // Each bind first hides the hint, overlays, play icon and more label and restores the
            // unburned icons and plain frame. The type branches then only switch on what their
            // type needs, and showBurned's changes do not carry over.
            holder.itemView.findViewById(R.id.tv_phone_hint).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.iv_read_del).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.iv_red_packet).setVisibility(View.GONE);
            ((ImageView) holder.itemView.findViewById(R.id.iv_read_del)).setImageResource(R.mipmap.ic_read_del);
            ((ImageView) holder.itemView.findViewById(R.id.iv_red_packet)).setImageResource(R.mipmap.ic_red_packet);
            holder.itemView.findViewById(R.id.iv_play).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.tv_more).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.view_frame).setBackgroundResource(R.color.color_frame_line);
            // the sixth cell turns into a "more" placeholder when the album holds more items
            if (holder.getPosition() == 5 && data.size() > 5) {
                // With 9 items getDataItemCount gives 6, so positions 0 to 4 bind normally and
                // position 5 shows the placeholder and more label, returning before any type
                // branch. With exactly 6 items the sixth item is also drawn as this placeholder.
                holder.itemView.findViewById(R.id.tv_phone_hint).setVisibility(View.GONE);
                ((ImageView) holder.itemView.findViewById(R.id.iv_img)).setImageResource(R.drawable.round4_e8e8e8);
                holder.itemView.findViewById(R.id.tv_more).setVisibility(View.VISIBLE);
                holder.itemView.findViewById(R.id.view_frame).setBackgroundResource(R.color.color_frame_line);
                return;
            }
            // Marks URLs ending in mp4 or avi. The branches below read this visibility to pick the
            // video wording of the hint, so it must be set before the switch.
            holder.itemView.findViewById(R.id.iv_play).setVisibility(item.getImageUrl().endsWith("mp4") || item.getImageUrl().endsWith("avi") ? View.VISIBLE : View.GONE);
            // Type values other than 1 to 4 match no case, so nothing is loaded into iv_img for
            // them.
            switch (item.getType()) {
                case 1:
                    ImageLoader.loadWithRadius(context, item.getImageUrl(), (ImageView) holder.itemView.findViewById(R.id.iv_img), 4);
                    break;
                case 2:
                    //阅后即焚
                    holder.itemView.findViewById(R.id.view_frame).setBackgroundResource(R.drawable.img_statue_red_del);
                    holder.itemView.findViewById(R.id.tv_phone_hint).setVisibility(View.VISIBLE);
                    ((TextView) holder.itemView.findViewById(R.id.tv_phone_hint)).setText(context.getString(R.string.burn_photo));
                    if (holder.itemView.findViewById(R.id.iv_play).getVisibility() == View.VISIBLE) {
                        ((TextView) holder.itemView.findViewById(R.id.tv_phone_hint)).setText(context.getString(R.string.burn_video));
                    }
                    ((TextView) holder.itemView.findViewById(R.id.tv_phone_hint)).setTextColor(ContextCompat.getColor(context, R.color.color_burn_text));
                    // Own items get the rounded load with no hint and never take the burned state.
                    // Other items get an unrounded load, and when isRuin is 2 showBurned repaints
                    // the tile.
                    if (!bindIfSelf(holder, item)) {
                        ImageLoader.load(context, item.getImageUrl(), (ImageView) holder.itemView.findViewById(R.id.iv_img));
                        if (item.getIsRuin() == 2) {
                            showBurned(holder, item);
                        }
                    }
                    // Set after showBurned, which only swaps the icon drawable and never changes
                    // its visibility.
                    holder.itemView.findViewById(R.id.iv_read_del).setVisibility(View.VISIBLE);
                    break;
                case 3:
                    holder.itemView.findViewById(R.id.view_frame).setBackgroundResource(R.drawable.bg_red_three);
                    holder.itemView.findViewById(R.id.tv_phone_hint).setVisibility(View.VISIBLE);
                    ((TextView) holder.itemView.findViewById(R.id.tv_phone_hint)).setText(context.getString(R.string.red_photo));
                    if (holder.itemView.findViewById(R.id.iv_play).getVisibility() == View.VISIBLE) {
                        ((TextView) holder.itemView.findViewById(R.id.tv_phone_hint)).setText(context.getString(R.string.red_video));
                    }
                    ((TextView) holder.itemView.findViewById(R.id.tv_phone_hint)).setTextColor(ContextCompat.getColor(context, R.color.color_red_hint));
                    // When isCan is not 1, the hint is hidden and the image loads rounded, as
                    // bindIfSelf does for own items. When it is 1, only other users' items get the
                    // unrounded load and keep the hint.
                    if (item.getIsCan() == 1) {
                        if (!bindIfSelf(holder, item)) {
                            ImageLoader.load(context, item.getImageUrl(), (ImageView) holder.itemView.findViewById(R.id.iv_img));
                        }
                    } else {
                        holder.itemView.findViewById(R.id.tv_phone_hint).setVisibility(View.GONE);
                        ImageLoader.loadWithRadius(context, item.getImageUrl(), (ImageView) holder.itemView.findViewById(R.id.iv_img), 4);
                    }
                    holder.itemView.findViewById(R.id.iv_red_packet).setVisibility(View.VISIBLE);
                    break;
                case 4:
                    holder.itemView.findViewById(R.id.view_frame).setBackgroundResource(R.drawable.bg_red_three);
                    holder.itemView.findViewById(R.id.tv_phone_hint).setVisibility(View.VISIBLE);
                    ((TextView) holder.itemView.findViewById(R.id.tv_phone_hint)).setText(context.getString(R.string.red_burn_photo));
                    if (holder.itemView.findViewById(R.id.iv_play).getVisibility() == View.VISIBLE) {
                        ((TextView) holder.itemView.findViewById(R.id.tv_phone_hint)).setText(context.getString(R.string.red_burn_video));
                    }
                    ((TextView) holder.itemView.findViewById(R.id.tv_phone_hint)).setTextColor(ContextCompat.getColor(context, R.color.color_red_hint));
                    if (!bindIfSelf(holder, item)) {
                        ImageLoader.load(context, item.getImageUrl(), (ImageView) holder.itemView.findViewById(R.id.iv_img));
                        if (item.getIsRuin() == 2) {
                            showBurned(holder, item);
                        }
                    }
                    // Type 4 shows both overlays, combining the type 2 and type 3 markings.
                    holder.itemView.findViewById(R.id.iv_red_packet).setVisibility(View.VISIBLE);
                    holder.itemView.findViewById(R.id.iv_read_del).setVisibility(View.VISIBLE);
                    break;
            }
        }

    }

    /**
     * Repaints a tile as burned. It shows the hint with fixed burned text in color_hint_self,
     * switches both overlay icons to their burned drawables, sets the img_statue_null frame and
     * disables the play icon. It then loads the image again without rounding and leaves overlay
     * visibility to the caller.
     */
    public final void showBurned(ItemViewHolder holder, PersionMainBean.UserAlbumListBean item) {
        holder.itemView.findViewById(R.id.tv_phone_hint).setVisibility(View.VISIBLE);
        holder.itemView.findViewById(R.id.iv_play).setVisibility(item.getImageUrl().endsWith("mp4") || item.getImageUrl().endsWith("avi") ? View.VISIBLE : View.GONE);
        holder.itemView.findViewById(R.id.iv_play).setEnabled(false);
        holder.itemView.findViewById(R.id.tv_more).setVisibility(View.GONE);
        ((ImageView) holder.itemView.findViewById(R.id.iv_read_del)).setImageResource(R.mipmap.ic_read_del_burned);
        ((ImageView) holder.itemView.findViewById(R.id.iv_red_packet)).setImageResource(R.mipmap.ic_red_packet_burned);
        holder.itemView.findViewById(R.id.view_frame).setBackgroundResource(R.drawable.img_statue_null);
        ((TextView) holder.itemView.findViewById(R.id.tv_phone_hint)).setTextColor(ContextCompat.getColor(context, R.color.color_hint_self));
        ((TextView) holder.itemView.findViewById(R.id.tv_phone_hint)).setText("已焚毁");
        ImageLoader.load(context, item.getImageUrl(), (ImageView) holder.itemView.findViewById(R.id.iv_img));
    }

    public final void setSelectable(boolean selectable) {

    }

    @Override
    public int getDataItemCount() {
        // Caps the grid at six cells, and fewer items keep the base count.
        return data.size() >= 6 ? 6 : super.getDataItemCount();
    }

    /**
     * Returns true when the item's user id equals the logged-in user's id from UserStore, after
     * hiding the hint and loading the image with radius 4. On false nothing is changed, so the
     * caller loads and marks the tile.
     */
    public final boolean bindIfSelf(ItemViewHolder holder, PersionMainBean.UserAlbumListBean item) {
        boolean isSelf = false;
        if (item.getUserId() == UserStore.getUserInfo().getId()) {
            holder.itemView.findViewById(R.id.tv_phone_hint).setVisibility(View.GONE);
            ImageLoader.loadWithRadius(context, item.getImageUrl(), (ImageView) holder.itemView.findViewById(R.id.iv_img), 4);
            isSelf = true;
        }
        return isSelf;
    }
}
