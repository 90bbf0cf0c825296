/*
 * A lazily loaded fragment whose view is inflated from layoutId and which listens on the default
 * EventBus while that view exists. onCreateView inflates the layout, records the host activity and
 * registers. onDestroyView unregisters, so each view lifetime has one matching register and
 * unregister. onViewCreated then calls initView, by which point findViewById below can reach the
 * layout.
 */
package app.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import cn.sinata.xldutils.fragment.BaseLazyFragment;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses supply layoutId (by default the lazy fragment's content layout), and initView runs
 * from onViewCreated once the view exists.
 */
public abstract class BaseFragment extends BaseLazyFragment {
    public FragmentActivity mContext;
    /**
     * The host's context from onAttach on, so subclasses need no null check.
     */
    public Context context;
    public Gson gson = new Gson();
    /**
     * Paging state for subclasses: pages count from 1, with PAGE_SIZE items each.
     */
    public final int PAGE_SIZE = 10;
    public int pageNumber = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. A subclass must override layoutId or getContentViewLayoutID, since the
        // default 0 names no layout.
        View view = LayoutInflater.from(getActivity()).inflate(layoutId(), container, false);
        mContext = getActivity();
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Looks the view up in this fragment's layout; null before the layout exists.
     */
    public <T extends View> T findViewById(int id) {
        View root = getView();
        return root == null ? null : root.<T>findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public int layoutId() {
        return getContentViewLayoutID();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage message) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    public void initView() {
    }

    public void startActivity(Class clazz) {
        // This relies on mContext, which is set only in onCreateView, so it needs the view to have
        // been created.
        startActivity(new Intent(mContext, clazz));
    }

    @Override
    public int getContentViewLayoutID() {
        return 0;
    }

    @Override
    public void onFirstVisibleToUser() {
    }

    @Override
    public void onVisibleToUser() {
    }

    @Override
    public void onInvisibleToUser() {
    }
}
