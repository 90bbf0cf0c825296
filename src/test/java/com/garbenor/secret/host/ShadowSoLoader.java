// Host shim for Robolectric: Fresco.initialize (MyApplication.onCreate) runs SoLoader.init, which
// needs the native library directory a device has and Robolectric leaves null. Under Robolectric
// no native code is loaded, so SoLoader is put in its own test mode instead. Registered in
// robolectric.properties.
package com.garbenor.secret.host;

import android.content.Context;
import com.facebook.soloader.SoLoader;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SoLoader.class)
public class ShadowSoLoader {
    @Implementation
    protected static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}
