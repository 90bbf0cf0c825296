// Stands in for CameraX 1.0.0-alpha (androidx.camera:camera-core), CameraIdFilter: narrows the
// camera ids a use case may open.
package androidx.camera.core;

import java.util.Set;

public interface CameraIdFilter {
    Set<String> filter(Set<String> cameraIds);
}
