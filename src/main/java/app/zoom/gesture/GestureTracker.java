package app.zoom.gesture;

import android.view.MotionEvent;

/**
 * Follows one or two fingers and reports the transform they make since the gesture started (or
 * since the last notifyChanged): the translation of their centre, and for two fingers the scale
 * and rotation (radians) of the line between them, around the centre where they started.
 */
public class GestureTracker {

    public interface TrackerListener {
        void onTransformStart(GestureTracker tracker);

        void onTransform(GestureTracker tracker);

        void onTransformEnd(GestureTracker tracker);
    }

    private static final int MAX_POINTERS = 2;

    private TrackerListener listener;
    private boolean inProgress;
    private int count;
    private final int[] ids = new int[MAX_POINTERS];
    private final float[] startX = new float[MAX_POINTERS];
    private final float[] startY = new float[MAX_POINTERS];
    private final float[] currentX = new float[MAX_POINTERS];
    private final float[] currentY = new float[MAX_POINTERS];

    public static GestureTracker newInstance() {
        return new GestureTracker();
    }

    public GestureTracker() {
        reset();
    }

    public void setListener(TrackerListener listener) {
        this.listener = listener;
    }

    public void reset() {
        inProgress = false;
        count = 0;
        for (int i = 0; i < MAX_POINTERS; i++) {
            ids[i] = MotionEvent.INVALID_POINTER_ID;
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < count; i++) {
                    int index = event.findPointerIndex(ids[i]);
                    if (index != -1) {
                        currentX[i] = event.getX(index);
                        currentY[i] = event.getY(index);
                    }
                }
                if (!inProgress && count > 0) {
                    startGesture();
                }
                if (inProgress && listener != null) {
                    listener.onTransform(this);
                }
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // The fingers changed: the running gesture ends and a new one starts from where
                // the remaining fingers are.
                stopGesture();
                count = 0;
                int lifted = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP
                        || event.getActionMasked() == MotionEvent.ACTION_UP ? event.getActionIndex() : -1;
                for (int index = 0; index < event.getPointerCount() && count < MAX_POINTERS; index++) {
                    if (index == lifted) {
                        continue;
                    }
                    ids[count] = event.getPointerId(index);
                    startX[count] = currentX[count] = event.getX(index);
                    startY[count] = currentY[count] = event.getY(index);
                    count++;
                }
                if (count > 0) {
                    startGesture();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                stopGesture();
                reset();
                break;
        }
        return true;
    }

    private void startGesture() {
        inProgress = true;
        if (listener != null) {
            listener.onTransformStart(this);
        }
    }

    private void stopGesture() {
        if (inProgress) {
            inProgress = false;
            if (listener != null) {
                listener.onTransformEnd(this);
            }
        }
    }

    /**
     * The transform so far has been applied: the next one is measured from where the fingers are
     * now.
     */
    public void notifyChanged() {
        for (int i = 0; i < count; i++) {
            startX[i] = currentX[i];
            startY[i] = currentY[i];
        }
    }

    public float getFocusX() {
        return average(startX);
    }

    public float getFocusY() {
        return average(startY);
    }

    public float getTranslateX() {
        return average(currentX) - average(startX);
    }

    public float getTranslateY() {
        return average(currentY) - average(startY);
    }

    public float getScaleFactor() {
        if (count < 2) {
            return 1f;
        }
        float startDistance = (float) Math.hypot(startX[1] - startX[0], startY[1] - startY[0]);
        float currentDistance = (float) Math.hypot(currentX[1] - currentX[0], currentY[1] - currentY[0]);
        return startDistance == 0 ? 1f : currentDistance / startDistance;
    }

    public float getRotation() {
        if (count < 2) {
            return 0f;
        }
        float startAngle = (float) Math.atan2(startY[1] - startY[0], startX[1] - startX[0]);
        float currentAngle = (float) Math.atan2(currentY[1] - currentY[0], currentX[1] - currentX[0]);
        return currentAngle - startAngle;
    }

    private float average(float[] values) {
        if (count == 0) {
            return 0f;
        }
        float sum = 0;
        for (int i = 0; i < count; i++) {
            sum += values[i];
        }
        return sum / count;
    }
}
