package com.welbetro.stunner;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
