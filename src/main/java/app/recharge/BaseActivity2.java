/*
 * Shows a full-screen pager of images loaded from a list of URLs, with the title bar and status
 * views hidden. setContentLayout places activity_gride in the shared frame. A subclass then calls
 * initImages, which builds one page per URL and loads its image with Glide. Taps on a page go to
 * onImageClick with that page's index, and the button on the last image's page goes to
 * onLastImageClick. ImagePagerAdapter shows those same page views.
 */
package app.recharge;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.garbenor.secret.R;

import app.base.BaseActivity3;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseActivity2 extends BaseActivity3 {
    public List<View> imageViews = new ArrayList();
    public HashMap viewCache;

    public abstract void onImageClick(int position);

    public abstract void onLastImageClick();

    @Override
    public void initView() {
        this.setTitleBarVisible(false);
        this.setStateVisible(false);
    }

    @Override
    public void setContentLayout() {
        this.setContentView(R.layout.activity_gride);
    }

    public final void initImages(List<String> list) {
        int count = list.size();

        // An empty list runs no pass, so last(), which throws on an empty list, is never called,
        // and the pager gets no pages.
        for (int i = 0; i < count; ++i) {
            final View view = this.getLayoutInflater().inflate(R.layout.item_gifs_layout, null);
            com.bumptech.glide.Glide.with(this).load(list.get(i)).into((ImageView) view.findViewById(R.id.iv_gride));
            this.imageViews.add(view);
            // the page whose image equals the last one shows the button
            if (Intrinsics.areEqual((Object) CollectionsKt.last(list), (Object) list.get(i))) {
                // The match is by value, so with [a, b, a] the button appears on pages 0 and 2.
                Button button = (Button) view.findViewById(R.id.btn_to);
                // The 0 here is View.VISIBLE.
                button.setVisibility(0);
                ((Button) view.findViewById(R.id.btn_to)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {

                        BaseActivity2.this.onLastImageClick();
                    }
                });
            }

            // Each listener keeps its own copy of the index, so the third page reports 2.
            final int position = i;

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {

                    BaseActivity2.this.onImageClick(position);
                }
            });
        }

        ViewPager pager = (ViewPager) this.findCachedView(R.id.view_pager_gride);
        pager.setAdapter(new ImagePagerAdapter(this.imageViews));
    }

    public View findCachedView(int id) {
        // The map is made on first use. A view that is not found is stored as null and looked up
        // again on the next call.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public static final class ImagePagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        public final List<View> views;

        public ImagePagerAdapter(List<? extends View> listImage) {
            super();
            // views is the passed list itself, not a copy, so the adapter shares imageViews'
            // pages.
            this.views = (List<View>) listImage;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(this.views.get(position));
        }

        @Override
        public int getCount() {
            return this.views.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // The default returns POSITION_UNCHANGED, so notifyDataSetChanged keeps the pages
            // already shown.
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The stored view is both the page and its key, so isViewFromObject only compares the
            // two.
            container.addView(this.views.get(position));
            return this.views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return Intrinsics.areEqual(view, object);
        }
    }
}
