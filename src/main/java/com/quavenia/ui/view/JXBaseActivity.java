package com.quavenia.ui.view;

import android.app.Activity;

/**
 * Base of the SDK's screens.
 */
public class JXBaseActivity extends Activity {
}
