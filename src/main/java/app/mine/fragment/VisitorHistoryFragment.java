/*
 * Shows the rows from Api.getHistoryVisitor in HistoryListAdapter through BaseListFragment's
 * hooks. buildParams sends only the signed-in user's id. parseItems decodes the reply into a
 * HistoryBean with Gson and returns its data list, and row taps do nothing.
 */
package app.mine.fragment;

import android.view.View;

import com.google.gson.Gson;
import com.garbenor.secret.bean.HistoryBean;
import com.garbenor.secret.netUtls.Api;

import app.store.UserStore;
import app.ui.adapter2.HistoryListAdapter;
import app.ui.list.base.BaseListFragment;

import java.util.HashMap;
import java.util.List;

public final class VisitorHistoryFragment extends BaseListFragment<HistoryBean.DataBean> {

    public VisitorHistoryFragment() {
        super(new HistoryListAdapter());
    }

    @Override
    public void initView() {

    }

    @Override
    public List<HistoryBean.DataBean> parseItems(String t) {
        HistoryBean data = new Gson().fromJson(t, HistoryBean.class);
        return data.getData();
    }

    @Override
    public void loadInitialData() {
        super.loadInitialData();
        // Replaces the empty-list message once the base load has started.
        setEmptyText("您还没有历史访客");
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public HashMap<String, Object> buildParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The user id is taken from UserStore each time parameters are built.
        params.put("userId", UserStore.INSTANCE.getUserInfo().getId());
        return params;
    }

    @Override
    public String getUrl() {
        return Api.getHistoryVisitor;
    }
}
