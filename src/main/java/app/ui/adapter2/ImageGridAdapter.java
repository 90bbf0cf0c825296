/*
 * Shows a grid of image paths with one extra add cell after them until six paths are held.
 * getDataItemCount adds that slot, and tapping its add icon posts event 10003 on the default
 * EventBus. Every other cell loads its path with corner radius 5, and a tap opens
 * ImageUpLookActivity with all paths from joinImagePaths plus the tapped position.
 */
package app.ui.adapter2;

import android.view.View;
import android.widget.ImageView;

import com.garbenor.secret.R;
import com.garbenor.secret.ui.act.ImageUpLookActivity;

import org.greenrobot.eventbus.EventBus;

import app.base.BaseItemAdapter;
import app.base.EventMessage;
import app.base.ItemViewHolder;
import app.ui.image.ImageLoader;

import java.util.Objects;

public final class ImageGridAdapter extends BaseItemAdapter<String> {

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_image_grid;
    }

    @Override
    public void onBindItem(final ItemViewHolder holder, View view, String item) {
        if (holder != null) {
            // The add slot is the position just past the last path. With six paths
            // getDataItemCount returns 6, so positions run 0 to 5 and no add cell appears.
            if (holder.getPosition() == data.size() && data.size() != 6) {
                ((ImageView) holder.itemView.findViewById(R.id.iv_img)).setImageResource(R.mipmap.ic_add_image);
                holder.itemView.findViewById(R.id.iv_img).setOnClickListener(AddImageClickListener.instance);
            } else {
                ImageLoader.loadWithRadius(context, item, (ImageView) holder.itemView.findViewById(R.id.iv_img), 5);
                holder.itemView.findViewById(R.id.iv_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        ImageUpLookActivity.Companion.start(context, joinImagePaths(), holder.getPosition(), true);
                    }
                });
            }
        }
    }

    public final String joinImagePaths() {
        String contentPath = "";
        for (String path : data) {
            // The comma is left off any element equal to the last one. For [a, b] this returns
            // "a,b", and an empty list returns an empty string.
            if (Objects.equals(path, data.get(data.size() - 1))) {
                contentPath += path;
            } else {
                contentPath += path + ",";
            }
        }
        return contentPath;
    }

    private static final class AddImageClickListener implements View.OnClickListener {
        static final AddImageClickListener instance = new AddImageClickListener();

        AddImageClickListener() {
        }

        public final void onClick(View it) {
            EventBus.getDefault().post(new EventMessage(10003));
        }
    }

    @Override
    public int getDataItemCount() {
        return data.size()==6?data.size():super.getDataItemCount()+1;
    }
}
