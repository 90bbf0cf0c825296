package com.garbenor.secret.rong.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.garbenor.secret.R;
import com.garbenor.secret.rong.GiftFragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

/**
 * Chat panel entry that opens the gift panel (GiftFragment) under the input bar; a second tap
 * hides it again.
 */
public class GiftPlugin implements IPluginModule {
    private static final int PANEL_HEIGHT_DP = 260;
    private FrameLayout panel;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.plugin_gift);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.plugin_gift);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        if (panel != null) {
            panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            return;
        }
        panel = new FrameLayout(extension.getContext());
        panel.setId(View.generateViewId());
        int height = (int) (PANEL_HEIGHT_DP * extension.getResources().getDisplayMetrics().density);
        extension.addView(panel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        currentFragment.getChildFragmentManager().beginTransaction().add(panel.getId(), new GiftFragment()).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
