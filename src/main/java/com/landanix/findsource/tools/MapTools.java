/*
 * Starts turn-by-turn navigation or a map view in one of three external map apps. Each navigate
 * method first checks, through isAppInstalled, that its app's package is present, and shows a
 * toast naming the app if not. Otherwise it fires an ACTION_VIEW intent with that app's URI
 * scheme, putting the LatLng in latitude, longitude order.
 */
package com.landanix.findsource.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.lansadex.android.framework.util.ToastUtil;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.text.MessageFormat;

public class MapTools {
    /**
     * Asks the package manager; the packages are listed under queries in the manifest.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException for an absent package, which is the only
        // case reported as false.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void navigateWithAmap(Context context, LatLng latLng) {
        try {
            if (!isAppInstalled(context, "com.autonavi.minimap")) {
                ToastUtil.showText(context, "请先安装高德地图");
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // lat and lon go in as strings, with every digit and a dot whatever the locale.
                intent.setData(Uri.parse(MessageFormat.format("androidamap://navi?sourceApplication=找源头&lat={0}&lon={1}&dev={2}&style={3}", String.valueOf(latLng.latitude), String.valueOf(latLng.longitude), 1, 0)));
                context.startActivity(intent);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    public static void navigateWithTencentMap(Context context, LatLng latLng) {
        try {
            if (!isAppInstalled(context, "com.tencent.map")) {
                ToastUtil.showText(context, "请先安装腾讯地图");
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The coordinates are turned into strings before formatting because MessageFormat
                // would format a double with locale rules and at most three decimals, turning
                // 31.230416 into 31.23.
                intent.setData(Uri.parse(MessageFormat.format("qqmap://map/routeplan?type=drive&to={0}&tocoord={1},{2}", "我的终点", String.valueOf(latLng.latitude), String.valueOf(latLng.longitude))));
                context.startActivity(intent);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    public static void navigateWithBaiduMap(Context context, LatLng latLng) {
        try {
            if (!isAppInstalled(context, "com.baidu.BaiduMap")) {
                ToastUtil.showText(context, "请先安装百度地图");
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // This URI opens the geocoder page at the point rather than a route plan, unlike
                // the other two methods.
                intent.setData(Uri.parse(MessageFormat.format("baidumap://map/geocoder?location={0},{1}", String.valueOf(latLng.latitude), String.valueOf(latLng.longitude))));
                context.startActivity(intent);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }
}
