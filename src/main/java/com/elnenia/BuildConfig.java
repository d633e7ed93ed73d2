package com.elnenia;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
