/*
 * Parameterized Robolectric tests that run every test once per page screen. Each screen class is
 * found by name in this package, and its content lives in that name's folder under android_asset.
 * Each test calls open, which builds a fresh activity and stores the controller and WebView in
 * fields the helpers read. The tests then drive the WebView's client, chrome client and download
 * listener directly, with hand-made requests and errors. Results are read back from the shadow's
 * last loaded URL and from the application's queue of started intents.
 */
package com.mivorio.dev677517.app704045;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The six web pages, each driven as the WebView drives it: its clients, its download listener, its menu. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * Intent extra naming a page inside the screen's asset folder; its value is a path that starts
     * with a slash.
     */
    private static final String PAGE_EXTRA = "com.mivorio.dev677517.app704045.NAVIGATION_PAGE";

    /**
     * The run is labelled with the screen name. The boolean is true only for the last two screens,
     * which treat smsto and intent links differently.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> pages() {
        return Arrays.asList(new Object[][] {
            {"Custompage533119", false}, {"Custompage533120", false}, {"Custompage534183", false},
            {"Custompage534679", false}, {"Custompage564522", true}, {"Custompage564527", true}});
    }

    private final String name;
    /**
     * True for screens expected to open smsto with ACTION_VIEW and to follow an intent link's
     * browser_fallback_url. False for those expected to use ACTION_SENDTO and leave intent links
     * to the WebView.
     */
    private final boolean otherSchemesToBrowser;
    private final String content;
    private ActivityController<? extends MivorioActivity> controller;
    private WebView webView;

    public WebPagesTest(String name, boolean otherSchemesToBrowser) {
        this.name = name;
        this.otherSchemesToBrowser = otherSchemesToBrowser;
        // Expected start URL: the screen's index.html under the android_asset file root.
        this.content = "file:///android_asset/" + name + "/index.html";
    }

    /**
     * A null intent and a null bundle stand for a first launch. Each call replaces controller and
     * webView, so helpers used afterwards act on the screen opened last.
     */
    private MivorioActivity open(Intent intent, Bundle saved) throws Exception {
        Class<? extends MivorioActivity> cls = Class.forName(getClass().getPackage().getName() + "." + name).asSubclass(MivorioActivity.class);
        controller = Robolectric.buildActivity(cls, intent);
        if (saved == null) {
            controller.setup();
        } else {
            // setup with a bundle hands it to creation and restore, as after recreation.
            controller.setup(saved);
        }
        webView = (WebView) controller.get().findViewById(R.id.webView1);
        return controller.get();
    }

    private MivorioActivity open() throws Exception {
        return open(null, null);
    }

    private String loaded() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    private WebViewClient client() {
        return shadowOf(webView).getWebViewClient();
    }

    /**
     * True means the screen dealt with the link itself (started an app, showed a toast or replayed
     * a link). False leaves the load to the WebView.
     */
    private boolean go(String url) {
        return client().shouldOverrideUrlLoading(webView, request(url));
    }

    /**
     * Intents started by any activity in the test queue on the application shadow. Each call
     * removes one, and null means the queue is empty.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void assertStarted(String action, String data) {
        Intent intent = next();
        assertNotNull(data, intent);
        assertEquals(data, action, intent.getAction());
        assertEquals(data, intent.getDataString());
    }

    /**
     * A main-frame GET with a user gesture, so the client sees each link as a top-level
     * navigation.
     */
    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * One fixed load error shared by the failure test; what matters there is only which URL it is
     * reported for.
     */
    private static final WebResourceError NO_CONNECTION = new WebResourceError() {
        public int getErrorCode() { return -2; }
        public CharSequence getDescription() { return "net::ERR_INTERNET_DISCONNECTED"; }
    };

    /** Each page, opened as a new user would: its title and its own content page, shipped in assets. */
    @Test
    public void opensItsContentPage() throws Exception {
        MivorioActivity activity = open();
        // The title string is looked up by the name of the screen plus "_activity_title".
        // getIdentifier returns 0 when no such string exists, and getString then throws, failing
        // the test.
        String title = activity.getString(activity.getResources().getIdentifier(name + "_activity_title", "string", activity.getPackageName()));
        assertEquals(title, activity.getSupportActionBar().getTitle());
        assertEquals(content, loaded());
        // Opening the asset throws if index.html is not packaged for this screen.
        activity.getAssets().open(name + "/index.html").close();
    }

    /** NAVIGATION_PAGE picks a page of the screen's folder; saved state is restored only when none is asked for. */
    @Test
    public void navigationPageAndSavedState() throws Exception {
        Intent intent = new Intent().putExtra(PAGE_EXTRA, "/x.html");
        // The extra's path is appended to the screen's own asset folder.
        open(intent, null);
        assertEquals("file:///android_asset/" + name + "/x.html", loaded());

        shadowOf(webView).pushEntryToHistory("file:///android_asset/" + name + "/saved.html");
        Bundle saved = new Bundle();
        // The key shows the view hierarchy state, which holds the WebView's history, went into the
        // bundle.
        controller.saveInstanceState(saved);
        assertTrue(saved.containsKey("android:viewHierarchyState"));
        // With no extra, restoring brings back the last history entry that was saved.
        open(null, saved);
        assertEquals("file:///android_asset/" + name + "/saved.html", loaded());
        // With both present, the extra wins over the saved state.
        open(intent, saved);
        assertEquals("file:///android_asset/" + name + "/x.html", loaded());

        // Only the first screen checks paths that climb out of its folder, written literally or
        // with the dots percent-encoded; both fall back to the index page.
        if (name.equals("Custompage533119")) {
            open(new Intent().putExtra(PAGE_EXTRA, "/../x.html"), null);
            assertEquals(content, loaded());
            open(new Intent().putExtra(PAGE_EXTRA, "/a/%2E%2E/x.html"), null);
            assertEquals(content, loaded());
        }
    }

    /** Where each kind of link goes, and the replay of the last link on an about:blank navigation. */
    @Test
    public void linksLoadInPlaceOrGoToTheirApp() throws Exception {
        open();
        String file = "file:///android_asset/" + name + "/b.html";
        // http, https and file links return false, so the WebView loads them itself and nothing is
        // started.
        assertFalse(go("https://example.com/a"));
        assertFalse(go("http://example.com/a"));
        assertFalse(go(file));
        assertNull(next());

        // Each app scheme returns true and starts an intent carrying the link unchanged as its
        // data; only tel uses ACTION_DIAL.
        assertTrue(go("tel:5551234"));
        assertStarted(Intent.ACTION_DIAL, "tel:5551234");
        for (String link : new String[] {"mailto:a@example.com", "geo:47.1,8.5", "market://details?id=x.y", "vnd.youtube:abc"}) {
            assertTrue(link, go(link));
            assertStarted(Intent.ACTION_VIEW, link);
        }
        assertTrue(go("sms:5551234"));
        assertStarted(Intent.ACTION_VIEW, "sms:5551234");
        assertTrue(go("smsto:5551234"));
        // smsto depends on the parameter: ACTION_VIEW for the last two screens, ACTION_SENDTO for
        // the rest.
        assertStarted(otherSchemesToBrowser ? Intent.ACTION_VIEW : Intent.ACTION_SENDTO, "smsto:5551234");

        // The fallback URL inside is percent-encoded. Flagged screens are expected to decode it
        // and open it with ACTION_VIEW; the others return false and start nothing.
        String intentLink = "intent://x#Intent;scheme=foo;S.browser_fallback_url=https%3A%2F%2Fexample.com%2Ff;end";
        assertEquals(otherSchemesToBrowser, go(intentLink));
        if (otherSchemesToBrowser) {
            assertStarted(Intent.ACTION_VIEW, "https://example.com/f");
        } else {
            assertNull(next());
            // about:blank replays the last link: a page loads again in place, an app link goes out again.
            assertTrue(go("about:blank"));
            // The intent link was the last link seen, so about:blank loads it again in place.
            assertEquals(intentLink, loaded());
            go(file);
            assertTrue(go("about:blank"));
            assertEquals(file, loaded());
            // next drains the dial intent, so the replay below is the intent assertStarted reads.
            go("tel:5551234");
            next();
            assertTrue(go("about:blank"));
            assertStarted(Intent.ACTION_DIAL, "tel:5551234");
        }

        // The host of a custom-scheme link names a screen class and its path becomes the page
        // extra: here Custompage534183 with "/x.html".
        assertTrue(go("mivorio://Custompage534183/x.html"));
        Intent screen = next();
        assertEquals(Custompage534183.class.getName(), screen.getComponent().getClassName());
        assertEquals("/x.html", screen.getStringExtra(PAGE_EXTRA));
        // An unknown host starts nothing and shows a toast quoting the whole link.
        assertTrue(go("mivorio://NoSuchScreen"));
        assertNull(next());
        assertEquals("Failed to open mivorio://NoSuchScreen", ShadowToast.getTextOfLatestToast());
    }

    /** With no app for a link, the screen shows its own message for that kind of link. */
    @Test
    public void linksWithNoAppShowTheScreensToast() throws Exception {
        MivorioActivity activity = open();
        // With activity checks on, startActivity throws ActivityNotFoundException when nothing
        // resolves the intent, which is what brings up each screen's message.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String[][] cases = {
            {"tel:5551234", activity.getString(R.string.dialer_not_available)},
            {"mailto:a@example.com", activity.getString(R.string.no_email_clients_configured)},
            {"geo:47.1,8.5", activity.getString(R.string.no_app_found_to_open_map_location)},
            {"market://details?id=x.y", activity.getString(R.string.no_app_found_to_open_market_link)},
            {"vnd.youtube:abc", activity.getString(R.string.no_app_found_to_open_url)},
            {"smsto:5551234", activity.getString(R.string.no_app_found_to_open_url)}};
        for (String[] c : cases) {
            // Resetting makes a missing toast read as null rather than the previous case's text.
            ShadowToast.reset();
            assertTrue(c[0], go(c[0]));
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
    }

    /** A download goes to an app for its MIME type, else to the browser. */
    @Test
    public void downloadGoesToAnAppForItsTypeElseTheBrowser() throws Exception {
        open();
        String url = "https://example.com/f.pdf";
        // Activity checks are still off here, so the first, typed intent is the one that gets
        // started.
        shadowOf(webView).getDownloadListener().onDownloadStart(url, "ua", "attachment", "application/pdf", 100);
        Intent intent = next();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
        assertEquals("application/pdf", intent.getType());

        // With checks on, nothing handles the made-up MIME type. The listener is expected to fall
        // back to an untyped view intent, which the fake browser registered for https resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit startActivity intents carry CATEGORY_DEFAULT, so the filter must list it to
        // match.
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        pm.addIntentFilterForActivity(browser, web);
        shadowOf(webView).getDownloadListener().onDownloadStart(url, "ua", "attachment", "application/x-none", 100);
        intent = next();
        assertEquals(url, intent.getDataString());
        assertNull(intent.getType());
    }

    /** A failed load of the page blanks it and, while resumed, offers Retry; other failures are ignored. */
    @Test
    public void failedPageLoadBlanksItAndOffersRetry() throws Exception {
        open();
        WebViewClient client = client();
        // After the page has started, an error for a different URL, here an image, leaves the page
        // in place and shows no dialog.
        client.onPageStarted(webView, content, null);
        client.onReceivedError(webView, request("https://example.com/img.png"), NO_CONNECTION);
        assertEquals(content, loaded());
        assertNull(ShadowDialog.getLatestDialog());

        // An error for the page's own URL replaces it with about:blank.
        client.onReceivedError(webView, request(content), NO_CONNECTION);
        assertEquals("about:blank", loaded());
        // The dialog shows only once about:blank finishes, so both callbacks are driven by hand.
        client.onPageStarted(webView, "about:blank", null);
        client.onPageFinished(webView, "about:blank");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView title = (TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("No Internet connection", title.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs anything Retry queued before the reload is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(content, loaded());

        // Once paused, an error still blanks the page, but no new dialog appears: the latest
        // dialog is still the earlier one.
        controller.pause();
        client.onReceivedError(webView, request(content), NO_CONNECTION);
        assertEquals("about:blank", loaded());
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    /** The refresh item of the action bar reloads the page and spins while a page loads. */
    @Test
    public void refreshReloadsAndSpinsWhileLoading() throws Exception {
        MivorioActivity activity = open();
        // Idling lets the options menu be built before its items are read.
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
        MenuItem refresh = menu.findItem(R.id.refresh);
        // With no page started yet, refresh calls reload.
        menu.performIdentifierAction(R.id.refresh, 0);
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        String page = "https://example.com/p";
        client().onPageStarted(webView, page, null);
        // onPageStarted expands the refresh item's action view as a spinner, and onPageFinished
        // collapses it.
        assertTrue(refresh.isActionViewExpanded());
        client().onPageFinished(webView, page);
        assertFalse(refresh.isActionViewExpanded());
        // After a page has finished, refresh is expected to load that page's URL again.
        menu.performIdentifierAction(R.id.refresh, 0);
        assertEquals(page, loaded());

        // A menu built while a page loads starts with the spinner.
        client().onPageStarted(webView, page, null);
        // The menu is rebuilt on the next looper pass with new item objects, and the assertions
        // show the loading state carries over to the rebuilt item.
        activity.supportInvalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem rebuilt = menu.findItem(R.id.refresh);
        assertNotSame(refresh, rebuilt);
        assertTrue(rebuilt.isActionViewExpanded());
    }

    /** Back walks the WebView's history before it leaves the screen, and leaves it once the renderer is gone. */
    @Test
    public void backWalksTheHistory() throws Exception {
        MivorioActivity activity = open();
        // Two history entries allow one step back, so the first back press calls goBack once and
        // returns to the content page.
        shadowOf(webView).pushEntryToHistory(content);
        shadowOf(webView).pushEntryToHistory("https://example.com/p");
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertEquals(content, webView.getUrl());

        shadowOf(webView).pushEntryToHistory("https://example.com/p");
        // Returning true reports the lost renderer as handled. After that, back no longer touches
        // the WebView: the down and up pair finishes the activity, and the goBack count stays at
        // one.
        assertTrue(client().onRenderProcessGone(webView, null));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    /** Geolocation is off: prompts are denied even with the permissions held. A quota request doubles the estimate. */
    @Test
    public void geolocationDeniedAndDatabaseQuotaDoubled() throws Exception {
        open();
        // Holding both location permissions shows the denial comes from the chrome client, not
        // from missing permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        final Object[] answer = new Object[3];
        chrome.onGeolocationPermissionsShowPrompt("https://example.com", (origin, allow, retain) -> {
            answer[0] = origin;
            answer[1] = allow;
            answer[2] = retain;
        });
        assertEquals(Arrays.asList("https://example.com", false, false), Arrays.asList(answer));
        final long[] quota = {0};
        // The arguments are url, database id, current quota, estimated size and total quota. The
        // updater receives twice the estimated size: 2 × 5,000,000 = 10,000,000.
        chrome.onExceededDatabaseQuota(content, "db", 1_000_000, 5_000_000, 1_000_000, q -> quota[0] = q);
        assertEquals(10_000_000, quota[0]);
    }
}
