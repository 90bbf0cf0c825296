/*
 * Edits the user's profile and submits it to the server. initView gives userInfo the stored user's
 * id, and when the activity was opened with a typeBy extra it copies the stored profile into
 * userInfo and the form; otherwise the form starts blank. Click listeners fill userInfo from
 * pickers, dialogs and TagActivity results, while the text fields are read only when saving.
 * saveUserData checks required fields in a fixed order, posts them, then reloads the user through
 * loadUserBasics, stores it and returns to the caller or opens MainActivity. Location starts once
 * permissions are held, and its fixes go into MyApplication fields that saveUserData sends as lat
 * and lon.
 */
package com.garbenor.secret.ui.pub;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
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
import app.dialog.DialogHelper;
import app.base.EventMessage;
import app.ui.SystemInputHelper;
import app.ui.TimeFormatter;
import com.garbenor.secret.utils.citypickerview.CityPickerView;
import app.util.picker.builder.TimePickerBuilder;
import app.util.picker.listener.OnDateSelectListener;
import app.ui.pickerview.listener.OnOptionsSelectListener;
import app.ui.image.ImageLoader;
import app.store.UserStore;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 信息
 */
public final class PersionInfoActivity extends PhotoPickActivity implements AMapLocationListener {
    /**
     * Created on the first findView call; maps view ids to the views looked up for them, null
     * results included.
     */
    public HashMap<Integer, View> viewCache;
    /**
     * Date the birthday picker opens on: set to now in initView and to the stored birthday in
     * fillUserForm.
     */
    public Calendar currentCalendar;
    /**
     * Profile being edited; pickers and listeners write into it, and saveUserData reads every
     * submitted value from it.
     */
    public UserInfoBean userInfo = new UserInfoBean();
    /**
     * Kept so startLocation and onDestroy can stop and release the running client; null when none
     * has been created or after onDestroy.
     */
    private AMapLocationClient locationClient;
    /**
     * Reads the typeBy intent extra on first use, giving -1 when it is absent; -1 selects the
     * blank-form path that ends by opening MainActivity.
     */
    public final Lazy<Integer> typeByLazy = LazyKt.lazy(new Function0<Integer>() {
        @Override
        public Integer invoke() {
            return getIntent().getIntExtra("typeBy", -1);
        }
    });
    /**
     * Created on the first getCityView call by CityPickerFactory; initView initialises it with
     * this activity.
     */
    public final Lazy<CityPickerView> cityViewLazy = LazyKt.lazy(CityPickerFactory.INSTANCE);

    public final CityPickerView getCityView() {
        return this.cityViewLazy.getValue();
    }

    public final int getTypeBy() {
        return this.typeByLazy.getValue();
    }

    public PersionInfoActivity() {
        super();
        // initView resets this calendar to the current time before anything reads it.
        currentCalendar = Calendar.getInstance();
    }

