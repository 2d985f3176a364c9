package com.tortador.papps;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
