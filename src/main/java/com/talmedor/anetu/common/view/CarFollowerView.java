/*
 * Compass-style View that draws a graduated dial around its centre and places one target car
 * relative to a reference location. updateCurrentLocation sets the reference, updateCar replaces
 * the target and updateRotation turns the whole dial, and each call schedules a redraw. onMeasure
 * scales every design size once by half the height over 170, and onDraw depends on those scaled
 * values. A target under 1000 m is placed between the inner rings by its distance; a farther one
 * gets an arrow outside the dial and sits at a fixed radius. The bitmaps are recycled on detach
 * and decoded again on attach.
 */
package com.talmedor.anetu.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.autonavi.base.amap.mapcore.FPoint;
import com.talmedor.anetu.common.R;

import java.util.ArrayList;
import java.util.List;

public class CarFollowerView extends View {

    static final String TAG = "CarFollowerView";

    public CarFollowerView(Context context) {
        super(context);
        init();
    }

    public CarFollowerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CarFollowerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Holds at most one target: updateCar clears it before adding, and edit mode adds one preview
     * point.
     */
    private final List<LatLng> list = new ArrayList<>();
    Paint paint;
    /**
     * Decoded in loadImage; init reads their sizes right afterwards, and onDetachedFromWindow
     * recycles them.
     */
    Bitmap car_icon,car_pointer, compassArrowIcon;
    Matrix carPinterMatrix;
    /**
     * Scratch values shared by drawCar and drawPointer for the last computed offset and screen
     * position.
     */
    float x, y, dx, dy;
    final PointF compassArrow = new FPoint();
    /**
     * Dial centre in pixels; onMeasure treats cx == 0 as not yet scaled.
     */
    float cx, cy;
    /**
     * 圆环起始坐标Y
     * 最大圆环半径
     */
    float insideRadius = 94;
    /**
     * These radii and offsets are in design units on a 170-unit radius and are multiplied by cy /
     * 170 once in onMeasure.
     */
    float outerRadius = 104;
    float minRadius = 44;
    /**
     * Gap between rings, (insideRadius - minRadius) / 4; with ratio 1 it is (94 - 44) / 4 = 12.5.
     */
    float circleDash;
    float pointerLocation;
    /**
     * Per-car results from drawCars: metres from the reference point, bearing in radians and
     * radius in pixels.
     */
    double distanceMeter, radian, distancePx;
    /**
     * Metres per pixel between minRadius and the innermost drawn area; set in onMeasure.
     */
    private double distanceToPxScale;
    /**
     * Reference location as {lat, lng}; until updateCurrentLocation runs, distances and bearings
     * are measured from 0,0.
     */
    private final double[] latlng = new double[]{0,0};
    /**
     * A target at this many metres or more is pinned to carLocation and also gets an edge arrow.
     */
    private final int DISTANCE_MAX = 1000;// m
    final int circleCount = 5;

    int[] carPointerHalfSize = new int[2];
    int[] carIconHalfSize = new int[2];

    /**
     * Screen y of the outer ring (cy - outerRadius); every tick starts here and runs toward the
     * centre.
     */
    float graduationY;
    /**
     * Tick lengths of 10, 12 and 14 design units; onMeasure scales them and adds graduationY,
     * which turns them into absolute y end points.
     */
    float graduation  = outerRadius - insideRadius;
    float graduation10 = graduation + 2;
    float graduation20 = graduation + 4;

    /**
     * Only every 30 degrees gets a number; the other multiples of 10 get only a tick.
     */
    int degreeRate = 30;

    float degreeLocationY = insideRadius + 21;

    /**
     * carLocation is 16 + 94 + 41 = 151 units, the fixed radius for far targets; regionHalfHeight
     * shifts the distance text.
     */
    float regionHalfHeight = 16, carLocation = regionHalfHeight + insideRadius + 41, distanceMargin = 15;

    /**
     * Design radius: ratio = cy / 170, so a view 340 px tall gives ratio 1.
     */
    float radiusSize = 170;

    /**
     * Dial rotation in degrees, applied around the centre in onDraw.
     */
    float rotation;

    /**
     * A null car empties the list, so nothing is drawn; postInvalidate allows calls from threads
     * other than the UI thread.
     */
    public void updateCar(final LatLng car) {
        list.clear();
        if (car != null){
            list.add(car);
            Log.i(TAG, "updateCar");
        }
        postInvalidate();
    }

    public void updateRotation(float r){
        // Changes of 1 degree or less are ignored, e.g. going from 10.0 to 10.8 causes no redraw.
        if (Math.abs(rotation - r) > 1){
            rotation = r;
            postInvalidate();
            Log.i(TAG, "updateRotation: "+r);
        }
    }


    /**
     * Runs from every constructor; loadImage must come before the half sizes are read.
     */
    void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(1);

