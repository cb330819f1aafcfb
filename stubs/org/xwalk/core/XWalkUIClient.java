// Stand-in for Crosswalk's XWalkUIClient: XWalkView.setUIClient calls onPageLoadStopped when a page finishes.
package org.xwalk.core;

public class XWalkUIClient {

    public enum LoadStatus { FINISHED }

    public XWalkUIClient(XWalkView view) {
    }

    public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
    }
}
