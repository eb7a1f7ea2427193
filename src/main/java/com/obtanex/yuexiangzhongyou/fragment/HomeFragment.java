/*
 * Runs the home screen of a fuel-station app: a Baidu map centred on the device, station markers
 * priced for the chosen oil grade, swipeable station cards, and entry points to payment, booking
 * and turn-by-turn navigation. A location fix from myListener centres the map. The finished map
 * move triggers a reverse geocode, and its result, posted through handler as FINISH_GEO, loads
 * stations around the map centre and arms a one-shot 60-second relocation timer. The one-key
 * refuel button instead routes its fix through ON_KET_REFUEL to a pay-site lookup, which opens the
 * pay page, a site chooser or the card view. Shared flags (isFirstLocation, onKeyRefuel, isRefuel)
 * decide which of these paths each fix takes.
 */
package com.obtanex.yuexiangzhongyou.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.activity.BNDemoGuideActivity;
import com.obtanex.yuexiangzhongyou.activity.home.OrderRefuleActivity;
import com.obtanex.yuexiangzhongyou.activity.inform.MineInformActivity;
import com.obtanex.yuexiangzhongyou.activity.pay.RefuelPayActivity;
import com.obtanex.yuexiangzhongyou.adapter.SelectRecentlySiteAdapter;
import com.obtanex.yuexiangzhongyou.adapter.card.CardFragmentPagerAdapter;
import com.obtanex.yuexiangzhongyou.adapter.card.ShadowTransformer;
import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;
import com.obtanex.yuexiangzhongyou.listener.OnItemClickLitener;
import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;
import com.obtanex.yuexiangzhongyou.manager.SiteManager;
import com.obtanex.yuexiangzhongyou.manager.UserManager;
import com.obtanex.yuexiangzhongyou.model.HomeSiteInfoListModel;
import com.obtanex.yuexiangzhongyou.model.HomeSiteInfoModel;
import com.obtanex.yuexiangzhongyou.model.HomeUserInfoModel;
import com.obtanex.yuexiangzhongyou.model.MarqueeModel;
import com.obtanex.yuexiangzhongyou.model.PaySiteInfoModel;
import com.obtanex.yuexiangzhongyou.model.Result;
import com.obtanex.yuexiangzhongyou.ui.AlwaysMarqueeTextView;
import com.obtanex.yuexiangzhongyou.ui.HeaderViewDate;
import com.obtanex.yuexiangzhongyou.ui.RightPopupwindow;
import com.obtanex.yuexiangzhongyou.utils.XGlide;
import com.obtanex.yuexiangzhongyou.utils.overlayutil.DrivingRouteOverlay;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页 fragment
 */
