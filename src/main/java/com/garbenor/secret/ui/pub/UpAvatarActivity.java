/*
 * Lets the user pick an avatar and up to three extra photos, then passes them to BaseInfoActivity
 * inside a UserInfoBean. Before starting a pick, each image view's click handler records a slot
 * number in selectedSlot. onProgress reads that slot to decide where the returned url goes. The
 * avatar url goes into userInfo at once, while the three photo urls stay in separate fields and
 * are joined into userInfo only when the next button is pressed.
 */
package com.garbenor.secret.ui.pub;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garbenor.secret.R;
import com.garbenor.secret.bean.UserInfoBean;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;
import app.photo.pick.PhotoPickActivity;
import app.store.UserStore;
import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

/**
 * 上传头像
 */
public final class UpAvatarActivity extends PhotoPickActivity {

    /**
     * The slot the next returned url is written to: 0 for the avatar, 1 to 3 for the photos. Each
     * click handler sets it just before its pick starts.
     */
    public int selectedSlot;

    /**
     * Created lazily by findCachedViewById on its first call.
     */
    public HashMap<Integer, View> viewCache;

    public final UserInfoBean userInfo = new UserInfoBean();

    /**
     * An empty string marks an unfilled photo slot; the next button drops empty entries.
     */
    public String photo1Url = "";
    public String photo2Url = "";
    public String photo3Url = "";

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_upavatar);
    }

    @Override
    public void initView() {
        setTitleText("上传头像/照片");
        // Copies the id from the stored user so that the bean sent forward carries it.
        userInfo.setId(UserStore.instance.getUserInfo().getId());
    }

    @Override
    public void initListener() {
        ((SimpleDraweeView) findCachedViewById(R.id.iv_avatar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedSlot = 0;
                UpAvatarActivity.this.checkStoragePermissionAndPick(1,false,"上传头像");
            }
        });
        ((SimpleDraweeView) findCachedViewById(R.id.iv_1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedSlot = 1;
                UpAvatarActivity.this.checkStoragePermissionAndPick(1,false,"上传照片");
            }
        });
        ((SimpleDraweeView) findCachedViewById(R.id.iv_2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedSlot = 2;
                UpAvatarActivity.this.checkStoragePermissionAndPick(1,false,"上传照片");
            }
        });
        ((SimpleDraweeView) findCachedViewById(R.id.iv_3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedSlot = 3;
                UpAvatarActivity.this.checkStoragePermissionAndPick(1,false,"上传照片");
            }
        });
        ((Button) findCachedViewById(R.id.btn_next)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins only the non-empty photo urls, so "a", "", "c" gives "a,c". With no photos
                // the result is an empty string.
                userInfo.photoUrlStr = TextUtils.join(",", ArraysKt.filter(new String[]{photo1Url,photo2Url,photo3Url}, new Function1<String, Boolean>() {
                    @Override
                    public Boolean invoke(String s) {
                        return s.length() > 0;
                    }
                }));
                AnkoInternals.internalStartActivity(UpAvatarActivity.this,BaseInfoActivity.class,new Pair[]{TuplesKt.to("data",userInfo)});
            }
        });
    }

    @Override
    public void onProgress(String url, int progress) {
        super.onProgress(url,progress);
        // A slot value outside 0 to 3 leaves every field and view unchanged.
        switch (selectedSlot){
            case 0:
                userInfo.setAvatar(url);
                ((SimpleDraweeView) findCachedViewById(R.id.iv_avatar)).setImageURI(url);
                ((Button) findCachedViewById(R.id.btn_next)).setEnabled(true);
                break;
            case 1:
                photo1Url = url;
                ((SimpleDraweeView) findCachedViewById(R.id.iv_1)).setImageURI(url);
                break;
            case 2:
                photo2Url = url;
                ((SimpleDraweeView) findCachedViewById(R.id.iv_2)).setImageURI(url);
                break;
            case 3:
                photo3Url = url;
                ((SimpleDraweeView) findCachedViewById(R.id.iv_3)).setImageURI(url);
                break;
        }

    }

    /**
     * 按 id 查找控件并缓存
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A null result is stored too, but get then returns null again, so the lookup repeats on
        // later calls.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
