/*
 * Binds the cells of an album grid. onBindItem first resets every overlay on the recycled cell. It
 * then either turns the first cell into an add tile when ownAlbum is set, or decorates the cell by
 * item type: 1 plain, and 2, 3 or 4 with the burn, red or red-burn frame, hint and icons.
 * bindOwnItem shows the current user's own items unlocked, and bindMediaItem switches an item with
 * isRuin 2 to its burned images. getNonEmptyPositions and getItemIds turn the items that have an
 * image URL into comma-separated strings of 1-based positions and ids.
 */
package app.ui.adapter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.secret.R;
import com.garbenor.secret.base.MyApplication;
import com.garbenor.secret.bean.PersionMainBean;

import androidx.core.content.ContextCompat;

import app.base.BaseItemAdapter;
import app.base.ItemViewHolder;
import app.ui.image.ImageLoader;
import app.store.UserStore;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class AlbumAdapter extends BaseItemAdapter<PersionMainBean.UserAlbumListBean> {
    /**
     * When true, the cell at adapter position 0 is drawn as the add-image tile. Only binding reads
     * this flag, so it must be set before the list is bound.
     */
    public boolean ownAlbum;

    public final boolean getOwnAlbum() {
        return this.ownAlbum;
    }

    @Override
    public int getDataItemCount() {
        return super.getDataItemCount();
    }

    public final void setOwnAlbum(boolean ownAlbum) {
        this.ownAlbum = ownAlbum;
    }

    public int getLayoutResId(int viewType) {
        return R.layout.item_album;
    }

    /**
     * Every decoration a branch may turn on is reset first: the self badge, hint, read-del and
     * red-packet icons, play icon, icon images and frame. Without this, a holder reused from
     * another item would keep that item's decoration.
     */
    public void onBindItem(ItemViewHolder holder, View view, PersionMainBean.UserAlbumListBean item) {
        if(holder != null) {
            View itemView = holder.itemView;
            ImageView ivSelf = (ImageView)itemView.findViewById(R.id.iv_self);
            byte visibility;
            // The self badge shows (0, View.VISIBLE) only when herself equals 2. A null item or
            // any other value gives 8, View.GONE.
            if(item == null) {
                visibility = 8;
            } else if(item.herself == 2) {
                visibility = 0;
            } else {
                visibility = 8;
            }

            ivSelf.setVisibility(visibility);
            itemView = holder.itemView;
            TextView tvPhoneHint = (TextView)itemView.findViewById(R.id.tv_phone_hint);
            tvPhoneHint.setVisibility(8);
            itemView = holder.itemView;
            ImageView ivReadDel = (ImageView)itemView.findViewById(R.id.iv_read_del);
            ivReadDel.setVisibility(8);
            itemView = holder.itemView;
            ImageView ivRedPacket = (ImageView)itemView.findViewById(R.id.iv_red_packet);
            ivRedPacket.setVisibility(8);
            itemView = holder.itemView;
            ((ImageView)itemView.findViewById(R.id.iv_read_del)).setImageResource(R.mipmap.ic_read_del);
            itemView = holder.itemView;
            ((ImageView)itemView.findViewById(R.id.iv_red_packet)).setImageResource(R.mipmap.ic_red_packet);
            itemView = holder.itemView;
            ImageView ivPlay = (ImageView)itemView.findViewById(R.id.iv_play);
            ivPlay.setVisibility(8);
            itemView = holder.itemView;
            ((View)itemView.findViewById(R.id.view_frame)).setBackgroundResource(R.color.color_frame_line);
            // holder.getAdapterPosition() is compared with 0 as the adapter position, so only the first cell of
            // one's own album becomes the add tile and its data item is not drawn.
            if(holder.getAdapterPosition() == 0 && this.ownAlbum) {
                itemView = holder.itemView;
                ((ImageView)itemView.findViewById(R.id.iv_img)).setImageResource(R.mipmap.ic_add_image);
                itemView = holder.itemView;
                tvPhoneHint = (TextView)itemView.findViewById(R.id.tv_phone_hint);
                tvPhoneHint.setText((CharSequence)this.context.getString(R.string.album_add_hint));
                itemView = holder.itemView;
                ((TextView)itemView.findViewById(R.id.tv_phone_hint)).setTextColor(ContextCompat.getColor(this.context, R.color.color_hint_self));
                itemView = holder.itemView;
                tvPhoneHint = (TextView)itemView.findViewById(R.id.tv_phone_hint);
                tvPhoneHint.setVisibility(0);
            } else {
                itemView = holder.itemView;
                ivPlay = (ImageView)itemView.findViewById(R.id.iv_play);

                // The play icon shows when the URL contains "mp4" or "avi" anywhere, matched
                // case-sensitively, so "a/b.MP4" gives GONE. Its visibility must be set before the
                // switch, because the cases read it to choose the video hint text.
                String imageUrl = item.getImageUrl();
                byte playVisibility;
                if(StringsKt.contains(imageUrl, "mp4", false)) {
                    playVisibility = 0;
                } else {
                    imageUrl = item.getImageUrl();
                    if(StringsKt.contains(imageUrl, "avi", false)) {
                        playVisibility = 0;
                    } else {
                        playVisibility = 8;
                    }
                }

                ivPlay.setVisibility(playVisibility);
                switch(item.getType()) {
                    case 1:
                        String url = item.getImageUrl();
                        // Type 1 only loads the image with mode 4 and adds no hint, frame or icon.
                        ImageLoader.loadImageWithMode(MyApplication.getInstance(), url, (ImageView)holder.itemView.findViewById(R.id.iv_img), 4);
                        break;
                    case 2:
                        // Type 2 sets the frame and photo hint first, then switches the hint to
                        // the video text if the play icon was made visible above.
                        itemView = holder.itemView;
                        ((View)itemView.findViewById(R.id.view_frame)).setBackgroundResource(R.drawable.img_statue_red_del);
                        itemView = holder.itemView;
                        tvPhoneHint = (TextView)itemView.findViewById(R.id.tv_phone_hint);
                        tvPhoneHint.setVisibility(0);
                        itemView = holder.itemView;
                        tvPhoneHint = (TextView)itemView.findViewById(R.id.tv_phone_hint);
                        tvPhoneHint.setText((CharSequence)this.context.getString(R.string.burn_photo));
                        itemView = holder.itemView;
                        ivPlay = (ImageView)itemView.findViewById(R.id.iv_play);
                        if(ivPlay.getVisibility() == 0) {
                            itemView = holder.itemView;
                            tvPhoneHint = (TextView)itemView.findViewById(R.id.tv_phone_hint);
                            tvPhoneHint.setText((CharSequence)this.context.getString(R.string.burn_video));
                        }

                        itemView = holder.itemView;
                        ((TextView)itemView.findViewById(R.id.tv_phone_hint)).setTextColor(ContextCompat.getColor(this.context, R.color.color_burn_hint));
                        // For the current user's own item, bindOwnItem has already hidden the hint
                        // and loaded the image. Otherwise the image is loaded plainly, and isRuin
                        // equal to 2 then switches the cell to its burned images.
                        if(!this.bindOwnItem(holder, item)) {
                            ImageLoader.loadImage(MyApplication.getInstance(), item.getImageUrl(), (ImageView)holder.itemView.findViewById(R.id.iv_img));
                            if(item.getIsRuin() == 2) {
                                this.bindMediaItem(holder, item);
                            }
                        }

                        itemView = holder.itemView;
                        ivReadDel = (ImageView)itemView.findViewById(R.id.iv_read_del);
                        // The read-del icon is made visible after bindMediaItem runs, so on such a
                        // cell it shows the burned image that bindMediaItem set.
                        ivReadDel.setVisibility(0);
                        break;
                    case 3:
                        itemView = holder.itemView;
                        ((View)itemView.findViewById(R.id.view_frame)).setBackgroundResource(R.drawable.bg_red_three);
                        itemView = holder.itemView;
                        tvPhoneHint = (TextView)itemView.findViewById(R.id.tv_phone_hint);
                        tvPhoneHint.setVisibility(0);
                        itemView = holder.itemView;
                        tvPhoneHint = (TextView)itemView.findViewById(R.id.tv_phone_hint);
                        tvPhoneHint.setText((CharSequence)this.context.getString(R.string.red_photo));
                        itemView = holder.itemView;
                        ivPlay = (ImageView)itemView.findViewById(R.id.iv_play);
                        if(ivPlay.getVisibility() == 0) {
                            itemView = holder.itemView;
                            tvPhoneHint = (TextView)itemView.findViewById(R.id.tv_phone_hint);
                            tvPhoneHint.setText((CharSequence)this.context.getString(R.string.red_video));
                        }

                        itemView = holder.itemView;
                        ((TextView)itemView.findViewById(R.id.tv_phone_hint)).setTextColor(ContextCompat.getColor(this.context, R.color.color_red_hint));
                        // Every branch loads the image with mode 4, but the hint stays visible
                        // only when isCan is 1 and the item is not the user's own. An own item has
                        // its hint hidden by bindOwnItem, and any other isCan value hides it here.
                        if(item.getIsCan() == 1) {
                            if(!this.bindOwnItem(holder, item)) {
                                url = item.getImageUrl();
                                ImageLoader.loadImageWithMode(MyApplication.getInstance(), url, (ImageView)holder.itemView.findViewById(R.id.iv_img), 4);
                            }
                        } else {
                            itemView = holder.itemView;
                            tvPhoneHint = (TextView)itemView.findViewById(R.id.tv_phone_hint);
                            tvPhoneHint.setVisibility(8);
                            ImageLoader.loadImageWithMode(MyApplication.getInstance(), item.getImageUrl(), (ImageView)holder.itemView.findViewById(R.id.iv_img), 4);
                        }

                        itemView = holder.itemView;
                        ivRedPacket = (ImageView)itemView.findViewById(R.id.iv_red_packet);
                        ivRedPacket.setVisibility(0);
                        break;
                    case 4:
                        // Type 4 combines types 2 and 3. It uses the red frame and hint colour
                        // with the red-burn text, the same own/isRuin flow as type 2, and shows
                        // both the red-packet and read-del icons.
                        itemView = holder.itemView;
                        ((View)itemView.findViewById(R.id.view_frame)).setBackgroundResource(R.drawable.bg_red_three);
                        itemView = holder.itemView;
                        tvPhoneHint = (TextView)itemView.findViewById(R.id.tv_phone_hint);
                        tvPhoneHint.setVisibility(0);
                        itemView = holder.itemView;
                        tvPhoneHint = (TextView)itemView.findViewById(R.id.tv_phone_hint);
                        tvPhoneHint.setText((CharSequence)this.context.getString(R.string.red_burn_photo));
                        itemView = holder.itemView;
                        ivPlay = (ImageView)itemView.findViewById(R.id.iv_play);
                        if(ivPlay.getVisibility() == 0) {
                            itemView = holder.itemView;
                            tvPhoneHint = (TextView)itemView.findViewById(R.id.tv_phone_hint);
                            tvPhoneHint.setText((CharSequence)this.context.getString(R.string.red_burn_video));
                        }

                        itemView = holder.itemView;
                        ((TextView)itemView.findViewById(R.id.tv_phone_hint)).setTextColor(ContextCompat.getColor(this.context, R.color.color_red_hint));
                        if(!this.bindOwnItem(holder, item)) {
                            ImageLoader.loadImage(MyApplication.getInstance(), item.getImageUrl(), (ImageView)holder.itemView.findViewById(R.id.iv_img));
                            if(item.getIsRuin() == 2) {
                                this.bindMediaItem(holder, item);
                            }
                        }

                        itemView = holder.itemView;
                        ivRedPacket = (ImageView)itemView.findViewById(R.id.iv_red_packet);
                        ivRedPacket.setVisibility(0);
                        itemView = holder.itemView;
                        ivReadDel = (ImageView)itemView.findViewById(R.id.iv_read_del);
                        ivReadDel.setVisibility(0);
                        break;
                }
            }

        }
    }

    /**
     * Shows the hint with the album_empty_hint text and burned colour, and recomputes the play
     * icon from the URL but disables it. It also swaps both overlay icons to their burned images,
     * reloads the image and sets the frame to img_statue_null. It overwrites the frame and hint
     * that the caller already set, so it must run after them.
     */
    public final void bindMediaItem(ItemViewHolder holder, PersionMainBean.UserAlbumListBean item) {
        View itemView = holder.itemView;
        TextView tvPhoneHint = (TextView)itemView.findViewById(R.id.tv_phone_hint);
        tvPhoneHint.setVisibility(0);
        itemView = holder.itemView;
        TextView tvHintText = (TextView)itemView.findViewById(R.id.tv_phone_hint);
        tvHintText.setText((CharSequence)this.context.getString(R.string.album_empty_hint));
        itemView = holder.itemView;
        ImageView ivPlay = (ImageView)itemView.findViewById(R.id.iv_play);

        String imageUrl = item.getImageUrl();
        byte type;
        if(StringsKt.contains(imageUrl, "mp4", false)) {
            type = 0;
        } else {
            imageUrl = item.getImageUrl();
            if(StringsKt.contains(imageUrl, "avi", false)) {
                type = 0;
            } else {
                type = 8;
            }
        }

        ivPlay.setVisibility(type);
        itemView = holder.itemView;
        ivPlay = (ImageView)itemView.findViewById(R.id.iv_play);
        // The disabled state keeps the play icon visible for videos while it no longer acts on
        // clicks.
        ivPlay.setEnabled(false);
        itemView = holder.itemView;
        ((ImageView)itemView.findViewById(R.id.iv_read_del)).setImageResource(R.mipmap.ic_read_del_burned);
        itemView = holder.itemView;
        ((ImageView)itemView.findViewById(R.id.iv_red_packet)).setImageResource(R.mipmap.ic_red_packet_burned);
        itemView = holder.itemView;
        ((TextView)itemView.findViewById(R.id.tv_phone_hint)).setTextColor(ContextCompat.getColor(this.context, R.color.color_burned));
        itemView = holder.itemView;
        imageUrl = item.getImageUrl();
        ImageLoader.loadImage(MyApplication.getInstance(), imageUrl, (ImageView)itemView.findViewById(R.id.iv_img));
        itemView = holder.itemView;
        itemView.findViewById(R.id.view_frame).setBackgroundResource(R.drawable.img_statue_null);


    }

    /**
     * When the item's userId equals the logged-in user's id from UserStore, this hides the hint,
     * loads the image with mode 4 and returns true. Otherwise it changes nothing and returns
     * false, and the caller loads the image itself.
     */
    public final boolean bindOwnItem(ItemViewHolder holder, PersionMainBean.UserAlbumListBean item) {
        boolean isOwn;

        if(item.getUserId() == UserStore.instance.getUserInfo().getId()) {
            View itemView = holder.itemView;
            TextView tvPhoneHint = (TextView)itemView.findViewById(R.id.tv_phone_hint);
            tvPhoneHint.setVisibility(8);
            MyApplication application = MyApplication.getInstance();
            String imageUrl = item.getImageUrl();
            View imageItemView = holder.itemView;
            ImageLoader.loadImageWithMode(application, imageUrl, (ImageView)imageItemView.findViewById(R.id.iv_img), 4);
            isOwn = true;
        } else {
            isOwn = false;
        }

        return isOwn;
    }

    /**
     * Builds the 1-based positions of items that have a non-empty image URL, joined by commas. For
     * three items whose URLs are set, empty and set: i=0 gives "1" plus a comma since 1 != 3, i=1
     * is skipped, and i=2 appends "3" with no comma because 3 equals the size, giving "1,3". With
     * no data it returns an empty string.
     */
    public final String getNonEmptyPositions() {
        String positions = "";
        Collection items = this.data;
        int length = items.size();

        for(int i = 0; i < length; ++i) {
            Object element = this.data.get(i);
            PersionMainBean.UserAlbumListBean bean = (PersionMainBean.UserAlbumListBean)element;
            String image = bean.getImageUrl();
            boolean empty;
            if(!(image == null || image.length() == 0)) {
                empty = false;
            } else {
                empty = true;
            }

            if(!empty) {
                positions = positions+Integer.valueOf(i+1);
                if(i+ 1 != this.data.size()){
                    positions +=",";
                }
            }
        }

        return positions;
    }

    /**
     * Collects the ids of items that have a non-empty image URL, then joins them with commas,
     * leaving the comma off any entry equal to the list's last id. For ids 5 and 9 this builds
     * "5," and then "5,9". With no qualifying items it returns an empty string.
     */
    public final String getItemIds() {
        ArrayList idList = new ArrayList();
        Iterator<PersionMainBean.UserAlbumListBean> itemIterator = ((Iterable)this.data).iterator();

        while(itemIterator.hasNext()) {
            PersionMainBean.UserAlbumListBean bean = itemIterator.next();
            String image = bean.getImageUrl();
            // Null and empty URLs are both excluded, by the same test as getNonEmptyPositions, so
            // the two strings describe the same items.
            if(!(image == null || image.length() == 0)) {
                idList.add(String.valueOf(bean.getId()));
            }
        }

        List items = (List)idList;
        String positions = "";


        Iterator idIterator = ((Iterable)items).iterator();

        while(idIterator.hasNext()) {
            String itemId = (String)idIterator.next();
            if(Intrinsics.areEqual(itemId,CollectionsKt.last(items))){
                positions = positions+itemId;
            }else{
                positions = positions+itemId+",";
            }

        }


        return positions;
    }
}
