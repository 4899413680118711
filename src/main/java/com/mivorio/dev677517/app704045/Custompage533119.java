/*
 * An Android activity that shows one web page in a WebView, adding toolbar refresh, Back through
 * page history, downloads handed to other apps, and location permission for pages. onCreate sets
 * up the WebView, attaches AppWebChromeClient for storage quota and geolocation prompts and
 * AppWebViewClient for link routing, load state and errors, then loads an asset page named by the
 * intent or a configured URL. The clients and the activity share state: pageUrl and pageLoading
 * drive refresh and error handling, resumed decides whether an error dialog may appear, and
 * pendingGeoCallback with pendingGeoOrigin carry a geolocation prompt across the runtime
 * permission request to onRequestPermissionsResult.
 */
package com.mivorio.dev677517.app704045;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Screen built on MivorioActivity, whose layout is webview_main as set by the setContentView
 * override near the end.
 */
public class Custompage533119 extends MivorioActivity {
    /**
     * Shared by all instances of the class, and read only by isParentReachable.
     */
    static private ParentHelper themeChecker = new ParentHelper();
    /**
     * When false, sms and smsto links go through launchExternalIntent; when true, every scheme not
     * handled earlier goes to the fallback branch in handleUrl.
     */
    private boolean customSchemesEnabled = false;
    /**
     * Gates both the WebView geolocation setting in onCreate and the prompt handling; while false,
     * every page request for location is denied.
     */
    private boolean geolocationEnabled = false;
    /**
     * Fine and coarse location are always requested together under the LOCATIONPERMISSION request
     * code.
     */
    private static String[] locationPermissions = {
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Set when a page's geolocation prompt needs a runtime permission request, and cleared by
     * onRequestPermissionsResult once the answer is passed to the page.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;
    /**
     * Drives the five zoom and viewport settings in onCreate together.
     */
    private boolean zoomEnabled = true;
    /**
     * Becomes null after onRenderProcessGone, which is why the other methods check it before use.
     */
    WebView webView;
    /**
     * True from onPageStarted until onPageFinished; onCreateOptionsMenu reads it to catch up on a
     * load that began before the menu existed.
     */
    private boolean pageLoading;
    /**
     * Null until the options menu is inflated, so startRefreshing and onPageFinished check it.
     */
    MenuItem refreshItem;
    static final int LOCATIONPERMISSION = 1;
    /**
     * True only between onResume and onPause; handleLoadError shows its dialog only while this is
     * true.
     */
    private boolean resumed;
    /**
     * Last URL whose load started, excluding about:blank, so it still holds a failed page after
     * the error screen replaces it.
     */
    private String pageUrl;
    /**
     * -1 means not yet resolved; onCreate fills it in once.
     */
    int styleId = -1;
    private int savedIndex = -1;

    // Returns whether a page path has no parent-directory segments, so it stays inside the asset folder.
    private static boolean isAssetPagePath(String path) {
        // The path is decoded first so that an encoded "%2E%2E" is also caught: "/a/%2E%2E/b"
        // becomes "/a/../b", which has a ".." segment and returns false, while "/pages/x.html"
        // returns true. Both slash and backslash count as separators.
        String decoded = Uri.decode(path);
        for (String segment : decoded.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return false;
            }
        }
        return true;
    }

    // Invokes a no-argument WebView method by name, ignoring it when unavailable.
    private void callWebViewMethod(String methodName) {
        if (this.webView != null) {
            try {
                // getMethod finds only public methods with no parameters. Each of the three
                // failures is ignored, so a lifecycle callback never stops because of this call.
                Method method = WebView.class.getMethod(methodName);
                method.invoke(this.webView);
            } catch (NoSuchMethodException e) {

            } catch (IllegalAccessException e1) {

            } catch (InvocationTargetException e2) {

            }
        }
    }

