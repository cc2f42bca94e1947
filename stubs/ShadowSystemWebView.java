// Stand-in for the Android System WebView, which Robolectric lacks: reports one as installed, and
// each page fully loaded, so that Capacitor's Bridge runs. The rest is Robolectric's ShadowWebView.
package com.brinonex.mina.stubs;

import android.content.pm.PackageInfo;
import android.webkit.WebView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ShadowSystemWebView extends ShadowWebView {
    @Implementation
    protected static PackageInfo getCurrentWebViewPackage() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.webview";
        info.versionName = "120";
        return info;
    }

    @Implementation
    protected int getProgress() {
        return 100;
    }
}
