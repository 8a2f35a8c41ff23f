package com.landanix.findsource.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lansadex.android.framework.util.ToastUtil;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.io.File;
import java.text.MessageFormat;

public class MapTools {
    /**
     * Only checks whether the package's data directory exists under /data/data.
     */
    public static boolean isAppInstalled(String packageName) {
        String path = "/data/data/" + packageName;
        File file = new File(path);
        return file.exists();
    }

    public static void navigateWithAmap(Context context, LatLng latLng) {
        try {
            if (!isAppInstalled("com.autonavi.minimap")) {
                ToastUtil.showText(context, "请先安装高德地图");
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The values are placed with MessageFormat, so lat and lon use locale digit
                // grouping; for example 1234.5 becomes "1,234.5".
                intent.setData(Uri.parse(MessageFormat.format("androidamap://navi?sourceApplication=找源头&lat={0}&lon={1}&dev={2}&style={3}", latLng.latitude, latLng.longitude, 1, 0)));
                context.startActivity(intent);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    public static void navigateWithTencentMap(Context context, LatLng latLng) {
        try {
            if (!isAppInstalled("com.tencent.map")) {
                ToastUtil.showText(context, "请先安装腾讯地图");
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The destination is given a fixed label; the route is driving, and tocoord is
                // given as latitude then longitude.
                intent.setData(Uri.parse(MessageFormat.format("qqmap://map/routeplan?type=drive&to={0}&tocoord={1},{2}", "我的终点", latLng.latitude, latLng.longitude)));
                context.startActivity(intent);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    public static void navigateWithBaiduMap(Context context, LatLng latLng) {
        try {
            if (!isAppInstalled("com.baidu.BaiduMap")) {
                ToastUtil.showText(context, "请先安装百度地图");
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // Opens the location in Baidu Maps instead of starting route planning like the
                // other two methods.
                intent.setData(Uri.parse(MessageFormat.format("baidumap://map/geocoder?location={0},{1}", latLng.latitude, latLng.longitude)));
                context.startActivity(intent);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }
}
