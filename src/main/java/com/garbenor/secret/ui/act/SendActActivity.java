/*
 * Screen for writing and publishing an activity post: the user picks a theme, tags, a place, a
 * city and a plan date, toggles a sex icon, adds photos or a video, then submits. Picker results
 * come back through onActivityResult, keyed by requestPoi, requestType and requestTag, or as
 * EventBus messages in onEventMainThread. They are stored in the lazily created ActBean, in cityId
 * and provinceId, and in on-screen labels. The submit button checks that the theme, tag and date
 * labels are filled and at least one photo is present, then publishAct builds a parameter map from
 * the bean, views and adapters and posts it. The payment callbacks from the base class also end in
 * publishAct, and a response with code 0 posts an EventBus message and closes the screen.
 */
package com.garbenor.secret.ui.act;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.garbenor.secret.R;
import com.garbenor.secret.base.MyApplication;
import com.garbenor.secret.base.local.BasePhotoPayActivity;
import com.garbenor.secret.bean.ActBean;
import com.garbenor.secret.netUtls.Api;
import com.garbenor.secret.netUtls.BaseBean;
import com.garbenor.secret.netUtls.HttpManager;
import com.garbenor.secret.netUtls.ParameterizedObserver;
import com.garbenor.secret.ui.main.CityAactivity;
import com.garbenor.secret.ui.pub.TagActivity;

