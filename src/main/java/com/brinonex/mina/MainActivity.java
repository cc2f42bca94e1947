/*
 * Hosts the Capacitor web app, registers ProxyPlugin, and draws content edge to edge behind
 * transparent system bars. Share intents (ACTION_SEND, ACTION_SEND_MULTIPLE) become a JSON payload
 * kept in pendingShareJson. The payload reaches the page two ways: it is pushed through
 * window.handleSharedContent, and the page can also pull it from
 * AndroidShareReceiver.getPendingShare once onShareInterfaceReady fires on page load. Both routes
 * matter because an intent can arrive before the page's script is ready.
 */
package com.brinonex.mina;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.WebViewListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends BridgeActivity {

    /**
     * Pages reach the bridge object as window.AndroidShareReceiver.
     */
    private static final String JS_IFACE_NAME = "AndroidShareReceiver";

    // menyimpan JSON sementara kalau JS belum siap
    private volatile String pendingShareJson = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Register plugin SEBELUM super.onCreate
        registerPlugin(ProxyPlugin.class);
        super.onCreate(savedInstanceState);

        // Sembunyikan ActionBar
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Mode immersive: konten bisa naik sampai belakang status bar & navbar
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        // Bar transparan
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);

        // Ikon bar putih
        WindowInsetsControllerCompat controller =
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        // The controller is null-checked so that a missing one skips the bar styling without
        // crashing.
        if (controller != null) {
            controller.show(WindowInsetsCompat.Type.statusBars() | WindowInsetsCompat.Type.navigationBars());
            controller.setAppearanceLightStatusBars(false);
            controller.setAppearanceLightNavigationBars(false);
        }

        registerShareInterface();
        // The launching intent is handled here, and onNewIntent covers intents that arrive while
        // the activity already exists.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the newest share instead
        // of the launch intent.
        setIntent(intent);
        handleIntent(intent);
    }

    private void registerShareInterface() {
        // WebView injects the interface only on the next page load, so page-load listeners below
        // tell the script when it can call it.
        getBridge().getWebView().post(() -> {
            getBridge().getWebView().addJavascriptInterface(new Object() {
                @JavascriptInterface
                public String getPendingShare() {
                    // The value is not cleared after reading, so each call returns the most recent
                    // payload, or null if nothing was shared.
                    return pendingShareJson;
                }
            }, JS_IFACE_NAME);

            getBridge().addWebViewListener(new WebViewListener() {
                @Override
                public void onPageLoaded(WebView webView) {
                    // Kasih tahu JS bahwa iface sudah siap
                    webView.evaluateJavascript(
                            "(function(){ if(window.onShareInterfaceReady) window.onShareInterfaceReady(); })();",
                            null
                    );
                }
            });
        });
    }

    private void handleIntent(Intent intent) {
        if (intent == null) return;
        String action = intent.getAction();
        if (action == null) return;

        String type = intent.getType(); // bisa null
        try {
            if (Intent.ACTION_SEND.equals(action)) {
                String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                Uri sharedUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

                JSONObject payload = new JSONObject();
                payload.put("action", "share");
                payload.put("type", "single");

                if (sharedText != null) {
                    payload.put("text", sharedText);
                    String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
                    if (subject != null) payload.put("subject", subject);
                }
                if (sharedUri != null) {
                    payload.put("uri", sharedUri.toString());
                    payload.put("mimeType", type != null ? type : "*/*");
                    // Taking a persistable grant throws when the sender did not offer one, so
                    // failures are swallowed and the URI is still passed on.
                    try {
                        getContentResolver().takePersistableUriPermission(
                                sharedUri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                        );
                    } catch (Exception ignore) {}
                }

                pendingShareJson = payload.toString();
                injectToWebView();

            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

                JSONObject payload = new JSONObject();
                payload.put("action", "share");
                payload.put("type", "multiple");

                // A null or empty list still sends a payload, holding only action and type, with
                // no uris or mimeType.
                if (uris != null && !uris.isEmpty()) {
                    JSONArray arr = new JSONArray();
                    for (Uri u : uris) {
                        arr.put(u.toString());
                        try {
                            getContentResolver().takePersistableUriPermission(
                                    u, Intent.FLAG_GRANT_READ_URI_PERMISSION
                            );
                        } catch (Exception ignore) {}
                    }
                    payload.put("uris", arr);
                    payload.put("mimeType", type != null ? type : "*/*");
                }

                pendingShareJson = payload.toString();
                injectToWebView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void injectToWebView() {
        // The runnable reads pendingShareJson when it runs, so two quick shares both inject the
        // later payload. The JSON text is placed directly as a JavaScript object literal argument.
        getBridge().getWebView().post(() -> {
            WebView webView = getBridge().getWebView();
            if (webView != null) {
                webView.evaluateJavascript(
                        "(function(){ if(window.handleSharedContent) window.handleSharedContent(" + pendingShareJson + "); })();",
                        null
                );
            }
        });
    }
}
