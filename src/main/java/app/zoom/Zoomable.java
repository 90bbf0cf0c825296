/*
 * Contract for a zoom controller. It takes view and image bounds and touch events, exposes the
 * resulting matrix and scale, and reports each matrix change to a listener.
 */
package app.zoom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * 可缩放控制器约束
 */
public interface Zoomable {
    boolean isEnabled();

    void setEnabled(boolean enabled);

    void setViewRect(RectF viewRect);

    void setImageRect(RectF imageRect);

    void setOnMatrixChangeListener(MatrixChangeListener listener);

    float getScale();

    Matrix getMatrix();

    boolean onTouchEvent(MotionEvent event);

    interface MatrixChangeListener {
        void onMatrixChanged(Matrix matrix);
    }
}
