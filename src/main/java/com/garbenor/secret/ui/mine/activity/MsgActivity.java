/*
 * Shows the notice list: it inflates the shared fragment-host layout, sets the title and places a
 * new NoticeListFragment into fl_content, with no listeners of its own.
 */
package com.garbenor.secret.ui.mine.activity;

import com.garbenor.secret.R;
import app.base.BaseActivity3;
import app.ui.msg.NoticeListFragment;

public final class MsgActivity extends BaseActivity3 {

    @Override
    public void initView() {
        setTitleText("官方消息");
        NoticeListFragment noticeListFragment = new NoticeListFragment();
        replaceFragment(noticeListFragment, R.id.fl_content);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_frag_host);
    }

    @Override
    public void initListener() {
    }
}
