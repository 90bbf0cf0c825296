/*
 * Shows a preview of one image or video whose address arrives in the fragment arguments under the
 * key "url". Each resume loads that address into iv_img through ImageLoader. If the address ends
 * in "avi" or "mp4", it also reveals iv_play and makes it open VideoActivity with the same
 * address. Views are found through a per-fragment cache keyed by view id, and onDestroyView
 * empties that cache. The lazy-fragment visibility hooks do nothing here.
 */
package app.act.list;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.garbenor.secret.R;
import com.garbenor.secret.ui.mine.activity.VideoActivity;

import app.ui.image.ImageLoader;
import cn.sinata.xldutils.fragment.BaseLazyFragment;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;
import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

public final class PreviewFragment extends BaseLazyFragment {
    public static final KProperty[] $$delegatedProperties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PreviewFragment.class), "url", "getUrl()Ljava/lang/String;"))};
    /**
     * Created on the first lookup, so it stays null until then; maps a view id to the View found
     * for it.
     */
    public HashMap _$_findViewCache;
    /**
     * Evaluated at most once per fragment instance, so later changes to the arguments are not
     * seen. If there are no arguments at first access it throws; a missing key yields null.
     */
    public final Lazy url$delegate;

    public PreviewFragment() {
        // Reads the "url" argument lazily on first access
        final class UrlInitializer extends Lambda<String> implements Function0<String> {
            @Override
            public final String invoke() {
                Bundle arguments = PreviewFragment.this.getArguments();
                if (arguments == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                return arguments.getString("url");
            }

            public UrlInitializer() {
                super(0);
            }
        }
        url$delegate = LazyKt.lazy(new UrlInitializer());
    }

    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns null, caching nothing, while the fragment has no view. An id missing from the layout
     * is stored as null, which the next call treats as uncached and looks up again.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * The first call runs the initializer and reads the arguments.
     */
    public final String getUrl() {
        Lazy lazy = this.url$delegate;
        KProperty property = $$delegatedProperties[0];
        return (String) lazy.getValue();
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.fragment_preview;
    }

    @Override
    public void onFirstVisibleToUser() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the image is loaded again each time the fragment returns to the
        // foreground.
        ImageLoader.loadImage(getActivity(), getUrl(), (ImageView) _$_findCachedViewById(R.id.iv_img), 0, R.color.color_preview_bg);
        // The play button is shown only for video URLs
        String firstUrl = getUrl();
        // A null url throws here and ends onResume, after the image load above was already
        // attempted.
        if (firstUrl == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.checkExpressionValueIsNotNull((Object) firstUrl, "url!!");
        // The suffix test is case-sensitive and needs no dot: "clip.mp4" and "xavi" pass,
        // "clip.MP4" and "a.jpg" do not. A non-match returns and leaves iv_play at whatever
        // visibility the layout gives it.
        if (!StringsKt.endsWith(firstUrl, "avi", false)) {
            String secondUrl = getUrl();
            if (secondUrl == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            Intrinsics.checkExpressionValueIsNotNull((Object) secondUrl, "url!!");
            if (!StringsKt.endsWith(secondUrl, "mp4", false)) {
                return;
            }
        }
        ImageView playView = (ImageView) _$_findCachedViewById(R.id.iv_play);
        Intrinsics.checkExpressionValueIsNotNull(playView, "iv_play");
        // 0 is View.VISIBLE.
        playView.setVisibility(0);
        ((ImageView) _$_findCachedViewById(R.id.iv_play)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The activity is read at click time; clicking after the fragment is detached
                // throws.
                FragmentActivity activity = PreviewFragment.this.getActivity();
                if (activity == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
                // Passes the same url as the "url" extra of the started VideoActivity.
                AnkoInternals.internalStartActivity(activity, VideoActivity.class, new Pair[]{TuplesKt.to("url", PreviewFragment.this.getUrl())});
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that views from the destroyed hierarchy are not returned once a new view is
        // created.
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onVisibleToUser() {
    }

    @Override
    public void onInvisibleToUser() {
    }
}
