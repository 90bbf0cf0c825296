/*
 * Glide module for the whole app; its only override switches manifest module discovery off.
 */
package com.quavenia.ui.utils;

import com.bumptech.glide.module.AppGlideModule;

public class JXAppGlideModule extends AppGlideModule {
    //不解析manifest中的GlideModule
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