import app.base.EventMessage;
import app.init.UriPathKt;
import app.ui.list.MediaGridAdapter;
import app.ui.SoftInputResizer;
import app.ui.SystemInputHelper;
import app.ui.TimeFormatter;
import app.util.picker.BasePicker;
import app.util.picker.DatePickerView;
import app.util.picker.builder.DatePickerBuilder;
import app.util.picker.listener.OnDateSelectListener;
import app.store.UserStore;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SendActActivity extends BasePhotoPayActivity {
    /**
     * Reflective references to the three delegated properties, indexed 0 = mActBean, 1 =
     * mTypeAdapter, 2 = orderNo, so the getters below can pick theirs by index.
     */
    public static final KProperty[] propertyRefs;
    /**
     * Request codes handed to the pickers and matched in onActivityResult; the three values must
     * stay distinct or two pickers' results would land in the same branch.
     */
    public final int requestPoi = 1;
    public final int requestType = 2;
    public final int requestTag = 3;
    /**
     * Built on the first getMActBean call and reused afterwards, so every picker result edits the
     * same ActBean that submitAct later reads.
     */
    public final Lazy actBeanLazy = LazyKt.lazy(DefaultActBeanFactory.INSTANCE);

    {
        // The type adapter delegate is created but its value is never kept.
        LazyKt.lazy(NewPhotoListFactory.INSTANCE);
    }

    /**
     * Photo grid: onProgress appends uploaded urls while videoMode is false, the removal event
     * drops entries by index, and submitAct sends its joined paths as imageUrlStr.
     */
    public final MediaGridAdapter photoAdapter = new MediaGridAdapter();
    /**
     * Video grid: it gets urls instead of the photo grid while videoMode is true, and its joined
     * paths go out as videoUrlStr.
     */
    public final MediaGridAdapter videoAdapter = new MediaGridAdapter();
    /**
     * Reads the orderNo intent extra once on first access and caches it; the value is null when
     * the screen was started without that extra.
     */
    public final Lazy orderNoLazy = LazyKt.lazy(new OrderNoSupplier());
    /**
     * Region ids sent with the post; initView seeds them from UserStore, and the city event in
     * onEventMainThread replaces both.
     */
    public String cityId = "";
    public String provinceId = "";
    /**
     * Picks which adapter the upload callbacks and removal events use; the video-pick event sets
     * it true and the photo-pick event sets it false.
     */
    public boolean videoMode;
    /**
     * Map from view id to View, created on the first findViewCached call.
     */
    public HashMap viewCache;
    /**
     * The last date picker built by showTimePicker, kept so its own selection callback can dismiss
     * it.
     */
    public DatePickerView timePicker;

    static {
        // Filled once when the class loads; each entry names a property and its getter's JVM
        // signature.
        KProperty[] properties = new KProperty[3];
        PropertyReference1Impl actBeanRef = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SendActActivity.class), "mActBean", "getMActBean()Lcom/garbenor/secret/bean/ActBean;");
        Reflection.property1(actBeanRef);
        properties[0] = actBeanRef;
        PropertyReference1Impl typeAdapterRef = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SendActActivity.class), "mTypeAdapter", "getMTypeAdapter()Lcom/garbenor/secret/ui/act/adapter/SelectActTypeAdapter;");
        Reflection.property1(typeAdapterRef);
        properties[1] = typeAdapterRef;
        PropertyReference1Impl orderNoRef = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SendActActivity.class), "orderNo", "getOrderNo()Ljava/lang/String;");
        Reflection.property1(orderNoRef);
        properties[2] = orderNoRef;
        propertyRefs = properties;
    }

    /**
     * Returns the shared ActBean; on the first call the Lazy runs DefaultActBeanFactory to create
     * a default bean.
     */
    public final ActBean getMActBean() {
        Lazy lazy = actBeanLazy;
        KProperty kProperty = propertyRefs[0];
        return (ActBean) lazy.getValue();
    }

    /**
     * Returns the cached orderNo extra, which may be null; submitAct checks for null or empty
     * before sending it.
     */
    public final String getOrderNo() {
        Lazy lazy = orderNoLazy;
        KProperty kProperty = propertyRefs[2];
        return (String) lazy.getValue();
    }

    public final int getRequestPoi() {
        return requestPoi;
    }

    public final int getRequestType() {
        return requestType;
    }

    public final int getRequestTag() {
        return requestTag;
    }

    public final DatePickerView getTimePicker() {
        return timePicker;
    }

    public final void setVideoMode(boolean z) {
        videoMode = z;
    }

    @Override
    public void initView() {
        // a colour, as for SendDynActivity's cancel (a style id here made getColor throw)
        tv_Left.setTextColor(ContextCompat.getColor(mContext, R.color.white));

        // Turns the left toolbar control into a plain cancel text with no compound drawables.
        TextView txLeft = this.tv_Left;
        Intrinsics.checkExpressionValueIsNotNull(txLeft, "tv_Left");
        String string = getString(R.string.text_cancel);
        txLeft.setText(string);
        tv_Left.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        setTitleText("\u53d1\u5e03\u52a8\u6001");
        RecyclerView recyclerView = (RecyclerView) findViewCached(R.id.recycler_view);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recycler_view");
        // Photos are laid out in a three-column grid.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView = (RecyclerView) findViewCached(R.id.recycler_view);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recycler_view");
        recyclerView.setAdapter(photoAdapter);
        RecyclerView videoList = (RecyclerView) findViewCached(R.id.recycler_video);
        Intrinsics.checkExpressionValueIsNotNull(videoList, "recycler_video");
        // The video grid uses the same three-column layout, but its add slot shows a video icon.
        videoList.setLayoutManager(new GridLayoutManager(this, 3));
        videoAdapter.setAllowMore(false);
        videoList = (RecyclerView) findViewCached(R.id.recycler_video);
        Intrinsics.checkExpressionValueIsNotNull(videoList, "recycler_video");
        videoList.setAdapter(videoAdapter);
        this.videoAdapter.setAddIconRes(R.mipmap.ico_add_video);
        // The stored current city and province are the starting values; they are converted to
        // strings because the request sends them as text.
        cityId = String.valueOf(UserStore.instance.getCurrentCityId());
        provinceId = String.valueOf(UserStore.instance.findCurrentProvinceId());

        TextView tvCityName = (TextView) findViewCached(R.id.tv_city_name);
        Intrinsics.checkExpressionValueIsNotNull(tvCityName, "tv_city_name");
        // The city label starts as the application's location status, and the theme and site
        // pickers receive whatever this label holds when opened.
        tvCityName.setText(MyApplication.locationStatus);
    }

    @Override
    public void initData() {
        // The layout must be set before any findViewCached lookup, because findViewById finds
        // nothing until a content view exists.
        setContentView(R.layout.activity_send_act_activity);
        SoftInputResizer.attach(this);

    }

    @Override
    public void initListener() {
        // Cancel behaves exactly like the back key.
        tv_Left.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                onBackPressed();
            }
        });

        Button tv_action = (Button) findViewCached(R.id.tv_action);
        Intrinsics.checkExpressionValueIsNotNull(tv_action, "tv_action");
        // Submit is wired through setOnClickDelay with SubmitClickAction, so the form checks run
        // before publishAct.
        UriPathKt.setOnClickDelay(tv_action, new SubmitClickAction());

        // This icon is a toggle; submitAct sends isSex 2 while it is selected and 1 otherwise.
        ImageView ivSexAll = (ImageView) findViewCached(R.id.iv_sex_none);
        ivSexAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ImageView ivSexAll2 = (ImageView) findViewCached(R.id.iv_sex_none);
                Intrinsics.checkExpressionValueIsNotNull(ivSexAll2, "iv_sex_none");
                ImageView ivSexAll3 = (ImageView) findViewCached(R.id.iv_sex_none);
                Intrinsics.checkExpressionValueIsNotNull(ivSexAll3, "iv_sex_none");
                // Both lookups return the same cached view, so this flips its own selected state.
                ivSexAll2.setSelected(!ivSexAll3.isSelected());
            }
        });

        LinearLayout ll_theme = (LinearLayout) findViewCached(R.id.ll_theme);
        ll_theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SendActActivity activity = SendActActivity.this;
                // Opens the theme picker with the current city name; its result comes back under
                // requestType.
                int requestCode = SendActActivity.this.getRequestType();
                Pair[] pair = new Pair[1];
                TextView tvCityName = (TextView) findViewCached(R.id.tv_city_name);
                Intrinsics.checkExpressionValueIsNotNull(tvCityName, "tv_city_name");
                String cityName = tvCityName.getText().toString();
                pair[0] = new Pair("cityName", cityName);
                Class targetClass = SelectThemeActiviity.class;
                AnkoInternals.internalStartActivityForResult(activity, targetClass, requestCode, pair);
            }
        });

        LinearLayout ll_tag = (LinearLayout) findViewCached(R.id.ll_tag);
        ll_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SendActActivity activity = SendActActivity.this;
                int requestCode = SendActActivity.this.getRequestTag();
                Pair[] pair = new Pair[1];

                // The tag list type depends on the user's sex: sex 1 gives type 4, and any other
                // value, e.g. 2, gives 3.
                int tagType;
                tagType = 3;
                if (UserStore.instance.getUserInfo().getSex() == 1) {
                    tagType = 4;
                }

                pair[0] = new Pair("type", tagType);
                Class targetClass = TagActivity.class;
                AnkoInternals.internalStartActivityForResult(activity, targetClass, requestCode, pair);
            }
        });

        LinearLayout ll_site = (LinearLayout) findViewCached(R.id.ll_site);
        ll_site.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SendActActivity activity = SendActActivity.this;
                // Opens the site picker with the current city name; the chosen PoiItem comes back
                // under requestPoi.
                int requestCode = SendActActivity.this.getRequestPoi();
                Pair[] pair = new Pair[1];
                TextView tvCityName = (TextView) findViewCached(R.id.tv_city_name);
                Intrinsics.checkExpressionValueIsNotNull(tvCityName, "tv_city_name");
                String cityName = tvCityName.getText().toString();
                pair[0] = new Pair("cityName", cityName);
                Class targetClass = SelectSiteActiviity.class;
                AnkoInternals.internalStartActivityForResult(activity, targetClass, requestCode, pair);
            }
        });

        LinearLayout ll_city = (LinearLayout) findViewCached(R.id.ll_city);
        ll_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // No result is requested here, and onActivityResult has no city branch, so the
                // city ids and label change only through the city event in onEventMainThread.
                SendActActivity activity = SendActActivity.this;
                Pair[] pair = new Pair[2];
                TextView tvCityName = (TextView) findViewCached(R.id.tv_city_name);
                Intrinsics.checkExpressionValueIsNotNull(tvCityName, "tv_city_name");
                String cityName = tvCityName.getText().toString();
                pair[0] = TuplesKt.to("currentName", cityName);
                pair[1] = TuplesKt.to("isAct", true);
                Class targetClass = CityAactivity.class;
                AnkoInternals.internalStartActivity(activity, targetClass, pair);
            }
        });
        LinearLayout ll_time = (LinearLayout) findViewCached(R.id.ll_time);
        ll_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Opens the date picker; picking a date fills both the label and the bean's
                // planTime.
                showTimePicker();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent poi) {
        PoiItem item;
        Object latitude;
        String address;

        super.onActivityResult(requestCode, resultCode, poi);
        // Only RESULT_OK (-1) is handled, so a cancelled picker leaves the bean and labels
        // unchanged.
        if (resultCode != -1) {
            return;
        }

        // Place branch: copies the returned PoiItem's latitude, longitude and address into the
        // bean, then shows the stored address.
        if (requestCode == requestPoi) {
//            地址
            item = null;

            if (poi != null) {
                item = (PoiItem) poi.getParcelableExtra("poi");
            }

            ActBean bean = getMActBean();
            Double lat;


            // With no data Intent, no poi extra or no point, lat stays null and the throw null
            // below raises a NullPointerException before the bean is touched.
            if (item != null && item.getLatLonPoint() != null) {
                lat = item.getLatLonPoint().getLatitude();
            } else {
                lat = null;
            }

            latitude = lat;
            if (lat == null) {
                throw null;
            } else {
                bean.setLat((double) latitude);
                bean = getMActBean();

                Double lon;

                if (item != null && item.getLatLonPoint() != null) {
                    lon = item.getLatLonPoint().getLongitude();
                } else {
                    lon = null;
                }

                latitude = lon;
                if (lon == null) {
                    throw null;
                } else {
                    bean.setLon((double) latitude);
                    ActBean addressBean = getMActBean();
                    Double latForAddress;
                    if (item != null && item.getLatLonPoint() != null) {
                        latForAddress = item.getLatLonPoint().getLatitude();
                    } else {
                        latForAddress = null;
                    }


                    // A latitude of zero or below stores a fixed placeholder address instead of
                    // the snippet; e.g. 0.0 takes the placeholder, while 39.9 takes
                    // item.getSnippet().
                    if (latForAddress == null) {
                        throw null;
                    } else if ((double) latForAddress <= (double) 0) {
                        address = "\u5f85\u5b9a";
                    } else {
                        address = item.getSnippet();
                    }

                    addressBean.setAddress(address);
                    TextView tvAddress = (TextView) this.findViewCached(R.id.tv_address);
                    Intrinsics.checkExpressionValueIsNotNull(tvAddress, "tv_address");
                    // The label is read back from the bean, so it shows exactly the address that
                    // will be submitted.
                    tvAddress.setText(this.getMActBean().getAddress());
                }
            }
        } else if (requestCode == requestType) {
//            主题
            ActBean typeBean = this.getMActBean();
            int id;

            // Theme branch: the id falls back to -1 without a data Intent, and the returned name
            // becomes the title label that the submit check requires to be non-empty.
            if (poi != null) {
                id = poi.getIntExtra("id", -1);
            } else {
                id = -1;
            }

            typeBean.setTitleTypeId(id);
            TextView tvTypeTitle = (TextView) this.findViewCached(R.id.tv_type_title);
            Intrinsics.checkExpressionValueIsNotNull(tvTypeTitle, "tv_type_title");
            tvTypeTitle.setText(poi != null ? poi.getStringExtra("name") : null);
        } else if (requestCode == requestTag) {
//            标签
            address = null;
            ActBean tagBean = this.getMActBean();

            Collection id;
            Iterator iterator;
            String part;
            String idText;
            List split;
            // Tag branch: the id extra is split on commas, e.g. "3,,7" gives ["3","","7"]; empty
            // parts are dropped and the rest parsed as ints.
            if (poi != null && (idText = poi.getStringExtra("id")) != null
                    && (split = StringsKt.split(idText, new String[]{","}, false, 0)) != null) {
                ArrayList nonEmpty = new ArrayList();
                iterator = split.iterator();

                while (iterator.hasNext()) {
                    part = (String) iterator.next();
                    if (part.length() > 0) {
                        nonEmpty.add(part);
                    }
                }

                id = new ArrayList(CollectionsKt.collectionSizeOrDefault(nonEmpty, 10));
                iterator = nonEmpty.iterator();

                while (iterator.hasNext()) {
                    part = (String) iterator.next();
                    // parseInt throws NumberFormatException for any part that is not a plain
                    // integer, e.g. " 7" with a leading space.
                    id.add(Integer.parseInt(part));
                }
            } else {
                id = new ArrayList();
            }

            // Joins with commas, no prefix or suffix and no limit (-1), so "3,,7" is stored as
            // "3,7"; without a data Intent the list is empty and "" is stored.
            tagBean.setActiveTagIds(CollectionsKt.joinToString(id, ",", "", "", -1, "...", IntToStringMapper.INSTANCE));
            TextView tvTagName = (TextView) this.findViewCached(R.id.tv_tag_name);
            Intrinsics.checkExpressionValueIsNotNull(tvTagName, "tv_tag_name");
            // address was set to null at the top of this branch, so without a data Intent the tag
            // label is cleared, and the submit check will then ask for a tag.
            tvTagName.setText(poi != null ? poi.getStringExtra("name") : address);
        }
    }

    @Override
    public void onEventMainThread(final EventMessage event) {
        super.onEventMainThread(event);
        // A null event raises a NullPointerException after the base class has already handled it.
        if (event == null) {
            Intrinsics.throwNpe();
            throw null;
        } else {
            // Any code not listed here has no effect on this screen.
            switch (event.getCode()) {
                // Video pick: videoMode is set before the picker starts, so the urls that
                // onProgress reports go to the video grid; the count passed is 1.
                case 10027:
                    videoMode = true;
                    this.checkStoragePermissionAndPick(1, true, "\u53d1\u5e03\u6d3b\u52a8");
                    break;
                case 10003:
                    videoMode = false;
                    // Photo pick asks for 9 minus the photos already held, e.g. 4 held gives 5;
                    // with 9 held the count is 0.
                    this.checkStoragePermissionAndPick(9 - photoAdapter.getData().size(), false, "\u53d1\u5e03\u6d3b\u52a8");
                    break;
                // City choice: msg carries the city id, msg3 the province id and msg2 the label
                // text; a null msg or msg3 fails the Kotlin check and throws.
                case 20006:
                    String msg = event.getMsg();
                    Intrinsics.checkExpressionValueIsNotNull(msg, "event.msg");
                    cityId = msg;
                    msg = event.msg3;
                    Intrinsics.checkExpressionValueIsNotNull(msg, "event.msg3");
                    provinceId = msg;
                    TextView pos = (TextView) this.findViewCached(R.id.tv_city_name);
                    Intrinsics.checkExpressionValueIsNotNull(pos, "tv_city_name");
                    pos.setText(event.getMsg2());
                    break;
                // Removal uses the index on whichever grid videoMode currently selects;
                // List.remove throws IndexOutOfBoundsException when the index is out of range.
                case 10009:
                    if (videoMode) {
                        MediaGridAdapter videos = videoAdapter;
                        if (videos != null) {
                            String removed = (String) videos.getData().remove(event.getIndex());
                        }

                        videos = videoAdapter;
                        if (videos != null) {
                            videos.notifyDataSetChanged();
                        }
                    } else {
                        MediaGridAdapter photos = photoAdapter;
                        if (photos != null) {
                            String removed = (String) photos.getData().remove(event.getIndex());
                        }

                        photos = photoAdapter;
                        if (photos != null) {
                            photos.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides any loading indicator when the screen leaves the foreground.
        dismissLoading();
    }

    @Override
    public void onPaySuccess() {
        super.onRechargeComplete();
        publishAct();
    }

    @Override
    public void onRechargeComplete() {
        super.onRechargeComplete();
        publishAct();
    }

    @Override
    public void payWithBalance(int index) {
        super.payWithBalance(index);
        publishAct();
    }

    @Override
    public void onProgress(String url, int pos) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        super.onProgress(url, pos);
        if (videoMode) {
            videoAdapter.getData().add(url);
            videoAdapter.notifyDataSetChanged();
        } else {
            photoAdapter.getData().add(url);
            photoAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Submits with payByRecharge null, so no orderId is sent; the submit button and all three
     * payment callbacks use this entry.
     */
    public final void publishAct() {
        submitAct(null);
    }

    /**
     * Builds the request from the current form: bean fields, region ids, the text box, the sex
     * icon and both media grids. A non-null payByRecharge is added as orderId.
     */
    public final void submitAct(Integer payByRecharge) {
        Map param = new HashMap();
        param.put("userId", UserStore.instance.getUserInfo().getId());
        param.put("type", 1);
        EditText etContent = (EditText) this.findViewCached(R.id.et_content);
        Intrinsics.checkExpressionValueIsNotNull(etContent, "et_content");
        param.put("introduce", etContent.getText().toString());
        ImageView ivSexNone = (ImageView) this.findViewCached(R.id.iv_sex_none);
        Intrinsics.checkExpressionValueIsNotNull(ivSexNone, "iv_sex_none");
        param.put("isSex", ivSexNone.isSelected() ? 2 : 1);
        param.put("titleTypeId", this.getMActBean().getTitleTypeId());
        param.put("activeTagIds", this.getMActBean().getActiveTagIds());
        param.put("provinceId", provinceId);
        param.put("cityId", cityId);
        param.put("address", this.getMActBean().getAddress());
        param.put("lon", this.getMActBean().getLon());
        param.put("lat", this.getMActBean().getLat());
        param.put("planTime", this.getMActBean().getPlanTime());



        // orderNo is added only when the extra is present and non-empty; null or "" leaves the key
        // out of the request.
        CharSequence orderNo = getOrderNo();
        boolean current = true;
        Object keywords;
        if (orderNo != null) {
            current = orderNo.length() == 0;
        }

        if (!current) {
            keywords = this.getOrderNo();
            if (keywords == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            param.put("orderNo", (String) keywords);
        }

        // Each grid's paths are sent as one joined string; an empty grid gives whatever
        // getPathsJoined returns for no items.
        keywords = photoAdapter.getPathsJoined();

        param.put("imageUrlStr", keywords);
        keywords = videoAdapter.getPathsJoined();

        param.put("videoUrlStr", keywords);
        if (payByRecharge != null) {
            int orderId = (Integer) payByRecharge;
            param.put("orderId", orderId);
        }

        // Only a response with code 0 has any effect here: it shows a toast, posts event 10021 and
        // finishes the screen, while other codes leave the form open.
        HttpManager.getInstance().post(Api.Act.publishAct, param, new ParameterizedObserver<String>(this) {
            @Override
            public void success(BaseBean<String> data) {
                Toast toast;
                if (data != null && data.getCode() == 0) {
                    toast = Toast.makeText(SendActActivity.this, "\u53d1\u5e03\u6210\u529f", 0);
                    toast.show();
                    Intrinsics.checkExpressionValueIsNotNull(toast, "Toast\n        .makeText(\u2026         show()\n        }");
                    EventBus.getDefault().post(new EventMessage(10021));
                    SendActActivity.this.finish();
                }

            }
        });
    }

    public final void showTimePicker() {
        // Hides the keyboard over the text box first, so it does not cover the picker.
        SystemInputHelper.getInstance().hideKeyboard((EditText) this.findViewCached(R.id.et_content));
        Calendar endDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(endDate, "endCalendar");
        endDate.setTime(new Date(System.currentTimeMillis() + 1471228928));
        Intrinsics.checkExpressionValueIsNotNull(startDate, "startCalendar");
        startDate.setTime(new Date());
        DatePickerBuilder builder = new DatePickerBuilder(this, new OnDateSelectListener() {
            @Override
            public final void onDateSelect(Date date, View v) {
                TextView tvTimePlan = (TextView) SendActActivity.this.findViewCached(R.id.tv_time_plan);
                Intrinsics.checkExpressionValueIsNotNull(tvTimePlan, "tv_time_plan");
                Intrinsics.checkExpressionValueIsNotNull(date, "date");
                // The label shows the date only; planTime is parsed from that label plus "
                // 23:59:59", so the stored value is the last second of the chosen day.
                tvTimePlan.setText((CharSequence) TimeFormatter.formatTime("yyyy-MM-dd", date.getTime()));
                try {
                    SendActActivity.this.getMActBean().setPlanTime(TimeFormatter.parseToMillis("yyyy-MM-dd HH:mm:ss", tvTimePlan.getText().toString() + " 23:59:59"));
                } catch (java.text.ParseException e) {
                    throw new IllegalStateException(e);
                }
                // timePicker is assigned before show(), so it refers to this picker when the
                // callback fires.
                BasePicker timePicker = SendActActivity.this.getTimePicker();
                if (timePicker != null) {
                    timePicker.dismiss();
                } else {
                    throw null;
                }
            }
        });
        builder.setDateChangeListener(NoOpTimeSelectListener.INSTANCE);
        builder.setTitleText("选择日期");
        builder.setTitleBgColor(ContextCompat.getColor(this, R.color.white));
        builder.setTitleColor(ContextCompat.getColor(this, R.color.color_main));
        builder.setSubmitColor(ContextCompat.getColor(this, R.color.material_yellow_800));
        builder.setSubmitText("确定");
        // The selectable range starts at the current date, and null is passed as the end.
        builder.setRangeDate(startDate, null);
        builder.setLineSpacingMultiplier(2.0F);
        DatePickerView picker = builder.build();
        // Stored before show() so the selection callback can dismiss this exact instance.
        this.timePicker = picker;
        if (picker != null) {
            picker.show();
            return;
        }

        throw null;
    }

    /**
     * Caches findViewById by id. A null result is stored but looked up again on the next call,
     * because only a non-null cached view skips findViewById.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        HashMap viewCache = this.viewCache;
        if (viewCache == null) {
            Intrinsics.throwNpe();
            throw null;
        } else {
            View view = (View) viewCache.get(id);
            if (view == null) {
                view = this.findViewById(id);
                viewCache.put(id, view);
            }

            return view;
        }
    }

    /**
     * Runs when submit is tapped: it checks the theme, tag and date labels and then the photo
     * paths, in that order. It stops at the first empty one with a toast and calls publishAct only
     * when all four pass.
     */
    private final class SubmitClickAction extends Lambda<Unit> implements Function0<Unit> {

        SubmitClickAction() {
            super(0);
        }

        @Override
        public Unit invoke() {
            validateAndSubmit();
            return Unit.INSTANCE;
        }

        public final void validateAndSubmit() {
            TextView textView = (TextView) findViewCached(R.id.tv_type_title);
            Intrinsics.checkExpressionValueIsNotNull(textView, "tv_type_title");
            CharSequence tvTheme = textView.getText();
            if (TextUtils.isEmpty(tvTheme)) {
                showToast("请选择动态主题");
            } else {
                textView = (TextView) findViewCached(R.id.tv_tag_name);
                Intrinsics.checkExpressionValueIsNotNull(textView, "tv_tag_name");
                CharSequence tagName = textView.getText();
                if (TextUtils.isEmpty(tagName)) {
                    showToast("请选择动态标签");
                } else {
                    textView = (TextView) findViewCached(R.id.tv_time_plan);
                    Intrinsics.checkExpressionValueIsNotNull(textView, "tv_time_plan");
                    CharSequence planTime = textView.getText();
                    if (TextUtils.isEmpty(planTime)) {
                        showToast("请选择日期");
                    } else {

                        // At least one photo is required; a post with only a video does not pass
                        // this check.
                        boolean current = !TextUtils.isEmpty(photoAdapter.getPathsJoined());

                        if (!current) {
                            showToast("请上传图片");
                        } else {
                            publishAct();
                        }
                    }
                }
            }
        }
    }

    /**
     * Lazy initializer for orderNo that reads the string extra from the Intent that started the
     * screen.
     */
    private final class OrderNoSupplier extends Lambda<String> implements Function0<String> {

        OrderNoSupplier() {
            super(0);
        }

        @Override
        public final String invoke() {
            return SendActActivity.this.getIntent().getStringExtra("orderNo");
        }
    }
}
