/*
 * Handles taps on a user's photo grid. A tap on position 5 when the album holds more than six
 * photos opens MineAlbumActivity with the user's id. Any other tap opens ImageLookActivity with
 * the activity's main bean and the tapped index. The adapter is read through a Ref holder when the
 * tap happens.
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
import kotlin.jvm.internal.Ref;

import org.jetbrains.anko.internals.AnkoInternals;

public final class MineMainImageClickListener implements BaseItemAdapter.OnItemClickListener {

  public final Ref.ObjectRef $photoListAdapter;
  public final PersionMainBean.DataBean.UserDetailVoBean $userDetail;
  public final MineMainActivity this$0;

  @Override
  public final void onItemClick(View view, int position) {
    // For example, with 8 photos a tap on index 5 opens the album; with exactly 6, index 5 opens
    // the viewer like any other photo.
    if(position == 5 && ((UserAlbumAdapter)this.$photoListAdapter.element).getData().size() > 6) {
        AnkoInternals.internalStartActivity(this.this$0, MineAlbumActivity.class, new Pair[]{TuplesKt.to("id", this.$userDetail.getId())});
    } else {
       Context mContext = this.this$0.mContext;
       // "num" carries the tapped index, for example 2 for the third photo, next to the whole main
       // bean as "data".
       AnkoInternals.internalStartActivity(mContext, ImageLookActivity.class, new Pair[]{TuplesKt.to("data", this.this$0.getMainBean()), TuplesKt.to("num", position)});
    }

  }

   public MineMainImageClickListener(Ref.ObjectRef photoListAdapter, PersionMainBean.DataBean.UserDetailVoBean userDetail, MineMainActivity activity) {
      this.$photoListAdapter = photoListAdapter;
      this.$userDetail = userDetail;
      this.this$0 = activity;
   }
}
