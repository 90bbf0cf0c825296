// Stands in for RongCloud IMKit 2.x (io.rong.imkit.RongExtension): the conversation's input bar,
// a plain LinearLayout with a plugin toggle, a text field and a send button, and below them the
// plugin panel holding one button per plugin (IPluginModule) that calls the plugin's onClick.
package io.rong.imkit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import io.rong.imkit.plugin.IPluginModule;

import java.util.ArrayList;
import java.util.List;

public class RongExtension extends LinearLayout {
    private final List<IPluginModule> pluginModules = new ArrayList<IPluginModule>();
    private final EditText editText;
    private final LinearLayout pluginPanel;
    private IExtensionClickListener extensionClickListener;
    private Fragment fragment;

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout inputBar = new LinearLayout(context);
        inputBar.setOrientation(HORIZONTAL);
        Button pluginToggle = new Button(context);
        pluginToggle.setText("+");
        editText = new EditText(context);
        Button send = new Button(context);
        send.setText("发送");
        inputBar.addView(pluginToggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        inputBar.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        inputBar.addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(inputBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pluginPanel = new LinearLayout(context);
        pluginPanel.setOrientation(HORIZONTAL);
        pluginPanel.setVisibility(GONE);
        addView(pluginPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                if (text.trim().isEmpty()) {
                    return;
                }
                editText.setText("");
                if (extensionClickListener != null) {
                    extensionClickListener.onSendToggleClick(v, text);
                }
            }
        });
        pluginToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pluginPanel.getVisibility() == VISIBLE) {
                    collapseExtension();
                } else {
                    expandPlugins();
                }
            }
        });
    }

    public void setExtensionClickListener(IExtensionClickListener listener) {
        this.extensionClickListener = listener;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public List<IPluginModule> getPluginModules() {
        return pluginModules;
    }

    public void addPlugin(IPluginModule plugin) {
        pluginModules.add(plugin);
    }

    private void expandPlugins() {
        pluginPanel.removeAllViews();
        for (final IPluginModule plugin : pluginModules) {
            Button button = new Button(getContext());
            button.setText(plugin.obtainTitle(getContext()));
            button.setCompoundDrawablesWithIntrinsicBounds(null, plugin.obtainDrawable(getContext()), null, null);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    plugin.onClick(fragment, RongExtension.this);
                }
            });
            pluginPanel.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        pluginPanel.setVisibility(VISIBLE);
        if (extensionClickListener != null) {
            extensionClickListener.onExtensionExpanded(pluginPanel.getHeight());
        }
    }

    private void collapseExtension() {
        if (pluginPanel.getVisibility() != VISIBLE) {
            return;
        }
        pluginPanel.setVisibility(GONE);
        if (extensionClickListener != null) {
            extensionClickListener.onExtensionCollapsed();
        }
    }
}
