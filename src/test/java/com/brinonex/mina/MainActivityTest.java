/*
 * Checks, under Robolectric, how MainActivity starts and how it turns share intents into JSON for
 * the page. Every test launches a fresh activity through Launch.start. The page can get that JSON
 * in two ways: it is pushed to window.handleSharedContent and it is pulled through
 * getPendingShare, and the share helper parses the pulled copy. The tests cover plain launches,
 * single and multiple shares, and new intents that arrive while the activity is already running.
 */
package com.brinonex.mina;

import static com.brinonex.mina.Launch.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.Window;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final Intent LAUNCH = new Intent(Intent.ACTION_MAIN);

    /**
     * Builds an ACTION_SEND intent carrying one extra. A Uri value goes in as a parcelable, and
     * anything else, including null, is cast to String.
     */
    private static Intent send(String type, String extra, Object value) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType(type);
        return value instanceof Uri ? intent.putExtra(extra, (Uri) value) : intent.putExtra(extra, (String) value);
    }

    private static JSONObject share(Intent intent) throws Exception {
        // Each call launches its own activity, so shares never carry over from one call to the
        // next.
        return new JSONObject(pending(start(intent).get()));
    }

    @Test
    public void startsEdgeToEdgeOnTheAppUrl() {
        MainActivity activity = start(LAUNCH).get();
        assertEquals("https://localhost", web(activity).getLastLoadedUrl());
        // The action bar may be absent or present, but it must not be showing.
        assertTrue(activity.getSupportActionBar() == null || !activity.getSupportActionBar().isShowing());
        Window window = activity.getWindow();
        assertFalse(window.decorFitsSystemWindows());
        assertEquals(Color.TRANSPARENT, window.getStatusBarColor());
        assertEquals(Color.TRANSPARENT, window.getNavigationBarColor());
        WindowInsetsControllerCompat bars = WindowCompat.getInsetsController(window, window.getDecorView());
        // A false value for both keeps the status and navigation bar icons light over the
        // transparent bars.
        assertFalse(bars.isAppearanceLightStatusBars() || bars.isAppearanceLightNavigationBars());
    }

    @Test
    public void registersTheProxyPlugin() {
        assertNotNull(start(LAUNCH).get().getBridge().getPlugin("Proxy"));
    }

    @Test
    public void singleShareIsHandedToThePage() throws Exception {
        MainActivity activity = start(send("text/plain", Intent.EXTRA_TEXT, "hi").putExtra(Intent.EXTRA_SUBJECT, "note")).get();
        JSONObject text = new JSONObject(pending(activity));
        assertEquals("share", text.getString("action"));
        assertEquals("single", text.getString("type"));
        assertEquals("hi", text.getString("text"));
        assertEquals("note", text.getString("subject"));
        // The pushed script embeds the same JSON text the page pulls, so the parsed object's
        // string form must appear in it verbatim.
        assertTrue(web(activity).getLastEvaluatedJavascript().contains("window.handleSharedContent(" + text + ")"));
        // Simulates the page finishing its load to check that the ready callback is then
        // evaluated.
        web(activity).getWebViewClient().onPageFinished(activity.getBridge().getWebView(), "https://localhost");
        assertTrue(web(activity).getLastEvaluatedJavascript().contains("window.onShareInterfaceReady()"));

        JSONObject file = share(send("image/png", Intent.EXTRA_STREAM, Uri.parse("content://f/1")));
        assertEquals("content://f/1", file.getString("uri"));
        assertEquals("image/png", file.getString("mimeType"));
        assertEquals("*/*", share(send(null, Intent.EXTRA_STREAM, Uri.parse("content://f/1"))).getString("mimeType"));
        // A subject shared without text is not reported.
        assertFalse(share(send("text/plain", Intent.EXTRA_SUBJECT, "note")).has("subject"));
    }

    @Test
    public void multipleShareListsEachUri() throws Exception {
        ArrayList<Uri> uris = new ArrayList<>(List.of(Uri.parse("content://f/1"), Uri.parse("content://f/2")));
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        JSONObject two = share(intent);
        assertEquals("multiple", two.getString("type"));
        assertEquals("content://f/1", two.getJSONArray("uris").getString(0));
        assertEquals("content://f/2", two.getJSONArray("uris").getString(1));
        assertEquals("image/*", two.getString("mimeType"));

        JSONObject none = share(intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<Uri>()));
        assertEquals("multiple", none.getString("type"));
        assertFalse(none.has("uris") || none.has("mimeType"));
    }

    @Test
    public void pagePullsNothingAfterAPlainLaunch() throws Exception {
        MainActivity activity = start(LAUNCH).get();
        assertNull(pending(activity));
    }

    @Test
    public void shareWhileRunningReplacesThePending() throws Exception {
        ActivityController<MainActivity> controller = start(send("text/plain", Intent.EXTRA_TEXT, "first"));
        // Delivers a second share to the already running activity. The idle lets the re-pushed
        // script run before the WebView is read.
        controller.newIntent(send("text/plain", Intent.EXTRA_TEXT, "second"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("second", new JSONObject(pending(controller.get())).getString("text"));
        // The text shows up quoted because it is embedded as a JSON string.
        assertTrue(web(controller.get()).getLastEvaluatedJavascript().contains("\"second\""));

        // An intent with no action or extras leaves the earlier pending share in place.
        controller.newIntent(new Intent());
        assertEquals("second", new JSONObject(pending(controller.get())).getString("text"));
    }
}
