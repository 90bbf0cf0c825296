// Stands in for CameraX 1.0.0-alpha (androidx.camera:camera-core), ImageCaptureConfig and its
// Builder. The stand-in camera has one sensor and one way to capture, so lens and mode are taken
// without effect.
package androidx.camera.core;

public final class ImageCaptureConfig {
    ImageCaptureConfig() {
    }

    public static final class Builder {
        public Builder setLensFacing(CameraX.LensFacing lensFacing) {
            return this;
        }

        public Builder setCaptureMode(ImageCapture.CaptureMode captureMode) {
            return this;
        }

        public ImageCaptureConfig build() {
            return new ImageCaptureConfig();
        }
    }
}
