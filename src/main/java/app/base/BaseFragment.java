package app.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import f.b.b.d.a;

import d.o.a.d_2;

import m.b.a.c_2;
import m.b.a.m_2;
import m.b.a.r;

/**
 * Subclasses supply layoutId, and initView runs from onViewCreated once the view exists.
 */
public abstract class BaseFragment extends a {
    public d_2 mContext;
    public final int PAGE_SIZE = 10;
    /**
     * Page numbers are one-based; nothing here resets them.
     */
    public int pageNumber = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(layoutId(), container, false);
        mContext = getActivity();
        // Paired with the call in onDestroyView, so it spans the view's lifetime rather than the
        // fragment's.
        c_2.d().b(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        c_2.d().c(this);
    }

    public abstract int layoutId();

    @m_2(threadMode = r.MAIN)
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

    public abstract void initView();

    public void startActivity(Class clazz) {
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
