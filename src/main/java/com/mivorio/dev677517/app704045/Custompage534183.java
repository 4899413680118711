/*
 * An activity that shows a custom web page in a WebView. The page comes from an asset folder named
 * by an intent extra, from saved state, or from a string resource. CustomWebViewClient sends each
 * link either to another app or to the WebView, depending on its scheme. It records the last link
 * in lastUrl and the last non-blank page in currentUrl, and it offers a retry dialog when the main
 * page fails. CustomWebChromeClient answers geolocation prompts, either at once or after a runtime
 * permission request. It parks the WebView callback in geoCallback and geoOrigin until
 * onRequestPermissionsResult settles it. The lifecycle methods forward pause and resume to the
 * WebView, start and stop cookie syncing, and use pageLoading and refreshItem to drive the refresh
 * menu item.
 */
package com.mivorio.dev677517.app704045;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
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
import android.view.MenuInflater;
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

public class Custompage534183 extends MivorioActivity
{
    /**
     * Request code for the location permission request; onRequestPermissionsResult passes results
     * with any other code to the superclass.
     */
    private static final int PERMISSION_REQUEST = 1;
    /**
     * Both permissions are requested together, and the permission result counts as granted only if
     * every entry in this array was granted.
     */
    private static final String[] LOCATION_PERMISSIONS = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };

    /**
     * Static, so one helper is shared by every instance of this activity.
     */
    private static final ParentHelper parentHelper = new ParentHelper();
    WebView webView;
    /**
     * Holds -1 as "unset" so that onCreate resolves the style id only once.
     */
    int styleId = -1;
    private int pendingRequest = -1;
    /**
     * While true, sms links are not handed to openUriIntent, and links with any other unmatched
     * scheme leave the app through the fallback branch of handleUrl.
     */
    private boolean openExternally = false;
    private boolean pageLoading = false;
    /**
     * While false, the WebView geolocation setting stays off and every prompt is denied at once.
     */
    private boolean geolocationEnabled = false;
    private boolean zoomEnabled = true;
    private MenuItem refreshItem;
    /**
     * Set in onResume and cleared in onPause; the load-error dialog is shown only while this is
     * true.
     */
    private boolean resumed;
    /**
     * The pending geolocation answer, held between the prompt and the permission result or dialog;
     * onRequestPermissionsResult clears it.
     */
    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;
    /**
     * The last page that started loading, other than about:blank; refresh, retry and error
     * matching all use it.
     */
    private String currentUrl;

    final class CustomWebChromeClient extends WebChromeClient {
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier,
                                            long currentQuota, long estimatedSize, long totalUsedQuota,
                                            WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size, so an estimate of 5 MB leads to a 10 MB quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       final GeolocationPermissions.Callback callback) {
            // Geolocation is off for this page, so the origin is denied and the denial is not
            // remembered.
            if (!geolocationEnabled) {
                callback.invoke(origin, false, false);
                return;
            }
            // Both runtime permissions are already held, so the origin is granted without asking.
            // With retain false, the WebView will ask again on the next prompt.
            if (ContextCompat.checkSelfPermission(Custompage534183.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(Custompage534183.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // We can grant permissions to access location at this point since they have already been granted
                final boolean retain = false;
                callback.invoke(origin, true, retain);
                return;
            }
            // Stored so that the dialog listeners or onRequestPermissionsResult can answer this
            // prompt later.
            geoCallback = callback;
            geoOrigin = origin;

            final boolean retain = false;

            boolean fineLocation = ActivityCompat.shouldShowRequestPermissionRationale(Custompage534183.this, Manifest.permission.ACCESS_FINE_LOCATION);
            boolean coarseLocation = ActivityCompat.shouldShowRequestPermissionRationale(Custompage534183.this, Manifest.permission.ACCESS_COARSE_LOCATION);
            // An explanation dialog is shown first if the system asks for a rationale for either
            // permission.
            if (fineLocation || coarseLocation) {
                String dialogMessage = getString(R.string.location_permission_request);

                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        switch (which)
                        {
                            case DialogInterface.BUTTON_POSITIVE:
                                // The user's answer arrives in onRequestPermissionsResult, which
                                // invokes the stored callback.
                                ActivityCompat.requestPermissions(Custompage534183.this, LOCATION_PERMISSIONS, PERMISSION_REQUEST);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                // Cancel denies the origin right away, so the WebView is never
                                // left waiting for an answer.
                                geoCallback.invoke(geoOrigin, false, retain);
                                break;
                        }
                    }
                };
                DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        // Dismissing the dialog with back or an outside tap also denies the
                        // origin.
                        geoCallback.invoke(geoOrigin, false, retain);
                    }
                };


                AlertDialog.Builder dialogAlert = new AlertDialog.Builder(Custompage534183.this)
                        .setMessage(dialogMessage)
                        .setPositiveButton(android.R.string.ok, clickListener)
                        .setNegativeButton(android.R.string.cancel, clickListener)
                        .setOnCancelListener(cancelListener);
                Dialog dialog = dialogAlert.create();
                dialog.show();
            } else {
                // No rationale is needed, so the system request is made directly.
                ActivityCompat.requestPermissions(
                        Custompage534183.this,
                        LOCATION_PERMISSIONS,
                        PERMISSION_REQUEST);
            }
        }
    }

    final class CustomWebViewClient extends WebViewClient {
        String lastUrl = "";

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // The renderer has died. The WebView is destroyed and set to null so that later null
            // checks skip it, and returning true keeps the app process alive.
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            return true;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            return handleUrl(view, uri);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is recorded and consumed, so nothing is loaded.
            if (url != null && !url.equals("")) {
                return handleUrl(view, Uri.parse(url));
            } else {
                lastUrl = url;
                return true;
            }
        }

        /**
         * Returns true when the link is handled here and false when the WebView should load it.
         * Order matters: mivorio comes first, tel always goes to the dialer, and sms goes out only
         * while openExternally is false. The openExternally branch then catches every remaining
         * scheme before the asset, about:blank and default cases are tried.
         */
        private boolean handleUrl(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String url = uri.toString();
            // mivorio: links are checked before any scheme match, so they never reach the web view.
            if (UriUtils.isMivorioScheme(uri)) {
                if (!FeatureFlags.openMivorioUri(Custompage534183.this, uri)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                }
                // Recorded so that a later about:blank load can re-dispatch this link.
                lastUrl = uri.toString();
                return true;
            } else if ("tel".equals(scheme)) {
                // Opens the dialer with the number filled in and does not place a call.
                Uri telNumber = UriUtils.toDialUri(uri);
                startActivityForUri(Intent.ACTION_DIAL, UriIntentFactory.rewrite(telNumber, 5432), R.string.dialer_not_available);
                return true;
            } else if (!openExternally && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                Uri intentUri = UriIntentFactory.rewrite(uri, 5432);
                openUriIntent(intentUri, scheme);
                return true;
            } else if ("mailto".equals(scheme)) {
                Uri intentUri = UriIntentFactory.rewrite(uri, 5418);
                startActivityForUri(Intent.ACTION_VIEW, intentUri, R.string.no_email_clients_configured);
                return true;
            } else if ("geo".equals(scheme)) {
                Uri intentUri = UriIntentFactory.rewrite(uri, 5418);
                startActivityForUri(Intent.ACTION_VIEW, intentUri, R.string.no_app_found_to_open_map_location);
                return true;
            } else if ("market".equals(scheme)) {
                Uri intentUri = UriIntentFactory.rewrite(uri, 5432);
                startActivityForUri(Intent.ACTION_VIEW, intentUri, R.string.no_app_found_to_open_market_link);
                return true;
            } else if ("vnd.youtube".equals(scheme)) {
                Uri intentUri = UriIntentFactory.rewrite(uri, 5383);
                startActivityForUri(Intent.ACTION_VIEW, intentUri, R.string.no_app_found_to_open_url);
                return true;
            } else if (openExternally) {
                // In this mode, web links still load in the WebView. Any other scheme is resolved
                // to a fallback URI and opened through FeatureFlags.openInBrowser.
                String urlString = null;
                Uri intentUri = null;
                try {
                    if (UriUtils.isWebUri(uri)) {
                        lastUrl = url;
                        return false;
                    }
                    intentUri = UriIntentFactory.resolveFallbackUri(uri);
                    urlString = intentUri.toString();
                } catch (Exception e) {
                }
                // A null urlString means resolution threw, so the code goes on to the failure
                // report below.
                if (urlString != null) {
                    try {
                        // A missing handler gives a toast but still counts as handled. Any other
                        // exception falls through to the failure report.
                        try {
                            FeatureFlags.openInBrowser(view.getContext(), urlString);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                        }
                        lastUrl = urlString;
                        return true;
                    } catch (Exception e) {
                    }
                }
                // Opening the link failed: report it
                String message;
                if (UriUtils.isWebUri(uri)) {
                    message = getString(R.string.failed_to_open_url, UriUtils.shortenForDisplay(UriUtils.getDisplayUrl(uri)));
                } else if (intentUri != null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(intentUri)), Toast.LENGTH_SHORT).show();
                    lastUrl = urlString;
                    return true;
                } else {
                    message = getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri));
                }
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                lastUrl = url;
                return true;

            } else if ("file:///android_asset/webkit/".equals(url)) {
                return false;
            } else if ("about:blank".equalsIgnoreCase(url)) {
                Uri lastIntentUri = Uri.parse(lastUrl);
                boolean reopenIntentLink = false;
                if (lastIntentUri != null) {
                    String lastScheme = lastIntentUri.getScheme();
                    if ("mivorio".equals(lastScheme) ||
                            "tel".equals(lastScheme) ||
                            "mailto".equals(lastScheme) ||
                            "geo".equals(lastScheme) ||
                            "market".equals(lastScheme) ||
                            "vnd.youtube".equals(lastScheme) ||
                            "sms".equals(lastScheme) ||
                            "smsto".equals(lastScheme)
                            ) {
                        reopenIntentLink = true;
                    }
                }
                // Hand a previous intent link back to the handler instead of loading it in the web view
                if (reopenIntentLink) {
                    handleUrl(view, lastIntentUri);
                } else {
                    view.loadUrl(lastUrl);
                }

                // Always consumed, so the blank page itself is not loaded through this path.
                return true;
            } else {
                // Any other link is loaded in the web view
                lastUrl = url;
                return false;
            }
        }

        private boolean openUriIntent(Uri intentUri, String scheme) {
            // Set before the attempt, so lastUrl holds the link even when no app can open it.
            lastUrl = intentUri.toString();
            try {
                Intent intent = FeatureFlags.createViewIntent(intentUri, scheme);
                startActivity(intent);
                return true;
            } catch (Exception e1) {
                String message = getString(R.string.no_app_found_to_open_url);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        private boolean startActivityForUri(String action, Uri intentUri, int toastMessageId) {
            lastUrl = intentUri.toString();
            try {
                Intent intent = new Intent(action, intentUri);
                startActivity(intent);
                return true;
            } catch (Exception e1) {
                // A message id of 0 means the failure is silent.
                if (toastMessageId != 0) {
                    Toast.makeText(getApplicationContext(), toastMessageId, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Skipping about:blank keeps currentUrl on the page that failed, so refresh and retry
            // reload that page and not the blank one.
            if (!url.equals("about:blank")) {
                currentUrl = url;
            }
            // Expands the refresh item's action view while the page loads; onPageFinished
            // collapses it.
            pageLoading = true;
            refreshMenuItem();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            pageLoading = false;
            if (refreshItem != null) {
                MenuItemCompat.collapseActionView(refreshItem);
            }
            // Requires the CookieSyncManager instance created in onCreate.
            CookieSyncManager.getInstance().sync();
            if (url.equals("about:blank")) {
                // Clearing history on the blank error page means the back key does not return to
                // it.
                view.clearHistory();
            }
        }

        @Override
        public void onReceivedError(final WebView view, int errorCode, String description, final String failingUrl) {
            handleLoadError(view, failingUrl);
        }

        private void handleLoadError(final WebView view, final String url) {
            // Only failures of the main page in currentUrl are handled, so failed subresources
            // with other URLs are ignored. The dialog is shown only while the activity is resumed
            // and not finishing.
            if (currentUrl != null && currentUrl.equals(url)) {
                view.loadUrl("about:blank");
                if (resumed && !isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Custompage534183.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            if (currentUrl != null) {
                                // Retries the failed page, which currentUrl still holds because
                                // onPageStarted skips about:blank.
                                view.loadUrl(currentUrl);
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                    Dialog dialog = builder.create();
                    dialog.show();
                }
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public void onReceivedError(final WebView view, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            // Newer-API overload; it reduces the request to its URL and shares the handling of the
            // older callback.
            final String url = webResourceRequest.getUrl().toString();
            handleLoadError(view, url);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style id is resolved only once, while it still holds the -1 "unset" value.
        if (styleId == -1) {
            styleId = NavigationResolver.resolveStyleId(this);
        }
        setToolbarTitle(R.string.Custompage534183_activity_title);
        // Must run before any CookieSyncManager.getInstance call in the page callbacks or in
        // onPause and onResume.
        CookieSyncManager.createInstance(this);
        webView = findViewById(R.id.webView1);
        webView.setWebChromeClient(new CustomWebChromeClient());
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new CustomWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Sets the database directory to the app's private data folder, built from the package
        // name.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        // On Lollipop and later, mixed content uses compatibility mode and third-party cookies are
        // accepted for this WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        // zoomEnabled controls pinch zoom and the wide overview layout; the on-screen zoom buttons
        // stay hidden either way.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // A download is first offered to an app that views its MIME type. If none exists, the URL
        // is opened through FeatureFlags.openInBrowser instead.
        webView.setDownloadListener(new DownloadListener()
        {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try
                {
                    startActivity(intent);
                }
                catch (ActivityNotFoundException e)
                {
                    FeatureFlags.openInBrowser(webView.getContext(), url);
                }
            }
        });

        String folder = "";
        Intent intent = getIntent();
        if (intent != null) {
            // Returns null when the extra is absent, and the check below covers that case.
            folder = intent.getStringExtra("com.mivorio.dev677517.app704045.NAVIGATION_PAGE");
        }
        if (folder != null && !folder.equals("")) {
            String url = "file:///android_asset/Custompage534183" + folder;
            webView.loadUrl(url);
        } else if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(getString(R.string.Custompage534183_webview_content));
        }

        LinearLayout base = findViewById(R.id.contentAdLayout);
        AdLoader.loadBanner(this, base, AdConfig.Placement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);
        // The menu may be built after loading has begun, so the loading indicator is applied now
        // if a page is already loading.
        refreshItem = menu.findItem(R.id.refresh);
        if (pageLoading) {
            refreshMenuItem();
        }
        return  super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Custom Page";
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Custompage534183_activity_title);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Loads the content banner again into the same layout used in onCreate.
     */
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout base = findViewById(R.id.contentAdLayout);
        AdLoader.loadBanner(this, base, AdConfig.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // webView may already be null after the renderer died.
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first walks the WebView history and falls back to the activity only when
        // there is no earlier page.
        if((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.refresh) {
            if (webView != null) {
                // currentUrl is reloaded in preference to reload(), so after an error the failed
                // page is fetched again instead of about:blank.
                if (currentUrl != null)
                    webView.loadUrl(currentUrl);
                else
                    webView.reload();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        invokeWebViewMethod("onPause");
        // Stops cookie syncing while paused; onResume starts it again.
        CookieSyncManager.getInstance().stopSync();
        resumed = false;
    }

    /**
     * The WebView method is looked up by name, and lookup or invocation failures are ignored so
     * the lifecycle call still completes.
     */
    private void invokeWebViewMethod(String methodName) {
        // The method is looked up by name at run time, so the call works even where the WebView
        // method is not available at compile time.
        if (webView != null) {
            try {
                Method method = WebView.class.getMethod(methodName);
                method.invoke(webView);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignore) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        resumed = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            // Restored in onCreate only when no asset folder extra is given.
            webView.saveState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The activity is about to become visible.
    }

    @Override
    public void onStop() {
        super.onStop();

        // The activity is no longer visible (it is now "stopped")
    }

    /**
     * Expanding the refresh item's action view shows it as loading; this does nothing until
     * onCreateOptionsMenu has set refreshItem.
     */
    protected final void refreshMenuItem() {
        if (refreshItem != null) {
            MenuItemCompat.expandActionView(refreshItem);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are passed on unless they are for the location request and a prompt is still
        // waiting.
        if (requestCode != PERMISSION_REQUEST || geoCallback == null || geoOrigin == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        boolean granted = false;
        // An empty result array, as from an interrupted request, counts as denied; otherwise every
        // entry must be granted.
        if (grantResults.length > 0) {
            granted = true;
            for (int result : grantResults)
            {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        final boolean retain = false;
        geoCallback.invoke(geoOrigin, granted, retain);
        // Cleared so that no later result can answer the same prompt twice.
        geoCallback = null;
        geoOrigin = null;
    }

}
