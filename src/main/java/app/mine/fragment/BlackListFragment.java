/*
 * Fetches the list from Api.getBlackList and shows it in BlackListAdapter by filling in
 * BaseListFragment's hooks. buildParams sends only the signed-in user's id, and parseItems decodes
 * the JSON reply into a BlackBean with Gson and returns its data list.
 */
package app.mine.fragment;

import android.view.View;

import com.google.gson.Gson;
import com.garbenor.secret.bean.BlackBean;
import com.garbenor.secret.netUtls.Api;

import app.store.UserStore;
import app.ui.adapter2.BlackListAdapter;
import app.ui.list.base.BaseListFragment;

import java.util.HashMap;
import java.util.List;

public final class BlackListFragment extends BaseListFragment<BlackBean.DataBean> {

    public BlackListFragment() {
        super(new BlackListAdapter());
    }


    @Override
    public void initView() {

    }

    @Override
    public List<BlackBean.DataBean> parseItems(String t) {
        BlackBean data = new Gson().fromJson(t,
                BlackBean.class);
        return data.getData();
    }

    @Override
    public HashMap<String, Object> buildParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The id is read from UserStore on each request, so it follows whoever is signed in.
        params.put("userId", UserStore.INSTANCE.getUserInfo().getId());
        return params;
    }

    @Override
    public String getUrl() {
        return Api.getBlackList;
    }

    @Override
    public void onItemClick(View view, int position) {

    }
}
