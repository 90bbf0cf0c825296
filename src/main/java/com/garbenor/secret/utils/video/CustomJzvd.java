package com.garbenor.secret.utils.video;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * Video player view that tells its screen when a video has played to the end.
 */
public class CustomJzvd extends JzvdStd {

    public interface CompletionCallback {
        void onVideoComplete();
    }

    private CompletionCallback completionCallback;

    public CustomJzvd(Context context) {
        super(context);
    }

    public CustomJzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCompletionView(CompletionCallback completionCallback) {
        this.completionCallback = completionCallback;
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        if (completionCallback != null) {
            completionCallback.onVideoComplete();
        }
    }
}
