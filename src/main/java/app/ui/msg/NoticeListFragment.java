/*
 * Lists the current user's notices. The base list fragment requests them from the notices endpoint
 * with the user's id, parses the reply with Gson and shows them through NoticeItemBinder. Tapping
 * a notice opens the detail screen with that notice as the "notice" extra, then sets its isLook
 * flag to 2 and rebinds only that row. Views looked up by id are cached in a map that is emptied
 * when the view is destroyed.
 */
package app.ui.msg;

import android.view.View;

import com.google.gson.Gson;
import com.garbenor.secret.bean.NoticeBean;
import com.garbenor.secret.netUtls.Api;
import com.garbenor.secret.ui.msg.NoticeDetailsActivity;

import app.store.UserStore;
import app.interaction.adapter.NoticeItemBinder;
import app.ui.list.base.BaseListFragment;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;
import java.util.List;

public final class NoticeListFragment extends BaseListFragment<NoticeBean.DataBean> {

    public NoticeListFragment() {
        super(new NoticeItemBinder());
    }

    @Override public void initView() {

    }

    @Override public void onItemClick(View view, int position) {
        AnkoInternals.internalStartActivity(mContext, NoticeDetailsActivity.class
                , new Pair[]{TuplesKt.to("notice", getAdapter().getData().get(position))});
        ((NoticeBean.DataBean) getAdapter().getData().get(position)).isLook = 2;
        // Rebinding one position lets the binder redraw this notice with its new isLook value
        // without refreshing the rest of the list.
        getAdapter().notifyItemChanged(position);
    }

    @Override
    public List<NoticeBean.DataBean> parseItems(String t) {
        return new Gson().fromJson(t, NoticeBean.class).data;
    }

    @Override
    public HashMap<String, Object> buildParams() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("userId", UserStore.INSTANCE.getUserInfo().getId());
        return hashMap;
    }

    @Override
    public String getUrl() {
        return Api.Msg.notices;
    }

    public HashMap viewCache6;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    public void _$_clearFindViewByIdCache() {
        if (viewCache6 != null) {
            viewCache6.clear();
        }
    }

    public View _$_findCachedViewById(int i) {
        if (viewCache6 == null) {
            viewCache6 = new HashMap();
        }
        View view = (View) viewCache6.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            viewCache6.put(Integer.valueOf(i), view);
        }
        return view;
    }

}