    // looks views up once and keeps them by id
    public View findView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }

        View view = viewCache.get(id);
        // A null result is cached as well, so a lookup made before the layout is set keeps
        // returning null.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }


    @Override
    public void initView() {
        setTitle("个人资料");
        this.checkPermissions();
        // Default start date for the birthday picker; fillUserForm moves it to the stored birthday
        // when a profile is loaded.
        this.currentCalendar.setTimeInMillis(System.currentTimeMillis());
        ImageLoader.loadResource(PersionInfoActivity.this, R.mipmap.ic_info_head_default, (ImageView) this.findView(R.id.imageView));
        this.getCityView().init(PersionInfoActivity.this);
        // A fresh bean carrying only the stored user's id, so a new profile is submitted under
        // that id.
        this.userInfo = new UserInfoBean();
        this.userInfo.setId(UserStore.INSTANCE.getUserInfo().getId());
        // Any value other than -1 replaces the bean with the stored profile and fills the form
        // from it; -1 keeps the blank form and hides the left title.
        if (this.getTypeBy() != -1) {
            this.userInfo = UserStore.INSTANCE.getUserInfo();
            this.fillUserForm();
        } else {
            TextView leftTitle = (TextView) this.findView(R.id.tv_left_title);
            // 8 is View.GONE.
            leftTitle.setVisibility(8);
        }

    }



    @Override
    public void initData() {
        // The layout is set here, and findView caches whatever it finds, so view lookups depend on
        // this having run.
        this.setContentView(R.layout.activity_persion_info);
    }

    @Override
    public void initListener() {
        ((Button) this.findView(R.id.btn_login)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PersionInfoActivity.this.saveUserData();
            }
        });
        ((LinearLayout) this.findView(R.id.ll_head)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The nickname field's keyboard is hidden before the photo picker opens, as in the
                // other picker listeners.
                SystemInputHelper.getInstance().hideKeyboard((EditText) PersionInfoActivity.this.findView(R.id.et_name));
                PersionInfoActivity.this.checkStoragePermissionAndPick(1, false, "上传头像");
            }
        });
        ((LinearLayout) this.findView(R.id.ll_city)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PersionInfoActivity.this.showCityPicker();
            }
        });
        ((LinearLayout) this.findView(R.id.ll_age)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SystemInputHelper.getInstance().hideKeyboard((EditText) PersionInfoActivity.this.findView(R.id.et_name));
                PersionInfoActivity.this.showBirthdayPicker();
            }
        });
        ((LinearLayout) this.findView(R.id.ll_like)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PersionInfoActivity activity = PersionInfoActivity.this;
                // TagActivity receives type 2 when sex is 1 and type 1 otherwise; its result
                // returns through onActivityResult with request code 1.
                Pair[] pairs = new Pair[]{TuplesKt.to("type", activity.getUserInfo().getSex() == 1 ? 2 : 1)};
                AnkoInternals.internalStartActivityForResult(activity, TagActivity.class, 1, pairs);
            }
        });
        ((LinearLayout) this.findView(R.id.ll_role)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The dialog is held in a Ref because the selection callback is built before
                // showCareerPicker returns the dialog it later has to dismiss.
                final Ref.ObjectRef<Dialog> dialogRef = new Ref.ObjectRef<>();
                dialogRef.element = null;
                SystemInputHelper.getInstance().hideKeyboard((EditText) PersionInfoActivity.this.findView(R.id.et_name));
                // loadTags fetches the career entries from the server; no dialog appears if that
                // list comes back null or empty.
                PersionInfoActivity.this.loadTags(new Function1<List<? extends CareerBean.DataBean>, Unit>() {
                    @Override
                    public Unit invoke(List<? extends CareerBean.DataBean> workList) {
                        dialogRef.element = DialogHelper.INSTANCE.showCareerPicker("选择职业", PersionInfoActivity.this, workList, new Function1<CareerBean.DataBean, Unit>() {
                            @Override
                            public Unit invoke(CareerBean.DataBean career) {
                                // Only the id goes into userInfo, later sent as identityId; the
                                // title is just shown in tv_role.
                                PersionInfoActivity.this.getUserInfo().identityId = career.getId();
                                TextView roleText = (TextView) PersionInfoActivity.this.findView(R.id.tv_role);
                                roleText.setText(career.title);
                                Dialog dialog = dialogRef.element;
                                if (dialog != null) {
                                    dialog.dismiss();
                                }

                                return Unit.INSTANCE;
                            }
                        });
                        return Unit.INSTANCE;
                    }
                });
            }
        });
        ((LinearLayout) this.findView(R.id.ll_principle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SystemInputHelper.getInstance().hideKeyboard((EditText) PersionInfoActivity.this.findView(R.id.et_name));
                // Same Ref pattern as the role picker, so the choice callback can dismiss its own
                // dialog.
                final Ref.ObjectRef<Dialog> dialogRef = new Ref.ObjectRef<>();
                dialogRef.element = null;
                DialogHelper dialogHelper = DialogHelper.INSTANCE;
                dialogRef.element = dialogHelper.showStringPicker("情感状态", PersionInfoActivity.this, dialogHelper.getMaritalStatus(), new Function1<String, Unit>() {
                    @Override
                    public Unit invoke(String it) {
                        // The chosen marital-status string is stored as principleStr and then read
                        // back for display.
                        PersionInfoActivity.this.getUserInfo().setPrincipleStr(it);
                        TextView principleText = (TextView) PersionInfoActivity.this.findView(R.id.tv_friend_k);
                        principleText.setText(PersionInfoActivity.this.getUserInfo().getPrincipleStr());
                        Dialog dialog = dialogRef.element;
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        return Unit.INSTANCE;
                    }
                });
            }

        });
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        (new Handler(this.getMainLooper())).postDelayed(new Runnable() {
            @Override
            public final void run() {
                PersionInfoActivity.this.startLocation();
            }
        }, 1000L);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK; the request code is not checked, so any successful result with data is
        // read as a tag choice: its id goes to hobbyStr and its name is shown.
        if (resultCode == -1 && data != null) {
            this.userInfo.setHobbyStr(data.getStringExtra("id"));
            TextView hobbyText = (TextView) this.findView(R.id.tv_hobby);
            hobbyText.setText(data.getStringExtra("name"));
        }

    }


    @Override
    public void onEventMainThread(EventMessage event) {
        super.onEventMainThread(event);
        event.handle();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A null fix leaves the earlier values in MyApplication; the city goes into locationStatus
        // and the province into locationAddress, and the coordinates later become lat and lon in
        // saveUserData.
        if (location != null) {
            MyApplication.latitude = location.getLatitude();
            MyApplication.longitude = location.getLongitude();
            MyApplication.locationStatus = location.getCity();
            MyApplication.locationAddress = location.getProvince();
        }

    }

    @Override
    public void onDestroy() {
        // The client is stopped and released before the activity is torn down, so it no longer
        // delivers fixes to this listener.
        if (this.locationClient != null) {
            this.locationClient.stopLocation();
            this.locationClient.onDestroy();
            this.locationClient = null;
        }
        super.onDestroy();
    }

    public final void showCityPicker() {
        SystemInputHelper.getInstance().hideKeyboard((EditText) this.findView(R.id.et_name));
        // options1 indexes this province list and options2 the chosen province's city list;
        // options3 is not used.
        final List<SiteBean.Province> provinceList = UserStore.INSTANCE.getSiteList();
        DialogHelper dialogHelper = DialogHelper.INSTANCE;
        Context context = this.mContext;
        dialogHelper.showAreaPicker(provinceList, context, new OnOptionsSelectListener() {
            @Override
            public final boolean onOptionsSelect(View view, int options1, int options2, int options3) {
                TextView cityText = (TextView) PersionInfoActivity.this.findView(R.id.tv_city);
                // For example, options1 2 and options2 0 show the first city of the third province
                // and store both ids; only the city name is shown.
                cityText.setText(provinceList.get(options1).getAppRegionList().get(options2).getName());
                PersionInfoActivity.this.getUserInfo().setProvinceId(provinceList.get(options1).getId());
                PersionInfoActivity.this.getUserInfo().setCityId(provinceList.get(options1).getAppRegionList().get(options2).getId());
                return false;
            }
        });
    }

    public final void showBirthdayPicker() {
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // latest selectable birthday: 18 years of 365 days ago
        endDate.setTimeInMillis(System.currentTimeMillis() - 567648000000L);
        // The end date set above is 18 × 365 × 86,400,000 ms = 567,648,000,000 ms before now, and
        // the range starts in 1900.
        startDate.set(1900, 1, 1);
        TimePickerBuilder pvTime = new TimePickerBuilder(this, new OnDateSelectListener() {
            @Override
            public final void onDateSelect(Date date, View v) {
                PersionInfoActivity.this.updateBirthday(date);
            }
        });
        pvTime.setTitleText("选择日期");
        pvTime.setSubmitColor(ContextCompat.getColor(PersionInfoActivity.this, R.color.color_white_text));
        pvTime.setCancelColor(ContextCompat.getColor(PersionInfoActivity.this, R.color.color_text_normal));
        pvTime.setTitleColor(ContextCompat.getColor(PersionInfoActivity.this, R.color.color_accent_text));
        pvTime.setRangeDate(startDate, endDate);
        // Opens on the stored birthday after fillUserForm, otherwise on the time set in initView.
        pvTime.setDate(currentCalendar);
        pvTime.setLineSpacingMultiplier(2.0F);
        pvTime.build().show();
    }

    public final void updateBirthday(Date birthday) {
        // Birthday is stored as yyyy-MM-dd text; this is the value saveUserData checks and sends.
        userInfo.setBirthday(TimeFormatter.formatTime("yyyy-MM-dd", birthday.getTime()));
        Calendar selectYearCa = Calendar.getInstance();
        Calendar nowYearCa = Calendar.getInstance();
        nowYearCa.setTimeInMillis((new Date()).getTime());
        selectYearCa.setTimeInMillis(birthday.getTime());
        // Calendar.MONTH is zero-based, hence the + 1: a date of 5 March passes month 3 and day 5
        // to getConstellation.
        userInfo.setConstellation(TimeFormatter.getConstellation(selectYearCa.get(Calendar.MONTH) + 1, selectYearCa.get(Calendar.DAY_OF_MONTH)));
        int selectYear = selectYearCa.get(Calendar.YEAR);
        int nowYear = nowYearCa.get(Calendar.YEAR);
        // age in whole years of 365 days
        long age = (System.currentTimeMillis() - birthday.getTime()) / 1000L / 60L / 60L / 24 / 365;
        TextView agoText = (TextView) this.findView(R.id.tv_ago);
        // Label is the age, then 岁-, then the constellation, for example 20岁- followed by the sign
        // text.
        agoText.setText((new StringBuilder()).append(String.valueOf(age)).append("岁-").append(userInfo.getConstellation()).toString());
    }


    public final void startLocation() {
        // Any previous client is stopped and released before a new one is created and kept;
        // fixes arrive through onLocationChanged.
        if (this.locationClient != null) {
            this.locationClient.stopLocation();
            this.locationClient.onDestroy();
        }
        // The new client is stored before it starts, so onDestroy or a later call can release it.
        AMapLocationClient mLocationClient = new AMapLocationClient(this.mContext);
        this.locationClient = mLocationClient;
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationClient.setLocationListener(PersionInfoActivity.this);
        // Address data is requested so that fixes carry the city and province that
        // onLocationChanged copies.
        mLocationOption.setNeedAddress(true);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    @Override
    public void onProgress(String url, int index) {
        super.onProgress(url, index);
        // Each url received here becomes the avatar; saveUserData refuses to submit while the
        // avatar is empty.
        userInfo.setAvatar(url);
        ImageLoader.loadUrl(this.mContext, url, (ImageView) this.findView(R.id.imageView));
    }

    public final void updateCityText() {
        // Scans every city of every province; each one whose id equals userInfo's cityId sets
        // tv_city, so with duplicate ids the last match wins, and with no match the text stays as
        // it was.
        Iterator<SiteBean.Province> provinces = UserStore.INSTANCE.getSiteList().iterator();

        while (provinces.hasNext()) {
            SiteBean.Province province = provinces.next();
            Iterator<SiteBean.CityBean> cities = province.getAppRegionList().iterator();

            while (cities.hasNext()) {
                SiteBean.CityBean city = cities.next();
                if (city.getId() == userInfo.getCityId()) {
                    TextView cityText = (TextView) this.findView(R.id.tv_city);
                    cityText.setText(city.getName());
                }
            }
        }

    }

    public final void fillUserForm() {
        try {
            LinearLayout wxLayout = (LinearLayout) this.findView(R.id.ll_wx);
            // Wx row visible (0) only when sex is 2 and hidden (8) otherwise, matching
            // saveUserData, which requires wxNo, height and weight only for sex 2.
            wxLayout.setVisibility(this.userInfo.getSex() == 2 ? 0 : 8);
            ImageLoader.loadUrl(this.mContext, this.userInfo.getAvatar(), (ImageView) this.findView(R.id.imageView));
            ((EditText) this.findView(R.id.et_wx)).setText(this.userInfo.wxNo);
            ((EditText) this.findView(R.id.et_name)).setText(this.userInfo.getNickname());
            ((EditText) this.findView(R.id.et_name)).setSelection(this.userInfo.getNickname().length());
            this.updateCityText();
            // The stored birthday text is parsed back to millis and passed through updateBirthday,
            // which refreshes the constellation and the age label.
            long birtLong = TimeFormatter.parseToMillis("yyyy-MM-dd", this.userInfo.getBirthday());
            this.updateBirthday(new Date(birtLong));
            TextView hobbyText = (TextView) this.findView(R.id.tv_hobby);
            List<CareerBean.DataBean> tags = this.userInfo.tags;
            // Tag titles joined with 、, with no limit (-1); titles A and B give A、B.
            hobbyText.setText(CollectionsKt.joinToString(tags, "、", "", "", -1, "...", CareerTitleExtractor.INSTANCE));
            UserInfoBean info = this.userInfo;
            List<CareerBean.DataBean> tagList = info.tags;
            // hobbyStr is rebuilt from the tag ids joined with commas, so ids 3 and 7 give 3,7 and
            // an unchanged profile sends the same tagIdStr again.
            info.setHobbyStr(CollectionsKt.joinToString(tagList, ",", "", "", -1, "...", CareerIdExtractor.INSTANCE));
            TextView roleText = (TextView) this.findView(R.id.tv_role);
            roleText.setText(this.userInfo.identityName);
            TextView principleText = (TextView) this.findView(R.id.tv_friend_k);
            principleText.setText(this.userInfo.getPrincipleStr());
            ((EditText) this.findView(R.id.et_height)).setText(this.userInfo.getHeight());
            ((EditText) this.findView(R.id.et_weight)).setText(this.userInfo.getWeight());
            Calendar calendar = this.currentCalendar;
            // The birthday picker then opens at the stored birth date.
            calendar.setTimeInMillis(birtLong);
        } catch (Throwable thrown) {
            // Any throwable, checked or not, is rethrown unchanged through sneakyThrow, which
            // never returns normally.
            throw sneakyThrow(thrown);
        }
    }

    public final void loadUserBasics(String userId) {
        // The loading indicator is hidden in the success callback.
        this.showLoading();
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        HttpManager.getInstance().post(Api.getUserBasics, params, new MyObserver(this) {
            @Override
            public void success(String responseString) {
                PersionInfoActivity.this.hideLoading();
                UserBean bean = PersionInfoActivity.this.gson.fromJson(responseString, UserBean.class);
                // The user is marked registered before being saved as the stored user that
                // initView reads on later opens.
                bean.getData().setRegister(true);
                UserStore.INSTANCE.saveUserInfo(bean.getData());
                PersionInfoActivity.this.hideLoading();
                // With a typeBy extra the activity returns to its caller; otherwise MainActivity
                // opens with type "1".
                if (PersionInfoActivity.this.getTypeBy() != -1) {
                    PersionInfoActivity.this.onBackPressed();
                } else {
                    AnkoInternals.internalStartActivity(PersionInfoActivity.this, MainActivity.class, new Pair[]{TuplesKt.to("type", "1")});
                }

            }
        });
    }

    public final void loadTags(final Function1<? super List<? extends CareerBean.DataBean>, Unit> callback) {
        Map<String, Object> params = new HashMap<>();
        // Requests the tag list with type 6; its entries feed the role picker.
        params.put("type", 6);
        HttpManager.getInstance().post(Api.getTagList, params, new MyObserver(this) {
            @Override
            public void success(String string) {
                CareerBean bean = (new Gson()).fromJson(string, CareerBean.class);
                PersionInfoActivity.this.hideLoading();
                List<CareerBean.DataBean> data = bean.getData();
                // Null or empty data returns early, so the callback, and with it the dialog, is
                // skipped.
                if (data == null || data.isEmpty()) {
                    return;
                }

                callback.invoke(bean.getData());
            }
        });
    }

    public final void saveUserData() {
        EditText input = (EditText) this.findView(R.id.et_name);
        // Text fields are copied into userInfo before validation, so a rejected save still keeps
        // the typed values in the bean.
        this.userInfo.setNickname(input.getText().toString());

        input = (EditText) this.findView(R.id.et_height);
        this.userInfo.setHeight(input.getText().toString());

        input = (EditText) this.findView(R.id.et_weight);
        this.userInfo.setWeight(input.getText().toString());

        input = (EditText) this.findView(R.id.et_wx);
        this.userInfo.wxNo = input.getText().toString();

        // Coordinates come from the last fix stored by onLocationChanged; without a fix they keep
        // whatever MyApplication holds.
        this.userInfo.setLat(MyApplication.latitude);
        this.userInfo.setLon(MyApplication.longitude);

        // Checks run in a fixed order and stop at the first failure with a short toast (duration
        // 0): avatar, nickname, province, birthday, wxNo for sex 2, identity, then height and
        // weight for sex 2.
        if (userInfo.getAvatar() == null || userInfo.getAvatar().length() == 0) {
            Toast toast = Toast.makeText(this, "请选择头像", 0);
            toast.show();
            return;
        }

        if (userInfo.getNickname() == null || userInfo.getNickname().length() == 0) {
            Toast toast = Toast.makeText(this, "请填写昵称", 0);
            toast.show();
            return;
        }

        // -1 means no province has been chosen; the city picker sets a real id.
        if (userInfo.getProvinceId() == -1) {
            Toast toast = Toast.makeText(this, "请选择城市", 0);
            toast.show();
            return;
        }

        if (userInfo.getBirthday() == null || userInfo.getBirthday().length() == 0) {
            Toast toast = Toast.makeText(this, "请选择年龄", 0);
            toast.show();
            return;
        }

        if (userInfo.getSex() == 2) {
            if (userInfo.wxNo == null || userInfo.wxNo.length() == 0) {
                Toast toast = Toast.makeText(this, "请输入微信号", 0);
                toast.show();
                return;
            }

        }

        // -1 means no role has been chosen; only the role dialog sets identityId.
        if (userInfo.identityId == -1) {
            Toast toast = Toast.makeText(this, "请选择身份", 0);
            toast.show();
            return;
        }

        if (userInfo.getSex() == 2) {
            if (userInfo.getHeight() == null || userInfo.getHeight().length() == 0) {
                Toast toast = Toast.makeText(this, "请输入身高", 0);
                toast.show();
                return;
            }
        }

        if (userInfo.getSex() == 2) {
            if (userInfo.getWeight() == null || userInfo.getWeight().length() == 0) {
                Toast toast = Toast.makeText(this, "请输入体重", 0);
                toast.show();
                return;
            }
        }

        // Loading is shown here, and loadUserBasics hides it once the reload succeeds.
        this.showLoading();
        Map<String, Object> params = new HashMap<>();
        params.put("sex", this.userInfo.getSex());
        params.put("userId", this.userInfo.getId());
        params.put("avatar", this.userInfo.getAvatar());
        params.put("nickname", this.userInfo.getNickname());
        params.put("provinceId", this.userInfo.getProvinceId());
        params.put("cityId", this.userInfo.getCityId());
        params.put("birthday", this.userInfo.getBirthday());
        params.put("constellation", this.userInfo.getConstellation());
        params.put("occupationOneId", this.userInfo.getOccupationOneId());
        params.put("occupationTwoId", this.userInfo.getOccupationTwoId());
        params.put("principleStr", this.userInfo.getPrincipleStr());
        params.put("wxNo", this.userInfo.wxNo);
        params.put("tagIdStr", this.userInfo.getHobbyStr());
        params.put("identityId", this.userInfo.identityId);
        params.put("height", this.userInfo.getHeight());
        params.put("weight", this.userInfo.getWeight());
        params.put("lat", this.userInfo.getLat());
        params.put("lon", this.userInfo.getLon());
        HttpManager.getInstance().post(Api.setUserData, params, new MyObserver(this) {
            @Override
            public void success(String responseString) {
                // On success the profile is fetched again instead of being saved locally, so
                // UserStore receives the server's copy.
                PersionInfoActivity.this.loadUserBasics(String.valueOf(PersionInfoActivity.this.getUserInfo().getId()));
            }
        });
    }

    public final void checkPermissions() {
        // Location starts here only if hasPermissions accepts these six permissions; otherwise it
        // can start later from onPermissionsGranted.
        if (this.hasPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")) {
            this.startLocation();
        }

    }

    public final UserInfoBean getUserInfo() {
        // Returns the bean being edited rather than a copy, so listeners write straight into it.
        return this.userInfo;
    }

    // rethrows any throwable, checked or not, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