    /**
     * Expands the refresh item's action view while a page loads. Does nothing before the menu
     * exists; onCreateOptionsMenu makes up for that through pageLoading.
     */
    protected final void startRefreshing() {
        if (this.refreshItem != null) {
            MenuItemCompat.expandActionView(this.refreshItem);
        }
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Custompage533119_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Custom Page";
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent class names come from the string array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isParentReachable() {
        // Delegates to the shared ParentHelper with the "material" key.
        return themeChecker.isParentReachable(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolved only while it still holds -1, so a value already set is kept.
        if (this.styleId == -1) {
            this.styleId = NavigationResolver.resolveStyleId(this);
        }

        setToolbarTitle(R.string.Custompage533119_activity_title);
        // Creates the cookie sync instance that onResume, onPause and onPageFinished later get
        // through getInstance.
        CookieSyncManager.createInstance(this);
        this.webView = findViewById(R.id.webView1);
        // The geolocation setting is switched on only when the flag is set; the prompt handler
        // still denies requests when it is off.
        this.webView.setWebChromeClient(new AppWebChromeClient());
        if (this.geolocationEnabled) {
            this.webView.getSettings().setGeolocationEnabled(true);
        }
        this.webView.setWebViewClient(new AppWebViewClient());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setLightTouchEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        this.webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        this.webView.getSettings().setDomStorageEnabled(true);
        // On Lollipop and later, mixed HTTP content follows compatibility mode and this WebView
        // accepts third-party cookies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        // All zoom and wide-viewport settings follow zoomEnabled, while the on-screen zoom buttons
        // stay hidden in either case.
        this.webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.getSettings().setSupportZoom(this.zoomEnabled);
        this.webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
        this.webView.getSettings().setUseWideViewPort(this.zoomEnabled);

        this.webView.setDownloadListener(new DownloadListener() {
            // url is the download URL and mimetype its MIME type. The file is handed to an app that
            // views that type, or to FeatureFlags.openInBrowser when none exists.
            public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The URL and MIME type go into one VIEW intent; when no app handles it, the
                // ActivityNotFoundException branch opens the URL through
                // FeatureFlags.openInBrowser instead.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try {
                    Custompage533119.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    FeatureFlags.openInBrowser(Custompage533119.this.webView.getContext(), url);
                }
            }
        });
        // Page choice: a null, empty or escaping NAVIGATION_PAGE extra falls back to restoring
        // saved WebView state when the activity is recreated, or else to the URL in the string
        // resource. A valid extra always reloads its asset page, even when saved state exists.
        String page = "";
        Intent intent = getIntent();
        if (intent != null) {
            page = intent.getStringExtra("com.mivorio.dev677517.app704045.NAVIGATION_PAGE");
        }
        if (page == null || page.equals("") || !isAssetPagePath(page)) {
            if (savedInstanceState != null) {
                this.webView.restoreState(savedInstanceState);
            } else {
                this.webView.loadUrl(getString(R.string.Custompage533119_webview_content));
            }
        } else {
            this.webView.loadUrl("file:///android_asset/Custompage533119" + page);
        }
        // onDelayedAdLoad repeats this same banner load into the same layout.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadBanner(this, adLayout, AdConfig.Placement.CONTENT);
    }

    /**
     * If onPageStarted fired before the menu was created, the refresh item is expanded at once so
     * it matches the load in progress.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        this.refreshItem = menu.findItem(R.id.refresh);
        if (this.pageLoading) {
            startRefreshing();
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadBanner(this, adLayout, AdConfig.Placement.CONTENT);
    }

    public void onDestroy() {
        super.onDestroy();
        if (this.webView != null) {
            this.webView.destroy();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first and falls to default handling
        // only when there is nothing to go back to.
        if (keyCode != KeyEvent.KEYCODE_BACK || this.webView == null || !this.webView.canGoBack()) {
            return super.onKeyDown(keyCode, event);
        }
        this.webView.goBack();
        return true;
    }

    /**
     * Refresh loads pageUrl again instead of calling reload. After an error, the WebView shows
     * about:blank while pageUrl still names the failed page, so refresh retries that page. reload
     * is used only when no page has started.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId != R.id.refresh) {
            return super.onOptionsItemSelected(menuItem);
        }
        if (this.webView != null) {
            if (this.pageUrl != null) {
                this.webView.loadUrl(this.pageUrl);
            } else {
                this.webView.reload();
            }
        }
        return true;
    }

    /**
     * Pauses the WebView through reflection, stops cookie syncing and clears resumed, so that load
     * errors arriving while paused show no dialog.
     */
    public void onPause() {
        super.onPause();
        callWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        this.resumed = false;
    }

