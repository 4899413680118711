/*
 * Shows one page of web content in a WebView inside the app's toolbar activity, loading a bundled
 * asset page named by the launching intent, a saved WebView state, or a default URL from
 * resources. The inner WebViewClient tracks the current URL and the loading flag that drive the
 * refresh animation in the menu, swaps a failed page for about:blank with a retry dialog, and
 * routes links: special schemes go to other apps, and web links stay in the view or go to a
 * browser depending on externalLinks. The inner WebChromeClient answers geolocation prompts,
 * parking a pending request in geoCallback and geoOrigin until onRequestPermissionsResult
 * completes it under request code 1. Lifecycle methods pause and resume the WebView and cookie
 * syncing, set the resumed flag that gates error dialogs, and save WebView state for onCreate to
 * restore.
 */
package com.mivorio.dev677517.app704045;

import android.Manifest;
import android.annotation.SuppressLint;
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
import java.lang.reflect.Method;

public class Custompage564522 extends MivorioActivity {
	/**
	 * Set in onCreate and set back to null by onRenderProcessGone after the view is destroyed, so
	 * every later use must check for null.
	 */
	WebView webView;
    /**
     * Null until onCreateOptionsMenu runs, which is why the refresh animation helpers and
     * onPageFinished check it before use.
     */
    MenuItem refreshItem;
    /**
     * URL of the last page that started loading, skipping about:blank, so after an error it still
     * holds the failed URL for Retry and Refresh.
     */
    private String currentUrl;
    /**
     * True between onResume and onPause; handleLoadError shows its dialog only while this is true.
     */
    private boolean resumed;

	// Style ID, resolved once in onCreate
    int styleId = -1;
    private int pendingIndex = -1;
    private boolean externalLinks = true;
    
    /**
     * Set by onPageStarted and cleared by onPageFinished, so a menu created mid-load can still
     * start the refresh animation.
     */
    private boolean loading = false;
    
    /**
     * Read in onCreate to turn on WebView geolocation and in the prompt handler; while false,
     * every geolocation prompt is denied at once.
     */
    private boolean geoEnabled = false;
    /**
     * Drives five zoom and viewport settings together in onCreate.
     */
    private boolean zoomEnabled = true;
    /**
     * The pending geolocation request, stored with geoOrigin while runtime permission is asked and
     * cleared once onRequestPermissionsResult answers it.
     */
    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;
    
    // Helper object that decides whether the parent activity can be reached.
    private static ParentHelper helper = new ParentHelper();

    /**
     * Both location permissions are requested together, and the prompt handler grants only when
     * both are already held.
     */
    private static String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Calls a public no-argument WebView method by name through reflection; if the method is
     * missing or throws, the error is swallowed and the call does nothing.
     */
    private void invokeWebViewMethod(String methodName) {
		if (webView != null) {
            try {
                Method method = WebView.class.getMethod(methodName);
                method.invoke(webView);
            } catch (NoSuchMethodException e) {
                // ignored
            } catch (IllegalAccessException e) {
                // ignored
            } catch (InvocationTargetException e) {
                // ignored
            }
		}
	}
	
    @Override
    public void onBackPressed() {
		super.onBackPressed();
    }

    protected final void startRefreshAnimation() {
    	if (refreshItem != null) {
    		MenuItemCompat.expandActionView(refreshItem);
    	}
    }
    
