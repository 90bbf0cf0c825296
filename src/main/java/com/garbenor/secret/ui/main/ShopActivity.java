/*
 * Shows a shop screen whose pager always has the official shop fragment as page 0. It adds a
 * goods-window page only when there is something to show for the viewed or signed-in user. The
 * fragments and the start tab come from lazy delegates, read through getters that index the static
 * property table. A delete button, shown only on the own-user second page, forwards to the goods
 * fragment. After a payment or a refresh call, the user's basics are reloaded and stored, and both
 * fragments refresh their balance.
 */
package com.garbenor.secret.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.garbenor.secret.R;
import com.garbenor.secret.bean.PersionMainBean;
import com.garbenor.secret.bean.UserBean;
import com.garbenor.secret.bean.UserInfoBean;
import com.garbenor.secret.netUtls.Api;
import com.garbenor.secret.netUtls.HttpManager;
import com.garbenor.secret.netUtls.MyObserver;

import app.recharge.PayBaseActivity;
import app.shop.goods.ShopFragment;
import app.store.UserStore;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 商城
 */
public final class ShopActivity extends PayBaseActivity {
    public static final KProperty[] PROPERTIES;
    /**
     * Profile passed in the 'user' extra; null means the signed-in user's own shop, which changes
     * the tab set and the delete button.
     */
    public PersionMainBean personMainBean;
    public HashMap _$_findViewCache;

    /**
     * Start tab, read once from the 'index' intent extra; defaults to 0, the official shop.
     */
    public final Lazy indexDelegate = LazyKt.lazy(new Function0<Integer>() {
        @Override
        public final Integer invoke() {
            return ShopActivity.this.getIntent().getIntExtra("index", 0);
        }
    });

    public final int getIndex() {
        Lazy lazy = indexDelegate;
        KProperty property = PROPERTIES[0];
        return ((Number) lazy.getValue()).intValue();
    }

    /**
     * Both fragments are built on first get; calling getMyGoodsFragment creates that fragment even
     * if the pager never received it.
     */
    public final Lazy shopFragmentDelegate = LazyKt.lazy(OfficialShopProvider.INSTANCE);

    public final Lazy myGoodsFragmentDelegate = LazyKt.lazy(MyGoodsProvider.INSTANCE);

    public final ShopFragment getMyGoodsFragment() {
        Lazy lazy = myGoodsFragmentDelegate;
        KProperty property = PROPERTIES[2];
        return (ShopFragment) lazy.getValue();
    }

    public final ShopFragment getShopFragment() {
        Lazy lazy = shopFragmentDelegate;
        KProperty property = PROPERTIES[1];
        return (ShopFragment) lazy.getValue();
    }

