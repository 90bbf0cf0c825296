/*
 * Fills an MZBannerView with banner pages and starts it, creating one BannerHolder per page
 * through the holder creator. Each holder inflates item_banner, loads the bean's image URL into
 * it, and on tap opens ActBannerDetailActivity with the bean's title, image URL and content as
 * extras. The layout and view ids resolve through io.rong.callkit.R, not the app's own R.
 */
package app.ui.list;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.garbenor.secret.bean.BannerBean;
import com.garbenor.secret.ui.act.ActBannerDetailActivity;
import com.zhouwei.mzbanner.MZBannerView;

import app.ui.image.ImageLoader;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import io.rong.callkit.R;

import java.util.List;

public class BannerHelper {

    /**
     * start() is called after setPages, so the banner begins running over the pages just set.
     */
    public static void setupBanner(MZBannerView banner, final List<BannerBean.DataBean> adDatas) {
        banner.setPages(adDatas, new MZHolderCreator() {
            @Override
            public MZViewHolder createViewHolder() {
                return new BannerHolder();
            }
        });
        banner.start();
    }



    /**
     * Each instance serves one page. createView inflates the page view and keeps its image
     * view, and onBind fills it from a bean.
     */
    public static class BannerHolder implements MZViewHolder<BannerBean.DataBean> {
        /**
         * Set by createView and read by onBind, so createView must run on an instance before
         * onBind does.
         */
        public ImageView imageView;
        @Override
        public View createView(final Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_banner, null);
             imageView = (ImageView) view.findViewById(R.id.iv_img);
            return view;
        }

        @Override
        public void onBind(final Context context, final int position, final BannerBean.DataBean data) {
            final BannerBean.DataBean bean = data;


            ImageLoader.load(context,bean.getImageUrl(),imageView, 14);
            // Each onBind replaces the listener, so a tap uses the bean bound last; the detail
            // screen receives it under the keys title, img and content.
            imageView.setOnClickListener(view -> {
                Intent intent = new Intent(context, ActBannerDetailActivity.class);
                intent.putExtra("title", bean.title).putExtra("img",bean.getImageUrl())
                        .putExtra("content",bean.content);
                context.startActivity(intent);
            });
        }


    }
}
