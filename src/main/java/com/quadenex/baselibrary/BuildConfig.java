package com.quadenex.baselibrary;

public class BuildConfig {
    public static final boolean DEBUG = false;
}
