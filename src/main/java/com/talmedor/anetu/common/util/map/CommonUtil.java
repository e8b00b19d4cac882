/*
 * Map helpers: one renders a View into a Bitmap through measure, layout and the drawing cache. The
 * other judges a GPS track point by the distances and speeds from it to the next two points, using
 * corrected positions and GPS times.
 */
package com.talmedor.anetu.common.util.map;

import android.graphics.Bitmap;
import android.view.View;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.talmedor.anetu.common.data.IGpsPoint;
import com.talmedor.anetu.common.interfaces.ICorrectedLatLng;

import java.util.List;

public class CommonUtil {

    public static Bitmap convertViewToBitmap(View view){
        //用来测量View的宽和高
        //widthMeasureSpec    heightMeasureSpec(这两个参数是包含了测量的模式跟测量的大小  UNSPECIFIED->不指定  EXACTLY->精确值 AT_MOST->wrap_content)
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        //给View设置布局
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        //将View生成图片
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * 判断点是否为正常的轨迹点
     * 速度&距离超出一定范围可认为是bad point
     * bad point定义为满足以下其中一条
     * 1. distance(p1,p2) 或 distance(p2,p3) 不在 0 ~ 100km 之间
     * 2. speed(p1,p2) 或 speed(p2,p3) 不在 0 ~ 160km/h 之间
     * */
    public static <P extends IGpsPoint & ICorrectedLatLng> boolean isNormalGpsPoint(List<P> points, int index) {
        final int size = points.size();
        // With fewer than three points there is nothing to compare, so the point counts as normal.
        if (size < 3) {
            return true;
        }

        // The window is index, index+1 and index+2, so index must be at most size-3.
        P p1 = points.get(index);
        P p2 = points.get(index + 1);
        P p3 = points.get(index + 2);

        // Distances use the corrected positions from getLatLngC, not the raw latitude and
        // longitude.
        LatLng l1 = p1.getLatLngC();
        LatLng l2 = p2.getLatLngC();
        LatLng l3 = p3.getLatLngC();

        float distance1 = AMapUtils.calculateLineDistance(l1, l2);
        float distance2 = AMapUtils.calculateLineDistance(l2, l3);

        long t1 = p1.getGpsTime();
        long t2 = p2.getGpsTime();
        long t3 = p3.getGpsTime();

        long    part1 = t2 - t1,
                part2 = t3 - t2;


        // Metres over 1000 divided by the time gap over 3600000 gives km/h, e.g. 500 m in 10000 ms
        // is 0.5 / 0.00278 = 180 km/h, which fails the 160 limit; a zero time gap gives speed 0.
        float speed1 = part1 != 0 ? (distance1 / 1000f) / (part1 / 3600000f) : 0,
                speed2 = part2 != 0 ? (distance2 / 1000f) / (part2 / 3600000f) : 0;


        // Distances are in metres, so 100000 is the 100 km limit; a time gap that runs backwards
        // gives a negative speed and also marks the point bad.
        return distance1 >= 0 && distance1 <= 100000 &&
                distance2 >= 0 && distance2 <= 100000 &&
                speed1 >= 0 && speed1 <= 160 &&
                speed2 >= 0 && speed2 <= 160;
    }
}
