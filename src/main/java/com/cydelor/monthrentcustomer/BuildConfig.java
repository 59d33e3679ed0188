package com.cydelor.monthrentcustomer;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
