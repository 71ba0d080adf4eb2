// Stand-in for play-services-maps' MapView: a plain view that shows each marker's title at its
// place around the camera target, at the camera's zoom (256 pixels for the world at zoom 0).
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.model.MarkerOptions;

/**
 * A plain View here, while the library's MapView is a FrameLayout.
 */
public class MapView extends View {
    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here, whereas the library's MapView needs this call before it shows a map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    public GoogleMap getMap() {
        return map;
    }

    /** Where a marker falls on the view, in pixels: x then y. */
    private float[] toScreen(MarkerOptions marker) {
        double pixelsPerDegree = 256 * Math.pow(2, map.zoom) / 360 * getResources().getDisplayMetrics().density;
        return new float[] {
                (float) (getWidth() / 2.0 + (marker.getPosition().longitude - map.target.longitude) * pixelsPerDegree),
                (float) (getHeight() / 2.0 - (marker.getPosition().latitude - map.target.latitude) * pixelsPerDegree)};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        canvas.drawColor(Color.rgb(170, 211, 223));
        paint.setTextSize(12 * density);
        for (MarkerOptions marker : map.markers) {
            float[] xy = toScreen(marker);
            paint.setColor(Color.rgb(211, 47, 47));
            canvas.drawCircle(xy[0], xy[1], 6 * density, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(marker.getTitle(), xy[0] + 8 * density, xy[1] + 4 * density, paint);
        }
    }
}
