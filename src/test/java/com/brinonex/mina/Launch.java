/*
 * Starts MainActivity under Robolectric from an intent built out of system properties, then prints
 * the URL the WebView loaded, whether the "Proxy" plugin is registered, the last script evaluated
 * and what the page would pull as a pending share. The start, web and pending helpers are shared
 * with MainActivityTest: start runs the full lifecycle and drains the main looper, and the other
 * two read results back through the shadow WebView.
 */
package com.brinonex.mina;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** The start, playing Android and the sharing app: see the README. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    static ActivityController<MainActivity> start(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Drains work posted to the main thread during setup, so scripts the activity queues have
        // run before the caller reads the WebView.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static ShadowWebView web(MainActivity activity) {
        return shadowOf(activity.getBridge().getWebView());
    }

    /** What the page gets from window.AndroidShareReceiver.getPendingShare(). */
    static String pending(MainActivity activity) throws Exception {
        Object receiver = web(activity).getJavascriptInterface("AndroidShareReceiver");
        // The receiver's class is not referenced here, so getPendingShare is found by name and
        // invoked reflectively; it returns null when nothing is pending.
        return (String) receiver.getClass().getMethod("getPendingShare").invoke(receiver);
    }

    @Test
    public void launch() throws Exception {
        // The action defaults to ACTION_MAIN, and a missing "type" property leaves the type null.
        Intent intent = new Intent(System.getProperty("action", Intent.ACTION_MAIN)).setType(System.getProperty("type"));
        if (System.getProperty("text") != null) intent.putExtra(Intent.EXTRA_TEXT, System.getProperty("text"));
        if (System.getProperty("subject") != null) intent.putExtra(Intent.EXTRA_SUBJECT, System.getProperty("subject"));
        ArrayList<Uri> uris = new ArrayList<>();
        for (String uri : System.getProperty("uri", "").split(",")) if (!uri.isEmpty()) uris.add(Uri.parse(uri));
        // SEND_MULTIPLE always carries the list, even when it is empty; any other action carries
        // only the first URI and drops the rest.
        if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        else if (!uris.isEmpty()) intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        MainActivity activity = start(intent).get();
        System.out.println("loaded URL: " + web(activity).getLastLoadedUrl());
        System.out.println("Proxy plugin registered: " + (activity.getBridge().getPlugin("Proxy") != null));
        System.out.println("last script evaluated: " + web(activity).getLastEvaluatedJavascript());
        System.out.println("AndroidShareReceiver.getPendingShare(): " + pending(activity));
    }
}
