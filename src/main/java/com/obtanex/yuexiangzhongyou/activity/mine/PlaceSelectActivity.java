/*
 * Lets the user pick a home location on a Baidu map and hands its address and coordinates back to
 * the caller. Once location permission is held, a LocationClient reports fixes. The first fix
 * centres the map and fills the address text. A map tap drops a marker, stores the tapped
 * coordinates and starts a reverse geocode; its listener stores the address and posts
 * CONVERT_FINISH to the handler, which shows it. mCurrentLatitude, mCurrentLongitude and addrStr
 * are written by the location listener, the tap handler and the geocode callback, so whichever
 * wrote last is what the submit button returns.
 */
package com.obtanex.yuexiangzhongyou.activity.mine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.activity.BaseActivity;
import com.obtanex.yuexiangzhongyou.ui.HeaderViewDate;

/**
 * 居住地定位界面
 */
public class PlaceSelectActivity extends BaseActivity {
    private HeaderViewDate title;
    private TextView mineAddress;
    /**
     * Message what value that tells the handler a reverse geocode has stored a new address in
     * addrStr.
     */
    public static final int CONVERT_FINISH = 2;
    private LocationClient locationClient;
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    /**
     * Accuracy radius from the latest fix, passed to MyLocationData when the first fix is drawn.
     */
    private float mCurrentAccracy;
    /**
     * Only the first fix, and only before any map tap, moves the camera and sets the coordinates
     * and address. The later fixes, about one per second, only update mCurrentAccracy.
     */
    private boolean isFirstLocation = true;
    private LatLng firstLoction;
    /**
     * Must match the case in onRequestPermissionsResult, or a permission grant never starts
     * location.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Coordinates in bd09ll, set by the first fix or the last tap; if neither has happened they
     * are returned as 0.0.
     */
    private double mCurrentLatitude;
    private double mCurrentLongitude;
    private GeoCoder geoCoder;
    /**
     * Null until a GPS or network fix or a geocode result sets it, and submitted as it stands.
     */
    private String addrStr;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_place_select);
        // Created here so it exists before initData registers geoListener on it; it is destroyed
        // in onDestroy.
        geoCoder = GeoCoder.newInstance();
    }

    @Override
    public void initWidget() {
        title = (HeaderViewDate) findViewById(R.id.mine_place_title);
        mineAddress = (TextView) findViewById(R.id.tv_mine_address);
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
    }

    @Override
    public void initData() {
        title.getHeaderMiddleText().setText("居住地定位");
        title.getHeaderRightText().setVisibility(View.VISIBLE);
        title.getHeaderRightText().setText("提交");

        title.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Returns the values as they are at the moment of the tap; if the geocode for the last map
        // tap has not returned yet, addrStr still holds the previous address.
        title.getHeaderRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("userAddress", addrStr);
                intent.putExtra("lat", mCurrentLatitude);
                intent.putExtra("lng", mCurrentLongitude);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                addMaker(latLng);
                mCurrentLatitude = latLng.latitude;
                mCurrentLongitude = latLng.longitude;
                // Clearing the flag keeps a fix that arrives later from overwriting the tapped
                // point and recentring the map.
                isFirstLocation = false;
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        // Registered before any tap can be handled, so the first reverse geocode already has a
        // listener.
        geoCoder.setOnGetGeoCodeResultListener(geoListener);
        checkPermission();
        setMapView();
    }

    OnGetGeoCoderResultListener geoListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // A non-null result that carries an error shows the toast and still goes on to read
            // its address and post the update.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(context, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
                if (result == null) {
                    return;
                }
            }
            addrStr = result.getAddress();
            //发消息通知前台线程更新ui
            Message message = Message.obtain();
            message.what = CONVERT_FINISH;
            handler.sendMessage(message);
        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // locationClient is null when permission was refused, so the client is stopped only if
        // location was started; the MapView is destroyed last.
        if (null != mBaiduMap) {
            mBaiduMap.setOnMapClickListener(null);
        }
        if (null != locationClient) {
            locationClient.unRegisterLocationListener(myListener);
            locationClient.stop();
        }
        geoCoder.destroy();
        mMapView.onDestroy();
    }

    private void addMaker(LatLng latLng) {
        // Clearing every overlay first keeps at most one marker on the map.
        mBaiduMap.clear();
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.mipmap.loc_maker);
        MarkerOptions marker = new MarkerOptions().icon(icon).position(latLng);
        mBaiduMap.addOverlay(marker);
        // Asynchronous; the address arrives later through geoListener.
        convertAddress(latLng);
    }

    private void convertAddress(LatLng latLng) {
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption().location(latLng);
        geoCoder.reverseGeoCode(reverseGeoCodeOption);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView has to be told of the activity's resume and pause.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    //未获得定位权限时申请权限，否则直接开始定位
    private void checkPermission() {
        // Only the fine permission is checked, though both fine and coarse are requested.
        int checkResult1 = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        if (checkResult1 != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE);
        } else {
            locationOneself();
        }
    }

    private void setMapView() {
        //隐藏地图的logo或缩放控件
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        //隐藏比例尺
        mMapView.showScaleControl(false);
        //隐藏缩放按钮
        mMapView.showZoomControls(false);
    }

    private void locationOneself() {
        // The my-location layer is switched on before any fix reaches setMyLocationData.
        mBaiduMap.setMyLocationEnabled(true);
        locationClient = new LocationClient(context.getApplicationContext());
        locationClient.registerLocationListener(myListener);
        // Options have to be applied before start() so the first request already uses them.
        setLocationOption();
        locationClient.start();
    }

    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Coordinates come back in the map's own bd09ll system, so the submitted lat and lng can
        // be used on the map without conversion.
        option.setCoorType("bd09ll");
        // Requests a fix every 1000 ms, which is why the listener runs repeatedly and needs
        // isFirstLocation.
        option.setScanSpan(1000);
        // Without this getAddrStr on a fix returns no address.
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        locationClient.setLocOption(option);
    }

    public BDLocationListener myListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation == null || mBaiduMap == null) {
                return;
            }
            mCurrentAccracy = bdLocation.getRadius();
            if (isFirstLocation) {
                mCurrentLatitude = bdLocation.getLatitude();
                mCurrentLongitude = bdLocation.getLongitude();
                MyLocationData locationData = new MyLocationData.Builder()
                        .accuracy(mCurrentAccracy)
                        .direction(bdLocation.getDirection())
                        .latitude(mCurrentLatitude)
                        .longitude(mCurrentLongitude)
                        .build();
                mBaiduMap.setMyLocationData(locationData);

                // The address is taken only for GPS or network fixes; for any other fix type
                // addrStr keeps its earlier value, possibly null, and that value is shown.
                if (bdLocation.getLocType() == BDLocation.TypeGpsLocation) {
                    addrStr = bdLocation.getAddrStr();
                } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                    addrStr = bdLocation.getAddrStr();
                }

                firstLoction = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                // Zoom level 16 around the first fix.
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(firstLoction, 16);
                mBaiduMap.animateMapStatus(update);
                isFirstLocation = false;
                mineAddress.setText(addrStr);
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                // Only the first result, the fine location grant, is examined; the coarse result
                // is ignored.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationOneself();
                } else {
                    // Without location the user can still pick a place by tapping the map.
                    Toast.makeText(context, "禁止定位服务", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Created with no looper argument while the activity is constructed, so messages are handled
     * on the main thread, where the TextView may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CONVERT_FINISH:
                    mineAddress.setText(addrStr);
                    break;
            }
        }
    };
}
