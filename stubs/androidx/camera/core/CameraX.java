// Stands in for CameraX 1.0.0-alpha (androidx.camera:camera-core), CameraX: binds use cases to a
// lifecycle. The camera device behind it is a plain stand-in (see Preview and ImageCapture): it
// opens when the lifecycle is bound and closes when the lifecycle is destroyed.
package androidx.camera.core;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class CameraX {
    private CameraX() {
    }

    public enum LensFacing {
        FRONT
    }

    public static void bindToLifecycle(LifecycleOwner owner, final UseCase... useCases) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            throw new IllegalArgumentException("Trying to bind use cases to a destroyed lifecycle");
        }
        for (UseCase useCase : useCases) {
            useCase.bound = true;
            useCase.onBind();
        }
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    for (UseCase useCase : useCases) {
                        useCase.bound = false;
                    }
                }
            }
        });
    }
}
