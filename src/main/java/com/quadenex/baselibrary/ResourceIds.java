package com.quadenex.baselibrary;

public class ResourceIds {

    public static class WidgetIds {
        public static final int base_layout = R.id.base_layout;
        public static final int ad_container = R.id.ad_container;
        public static final int progressbar = R.id.progressbar;
        public static final int webview_layout = R.id.webview_layout;
    }

    public static class LayoutIds {
        public static final int activity_splash = R.layout.activity_splash;
        public static final int appstore_dialog = R.layout.appstore_dialog;
    }
}
