package com.talledex.zjjk.weightformobile;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
