/*
 * Lists the acts of the user whose id arrives in the fragment's "id" argument. That id is read
 * lazily and compared with the signed-in user's id. When they match, getUrl picks
 * getUserActiveList and buildParams sends only userId; otherwise it picks lookOtherUserActiveList
 * and beUserId is added. A tap opens ActDetailActivity with the tapped ActBean. An event with code
 * 10020 merges an updated act into the matching row or removes that row.
 */
package app.mine.fragment;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.garbenor.secret.bean.ActBean;
import com.garbenor.secret.bean.MineActBean;
import com.garbenor.secret.netUtls.Api;
import com.garbenor.secret.ui.act.ActDetailActivity;

import app.base.EventMessage;
import app.store.UserStore;
import app.ui.adapter2.ActAdapter;
import app.ui.list.base.BaseListFragment;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;
import java.util.List;

public final class UserActiveFragment extends BaseListFragment<ActBean> {
    public UserActiveFragment() {
        super(new ActAdapter());
    }

    /**
     * Lazy, so the arguments are read once, on first use rather than during construction.
     */
    private final Lazy<Integer> targetUserId$delegate = LazyKt.lazy(new ArgumentIdProvider());

    public final int getTargetUserId() {
        return targetUserId$delegate.getValue().intValue();
    }

    @Override
    public void initView() {

    }

    @Override
    public List<ActBean> parseItems(String t) {
        MineActBean data = new Gson().fromJson(t, MineActBean.class);
        return data.getData();
    }

    @Override
    public void loadInitialData() {
        super.loadInitialData();
        // The empty-list text is set after the base load has been started.
        setEmptyText("TA还没有发布过动态");
    }

    @Override
    public void onItemClick(View view, int position) {
        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(mContext, ActDetailActivity.class, //
                new Pair[]{TuplesKt.to("act", getAdapter().getData().get(position))});
    }

    @Override
    public HashMap<String, Object> buildParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", UserStore.INSTANCE.getUserInfo().getId());

        // Example: with signed-in id 7, a target of 7 sends only userId=7, while a target of 9
        // sends userId=7 and beUserId=9. A missing id argument gives -1 and takes the other-user
        // branch.
        if (getTargetUserId() != UserStore.INSTANCE.getUserInfo().getId()) {
            params.put("beUserId", getTargetUserId());
        }
        return params;

    }

    @Override
    public String getUrl() {
        // This must make the same choice as buildParams, so that the endpoint and its parameters
        // agree.
        if (getTargetUserId() == UserStore.INSTANCE.getUserInfo().getId()) {
            return Api.getUserActiveList;
        } else {
            return Api.lookOtherUserActiveList;
        }
    }


    /** Reads the user id from the fragment arguments, -1 if absent. */
    private final class ArgumentIdProvider extends Lambda<Integer> implements Function0<Integer> {

        ArgumentIdProvider() {
            super(0);
        }

        private final int readId() {
            Bundle arg1 = getArguments();
            // A missing arguments bundle throws; a bundle without "id" yields -1.
            if (arg1 == null) {
                throw new NullPointerException();
            } else {
                return arg1.getInt("id", -1);
            }
        }

        @Override
        public Integer invoke() {
            return Integer.valueOf(readId());
        }
    }


    @Override
    public void onEventMainThread(EventMessage event) {
        super.onEventMainThread(event);
        Integer code = event != null ? event.getCode() : null;
        // Other codes go only to the base handler. For code 10020 the event content holds the act
        // as JSON.
        if (code != null && code.intValue() == 10020) {
            ActBean act = new Gson().fromJson(event.getContent(), ActBean.class);
            updateActivity(act);
        }
    }

    public final void updateActivity(ActBean act) {
        ActBean update = null;

        // Rows are matched by id, and only the first match is updated.
        for (ActBean it : getAdapter().getData()) {
            if (it != null && it.getId() == act.getId()) {
                update = it;
                break;
            }
        }

        if (update != null) {
            update.copyStatus(act);
            // When isDelete() reports 2, the row is removed after its status has been copied.
            if (act.isDelete() == 2) {
                getAdapter().getData().remove(update);
            }
        }
        // The list is refreshed even when no row matched.
        getAdapter().notifyDataSetChanged();
    }


}
