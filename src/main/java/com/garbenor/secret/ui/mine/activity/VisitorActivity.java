package com.garbenor.secret.ui.mine.activity;

import app.shared.core.base.BaseActivity;
import app.mine.fragment.VisitorHistoryFragment;

public final class VisitorActivity extends BaseActivity {
    // extends BaseActivity
    @Override
    public void initContentView() {
        // Plain host screen: only title and fragment setup.
        setContentView(2131492920);
    }

    // extends BaseActivity
    @Override
    public void initListener() {
    }

    // extends BaseActivity
    @Override
    public void initView() {
        setTitle("谁看了我");
        // The visitor history list is shown inside this screen's container.
        replaceFragment(new VisitorHistoryFragment(), 2131297519);
    }
}
