/*
 * Hosts a ViewPager of fragments under two text tabs; the pager is built with a single
 * BlackListFragment page. selectHeartTab and selectBlackTab mirror each other: each enlarges and
 * underlines its own tab, shrinks and clears the other, then moves the pager to page 0 or page 1.
 * initView sets the adapter before selecting the heart tab, because selecting moves the pager. A
 * back icon calls onBackPressed, and all views come from a lazily filled cache keyed by id.
 */
package com.garbenor.secret.ui.mine.activity;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.garbenor.secret.R;

import app.base.BaseActivity3;
import app.mine.fragment.BlackListFragment;

import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class HeartBeatActivity extends BaseActivity3 {

  /**
   * Lazily created map from view id to the view found for it, shared by the tab methods.
   */
  public HashMap _$_findViewCache;

  /**
   * Calls findViewById only when no non-null view is cached for the id; a missing view is stored
   * as null and looked up again next time.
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
    this.setContentView(R.layout.activity_heart_beat);
  }

  @Override
  public void initView() {
    this.setTitle("黑名单");
    // Index in this list is the page index the tab methods pass to setCurrentItem.
    List<Fragment> fragments = new ArrayList<>();
    fragments.add(new BlackListFragment());
    ViewPager viewPager = (ViewPager)this._$_findCachedViewById(R.id.view_pager);
    FragmentManager fragmentManager = this.getSupportFragmentManager();
    viewPager.setAdapter(new HeartBeatPagerAdapter(fragments, fragmentManager));
    // Starts on the heart tab, which also moves the pager to page 0.
    this.selectHeartTab();
  }


  @Override
  public void initListener() {
    ((ImageView)this._$_findCachedViewById(R.id.iv_back_heart)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        HeartBeatActivity.this.onBackPressed();
      }
    });
    ((TextView)this._$_findCachedViewById(R.id.tv_heart)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        selectHeartTab();
      }
    });
    ((TextView)this._$_findCachedViewById(R.id.tv_black)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        selectBlackTab();
      }
    });
  }


  /**
   * Selected style is 16sp text with an underline drawable, and unselected is 14sp with none;
   * selectHeartTab uses the same values, so a style change has to be made in both methods.
   */
  public final void selectBlackTab() {
    TextView blackTab = (TextView)this._$_findCachedViewById(R.id.tv_black);
    blackTab.setTextSize(16.0F);
    Resources resources = this.getResources();
    Drawable underline = resources.getDrawable(R.drawable.bg_yellow_main_type);
    ((TextView)this._$_findCachedViewById(R.id.tv_black)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, underline);
    TextView heartTab = (TextView)this._$_findCachedViewById(R.id.tv_heart);
    heartTab.setTextSize(14.0F);
    ((TextView)this._$_findCachedViewById(R.id.tv_heart)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    ViewPager viewPager = (ViewPager)this._$_findCachedViewById(R.id.view_pager);
    // Page index 1 belongs to the black tab.
    viewPager.setCurrentItem(1);
  }

  public final void selectHeartTab() {
    TextView heartTab = (TextView)this._$_findCachedViewById(R.id.tv_heart);
    heartTab.setTextSize(16.0F);
    Resources resources = this.getResources();
    Drawable underline = resources.getDrawable(R.drawable.bg_yellow_main_type);
    ((TextView)this._$_findCachedViewById(R.id.tv_heart)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, underline);
    TextView blackTab = (TextView)this._$_findCachedViewById(R.id.tv_black);
    blackTab.setTextSize(14.0F);
    ((TextView)this._$_findCachedViewById(R.id.tv_black)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    ViewPager viewPager = (ViewPager)this._$_findCachedViewById(R.id.view_pager);
    // Page index 0 is the first fragment added in initView.
    viewPager.setCurrentItem(0);
  }

  /**
   * Serves pages straight from the given list: the count is the list size and position n returns
   * element n, so the order of the list sets the order of the pages.
   */
  public static final class HeartBeatPagerAdapter extends FragmentPagerAdapter {

    public final List<Fragment> fragments;


    @Override
    public int getCount() {
      return this.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
      return this.fragments.get(position);
    }

    public HeartBeatPagerAdapter(List<Fragment> list, FragmentManager fragmentManager) {
      super(fragmentManager);
      // Keeps the list reference it is given, so later changes to that list change what getCount
      // reports.
      this.fragments = list;
    }
  }

}
