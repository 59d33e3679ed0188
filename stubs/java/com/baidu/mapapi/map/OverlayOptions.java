package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's OverlayOptions: what BaiduMap.addOverlay draws. Markers are the
 * only overlays the app adds.
 */
public abstract class OverlayOptions {
}
