/*
 * Hosts a single web page inside an activity. onCreate configures the WebView, installs the chrome
 * client, the page client and a download handler, then loads one of three things: a bundled asset
 * page named by the launch intent, saved WebView state, or the page from a string resource.
 * CustomWebViewClient tracks currentUrl and loading as pages start and finish, drives the refresh
 * menu item, and routes links by scheme to the dialer, mail, maps and other apps.
 * CustomChromeClient answers geolocation prompts and keeps the pending callback in geoCallback and
 * geoOrigin until onRequestPermissionsResult replies to request code 1. Lifecycle methods pause,
 * resume, save and destroy the WebView, each guarded by a null check.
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
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

public class Custompage533120 extends MivorioActivity {

    int styleId = -1;
    WebView webView;
    MenuItem refreshItem;
    /**
     * The last non-blank URL reported by onPageStarted, or null until the first page starts.
     * Refresh and the Retry button reload it, and showConnectionError compares failing URLs with
     * it to tell a main-page failure apart.
     */
    private String currentUrl;
    /**
     * True between onResume and onPause. showConnectionError shows its dialog only while this is
     * true.
     */
    private boolean resumed;
    private int lastRequestId = -1;
    /**
     * Chooses between the two closing branches of handleUrl. When false, sms and smsto links go to
     * openInExternalApp. When true, they fall through to the unknown-scheme branch instead.
     */
    private boolean handleUnknownSchemes = false;
    /**
     * Set in onPageStarted and cleared in onPageFinished. onCreateOptionsMenu reads it so that a
     * load that began before the menu existed still expands the refresh item.
     */
    private boolean loading = false;
    /**
     * When false, the WebView's geolocation setting is left alone and every geolocation prompt is
     * denied at once.
     */
    private boolean geolocationEnabled = false;
    /**
     * Drives five zoom and viewport settings in onCreate together, so zoom is either fully on or
     * fully off.
     */
    private boolean zoomEnabled = true;

    /**
     * A single static instance shared by every instance of this activity. isParentReachable
     * queries it with "material".
     */
    private static MivorioActivity.ParentHelper parentChecker = new ParentHelper();

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Custom Page";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Custompage533120_activity_title);
    }

     @Override
    protected boolean isParentReachable() {
        return parentChecker.isParentReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    
    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 marks the style as unset. resolveStyleId also gives -1 when it cannot read the style,
        // so that value is resolved again.
        if (styleId == -1) {
            styleId = NavigationResolver.resolveStyleId(this);
        }
        setToolbarTitle(R.string.Custompage533120_activity_title);
        // Creates the CookieSyncManager singleton. onPause, onResume and onPageFinished call
        // getInstance later, so this call has to come first.
        CookieSyncManager.createInstance(this);
        webView = findViewById(R.id.webView1);
        webView.setWebChromeClient(new CustomChromeClient());
        // Geolocation is switched on only with the flag. Without it, the prompt handler below
        // denies every request.
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new CustomWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        // Mixed-content mode and third-party cookie acceptance exist only from Lollipop (API 21),
        // which is why they sit behind the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        // With zoomEnabled true, pinch zoom works with no on-screen buttons, and pages lay out on
        // a wide viewport and then scale to fit the screen.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);


        // Hands each download URL to another app as ACTION_VIEW, using the MIME type the server
        // reported. If no activity can take it, the same URL goes to FeatureFlags.openInBrowser.
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(
                    String url,
                    String userAgent,
                    String contentDisposition,
                    String mimetype,
                    long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    FeatureFlags.openInBrowser(webView.getContext(), url);
                }
            }
        });

        String startingPage = "";
        Intent launchIntent = getIntent();
        if (launchIntent != null) {
            startingPage = launchIntent.getStringExtra("com.mivorio.dev677517.app704045.NAVIGATION_PAGE");
        }
        if ((startingPage != null) && (!startingPage.equals(""))) {
            String url = "file:///android_asset/Custompage533120" + startingPage;
            webView.loadUrl(url);
        } else {
            // Saved state is restored only when no starting page was passed, so a page named in
            // the intent takes priority over state saved before a recreation.
            if (savedInstanceState != null) {
                webView.restoreState(savedInstanceState);
            } else {
               webView.loadUrl(getString(R.string.Custompage533120_webview_content));
            }
        }

      AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        // Kept so that updateRefreshItem and onPageFinished can expand and collapse it. If a page
        // started loading before the menu existed, updateRefreshItem had nothing to act on at that
        // time, so the item is expanded here.
        refreshItem = menu.findItem(R.id.refresh);
        if (loading) {
            updateRefreshItem();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.refresh) {
            // Loading currentUrl instead of calling reload matters after a connection error: the
            // WebView then shows about:blank, while currentUrl still holds the page that failed.
            // The item is consumed even when the WebView is gone.
            if (webView != null) {
                if (currentUrl != null) {
                    webView.loadUrl(currentUrl);
                } else {
                    webView.reload();
                }
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
      AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //if the back key is pressed and a web page is being displayed, navigate to the previous page
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    /**
     * Looks up a public no-argument WebView method by name and calls it by reflection. If the
     * method is missing or fails, the error is swallowed, so the lifecycle call just does nothing.
     */
    private void invokeWebViewMethod(String name) {
        if (webView != null) {
            try {
                WebView.class.getMethod(name).invoke(webView);
            } catch ( NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        invokeWebViewMethod("onPause");
        // Stops cookie syncing while the activity is hidden. onResume starts it again.
        CookieSyncManager.getInstance().stopSync();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        resumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Handles browser-side events: storage quota requests and geolocation prompts. It reads and
     * writes the outer activity's geolocation fields.
     */
    final class CustomChromeClient extends WebChromeClient {

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
                                            long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size. For example, an estimate of 5 MB gets a 10 MB
            // quota, which leaves room before the next request.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            if (geolocationEnabled) {
                int permissionCheckFine = ContextCompat.checkSelfPermission(Custompage533120.this, Manifest.permission.ACCESS_FINE_LOCATION);
                int permissionCheckCoarse = ContextCompat.checkSelfPermission(Custompage533120.this, Manifest.permission.ACCESS_COARSE_LOCATION);
                if (permissionCheckFine == PackageManager.PERMISSION_GRANTED && permissionCheckCoarse == PackageManager.PERMISSION_GRANTED) {
                    // The third argument is the retain flag. false means the grant is not
                    // remembered, so the same origin asks again next time.
                    callback.invoke(origin, true, false);
                } else {
                    // Stored so that the dialog buttons or onRequestPermissionsResult can answer
                    // later. A second prompt that arrives before the first is answered overwrites
                    // them.
                    geoCallback = callback;
                    geoOrigin = origin;
                    // The dialog appears if either permission needs a rationale. Cancel, back and
                    // outside taps all deny the origin.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Custompage533120.this, Manifest.permission.ACCESS_FINE_LOCATION)
                            || ActivityCompat.shouldShowRequestPermissionRationale(Custompage533120.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        String msg = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Request code 1 must match the check in
                                        // onRequestPermissionsResult, or the pending callback is
                                        // never answered.
                                        ActivityCompat.requestPermissions(Custompage533120.this,
                                                LOCATION_PERMISSIONS,
                                                1);
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        geoCallback.invoke(geoOrigin, false, false);
                                        break;
                                }
                            }
                        };
                        DialogInterface.OnCancelListener cancel = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                geoCallback.invoke(geoOrigin, false, false);
                            }
                        };
                        // we need to inform the user why we're requesting the permission
                        new AlertDialog.Builder(Custompage533120.this)
                                .setMessage(msg)
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener)
                                .setOnCancelListener(cancel)
                                .create().show();
                    } else {
                        // Asks without a rationale. The answer arrives in
                        // onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(Custompage533120.this, LOCATION_PERMISSIONS, 1);
                    }
                }
            } else {
                callback.invoke(origin, false, false);
            }
        }

    }

    /**
     * Follows page loads to keep currentUrl, loading and the refresh item up to date. It turns
     * main-page load errors into a retry dialog and routes link clicks by scheme.
     */
    final class CustomWebViewClient extends WebViewClient {

       /**
        * The last URL handled or handed off, used to retry after a redirect to about:blank. It
        * starts empty, and an empty or null link overwrites it with that value.
        */
       private String lastUrl = "";

        CustomWebViewClient() {
        }

        private void showConnectionError(final WebView view, String failingUrl) {
            // If the error is for the content page, show a dialog informing users that they need an internet
            // connection to view this page. If the error is for any other URL, just ignore it.
            // currentUrl is set in onPageStarted, so this matches only the main page. The
            // comparison is exact string equality, so subresource failures are ignored.
            if ((Custompage533120.this.currentUrl != null) && Custompage533120.this.currentUrl.equals(failingUrl)) {
                //blank out the page content
                view.loadUrl("about:blank");
                //don't show the connection error dialog while in the background or finishing
                if (resumed && !isFinishing()) {
                    // Retry reads currentUrl at click time instead of failingUrl. Both normally
                    // match here because the check above required them to be equal.
                    AlertDialog.Builder builder = new AlertDialog.Builder(Custompage533120.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //reload the url
                            if (Custompage533120.this.currentUrl != null) {
                                view.loadUrl(Custompage533120.this.currentUrl);
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        }


        @Override
        public void onLoadResource(WebView view, String url) {

        }

        @Override
        public void onPageFinished(WebView view, String url) {
           // Clears the loading state and collapses the refresh item that onPageStarted expanded.
           loading = false;
            if (refreshItem != null) {
                MenuItemCompat.collapseActionView(refreshItem);
            }

            //make sure we persist any cookie changes
            CookieSyncManager.getInstance().sync();
            // The error path loads about:blank, and clearing history here keeps the canGoBack
            // check in onKeyDown from stepping back into the page that failed.
            if (url.equals("about:blank")) {
                view.clearHistory();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // about:blank is skipped so that refresh and Retry still target the page that failed,
            // not the blank placeholder.
            if (!url.equals("about:blank")) {
                //set the current URL based on what is passed in.
                //we use this for retries.
                currentUrl = url;
            }
            loading = true;
            updateRefreshItem();
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This overload reduces the request to its URL string, so both onReceivedError
            // overloads share the same main-page check.
            showConnectionError(view, request.getUrl().toString());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            showConnectionError(view, failingUrl);
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {

            // The renderer is gone and this WebView cannot be used again. Nulling the field makes
            // the null checks in refresh, Back, save state, pause and resume skip it. Returning true
            // keeps the app process alive.
            if (webView != null) {
                webView.destroy();
                webView = null;
            }

            return true; // The app continues executing.
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty link is consumed without loading and becomes lastUrl unchanged.
            if (url == null || url.equals("")) {
                lastUrl = url;
                return true;
            }
            return handleUrl(view, Uri.parse(url));
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Newer overload. It skips the empty-string check and goes straight to handleUrl.
            return handleUrl(view, request.getUrl());
        }

        /*
         * Handles the URI load depending on its scheme and records it as the last URL
         */
        private boolean handleUrl(WebView view, Uri url) {
            // Returns true when the WebView must not load the URL itself, because it was handed to
            // another app or the load was blocked. Returns false to let the WebView load it. Known
            // schemes are checked first, in order, then handleUnknownSchemes chooses the closing
            // branch.
            String scheme = url.getScheme();
            String urlString = url.toString();

            // The URI is consumed even when opening fails, in which case a toast shows its display
            // form.
            if (UriUtils.isMivorioScheme(url)) {
                if (!FeatureFlags.openMivorioUri(Custompage533120.this, url)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(url)), Toast.LENGTH_SHORT).show();
                }
                lastUrl = url.toString();
                return true;
            } else if ("tel".equals(scheme)) {
                //open the default dialer with the number
                startIntentWithFallback(Intent.ACTION_DIAL, UriIntentFactory.rewrite(UriUtils.toDialUri(url), 5432), R.string.dialer_not_available);
                return true;
            } else if (!handleUnknownSchemes && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                // Uses the scheme itself as the type argument for createViewIntent. The result of
                // openInExternalApp is ignored, so the link is consumed either way.
                openInExternalApp(UriIntentFactory.rewrite(url, 5432), scheme);
                return true;
            } else if ("mailto".equals(scheme)) {
                //open the default email application
                startIntentWithFallback(Intent.ACTION_VIEW, UriIntentFactory.rewrite(url, 5418), R.string.no_email_clients_configured);
                return true;
            } else if ("geo".equals(scheme)) {
                //open the default maps application
                startIntentWithFallback(Intent.ACTION_VIEW, UriIntentFactory.rewrite(url, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            } else if ("market".equals(scheme)) {
                //open the play store with the relevant app
                startIntentWithFallback(Intent.ACTION_VIEW, UriIntentFactory.rewrite(url, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            } else if ("vnd.youtube".equals(scheme)) {
                startIntentWithFallback(Intent.ACTION_VIEW, UriIntentFactory.rewrite(url, 5383), R.string.no_app_found_to_open_url);
                return true;
            }
            // Only web URIs stay in the WebView. Other schemes are converted by resolveFallbackUri and sent
            // to another app. Any other exception falls through to the messages below.
            if (handleUnknownSchemes) {
                //web URIs load in the WebView, anything else is handed to another app
                Uri appUri = null;
                // Declared outside the try so the failure messages after the catch can tell
                // whether the conversion got as far as producing appUri.
                String transformedUrl = null;
                try {
                    // Web URIs return false so the WebView loads them in place.
                    if (UriUtils.isWebUri(url)) {
                        lastUrl = urlString;
                        return false;
                    }
                    // An exception here leaves appUri null and skips to the messages after the
                    // catch.
                    appUri = UriIntentFactory.resolveFallbackUri(url);
                    transformedUrl = appUri.toString();
                    try {
                        // Only ActivityNotFoundException is caught here. Any other exception from
                        // openInBrowser reaches the outer catch with appUri already set, which
                        // leads to the appUri message.
                        FeatureFlags.openInBrowser(view.getContext(), transformedUrl);
                    } catch (ActivityNotFoundException exception) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    lastUrl = transformedUrl;
                    return true;
                } catch (Exception exception) {
                    //continue
                }
                // Reached only after an exception. A web URI gets a shortened display URL. A
                // converted URI reports appUri and records the converted string. Anything else
                // reports the raw URI.
                if (UriUtils.isWebUri(url)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.shortenForDisplay(UriUtils.getDisplayUrl(url))), Toast.LENGTH_SHORT).show();
                } else if (appUri != null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(appUri)), Toast.LENGTH_SHORT).show();
                    lastUrl = transformedUrl;
                    return true;
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(url)), Toast.LENGTH_SHORT).show();
                }
                // Blocked links are still recorded, so a later about:blank retry targets them.
                lastUrl = urlString;
                return true;
            } else {
               // Let the WebView load the bundled webkit asset page itself.
               if ("file:///android_asset/webkit/".equals(urlString)) {
                   return false;
               } else if ("about:blank".equalsIgnoreCase(urlString)) {
                    //we've been redirected to about:blank.
                    //retry the last URL, through an app if its scheme is one we hand off.
                    Uri lastUri = Uri.parse(lastUrl);
                    boolean handleable = false;
                    if (lastUri != null) {
                        String lastScheme = lastUri.getScheme();
                        // Schemes that handleUrl hands off to apps are retried through handleUrl
                        // again, not loaded in the WebView.
                        handleable = "mivorio".equals(lastScheme) || "tel".equals(lastScheme) || "mailto".equals(lastScheme) || "geo".equals(lastScheme) || "market".equals(lastScheme) || "vnd.youtube".equals(lastScheme) || "sms".equals(lastScheme) || "smsto".equals(lastScheme);
                    }
                    if (handleable) {
                        // The result is ignored because this branch always consumes the
                        // about:blank load.
                        handleUrl(view, lastUri);
                    } else {
                        view.loadUrl(lastUrl);
                    }
                    return true;
                }
                // Any other URL loads in the WebView and becomes the retry target.
                lastUrl = urlString;
                return false;
            }
        }
        /*
         * Opens the URI in an external app for the given scheme.
         * Returns false and shows a message if no app can open it.
         */
        private boolean openInExternalApp(Uri url , String type) {

            // Recorded before the attempt, so an about:blank retry targets this URI even if no app
            // opens it.
            lastUrl = url.toString();
            try {
                Intent externalAppIntent = FeatureFlags.createViewIntent(url, type);
                startActivity(externalAppIntent);
                return true;
            } catch (Exception externalAppException) {
                // Any exception, including one from createViewIntent, ends here with a toast and
                // false.
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            }
            return false;
         }
        /*
         * Starts an intent with the given action for the URI. Records the last url and returns
         * true or false depending on success; on failure shows the given message if it is set.
         */
        private boolean startIntentWithFallback(String action, Uri transformedUrl, int errorMessageId) {
            // Recorded before starting, as in openInExternalApp, so failure still leaves this URI
            // as the retry target.
            lastUrl = transformedUrl.toString();
            try {
                Intent intent = new Intent(action, transformedUrl);
                 startActivity(intent);
                return true;
            } catch (Exception exception) {
                // An errorMessageId of 0 means no message is shown when the launch fails.
                if (errorMessageId != 0) {
                    Toast.makeText(getApplicationContext(), errorMessageId, Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        }
    }

    /**
     * The pending geolocation answer, set when permissions must be requested. It is consumed and
     * cleared by onRequestPermissionsResult.
     */
    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;

    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {
        // Other request codes, and results that arrive with no prompt pending, go to the
        // superclass unchanged.
        if ( ( requestCode != 1 ) || ( geoCallback == null ) || ( geoOrigin == null ) ) {
            super.onRequestPermissionsResult( requestCode, permissions, grantResults );
            return;
        }
        // All we need to check here is that all of the requested permissions have been granted.
        // If they have, the callback should be invoked 'true', otherwise 'false'.
        boolean granted = false;
        // Android delivers an empty grantResults when the request is interrupted, which counts as
        // a denial here. Any single denial also denies. For example, GRANTED then DENIED gives
        // false.
        if ( grantResults.length > 0 ) {
            granted = true;
            for ( int result : grantResults ) {
                if ( result != PackageManager.PERMISSION_GRANTED ) {
                    granted = false;
                    break;
                }
            }
        }
        geoCallback.invoke( geoOrigin, granted, false );
        // Cleared so that a later result cannot answer a callback that was already used.
        geoCallback = null;
        geoOrigin = null;
    }

    /**
     * Expands the refresh action view to show a load in progress. onPageFinished collapses it.
     * Before the menu exists, the call does nothing.
     */
    protected final void updateRefreshItem() {
        if (refreshItem != null) {
            MenuItemCompat.expandActionView(refreshItem);
        }
    }
        /**
         * Used by both permission requests in CustomChromeClient, so fine and coarse location are
         * always requested together.
         */
        private static String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
    };
}
