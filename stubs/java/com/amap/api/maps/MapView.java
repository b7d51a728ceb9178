// Stand-in for the AMap 3D map SDK's com.amap.api.maps.MapView (com.amap.api:3dmap holds only
// native libraries, so its map cannot run here). A plain renderer without tiles: on a light
// background it draws the polylines and markers added through getMap(), projecting latitude and
// longitude (Web Mercator, as the SDK) into the view so that the camera's bounds fill it, less the
// camera's padding. Without a camera it fits everything added. Drag pans and pinch zooms when the
// UiSettings allow them.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

public class MapView extends View {

    private static final int BACKGROUND = Color.rgb(242, 239, 233);

    private final AMap map;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final ScaleGestureDetector scaleDetector;

    /**
     * The user's pan (pixels) and zoom on top of the camera.
     */
    private float panX;
    private float panY;
    private float zoom = 1.0F;
    private float lastTouchX;
    private float lastTouchY;

    /**
     * Projection of the current frame: view x = offsetX + mercatorX * scale, the same for y.
     */
    private double scale;
    private double offsetX;
    private double offsetY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        map = new AMap(this);
        if (getBackground() == null) {
            setBackgroundColor(BACKGROUND);
        }
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!map.getUiSettings().isZoomGesturesEnabled()) {
                    return false;
                }
                float factor = detector.getScaleFactor();
                // Zoom about the gesture's focus: the point under the fingers stays put.
                float fx = detector.getFocusX() - getWidth() / 2.0F;
                float fy = detector.getFocusY() - getHeight() / 2.0F;
                panX = fx - (fx - panX) * factor;
                panY = fy - (fy - panY) * factor;
                zoom *= factor;
                invalidate();
                return true;
            }
        });
    }

    /**
     * Nothing to set up or restore: the map keeps no state of its own beyond what the caller adds
     * again after this.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * Nothing to restart: with no tiles and no animation the view draws only when asked.
     */
    public void onResume() {
    }

    /**
     * Nothing to stop, for the same reason as onResume.
     */
    public void onPause() {
    }

    /**
     * Drops everything on the map and any pending screenshot.
     */
    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        map.polylines.clear();
        map.markers.clear();
        map.camera = null;
        invalidate();
    }

    public AMap getMap() {
        return map;
    }

    void resetGestures() {
        panX = 0;
        panY = 0;
        zoom = 1.0F;
    }

    void takeScreenShot(final AMap.OnMapScreenShotListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getWidth() > 0 && getHeight() > 0) {
                    Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                    draw(new Canvas(bitmap));
                    listener.onMapScreenShot(bitmap);
                    return;
                }
                // Not laid out yet: wait for the first layout with a size.
                final Runnable retry = this;
                addOnLayoutChangeListener(new OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        if (right - left > 0 && bottom - top > 0) {
                            removeOnLayoutChangeListener(this);
                            mainHandler.post(retry);
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()
                        && map.getUiSettings().isScrollGesturesEnabled()) {
                    panX += event.getX() - lastTouchX;
                    panY += event.getY() - lastTouchY;
                    invalidate();
                }
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on screen becomes the drag reference.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastTouchX = event.getX(remaining);
                lastTouchY = event.getY(remaining);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!computeProjection()) {
            return;
        }
        for (Polyline polyline : map.polylines) {
            PolylineOptions options = polyline.getOptions();
            if (options.getPoints().isEmpty()) {
                continue;
            }
            path.reset();
            boolean first = true;
            for (LatLng point : options.getPoints()) {
                float x = screenX(point);
                float y = screenY(point);
                if (first) {
                    path.moveTo(x, y);
                    first = false;
                } else {
                    path.lineTo(x, y);
                }
            }
            linePaint.setColor(options.getColor());
            linePaint.setStrokeWidth(options.getWidth());
            canvas.drawPath(path, linePaint);
        }
        for (Marker marker : map.markers) {
            MarkerOptions options = marker.getOptions();
            if (options.getPosition() == null) {
                continue;
            }
            float x = screenX(options.getPosition());
            float y = screenY(options.getPosition());
            BitmapDescriptor icon = options.getIcon();
            if (icon != null) {
                Bitmap bitmap = icon.getBitmap();
                // Anchor (0.5, 1): the bottom centre of the icon stands on the point.
                canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2.0F, y - bitmap.getHeight(), markerPaint);
            } else {
                drawDefaultPin(canvas, x, y);
            }
        }
    }

    private void drawDefaultPin(Canvas canvas, float x, float y) {
        float radius = 8 * getResources().getDisplayMetrics().density;
        markerPaint.setColor(Color.rgb(234, 67, 53));
        canvas.drawCircle(x, y - radius * 2, radius, markerPaint);
        path.reset();
        path.moveTo(x - radius * 0.7F, y - radius * 1.5F);
        path.lineTo(x + radius * 0.7F, y - radius * 1.5F);
        path.lineTo(x, y);
        path.close();
        canvas.drawPath(path, markerPaint);
        markerPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, y - radius * 2, radius * 0.4F, markerPaint);
    }

    /**
     * Works out scale and offset for this frame. False when there is nothing to place.
     */
    private boolean computeProjection() {
        double minX = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        int padding = 0;
        if (map.camera != null) {
            LatLng sw = map.camera.bounds.southwest;
            LatLng ne = map.camera.bounds.northeast;
            minX = mercatorX(sw);
            maxX = mercatorX(ne);
            minY = mercatorY(ne);
            maxY = mercatorY(sw);
            padding = map.camera.padding;
        } else {
            for (Polyline polyline : map.polylines) {
                for (LatLng point : polyline.getOptions().getPoints()) {
                    minX = Math.min(minX, mercatorX(point));
                    maxX = Math.max(maxX, mercatorX(point));
                    minY = Math.min(minY, mercatorY(point));
                    maxY = Math.max(maxY, mercatorY(point));
                }
            }
            for (Marker marker : map.markers) {
                LatLng point = marker.getOptions().getPosition();
                if (point != null) {
                    minX = Math.min(minX, mercatorX(point));
                    maxX = Math.max(maxX, mercatorX(point));
                    minY = Math.min(minY, mercatorY(point));
                    maxY = Math.max(maxY, mercatorY(point));
                }
            }
            if (Double.isInfinite(minX)) {
                return false;
            }
        }
        int width = getWidth();
        int height = getHeight();
        // A padding too large for the view would leave no room; keep at least half of each side.
        padding = Math.min(padding, Math.min(width, height) / 4);
        double roomX = width - 2.0 * padding;
        double roomY = height - 2.0 * padding;
        double spanX = maxX - minX;
        double spanY = maxY - minY;
        double fit;
        if (spanX <= 0 && spanY <= 0) {
            // A single point: any scale centres it; show a few kilometres across.
            fit = Math.max(roomX, roomY) / 0.0001;
        } else if (spanX <= 0) {
            fit = roomY / spanY;
        } else if (spanY <= 0) {
            fit = roomX / spanX;
        } else {
            fit = Math.min(roomX / spanX, roomY / spanY);
        }
        scale = fit * zoom;
        double centreX = (minX + maxX) / 2;
        double centreY = (minY + maxY) / 2;
        offsetX = width / 2.0 + panX - centreX * scale;
        offsetY = height / 2.0 + panY - centreY * scale;
        return true;
    }

    private float screenX(LatLng point) {
        return (float) (offsetX + mercatorX(point) * scale);
    }

    private float screenY(LatLng point) {
        return (float) (offsetY + mercatorY(point) * scale);
    }

    /**
     * Web Mercator, normalised to 0..1 over the world, x growing east.
     */
    private static double mercatorX(LatLng point) {
        return (point.longitude + 180.0) / 360.0;
    }

    /**
     * Web Mercator, normalised to 0..1 over the world, y growing south like screen y.
     */
    private static double mercatorY(LatLng point) {
        double lat = Math.max(-85.05112878, Math.min(85.05112878, point.latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