    @Override
    public void initView() {
        setStatusBar(false);
        // The cast happens only when the extra exists; a missing extra leaves personMainBean null
        // and selects the own-user branch below.
        Serializable serializableExtra = getIntent().getSerializableExtra("user");
        if (serializableExtra != null) {
            this.personMainBean = (PersionMainBean) serializableExtra;
        }

        String[] list = null;
        ArrayList<Fragment> arrayList = new ArrayList<>();
        // The official shop is always page 0, and titles and fragments must stay in step: list[i]
        // labels arrayList[i].
        arrayList.add(getShopFragment());

        if (this.personMainBean != null) {
            PersionMainBean mainBean = this.personMainBean;

            PersionMainBean.DataBean data = mainBean.getData();

            // Example: a viewed user with three goods gets titles {官方商城, TA的橱窗} and two fragments;
            // a null or empty list leaves one tab. getData must return non-null here.
            Collection goodsVoList = data.goodsVoList;
            boolean noGoods;
            if (goodsVoList == null || goodsVoList.isEmpty()) {
                noGoods = true;
            } else {
                noGoods = false;
            }

            if (noGoods) {
                list = new String[]{"官方商城"};
            } else {
                list = new String[]{"官方商城", "TA的橱窗"};
                arrayList.add(getMyGoodsFragment());
            }
        } else {
            // Own-user case: a sex value of 1 gets only the official tab; any other value adds the
            // 我的橱窗 page.
            UserInfoBean userInfo = UserStore.INSTANCE.getUserInfo();
            if (userInfo.getSex() == 1) {
                list = new String[]{"官方商城"};
            } else {
                list = new String[]{"官方商城", "我的橱窗"};
                arrayList.add(getMyGoodsFragment());
            }
        }

        ((SlidingTabLayout) _$_findCachedViewById(R.id.tab_layout)).setViewPager((ViewPager) _$_findCachedViewById(R.id.view_pager),
                list, this, arrayList);
        ((ViewPager) _$_findCachedViewById(R.id.view_pager)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                TextView delView = (TextView) ShopActivity.this._$_findCachedViewById(R.id.tv_del);
                int visibility;
                // Delete is VISIBLE (0) only on page 1 of the own-user screen; it is GONE (8) on
                // every other page and whenever another user's profile is shown.
                if (position == 1 && ShopActivity.this.personMainBean == null) {
                    visibility = 0;
                } else {
                    visibility = 8;
                }

                delView.setVisibility(visibility);
            }
        });
        SlidingTabLayout tabLayout = (SlidingTabLayout) _$_findCachedViewById(R.id.tab_layout);
        tabLayout.setCurrentTab(getIndex());
    }

    @Override
    public void initListener() {
        ((ImageView) _$_findCachedViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ShopActivity.this.finish();
            }
        });
        ((TextView) _$_findCachedViewById(R.id.tv_del)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Removal is delegated to the goods fragment; onPageSelected shows the button only
                // on that fragment's own-user page.
                ShopActivity.this.getMyGoodsFragment().removeGoods();
            }
        });
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_shop);
    }

    /**
     * Reloads basics for the inherited userId field; onPayFinished does the same after the base
     * class has handled the payment.
     */
    public void refreshData() {
        this.loadUserBasics(this.userId);
    }

    @Override
    public void onPayFinished() {
        super.onPayFinished();
        this.loadUserBasics(this.userId);
    }

    public final PersionMainBean getPersonMainBean() {
        return personMainBean;
    }

    public final void recharge() {
        showRechargeListDialog();
    }

    /**
     * Posts userId to the user-basics API behind a loading indicator. On success it parses a
     * UserBean, marks its data as registered, saves it to UserStore, and then asks both fragments
     * to refresh their balance.
     */
    public final void loadUserBasics(final String userId) {
        this.showLoading();
        Map params = (new HashMap());
        params.put("userId", userId);
        HttpManager.getInstance().post(Api.getUserBasics, params, new MyObserver(this) {
            @Override
            public void success(String responseString) {
                ShopActivity.this.hideLoading();
                Object parsed = ShopActivity.this.gson.fromJson(responseString, UserBean.class);
                UserBean bean = (UserBean) parsed;
                UserInfoBean userInfo = bean.getData();
                userInfo.setRegister(true);
                UserStore.INSTANCE.saveUserInfo(bean.getData());
                ShopActivity.this.getShopFragment().refreshBalance();
                ShopActivity.this.getMyGoodsFragment().refreshBalance();
            }
        });
    }

    /**
     * Caches views by id in a lazily created map. A null findViewById result is stored too, but
     * get then returns null, so the lookup simply runs again on the next call.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }

    static {
        // Builds the property references the getters read; the order index, shopFragment,
        // myGoodsFragment must match PROPERTIES[0], [1] and [2].
        PropertyReference1Impl indexProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShopActivity.class),
                "index", "getIndex()I");
        Reflection.property1(indexProperty);
        PropertyReference1Impl shopFragmentProperty = new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(ShopActivity.class), "shopFragment",
                "getShopFragment()Lcom/garbenor/secret/ui/main/fragment/ShopFragment;");
        Reflection.property1(shopFragmentProperty);
        PropertyReference1Impl myGoodsFragmentProperty = new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(ShopActivity.class), "myGoodsFragment",
                "getMyGoodsFragment()Lcom/garbenor/secret/ui/main/fragment/ShopFragment;");
        Reflection.property1(myGoodsFragmentProperty);
        PROPERTIES = new KProperty[]{indexProperty, shopFragmentProperty, myGoodsFragmentProperty};
    }
}
