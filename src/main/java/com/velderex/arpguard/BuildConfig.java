package com.velderex.arpguard;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
