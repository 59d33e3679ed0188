package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's MyLocationConfiguration. The app names only its LocationMode type.
 */
public class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL
    }
}
