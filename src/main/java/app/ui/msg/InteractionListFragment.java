/*
 * Gives a generic list fragment what it needs to show the current user's interaction messages. It
 * supplies the endpoint, request parameters holding the logged-in user's id, and a Gson parse of
 * the JSON reply into items for InteractionAdapter. Row taps do nothing. A lazily created map
 * caches views by id and is cleared when the view is destroyed.
 */
package app.ui.msg;

import android.view.View;

import com.google.gson.Gson;
import com.garbenor.secret.bean.InteractionBean;
import com.garbenor.secret.netUtls.Api;

import app.store.UserStore;
import app.interaction.adapter.InteractionAdapter;
import app.ui.list.base.BaseListFragment;

import java.util.HashMap;
import java.util.List;

public final class InteractionListFragment extends BaseListFragment<InteractionBean.DataBean> {

    public InteractionListFragment() {
        super(new InteractionAdapter());
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public List<InteractionBean.DataBean> parseItems(String t) {
        InteractionBean bean = new Gson().fromJson(t, InteractionBean.class);
        return bean.getData();
    }

    @Override
    public HashMap<String, Object> buildParams() {
        HashMap<String, Object> hashMap = new HashMap<>();
        // Requires a logged-in user, because the id is read straight from the stored user info.
        hashMap.put("userId", UserStore.INSTANCE.getUserInfo().getId());
        return hashMap;
    }

    @Override
    public String getUrl() {
        return Api.Msg.interaction;
    }

    @Override public void initView() {

    }

    public HashMap viewCache5;


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    public void _$_clearFindViewByIdCache() {
        if (viewCache5 != null) {
            viewCache5.clear();
        }
    }

    public View _$_findCachedViewById(int i) {
        if (viewCache5 == null) {
            viewCache5 = new HashMap();
        }
        View view = (View) viewCache5.get(Integer.valueOf(i));
        // A view that was not found is stored as null, and null is also what a missing key
        // returns, so that id is looked up again on every call.
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            viewCache5.put(Integer.valueOf(i), view);
        }
        return view;
    }

}
