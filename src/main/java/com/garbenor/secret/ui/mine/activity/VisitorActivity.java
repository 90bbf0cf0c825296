package com.garbenor.secret.ui.mine.activity;

import app.base.BaseActivity3;
import app.mine.fragment.VisitorHistoryFragment;

public final class VisitorActivity extends BaseActivity3 {
    // extends BaseActivity3
    @Override
    public void initContentView() {
        // Plain host screen: only title and fragment setup.
        setContentView(2131492920);
    }

    // extends BaseActivity3
    @Override
    public void initListener() {
    }

    // extends BaseActivity3
    @Override
    public void initView() {
        setTitle("谁看了我");
        // The visitor history list is shown inside this screen's container.
        replaceFragment(new VisitorHistoryFragment(), 2131297519);
    }
}
