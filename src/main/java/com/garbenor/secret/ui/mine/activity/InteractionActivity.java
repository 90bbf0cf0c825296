/*
 * Uses a shared fragment-host layout, sets the title and adds an InteractionListFragment into its
 * rl_frag container; it has no listeners of its own.
 */
package com.garbenor.secret.ui.mine.activity;

import com.garbenor.secret.R;
import app.base.BaseActivity3;
import app.ui.msg.InteractionListFragment;

public final class InteractionActivity extends BaseActivity3 {

  @Override
  public void initContentView() {
    this.setContentView(R.layout.activity_frag_host);
  }

  @Override
  public void initListener() {
  }

  @Override
  public void initView() {
    this.setTitle("互动");
    this.addFragment(new InteractionListFragment(), R.id.rl_frag);
  }
}
