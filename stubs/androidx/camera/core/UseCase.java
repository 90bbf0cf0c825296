// Stands in for CameraX 1.0.0-alpha (androidx.camera:camera-core), UseCase: what binds to a
// lifecycle through CameraX.bindToLifecycle.
package androidx.camera.core;

public abstract class UseCase {
    boolean bound;

    void onBind() {
    }
}