    @Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Custompage564522_activity_title);
	}

    @Override
	protected String getActivityTypeForAnalytics() {
		return "Custom Page";
	}
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

	@Override
	protected boolean isDetailActivity() {
		return false;
	}
	@Override
	protected boolean isParentReachable() {
	   return helper.isParentReachable(this, "material");
	}
	@Override
	protected boolean isToolbarEnabled() {
	   return true;
	}

	@SuppressLint("SetJavaScriptEnabled")
    @Override               
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        // The -1 sentinel makes the style lookup happen only once per instance.
        if (styleId == -1) {
        	styleId = NavigationResolver.resolveStyleId(this);
        }
        
        setToolbarTitle(R.string.Custompage564522_activity_title);

        // The cookie sync manager must exist before onResume and onPause call getInstance on it.
        CookieSyncManager.createInstance(this);

        webView = findViewById(R.id.webView1);
        webView.setWebChromeClient(new PageChromeClient());
		if (geoEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}
        webView.setWebViewClient(new PageWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Places the WebView databases under the app's own data directory, built from the package
        // name.
        webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");  
        webView.getSettings().setDomStorageEnabled(true);
		// Mixed content mode and third-party cookies are only set from Lollipop on; older versions
		// keep their defaults.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
        	webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		// Built-in zoom stays on for pinch gestures while the on-screen zoom buttons are hidden.
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {

                // Hand the download to an external app.
			    Intent intent = new Intent(Intent.ACTION_VIEW);
                // The download URL and its MIME type are offered to whatever app handles them; if
                // none does, the URL is handed to FeatureFlags.openInBrowser instead.
                intent.setDataAndType(Uri.parse(url), mimetype); 
                try {
                	startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    FeatureFlags.openInBrowser(webView.getContext(), url);
                }
            }
        });

        String pageName = "";
        Intent intent = getIntent();
        if (intent != null) {
        	// The extra may be absent, in which case getStringExtra gives null and the null check
        	// below falls through to state restore or the default URL.
        	pageName = intent.getStringExtra("com.mivorio.dev677517.app704045.NAVIGATION_PAGE");
        }
        if (pageName != null && !pageName.equals("")) {
        	String path = "file:///android_asset/Custompage564522" + pageName;
	        webView.loadUrl(path);
        } else {
	        // A named page always wins over saved state; restoreState is used only when there is
	        // no page name.
	        if (icicle != null) {
				// Restore the previous URL and history, or just load the initial URL. 
	            webView.restoreState(icicle);
	        }
	        else {
	        	webView.loadUrl(getString(R.string.Custompage564522_webview_content));
	        }
        }
        
        AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
	}
    
    final class PageChromeClient extends WebChromeClient {
    	// Grant twice the estimated size when the database quota is exceeded.
    	@SuppressLint("NewApi")
		@Override  
    	   public void onExceededDatabaseQuota(String url, String databaseIdentifier,   
    	   long currentQuota, long estimatedSize, long totalUsedQuota,   
    	   WebStorage.QuotaUpdater quotaUpdater) {  
    	   // For example, an estimated size of 5 MB is granted a 10 MB quota, whatever the current
    	   // quota was.
    	   quotaUpdater.updateQuota(estimatedSize * 2);   
    	}
    	
    	@Override
    	public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
    		if (geoEnabled) {
    			// With both permissions already granted the origin is allowed right away; the
    			// false third argument means the choice is not retained for later prompts.
    			if (ContextCompat.checkSelfPermission(Custompage564522.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
    					ContextCompat.checkSelfPermission(Custompage564522.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
    				callback.invoke(origin, true, false);
    			} else {
    				// Keep the request until the permission result arrives.
    				geoCallback = callback;
    				geoOrigin = origin;
                    // When neither permission needs a rationale the system dialog is shown
                    // directly; otherwise the explanation dialog runs first and requests only on
                    // OK.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(Custompage564522.this, Manifest.permission.ACCESS_FINE_LOCATION) &&
                            !ActivityCompat.shouldShowRequestPermissionRationale(Custompage564522.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        ActivityCompat.requestPermissions(Custompage564522.this,
                                locationPermissions,
                                1);
                        return;
                    }
                    String message = getString(R.string.location_permission_request);
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    ActivityCompat.requestPermissions(Custompage564522.this,
                                            locationPermissions,
                                            1);
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    // Cancel and dismissal both deny the stored request so the
                                    // page is not left waiting for an answer.
                                    geoCallback.invoke(geoOrigin, false, false);
                                    break;
                            }
                        }
                    };
                    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            geoCallback.invoke(geoOrigin, false, false);
                        }
                    };
                    new AlertDialog.Builder(Custompage564522.this)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, listener)
                            .setNegativeButton(android.R.string.cancel, listener)
                            .setOnCancelListener(cancelListener)
                            .create()
                            .show();
    			}
    		} else {
    			// With geolocation off, the prompt is denied without asking for any permission.
    			callback.invoke(origin, false, false);
    		}
    	}
    }
    
    final class PageWebViewClient extends WebViewClient {
    	/**
    	 * Remembers the last URL this client handled or let through, so an about:blank load can
    	 * replay it in handleUrlOverride.
    	 */
    	String lastUrl = "";

    	@Override
    	public void onLoadResource(WebView view, String url) {
    	}
    	
    	@Override 
    	public void onPageFinished(WebView view, String url) { 
			loading = false;
            if (refreshItem != null) {
                MenuItemCompat.collapseActionView(refreshItem);
            }
            CookieSyncManager.getInstance().sync(); 
            
            // After the blank error placeholder has loaded, its history is dropped so canGoBack is
            // false and Back falls through to the activity.
            if (url.equals("about:blank")) {
            	view.clearHistory();
            }
    	} 
    	
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Only change the URL if it is not the "blank" URL.
        	if (!url.equals("about:blank")) {
        		currentUrl = url;
        	}
			loading = true;
        	startRefreshAnimation();
		}
    	
        private void handleLoadError(final WebView view, String url) {
            // Check to make sure this is the URL that was being loaded that failed, since errors may be received asynchronously.
        	if (currentUrl != null && currentUrl.equals(url)) {
           	 	// Replacing the failed page with about:blank hides the WebView's own error page;
           	 	// onPageStarted keeps currentUrl on the failed URL for the Retry button.
           	 	view.loadUrl("about:blank");
        		
        		// Only show the dialog if the activity is not paused or finishing
            	if (resumed && !isFinishing()) {
                	AlertDialog.Builder alertBuilder = new AlertDialog.Builder(Custompage564522.this);
                    alertBuilder.setTitle("No Internet connection");
                    alertBuilder.setMessage("Please check your connection and try again.");                    
                    alertBuilder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
              		  public final void onClick(DialogInterface dialog, int id) {
              			  // Only retry if there is still a URL to load.
              			  if (currentUrl != null) {
                			  view.loadUrl(currentUrl);
              			  }
              		  }
              	  });
                	alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
              		  public final void onClick(DialogInterface dialog, int id) {
              			  dialog.dismiss();
              		  }
              	  });
                  
                    alertBuilder.create().show();
            	}
        	}
        }
    	
    	@Override
    	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    		handleLoadError(view, failingUrl);
       	}

		@SuppressLint("NewApi")
		@Override
    	@TargetApi(Build.VERSION_CODES.N)
    	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    		// Both onReceivedError overloads reduce to the failing URL string so the match against
    		// currentUrl works the same on every API level.
    		handleLoadError(view, request.getUrl().toString());
    	}
    	
    	@Override
        public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail detail) {
            // The render process for the content in this WebView has crashed or was killed by the system.
            // Destroy the web view and tell the system the crash was handled.
            if (Custompage564522.this.webView != null) {
                // Returning true keeps the app process alive. The field is nulled so the null
                // checks in refresh, Back, pause, resume and state saving skip the destroyed view.
                Custompage564522.this.webView.destroy();
                Custompage564522.this.webView = null;
            }

            return true;
        }

    	@Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Let the request pass through unchanged
            return super.shouldInterceptRequest(view, url);
        }

    	@SuppressLint("NewApi")
		@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A null or empty URL is swallowed by returning true so the WebView loads nothing; it
			// is still stored in lastUrl.
			if (url == null || url.equals("")) {
				lastUrl = url;
				return true;
			}
    		return handleUrlOverride(view, Uri.parse(url));
    	}
    	
    	@Override
        @TargetApi(Build.VERSION_CODES.N)
    	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
    		return handleUrlOverride(view, request.getUrl());
    	}

    	/**
    	 * Returns true when the app has dealt with the link itself, and false when the WebView
    	 * should load it; each branch records what it handled in lastUrl.
    	 */
    	private boolean handleUrlOverride(WebView view, Uri uri) {
			// Order matters here. Mivorio links are checked first. Tel, mailto, geo, market and
			// YouTube links always leave the WebView, whatever externalLinks says. Sms links are
			// launched here only when external links are off; otherwise they fall through to the
			// browser branch.
			String scheme = uri.getScheme();
			String urlString = uri.toString();
			// Open up email links using an email handler, Android market links using a market handler, and YouTube links using YouTube.
			if (UriUtils.isMivorioScheme(uri)) {
				// When the Mivorio URI cannot be opened, a toast shows its display URL, and true
				// is still returned so the WebView never loads it.
				if (!FeatureFlags.openMivorioUri(Custompage564522.this, uri)) {
	                Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)),Toast.LENGTH_SHORT);
                	toast.show();
				}
				lastUrl = uri.toString();
				return true;
			}
			else if ("tel".equals(scheme)) {
				// Each launchActionIntent call here returns true whatever the launch result, so a
				// failed launch still keeps the link out of the WebView.
				launchActionIntent(Intent.ACTION_DIAL, UriIntentFactory.rewrite(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
				return true;
			}
			else if (!externalLinks && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				launchUriIntent(UriIntentFactory.rewrite(uri, 5432), scheme);
				return true;
			}
			else if ("mailto".equals(scheme)) {
				launchActionIntent(Intent.ACTION_VIEW, UriIntentFactory.rewrite(uri, 5418), R.string.no_email_clients_configured);
				return true;
			}
			else if ("geo".equals(scheme)) {
				launchActionIntent(Intent.ACTION_VIEW, UriIntentFactory.rewrite(uri, 5418), R.string.no_app_found_to_open_map_location);
				return true;
			}
			// Market links
			else if ("market".equals(scheme)) {
				launchActionIntent(Intent.ACTION_VIEW, UriIntentFactory.rewrite(uri, 5432), R.string.no_app_found_to_open_market_link);
				return true;
			}
			// YouTube scheme
			else if ("vnd.youtube".equals(scheme)) {
				launchActionIntent(Intent.ACTION_VIEW, UriIntentFactory.rewrite(uri, 5383), R.string.no_app_found_to_open_url);
				return true;
			}
			else if (externalLinks) {
				String fallbackUrl = null;
                Uri fallbackUri = null;
                // Links that are not loaded in the WebView are opened in the external browser.
		        try {
                    // Links that UriUtils.isWebUri accepts stay in the WebView; everything else is
                    // resolved to a fallback URI and sent to the browser.
                    if (UriUtils.isWebUri(uri)) {
                        lastUrl = urlString;
                        return false;
                    }
                    fallbackUri = UriIntentFactory.resolveFallbackUri(uri);
                    fallbackUrl = fallbackUri.toString();
					try {
                        FeatureFlags.openInBrowser(view.getContext(), fallbackUrl);
                    } catch (ActivityNotFoundException e) {
						Toast toast = Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url,Toast.LENGTH_SHORT);
						toast.show();
                    }
					lastUrl = fallbackUrl;
					return true;
                } catch (Exception e) {
	                Toast toast;
	                // The toast names the best known URL: the original web URI, else the resolved
	                // fallback, else the original link, and lastUrl follows the same choice when a
	                // fallback exists.
	                if (UriUtils.isWebUri(uri)) {
	                	toast = Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.shortenForDisplay(UriUtils.getDisplayUrl(uri))),Toast.LENGTH_SHORT);
	                } else if (fallbackUri != null) {
		                toast = Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(fallbackUri)),Toast.LENGTH_SHORT);
		                toast.show();
                		lastUrl = fallbackUrl;
		                return true;
	                } else {
		                toast = Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)),Toast.LENGTH_SHORT);
	                }
	                toast.show();
					lastUrl = urlString;
					return true;
                }
	        } else {
	        	// This asset URL is always loaded in the WebView without updating lastUrl.
	        	if ("file:///android_asset/webkit/".equals(urlString)) {
	        		return false;
	        	}
	        	// On about:blank, retry the last URL; special schemes are handled again
	        	if ("about:blank".equalsIgnoreCase(urlString)) {
	        		// Only reached with externalLinks off; a previous special-scheme link is
	        		// routed through handleUrlOverride again, while any other URL is reloaded in
	        		// the view.
	        		Uri lastUri = Uri.parse(lastUrl);
	        		String lastScheme = lastUri != null ? lastUri.getScheme() : "";
	        		if ("mivorio".equals(lastScheme) || "tel".equals(lastScheme) || "mailto".equals(lastScheme) || "geo".equals(lastScheme) ||
	        				"market".equals(lastScheme) || "vnd.youtube".equals(lastScheme) || "sms".equals(lastScheme) || "smsto".equals(lastScheme)) {
	        			handleUrlOverride(view, lastUri);
	        		}
	        		else {
	        			view.loadUrl(lastUrl);
	        		}
        			return true;
	        	}
	        	// Other links are loaded in the WebView
	        	lastUrl = urlString;
	            return false;
	        }  
    	}

    	private boolean launchActionIntent(String action, Uri uri, int errorMessage) {
    		// lastUrl is stored before the launch so even a failed attempt can be replayed from
    		// about:blank.
    		lastUrl = uri.toString();
            try {
            	Intent intent = new Intent(action, uri);
            	startActivity(intent);
            	return true;
            }
            // Only display error message if one was given
            catch (Exception e) {
            	// An errorMessage of 0 means launch failures stay silent.
            	if (errorMessage != 0) {
                Toast toast = Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT);
                toast.show();
            	}
                return false;
            }
    	}

    	// Attempt to launch where the action is unknown (is launched from the URI itself, like "sms:")
    	private boolean launchUriIntent(Uri uri, String scheme) {
    		// The intent comes from FeatureFlags.createViewIntent with the scheme passed along;
    		// any failure, including no matching app, ends in a generic toast and a false result.
    		lastUrl = uri.toString();
            try {
            	Intent intent = FeatureFlags.createViewIntent(uri, scheme);
            	startActivity(intent);
            	return true;
            } catch (Exception e) {
                Toast toast = Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT);
                toast.show();
                return false;
            }
    	}
    }
    
    
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    	// The view can already be null here if the render process died.
    	if (webView != null) {
    		webView.destroy();
    	}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back steps through the WebView's history first and reaches the activity only when there
    	// is nothing to go back to.
    	if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
    		webView.goBack();
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
     }
    
    // Create the menu with the "Refresh" item
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        refreshItem = menu.findItem(R.id.refresh);
        // A page that started loading before the menu existed gets its refresh animation started
        // here.
        if (loading) {
        	startRefreshAnimation();
        }
        return super.onCreateOptionsMenu(menu);
    }
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:
                if (webView != null) {
                    if (currentUrl != null) {
                        // Loading currentUrl rather than calling reload matters after an error,
                        // when the view shows about:blank but currentUrl still holds the page that
                        // failed.
                        webView.loadUrl(currentUrl);
                    } else {
                        webView.reload();
                    }
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings({"UnusedDeclaration"})  
    public void onPause() {
        super.onPause();
        // The WebView's pause is called through reflection, so a missing method is skipped without
        // error.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        // Cleared so load errors that arrive while paused do not open a dialog.
        resumed = false;
        return;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the geolocation request code 1 with a stored pending request is handled here; other
        // results go to the superclass.
        if (requestCode == 1 && geoCallback != null && geoOrigin != null) {
            // An empty result array, as when the request is interrupted, counts as denied;
            // otherwise one refusal denies all, so {GRANTED, DENIED} gives false.
            boolean permissionGiven = grantResults.length > 0;
            if (grantResults.length > 0) {
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        permissionGiven = false;
                        break;
                    }
                }
            }
            geoCallback.invoke(geoOrigin, permissionGiven, false);
            // Clearing the pair makes sure a later result with code 1 cannot answer the same
            // prompt twice.
            geoCallback = null;
            geoOrigin = null;
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @SuppressWarnings({"UnusedDeclaration"})  
    public void onResume(){
        super.onResume();
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        resumed = true;
        return;
    }
    
    @Override  
    public void onSaveInstanceState(Bundle bundle) {
    	super.onSaveInstanceState(bundle);
    	if (webView != null) {
    		// Saves the WebView's history so onCreate can restore it when no page name is given.
    		webView.saveState(bundle);
    	}
    }  
    
    @Override
    public void onStart() {
    	super.onStart();
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    }

    @Override
    protected void setContentView() {
		// The layout must contain webView1 and contentAdLayout, which onCreate and onDelayedAdLoad
		// look up.
		setContentView(R.layout.webview_main);
    }
    
    // Loads the content ad again when a delayed ad load is due.
    @Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
	    // Uses the same content ad container and placement as onCreate.
	    AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
	}
}
