// Stands in for CameraX 1.0.0-alpha (androidx.camera:camera-core), PreviewConfig and its Builder.
package androidx.camera.core;

import android.util.Rational;

public final class PreviewConfig {
    final Rational targetAspectRatio;
    final CameraIdFilter cameraIdFilter;

    PreviewConfig(Rational targetAspectRatio, CameraIdFilter cameraIdFilter) {
        this.targetAspectRatio = targetAspectRatio;
        this.cameraIdFilter = cameraIdFilter;
    }

    public static final class Builder {
        private Rational targetAspectRatio = new Rational(4, 3);
        private CameraIdFilter cameraIdFilter;

        public Builder setTargetAspectRatio(Rational aspectRatio) {
            this.targetAspectRatio = aspectRatio;
            return this;
        }

        public Builder setCameraIdFilter(CameraIdFilter cameraIdFilter) {
            this.cameraIdFilter = cameraIdFilter;
            return this;
        }

        public PreviewConfig build() {
            return new PreviewConfig(targetAspectRatio, cameraIdFilter);
        }
    }
}
