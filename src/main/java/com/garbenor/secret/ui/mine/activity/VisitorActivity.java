/*
 * Hosts VisitorHistoryFragment in the generic fragment-host layout under the title "who viewed
 * me", with no listeners of its own.
 */
package com.garbenor.secret.ui.mine.activity;

import com.garbenor.secret.R;
import app.base.BaseActivity3;
import app.mine.fragment.VisitorHistoryFragment;

public final class VisitorActivity extends BaseActivity3 {
    // extends BaseActivity3
    @Override
    public void initContentView() {
        setContentView(R.layout.activity_frag_host);
    }

    // extends BaseActivity3
    @Override
    public void initListener() {
    }

    // extends BaseActivity3
    @Override
    public void initView() {
        setTitle("谁看了我");
        // The fragment goes into rl_frag, which must exist in activity_frag_host.
        replaceFragment(new VisitorHistoryFragment(), R.id.rl_frag);
    }
}
