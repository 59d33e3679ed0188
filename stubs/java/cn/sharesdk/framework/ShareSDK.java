package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK (share service). Sharing goes through Android's share chooser (see
 * OnekeyShare), which needs no set-up.
 */
public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
