package cn.sharesdk.onekeyshare;

/**
 * Stand-in for ShareSDK's OnekeyShareTheme (look of the share dialog).
 */
public enum OnekeyShareTheme {
    CLASSIC
}
