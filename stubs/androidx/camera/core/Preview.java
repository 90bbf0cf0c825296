// Stands in for CameraX 1.0.0-alpha (androidx.camera:camera-core), Preview. The stand-in camera
// (cameras "0" back and "1" front, narrowed by the config's CameraIdFilter) hands out a
// SurfaceTexture of the configured aspect ratio once the use case is bound; nothing draws into it.
package androidx.camera.core;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.LinkedHashSet;

public class Preview extends UseCase {
    private final PreviewConfig config;
    private OnPreviewOutputUpdateListener listener;
    private PreviewOutput output;

    public Preview(PreviewConfig config) {
        this.config = config;
    }

    public interface OnPreviewOutputUpdateListener {
        void onUpdated(PreviewOutput output);
    }

    public static final class PreviewOutput {
        private final SurfaceTexture surfaceTexture;

        PreviewOutput(SurfaceTexture surfaceTexture) {
            this.surfaceTexture = surfaceTexture;
        }

        public SurfaceTexture getSurfaceTexture() {
            return surfaceTexture;
        }
    }

    public void setOnPreviewOutputUpdateListener(OnPreviewOutputUpdateListener listener) {
        this.listener = listener;
        if (bound) {
            deliver();
        }
    }

    @Override
    void onBind() {
        deliver();
    }

    private void deliver() {
        final OnPreviewOutputUpdateListener target = listener;
        if (target == null) {
            return;
        }
        if (config.cameraIdFilter != null && config.cameraIdFilter.filter(new LinkedHashSet<String>(Arrays.asList("0", "1"))).isEmpty()) {
            return;
        }
        if (output == null) {
            int width = 640;
            int height = width * config.targetAspectRatio.getDenominator() / config.targetAspectRatio.getNumerator();
            SurfaceTexture texture = new SurfaceTexture(0);
            texture.setDefaultBufferSize(width, height);
            output = new PreviewOutput(texture);
        }
        final PreviewOutput current = output;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onUpdated(current);
            }
        });
    }
}
