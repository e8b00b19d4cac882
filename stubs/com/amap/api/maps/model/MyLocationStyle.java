// Stand-in for AMap's com.amap.api.maps.model.MyLocationStyle (3D map SDK): how the map view
// draws the user's own position.
package com.amap.api.maps.model;

public class MyLocationStyle {
    private BitmapDescriptor myLocationIcon;
    private int strokeColor;
    private int radiusFillColor;
    /**
     * Defaults to 0 here, while the SDK's MyLocationStyle starts at its
     * LOCATION_TYPE_LOCATION_ROTATE.
     */
    private int myLocationType;
    private float strokeWidth;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) { myLocationIcon = icon; return this; }
    public MyLocationStyle strokeColor(int color) { strokeColor = color; return this; }
    public MyLocationStyle radiusFillColor(int color) { radiusFillColor = color; return this; }
    public MyLocationStyle myLocationType(int type) { myLocationType = type; return this; }
    public MyLocationStyle strokeWidth(float width) { strokeWidth = width; return this; }

    public BitmapDescriptor getMyLocationIcon() { return myLocationIcon; }
    public int getStrokeColor() { return strokeColor; }
    public int getRadiusFillColor() { return radiusFillColor; }
    public int getMyLocationType() { return myLocationType; }
    public float getStrokeWidth() { return strokeWidth; }
}