    /**
     * Only the location request with a waiting callback is handled here; anything else goes to
     * super. Access is granted only if every result is granted: [GRANTED, DENIED] gives false, and
     * an empty array, from an interrupted request, also gives false.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != LOCATIONPERMISSION) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (this.pendingGeoCallback != null && this.pendingGeoOrigin != null) {
            boolean granted = true;
            if (grantResults.length > 0) {
                int length = grantResults.length;
                for (int index = 0; index < length; index++) {
                    if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
            } else {
                granted = false;
            }
            // The final false tells the WebView not to remember the decision, so a later prompt
            // asks again. The pending pair is cleared afterwards so a later result cannot reuse
            // it.
            this.pendingGeoCallback.invoke(this.pendingGeoOrigin, granted, false);
            this.pendingGeoCallback = null;
            this.pendingGeoOrigin = null;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Mirror of onPause: resumes the WebView, restarts cookie syncing and allows error dialogs
     * again.
     */
    public void onResume() {
        super.onResume();
        callWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        this.resumed = true;
    }

    /**
     * Stores the WebView history in the bundle; onCreate restores it only when no valid page extra
     * is present.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.webView != null) {
            this.webView.saveState(outState);
        }
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }


    final class AppWebChromeClient extends WebChromeClient {
        private AppWebChromeClient() {
        }

        /**
         * Receives the database quota requests of pages stored under the path set in onCreate.
         */
        public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // The new quota is twice the estimated database size: an estimate of 5
            // MB allows 10 MB.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        /**
         * Denies at once when geolocation is off, and grants without remembering when both
         * permissions are already held. Otherwise it stores the callback and origin, then either
         * explains the reason in a dialog first or requests the permissions directly. The answer
         * arrives in onRequestPermissionsResult.
         */
        public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (Custompage533119.this.geolocationEnabled) {
                if (ContextCompat.checkSelfPermission(Custompage533119.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(Custompage533119.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    callback.invoke(origin, true, false);
                    return;
                }
                Custompage533119.this.pendingGeoCallback = callback;
                Custompage533119.this.pendingGeoOrigin = origin;
                if (ActivityCompat.shouldShowRequestPermissionRationale(Custompage533119.this, Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(Custompage533119.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    String message = Custompage533119.this.getString(R.string.location_permission_request);
                    // OK starts the permission request; Cancel denies the page directly without a
                    // system request.
                    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_NEGATIVE:
                                    Custompage533119.this.pendingGeoCallback.invoke(Custompage533119.this.pendingGeoOrigin, false, false);
                                    return;
                                case DialogInterface.BUTTON_POSITIVE:
                                    ActivityCompat.requestPermissions(Custompage533119.this, Custompage533119.locationPermissions, LOCATIONPERMISSION);
                                    return;
                                default:
                                    return;
                            }
                        }
                    };
                    // Dismissing the dialog with Back or by touching outside it counts as a
                    // refusal, like Cancel.
                    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
                        public final void onCancel(DialogInterface dialogInterface) {
                            Custompage533119.this.pendingGeoCallback.invoke(Custompage533119.this.pendingGeoOrigin, false, false);
                        }
                    };
                    new AlertDialog.Builder(Custompage533119.this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).setOnCancelListener(onCancelListener).create().show();
                    return;
                }
                ActivityCompat.requestPermissions(Custompage533119.this, Custompage533119.locationPermissions, LOCATIONPERMISSION);
            } else {
                callback.invoke(origin, false, false);
            }
        }
    }

    final class AppWebViewClient extends WebViewClient {
        /**
         * Last URL that handleUrl sent out or let load; used to recover when the WebView is sent
         * to about:blank.
         */
        String lastUrl = "";

        /**
         * Acts only when the failing URL equals pageUrl, so failures of images or scripts with
         * other URLs are ignored. The page is replaced with about:blank, and the dialog appears
         * only while the activity is resumed and not finishing.
         */
        private void handleLoadError(final WebView webView, String failingUrl) {
            if (Custompage533119.this.pageUrl != null && Custompage533119.this.pageUrl.equals(failingUrl)) {
                webView.loadUrl("about:blank");
                if (Custompage533119.this.resumed && !Custompage533119.this.isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Custompage533119.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            if (Custompage533119.this.pageUrl != null) {
                                // Retry reloads pageUrl, which still names the failed page because
                                // onPageStarted skips about:blank.
                                webView.loadUrl(Custompage533119.this.pageUrl);
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        }

        /**
         * lastUrl is recorded before the launch attempt, so it changes even when no app is found
         * and the toast appears.
         */
        private boolean launchExternalIntent(Uri uri, String scheme) {
            this.lastUrl = uri.toString();
            try {
                Intent viewIntent = FeatureFlags.createViewIntent(uri, scheme);
                Custompage533119.this.startActivity(viewIntent);
                return true;
            } catch (Exception e) {
                Toast.makeText(Custompage533119.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        /**
         * Routes a URL by scheme; true means the WebView must not load it. Branch order matters:
         * the mivorio check comes first, sms is caught here only while custom schemes are off, and
         * the custom-scheme branch takes every scheme left after youtube.
         */
        private boolean handleUrl(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String urlString = uri.toString();
            if (UriUtils.isMivorioScheme(uri)) {
                if (!FeatureFlags.openMivorioUri(Custompage533119.this, uri)) {
                    Toast.makeText(Custompage533119.this.getApplicationContext(), Custompage533119.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                }
                this.lastUrl = uri.toString();
                return true;
            } else if ("tel".equals(scheme)) {
                // tel links open the dialer with ACTION_DIAL, which shows the number and does not
                // place the call.
                startIntentWithFallback(Intent.ACTION_DIAL, UriIntentFactory.rewrite(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
                return true;
            } else if (!Custompage533119.this.customSchemesEnabled && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                launchExternalIntent(UriIntentFactory.rewrite(uri, 5432), scheme);
                return true;
            } else if ("mailto".equals(scheme)) {
                startIntentWithFallback(Intent.ACTION_VIEW, UriIntentFactory.rewrite(uri, 5418), R.string.no_email_clients_configured);
                return true;
            } else if ("geo".equals(scheme)) {
                startIntentWithFallback(Intent.ACTION_VIEW, UriIntentFactory.rewrite(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            } else if ("market".equals(scheme)) {
                startIntentWithFallback(Intent.ACTION_VIEW, UriIntentFactory.rewrite(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            } else if ("vnd.youtube".equals(scheme)) {
                startIntentWithFallback(Intent.ACTION_VIEW, UriIntentFactory.rewrite(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            } else if (Custompage533119.this.customSchemesEnabled) {
                String fallbackUrl = null;
                Uri fallbackUri = null;
                try {
                    if (UriUtils.isWebUri(uri)) {
                        this.lastUrl = urlString;
                        return false;
                    }
                    fallbackUri = UriIntentFactory.resolveFallbackUri(uri);
                    fallbackUrl = fallbackUri.toString();
                    try {
                        FeatureFlags.openInBrowser(view.getContext(), fallbackUrl);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(Custompage533119.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    this.lastUrl = fallbackUrl;
                    return true;
                } catch (Exception e2) {
                    // Falls through to the error toast below.
                }
                // Reached only when building or opening the fallback threw. The toast names the
                // shortened original when the URI is a web URI, the fallback when one was built, and
                // otherwise the original.
                String message;
                if (UriUtils.isWebUri(uri)) {
                    message = Custompage533119.this.getString(R.string.failed_to_open_url, UriUtils.shortenForDisplay(UriUtils.getDisplayUrl(uri)));
                } else if (fallbackUri != null) {
                    // A fallback that was built but failed to open returns here with its own toast
                    // naming the fallback.
                    Toast.makeText(Custompage533119.this.getApplicationContext(), Custompage533119.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(fallbackUri)), Toast.LENGTH_SHORT).show();
                    this.lastUrl = fallbackUrl;
                    return true;
                } else {
                    message = Custompage533119.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri));
                }
                Toast.makeText(Custompage533119.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                this.lastUrl = urlString;
                return true;
            } else if ("file:///android_asset/webkit/".equals(urlString)) {
                return false;
            } else {
                // Instead of showing about:blank, the last URL is replayed. If it had one of the
                // listed app schemes it goes through handleUrl again, so "mailto:x" reaches the
                // mailto branch; otherwise it is loaded back into the WebView.
                if ("about:blank".equalsIgnoreCase(urlString)) {
                    boolean shouldLaunch = false;
                    Uri lastUri = Uri.parse(this.lastUrl);
                    if (lastUri != null) {
                        String lastScheme = lastUri.getScheme();
                        shouldLaunch = false;
                        if ("mivorio".equals(lastScheme) || "tel".equals(lastScheme) || "mailto".equals(lastScheme) || "geo".equals(lastScheme) || "market".equals(lastScheme) || "vnd.youtube".equals(lastScheme) || "sms".equals(lastScheme) || "smsto".equals(lastScheme)) {
                            shouldLaunch = true;
                        }
                    }
                    if (shouldLaunch) {
                        handleUrl(view, lastUri);
                    } else {
                        view.loadUrl(this.lastUrl);
                    }
                    return true;
                }
                this.lastUrl = urlString;
                return false;
            }
        }

        /**
         * lastUrl is recorded before the launch. An errorMessageId of 0 suppresses the toast, and
         * callers return true whatever this returns.
         */
        private boolean startIntentWithFallback(String action, Uri uri, int errorMessageId) {
            this.lastUrl = uri.toString();
            try {
                Intent intent = new Intent(action, uri);
                Custompage533119.this.startActivity(intent);
                return true;
            } catch (Exception e) {
                if (errorMessageId != 0) {
                    Toast.makeText(Custompage533119.this.getApplicationContext(), errorMessageId, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        public final void onLoadResource(WebView webView, String url) {
        }

        /**
         * Ends the loading state and flushes cookies. After about:blank the history is cleared, so
         * Back no longer walks to pages behind the error screen and falls to default handling.
         */
        public final void onPageFinished(WebView webView, String url) {
            Custompage533119.this.pageLoading = false;
            if (Custompage533119.this.refreshItem != null) {
                MenuItemCompat.collapseActionView(Custompage533119.this.refreshItem);
            }
            CookieSyncManager.getInstance().sync();
            if (url.equals("about:blank")) {
                webView.clearHistory();
            }
        }

        /**
         * about:blank does not replace pageUrl, which keeps refresh and Retry pointed at the real
         * page.
         */
        public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
            if (!url.equals("about:blank")) {
                Custompage533119.this.pageUrl = url;
            }
            Custompage533119.this.pageLoading = true;
            Custompage533119.this.startRefreshing();
        }

        /**
         * Both error overloads reduce to the failing URL string and share handleLoadError.
         */
        public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            handleLoadError(webView, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.N)
        public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            // This overload also reports failed subresources; the pageUrl match in handleLoadError
            // filters them out.
            handleLoadError(webView, webResourceRequest.getUrl().toString());
        }

        public final boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
            // The dead WebView is destroyed and the field nulled, which callWebViewMethod, Back and
            // the refresh action check for.
            if (Custompage533119.this.webView != null) {
                Custompage533119.this.webView.destroy();
                Custompage533119.this.webView = null;
            }
            // Returning true reports the renderer crash as handled, so the app process is not
            // killed along with it.
            return true;
        }

        public final WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            return super.shouldInterceptRequest(webView, url);
        }

        @TargetApi(Build.VERSION_CODES.N)
        public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            return handleUrl(webView, webResourceRequest.getUrl());
        }

        public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // A null or empty URL is consumed without loading, and lastUrl records it.
            if (url == null || url.equals("")) {
                this.lastUrl = url;
                return true;
            }
            return handleUrl(webView, Uri.parse(url));
        }
    }

}
