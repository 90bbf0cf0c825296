// Stands in for CameraX 1.0.0-alpha (androidx.camera:camera-core), ImageCapture. The stand-in
// camera device writes what its sensor sees into the given file as a JPEG: the image file named by
// the system property "camerax.image" when one is given, otherwise a dark frame. A capture before
// binding, or after the lifecycle ended, fails as on a closed camera.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageCapture extends UseCase {
    public ImageCapture(ImageCaptureConfig config) {
    }

    public enum CaptureMode {
        MIN_LATENCY
    }

    public enum ImageCaptureError {
        UNKNOWN_ERROR,
        FILE_IO_ERROR
    }

    public interface OnImageSavedListener {
        void onImageSaved(File file);

        void onError(ImageCaptureError imageCaptureError, String message, Throwable cause);
    }

    public void takePicture(final File saveLocation, final OnImageSavedListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (!bound) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(ImageCaptureError.UNKNOWN_ERROR, "Camera is closed", null);
                }
            });
            return;
        }
        try {
            writeFrame(saveLocation);
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onImageSaved(saveLocation);
                }
            });
        } catch (final IOException e) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(ImageCaptureError.FILE_IO_ERROR, "Failed to write " + saveLocation, e);
                }
            });
        }
    }

    private void writeFrame(File target) throws IOException {
        String sensor = System.getProperty("camerax.image");
        OutputStream out = new FileOutputStream(target);
        try {
            if (sensor != null && new File(sensor).isFile()) {
                InputStream in = new FileInputStream(sensor);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            } else {
                Bitmap frame = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
                frame.eraseColor(Color.DKGRAY);
                frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        } finally {
            out.close();
        }
    }
}
