package com.beltenor.aucma.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
