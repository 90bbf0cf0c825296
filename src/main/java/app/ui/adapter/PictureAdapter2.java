/*
 * Shows an editable grid of picture or video paths, in which an empty or null entry stands for the
 * add button. Each real entry gets a rounded thumbnail, a delete icon when deletable is set, and a
 * play icon in video mode. Entries also found in selectedList get the iv_self marker. Pressing
 * delete removes that path from the adapter's data list, appends an empty add entry if none is
 * left, and redraws the whole list.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.garbenor.secret.R;

import app.ui.image.ImageLoader;

import app.base.BaseItemAdapter;
import app.base.ItemViewHolder;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class PictureAdapter2 extends BaseItemAdapter<String> {
    /**
     * Paths that show the iv_self marker, matched by equals; getSelected returns this list itself,
     * so callers change it directly.
     */
    public ArrayList<String> selectedList;

    public boolean deletable;

    public final void setDeletable(boolean z) {
        this.deletable = z;
    }

    /**
     * Fixed at construction; it picks the add icon and whether real entries show the play icon.
     */
    public final boolean videoMode;

    public final ArrayList<String> getSelected() {
        return selectedList;
    }

    @Override
    public int getLayoutResId(int i) {
        return R.layout.item_picture_edit;
    }

    @Override
    public void onBindItem(final ItemViewHolder itemViewHolder, View view, final String data) {
        Intrinsics.checkParameterIsNotNull(itemViewHolder, "holder");
        View view2 = itemViewHolder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view2, "it.itemView");
        ImageView imageView = (ImageView) view2.findViewById(R.id.iv_self);
        Intrinsics.checkExpressionValueIsNotNull(imageView, "it.itemView.iv_self");
        boolean z = CollectionsKt.contains((Iterable) selectedList, (Object) data);
        // Set both ways so a recycled row does not keep a marker from its earlier entry.
        if(z){
            imageView.setVisibility(View.VISIBLE);

        }else{
            imageView.setVisibility(View.GONE);
        }

        // an empty entry is the add slot
        boolean z2 = data == null || data.length() == 0;
        // For the add entry the method returns right after hiding delete, before the play icon or
        // the click listener are set.
        if (z2) {
            View view3 = itemViewHolder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view3, "it.itemView");
            ((ImageView) view3.findViewById(R.id.iv_img)).setImageResource(videoMode ? R.mipmap.ic_picture_add_video : R.mipmap.ic_picture_add_image);
            View view4 = itemViewHolder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view4, "it.itemView");
            ImageView imageView2 = (ImageView) view4.findViewById(R.id.iv_del);
            Intrinsics.checkExpressionValueIsNotNull(imageView2, "it.itemView.iv_del");
            imageView2.setVisibility(View.GONE);
            return;
        }
        Context context = this.context;
        View view5 = itemViewHolder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view5, "it.itemView");
        // Loads the path itself as the image source, with corner radius 8.
        ImageLoader.loadRoundedImage(context, data, (ImageView) view5.findViewById(R.id.iv_img), 8);
        View view6 = itemViewHolder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view6, "it.itemView");
        ImageView imageView3 = (ImageView) view6.findViewById(R.id.iv_del);
        Intrinsics.checkExpressionValueIsNotNull(imageView3, "it.itemView.iv_del");
        imageView3.setVisibility(deletable ? View.VISIBLE : View.GONE);
        View view7 = itemViewHolder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view7, "it.itemView");
        ImageView imageView4 = (ImageView) view7.findViewById(R.id.iv_play);
        Intrinsics.checkExpressionValueIsNotNull(imageView4, "it.itemView.iv_play");
        imageView4.setVisibility((videoMode) ? View.VISIBLE : View.GONE);
        View view8 = itemViewHolder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view8, "it.itemView");
        ImageView imageView1 = (ImageView) view8.findViewById(R.id.iv_del);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the first entry equal to this path, so only one of several duplicates
                // goes. For example, [a, b] becomes [a, ""] when b is deleted, and [a, b, ""]
                // becomes [b, ""] when a is deleted.
                getDataList(PictureAdapter2.this).remove(data);
                // keep one add slot in the list
                if((!getDataList(PictureAdapter2.this).contains(""))){
                    getDataList(PictureAdapter2.this).add("");
                }

                // The whole list is refreshed because every position after the removed entry
                // shifts.
                notifyDataSetChanged();
            }
        });
    }
    /**
     * Gives the anonymous click listener access to the inherited data list.
     */
    public static final List  getDataList(PictureAdapter2 pictureAdapter2){

    return pictureAdapter2.data;
}

    /**
     * New adapters start with deletion allowed and nothing selected.
     */
    public PictureAdapter2(boolean videoMode) {
        this.videoMode = videoMode;
        deletable = true;
        selectedList = new ArrayList<>();
    }
}
