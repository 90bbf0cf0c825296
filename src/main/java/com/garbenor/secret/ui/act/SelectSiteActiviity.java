/*
 * Lets the user pick an activity address, with a map at the top and a list of nearby points of
 * interest below, and returns the choice to the caller as a PoiItem extra. initView wires up the
 * list, the map and the listeners. initMap centers the map either on the stored location from
 * MyApplication or on a geocoded city, then runs searchPois. Each search reads the shared fields
 * keyword, cityName and center; the Enter key, the recenter button and every finished camera move
 * update these before searching again. Results replace the adapter data behind a checked empty
 * placeholder, and the confirm button sends back whichever item is checked.
 */
package com.garbenor.secret.ui.act;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.garbenor.secret.R;
import com.garbenor.secret.base.MyApplication;
import com.garbenor.secret.ui.act.view.IconCenterEditText;

import app.base.BaseActivity3;
import app.base.BaseItemAdapter;
import app.ui.list.PoiAdapter;
import app.ui.SoftInputResizer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class SelectSiteActiviity extends BaseActivity3 {

    /**
     * Created on first use by findCachedView; it maps a view id to the view found for it.
     */
    public HashMap viewCache;
    /**
     * Search text for searchPois. It stays empty until Enter is pressed with text in the box, so
     * searches run without a keyword until then.
     */
    public String keyword = "";
    /**
     * City that limits each search. It is read from the launching intent's cityName extra, or is
     * empty when that extra is absent. The recenter button switches it to MyApplication.cityName.
     */
    public String cityName = "";
    /**
     * Point the search circles around. It is null until a geocode, a recenter or a camera move
     * sets it, and while it is null searchPois falls back to MyApplication's stored location.
     */
    public LatLng center;

    /**
     * Built by SiteAdapterFactory on the first getMAdapter call, so every later call returns that
     * same PoiAdapter.
     */
    public final Lazy mAdapter$delegate = LazyKt.lazy(SiteAdapterFactory.INSTANCE);

    public final PoiAdapter getMAdapter() {
        Lazy lazy = this.mAdapter$delegate;
        return (PoiAdapter) lazy.getValue();
    }

    /**
     * Resolved from the map_view MapView on first use, so the layout must already be set when
     * getAMap is first called.
     */
    public final Lazy aMap$delegate = LazyKt.lazy(
            new MapProvider()
    );

    public final AMap getAMap() {
        Lazy lazy = this.aMap$delegate;
        return (AMap) lazy.getValue();
    }

    /**
     * Initializer for aMap$delegate; the Lazy wrapper runs it once.
     */
    private final class MapProvider extends Lambda<AMap> implements Function0<AMap> {
        MapProvider() {
            super(0);
        }

        @Override
        public final AMap invoke() {
            MapView mapView = (MapView) findCachedView(R.id.map_view);
            return mapView.getMap();
        }
    }

    @Override
    public void initView() {
        setTitle("\u8bf7\u9009\u62e9\u6d3b\u52a8\u5177\u4f53\u5730\u5740");
        String stringExtra = getIntent().getStringExtra("cityName");
        this.cityName = stringExtra != null ? stringExtra : "";
        TextView tvRight = this.tvRight;
        tvRight.setText(getString(R.string.site_confirm));
        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recy_site);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView recyclerView2 = (RecyclerView) findCachedView(R.id.recy_site);
        recyclerView2.setAdapter(getMAdapter());
        initMap();
        // Confirm returns the checked item under the poi extra with RESULT_OK. Right after any
        // search the placeholder at index 0 is checked, so confirming without tapping a row
        // returns that empty item with a point of 0, 0.
        this.tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent();
                PoiItem checkedItem = ((SelectSiteActiviity) SelectSiteActiviity.this).getMAdapter().getCheckedItem();
                intent.putExtra("poi", checkedItem);
                SelectSiteActiviity.this.setResult(RESULT_OK, intent);
                SelectSiteActiviity.this.finish();
            }
        });
        getMAdapter().setOnItemClickListener(new BaseItemAdapter.OnItemClickListener() {

            // Tapping a row moves the check to it, and the full refresh redraws both the
            // previously checked row and the new one.
            @Override
            public final void onItemClick(View view, int position) {
                ((SelectSiteActiviity) SelectSiteActiviity.this).getMAdapter().setChecked(position);
                ((SelectSiteActiviity) SelectSiteActiviity.this).getMAdapter().notifyDataSetChanged();
            }
        });
        ((IconCenterEditText) findCachedView(R.id.et_keywords)).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public final boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Search when Enter is released
                if (keyEvent.getKeyCode() == 66 && keyEvent.getAction() == 1) {
                    IconCenterEditText iconCenterEditText = (IconCenterEditText) SelectSiteActiviity.this.findCachedView(R.id.et_keywords);
                    // With an empty box only the toast is shown and no search runs. Returning
                    // false in every case leaves the key event to the default handling.
                    if (TextUtils.isEmpty(iconCenterEditText.getText())) {
                        SelectSiteActiviity.this.toast("\u8bf7\u8f93\u5165\u5173\u952e\u5b57");
                        return false;
                    }
                    SelectSiteActiviity selectSiteActiviity = SelectSiteActiviity.this;
                    IconCenterEditText iconCenterEditText2 = (IconCenterEditText) selectSiteActiviity.findCachedView(R.id.et_keywords);
                    selectSiteActiviity.hideKeyboard(iconCenterEditText2, SelectSiteActiviity.this);
                    SelectSiteActiviity selectSiteActiviity2 = SelectSiteActiviity.this;
                    IconCenterEditText iconCenterEditText3 = (IconCenterEditText) selectSiteActiviity2.findCachedView(R.id.et_keywords);
                    // The keyword is stored before searchPois is called because the query is built
                    // from this field, not passed in.
                    selectSiteActiviity2.keyword = String.valueOf(iconCenterEditText3.getText());
                    SelectSiteActiviity.this.searchPois();
                }
                return false;
            }
        });
        ((ImageView) findCachedView(R.id.iv_move_center)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // Recenter animates to the stored location and also overwrites center and cityName
                // with MyApplication's values. The next search therefore runs in the app's current
                // city even if a different city was passed in.
                AMap map = ((SelectSiteActiviity) SelectSiteActiviity.this).getAMap();
                CameraUpdate newLatLng = CameraUpdateFactory.newLatLng(new LatLng(MyApplication.latitude, MyApplication.longitude));
                map.animateCamera(newLatLng);
                SelectSiteActiviity.this.center = new LatLng(MyApplication.latitude, MyApplication.longitude);
                SelectSiteActiviity selectSiteActiviity = SelectSiteActiviity.this;
                String str = MyApplication.cityName;
                selectSiteActiviity.cityName = str;
                SelectSiteActiviity.this.searchPois();
            }
        });
        // The map takes a square at the top, the list fills the rest of the screen
        RelativeLayout relativeLayout = (RelativeLayout) findCachedView(R.id.mapContainer);
        Resources resources = getResources();
        int i = resources.getDisplayMetrics().widthPixels;
        // -1 is MATCH_PARENT, so the map spans the full width, and its height equals the screen
        // width. For a 1080 x 2340 screen the map is 1080 tall.
        relativeLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, i));
        Resources resources2 = getResources();
        int i2 = resources2.getDisplayMetrics().heightPixels;
        Resources resources3 = getResources();
        // The list gets whatever height remains, pinned to the bottom by gravity 80. In the same
        // example that is 2340 - 1080 = 1260.
        int i3 = i2 - resources3.getDisplayMetrics().widthPixels;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, i3);
        layoutParams.gravity = 80;
        NestedScrollView nestedScrollView = (NestedScrollView) findCachedView(R.id.scrollItems);
        nestedScrollView.setLayoutParams(layoutParams);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_select_site);
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The MapView needs the activity's lifecycle calls forwarded to it. These overrides pass
        // onCreate, onResume, onPause, onSaveInstanceState and onDestroy through, with onDestroy
        // reaching the map before the activity's own teardown.
        super.onCreate(bundle);
        ((MapView) findCachedView(R.id.map_view)).onCreate(bundle);
        SoftInputResizer.attach(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MapView) findCachedView(R.id.map_view)).onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MapView) findCachedView(R.id.map_view)).onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ((MapView) findCachedView(R.id.map_view)).onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        ((MapView) findCachedView(R.id.map_view)).onDestroy();
        super.onDestroy();
    }

    /**
     * Configures the map, centers it, installs the camera listener and runs a first search. Zoom
     * is set to 14 before centering. Showing the user's own location is switched off even though
     * the location button is enabled.
     */
    public final void initMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(1);
        AMap aMap2 = getAMap();
        aMap2.setMyLocationStyle(myLocationStyle);
        AMap aMap3 = getAMap();
        UiSettings uiSettings = aMap3.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        AMap aMap4 = getAMap();
        UiSettings uiSettings2 = aMap4.getUiSettings();
        uiSettings2.setMyLocationButtonEnabled(true);
        AMap aMap5 = getAMap();
        aMap5.setMyLocationEnabled(false);
        getAMap().animateCamera(CameraUpdateFactory.zoomTo(14.0f));
        // When the requested city is the app's current city, the stored coordinates are used
        // directly and center keeps its old value. Otherwise the city name is geocoded
        // asynchronously.
        if (Intrinsics.areEqual((Object) this.cityName, (Object) MyApplication.cityName)) {
            AMap aMap6 = getAMap();
            CameraUpdate newLatLng = CameraUpdateFactory.newLatLng(new LatLng(MyApplication.latitude, MyApplication.longitude));
            aMap6.animateCamera(newLatLng);
        } else {
            // Look up the city's coordinates and center the map there
            GeocodeSearch geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.getFromLocationNameAsyn(new GeocodeQuery(this.cityName, ""));
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                    // A null result or an empty address list leaves the map where it is and starts
                    // no further search.
                    if (geocodeResult == null || geocodeResult.getGeocodeAddressList() == null || geocodeResult.getGeocodeAddressList().size() <= 0) {
                        return;
                    }
                    SelectSiteActiviity selectSiteActiviity = SelectSiteActiviity.this;
                    GeocodeAddress geocodeAddress = geocodeResult.getGeocodeAddressList().get(0);
                    LatLonPoint latLonPoint = geocodeAddress != null ? geocodeAddress.getLatLonPoint() : null;
                    if (latLonPoint == null) {
                        throw new NullPointerException();
                    }
                    double latitude = latLonPoint.getLatitude();
                    GeocodeAddress geocodeAddress2 = geocodeResult.getGeocodeAddressList().get(0);
                    LatLonPoint latLonPoint2 = geocodeAddress2 != null ? geocodeAddress2.getLatLonPoint() : null;
                    if (latLonPoint2 == null) {
                        throw new NullPointerException();
                    }
                    double longitude = latLonPoint2.getLongitude();
                    // Only the first address is used. center is set before searchPois so that the
                    // search is bounded around the city rather than the previous point.
                    selectSiteActiviity.center = new LatLng(latitude, longitude);
                    SelectSiteActiviity.this.searchPois();
                    AMap map = SelectSiteActiviity.this.getAMap();
                    CameraUpdate newLatLng = CameraUpdateFactory.newLatLng(SelectSiteActiviity.this.center);
                    map.animateCamera(newLatLng);
                }

                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                }
            });
        }
        // Fires when any camera move ends, including the animations started above, so every drag
        // or recenter triggers a new search around the new target.
        getAMap().setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // A null position sets center to null, which makes searchPois fall back to
                // MyApplication's location.
                SelectSiteActiviity.this.center = cameraPosition != null ? cameraPosition.target : null;
                SelectSiteActiviity.this.searchPois();
            }
        });
        // This first search is issued before any geocode or camera callback has run, so it uses
        // whatever center already holds.
        searchPois();
    }

    /**
     * Starts an asynchronous search for keyword within cityName. It asks for the first page of up
     * to 20 results, bounded by a circle of radius 30000 around the center, and its listener
     * rebuilds the adapter list when results arrive.
     */
    public final void searchPois() {
        PoiSearch.Query query = new PoiSearch.Query(this.keyword, "", this.cityName);
        query.setPageSize(20);
        query.setPageNum(1);
        PoiSearch poiSearch = new PoiSearch(this, query);
        // Search around the map center, or the current location when no center is set
        LatLng latLng = this.center;
        LatLonPoint latLonPoint = latLng == null ? new LatLonPoint(MyApplication.latitude, MyApplication.longitude) : latLng != null ? new LatLonPoint(latLng.latitude, latLng.longitude) : null;
        poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 30000));
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {
            }

            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                // Results without a location point are dropped. For example, if 20 come back and 2
                // lack a point, 18 are kept and the list shows 19 rows including the placeholder.
                // A null result leaves only the placeholder.
                List poiItems = poiResult != null ? poiResult.getPois() : null;
                if (poiItems != null) {
                    ArrayList arrayList = new ArrayList();
                    for (Object next : poiItems) {
                        boolean z = true;
                        PoiItem poiItem = (PoiItem) next;
                        if (poiItem.getLatLonPoint() == null) {
                            z = false;
                        }
                        if (z) {
                            arrayList.add(next);
                        }
                    }
                    poiItems = arrayList;
                }
                // The list always starts with an empty entry, which is checked by default
                SelectSiteActiviity.this.getMAdapter().getData().clear();
                // Clearing before adding keeps the placeholder at index 0, which setChecked(0)
                // relies on.
                SelectSiteActiviity.this.getMAdapter().getData().add(new PoiItem("", new LatLonPoint(0.0d, 0.0d), "", ""));
                if (poiItems != null) {
                    SelectSiteActiviity.this.getMAdapter().getData().addAll(poiItems);
                }
                SelectSiteActiviity.this.getMAdapter().setChecked(0);
                SelectSiteActiviity.this.getMAdapter().notifyDataSetChanged();
            }
        });
        poiSearch.searchPOIAsyn();
    }

    /**
     * Returns the view for an id, calling findViewById only on a cache miss. A null lookup is
     * stored too, but because a stored null reads as a miss, that lookup repeats on every call for
     * the id.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }




        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        HashMap viewCache2 = this.viewCache;
        view = findViewById;
        viewCache2.put(Integer.valueOf(i), view);
        return view;
    }
}
