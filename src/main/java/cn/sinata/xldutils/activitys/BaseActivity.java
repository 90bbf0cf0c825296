package cn.sinata.xldutils.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Root of the app's screens: the screen's context, the requests started from it (disposed when it
 * is destroyed), one modal progress dialog and short toasts.
 */
public class BaseActivity extends RxAppCompatActivity {
    public Context mContext;
    public CompositeDisposable compositeDisposable = new CompositeDisposable();
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    public void showDialog() {
        showDialog("加载中...");
    }

    public void showDialog(String msg) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(msg);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Requests still running for this screen are dropped with it.
        compositeDisposable.clear();
        dismissDialog();
        super.onDestroy();
    }
}
