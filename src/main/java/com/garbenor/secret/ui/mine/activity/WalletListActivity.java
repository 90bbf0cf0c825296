/*
 * Hosts the wallet detail list. It sets the layout, titles the screen 钱包明细, calls
 * setShowBack(false) and adds a new WalletListFragment to the fly_middle container, with no
 * listeners of its own.
 */
package com.garbenor.secret.ui.mine.activity;

import com.garbenor.secret.R;

import app.base.BaseActivity3;
import app.mine.fragment.WalletListFragment;

/**
 * 钱包明细
 */
public final class WalletListActivity extends BaseActivity3 {
    @Override
    public void initContentView() {
        setContentView(R.layout.activity_wallet_list);
    }

    @Override
    public void initView() {
        setTitle("钱包明细");
        setShowBack(false);
        addFragment(new WalletListFragment(), R.id.fly_middle);
    }

    @Override
    public void initListener() {
    }

}
