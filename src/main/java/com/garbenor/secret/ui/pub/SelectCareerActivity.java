/*
 * Two-level occupation picker: one list of top-level occupations and a second list of
 * sub-occupations for a single top-level id. loadProviders fetches the top level when the view is
 * set up, fills the first list and immediately loads the sub-list of the first entry through
 * loadCities. A tap in either list posts an EventMessage with code 10004 on the default EventBus,
 * carrying a first id, a second id and a name, and then leaves with onBackPressed. In this class,
 * the sub-list is only requested for the first top-level entry, and a tap on the first list closes
 * the screen directly.
 */
package com.garbenor.secret.ui.pub;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garbenor.secret.R;
import com.garbenor.secret.bean.CareerBean;
import com.garbenor.secret.bean.CareerTwoBean;
import com.garbenor.secret.netUtls.Api;
import com.garbenor.secret.netUtls.HttpManager;
import com.garbenor.secret.netUtls.MyObserver;

import app.base.BaseActivity3;
import app.base.BaseItemAdapter;
import app.base.EventMessage;
import app.ui.list.CareerCheckAdapter;
import app.ui.list.CareerTwoAdapter;
import org.greenrobot.eventbus.EventBus;

import kotlin.jvm.internal.Ref;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SelectCareerActivity extends BaseActivity3 {
   /**
    * Created on the first findViewCached call; maps view ids to views already found.
    */
   public HashMap viewCache;

   /**
    * Static bridge the observer in loadProviders uses to call loadCities with the shared
    * second-level adapter.
    */
   public static final void loadCitiesFor(SelectCareerActivity activity, int oneId, CareerTwoAdapter adapter) {
      activity.loadCities(oneId, adapter);
   }

   @Override
   public void initView() {
      // The top-level list is requested every time the view is initialised.
      this.setTitleText("职业");
      this.loadProviders();
   }

   @Override
   public void initLayout() {
      this.setContentView(R.layout.activity_select_career);
   }

   @Override
   public void initListeners() {
   }

   /**
    * Posts an empty parameter map to the top-level endpoint. The loading indicator is hidden as
    * soon as the response is parsed, before the lists are built.
    */
   public final void loadProviders() {
      this.showLoading();
      HashMap<String, Object> params = new HashMap<>();
      HttpManager.getInstance().post(Api.getOccupationOneList, params, new MyObserver(this) {
         @Override
         public void success(String response) {
            Object parsed = (new Gson()).fromJson(response, CareerBean.class);
            CareerBean bean = (CareerBean)parsed;
            SelectCareerActivity.this.hideLoading();
            Collection data = bean.getData();
            boolean isEmpty;
            // A null result and an empty one both leave the screen with no lists, adapters or
            // listeners.
            if (data != null && !data.isEmpty()) {
               isEmpty = false;
            } else {
               isEmpty = true;
            }

            if (!isEmpty) {
               RecyclerView providerList = (RecyclerView)SelectCareerActivity.this.findViewCached(R.id.recy_provider);
               // Both lists use vertical linear layouts built on the inherited context.
               providerList.setLayoutManager(new LinearLayoutManager(SelectCareerActivity.getActivityContext(SelectCareerActivity.this)));
               RecyclerView cityList = (RecyclerView)SelectCareerActivity.this.findViewCached(R.id.recy_city);
               cityList.setLayoutManager(new LinearLayoutManager(SelectCareerActivity.getActivityContext(SelectCareerActivity.this)));
               // The adapters sit in Ref holders so the click listeners created below can reach
               // their data lists.
               Ref.ObjectRef providerAdapter = new Ref.ObjectRef();
               BaseItemAdapter<CareerBean.DataBean> checkAdapter = new CareerCheckAdapter();
               providerAdapter.element = checkAdapter;
               List adapterData = checkAdapter.getData();
               List<CareerBean.DataBean> providers = bean.getData();
               adapterData.addAll(providers);
               RecyclerView providerView = (RecyclerView)SelectCareerActivity.this.findViewCached(R.id.recy_provider);
               providerView.setAdapter((CareerCheckAdapter)providerAdapter.element);
               Ref.ObjectRef cityAdapter = new Ref.ObjectRef();
               // The second-level adapter starts empty and is attached before loadCities fills it.
               cityAdapter.element = new CareerTwoAdapter();
               RecyclerView cityView = (RecyclerView)SelectCareerActivity.this.findViewCached(R.id.recy_city);
               cityView.setAdapter((CareerTwoAdapter)cityAdapter.element);
               ((CareerCheckAdapter)providerAdapter.element).setOnItemClickListener(new BaseItemAdapter.OnItemClickListener() {
                  @Override
                  public final void onItemClick(View view, int position) {
                     // For a top-level pick, the entry's id goes into both the first and the
                     // second id, and its name into the name field. For example, an entry with id
                     // 5 named X posts first id 5, second id 5 and name X.
                     EventMessage message = new EventMessage(10004);
                     Object item = ((CareerCheckAdapter)providerAdapter.element).getData().get(position);
                     message.setFirstId(((CareerBean.DataBean)item).getId());
                     item = ((CareerCheckAdapter)providerAdapter.element).getData().get(position);
                     message.setSecondId(((CareerBean.DataBean)item).getId());
                     item = ((CareerCheckAdapter)providerAdapter.element).getData().get(position);
                     message.setName(((CareerBean.DataBean)item).getName());
                     EventBus.getDefault().post(message);
                     SelectCareerActivity.this.onBackPressed();
                  }
               });
               SelectCareerActivity activity = SelectCareerActivity.this;
               // Index 0 exists because of the non-empty check above. The first entry's id seeds
               // the second list.
               Object first = bean.getData().get(0);
               SelectCareerActivity.loadCitiesFor(activity, ((CareerBean.DataBean)first).getId(), (CareerTwoAdapter)cityAdapter.element);
               ((CareerTwoAdapter)cityAdapter.element).setOnItemClickListener(new BaseItemAdapter.OnItemClickListener() {
                  @Override
                  public final void onItemClick(View view, int position) {
                     // For a sub-level pick, the first id is the entry's oneId field and the
                     // second id is its own id; the name comes from the same entry.
                     EventMessage message = new EventMessage(10004);
                     Object item = ((CareerTwoAdapter)cityAdapter.element).getData().get(position);
                     message.setFirstId(((CareerTwoBean.DataBean)item).getOneId());
                     item = ((CareerTwoAdapter)cityAdapter.element).getData().get(position);
                     message.setSecondId(((CareerTwoBean.DataBean)item).getId());
                     item = ((CareerTwoAdapter)cityAdapter.element).getData().get(position);
                     message.setName(((CareerTwoBean.DataBean)item).getName());
                     EventBus.getDefault().post(message);
                     SelectCareerActivity.this.onBackPressed();
                  }
               });
            }

         }
      });
   }

   /**
    * Static accessor for the inherited mContext, used by the observer to build layout managers.
    */
   public static final Context getActivityContext(SelectCareerActivity activity) {
      return activity.mContext;
   }

   /**
    * Replaces the contents of the given adapter with the sub-occupations for oneId. Clearing
    * before adding stops entries from an earlier load from piling up, and notifyDataSetChanged
    * redraws the list after the swap.
    */
   public final void loadCities(int oneId, final CareerTwoAdapter adapter) {
      this.showLoading();
      Map<String, Object> params = new HashMap<>();
      params.put("oneId", oneId);
      HttpManager.getInstance().post(Api.getOccupationTwoList, params, new MyObserver(this) {
         @Override
         public void success(String response) {
            Object parsed = (new Gson()).fromJson(response, CareerTwoBean.class);
            CareerTwoBean bean = (CareerTwoBean)parsed;
            SelectCareerActivity.this.hideLoading();
            adapter.getData().clear();
            List adapterData = adapter.getData();
            List<CareerTwoBean.DataBean> cities = bean.getData();
            // A null data list leaves the second-level list empty.
            if (cities != null) {
               adapterData.addAll(cities);
            }
            adapter.notifyDataSetChanged();
         }
      });
   }

   // Caches views looked up by id.
   public View findViewCached(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(id);
      // A null result is cached too, so a missing id is looked up again on every call.
      if (view == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }
}
