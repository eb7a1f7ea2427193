// Stand-in for the Baidu navigation SDK (com.baidu.navisdk.adapter.BaiduNaviManager): plans the straight route
// between the nodes and shows it as a plain text view.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BaiduNaviManager {

    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    public interface NavEventListener {
        void onCommonEventCall(int what, int arg1, int arg2, Bundle bundle);
    }

    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean initialized;
    private List<BNRoutePlanNode> route;

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    /** There is no key to check and nothing to load: init reports start and success. */
    public void init(Activity activity, String sdcardRootPath, String appFolderName, final NaviInitListener listener, Object ttsCallback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.initStart();
                initialized = true;
                listener.initSuccess();
            }
        });
    }

    /**
     * Plans the route through the nodes (straight legs) and reports it; without a finished init or
     * with fewer than two nodes the planning fails.
     */
    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean isGPSNav,
                                   final RoutePlanListener listener, NavEventListener navEventListener) {
        final boolean planned = initialized && nodes != null && nodes.size() >= 2;
        if (planned) {
            route = new ArrayList<BNRoutePlanNode>(nodes);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (planned) {
                    listener.onJumpToNavigator();
                } else {
                    listener.onRoutePlanFailed();
                }
            }
        });
        return planned;
    }

    /** The guide screen's content: the last planned route's start, end and length, as text. */
    public View createGuideView(Context context) {
        TextView view = new TextView(context);
        if (route == null) {
            view.setText("没有规划好的路线");
            return view;
        }
        double metres = 0;
        for (int i = 1; i < route.size(); i++) {
            metres += DistanceUtil.getDistance(point(route.get(i - 1)), point(route.get(i)));
        }
        view.setText("起点：" + place(route.get(0)) + "\n终点：" + place(route.get(route.size() - 1))
                + "\n路线长度：" + Math.round(metres) + " 米");
        return view;
    }

    private static LatLng point(BNRoutePlanNode node) {
        return new LatLng(node.latitude, node.longitude);
    }

    private static String place(BNRoutePlanNode node) {
        if (!TextUtils.isEmpty(node.name)) {
            return node.name;
        }
        return String.format(Locale.US, "%.6f, %.6f", node.latitude, node.longitude);
    }
}
