/*
 * Gathers the user's own photos for real-person verification and uploads them in one request.
 * Picked images arrive through onProgress and are appended to the adapter's list, which the pick
 * limit, the removal event and the submit handler all read. Tapping the right-hand title text
 * checks the count, posts paths, type codes and user id to addPhotoOpt, and on success broadcasts
 * event 10007 and closes the screen.
 */
package com.garbenor.secret.ui.pub;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garbenor.secret.R;
import com.garbenor.secret.base.local.BasePhotoPayActivity;
import com.garbenor.secret.netUtls.Api;
import com.garbenor.secret.netUtls.HttpManager;
import com.garbenor.secret.netUtls.MyObserver;

import app.base.EventMessage;
import app.ui.list.MediaGridAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 认证照片 页面
 */
public final class CertificationPhotoActivity  extends BasePhotoPayActivity {
    /**
     * Its data list is the single record of chosen photo paths; submitting, picking and removal
     * all read or change it.
     */
    private final MediaGridAdapter photoAdapter = new MediaGridAdapter();

    @Override
    public void initView() {
        setTitleText("真人认证");
        setRightText("提交");
        ((RecyclerView) findViewById(R.id.rv_photo)).setLayoutManager(new GridLayoutManager(this, 3));
        photoAdapter.setAddIconRes(R.mipmap.ic_add_photo);
        ((RecyclerView) findViewById(R.id.rv_photo)).setAdapter(photoAdapter);

    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_certification_photo);
    }

    @Override
    public void initListener() {
        rightTextView.setOnClickListener(v -> {
            // limit -1 keeps trailing empty entries
            if (photoAdapter.getPathsJoined().split(",", -1).length < 2) {
                // A single path yields one piece and stops here; two paths joined by a comma give
                // two and continue.
                showMessage(this, "请至少上传2张本人照片");
                return;
            }
            // The count check runs first, so a rejected tap never shows the loading indicator.
            showLoading();
            Map<String, Object> params = new HashMap<>();
            params.put("userId", userId);
            params.put("photoUrlStr", photoAdapter.getPathsJoined());
            params.put("photoTypeStr", photoAdapter.getMediaTypeCodes());
            params.put("isReadDelete", 1);
            params.put("isRedPhoto", 1);

            HttpManager.getInstance().post(Api.addPhotoOpt, params, new MyObserver(this) {
                        @Override
                        public void success(String response) {
                            // Posted before onBackPressed, so subscribers get code 10007 while
                            // this screen is still open.
                            EventBus.getDefault().post(new EventMessage(10007));
                            Toast.makeText(CertificationPhotoActivity.this, "上传成功，请重新认证", Toast.LENGTH_SHORT).show();
                            CertificationPhotoActivity.this.dismissLoading();
                            onBackPressed();
                        }
                    });


        });
    }

    @Override
    public void onEventMainThread(EventMessage message) {
        super.onEventMainThread(message);
        switch (message.getCode()) {
            case 10003:
                // Asks for only the slots left under a cap of five: with two photos chosen, up to
                // three more can be picked.
                checkStoragePermissionAndPick(5 - photoAdapter.getData().size(), false, "真人认证");
                break;
            case 10009:
                List<String> data = photoAdapter.getData();
                if (data != null) {
                    // Removes the entry at the event's position; the refresh below makes later
                    // tiles shift down one place.
                    data.remove(message.getPosition());
                }
                photoAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onProgress(String imgPath, int position) {
        super.onProgress(imgPath, position);
        // Each picked image goes to the end, so grid order follows arrival order.
        photoAdapter.getData().add(imgPath);
        photoAdapter.notifyDataSetChanged();
    }
}
