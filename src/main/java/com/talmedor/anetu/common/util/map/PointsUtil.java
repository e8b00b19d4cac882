/*
 * Finds the point on a polyline of map coordinates that lies closest to a given point. The public
 * method converts LatLng values to plain x/y pairs. The private search then walks each consecutive
 * segment, and pointToSegDist projects the point onto that segment, clamped to its ends. Distances
 * are planar on latitude and longitude, not along the earth's surface.
 */
package com.talmedor.anetu.common.util.map;

import android.util.Pair;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PointsUtil {

    /**  查找最小距离对应的点，  */
    public static Pair<Integer,LatLng> calShortestDistancePoint(List<LatLng> pointList,LatLng point){
       // An exact vertex match returns that vertex's own index without searching.
       int index=pointList.indexOf(point);
        if(index!=-1){
            return new Pair<>(index,point);
        }
        List<PointD> _list=new ArrayList<>();

        for(LatLng p:pointList){
            _list.add(new PointD(p.latitude,p.longitude));
        }
        Pair<Integer,PointD>_p=calShortestDistancePoint(_list,new PointD( point.latitude,point.longitude));

        if (_p!=null) {
            // x holds latitude and y holds longitude, so they are restored in that order.
            return new Pair<>(_p.first, new LatLng(_p.second.x, _p.second.y));
        }
        return null;
    }


    /**
     * 计算点到线段最短距离的位置
     */
    private static Pair<Integer,PointD> calShortestDistancePoint(List<PointD> pointList, PointD point) {
        // With fewer than two points there is no segment, so null is returned.
        if(pointList.size()<2)return null;
        double minDistance = 0;
        Pair<Integer,PointD> minDistancePoint=null;
        PointD startPoint=null;
        PointD endPoint=null;
        for (int i=0; i<pointList.size() - 1; i++) {
            if(i==0){
                startPoint=pointList.get(i);
                if(startPoint.equals(point)){
                    return new Pair<>(i,point);
                }
            }
            endPoint=pointList.get(i+1);

            if(endPoint.equals(point)){
                return new Pair<>(i+1,point);
            }

            Pair<Double,PointD> result = pointToSegDist(point.x, point.y, startPoint.x, startPoint.y, endPoint.x, endPoint.y);
            // The first segment seeds the minimum. Later segments replace it only when strictly
            // closer, so a tie keeps the earlier segment, whose start index i is returned.
            if (minDistancePoint==null) {
                minDistance = result.first;
                minDistancePoint = new Pair<>(i,result.second);
            }else {
                if(minDistance>result.first){
                    minDistance = result.first;
                    minDistancePoint = new Pair<>(i, result.second);
                }
            }
            // The end of this segment becomes the start of the next one.
            startPoint=endPoint;
        }
        return minDistancePoint;
    }

    /**
     * 求点到线段的最短距离
     * @param x 目标点x
     * @param y 目标点y
     * @param x1 点1x
     * @param y1 点1y
     * @param x2 点2x
     * @param y2 点2y
     */
    private static Pair<Double,PointD> pointToSegDist(double x, double y, double x1, double y1, double
            x2, double y2) {
        // This is the dot product of the segment vector and the start-to-point vector. A value of
        // 0 or less means the projection falls at or before the start. A zero-length segment also
        // gives 0 here, so the division below never sees a d2 of 0.
        double cross = (x2 - x1) * (x - x1) + (y2 - y1) * (y - y1);
        if (cross <= 0) {
            return new Pair<>(Math.sqrt((x - x1) * (x - x1) + (y - y1)
                    * (y - y1)), new PointD(x1, y1));
        }
        double d2 = (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
        // A projection at or beyond the segment's length means the end point is the nearest.
        if (cross >= d2) {
            return new Pair<>(Math.sqrt((x - x2) * (x - x2) + (y - y2)
                    * (y - y2)), new PointD(x2, y2));
        }
        // For segment (0,0)-(2,0) and point (1,1): cross=2, d2=4, r=0.5, giving foot (1,0) at
        // distance 1.
        double r = cross / d2;
        double px = x1 + (x2 - x1) * r;
        double py = y1 + (y2 - y1) * r;
        return new Pair<>(Math.sqrt((x - px) * (x - px) + (py - y)
                * (py - y)),new PointD(px, py));
    }

    private static class PointD {
        public double x;
        public double y;

        PointD(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }
}
