package com.bribedor;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