        loadImage();
        carIconHalfSize[0] = car_icon.getWidth() / 2;
        carIconHalfSize[1] = car_icon.getHeight() / 2;
        carPointerHalfSize[0] = car_pointer.getWidth() / 2;
        carPointerHalfSize[1] = car_pointer.getHeight() / 2;

        carPinterMatrix = new Matrix();

        // In the layout editor the tag may give lat,lng,rotation as text, e.g. 30.1,120.2,45, to
        // preview one car; with no tag, a car at 0,0 is shown.
        if (isInEditMode()) {
            //0,0|0,0
            double[] location = new double[]{0, 0};
            String tag = (String) getTag();
            if (tag != null) {
                String[] split = tag.split(",");
                location[0] = Double.parseDouble(split[0]);
                location[1] = Double.parseDouble(split[1]);
                rotation = Float.parseFloat(split[2]);
            }
            list.add(new LatLng(location[0], location[1]));
        }
    }

    /**
     * Also runs from onAttachedToWindow when any bitmap is missing or recycled.
     */
    void loadImage(){
        compassArrowIcon = BitmapFactory.decodeResource(getResources(), R.drawable.compass_center_icon);

        car_icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_car);
        car_pointer = BitmapFactory.decodeResource(getResources(), R.drawable.compass_pointer);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rotating first turns the dial, the arrow and the car positions together around the
        // centre.
        canvas.rotate(rotation,cx,cy);
        drawBackground(canvas);

        drawCars(canvas);
    }

    void drawBackground(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        // Starting at 1 draws four rings, from insideRadius - circleDash inward to minRadius; no
        // ring is drawn at insideRadius itself.
        for (int i = 1; i < circleCount; i++) {
            canvas.drawCircle(cx, cy, insideRadius - i * circleDash, paint);
        }


        // Saved so that the 360 one-degree turns made by the loop are undone afterwards.
        canvas.save();

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        // Each mark is drawn at the top of the dial and the canvas then turns 1 degree, so mark i
        // ends up at angle i.
        for (int i = 0; i < 360; i++) {
            if (i % 10 == 0) {
                if (i == 0)
                    canvas.drawText("N", cx, degreeLocationY, paint);
                else if (i % degreeRate == 0) canvas.drawText(String.valueOf(i), cx, degreeLocationY, paint);

                // Multiples of 20 get the longest tick and other multiples of 10 the middle one,
                // e.g. 40 is long and 30 is medium; all other degrees get the short tick.
                if (i % 20 == 0) {
                    canvas.drawLine(cx, graduationY, cx, graduation20, paint);
                }
                else {
                    canvas.drawLine(cx, graduationY, cx, graduation10, paint);
                }
            } else {
                canvas.drawLine(cx, graduationY, cx, graduation, paint);
            }
            canvas.rotate(1f, cx, cy);
        }

        canvas.restore();

        // Drawn after restore, so the centre icon still follows the rotation applied in onDraw.
        canvas.drawBitmap(compassArrowIcon, compassArrow.x, compassArrow.y, paint);

    }


    void drawCars(Canvas canvas) {
        for (LatLng point : list) {
            radian = getRadian(point);
            // E.g. a car due north gives atan2 0, so -90 degrees, drawn straight above the centre
            // because screen y grows downward.
            radian = Math.toRadians(Math.toDegrees(radian) - 90);
            distanceMeter = calculateLineDistance(point);

            // A far target gets both the edge arrow and the car icon at the fixed outer radius.
            if (distanceMeter >= DISTANCE_MAX) drawPointer(canvas, radian);

            drawCar(canvas, distanceMeter, radian);
        }
    }


    /**
     * Turns the distance into a radius and places the label and icon at that polar offset from the
     * centre.
     */
    void drawCar(Canvas canvas, double distance, double radian) {
        distancePx = getShowDistancePx(distance);

        dx = (float) (distancePx  * Math.cos(radian));
        dy = (float) (distancePx * Math.sin(radian));

        x = cx + dx;
        y = cy + dy;

        canvas.save();
        // Turning back around the car's own point keeps the text and icon upright while the dial
        // is rotated.
        canvas.rotate(-rotation, x, y);
        canvas.drawText(getShowDistance(distance), x, y - regionHalfHeight + paint.getTextSize(), paint);
        carPinterMatrix.reset();
        // The icon is centred on x with its top edge at y, so it hangs just below the point.
        carPinterMatrix.postTranslate(x - carIconHalfSize[0], y);
        canvas.drawBitmap(car_icon, carPinterMatrix, paint);
        canvas.restore();
    }


    void drawPointer(Canvas canvas, double radian) {
        dx               = (float) (pointerLocation * Math.cos(radian));
        dy               = (float) (pointerLocation * Math.sin(radian));
        carPinterMatrix.reset();
        // The arrow turns about its own centre by the bearing plus 180 degrees, then moves so that
        // centre sits on the pointerLocation circle.
        carPinterMatrix.postRotate((float) Math.toDegrees(radian) + 180 , carPointerHalfSize[0], carPointerHalfSize[1]);
        carPinterMatrix.postTranslate(cx + dx - carPointerHalfSize[0], cy + dy - carPointerHalfSize[1]);

        canvas.drawBitmap(car_pointer, carPinterMatrix, paint);
    }

    /**
     * Reads element 0, so a target must already be set.
     */
    public float calculateLineDistance() {
        return calculateLineDistance(list.get(0));
    }

    float calculateLineDistance(LatLng latLng) {
        return AMapUtils.calculateLineDistance(new LatLng(latlng[0], latlng[1]), latLng);
    }


    /**
     * Under 1000 shows whole metres (850m); 1000 to 10000 shows one decimal (2460 gives 2.5km);
     * above 10000 shows whole km (12600 gives 13km).
     */
    private String getShowDistance(double distance) {
        if (distance < 1000) {
            return String.format("%.0fm", distance);
        } else if (distance > 10000) {
            return String.format("%.0fkm", distance / 1000);
        } else {
            return String.format("%.1fkm", distance / 1000);
        }
    }

    /**
     * Measured from north toward east: a target due east gives atan2(+, 0), which is 90 degrees.
     */
    private double getRadian(LatLng endPoint) {
        // Uses raw degree differences: lng difference as y, lat difference as x.
        return Math.atan2(endPoint.longitude - latlng[1], endPoint.latitude - latlng[0]);
    }

    /**
     * Near targets map linearly: with ratio 1 the scale is 1000 / (81.5 - 44) = 26.67 m/px, so 500
     * m lands at 44 + 18.75 = 62.75 px.
     */
    private float getShowDistancePx(double distance) {
        if (distance >= DISTANCE_MAX) {
            return carLocation;
        } else {
            return (float) (minRadius + (distance / distanceToPxScale));
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Scales only once, because cx stays non-zero afterwards and later measure passes keep the
        // first size.
        if (cx == 0 && getMeasuredWidth() > 0) {
            cx = getMeasuredWidth() / 2;
            cy = getMeasuredHeight() / 2;

            compassArrow.x = cx - compassArrowIcon.getWidth()/2;
            compassArrow.y = cy - compassArrowIcon.getHeight()/2;

            // Every design size is multiplied by this, e.g. a view 510 px tall gives cy 255 and
            // ratio 1.5.
            float ratio = cy / radiusSize;

            insideRadius *= ratio;
            outerRadius *= ratio;
            minRadius *= ratio;
            graduation *= ratio;
            graduation10 *= ratio;
            graduation20 *= ratio;
            degreeLocationY *= ratio;
            carLocation *= ratio;

            distanceMargin *= ratio;

            regionHalfHeight *= ratio;
            // Computed after scaling, so it is already in pixels.
            circleDash = (insideRadius - minRadius) / (circleCount - 1);
            // Turns the label radius into an absolute y above the centre.
            degreeLocationY = cy - degreeLocationY;

            graduationY = cy - outerRadius;

            graduation += graduationY;
            graduation10 += graduationY;
            graduation20 += graduationY;


            /**
             * 画布半径是最大圈内半径 - 圆环间距   即( insideRadius-circleDash)
             * 减去最小半径
             *   得  实际距离可显示到的范围
             *   对应实际距离最远点
             **/
            distanceToPxScale = DISTANCE_MAX / ((insideRadius -circleDash) - minRadius);

            // The arrow's centre sits 1 px plus half the arrow's height beyond the outer ring.
            pointerLocation = outerRadius + 1 + car_pointer.getHeight() / 2;
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_small) * (ratio / 3));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Decodes again only when a bitmap is null or recycled, as it is after an earlier detach.
        if (isRecycledBitmap(compassArrowIcon, car_icon, car_pointer)){
            this.loadImage();
        }
    }

    private boolean isRecycledBitmap(Bitmap... bitmaps){
        for (Bitmap bitmap : bitmaps) {
            if (bitmap == null || bitmap.isRecycled()){
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After this the bitmaps can't be drawn until onAttachedToWindow decodes them again.
        compassArrowIcon.recycle();
        car_icon.recycle();
        car_pointer.recycle();
    }

    /**
     * Redraws only when the reference point really changes, compared as exact doubles.
     */
    public void updateCurrentLocation(final double lat, final double lng) {
        if (latlng[0] != lat || latlng[1] != lng) {
            latlng[0] = lat;
            latlng[1] = lng;
            postInvalidate();
        }
    }
}
