/*
 * Holds two network helpers. One asks ConnectivityManager whether the active connection is up. The
 * other checks whether a link is an http or https URL whose host matches the page's host, ignoring
 * case.
 */
package com.obtanex.yuexiangzhongyou.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public class NetUtils {

    /**
     * 当前是否有可用的网络连接。
     */
    public static boolean isOpenNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 链接是否为 http(s) 且与页面同一主机。
     */
    public static boolean isLinkOnHost(String url, String pageUrl) {
        Uri target = Uri.parse(url);
        String scheme = target.getScheme();
        String host = target.getHost();
        // A link with a missing or non-web scheme, such as "/a" or "mailto:x", yields false
        // because the scheme or host test fails. Ports are not compared.
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }
}
