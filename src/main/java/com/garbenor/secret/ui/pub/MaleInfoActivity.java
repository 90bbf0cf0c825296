/*
 * Collects a user profile (nickname, avatar, birthday with derived star sign, city, identity and
 * tags) and registers it with the server with sex fixed at 1. Every picker, watcher and result
 * callback writes into the shared userInfo bean while updating its label. The action button checks
 * that bean field by field, then a confirm dialog calls submitProfile. That posts the bean plus
 * the coordinates last stored by onLocationChanged, and its success handler calls fetchUserBasics,
 * which saves the returned user and either goes back or opens MainActivity depending on the typeBy
 * intent extra. Location tracking starts only once every listed permission is held, and at most
 * one client is kept alive.
 */
package com.garbenor.secret.ui.pub;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.garbenor.secret.R;
import com.garbenor.secret.base.MyApplication;
import com.garbenor.secret.bean.CareerBean;
import com.garbenor.secret.bean.SiteBean;
import com.garbenor.secret.bean.UserBean;
import com.garbenor.secret.bean.UserInfoBean;
import com.garbenor.secret.netUtls.Api;
import com.garbenor.secret.netUtls.HttpManager;
import com.garbenor.secret.netUtls.MyObserver;
import com.garbenor.secret.ui.main.MainActivity;

import app.photo.pick.PhotoPickActivity;
import app.base.EventMessage;
import app.dialog.DialogHelper;
import app.ui.SystemInputHelper;
import app.ui.TimeFormatter;
import app.store.UserStore;
import com.garbenor.secret.utils.citypickerview.CityPickerView;
import app.util.picker.builder.TimePickerBuilder;
import app.util.picker.listener.OnDateSelectListener;
import app.ui.pickerview.listener.OnOptionsSelectListener;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty1;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements AMapLocationListener so that the location client created in startLocation reports
 * fixes straight to onLocationChanged.
 */
public final class MaleInfoActivity extends PhotoPickActivity implements AMapLocationListener {
   /**
    * Draft profile edited by the UI and sent by submitProfile. initView may replace it with the
    * stored user, so callers read it through getUserInfo at use time.
    */
   public UserInfoBean userInfo = new UserInfoBean();
   public final Lazy cityPickerLazy$delegate = LazyKt.lazy(CityPickerFactory.INSTANCE);
   public final Lazy typeByLazy$delegate = LazyKt.lazy(new TypeByProvider());
   public HashMap _$_findViewCache;
   public Calendar currentCalendar = Calendar.getInstance();
   private AMapLocationClient locationClient;
   /**
    * Property references in a fixed order: index 0 is typeBy and index 1 is cityView. The getters
    * look them up, but the values come only from the Lazy fields.
    */
   public static final KProperty1[] $$delegatedProperties;

