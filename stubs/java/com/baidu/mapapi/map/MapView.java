// Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map.MapView): a plain view with no tiles, placing
// markers and the my-location dot by Web Mercator around the map centre; a tap is a map click, a drag pans.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * A FrameLayout whose children are the marker views, placed in onLayout from the map centre and
 * zoom. Unlike the SDK's MapView, it has no pinch zoom, fling or rotation, and a drag only pans.
 */
public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    private float downY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xEE, 0xEA, 0xE0));
        setWillNotDraw(false);
        dotPaint.setColor(Color.rgb(0x2F, 0x80, 0xED));
    }

    public BaiduMap getMap() {
        return map;
    }

    // No tiles, rendering thread or controls here: the lifecycle calls and control switches have
    // nothing to act on.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void showScaleControl(boolean show) {
    }

    public void showZoomControls(boolean show) {
    }

    private double worldSize() {
        return 256 * Math.pow(2, map.zoom);
    }

    private double worldX(double longitude) {
        return (longitude + 180) / 360 * worldSize();
    }

    private double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize();
    }

    private int screenX(LatLng p) {
        return (int) Math.round(worldX(p.longitude) - worldX(map.center.longitude) + getWidth() / 2.0);
    }

    private int screenY(LatLng p) {
        return (int) Math.round(worldY(p.latitude) - worldY(map.center.latitude) + getHeight() / 2.0);
    }

    private LatLng fromScreen(float x, float y) {
        double size = worldSize();
        double wx = worldX(map.center.longitude) + x - getWidth() / 2.0;
        double wy = worldY(map.center.latitude) + y - getHeight() / 2.0;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size)))), wx / size * 360 - 180);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A marker's bottom centre sits on its point.
        for (Marker marker : map.markers) {
            View view = marker.view;
            int x = screenX(marker.position) - view.getMeasuredWidth() / 2;
            int y = screenY(marker.position) - view.getMeasuredHeight();
            view.layout(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map.myLocationEnabled && map.myLocationData != null) {
            LatLng me = new LatLng(map.myLocationData.latitude, map.myLocationData.longitude);
            canvas.drawCircle(screenX(me), screenY(me), 8 * getResources().getDisplayMetrics().density, dotPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (Math.hypot(dx, dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    map.click(fromScreen(event.getX(), event.getY()));
                } else if (map.getUiSettings().gesturesEnabled) {
                    // The pan is applied once, when the finger lifts; the SDK's map follows the
                    // finger throughout the drag.
                    map.moveTo(fromScreen(getWidth() / 2f - dx, getHeight() / 2f - dy), map.zoom);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
