/*
 * Shows media paths or URLs in item_album rows. Each image is loaded and sized to be at least as
 * tall as it is wide, and a play icon is overlaid unless the string ends in jpg, png or jpeg.
 */
package app.ui.list;

import android.view.View;
import android.widget.ImageView;

import com.garbenor.secret.R;

import app.base.BaseItemAdapter;
import app.base.ItemViewHolder;
import app.ui.image.ImageLoader;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.Nullable;

public final class MediaAdapter extends BaseItemAdapter<String> {

    @Override
    public void onBindItem(@Nullable final ItemViewHolder holder, @Nullable View view, final String item) {
        if(holder!=null) {

            // Make the image square once its width is known
            ((ImageView)holder.itemView.findViewById(R.id.iv_img)).post(new Runnable() {
                // Runs after layout, when getWidth() reports the real width; setting that as the
                // minimum height makes a 200-pixel-wide cell at least 200 pixels tall.
                public final void run() {
                    ImageView imageView = (ImageView)holder.itemView.findViewById(R.id.iv_img);
                    Intrinsics.checkExpressionValueIsNotNull(imageView, "holder.itemView.iv_img");
                    ImageView sizeView = (ImageView)holder.itemView.findViewById(R.id.iv_img);
                    Intrinsics.checkExpressionValueIsNotNull(sizeView, "holder.itemView.iv_img");
                    imageView.setMinimumHeight(sizeView.getWidth());
                }
            });
            ImageLoader.load(this.context, item, (ImageView)holder.itemView.findViewById(R.id.iv_img), 4);
            ImageView playView = (ImageView)holder.itemView.findViewById(R.id.iv_play);
            Intrinsics.checkExpressionValueIsNotNull(playView, "holder.itemView.iv_play");
            // The null check follows the image load, so a null item first reaches ImageLoader and
            // then throws here. The suffix test is case-sensitive: clip.mp4 and photo.JPG show the
            // play icon (visibility 0), while photo.png hides it (visibility 8).
            if(item==null)
                Intrinsics.throwNpe();

            // The play icon is shown only for non-image files
            playView.setVisibility(!StringsKt.endsWith(item, "jpg", false) && !StringsKt.endsWith(item, "png", false) && !StringsKt.endsWith(item, "jpeg", false) ? 0 : 8);
        }
    }

    @Override
    public int getLayoutResId(int i) {
        return R.layout.item_album;
    }

}
