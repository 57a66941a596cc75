package com.vv.ticket;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
