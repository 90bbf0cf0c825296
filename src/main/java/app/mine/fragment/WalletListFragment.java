/*
 * Loads the signed-in user's rows from Api.getDetailedList into WalletDetailAdapter. buildParams
 * sends only the user's id. parseItems decodes the WalletListBean reply with Gson and returns its
 * data list, while the empty initView and onItemClick leave the base behaviour as it is.
 */
package app.mine.fragment;

import android.view.View;

import com.google.gson.Gson;
import com.garbenor.secret.bean.WalletListBean;
import com.garbenor.secret.netUtls.Api;

import app.store.UserStore;
import app.ui.adapter2.WalletDetailAdapter;
import app.ui.list.base.BaseListFragment;

import java.util.HashMap;
import java.util.List;

/**
 * 余额变动记录
 */
public final class WalletListFragment extends BaseListFragment<WalletListBean.DataBean> {
    public WalletListFragment() {
        super(new WalletDetailAdapter());
    }


    @Override
    public void initView() {

    }

    @Override
    public List<WalletListBean.DataBean> parseItems(String t) {
        WalletListBean data = new Gson().fromJson(t,
                WalletListBean.class);
        return data.getData();
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public HashMap<String, Object> buildParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The id is read from UserStore on every request, so it follows the current signed-in
        // user.
        params.put("userId", UserStore.INSTANCE.getUserInfo().getId());
        return params;
    }

    @Override
    public String getUrl() {
        return Api.getDetailedList;
    }
}
