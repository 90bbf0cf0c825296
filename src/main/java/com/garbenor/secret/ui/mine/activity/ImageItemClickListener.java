/*
 * Routes clicks on a user's album grid in UserMainActivity. Position 5 opens MineAlbumActivity
 * with the user's id when the album holds more than five items. Any other click opens
 * ImageLookActivity with the activity's main bean and the clicked position. The adapter is read
 * through a shared ObjectRef at click time.
 */
package com.garbenor.secret.ui.mine.activity;

import android.content.Context;
import android.view.View;

import com.garbenor.secret.bean.PersionMainBean;
import com.garbenor.secret.ui.act.ImageLookActivity;

import app.base.BaseItemAdapter;
import app.ui.adapter2.UserAlbumAdapter;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;

import org.jetbrains.anko.internals.AnkoInternals;

/**
 *   图片点击
 */
public final class ImageItemClickListener implements BaseItemAdapter.OnItemClickListener {
    public final /* synthetic */ ObjectRef<UserAlbumAdapter> $madapter;
    public final /* synthetic */ PersionMainBean.DataBean.UserDetailVoBean $userDetailVo;
    public final /* synthetic */ UserMainActivity this$0;

    @Override
    public final void onItemClick(View view, int num) {
        // Both tests must pass. For example, with 8 items a click at 5 opens the album page, while
        // a click at 4 opens the image viewer with num 4.
        if (num == 5 && ((UserAlbumAdapter) this.$madapter.element).getData().size() > 5) {
            AnkoInternals.internalStartActivity(this.this$0, MineAlbumActivity.class, new Pair[]{
                    TuplesKt.to("id", this.$userDetailVo.getId()),
            });
        } else {
            // The activity's context is fetched through its accessor and checked non-null before
            // launching. The viewer gets the whole main bean as data and the position as num.
            Context hostContext = UserMainActivity.access$getMContext(this.this$0);
            Intrinsics.checkNotNullExpressionValue(hostContext, "mContext");
            AnkoInternals.internalStartActivity(hostContext, ImageLookActivity.class, new Pair[]{
                    TuplesKt.to("data", this.this$0.getMainBean()),
                    TuplesKt.to("num", Integer.valueOf(num)),
            });
        }
    }

    public ImageItemClickListener(ObjectRef<UserAlbumAdapter> objectRef, PersionMainBean.DataBean.UserDetailVoBean userDetailVoBean, UserMainActivity userMainActivity) {
        this.$madapter = objectRef;
        this.$userDetailVo = userDetailVoBean;
        this.this$0 = userMainActivity;
    }
}
