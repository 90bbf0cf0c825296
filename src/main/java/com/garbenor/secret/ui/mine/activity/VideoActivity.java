/*
 * Plays one video whose address arrives as the url intent extra. The base-class hooks set the
 * layout, make the back icon finish the page, and set up the window and title bar. setupVideo then
 * loads a preview image from the same url, sets up the CustomJzvd player, starts it, restyles its
 * progress bars and registers this activity for completion. When playback ends, onVideoComplete
 * leaves the page, and onPause releases all Jzvd players.
 */
package com.garbenor.secret.ui.mine.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.garbenor.secret.R;
import com.garbenor.secret.utils.video.CustomJzvd;

import app.base.BaseActivity3;
import app.ui.image.ImageLoader;

import androidx.core.content.ContextCompat;

import cn.jzvd.Jzvd;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/**
 *  视频 播放
 */
public final class VideoActivity extends BaseActivity3 implements CustomJzvd.CompletionCallback {
    public HashMap _$_findViewCache;
    /**
     * Reads the url extra once, on first use, and caches it; the value is null if the intent has
     * no url extra.
     */
    public final Lazy url$delegate = LazyKt.lazy(
            new Function0<String>() {
                @Override
                public final String invoke() {
                    return VideoActivity.this.getIntent().getStringExtra("url");
                }
            });

    public final String getUrl() {
        return (String) this.url$delegate.getValue();
    }

    /**
     * Caches findViewById results by id so the repeated lookups in setupVideo hit the map; a view
     * that is not found is stored as null and searched for again on the next call.
     */
    public View _$_findCachedViewById(int i2) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view;
        view = (View) this._$_findViewCache.get(Integer.valueOf(i2));
        if (view == null) {
            view = findViewById(i2);
            this._$_findViewCache.put(Integer.valueOf(i2), view);
        }
        return view;
    }

    // extends BaseActivity3
    @Override
    public void initContentView() {
        setContentView(R.layout.activity_video);
    }

    // extends BaseActivity3
    @Override
    public void initListener() {
        ((ImageView) _$_findCachedViewById(R.id.iv_back)).setOnClickListener(
                new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public final void onClick(View view) {
                        VideoActivity.this.finish();
                    }
                });
    }

    // extends BaseActivity3
    @Override
    public void initView() {
        // Passing 8192 as both value and mask turns on only that window flag and leaves the others
        // as they are.
        getWindow().setFlags(8192, 8192);
        setTitle("视频");
        setLeftVisible(false);
        setRightVisible(false);
        setupVideo();
    }

    @Override
    public void onVideoComplete() {
        // The page closes when playback finishes, the same way a back press would close it.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing every Jzvd player on pause stops playback once the page leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    public final void setupVideo() {
        // The url serves as the thumbnail source and as the player source, with empty text and 0.
        // The performClick on startButton starts playback without the user tapping.
        ImageLoader.load(mContext, getUrl(), (ImageView) _$_findCachedViewById(R.id.iv_video_img), 0);
        ((CustomJzvd) _$_findCachedViewById(R.id.jz_video)).setUp(getUrl(), "", 0);
        ((CustomJzvd) _$_findCachedViewById(R.id.jz_video)).startButton.performClick();
        // Both the seek bar and the bottom progress bar are null-checked and given the same
        // drawable resource. The activity is then passed as the player's CompletionCallback so
        // that onVideoComplete runs at the end.
        SeekBar seekBar = ((CustomJzvd) _$_findCachedViewById(R.id.jz_video)).progressBar;
        Intrinsics.checkNotNullExpressionValue(seekBar, "jz_video.progressBar");
        seekBar.setProgressDrawable(ContextCompat.getDrawable(mContext, R.drawable.bg_adjust_seek_bar));
        ProgressBar bottomProgressBar = ((CustomJzvd) _$_findCachedViewById(R.id.jz_video)).bottomProgressBar;
        Intrinsics.checkNotNullExpressionValue(bottomProgressBar, "jz_video.bottomProgressBar");
        bottomProgressBar.setProgressDrawable(ContextCompat.getDrawable(mContext, R.drawable.bg_adjust_seek_bar));
        ((CustomJzvd) _$_findCachedViewById(R.id.jz_video)).setCompletionView(this);
    }
}