public class HomeFragment extends BaseFragment {

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationClient locationClient;
    /**
     * Gates myListener: only a fix that arrives while this is true is stored and acted on. Every
     * relocation trigger sets it to true, and the map-centring branch of myListener sets it back
     * to false.
     */
    private boolean isFirstLocation = true;
    /**
     * Radius of the last fix, passed as the accuracy of the blue location dot.
     */
    private float mCurrentAccracy;
    /**
     * Latitude and longitude sent to getHomeSiteInfo. A fix sets them first, and each finished map
     * move then replaces them.
     */
    private double mCurrentLatitude;
    private double mCurrentLongitude;
    /**
     * Grade sent with every station and pay-site request. The default "92" matches the "92#"
     * header text set in initData.
     */
    private String oilTyep = "92";
    /**
     * Becomes true only once fine location is granted. startTask does nothing while it is false.
     */
    private boolean locPermissions = false;
    private RightPopupwindow rightPopupwindow;
    /**
     * Tracks whether the oil-type panel (homeSelectOilType) is shown, not rightPopupwindow. Every
     * handler that hides the panel resets it to false, so the next header tap opens the panel
     * again.
     */
    private boolean isShowPopupwindow = false;
    private Toolbar toolbar;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Stations exactly as the server returned them. Marker titles are indexes into this list, so
     * its order must not change between setInfoWindow and a marker click.
     */
    private List<HomeSiteInfoModel> homeSiteInfoList;
    /**
     * Copy of homeSiteInfoList whose order follows the cards. A marker click moves its station to
     * the front, and the card buttons read this list at mViewPagerCurrentPosition.
     */
    private List<HomeSiteInfoModel> homeSiteInfoListTemp;
    private DrivingRouteOverlay routeOverlay;
    public static final String ROUTE_PLAN_NODE = "routePlanNode";
    private LinearLayout ivGotoRefuel;
    private LinearLayout ivGotoNavi;
    private LinearLayout homeSelectOilType;
    /**
     * Set by the one-key refuel button and cleared when the pay-site response arrives. While it is
     * true, FINISH_GEO neither reloads stations nor starts the timer.
     */
    private boolean isRefuel = false;
    private LinearLayout llGotoOrderRefule;
    private FragmentManager mFragmentManager;
    private CardFragmentPagerAdapter mFragmentCardAdapter;
    private ShadowTransformer mFragmentCardShadowTransformer;
    private HeaderViewDate headerViewDate;
    /**
     * Tells myListener that the next stored fix belongs to one-key refuel. It is cleared when
     * used, and also by the pay and navigation buttons before they relocate.
     */
    private boolean onKeyRefuel = false;
    private ImageView tvOnKeyRefuel;
    private TextView tvSelectOilType0;
    private TextView tvSelectOilType10;
    private TextView tvSelectOilType20;
    private SharedPreferences sp;
    public TimerTask mTask;
    private SiteManager siteManager;
    private ViewPager mViewPager;
    private RelativeLayout relSelectSiteShadow;
    /**
     * Index of the selected card, updated by onPageSelected. The booking, pay and navigation
     * buttons read homeSiteInfoListTemp at this index.
     */
    private int mViewPagerCurrentPosition;
    /**
     * startTask replaces this object each time, because a cancelled Timer cannot schedule new
     * tasks.
     */
    private Timer mTimer = new Timer();
    private ImageView ivSelectSiteBack;
    private ImageView ivLoc;
    private ImageView ivGoneSelectSite;
    private RelativeLayout relExit;
    private ImageView ivLeftUserIcon;
    private TextView tvLeftUserName;
    private TextView tvLeftUserPayMoney;
    private TextView tvLeftUserCarNo;
    private TextView tvSelectOilType92;
    private TextView tvSelectOilType95;
    private ImageView tvSelectOilType98;
    private RelativeLayout relMineOther;
    private TextView tvQueryDiscount;
    private RelativeLayout relSelectRecentlySiteShadow;
    private TextView tvSelectRecentlyConfirm;
    /**
     * Last pay-site response from getPaySiteInfo. The chooser's confirm button picks its site from
     * this object, using the adapter's last position.
     */
    private PaySiteInfoModel bean;
    private ListView lvSiteList;
    private SelectRecentlySiteAdapter selectRecentlySiteAdapter;
    private RelativeLayout relMinePayRecord;
    private RelativeLayout relMineCar;
    private TextView tvMineDiscount;
    private RelativeLayout relHomeMineInfo;
    private GeoCoder geoCoder;
    private LatLng firstLoction;
    /**
     * Address sent with station requests. A GPS or network fix fills it first, and each reverse
     * geocode after a map move replaces it.
     */
    private String addrStr;
    private static final int REQUEST_CODE = 1;
    private UserManager userManager;
    /**
     * Message codes posted to handler by the location and geocoder callbacks.
     */
    public static final int FINISH_LOC = 2;
    public static final int ON_KET_REFUEL = 3;
    public static final int FINISH_GEO = 4;
    private RelativeLayout relHomeMarquee;
    private int userId;
    /**
     * Set only from device fixes, never from map moves. The pay requests, the 1000 m distance
     * check and the navigation start point use these.
     */
    private double mLocCurrentLatitude;
    private double mLocCurrentLongitude;
    private AlwaysMarqueeTextView alwaysMarqueeTextView;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return View.inflate(context, R.layout.fragment_home, null);
    }

    @Override
    protected void initWidget(View parentView) {
        // Reverse-geocodes map centres. Its result listener, geoListener, is attached in initData.
        geoCoder = GeoCoder.newInstance();
        siteManager = ManagerFactory.getInstance().getSiteManager();
        userManager = ManagerFactory.getInstance().getUserManager();
        sp = ManagerFactory.getInstance().getSharedPreferences();
        // Falls back to 0 (no user) when no userId is stored.
        userId = sp.getInt("userId", 0);
        mMapView = (MapView) parentView.findViewById(R.id.bmapView);
        // All map listeners, overlays and location data in this class go through this BaiduMap.
        mBaiduMap = mMapView.getMap();
        headerViewDate = (HeaderViewDate) parentView.findViewById(R.id.headerViewDate);
        tvOnKeyRefuel = (ImageView) parentView.findViewById(R.id.iv_one_key_refuel);
        relHomeMineInfo = (RelativeLayout) parentView.findViewById(R.id.rel_home_mine_info);
        relMinePayRecord = (RelativeLayout) parentView.findViewById(R.id.rel_mine_pay_record);
        relMineCar = (RelativeLayout) parentView.findViewById(R.id.rel_mine_car);
        tvMineDiscount = (TextView) parentView.findViewById(R.id.tv_mine_discount);
        relSelectSiteShadow = (RelativeLayout) parentView.findViewById(R.id.rel_select_site_shadow);
        ivSelectSiteBack = (ImageView) parentView.findViewById(R.id.iv_select_site_back);
        mViewPager = (ViewPager) parentView.findViewById(R.id.viewPager);
        ivGotoRefuel = (LinearLayout) parentView.findViewById(R.id.ll_goto_refule);
        ivGotoNavi = (LinearLayout) parentView.findViewById(R.id.ll_goto_navi);
        llGotoOrderRefule = (LinearLayout) parentView.findViewById(R.id.ll_goto_order_refule);
        relExit = (RelativeLayout) parentView.findViewById(R.id.rel_exit);
        ivLeftUserIcon = (ImageView) parentView.findViewById(R.id.iv_user_icon);
        tvLeftUserName = (TextView) parentView.findViewById(R.id.tv_user_name);
        tvLeftUserPayMoney = (TextView) parentView.findViewById(R.id.tv_user_pay_money);
        tvLeftUserCarNo = (TextView) parentView.findViewById(R.id.tv_user_car_no);
        homeSelectOilType = (LinearLayout) parentView.findViewById(R.id.ll_home_select_oil_type);
        tvSelectOilType92 = (TextView) parentView.findViewById(R.id.tv_select_oil_type_92);
        tvSelectOilType95 = (TextView) parentView.findViewById(R.id.tv_select_oil_type_95);
        tvSelectOilType98 = (ImageView) parentView.findViewById(R.id.tv_select_oil_type_98);
        tvSelectOilType0 = (TextView) parentView.findViewById(R.id.tv_select_oil_type_0);
        tvSelectOilType10 = (TextView) parentView.findViewById(R.id.tv_select_oil_type_10);
        tvSelectOilType20 = (TextView) parentView.findViewById(R.id.tv_select_oil_type_20);
        alwaysMarqueeTextView = (AlwaysMarqueeTextView) parentView.findViewById(R.id.AMTV1);
        relHomeMarquee = (RelativeLayout) parentView.findViewById(R.id.rel_home_marquee);
        ivLoc = (ImageView) parentView.findViewById(R.id.iv_loc);
        ivGoneSelectSite = (ImageView) parentView.findViewById(R.id.iv_gone_select_site);
        relMineOther = (RelativeLayout) parentView.findViewById(R.id.rel_mine_other);
        relSelectRecentlySiteShadow = (RelativeLayout) parentView.findViewById(R.id.rel_select_recently_site_shadow);
        tvSelectRecentlyConfirm = (TextView) parentView.findViewById(R.id.tv_select_recently_confirm);
        lvSiteList = (ListView) parentView.findViewById(R.id.lv_site_list);
    }

    private void initPopupWindow() {
        // Popup closes when the user touches outside it.
        rightPopupwindow = new RightPopupwindow(context, R.layout.item_home_popup);
        rightPopupwindow.setOutsideTouchable(true);
    }

    @Override
    protected void initData() {
        /*** 地图初始化 ***/
        selectRecentlySiteAdapter = new SelectRecentlySiteAdapter(context);
        // Adapter for the multi-site chooser. getPaySiteInfo fills it when more than one site
        // comes back.
        lvSiteList.setAdapter(selectRecentlySiteAdapter);
        /**
         * 屏幕移动时，拿到中心定位点
         */
        mBaiduMap.setOnMapStatusChangeListener(listener);
        /**
         * 逆地理编码
         */
        geoCoder.setOnGetGeoCodeResultListener(geoListener);
        /**
         * 隐藏缩放控件和比例尺
         */
        setMapView();
        /**
         * 获取地图的点击位置
         */
        mBaiduMap.setOnMapClickListener(mapClickListener);
        /**
         * marker 点击事件
         */
        mBaiduMap.setOnMarkerClickListener(mMarkerlis);
        /**
         * 设置 顶部样式
         */
        headerViewDate.getHeaderRelative().setBackgroundColor(Color.parseColor("#FFFFFF"));
        headerViewDate.getHeaderRightImage1().setVisibility(View.VISIBLE);
        headerViewDate.getHeaderRightImage1().setImageResource(R.mipmap.home_right_inform_read);
        // Header starts at "92#" to match the default oilTyep.
        headerViewDate.getHeaderMiddleText().setText("92#");
        headerViewDate.getHeaderMiddleText().setTextColor(getResources().getColor(R.color.tv2A2A2A));
        headerViewDate.getMiddleTextRightImage().setImageResource(R.mipmap.home_select_oil_type);
        /**
         * 顶部添加监听事件
         */
        // 添加信息，跳转至信息页面
        headerViewDate.getHeaderRightImage1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, MineInformActivity.class));
            }
        });
        // 一键加油
        tvOnKeyRefuel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 判断是否有权限
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Without fine location, only the permission request runs and the refuel flags
                    // stay unset. After a grant, onRequestPermissionsResult therefore starts a
                    // plain relocation, not a refuel.
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE);
                } else {
                    // All three flags go up together. isFirstLocation lets the next fix through,
                    // onKeyRefuel sends that fix to ON_KET_REFUEL, and isRefuel keeps FINISH_GEO
                    // from reloading stations in the meantime.
                    isFirstLocation = true;
                    onKeyRefuel = true;
                    isRefuel = true;
                    locationOneself();
                }
            }
        });
        // 返回地图
        ivSelectSiteBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relSelectSiteShadow.setVisibility(View.GONE);
            }
        });
        // 阴影
        relSelectSiteShadow.setOnClickListener(new View.OnClickListener() {
            // An empty listener still makes the overlay clickable, so taps on it are consumed
            // instead of reaching the map beneath.
            @Override
            public void onClick(View view) {
            }
        });
        // 顶部选择油号
        headerViewDate.getCenterLinearLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 切换油号选择框的显示状态
                if (!isShowPopupwindow) {
                    homeSelectOilType.setVisibility(View.VISIBLE);
                    // The arrow icon follows the panel state: the "_open" image while the panel is
                    // shown, the plain image while it is hidden.
                    headerViewDate.getMiddleTextRightImage().setImageResource(R.mipmap.home_select_oil_type_open);
                    isShowPopupwindow = true;
                } else {
                    homeSelectOilType.setVisibility(View.GONE);
                    headerViewDate.getMiddleTextRightImage().setImageResource(R.mipmap.home_select_oil_type);
                    isShowPopupwindow = false;
                }
            }
        });

        /**
         * 界面跳转
         */
        // 跳转到预约加油
        llGotoOrderRefule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the copy list, whose order matches the cards after a marker click.
                // getUseFlag() == 1 marks a site that cannot take payment, the same flag that
                // greys its marker.
                HomeSiteInfoModel homeSiteInfoModel = homeSiteInfoListTemp.get(mViewPagerCurrentPosition);
                // 判断站点状态是否支持支付
                if (homeSiteInfoModel.getUseFlag() == 1) {
                    Toast.makeText(context, "此站点暂不支持支付", Toast.LENGTH_SHORT).show();
                } else {
                    String siteName = homeSiteInfoModel.getSiteName();
                    int id = homeSiteInfoModel.getId();
                    Intent intent = new Intent(context, OrderRefuleActivity.class);
                    intent.putExtra("siteName", siteName);
                    intent.putExtra("siteId", id);
                    startActivity(intent);
                }
            }
        });
        // 跳转到支付页面
        ivGotoRefuel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeSiteInfoModel homeSiteInfoModel = homeSiteInfoListTemp.get(mViewPagerCurrentPosition);
                // With onKeyRefuel cleared, a fix from the relocation below centres the map
                // instead of starting one-key refuel.
                onKeyRefuel = false;
                locationOneself();
                // 判断站点距离是否在规定范围内 —1000米
                LatLng siteAddress = new LatLng(homeSiteInfoModel.getLat(), homeSiteInfoModel.getLng());
                // The distance uses mLocCurrentLatitude and mLocCurrentLongitude as stored by the
                // last fix. locationOneself above only starts a new client, whose fix arrives
                // later through myListener.
                LatLng locAddress = new LatLng(mLocCurrentLatitude, mLocCurrentLongitude);
                double distance = DistanceUtil.getDistance(locAddress, siteAddress);
                // Truncating to int: 1000.9 m becomes 1000 and still counts as in range, while
                // 1001.2 m becomes 1001 and shows the toast.
                int distances = (int) distance;
                if (distances > 1000) {
                    Toast.makeText(context, "不在站点范围内，请导航", Toast.LENGTH_SHORT).show();
                } else {
                    getPayPageInfo(homeSiteInfoModel.getId());
                }
            }
        });
        // 跳转到导航
        ivGotoNavi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeSiteInfoModel homeSiteInfoModel = homeSiteInfoListTemp.get(mViewPagerCurrentPosition);
                onKeyRefuel = false;
                locationOneself();
                // Hides the cards, then starts route planning from the last device fix to the
                // selected station.
                relSelectSiteShadow.setVisibility(View.GONE);
                SearchButtonProcess(homeSiteInfoModel.getLat(), homeSiteInfoModel.getLng());
            }
        });

        /**
         * 设置viewpager 滑动监听
         */
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mViewPagerCurrentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        /**
         * 选择油号
         */
        tvSelectOilType92.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeSelectOilType.setVisibility(View.GONE);
                headerViewDate.getMiddleTextRightImage().setImageResource(R.mipmap.home_select_oil_type);
                // oilTyep changes before getHomeSiteInfo, so the request and the new markers use
                // the new grade. The coordinates are the current map centre, not a new fix.
                oilTyep = "92";
                headerViewDate.getHeaderMiddleText().setText("92#");
                // window 隐藏
                isShowPopupwindow = false;
                getHomeSiteInfo();
            }
        });
        tvSelectOilType95.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeSelectOilType.setVisibility(View.GONE);
                headerViewDate.getMiddleTextRightImage().setImageResource(R.mipmap.home_select_oil_type);
                oilTyep = "95";
                headerViewDate.getHeaderMiddleText().setText("95#");
                // window 隐藏
                isShowPopupwindow = false;
                getHomeSiteInfo();
            }
        });
        tvSelectOilType98.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeSelectOilType.setVisibility(View.GONE);
                headerViewDate.getMiddleTextRightImage().setImageResource(R.mipmap.home_select_oil_type);
                oilTyep = "98";
                headerViewDate.getHeaderMiddleText().setText("98#");
                // window 隐藏
                isShowPopupwindow = false;
                getHomeSiteInfo();
            }
        });
        homeSelectOilType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the panel outside its option views closes it without changing the
                // grade.
                homeSelectOilType.setVisibility(View.GONE);
                headerViewDate.getMiddleTextRightImage().setImageResource(R.mipmap.home_select_oil_type);
                isShowPopupwindow = false;
            }
        });
        // 重新定位
        ivLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without resetting isFirstLocation, myListener would ignore every fix from the
                // new client.
                isFirstLocation = true;
                locationOneself();
            }
        });
        // 跳转至消息页面
        relHomeMarquee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, MineInformActivity.class));
            }
        });
        // 确定按钮
        tvSelectRecentlyConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter's getLastPosition indexes the site list of the bean that
                // getPaySiteInfo stored.
                HomeSiteInfoListModel homeSiteInfoListModel = bean.getSiteInfoListModels().get(selectRecentlySiteAdapter.getLastPosition());
                getPayPageInfo(homeSiteInfoListModel.getSiteId());
            }
        });
        // 取消选择多个站点
        ivGoneSelectSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relSelectRecentlySiteShadow.setVisibility(View.GONE);
            }
        });
        // 选择最近站点方法监听
        selectRecentlySiteAdapter.setOnItemClickListener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position, Object o) {
                // 通知刷新，更新选中状态
                selectRecentlySiteAdapter.notifyDataSetChanged();
            }
        });

        /*** 定位权限 ***/
        checkPermission();
    }

    /***
     * 跳转到支付界面
     *
     * @param siteId  站点id
     */
    private void getPayPageInfo(int siteId) {
        // Sends the last device fix, not the map centre. A success that carries a non-empty reason
        // shows a notice dialog instead of opening the pay page, and a failure shows the reason as
        // a toast.
        showDialog();
        siteManager.getPayPageInfo(userId, mLocCurrentLatitude, mLocCurrentLongitude, siteId, getTime(), new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
                dismissDialog();
                if (result.isSuccess()) {
                    if (!TextUtils.isEmpty(result.getReason())) {
                        showNoSupportDialog(result.getReason());
                    } else {
                        // This local bean shadows the field, so a pay-page response leaves the
                        // chooser's data untouched.
                        PaySiteInfoModel bean = (PaySiteInfoModel) result.getObject();
                        Intent intent = new Intent(context, RefuelPayActivity.class);
                        intent.putExtra("siteInfo", bean);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 提示弹窗封装
     * @param reason 提示信息
     */
    private void showNoSupportDialog(String reason) {
        // A custom title view keeps "提示" centred, with 16 sp text and its own padding.
        TextView title = new TextView(context);
        title.setText("提示");
        title.setPadding(10, 25, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(16);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()); //先得到构造器
        //设置提示框的标题
        builder.setCustomTitle(title);
        //设置提示框的内容
        builder.setMessage(reason);
        builder.setCancelable(true);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                HomeFragment.this.dialog.dismiss();
            }
        });
        //参数都设置完成了，创建并显示出来
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /***
     *  请求支付页面站点信息
     */
    private void getPaySiteInfo() {
        // Queries pay sites around the last device fix for the current grade. isRefuel is cleared
        // on every response, success or not, so later FINISH_GEO messages resume station loading.
        showDialog();
        siteManager.getPaySiteInfo(userId, mLocCurrentLatitude, mLocCurrentLongitude, oilTyep, getTime(), new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
                isRefuel = false;
                dismissDialog();
                if (result.isSuccess()) {
                    if (!TextUtils.isEmpty(result.getReason())) {
                        showNoSupportDialog(result.getReason());
                    } else {
                        bean = (PaySiteInfoModel) result.getObject();
                        // 判断返回站点信息集合长度
                        if (bean.getSiteInfoListModels().size() == 0) {
                            //如果站点集合为null，弹出提示即可
                            if (homeSiteInfoList == null) {
                                Toast.makeText(context, "不在服务范围内", Toast.LENGTH_SHORT).show();
                                //如果弹出的站点界面的站点集合为0 ，弹出提示
                            } else if (homeSiteInfoList.size() == 0) {
                                Toast.makeText(context, "不在服务范围内", Toast.LENGTH_SHORT).show();
                                // 否则在默认界面显示，弹出站点界面
                            } else {
                                // With no pay site nearby but stations already loaded, the cards
                                // are built from the unreordered home list and shown from the
                                // first card.
                                setCardView(homeSiteInfoList);
                                mViewPager.setCurrentItem(0);
                                relSelectSiteShadow.setVisibility(View.VISIBLE);
                            }
                        } else if (bean.getSiteInfoListModels().size() == 1) {
                            // Exactly one site goes straight to the pay page, with the whole
                            // response as the "siteInfo" extra.
                            Intent intent = new Intent(context, RefuelPayActivity.class);
                            intent.putExtra("siteInfo", bean);
                            startActivity(intent);
                        } else if (bean.getSiteInfoListModels().size() > 1 ) {
                            //通知刷新数据
                            selectRecentlySiteAdapter.setData(bean.getSiteInfoListModels());
                            // More than one site opens the chooser. Its confirm button then calls
                            // getPayPageInfo with the chosen site's id.
                            relSelectRecentlySiteShadow.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /***
     * 获取当前位置附近的站点信息，并在地图上标记
     */
    private void getHomeSiteInfo() {
        // Requests stations around mCurrentLatitude and mCurrentLongitude, which after any map
        // move hold the map centre, not the device fix. On success both lists are replaced and all
        // markers are redrawn. On failure the old lists and markers stay.
        siteManager.getHomeSiteInfo(userId, mCurrentLatitude, mCurrentLongitude, oilTyep, addrStr, getTime(), new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
                if (result.isSuccess()) {
                    homeSiteInfoList = (List<HomeSiteInfoModel>) result.getObject();
                    // 卡片用的副本，点击 marker 时会调整顺序
                    homeSiteInfoListTemp = new ArrayList<HomeSiteInfoModel>(homeSiteInfoList);
                    setInfoWindow(homeSiteInfoList, oilTyep);
                } else {
                    Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /***
     * 用站点集合生成卡片，从第一张开始显示
     *
     * @param list 站点集合
     */
    private void setCardView(List<HomeSiteInfoModel> list) {
        // Moving to the first card while the old cards are still set makes onPageSelected report
        // position 0 before the new cards replace them.
        mViewPager.setCurrentItem(0, false);
        // The card adapter uses mFragmentManager, so setFragmentManager must have been called
        // first. The 2 dp value is converted to pixels with dpToPixels.
        mFragmentCardAdapter = new CardFragmentPagerAdapter(mFragmentManager, dpToPixels(2, context), list, context);
        mFragmentCardShadowTransformer = new ShadowTransformer(mFragmentCardAdapter);
        mViewPager.setAdapter(mFragmentCardAdapter);
        mViewPager.setPageTransformer(false, mFragmentCardShadowTransformer);
        // Keeps up to three cards on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(3);
    }

    /***
     * 当站点存在时，在地图上放置标志
     *
     * @param list 站点集合
     */
    private void setInfoWindow(List<HomeSiteInfoModel> list, String oilTyep) {
        // Clearing removes every previous overlay, so markers from another grade or area do not
        // pile up.
        mBaiduMap.clear();
        for (int i = 0; i < list.size(); i++) {
            // 标记的坐标
            LatLng latLng = new LatLng(list.get(i).getLat(), list.get(i).getLng());
            // 样式
            View inflate = View.inflate(context, R.layout.home_no_text_inform_window_item, null);
            final TextView price = (TextView) inflate.findViewById(R.id.tv_oil_price);
            final ImageView bg = (ImageView) inflate.findViewById(R.id.iv_crowd_bg);
            // 设置样式、文字等
            if (list.get(i).getUseFlag() == 1) {
                bg.setImageResource(R.mipmap.home_no_text_inform_window_gray);
            } else {
                switch (list.get(i).getTrafficFlag()) {
                    case 2:
                        bg.setImageResource(R.mipmap.home_no_text_inform_window_orange);
                        break;
                    case 3:
                        bg.setImageResource(R.mipmap.home_no_text_inform_window_red);
                        break;
                }
            }
            price.setText(list.get(i).getOilPrice());
            // The inflated view is rendered into a bitmap, so later changes to the view do not
            // reach the marker.
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(inflate);
            //设置 Marker Options属性，包括图标，标题和经纬度
            MarkerOptions options = new MarkerOptions().icon(bitmap).position(latLng).title(i + "");
            mBaiduMap.addOverlay(options);
        }
    }

    /**
     * 给marker 添加点击事件
     */
    BaiduMap.OnMarkerClickListener mMarkerlis = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            relSelectSiteShadow.setVisibility(View.VISIBLE);
            // 获取点击的站点信息
            Integer i = Integer.valueOf(marker.getTitle());
            HomeSiteInfoModel homeSiteInfoModel = homeSiteInfoList.get(i);
            // 将点击站点移到列表首位
            homeSiteInfoListTemp.remove(homeSiteInfoModel);
            homeSiteInfoListTemp.add(0, homeSiteInfoModel);
            setCardView(homeSiteInfoListTemp);
            mViewPager.setCurrentItem(0);
            return true;
        }
    };

    /**
     * 定位权限
     */
    private void checkPermission() {
        // 检测GPS是否打开
        initGPS();
        // 判断是否有权限
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without fine location this only asks for it. onRequestPermissionsResult then sets
            // locPermissions and starts locating.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE);
        } else {
            // With the permission already held, locPermissions is set here, so FINISH_GEO can
            // later arm the timer through startTask.
            locPermissions = true;
            locationOneself();
        }
    }


    /***
     * 初始化地图信息
     */
    private void setMapView() {
        // Hides the map view's second child only when it is an ImageView or ZoomControls. Other
        // children are left alone.
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        // 比例尺关闭
        mMapView.showScaleControl(false);
        // 缩放控件关闭
        mMapView.showZoomControls(false);
    }

    /***
     * 定位当前位置
     */
    private void locationOneself() {
        // Each call builds, configures and starts a new LocationClient with the same listener. The
        // previous one is stopped first, so only the newest one locates.
        mBaiduMap.setMyLocationEnabled(true);
        // Stopping the old client first leaves only one client delivering fixes to myListener.
        if (locationClient != null) {
            locationClient.stop();
        }
// 定位初始化
        locationClient = new LocationClient(context.getApplicationContext());
// 设置定位监听
        locationClient.registerLocationListener(myListener);
// 设置参数
        setLocationOption();
// 开启定位
        locationClient.start();

    }

    /**
     * bd09ll matches the BD09LL type given to BNRoutePlanNode, so fixes serve as navigation nodes
     * unchanged. The 1000 ms scan span asks for a fix every second, and myListener ignores those
     * that arrive while isFirstLocation is false.
     */
    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
// 设置定位模式，高进度、低功耗、仅设备
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
// 坐标类型
        option.setCoorType("bd09ll");
// 定位频率，ms
        option.setScanSpan(1000);
// 获取具体地址信息
        option.setIsNeedAddress(true);
// 获取设备方向
        option.setNeedDeviceDirect(true);
// 设置参数
        locationClient.setLocOption(option);
    }

    /***
     * 蓝点位置信息监听器
     */
    public BDLocationListener myListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // 地图上控件为空 或者 定位信息为空，停止
            if (location == null || mBaiduMap == null) {
                return;
            }
            // 获取定位精度
            mCurrentAccracy = location.getRadius();
            if (isFirstLocation) {
                // 获取纬度
                mCurrentLatitude = location.getLatitude();
                mCurrentLongitude = location.getLongitude();
                // Copies the fix into the device-only pair, which map moves never overwrite.
                mLocCurrentLatitude = mCurrentLatitude;
                mLocCurrentLongitude = mCurrentLongitude;
                // 获取定位类型、定位错误返回码
                int errorCode = location.getLocType();
                // The address is taken only from GPS or network fixes. Other location types keep
                // the previous addrStr.
                if (errorCode == BDLocation.TypeGpsLocation) {
                    addrStr = location.getAddrStr();

                } else if (errorCode == BDLocation.TypeNetWorkLocation) {
                    addrStr = location.getAddrStr();
                }
                // 判断是否是一键加油或者精准加油等方式刷新定位
                if (onKeyRefuel) {
                    // isFirstLocation stays true in this branch, so the next fix delivered takes
                    // the else branch and recentres the map.
                    onKeyRefuel = false;
                    Message message = Message.obtain();
                    message.what = ON_KET_REFUEL;
                    handler.sendMessage(message);
                } else {
                    MyLocationData locData = new MyLocationData.Builder().accuracy(mCurrentAccracy).direction(location.getDirection()).latitude(mCurrentLatitude).longitude(mCurrentLongitude).build();
                    mBaiduMap.setMyLocationData(locData);
                    firstLoction = new LatLng(mCurrentLatitude, mCurrentLongitude);
                    // Zoom level 14. When the animation ends, onMapStatusChangeFinish
                    // reverse-geocodes the centre, which leads to FINISH_GEO and the station load.
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(firstLoction, 14.0f);
                    mBaiduMap.animateMapStatus(u);
                    isFirstLocation = false;
                    Message message = Message.obtain();
                    message.what = FINISH_LOC;
                    handler.sendMessage(message);
                }
            }
        }
    };

    /***
     * 开启定时器
     */
    private void startTask() {
        // The task runs once, 60,000 ms after scheduling, and does not repeat. It is armed again
        // whenever a later FINISH_GEO reaches startTask. The timer thread hands the relocation to
        // the UI thread through runOnUiThread.
        if (locPermissions) {
            mTask = new TimerTask() {
                @Override
                public void run() {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isFirstLocation = true;
                            locationOneself();
                        }
                    });
                }
            };
            // Cancelling and replacing the timer drops any pending task, so at most one relocation
            // is scheduled at a time.
            mTimer.cancel();
            mTimer = new Timer();
            mTimer.schedule(mTask, 1000 * 60);
        }

    }

    /***
     * 地址监听回调信息
     */
    OnGetGeoCoderResultListener geoListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result != null
                    &&
                    result.error != SearchResult.ERRORNO.NO_ERROR) {
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // Every reverse-geocode reply posts FINISH_GEO, including one caused by a map move by
            // hand. Stations are therefore reloaded for each new centre unless a refuel is in
            // progress.
            addrStr = result.getAddress();
            Message message = Message.obtain();
            message.what = FINISH_GEO;
            handler.sendMessage(message);
        }
    };

    /***
     * 拿到当前地图中心点位置
     */
    private BaiduMap.OnMapStatusChangeListener listener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // Each finished map move overwrites mCurrentLatitude/mCurrentLongitude with the map
            // centre, around which stations are loaded. Only mLocCurrentLatitude/
            // mLocCurrentLongitude keep the last device fix.
            mCurrentLatitude = mapStatus.target.latitude;
            mCurrentLongitude = mapStatus.target.longitude;
            LatLng target = mapStatus.target;
            ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption().location(target);
            // The reply arrives in geoListener.onGetReverseGeoCodeResult.
            geoCoder.reverseGeoCode(reverseGeoCodeOption);
        }
    };

    /***
     * 监听地图的点击位置
     */
    public BaiduMap.OnMapClickListener mapClickListener = new BaiduMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            clickLatitude = latLng.latitude;
            clickLongitude = latLng.longitude;
        }

        @Override
        public boolean onMapPoiClick(MapPoi mapPoi) {
            // Returning false leaves POI taps unhandled by this listener.
            return false;
        }
    };
    private double clickLatitude;
    private double clickLongitude;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                // Only the first result decides the outcome. That is fine location, the first
                // entry in the requested array.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locPermissions = true;
                    // 有权限定位当前位置
                    locationOneself();
                } else {
                    locPermissions = false;
                    Toast.makeText(context, "禁止定位服务", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Cancels the pending task and the timer and stops the location client, then lets the fragment
     * and the map view tear down. mMapView.onDestroy runs after super.
     */
    @Override
    public void onDestroy() {
        // 结束定时器
        if (mTask != null) {
            mTask.cancel();
        }
        mTimer.cancel();
        if (locationClient != null) {
            locationClient.stop();
        }
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onResume() {
        // Each resume re-sends the push registration id and reloads the marquee text.
        updateUserRegisterId();
        getHomeMarqueeInfo();
        super.onResume();
        mMapView.onResume();
    }

    /***
     * 首页通知信息
     */
    private void getHomeMarqueeInfo() {
        userManager.getHomeMarqueeInfo(userId, getTime(), new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
                if (result.isSuccess()) {
                    List<MarqueeModel> data = (List<MarqueeModel>) result.getObject();
                    // The bar becomes visible once there is at least one title, and nothing in
                    // this class hides it again.
                    if (data.size() > 0) {
                        relHomeMarquee.setVisibility(View.VISIBLE);
                    }
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < data.size(); i++) {
                        // Each title gets seven spaces on each side. Titles "A" and "B" give 7
                        // spaces, A, 14 spaces, B, 7 spaces.
                        sb.append("       ").append(data.get(i).getMsgTitle()).append("       ");
                    }
                    alwaysMarqueeTextView.setText(sb.toString());
                }
            }
        });
    }

    /***
     * 首页个人中心信息获取
     */
    private void getHomeUserInfo() {
        // Loads the side-menu data. Only a failure shows a toast.
        userManager.getHomeUserInfo(userId, getTime(), new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
                if (result.isSuccess()) {
                    HomeUserInfoModel homeUserInfoModel = (HomeUserInfoModel) result.getObject();
                    setLeftData(homeUserInfoModel);
                } else {
                    Toast.makeText(context, "更新个人信息失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 设置左侧个人菜单信息
     *
     * @param bean 获取对象
     */
    private void setLeftData(HomeUserInfoModel bean) {
        XGlide.init(context).displayCircle(ivLeftUserIcon, bean.getHeadImg(), R.mipmap.default_user_icon_male);
        if (TextUtils.isEmpty(bean.getNickName())) {
            tvLeftUserName.setText("");
        } else {
            tvLeftUserName.setText(bean.getNickName());
        }
        // An empty or "0" total leaves the field blank. Otherwise the currency is appended, so
        // "128.5" shows as "128.5元".
        if (TextUtils.isEmpty(bean.getTotalPayMoney())) {
            tvLeftUserPayMoney.setText("");
        } else if ("0".equals(bean.getTotalPayMoney())) {
            tvLeftUserPayMoney.setText("");
        } else {
            tvLeftUserPayMoney.setText(bean.getTotalPayMoney() + "元");
        }
        if (TextUtils.isEmpty(bean.getCarNo())) {
            tvLeftUserCarNo.setText("");
        } else {
            tvLeftUserCarNo.setText(bean.getCarNo());
        }
        // 是否有未读信息区别
        if (bean.getReadCount() > 0) {
            headerViewDate.getHeaderRightImage1().setImageResource(R.mipmap.home_right_inform_no_read);
        } else {
            headerViewDate.getHeaderRightImage1().setImageResource(R.mipmap.home_right_inform_read);
        }
    }

    /***
     * 上传极光推送ID，以便接受消息
     */
    private void updateUserRegisterId() {
        // The registration id comes from JPush, and the server's response is ignored.
        String registrationID = JPushInterface.getRegistrationID(context);
        userManager.updateUserRegisterId(userId, registrationID, getTime(), new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
            }
        });
    }

    @Override
    public void onPause() {
        // 结束定时器
        super.onPause();
        // Only the pending relocation is cancelled here. mTimer itself is left as is, and
        // startTask replaces it anyway.
        if (mTask != null) {
            mTask.cancel();
        }
        mMapView.onPause();
    }


    /**
     * 消息机制
     */
    public Handler handler = new Handler() {
        // Created without a Looper argument, this Handler binds to the thread that constructs the
        // fragment. The location and geocoder callbacks post here instead of calling the request
        // methods directly.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ON_KET_REFUEL: // 一键加油请求支付站点信息
                    getPaySiteInfo();
                    break;
                case FINISH_GEO: // 获取到地址
                    // While one-key refuel is in progress, address updates neither start the timer
                    // nor reload the markers.
                    if (!isRefuel) {
                        startTask();
                        getHomeSiteInfo();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /***
     * 设置地图是否允许手势
     *
     * @param bool 是否允许
     */
    public void setMapEnable(boolean bool) {
        // Turns every gesture on or off. Overlook, rotate and zoom gestures are also set one by
        // one to the same value.
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        uiSettings.setAllGesturesEnabled(bool);
        uiSettings.setOverlookingGesturesEnabled(bool);
        uiSettings.setRotateGesturesEnabled(bool);
        uiSettings.setZoomGesturesEnabled(bool);
    }

    private void SearchButtonProcess(double lat, double lng) {
        // BNRoutePlanNode takes longitude before latitude. The start point is the last device fix.
        BNRoutePlanNode sNode = new BNRoutePlanNode(mLocCurrentLongitude, mLocCurrentLatitude, "", null, BNRoutePlanNode.CoordinateType.BD09LL);
        BNRoutePlanNode eNode = new BNRoutePlanNode(lng, lat, "", null, BNRoutePlanNode.CoordinateType.BD09LL);
        if (sNode != null && eNode != null) {
            // The start node goes first and the station second.
            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
            list.add(sNode);
            list.add(eNode);
            // The route listener keeps the start node so it can hand it to the guide screen.
            BaiduNaviManager.getInstance().launchNavigator(context, list, 1, true, new DemoRoutePlanListener(sNode), eventListerner);

        }
    }

    /**
     * 两点之间规划路线
     */
    public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

        private BNRoutePlanNode mBNRoutePlanNode = null;

        public DemoRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {
            dismissDialog();
            Intent intent = new Intent(context, BNDemoGuideActivity.class);
            Bundle bundle = new Bundle();
            // The start node travels to the guide activity as a Serializable in a Bundle, under
            // the ROUTE_PLAN_NODE key.
            bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
            intent.putExtras(bundle);
            startActivity(intent);

        }

        @Override
        public void onRoutePlanFailed() {
            dismissDialog();
            Toast.makeText(context, "算路失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Navigation events are received here but not acted on.
     */
    BaiduNaviManager.NavEventListener eventListerner = new BaiduNaviManager.NavEventListener() {
        @Override
        public void onCommonEventCall(int what, int arg1, int arg2, Bundle bundle) {

        }
    };

    /**
     * Must be called before setCardView runs, because the card adapter is built with this manager.
     */
    public void setFragmentManager(FragmentManager supportFragmentManager) {
        mFragmentManager = supportFragmentManager;
    }

    /**
     * Example: 2 dp on a screen with density 3.0 gives 6.0 px. No rounding is applied.
     */
    public static float dpToPixels(int dp, Context context) {
        return dp * (context.getResources().getDisplayMetrics().density);
    }

    /***
     * 检测 GPS 是否开启，未开启时提示用户前往设置打开
     */
    private void initGPS() {
        // Checks only the GPS provider. When it is off, both a toast and a dialog appear. The
        // dialog does not block, so checkPermission still goes on to request permission or start
        // locating.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //判断GPS模块是否开启
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(context, "请打开GPS", Toast.LENGTH_SHORT).show();
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setMessage("请打开GPS");
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    //转到手机设置界面，用户设置GPS
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Opens the system location settings with request code 0.
                    startActivityForResult(intent, 0); //设置完成后返回到原来的界面
                }
            });
            dialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.dismiss();
                }
            });
            dialog.show();
        }
    }

}
