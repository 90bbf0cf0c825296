/*
 * Turns touch gestures into a 2D transform matrix for a zoomable image. The GestureTracker reports
 * start, change and end callbacks. On each change, suppMatrix is rebuilt from the matrix saved at
 * gesture start plus the tracker's rotation, scale and translation. The scale is then bounded, and
 * the mapped image rect is kept centred in or covering the view. Callers must set both rects and
 * enable the controller, because touches are ignored while it is disabled; each result is pushed
 * to the MatrixChangeListener.
 */
package app.zoom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

import app.zoom.gesture.GestureTracker;

/**
 * 可缩放控制器
 */
public class ZoomController implements Zoomable, GestureTracker.TrackerListener {


    public MatrixChangeListener listener = null;

    public boolean enabled = false;

    public boolean rotateEnabled = false;
    public boolean scaleEnabled = true;
    public boolean translateEnabled = true;

    public float minScale = 1.0f;
    public float maxScale = Float.POSITIVE_INFINITY;

    /**
     * RectF.set copies the values, so later changes to the caller's rects have no effect until
     * they are set again.
     */
    public final RectF viewRect = new RectF();
    public final RectF imageRect = new RectF();


    /**
     * Scratch rect reused by clampTranslation so no RectF is allocated on every move.
     */
    public final RectF tempRect = new RectF();

    /**
     * savedMatrix holds the transform at gesture start; suppMatrix is the live result that
     * getMatrix returns.
     */
    public final Matrix savedMatrix = new Matrix();
    public final Matrix suppMatrix = new Matrix();


    public GestureTracker tracker;
    /**
     * Scratch array that getScale fills from suppMatrix on each call.
     */
    public final float[] matrixValues = new float[9];

    /**
     * 获取对象
     */
    public static ZoomController create() {
        return new ZoomController(GestureTracker.newInstance());
    }

    public ZoomController(GestureTracker tracker) {
        this.tracker = tracker;
        // Registering as the tracker's listener is what makes gestures drive onTransform and the
        // start and end hooks.
        tracker.setListener(this);
    }


    /**
     * 设置监听器
     */
    @Override
    public void setOnMatrixChangeListener(MatrixChangeListener listener) {
        this.listener = listener;
    }


    /**
     * 设置可绘制区域的矩形
     */
    @Override
    public void setViewRect(RectF rect) {
        this.viewRect.set(rect);
    }


    /**
     * 设置原始图像的矩形
     */
    @Override
    public void setImageRect(RectF rect) {
        this.imageRect.set(rect);
    }


    /**
     * 事件开始时，将当前变换矩阵进行保存，
     * 以便后续结束时再次进行正确变换。
     */
    @Override
    public void onTransformStart(GestureTracker tracker) {
        savedMatrix.set(suppMatrix);
    }


    /**
     * 事件结束时，将本次变换保存至保存矩阵中，
     * 以便为下次变换做准备。
     */
    @Override
    public void onTransformEnd(GestureTracker tracker) {
        savedMatrix.set(suppMatrix);
    }


    //恢复默认状态
    public void reset() {
        tracker.reset();

        savedMatrix.reset();
        suppMatrix.reset();
    }


    /**
     * 判断可缩放控制器是否可用。
     */
    @Override
    public boolean isEnabled() {
        return enabled;
    }


    /**
     * 将触屏事件交给给变换跟踪器。
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (enabled)
            return tracker.onTouchEvent(event);
        return false;
    }


    /**
     * 设置可缩放控制器可用状态。
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Disabling resets the tracker and returns both matrices to identity, which drops any zoom
        // and pan.
        if (!enabled)
            reset();
    }


    /**
     * 获取所有变换的矩阵。
     */
    @Override
    public Matrix getMatrix() {
        // Returns the live matrix, so a caller holding it sees later gestures change it in place.
        return this.suppMatrix;
    }


    /**
     * 获取图像变换后的缩放系数。
     */
    @Override
    public float getScale() {
        suppMatrix.getValues(matrixValues);
        // The length of the x axis' column, so that a rotation does not change the scale read.
        return (float) Math.hypot(matrixValues[Matrix.MSCALE_X], matrixValues[Matrix.MSKEW_Y]);
    }


    /**
     * 每次监听器发生变化后，都需要重新计算矩阵。
     */
    @Override
    public void onTransform(GestureTracker tracker) {
        //通过保存时的矩阵与事件结束的变换的矩阵进行合并，
        //进而得到其中任意两次变换的结果矩阵。
        suppMatrix.set(savedMatrix);


        // Rotation and scale are both applied about the gesture focus, so the point under the
        // fingers stays fixed.
        if (rotateEnabled) {
            // radians to degrees
            float deg = tracker.getRotation() * 57.29578f;
            suppMatrix.postRotate(deg, tracker.getFocusX(), tracker.getFocusY());
        }


        if (scaleEnabled) {
            float scale = tracker.getScaleFactor();
            suppMatrix.postScale(scale, scale, tracker.getFocusX(), tracker.getFocusY());
        }


        // Limits are applied before translation so the pan offset is not rescaled. For example,
        // with minScale 1, a pinch down to 0.5 is multiplied by 2 about the focus, giving 1.
        applyScaleLimits(tracker.getFocusX(), tracker.getFocusY());
        if (translateEnabled) {
            suppMatrix.postTranslate(tracker.getTranslateX(), tracker.getTranslateY());
        }

        // When clamping had to move the image, the tracker is notified after the corrected matrix
        // is in place.
        if (clampTranslation())
            tracker.notifyChanged();


        if (listener != null) {
            listener.onMatrixChanged(getMatrix());
        }
    }


    public final float clamp(float value, float min, float max) {
        return Math.min(Math.max(min, value), max);
    }


    public final void applyScaleLimits(float focusX, float focusY) {
        float initial = getScale();
        // For example, with maxScale 3 and a current scale of 4, the factor 0.75 brings the scale
        // to exactly 3 about the focus.
        float clamped = clamp(initial, minScale, maxScale);
        if (clamped != initial) {
            float scale = clamped / initial;
            suppMatrix.postScale(scale, scale, focusX, focusY);
        }
    }


    /**
     * 计算偏移
     */
    public final float computeAlignedOffset(float offset, float imageSize, float viewSize) {
        // If the image is smaller than the view, it is centred: a view of 1000 and an image of 600
        // give an offset of 200. Otherwise the edge must lie in [view - image, 0]. For an image of
        // 1500 that range is [-500, 0], so an offset of 100 is pulled back to 0.
        float delta = viewSize - imageSize;
        return delta > 0f ? delta * 0.5f : clamp(offset, delta, 0f);
    }


    /**
     * Maps the original image rect through the current matrix, then shifts the matrix so each axis
     * is centred or covers the view. It returns whether a shift was needed. Only viewRect's width
     * and height are used, so positions are measured from the view's own origin.
     */
    public final boolean clampTranslation() {
        tempRect.set(imageRect);
        suppMatrix.mapRect(tempRect);

        float deltaX = computeAlignedOffset(tempRect.left, tempRect.width(), viewRect.width());
        float deltaY = computeAlignedOffset(tempRect.top, tempRect.height(), viewRect.height());

        boolean changed = deltaX != tempRect.left || deltaY != tempRect.top;
        if (changed)
            suppMatrix.postTranslate(deltaX - tempRect.left, deltaY - tempRect.top);

        return changed;
    }
}
