/*
 * Lets the user pick a place on a Baidu map and returns it to the caller. A one-shot location fix
 * fills the shared city, latitude, longitude, address and mCenter fields, then the map is centred
 * on that point. Tapping or dragging the map reverse-geocodes the new centre to refill the list
 * and address. Choosing a list item or running a keyword search moves the map too, but sets
 * mStatusChangeByItemClick so the move does not start a reverse geocode. Pressing OK sends the
 * last latitude, longitude and address back with result code 2.
 */
package com.solrinix.wanlinewretail.map;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.blankj.utilcode.util.BarUtils;
import com.solrinix.wanlinewretail.BaseSingleActivity;
import com.solrinix.wanlinewretail.R;

import java.util.ArrayList;
import java.util.List;

public class MyMapViewActivity extends BaseSingleActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private EditText mEditTextInput;
    /**
     * Stays null if the LocationClient constructor throws in initLocation; requestLocation checks
     * for that.
     */
    public LocationClient mLocationClient = null;
    /**
     * Created when the field is initialised and registered with the client in initLocation, so it
     * exists before any fix can arrive.
     */
    public BDLocationListener myListener = new MyLocationListener();
    /**
     * The adapter holds this same list, so results are loaded with clear() and add() rather than
     * by assigning a new list.
     */
    ArrayList<LocationBean> locationList;
    private MapView mMapView;
    private Button mButtonSearch;
    private Button mButtonReLocation;
    private GeoCoder mSearch;
    OnGetGeoCoderResultListener listener;
    LocationAdapter adapter;
    private ListView listView;
    BaiduMap mBaiduMap = null;
    /**
     * Set by the relocation button so that the next fix recentres the map and reverse-geocodes,
     * just as the first fix does.
     */
    private boolean isRequest = false;
    private boolean isFirstLoc = true;
    /**
     * Null until the first fix arrives, and map status changes are ignored until then; after that
     * it holds the last centre that was handled.
     */
    private LatLng mCenter;
    private String address, city;
    private ImageView ib_baseactivity_back;
    private TextView tv_ok;
    /**
     * True when the next map move comes from a list item or a search result, so the finish
     * callback keeps the current list and selection instead of reverse-geocoding.
     */
    private boolean mStatusChangeByItemClick = false;
    /**
     * Rounded to six decimals by formatCoordinate and sent back as a string on OK; it stays 0.0
     * until something sets it.
     */
    private double latitude;
    private double longitude;

    private PoiSearch mPoiSearch = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT);
        setContentView(R.layout.activity_mymapview);
        ib_baseactivity_back=  findViewById(R.id.ib_baseactivity_back);
        tv_ok=  findViewById(R.id.tv_ok);

        mEditTextInput = findViewById(R.id.et_input);
        mButtonSearch = findViewById(R.id.btn_search);
        listView = findViewById(R.id.lv_loclist);
        mMapView = findViewById(R.id.bmapView);
        mButtonReLocation = findViewById(R.id.btn_relocation);
        ib_baseactivity_back.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        mButtonSearch.setOnClickListener(this);
        mButtonReLocation.setOnClickListener(this);
        // initData must run before setListener, because setListener uses mSearch and listener,
        // which are created in initGeoCoder.
        initData();
        setListener();
    }

    private void initData() {
        mBaiduMap = mMapView.getMap();
        initLocation();
        initGeoCoder();
        locationList = new ArrayList<>();
        adapter = new LocationAdapter(MyMapViewActivity.this, locationList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void setListener() {
        // These buttons already received this listener in onCreate; setting it again only replaces
        // it with the same one.
        mButtonSearch.setOnClickListener(this);
        mButtonReLocation.setOnClickListener(this);
        mSearch.setOnGetGeoCodeResultListener(listener);
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapPoiClick(MapPoi poi) {
                // moveCenter does not set mStatusChangeByItemClick, so a tap ends in
                // onMapStatusChangeFinish, which reverse-geocodes the tapped point.
                moveCenter(poi.getPosition());
            }

            @Override
            public void onMapClick(LatLng latLng) {
                moveCenter(latLng);
            }
        });
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            /**
             * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
             * @param status 地图状态改变开始时的地图状态
             */
            public void onMapStatusChangeStart(MapStatus status) {

            }

            /**
             * 地图状态因某种原因改变，回调此方法
             * @param status 地图状态改变开始时的地图状态
             * @param reason 地图状态改变的原因
             * int REASON_GESTURE = 1               手势导致的地图状态改变
             * int REASON_API_ANIMATION = 2         地图状态因设置的动画而发生改变
             * int REASON_DEVELOPER_ANIMATION = 3   地图状态因用户主动调用 animateMapStatus 方法而发生改变
             */
            public void onMapStatusChangeStart(MapStatus status, int reason) {

            }

            /**
             * 地图操作的中间状态，当操作地图时，会多次触发改回调，需要判断缩放和旋转角度是否为当前值来判断是否改变
             * @param status 当前地图状态
             */
            public void onMapStatusChange(MapStatus status) {

            }

            /**
             * 地图状态因操作改变结束
             * @param status 地图状态改变结束时的地图状态
             */
            public void onMapStatusChangeFinish(MapStatus status) {
                // Before the first fix there is no reference centre, so moves are not acted on.
                if (null == mCenter) {
                    return;
                }
                LatLng centerTmp = status.target;

                // A move from an item click or search keeps that item's address and coordinates;
                // only mCenter follows, and the flag is cleared so later gestures reverse-geocode
                // again.
                if (mStatusChangeByItemClick) {
                    if (!isLatlngEqual(mCenter, centerTmp)) {
                        mCenter = centerTmp;
                    }
                    mStatusChangeByItemClick = false;
                } else {
                    // Coordinates are compared exactly, so a centre equal to mCenter, such as one
                    // already recorded by the location listener, is not queried again.
                    if (!isLatlngEqual(mCenter, centerTmp)) {
                        mCenter = centerTmp;
                        longitude = formatCoordinate(centerTmp.longitude);
                        latitude = formatCoordinate(centerTmp.latitude);
                        reverseGeoCode(mCenter);
                    }
                }
            }
        });
        // Created here and destroyed in onDestroy.
        mPoiSearch = PoiSearch.newInstance();
        // 设置查询结果监听者
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            public void onGetPoiResult(PoiResult poiResult) {
                List<PoiInfo> pois = poiResult.getAllPoi();
                // A null POI list leaves the previous list, selection and map centre in place.
                if (pois != null) {
                    // Entries without a location are skipped, so the list can end up shorter than
                    // pois, or empty.
                    locationList.clear();
                    //lib里面的位置类
                    for (PoiInfo info : pois) {
                        if (info.location != null) {
                            //我们自己的位置类
                            LocationBean locationBean = new LocationBean();
                            locationBean.setLocation(info.name);
                            locationBean.setLocDesc(info.address);
                            locationBean.setLatitude(info.location.latitude);
                            locationBean.setLongitude(info.location.longitude);
                            locationList.add(locationBean);
                        }
                    }

                    // The first result becomes the highlighted item and, below, also the selected
                    // place.
                    if (locationList.size() > 0) {
                        adapter.setSelectPosition(0);
                    }
                    adapter.notifyDataSetChanged();
                }

                // If every POI lacked a location the list is now empty, and the previous
                // coordinates and address stay selected.
                if (pois != null && locationList.size() > 0) {
                    //经度
                    longitude = formatCoordinate(locationList.get(0).getLongitude());
                    //纬度
                    latitude = formatCoordinate(locationList.get(0).getLatitude());
                    //搜索到的地址
                    address = locationList.get(0).getLocDesc() + "(" + locationList.get(0).getLocation() + ")";

                    LatLng centerTmp = new LatLng(latitude, longitude);
                    // Set before moveCenter so that the status change that follows does not
                    // reverse-geocode and replace this list.
                    mStatusChangeByItemClick = true;
                    moveCenter(centerTmp);
                }

            }

            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }

        });
    }
    private void initLocation() {
        //Location 参数设置
        LocationClientOption option = new LocationClientOption();
        // Address and location description are requested so that getCity and getAddrStr are filled
        // in for the listener.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(false);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        option.disableCache(false);
        try {
            mLocationClient = new LocationClient(getApplicationContext());
            mLocationClient.registerLocationListener(myListener);
            mLocationClient.setLocOption(option);
            mLocationClient.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Zoom buttons are hidden; zooming is done by gesture or through moveCenter, which uses
        // zoom 18.
        mMapView.showZoomControls(false);
    }

    private void initGeoCoder() {
        //创建GeoCoder实例对象
        mSearch = GeoCoder.newInstance();
        listener = new OnGetGeoCoderResultListener() {
            //获取地理编码结果
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    // A successful forward geocode just recentres the map, and the status-change
                    // callback then reverse-geocodes that point.
                    moveCenter(result.getLocation());
                } else {
                    Toast.makeText(MyMapViewActivity.this, "没有检索到结果", Toast.LENGTH_SHORT).show();

                }
            }
            //获取反向地理编码结果
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            }
        };
    }

    protected void moveCenter(LatLng target) {
        // The map jumps without animation; onMapStatusChangeFinish still fires once the map
        // settles on the new centre.
        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(target).zoom(18).build());
        mBaiduMap.setMapStatus(msu);
    }

    private void reverseGeoCode(LatLng latLng) {
        // Each call uses its own GeoCoder and listener, separate from mSearch, destroyed once it
        // has answered.
        GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

                //lib里面的位置类
                List<PoiInfo> pois = result.getPoiList();

                // Unlike a search, no item is selected here; the address is updated below, and
                // latitude and longitude were already set by the caller.
                if (pois != null) {
                    locationList.clear();
                    for (PoiInfo info : pois) {
                        if (info.location != null) {
                            //我们自己的位置类
                            LocationBean locationBean = new LocationBean();
                            locationBean.setLocation(info.name);
                            locationBean.setLocDesc(info.address);
                            locationBean.setLatitude(info.location.latitude);
                            locationBean.setLongitude(info.location.longitude);
                            locationList.add(locationBean);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                LatLng resultLocation = result.getLocation();
                //获取反向地理编码结果
                if (resultLocation != null) {
                    // 逆地址解析定位
                    address = result.getAddress()
                            + result.getSematicDescription();

                }
                // Released inside the callback because each call creates its own GeoCoder.
                geoCoder.destroy();
            }

        });
        ReverseGeoCodeOption op = new ReverseGeoCodeOption();
        op.location(latLng);
        geoCoder.reverseGeoCode(op);
    }

    private void requestLocation() {
        // Cleared by the location listener once the fix arrives.
        isRequest = true;
        if (mLocationClient != null) {
            Toast.makeText(MyMapViewActivity.this, "正在定位...", Toast.LENGTH_SHORT).show();
            // The listener stops the client after each fix, so each press yields one new fix.
            mLocationClient.start();
            adapter.notifyDataSetChanged();
        } else {
            Log.d("log", "locClient 是空值或者定位没有开启");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mStatusChangeByItemClick = true;
        // position indexes locationList directly, since the list view has no headers here.
        LocationBean model = locationList.get(position);
        adapter.setSelectPosition(position);
        adapter.notifyDataSetChanged();
        //经度
        longitude = formatCoordinate(model.getLongitude());
        //纬度
        latitude = formatCoordinate(model.getLatitude());
        //搜索到的地址
        address = model.getLocDesc()+"("+model.getLocation()+")";
        LatLng centerTmp = new LatLng(latitude, longitude);
        moveCenter(centerTmp);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_relocation:
                requestLocation();
                break;
            case R.id.btn_search:
                searchPoiInCity();
                break;
            case R.id.ib_baseactivity_back:
                finish();
                break;
            case R.id.tv_ok:
                Intent intent=new Intent();
                // Concatenating with "" turns the double into text, for example 31.230417 gives
                // "31.230417"; before any fix this sends "0.0" and a null address.
                intent.putExtra("lat",latitude+"");
                intent.putExtra("lng",longitude+"");
                intent.putExtra("address",address);
                setResult(2,intent);
                finish();
                break;
        }
    }

    private void searchPoiInCity() {
        String keyword = mEditTextInput.getText().toString();
        // Searching needs both a non-empty keyword and a city from a location fix; otherwise the
        // button does nothing.
        if (!TextUtils.isEmpty(city)&&!TextUtils.isEmpty(keyword)) {
             /* POI详细搜索，搜索条件检索*/
            mPoiSearch.searchInCity(new PoiCitySearchOption()
                    .city("中国").keyword(keyword)
                    .pageNum(0).cityLimit(false).scope(1));
            //cityLimit  true 仅返回此城市的POI    false 返回全国范围内与该城市相关的POI
            // scope 1：普通POI信息    2：详细POI信息；
        }
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        // mMapView is set to null further down, which makes the listener ignore fixes that arrive
        // after destruction.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        mBaiduMap.setMyLocationEnabled(false);
        mMapView = null;
        mSearch.destroy();
        if (null!=mPoiSearch) {
            mPoiSearch.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        //mapView 生命周期与Activity同步
        mMapView.onResume();
        // Turns the my-location layer on so that the data passed to setMyLocationData can be
        // shown.
        mBaiduMap.setMyLocationEnabled(true);
        super.onResume();
    }

    @Override
    protected void onPause() {
        //mapView 生命周期与Activity同步，当activity挂起时需调用mapView.onPause()
        mMapView.onPause();
        super.onPause();
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.e("hel","onReceiveLocation: "+location);
            //mapView 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {     
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(0)
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // The city is kept only to allow searching; it is not passed to the search itself.
            city = location.getCity();

            //经度
            longitude = formatCoordinate(location.getLongitude());
            //纬度
            latitude = formatCoordinate(location.getLatitude());
            //搜索到的地址
            address = location.getAddrStr();


            // Recorded before the animation, so when the animation ends on this exact point the
            // finish callback sees no change and does not reverse-geocode a second time.
            mCenter = new LatLng(latitude, longitude);
            mBaiduMap.setMyLocationData(locData);
            // Only the first fix, or one requested by the button, moves the map; any other fix
            // updates the fields and the location marker only.
            if (isFirstLoc || isRequest) {
                isFirstLoc = false;
                isRequest = false;
                LatLng target = new LatLng(latitude, longitude);
                //根据经纬度反查地理位置(街道名称)，并把地图中心移到该点
                reverseGeoCode(target);
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(target).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
            // Stopping after each fix keeps the chosen point from being moved by later location
            // updates.
            mLocationClient.stop();
        }
    }

    /**
     * Uses exact double equality and returns false when either argument is null, so a null never
     * counts as unchanged.
     */
    public boolean isLatlngEqual(LatLng prevLatlng, LatLng currentLatlng) {
        if (prevLatlng != null && currentLatlng != null
                && prevLatlng.latitude == currentLatlng.latitude
                && prevLatlng.longitude == currentLatlng.longitude) {
            return true;
        }
        return false;
    }
    private double formatCoordinate(double value) {
        // Rounds to six decimals, for example 31.2304167 becomes 31230416.7, rounds to 31230417,
        // and gives 31.230417.
        return Math.round(value * 1000000) / 1000000.0;
    }
}
