package app.zoom;

import android.graphics.Matrix;

/**
 * Told the new transform each time a zoomable's matrix changes.
 */
public interface MatrixChangeListener {
    void onMatrixChanged(Matrix matrix);
}
