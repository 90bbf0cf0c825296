package cn.sinata.xldutils.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.sinata.xldutils.activitys.BaseActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Fragment that reports when it becomes visible to the user (the first time separately) and when
 * it stops being visible. The progress dialog is the host screen's.
 */
public abstract class BaseLazyFragment extends Fragment {
    public CompositeDisposable compositeDisposable = new CompositeDisposable();
    private boolean firstVisible = true;

    public abstract int getContentViewLayoutID();

    public abstract void onFirstVisibleToUser();

    public abstract void onVisibleToUser();

    public abstract void onInvisibleToUser();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getContentViewLayoutID();
        if (layoutId != 0) {
            return inflater.inflate(layoutId, container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            if (firstVisible) {
                firstVisible = false;
                onFirstVisibleToUser();
            }
            onVisibleToUser();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onInvisibleToUser();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isResumed()) {
            return;
        }
        if (hidden) {
            onInvisibleToUser();
        } else {
            if (firstVisible) {
                firstVisible = false;
                onFirstVisibleToUser();
            }
            onVisibleToUser();
        }
    }

    public void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    public void showDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showDialog();
        }
    }

    public void dismissDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissDialog();
        }
    }

    public void showToast(String msg) {
        if (getContext() != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        compositeDisposable.clear();
        super.onDestroy();
    }
}
