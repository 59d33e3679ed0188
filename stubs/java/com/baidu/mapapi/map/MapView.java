package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Baidu map SDK's MapView: a plain view (no tiles are drawn) that owns the BaiduMap
 * holding the map's state.
 */
public class MapView extends View {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        // no zoom controls are drawn here
    }

    /** The map's lifecycle: nothing is drawn here, so pausing and resuming change nothing. */
    public void onResume() {
    }

    public void onPause() {
    }

    /** Releases what the map holds: its markers. */
    public void onDestroy() {
        map.clear();
    }
}
