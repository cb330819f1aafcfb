package com.quadenex.baselibrary;

public class BuildFlags {
    public static final boolean debug = false;
}
