package app.ui.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.security.MessageDigest;

/**
 * Loads images into ImageViews through Glide. radius is the corner radius in dp (0 for square
 * corners), placeholder a colour resource shown while loading and on failure (0 for none).
 */
public class ImageLoader {

    public static void load(Context context, String url, ImageView imageView) {
        load(context, url, imageView, 0, 0);
    }

    public static void load(Context context, String url, ImageView imageView, int radius) {
        load(context, url, imageView, radius, 0);
    }

    public static void load(Context context, String url, ImageView imageView, int radius, int placeholder) {
        RequestBuilder<Drawable> request = request(context, url, radius, placeholder);
        if (request != null && imageView != null) {
            request.into(imageView);
        }
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        load(context, url, imageView, 0, 0);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int radius) {
        load(context, url, imageView, radius, 0);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int radius, int placeholder) {
        load(context, url, imageView, radius, placeholder);
    }

    public static void loadImageWithMode(Context context, String url, ImageView imageView, int radius) {
        load(context, url, imageView, radius, 0);
    }

    public static void loadRounded(Context context, String url, ImageView imageView, int radius) {
        load(context, url, imageView, radius, 0);
    }

    public static void loadRoundedImage(Context context, String url, ImageView imageView, int radius) {
        load(context, url, imageView, radius, 0);
    }

    public static void loadRoundImage(Context context, String url, ImageView imageView, int radius) {
        load(context, url, imageView, radius, 0);
    }

    public static void loadWithRadius(Context context, String url, ImageView imageView, int radius) {
        load(context, url, imageView, radius, 0);
    }

    public static void loadMedia(Context context, String url, ImageView imageView, int radius) {
        load(context, url, imageView, radius, 0);
    }

    public static void loadUrl(Context context, String url, ImageView imageView) {
        load(context, url, imageView, 0, 0);
    }

    /**
     * Avatars are cut to a circle.
     */
    public static void loadAvatar(Context context, String url, ImageView imageView) {
        if (!canLoad(context) || imageView == null) {
            return;
        }
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    public static void loadResource(Context context, int resId, ImageView imageView) {
        if (!canLoad(context) || imageView == null) {
            return;
        }
        Glide.with(context).load(resId).into(imageView);
    }

    /**
     * Shows the image blurred, e.g. a photo that may be seen only after unlocking.
     */
    public static void loadBlurred(Context context, String url, ImageView imageView) {
        if (!canLoad(context) || imageView == null) {
            return;
        }
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new BlurTransformation())).into(imageView);
    }

    public static void loadWithListener(Context context, String url, ImageView imageView, int radius, int placeholder,
                                        final ImageLoadListener listener) {
        RequestBuilder<Drawable> request = request(context, url, radius, placeholder);
        if (request == null || imageView == null) {
            return;
        }
        request.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (listener != null) listener.onFailed();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (listener != null) listener.onLoaded();
                return false;
            }
        }).into(imageView);
    }

    private static RequestBuilder<Drawable> request(Context context, String url, int radius, int placeholder) {
        if (!canLoad(context)) {
            return null;
        }
        RequestOptions options = new RequestOptions();
        if (radius > 0) {
            int px = (int) (radius * context.getResources().getDisplayMetrics().density + 0.5f);
            options = options.transform(new CenterCrop(), new RoundedCorners(px));
        }
        if (placeholder != 0) {
            options = options.placeholder(placeholder).error(placeholder);
        }
        return Glide.with(context).load(url).apply(options);
    }

    /**
     * Glide refuses an activity that is already destroyed; such a load is skipped.
     */
    private static boolean canLoad(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    public interface ImageLoadListener {
        void onLoaded();

        void onFailed();
    }

    /**
     * Blurs by shrinking the image to an eighth and letting it be scaled back up with filtering.
     */
    private static class BlurTransformation extends BitmapTransformation {
        private static final String ID = "app.ui.image.ImageLoader.BlurTransformation";

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            int width = Math.max(1, toTransform.getWidth() / 8);
            int height = Math.max(1, toTransform.getHeight() / 8);
            Bitmap small = Bitmap.createScaledBitmap(toTransform, width, height, true);
            return Bitmap.createScaledBitmap(small, toTransform.getWidth(), toTransform.getHeight(), true);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(ID.getBytes());
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof BlurTransformation;
        }

        @Override
        public int hashCode() {
            return ID.hashCode();
        }
    }
}
