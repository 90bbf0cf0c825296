// Stands in for RongCloud IMKit 2.x (io.rong.imkit.IExtensionClickListener): what the input bar
// (RongExtension) tells its conversation screen.
package io.rong.imkit;

import android.view.View;

public interface IExtensionClickListener {
    void onSendToggleClick(View v, String text);

    void onExtensionExpanded(int h);

    void onExtensionCollapsed();
}
