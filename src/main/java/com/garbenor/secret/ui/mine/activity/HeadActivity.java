/*
 * Shows one image from the "url" extra of the intent that launched it, after restyling the title
 * bar around it. getUrl reads that extra lazily once, and initView passes it to ImageLoader
 * together with the image view. Views come from a per-activity cache keyed by id, so
 * initContentView must have set the layout before initView runs.
 */
package com.garbenor.secret.ui.mine.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbenor.secret.R;

import app.base.BaseActivity3;
import app.ui.image.ImageLoader;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import java.util.HashMap;

/**
 * 查看头像页面
 */
public final class HeadActivity extends BaseActivity3 {

  /**
   * Created on the first lookup; maps each view id to the view found for it.
   */
  public HashMap _$_findViewCache;
  /**
   * Reads the "url" extra only on the first getUrl call and keeps the result; it is null if the
   * launching intent carries no such extra.
   */
  public final Lazy url$delegate = LazyKt.lazy(new Function0<String>() {
    @Override
    public final String invoke() {
      return HeadActivity.this.getIntent().getStringExtra("url");
    }
  });

  /**
   * Calls findViewById only when the cache holds no non-null view for the id, so a view that is
   * not found is stored as null and looked up again on every call.
   */
  public View _$_findCachedViewById(int viewId) {
    if (this._$_findViewCache == null) {
      this._$_findViewCache = new HashMap();
    }

    View view = (View)this._$_findViewCache.get(viewId);
    if (view == null) {
      view = this.findViewById(viewId);
      this._$_findViewCache.put(viewId, view);
    }

    return view;
  }

  @Override
  public void initContentView() {
    this.setContentView(R.layout.activity_head);
  }

  @Override
  public void initListener() {
  }

  @Override
  public void initView() {
    // Blanks the title text and hides the right-hand control; the left title shows an icon
    // instead.
    this.setTitle("");
    this.setRightVisible(false);
    Drawable drawable = this.getResources().getDrawable(R.mipmap.ic_head_title);
    ((TextView)this._$_findCachedViewById(R.id.tv_left_title)).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    // The base title bar and the layout's header get the same color, so they show as one band.
    this.titleBar.setBackgroundResource(R.color.color_dialog_title);
    ((RelativeLayout)this._$_findCachedViewById(R.id.rl_header_title)).setBackgroundResource(R.color.color_dialog_title);
    // The same color resource used for the title areas is passed along with the image view.
    ImageLoader.load(this.context, this.getUrl(), (ImageView)this._$_findCachedViewById(R.id.iv_image), 4, R.color.color_dialog_title);
  }

  public final String getUrl() {
    Lazy urlLazy = this.url$delegate;
    return (String)urlLazy.getValue();
  }
}