   static {
      KProperty1[] properties = new KProperty1[2];
      PropertyReference1Impl typeByProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MaleInfoActivity.class), "typeBy", "getTypeBy()I");
      Reflection.property1(typeByProperty);
      properties[0] = typeByProperty;
      PropertyReference1Impl cityViewProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MaleInfoActivity.class), "cityView",
              "getCityView()Lcom/garbenor/secret/utils/citypickerview/CityPickerView;");
      Reflection.property1(cityViewProperty);
      properties[1] = cityViewProperty;
      $$delegatedProperties = properties;
   }

   public final CityPickerView getCityView() {
      Lazy lazy = this.cityPickerLazy$delegate;
      KProperty1 property = $$delegatedProperties[1];
      // The first call runs CityPickerFactory and caches the view. Later calls return the same
      // instance, which initView initializes once.
      return (CityPickerView)lazy.getValue();
   }

   public final int getTypeBy() {
      Lazy lazy = this.typeByLazy$delegate;
      KProperty1 property = $$delegatedProperties[0];
      // The lazy value is read from the intent on first access and then frozen. -1 means the
      // launching intent carried no "typeBy" extra.
      return ((Number)lazy.getValue()).intValue();
   }

   /**
    * Memoizes findViewById per id in a map created on first use. A null lookup is stored but
    * retried on the next call, because the cached null fails the view == null check.
    */
   public View _$_findCachedViewById(int id) {
      if(this._$_findViewCache == null) {
         this._$_findViewCache = new HashMap();
      }

      View view = (View)this._$_findViewCache.get(Integer.valueOf(id));
      if(view == null) {
         view = this.findViewById(id);
         this._$_findViewCache.put(Integer.valueOf(id), view);
      }

      return view;
   }

   public final void openCityPicker() {
      SystemInputHelper.getInstance().hideKeyboard((EditText)this._$_findCachedViewById(R.id.et_name));
      // The dialog's first option index selects a province in this list and the second selects a
      // city inside that province's region list; the third index is ignored.
      final List provinceList = UserStore.INSTANCE.getProvinceList();
      DialogHelper dialogHelper = DialogHelper.INSTANCE;
      Context context = this.mContext;
      dialogHelper.showAreaPicker(provinceList, context, new OnOptionsSelectListener() {
         @Override
         public final boolean onOptionsSelect(View view, int options1, int options2, int options3) {
            TextView cityView = (TextView)MaleInfoActivity.this._$_findCachedViewById(R.id.tv_city);
            Object city = ((SiteBean.Province)provinceList.get(options1)).getAppRegionList().get(options2);
            cityView.setText(((SiteBean.CityBean)city).getName());
            // Province and city ids are both taken from the same indices, so the label and the two
            // ids always describe one selection.
            MaleInfoActivity.this.getUserInfo().setProvinceId(((SiteBean.Province)provinceList.get(options1)).getId());
            UserInfoBean bean = MaleInfoActivity.this.getUserInfo();
            Object selectedCity = ((SiteBean.Province)provinceList.get(options1)).getAppRegionList().get(options2);
            bean.setCityId(((SiteBean.CityBean)selectedCity).getId());
            return false;
         }
      });
   }

   public final void openBirthdayPicker() {
      Calendar startCalendar = Calendar.getInstance();
      Calendar endCalendar = Calendar.getInstance();
      // the latest selectable birthday lies 18 years (of 365 days) back
      endCalendar.setTimeInMillis(System.currentTimeMillis() - 567648000000L);
      // The range runs from this start to endCalendar, and the picker opens on the latest allowed
      // date.
      startCalendar.set(1920, 1, 1);
      TimePickerBuilder builder = new TimePickerBuilder(this, new OnDateSelectListener() {
         @Override
         public final void onDateSelect(Date date, View view) {
            MaleInfoActivity.this.onBirthdaySelected(date);
         }
      });
      builder.setTitleText("选择生日");
      builder.setTitleColor(androidx.core.content.ContextCompat.getColor(this, R.color.color_white_text));
      builder.setSubmitColor(androidx.core.content.ContextCompat.getColor(this, R.color.color_text_normal));
      builder.setCancelColor(androidx.core.content.ContextCompat.getColor(this, R.color.color_accent_text));
      builder.setRangeDate(startCalendar, endCalendar);
      builder.setDate(endCalendar);
      builder.setLineSpacingMultiplier(2.0F);
      builder.build().show();
   }

   /**
    * Called after a successful profile submit. It reloads the user so the stored copy carries
    * server-side values before leaving the screen.
    */
   public final void fetchUserBasics(String userId) {
      this.showLoading();
      Map<String, Object> params = new HashMap<>();
      params.put("userId", userId);
      HttpManager.getInstance().post(Api.getUserBasics, params, new MyObserver(this) {
         @Override
         public void success(String response) {
            MaleInfoActivity.this.dismissLoading();
            UserBean bean = (UserBean)MaleInfoActivity.this.gson.fromJson(response, UserBean.class);
            UserInfoBean data = bean.getData();
            // The user is marked as registered before saving, so the stored copy reflects a
            // completed profile.
            data.setRegister(true);
            UserStore store = UserStore.INSTANCE;
            store.saveUserInfo(bean.getData());
            MaleInfoActivity.this.dismissLoading();
            // When a typeBy extra was passed, the screen simply closes. Without it (value -1),
            // MainActivity is started with "type" set to "1".
            if (MaleInfoActivity.this.getTypeBy() != -1) {
               MaleInfoActivity.this.onBackPressed();
               return;
            }
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(MaleInfoActivity.this, MainActivity.class, new Pair[]{TuplesKt.to("type", "1")});
         }
      });
   }

   @Override
   public void initView() {
      this.setTitleText("个人资料");
      ((EditText)this._$_findCachedViewById(R.id.et_name)).addTextChangedListener((TextWatcher)(new TextWatcher() {
         @Override
         public void afterTextChanged(Editable s) {
            MaleInfoActivity.this.getUserInfo().setNickname(((EditText)MaleInfoActivity.this._$_findCachedViewById(R.id.et_name)).getText().toString());
            TextView lengthView = (TextView)MaleInfoActivity.this._$_findCachedViewById(R.id.tv_length);
            // Shows the current length against 8, with a null Editable counted as 0; for example,
            // three typed characters show "3/8". The nickname is copied into userInfo on every
            // change.
            String lengthText = String.format("%d/8", Arrays.copyOf(new Object[]{Integer.valueOf(s != null?s.length():0)}, 1));
            lengthView.setText((CharSequence)lengthText);
         }

         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
         }
      }));
      // Starts location tracking only when every permission is already held; otherwise
      // onPermissionsGranted starts it later.
      this.checkPermissions();
      Calendar calendar = this.currentCalendar;
      calendar.setTimeInMillis(System.currentTimeMillis());
      this.getCityView().init((Context)this);
      // Gives the new draft bean the stored user's id. When typeBy is present, the whole draft is
      // then replaced by the stored user object itself.
      this.userInfo.setId(UserStore.INSTANCE.getUserInfo().getId());
      if(this.getTypeBy() != -1) {
         this.userInfo = UserStore.INSTANCE.getUserInfo();
         this.fillExistingProfile();
      }

   }

   @Override
   public void initData() {
      // Sets the layout. View lookups through the cache only find views once this layout is in
      // place.
      this.setContentView(R.layout.activity_male_info);
   }

   @Override
   public void initListener() {
      ((TextView)this._$_findCachedViewById(R.id.tv_action)).setOnClickListener((OnClickListener)(new OnClickListener() {
         @Override
         public final void onClick(View view) {
            // Always true; an empty or null tag string falls through to it, so missing tags block
            // submission.
            boolean emptyFlag = true;
            CharSequence text = (CharSequence)MaleInfoActivity.this.getUserInfo().getNickname();
            boolean isEmpty;
            // Checks run in order (nickname, birthday, province, identity, tags), and only the
            // first missing one shows a short toast (duration 0). For example, with a nickname set
            // but no birthday, only the age prompt appears.
            if(text == null || text.length() == 0) {
               isEmpty = true;
            } else {
               isEmpty = false;
            }

            if(isEmpty) {
               Toast toast = Toast.makeText((Context)MaleInfoActivity.this, (CharSequence)"请填写昵称", 0);
               toast.show();
            } else {
               text = (CharSequence)MaleInfoActivity.this.getUserInfo().getBirthday();
               if(text == null || text.length() == 0) {
                  isEmpty = true;
               } else {
                  isEmpty = false;
               }

               if(isEmpty) {
                  Toast toast = Toast.makeText((Context)MaleInfoActivity.this, (CharSequence)"请选择年龄", 0);
                  toast.show();
               } else if(MaleInfoActivity.this.getUserInfo().getProvinceId() == -1) {
                  Toast toast = Toast.makeText((Context)MaleInfoActivity.this, (CharSequence)"请选择城市", 0);
                  toast.show();
               } else if(MaleInfoActivity.this.getUserInfo().getOccupationOneId() == -1) {
                  Toast toast = Toast.makeText((Context)MaleInfoActivity.this, (CharSequence)"请选择身份", 0);
                  toast.show();
               } else {
                  text = (CharSequence)MaleInfoActivity.this.getUserInfo().getHobbyStr();
                  if(text != null && text.length() != 0) {
                     isEmpty = false;
                  } else {
                     isEmpty = emptyFlag;
                  }

                  if(isEmpty) {
                     Toast toast = Toast.makeText((Context)MaleInfoActivity.this, (CharSequence)"请选择个性标签", 0);
                     toast.show();
                  } else {
                     // Held in a reference so the cancel listener, created before
                     // showOkCancelDialog returns, can read the dialog once it is assigned.
                     final ObjectRef dialogRef = new ObjectRef();
                     dialogRef.element = null;
                     // mask 64: the seventh argument takes its default value
                     dialogRef.element = DialogHelper.INSTANCE.showOkCancelDialog(MaleInfoActivity.this, "注册将会保留您的用户信息，确定提交吗？", "确定", "取消", (OnClickListener)(new OnClickListener() {
                        @Override
                        public final void onClick(View it) {
                           MaleInfoActivity.this.submitProfile();
                        }
                     }), new DismissDialogListener(dialogRef), false);
                  }
               }
            }

         }
      }));
      ((SimpleDraweeView)this._$_findCachedViewById(R.id.iv_avatar)).setOnClickListener((OnClickListener)(new OnClickListener() {
         @Override
         public final void onClick(View view) {
            SystemInputHelper.getInstance().hideKeyboard((EditText)MaleInfoActivity.this._$_findCachedViewById(R.id.et_name));
            // The avatar picker is handed 1 and false along with its title. The uploaded URL comes
            // back through onProgress.
            MaleInfoActivity.this.checkStoragePermissionAndPick(1, false, "上传头像");
         }
      }));
      ((TextView)this._$_findCachedViewById(R.id.tv_city)).setOnClickListener((OnClickListener)(new OnClickListener() {
         @Override
         public final void onClick(View view) {
            SystemInputHelper.getInstance().hideKeyboard((EditText)MaleInfoActivity.this._$_findCachedViewById(R.id.et_name));
            MaleInfoActivity.this.openCityPicker();
         }
      }));
      ((TextView)this._$_findCachedViewById(R.id.tv_age)).setOnClickListener((OnClickListener)(new OnClickListener() {
         @Override
         public final void onClick(View view) {
            SystemInputHelper.getInstance().hideKeyboard((EditText)MaleInfoActivity.this._$_findCachedViewById(R.id.et_name));
            MaleInfoActivity.this.openBirthdayPicker();
         }
      }));
      ((TextView)this._$_findCachedViewById(R.id.tv_role)).setOnClickListener((OnClickListener)(new OnClickListener() {
         @Override
         public final void onClick(View view) {
            // Holds the career dialog so the selection callback, built before the dialog is
            // returned, can dismiss it after applying the choice.
            final ObjectRef dialog = new ObjectRef();
            dialog.element = null;
            SystemInputHelper.getInstance().hideKeyboard((EditText)MaleInfoActivity.this._$_findCachedViewById(R.id.et_name));
            // The picker opens only after the career list request succeeds with a non-empty list;
            // otherwise nothing is shown.
            MaleInfoActivity.this.fetchCareerList((Function1)(new Function1() {
               @Override
               public Object invoke(Object list) {
                  this.showCareerPicker((List)list);
                  return Unit.INSTANCE;
               }

               public final void showCareerPicker(List workList) {
                  dialog.element = DialogHelper.INSTANCE.showCareerPicker("选择职业", MaleInfoActivity.this, workList, (Function1)(new Function1() {
                     @Override
                     public Object invoke(Object career) {
                        this.applyCareer((CareerBean.DataBean)career);
                        return Unit.INSTANCE;
                     }

                     public final void applyCareer(CareerBean.DataBean career) {
                        // Only the first occupation id is set here. onEventMainThread can set both
                        // ids from an event.
                        MaleInfoActivity.this.getUserInfo().setOccupationOneId(career.getId());
                        TextView roleView = (TextView)MaleInfoActivity.this._$_findCachedViewById(R.id.tv_role);
                        roleView.setText((CharSequence)career.title);
                        Dialog careerDialog = (Dialog)dialog.element;
                        if(careerDialog != null) {
                           careerDialog.dismiss();
                        }

                     }
                  }));
               }
            }));
         }
      }));
      ((TextView)this._$_findCachedViewById(R.id.tv_tag)).setOnClickListener((OnClickListener)(new OnClickListener() {
         @Override
         public final void onClick(View view) {
            // Opens the tag screen with request code 1; the chosen tags return through
            // onActivityResult.
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivityForResult(MaleInfoActivity.this, TagActivity.class, 1, new Pair[0]);
         }
      }));
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Applies any result that is OK (-1) and carries data, whatever the request code. The "id"
      // extra becomes the hobby string sent as tagIdStr, and the "name" extra becomes the label.
      if(resultCode == -1 && data != null) {
         this.userInfo.setHobbyStr(data.getStringExtra("id"));
         TextView tagView = (TextView)this._$_findCachedViewById(R.id.tv_tag);
         tagView.setText((CharSequence)data.getStringExtra("name"));
      }

   }

   @Override
   public void onEventMainThread(EventMessage event) {
      super.onEventMainThread(event);
      // Only events with code 10004 are handled here; they carry both occupation ids into the
      // draft.
      if(event.getCode() == 10004) {
         this.userInfo.setOccupationOneId(event.getOccupationOneId());
         this.userInfo.setOccupationTwoId(event.getOccupationTwoId());
      }

   }

   @Override
   public void onLocationChanged(AMapLocation aMapLocation) {
      // Stores the latest fix in application-wide fields: the city goes into locationStatus and
      // the province into locationAddress. submitProfile later reads the latitude and longitude.
      if(aMapLocation != null) {
         MyApplication.latitude = aMapLocation.getLatitude();
         MyApplication.longitude = aMapLocation.getLongitude();
         MyApplication.locationStatus = aMapLocation.getCity();
         MyApplication.locationAddress = aMapLocation.getProvince();
      }

   }

   public final void submitProfile() {
      // Uses whatever coordinates the last location fix stored. If no fix has arrived yet, the
      // application's current values are sent.
      this.userInfo.setLat(MyApplication.latitude);
      this.userInfo.setLon(MyApplication.longitude);
      this.showLoading();
      Map<String, Object> params = new HashMap<>();
      // The request always sends sex as 1. identityId carries occupationOneId, and tagIdStr
      // carries the hobby string.
      params.put("sex", 1);
      params.put("userId", this.userInfo.getId());
      String avatar = this.userInfo.getAvatar();
      params.put("avatar", avatar);
      String nickname = this.userInfo.getNickname();
      params.put("nickname", nickname);
      params.put("provinceId", this.userInfo.getProvinceId());
      params.put("cityId", this.userInfo.getCityId());
      String birthday = this.userInfo.getBirthday();
      params.put("birthday", birthday);
      params.put("identityId", this.userInfo.getOccupationOneId());
      String hobbyStr = this.userInfo.getHobbyStr();
      params.put("tagIdStr", hobbyStr);
      String constellation = this.userInfo.getConstellation();
      params.put("constellation", constellation);
      params.put("lat", this.userInfo.getLat());
      params.put("lon", this.userInfo.getLon());
      HttpManager.getInstance().post(Api.setUserData, params, new MyObserver(this) {
         @Override
         public void success(String response) {
            MaleInfoActivity activity = MaleInfoActivity.this;
            // Success only chains into fetchUserBasics with the same user id; failure handling is
            // left to MyObserver.
            activity.fetchUserBasics(String.valueOf(activity.getUserInfo().getId()));
         }
      });
   }

   public final UserInfoBean getUserInfo() {
      return this.userInfo;
   }

   public final void checkPermissions() {
      // All six permissions must be held; when any is missing, this does nothing.
      if (this.hasPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
              "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA",
              "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")) {
         this.startLocation();
      }
   }

   /**
    * A new client is created on each call; the previous one is stopped and destroyed first.
    */
   public final void startLocation() {
      // The previous client is stopped and destroyed first, so repeated calls (for example from
      // onPermissionsGranted) leave only one client reporting to this activity.
      if (this.locationClient != null) {
         this.locationClient.stopLocation();
         this.locationClient.onDestroy();
      }
      AMapLocationClient client = new AMapLocationClient(this.mContext);
      this.locationClient = client;
      AMapLocationClientOption option = new AMapLocationClientOption();
      client.setLocationListener(this);
      option.setNeedAddress(true);
      // Requests high-accuracy mode with address data, so fixes include the city and province that
      // onLocationChanged stores.
      option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
      client.setLocationOption(option);
      client.startLocation();
   }

   @Override
   public void onDestroy() {
      // Releases the client and clears the field before the base teardown, so no further fixes
      // reach this activity.
      if (this.locationClient != null) {
         this.locationClient.stopLocation();
         this.locationClient.onDestroy();
         this.locationClient = null;
      }
      super.onDestroy();
   }

   @Override
   public void onPermissionsGranted(int requestCode, List<String> perms) {
      super.onPermissionsGranted(requestCode, perms);
      // Waits one second on the main looper, then starts location only if the activity is not
      // finishing, which avoids creating a client for a closing screen.
      new Handler(this.getMainLooper()).postDelayed(new Runnable() {
         @Override
         public final void run() {
            if (!MaleInfoActivity.this.isFinishing()) {
               MaleInfoActivity.this.startLocation();
            }
         }
      }, 1000L);
   }

   public final void fetchCareerList(final Function1<? super List<? extends CareerBean.DataBean>, Unit> callback) {
      Map<String, Object> params = new HashMap<>();
      // Requests the tag list with type 6, which this screen uses as the career list.
      params.put("type", 6);
      HttpManager.getInstance().post(Api.getTagList, params, new MyObserver(this) {
         @Override
         public void success(String response) {
            CareerBean bean = (CareerBean)new Gson().fromJson(response, CareerBean.class);
            MaleInfoActivity.this.dismissLoading();
            Collection data = bean.getData();
            // A null or empty list ends here without invoking the callback, so no picker appears.
            if (data == null || data.isEmpty()) {
               return;
            }
            Function1 onLoaded = callback;
            List<CareerBean.DataBean> careers = bean.getData();
            onLoaded.invoke(careers);
         }
      });
   }

   public final void onBirthdaySelected(Date date) {
      // Stores the birthday as yyyy-MM-dd, which is the value the action button validates and
      // submitProfile sends.
      this.userInfo.setBirthday(TimeFormatter.formatTime("yyyy-MM-dd", date.getTime()));
      Calendar selectCalendar = Calendar.getInstance();
      Calendar nowCalendar = Calendar.getInstance();
      nowCalendar.setTimeInMillis(new Date().getTime());
      selectCalendar.setTimeInMillis(date.getTime());
      // Calendar months are zero-based, so index 2 becomes month 3. The day of month (field 5) is
      // passed as is to compute the star sign.
      this.userInfo.setConstellation(TimeFormatter.getConstellation(selectCalendar.get(2) + 1, selectCalendar.get(5)));
      long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
      long sixty = 60;
      // Age in whole 365-day years by integer division: for example, 6,700 days since the birthday
      // gives 18.
      long years = seconds / sixty / sixty / 24 / 365;
      TextView ageView = (TextView)this._$_findCachedViewById(R.id.tv_age);
      ageView.setText(String.valueOf(years) + "岁-" + this.userInfo.getConstellation());
   }

   @Override
   public void onProgress(String url, int index) {
      super.onProgress(url, index);
      // Takes the uploaded URL as the avatar to submit and shows it immediately; the index is
      // ignored.
      this.userInfo.setAvatar(url);
      ((SimpleDraweeView)this._$_findCachedViewById(R.id.iv_avatar)).setImageURI(url);
   }

   public final void fillExistingProfile() {
   }

   final class TypeByProvider extends Lambda<Integer> implements Function0<Integer> {
      @Override
      public Integer invoke() {
         return this.readTypeBy();
      }

      /**
       * Reads the "typeBy" int extra, defaulting to -1 when the launching intent has none.
       */
      public final int readTypeBy() {
         return MaleInfoActivity.this.getIntent().getIntExtra("typeBy", -1);
      }

      TypeByProvider() {
         super(0);
      }
   }
}
