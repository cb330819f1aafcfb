/*
 * Data for the update prompt. RemoteConfig fills each public field from the 'update' key of the
 * same name.
 */
package com.quadenex.baselibrary;

public class UpdateInfo {
    public int versionCode;
    public String versionName;
    public String title;
    public String versionLabel;
    public String messageLabel;
    public String updateMessage;
    public boolean forceUpdate;
    public String cancelText;
    public String confirmText;
    public String link;
    public String fallbackLink;
}
