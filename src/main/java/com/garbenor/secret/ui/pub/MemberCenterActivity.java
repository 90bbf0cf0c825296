/*
 * Shows membership plans in a three-column grid and lets the user pick one and pay for it.
 * loadVipList fetches the plans when the view is set up. It preselects the first plan's price and
 * id into selectedPrice and selectedVipId, and a tap on a plan overwrites both. The send button
 * opens the pay dialog with the chosen price. When onBalanceSufficient runs, openVip posts the
 * stored plan id, then refreshes the cached user info and opens the profile screen. Both fields
 * hold -1 until a non-empty plan list has been stored.
 */
package com.garbenor.secret.ui.pub;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garbenor.secret.R;
import com.garbenor.secret.bean.MemberSetMealBean;
import com.garbenor.secret.bean.UserBean;
import com.garbenor.secret.bean.UserInfoBean;
import com.garbenor.secret.netUtls.Api;
import com.garbenor.secret.netUtls.HttpManager;
import com.garbenor.secret.netUtls.MyObserver;

import app.base.BaseItemAdapter;
import app.recharge.PayBaseActivity;
import app.ui.adapter3.MemberSetMealAdapter;
import app.store.UserStore;

import kotlin.Pair;
import kotlin.jvm.internal.Ref;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MemberCenterActivity extends PayBaseActivity {
   /**
    * Price of the chosen plan. It stays -1 until the plan list loads with at least one entry, and
    * the send button checks for that value before offering payment.
    */
   public int selectedPrice = -1;
   /**
    * Id of the chosen plan, which onBalanceSufficient passes to openVip; it stays -1 if the plan
    * list comes back empty.
    */
   public int selectedVipId = -1;
   /**
    * Created on the first findCachedView call; maps view ids to views already found.
    */
   public HashMap viewCache;

   /**
    * Static accessor so the anonymous listeners and observers can reach the inherited mContext.
    */
   public static final Context getActivityContext(MemberCenterActivity activity) {
      return activity.mContext;
   }

   @Override
   public void onBalanceSufficient(int amount) {
      super.onBalanceSufficient(amount);
      this.openVip(this.selectedVipId);
   }

   /**
    * Posts userId and vipId to the open-vip endpoint behind a loading indicator. On success it
    * reloads the user's profile into the store and then navigates to PersionInfoActivity.
    */
   public final void openVip(int vipId) {
      this.showLoading();
      Map<String, Object> params = new HashMap<>();
      String userId = this.userId;
      params.put("userId", userId);
      params.put("vipId", vipId);
      HttpManager.getInstance().post(Api.openVip, params, new MyObserver(this) {
         @Override
         public void success(String response) {
            String userId = MemberCenterActivity.this.userId;
            MemberCenterActivity.this.loadUserInfo(userId);
            // The next screen is started with no extras, passed as an empty Pair array.
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(MemberCenterActivity.this, PersionInfoActivity.class, new Pair[0]);
         }
      });
   }

   public final void setSelectedVipId(int vipId) {
      this.selectedVipId = vipId;
   }

   public final void setSelectedPrice(int price) {
      this.selectedPrice = price;
   }

   @Override
   public void initView() {
      // The plan list is requested every time the view is initialised.
      this.setTitleText("会员中心");
      this.loadVipList();
   }

   @Override
   public void initLayout() {
      this.setContentView(R.layout.activity_member_center);
   }

   @Override
   public void initListeners() {
      ((TextView)this.findCachedView(R.id.tv_send)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            UserStore.INSTANCE.getUserInfo();
            // A value of -1 means no plan has been stored, for example because the request is
            // still running or returned no data. In that case the user gets a toast asking them to
            // go back and retry, and no dialog opens without a price.
            if (MemberCenterActivity.this.getSelectedPrice() == -1) {
               Toast toast = Toast.makeText(MemberCenterActivity.this, "数据出错，请返回重试", 0);
               toast.show();
            } else {
               MemberCenterActivity activity = MemberCenterActivity.this;
               int price = activity.getSelectedPrice();
               Context context = MemberCenterActivity.getActivityContext(MemberCenterActivity.this);
               // Only the price goes to the dialog; the plan id is read later from selectedVipId.
               activity.showVipPayDialog(price, context);
            }
         }
      });
   }

   /**
    * Fetches all plans with an empty parameter map. When the list is non-empty, it fills the grid
    * and wires up selection.
    */
   public final void loadVipList() {
      this.showLoading();
      HashMap<String, Object> params = new HashMap<>();
      HttpManager.getInstance().post(Api.getVipList, params, new MyObserver(this) {
         @Override
         public void success(String response) {
            // The parsed bean is kept in a Ref holder so the item listener created below reads the
            // same list.
            Ref.ObjectRef memberBean = new Ref.ObjectRef();
            Object parsed = (new Gson()).fromJson(response, MemberSetMealBean.class);
            memberBean.element = (MemberSetMealBean)parsed;
            Collection data = ((MemberSetMealBean)memberBean.element).getData();
            boolean isEmpty;
            // A null plan list and an empty one are handled alike: nothing is shown and both
            // selection fields keep their earlier values.
            if (data != null && !data.isEmpty()) {
               isEmpty = false;
            } else {
               isEmpty = true;
            }

            // Preselecting the first plan makes the price label and both fields valid before any
            // tap. For example, a first plan with buyPrice 30 shows "30" plus the currency suffix
            // and sets selectedPrice to 30.
            if (!isEmpty) {
               TextView priceView = (TextView)MemberCenterActivity.this.findCachedView(R.id.tv_price);
               Object first = ((MemberSetMealBean)memberBean.element).getData().get(0);
               priceView.setText(String.valueOf(((MemberSetMealBean.DataBean)first).getBuyPrice()) + "觅币");
               MemberCenterActivity priceTarget = MemberCenterActivity.this;
               Object firstForPrice = ((MemberSetMealBean)memberBean.element).getData().get(0);
               priceTarget.setSelectedPrice(((MemberSetMealBean.DataBean)firstForPrice).getBuyPrice());
               MemberCenterActivity vipTarget = MemberCenterActivity.this;
               Object firstForId = ((MemberSetMealBean)memberBean.element).getData().get(0);
               vipTarget.setSelectedVipId(((MemberSetMealBean.DataBean)firstForId).getId());
               RecyclerView recyclerView = (RecyclerView)MemberCenterActivity.this.findCachedView(R.id.recycler_view);
               recyclerView.setLayoutManager(new GridLayoutManager(MemberCenterActivity.getActivityContext(MemberCenterActivity.this), 3));
               Ref.ObjectRef adapter = new Ref.ObjectRef();
               MemberSetMealAdapter mealAdapter = new MemberSetMealAdapter();
               adapter.element = mealAdapter;
               List adapterData = ((MemberSetMealAdapter)adapter.element).getData();
               List<MemberSetMealBean.DataBean> meals = ((MemberSetMealBean)memberBean.element).getData();
               // The adapter's list receives the plans in the same order, so an adapter position
               // is also an index into the bean's data list. The click handler relies on this.
               adapterData.addAll(meals);
               RecyclerView listView = (RecyclerView)MemberCenterActivity.this.findCachedView(R.id.recycler_view);
               listView.setAdapter((MemberSetMealAdapter)adapter.element);
               ((MemberSetMealAdapter)adapter.element).setOnItemClickListener(new BaseItemAdapter.OnItemClickListener() {
                  @Override
                  public final void onItemClick(View view, int position) {
                     ((MemberSetMealAdapter)adapter.element).setSelectedPosition(position);
                     // The position indexes the bean's list directly. The label, the price and the
                     // id are all read from that one entry, and the grid is then redrawn to show
                     // the new selected position.
                     TextView priceText = (TextView)MemberCenterActivity.this.findCachedView(R.id.tv_price);
                     Object item = ((MemberSetMealBean)memberBean.element).getData().get(position);
                     priceText.setText(String.valueOf(((MemberSetMealBean.DataBean)item).getBuyPrice()) + "觅币");
                     MemberCenterActivity activity = MemberCenterActivity.this;
                     Object selected = ((MemberSetMealBean)memberBean.element).getData().get(position);
                     activity.setSelectedPrice(((MemberSetMealBean.DataBean)selected).getBuyPrice());
                     activity = MemberCenterActivity.this;
                     selected = ((MemberSetMealBean)memberBean.element).getData().get(position);
                     activity.setSelectedVipId(((MemberSetMealBean.DataBean)selected).getId());
                     ((MemberSetMealAdapter)adapter.element).notifyDataSetChanged();
                  }
               });
            }

            // Runs for both empty and non-empty lists, so the indicator from showLoading is
            // cleared either way.
            MemberCenterActivity.this.hideLoading();
         }
      });
   }

   public final int getSelectedPrice() {
      return this.selectedPrice;
   }

   /**
    * Fetches the user's basic profile, sets its register flag to false and saves it with
    * UserStore, replacing the cached user info.
    */
   public void loadUserInfo(String userId) {
      this.showLoading();
      Map<String, Object> params = new HashMap<>();
      params.put("userId", userId);
      HttpManager.getInstance().post(Api.getUserBasics, params, new MyObserver(this.mContext) {
         @Override
         public void success(String responseString) {
            MemberCenterActivity.this.hideLoading();
            Object parsed = MemberCenterActivity.this.gson.fromJson(responseString, UserBean.class);
            UserBean bean = (UserBean)parsed;
            bean.getData().setRegister(false);
            UserStore cacheKey = UserStore.INSTANCE;
            UserInfoBean userInfo = bean.getData();
            cacheKey.saveUserInfo(userInfo);
            MemberCenterActivity.this.hideLoading();
         }
      });
   }

   // Caches views looked up by id.
   public View findCachedView(int id) {
      // A null lookup result is also stored. Because get then returns null again, that id is
      // looked up afresh on the next call.
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }
}
