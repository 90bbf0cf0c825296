// Stands in for CameraX 1.0.0-alpha (androidx.camera:camera-core), ImageCaptureConfig and its
// Builder.
package androidx.camera.core;

public final class ImageCaptureConfig {
    final CameraX.LensFacing lensFacing;
    final ImageCapture.CaptureMode captureMode;

    ImageCaptureConfig(CameraX.LensFacing lensFacing, ImageCapture.CaptureMode captureMode) {
        this.lensFacing = lensFacing;
        this.captureMode = captureMode;
    }

    public static final class Builder {
        private CameraX.LensFacing lensFacing = CameraX.LensFacing.BACK;
        private ImageCapture.CaptureMode captureMode = ImageCapture.CaptureMode.MIN_LATENCY;

        public Builder setLensFacing(CameraX.LensFacing lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        public Builder setCaptureMode(ImageCapture.CaptureMode captureMode) {
            this.captureMode = captureMode;
            return this;
        }

        public ImageCaptureConfig build() {
            return new ImageCaptureConfig(lensFacing, captureMode);
        }
    }
}
