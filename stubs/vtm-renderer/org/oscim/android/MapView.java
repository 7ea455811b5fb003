// Stand-in for VTM's MapView (vtm-android), whose GLSurfaceView renderer needs OpenGL and the
// vtm-jni native library, which Robolectric cannot load. It keeps the real org.oscim.map.Map
// state (position, viewport, layers, theme) and VTM's gesture handler; the GL frames, and with them
// the tiles' loading and drawing, are left out: the view shows a plain background and the centre.
package org.oscim.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import org.oscim.android.canvas.AndroidGraphics;
import org.oscim.android.input.AndroidMotionEvent;
import org.oscim.android.input.GestureHandler;
import org.oscim.backend.CanvasAdapter;
import org.oscim.backend.DateTime;
import org.oscim.backend.DateTimeAdapter;
import org.oscim.core.MapPosition;
import org.oscim.core.Tile;
import org.oscim.map.Map;

/**
 * The constructor sets up VTM's static backends and tile size before it builds the Map, and the
 * Map's redraw hooks all end in invalidate(), so every map change repaints the position text drawn
 * by onDraw.
 */
public class MapView extends View {
    private final Map mMap;
    private final GestureDetector mGestureDetector;
    private final AndroidMotionEvent mMotionEvent = new AndroidMotionEvent();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        AndroidGraphics.init();
        AndroidAssets.init(context);
        DateTimeAdapter.init(new DateTime());
        CanvasAdapter.dpi = getResources().getDisplayMetrics().densityDpi;
        Tile.SIZE = Tile.calculateTileSize();
        setBackgroundColor(Color.rgb(242, 239, 233));
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
        mMap = new Map() {
            @Override public void updateMap() { updateMap(true); }
            @Override public void updateMap(boolean redraw) { invalidate(); }
            @Override public void render() { updateMap(true); }
            @Override public boolean post(Runnable action) { return MapView.this.post(action); }
            @Override public boolean postDelayed(Runnable action, long delay) { return MapView.this.postDelayed(action, delay); }
            @Override public int getWidth() { return MapView.this.getWidth(); }
            @Override public int getHeight() { return MapView.this.getHeight(); }
            @Override public int getScreenWidth() { return getResources().getDisplayMetrics().widthPixels; }
            @Override public int getScreenHeight() { return getResources().getDisplayMetrics().heightPixels; }
            @Override public void beginFrame() { }
            @Override public void doneFrame(boolean needsRedraw) { invalidate(); }
        };
        mGestureDetector = new GestureDetector(context, new GestureHandler(mMap));
    }

    public Map map() {
        return mMap;
    }

    /**
     * VTM's MapView resumes its GL rendering thread here and pauses it in onPause; both do nothing
     * in this stub.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        mMap.destroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Unlike VTM's MapView, this stub does not return false when the view is not clickable, so
        // touches reach the map either way.
        if (mGestureDetector.onTouchEvent(event)) return true;
        mMap.input.fire(null, mMotionEvent.wrap(event));
        mMotionEvent.recycle();
        return true;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (width > 0 && height > 0) mMap.viewport().setViewSize(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        MapPosition position = mMap.getMapPosition();
        canvas.drawText(String.format("%.4f, %.4f  z%d", position.getLatitude(), position.getLongitude(),
                position.getZoomLevel()), 16, getHeight() - 16, mPaint);
    }
}
