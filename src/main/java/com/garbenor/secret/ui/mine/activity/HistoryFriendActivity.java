/*
 * Sets its layout and title, then places a VisitorHistoryFragment into the fl_frag container; it
 * registers no listeners of its own.
 */
package com.garbenor.secret.ui.mine.activity;

import com.garbenor.secret.R;
import app.base.BaseActivity3;
import app.mine.fragment.VisitorHistoryFragment;

/**
 * 访客
 */
public final class HistoryFriendActivity extends BaseActivity3 {

  @Override
  public void initContentView() {
    this.setContentView(R.layout.activity_history_friend);
  }

  @Override
  public void initListener() {
  }

  @Override
  public void initView() {
    this.setTitle("历史访客");
    this.addFragment(new VisitorHistoryFragment(), R.id.fl_frag);
  }
}
