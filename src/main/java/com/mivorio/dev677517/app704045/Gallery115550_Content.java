/*
 * Shows a swipeable pager of photos stored as app assets and lets the user toggle captions, share
 * the current photo or set it as wallpaper. The photos come from parallel string arrays of file
 * names, titles and captions. The adapter builds one PhotoViewerFragment per page and keeps weak
 * references to them by position, so caption visibility can be pushed to live pages when the pager
 * scrolls or the captions option is toggled. Sharing copies the asset into private storage behind
 * a file provider URI. Setting a wallpaper first checks the storage permission, then copies the
 * asset into public Pictures and offers a chooser, falling back to a direct WallpaperManager write
 * that a broadcast receiver confirms.
 */
package com.mivorio.dev677517.app704045;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the page change listener itself, so caption state is reapplied to pages while they
 * scroll into view.
 */
public class Gallery115550_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Static, so one helper is shared by every instance of this activity.
	 */
	private static ParentHelper parentHelper = new ParentHelper();
	
	/**
	 * The caption toggle is saved under "CaptionState", the same key that onCreate and
	 * onRestoreInstanceState read, so a rotation keeps captions shown or hidden as the user left
	 * them.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Save any state whose loss on rotation cannot be tolerated.
			outState.putBoolean("CaptionState", captionState);
		}
	}
	
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// onRestoreInstanceState runs after onCreate, so this sets again the value onCreate
		// already read; a missing key falls back to true.
		if (savedInstanceState != null) {
			// Restore any state which was not retained automatically
			captionState = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
    
    int currentPosition = -1;
    /**
     * When true, onCreate honours the "index_position" extra and opens the pager at that page.
     */
    private boolean usePositionExtra = true;
	/**
	 * When the feature flag disables wallpaper, the wallpaper menu items are removed and both
	 * wallpaper methods do nothing.
	 */
	private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Raised just before a direct WallpaperManager write. It is cleared either by the receiver
	 * after its success toast or on IOException, and while it is false the receiver ignores
	 * wallpaper changes.
	 */
	private boolean wallpaperPending = false;
	/**
	 * One caption visibility shared by every page. It starts from captionsEnabled and is then
	 * replaced from saved state or by the captions menu item.
	 */
	private boolean captionState = captionsEnabled;
	private CaptionHelper captionHelper = null;
	/**
	 * Set to 2 before each permission request so that it matches case 2 in
	 * onRequestPermissionsResult.
	 */
	private int permissionRequestCode;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery115550_activity_title);
        
        // Restore caption state. Default to whatever the setting is by default.
        captionState = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
        
        // Fetched before the adapter exists because getItem hands this helper to every fragment it
        // builds.
        captionHelper = CaptionHelper.getInstance(this);
        
        // Register receiver for wallpaper change notifications
    	final IntentFilter actionFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Stays registered for the activity's whole life and is unregistered in onDestroy; the
        // receiver reads this instance's wallpaperPending flag.
        registerReceiver(this.wallpaperReceiver, actionFilter);
        
        // Set up the adapter.
        this.adapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        
        // Set up the ViewPager, attaching the adapter
        this.pager = this.findViewById(R.id.pager);
        
        // Set the pageMargin
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // 16dp converted to pixels for the screen density; at density 2.0 this gives a 32 px gap
        // between pages.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, displayMetrics);
        this.pager.setPageMargin(pageMargin);
        
        // Attach the adapter
        this.pager.setAdapter(this.adapter);
	    // Attach this activity as the PageChangeListener.
        this.pager.setOnPageChangeListener(this);
        
        // Set the ViewPager to the selected photo if they selected a specific photo.
        if (this.usePositionExtra) {
        	// The extra is a zero-based page index. The default of -1, used when the extra is
        	// absent, leaves the pager on its first page, and the jump is made without animation.
        	Bundle extras = this.getIntent().getExtras();
        	int index = -1;
        	if (extras != null) {
        		index = extras.getInt("index_position", -1);
        	}
        	if (index != -1)
        		this.pager.setCurrentItem(index, false);
        }
        
        // Initialize banner ad.
        AdLoader.loadBanner(this, this.findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }
    
    @Override
	public void onDelayedAdLoad() {
		// Loads the same CONTENT banner again when the base activity signals a delayed ad load.
		super.onDelayedAdLoad();
		
		 // Initialize banner ad.
        AdLoader.loadBanner(this, this.findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
	}

    @Override
	public final void onPageScrollStateChanged(int state) {
		// Nothing to do
	}
	
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// On page scrolled, ensure captions in this and the next page are set correctly.
		updatePageCaptions(position, this.captionState, false);
		// position is the left page of the visible pair. On the last page, position + 1 equals
		// getCount, which the range check in updatePageCaptions rejects.
		updatePageCaptions(position + 1, this.captionState, false);
	}
	
	@Override
	public final void onPageSelected(int position) {
		this.pager.activeView = null;
		
		// Ensure captions for the selected pager are correct.
		updatePageCaptions(position, this.captionState, false);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Unregister the wallpaper change receiver
        unregisterReceiver(this.wallpaperReceiver);
	}

    // The ViewPager showing the photos.
    PhotoViewPager pager;

    // An adapter for the ViewPager.
    PhotoPagerAdapter adapter;
    
    /**
     * An adapter for the main ViewPager that acts as the model, returning photos.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    	
    	// Map with references to any fragments that are instantiated so they can be easy found to update the captions.
    	Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
    	
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count is the length of the file-name array, read fresh on each call. The
            // title and caption arrays are indexed with the same position, so they must be at
            // least as long.
            return getResources().getStringArray(R.array.Gallery115550_photo_files).length;
        }

        @Override
        public Fragment getItem(int position) {
            Resources resources = getResources();
            if (resources != null) {
                String[] files = resources.getStringArray(R.array.Gallery115550_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery115550_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery115550_photo_captions);
                if (files != null && titles != null && captions != null) {
                    // An entry such as "a.jpg" becomes the asset path
                    // "Gallery115550/gallery_6/a.jpg", the same prefix getPhotoPath builds.
                    String file = "Gallery115550/gallery_6/" + files[position];
                    String title = titles[position];
                    String caption = captions[position];
                    // The fragment gets the caption state at creation time; later toggles reach it
                    // only through setCaptionVisible.
                    return PhotoViewerFragment.newInstance(file, title, caption, captionState, captionHelper);
                } else {
                	return null;
                }
            } else {
            	return null;
            }
        }
        
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
        	super.destroyItem(container, position, object);
        	
        	// Remove this item from the fragment collection.
        	WeakReference<Fragment> frag = this.fragmentRefs.get(position);
        	// Clearing the reference leaves the map entry in place but makes get() return null, so
        	// the captions loop skips destroyed pages.
        	if (frag != null) {
        		frag.clear();
        	}
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
        	// The base FragmentStatePagerAdapter returns the fragment it already holds for this
        	// position, or builds one through getItem. The result is cast to PhotoViewerFragment.
        	Object object = super.instantiateItem(container, position);
        	
        	if (object != null) {
        		// Add this item to the fragment collection.
        		PhotoViewerFragment frag = (PhotoViewerFragment)object;
        		// An older reference for this position is cleared before it is replaced, so each
        		// position keeps at most one live entry.
        		WeakReference<Fragment> refOld = this.fragmentRefs.get(position);
        		if (refOld != null) {
        			refOld.clear();
        		}
        		this.fragmentRefs.put(position, new WeakReference<Fragment>(frag));
        	}
        	
        	return object;
        }
    }
    
    /**
     * Update captions in specific page.
     */
    private void updatePageCaptions(int page, boolean captionState, boolean animate)
    {
    	// Check we are not requesting a non-existent pager
    	if (page >= 0 && page < this.adapter.getCount()) {
    		
        	// Get the page fragment from the adapter, then update the state of the captions.
    		PhotoViewerFragment frag = (PhotoViewerFragment)this.adapter.instantiateItem(this.pager, page);
        	// Goes through the overridden instantiateItem, so the fragment returned here is also
        	// recorded in fragmentRefs.
        	if (frag != null) frag.setCaptionVisible(captionState, animate);
    		
    	}
    }
    
    @Override
    protected boolean getHandleCustomWindowColor() {
    	// Opts out of the base activity's custom window colour handling.
    	return false;
    }

    @Override
    protected int getDetailOverridesResId() {
        // Each unpinned detail style, with or without a background image, is swapped for its
        // pinned counterpart; any other style id from the superclass passes through unchanged.
        int themeResId = super.getDetailOverridesResId();
        if (themeResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            themeResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (themeResId == R.style.DetailOverrides_UnpinnedNoImage) {
            themeResId = R.style.DetailOverrides_PinnedNoImage;
        }
        return themeResId;
    }
    
    final class WallpaperReceiver extends BroadcastReceiver {

    	private WallpaperReceiver() {
    	}

    	@Override
    	public final void onReceive(Context context, Intent intent) {
	        // Reads and then clears the enclosing activity's flag, so one direct set produces one
	        // toast even if several change broadcasts follow.
	        if (wallpaperPending) {
	        	// Any wallpaper change while a set is pending is taken as success; there is no way of confirming the source.
	        	Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
	        	wallpaperPending = false;
	        }
	    }
    }
    
    /**
     * Streams the asset into the file in 8 KB chunks until read returns -1, overwriting any
     * existing file. Errors are logged and rethrown so the caller sees the IOException and can
     * clean up, and both streams are closed in the finally block.
     */
    private static void copyAssetTo(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        OutputStream output = null;
        InputStream input = null;
        try {
            input = new BufferedInputStream(assetFileDescriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));
            byte[] buffer = new byte[8192];
            int length;
            while ((length = input.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        }
        finally {
            try {
                if (input != null) input.close();
                if (output != null) output.close();
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }
    
    /**
     * Looks up the MediaStore image row whose DATA column equals the file's absolute path. A match
     * yields a content URI from its id, so id 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
     * With no match, an existing file is inserted as a new row and that URI is returned; a missing
     * file gives null.
     */
    private static Uri findOrInsertMediaUri(Context context, File filePath) {
        String path = filePath.getAbsolutePath();
        ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[] {path}, null);
        // The cursor is closed on each of the three branches before returning.
        if (c != null && c.moveToFirst()) {
            int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
            c.close();
            Uri uri =  Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            return uri;
        } else if (filePath.exists()) {
            if (c != null) c.close();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            return uri;
        } else {
            if (c != null) c.close();
            return null;
        }
    }
    
    /**
     * Returns the asset path for a zero-based photo index, or an empty string when the index is
     * out of range. For example, index 5 with a four-entry array gives "", which callers test for
     * before going on.
     */
    private String getPhotoPath(int photo) {
    	String filename = "";
    	String[] files = getResources().getStringArray(R.array.Gallery115550_photo_files);
    	if (photo >= 0 && photo < files.length && files[photo] != "") {
    		filename = "Gallery115550/gallery_6/" + files[photo];
    	}
    	return filename;
    }
    
    private Intent createShareChooser(int photo) {
    	// Returns null when sharing is off or the share intent could not be built; callers then
    	// start nothing.
    	if (this.shareEnabled) {
			Intent intent = createShareIntent(photo);
			if (intent != null) {
				return Intent.createChooser(intent, getString(R.string.share_using));
			}
    	}
		return null;
    }
    
    private Intent createShareIntent(int photo) {
    	if (this.shareEnabled) {
    		Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			String path = getPhotoPath(photo);
			if (path != "") {
				// The copy is named by the current millisecond plus the asset's extension. An
				// asset ending ".png" copied at millisecond 12345 becomes "12345.png" in
				// getFilesDir(), so repeated shares do not overwrite each other.
				String extension = path.substring(path.lastIndexOf("."));
				String filename = System.currentTimeMillis() + extension;
				File file = new File(getFilesDir(), filename);
	        	try {
	        		InputStream is = getAssets().open(path);
	        		byte[] buffer = new byte[1024];
	        	    int bytesRead;
	        	    FileOutputStream fos = new FileOutputStream(file);
	        	    while ((bytesRead = is.read(buffer, 0, 1024)) > 0) {
	        	        fos.write(buffer, 0, bytesRead);
	        	    }
	        	    fos.close();
	        	    is.close();
	        	    // The authority is the package name plus ".provider", which must match a
	        	    // provider declared for the app. The read grant lets the receiving app open
	        	    // the URI.
	        	    Uri contentUri = FileProviderWrapper.getUriForFile(getApplicationContext(),getPackageName() + ".provider", file);
	        	    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	        	    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
	        	    return shareIntent;
				} catch (Exception e) {
					return null;
				}
			}
    	}
    	return null;
    }
    
    private Uri saveImageToPictures(int photo, boolean forWallpaper) {
    	Uri result = null;
		String filePath = getPhotoPath(photo);
		if (filePath != "") {
			 Uri fileUri = Uri.parse(filePath);
			 if (fileUri != null) {
				String filename = fileUri.getLastPathSegment();
				String extension = filename.substring(filename.lastIndexOf("."));
				String title = null;
				// Plain saves use the asset's own file name as the base name, while wallpaper
				// copies use the fixed base "wallpaper"; both keep the asset's extension.
				if (!forWallpaper) {
					title = "image";
					if (filename == null || "".equals(filename)) {
						extension = ".jpg";
					} else {
						extension = filename.substring(filename.lastIndexOf("."));
						title = filename;
					}
				} else {
					title = "wallpaper";
					if (filename == null || "".equals(filename)) {
						extension = ".jpg";
					} else {
						extension = filename.substring(filename.lastIndexOf("."));
					}
				}
				File folder = null;
				// Below FROYO the pictures folder is built by hand from the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Learn How To Read ECG");
				} else {
					folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Learn How To Read ECG");
				}
				if (!folder.exists()) {
					folder.mkdirs();
				}
				String imagePath = folder.getAbsolutePath();
				if (imagePath != null) {
					imagePath = uniqueFileUri(imagePath, title, extension);
				}
				File storedFile = null;
				if (imagePath != null)
				{
					result = Uri.parse(imagePath);
					if (result != null) {
						storedFile = new File(result.getPath());
					}
				}
				if (storedFile != null) {
					try {
						// openFd needs the asset to be stored uncompressed in the package;
						// otherwise it throws IOException and the handler below runs.
						copyAssetTo(getResources().getAssets().openFd(filePath), storedFile);
						    
						// Scan the file for indexing, we need to tell the system
		                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
		                // Asks the media scanner to index the new file so that gallery apps can
		                // list it.
		                sendBroadcast(mediaScanIntent);
					} catch (IOException e) {
						e.printStackTrace();							
						// On failure the partial file is deleted and a toast is shown. result
						// still holds the planned URI, so the caller receives it.
						storedFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			 }
		}
		return result;
    }
    
    private static String uniqueFileUri(String imagePath, String name, String extension) {
		String filename = name + extension;
		File file = new File(imagePath, filename);
		int increment = 0;
		while (file.exists()) {
			increment++;
			filename = name + increment + extension;
			file = new File(imagePath, filename);
		}
		return "file://" + imagePath + File.separator + filename;
	}
    
    /**
     * Saves the photo to Pictures, resolves a MediaStore content URI for it and offers an
     * ACTION_ATTACH_DATA chooser, so the user picks the app that applies the wallpaper.
     */
    private void applyWallpaperWithChooser(int photo) {
    	if (this.wallpaperEnabled) {
			String filePath = getPhotoPath(photo);
			if (filePath != "") {
				// wallpaperEnabled is true inside this block, so the copy is always named as a
				// wallpaper.
				Uri internalImageUri = saveImageToPictures(photo, this.wallpaperEnabled);
				Uri contentUri = findOrInsertMediaUri(this, new File(internalImageUri.getPath()));
				if (contentUri != null) {
					Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					wallpaperIntent.setDataAndType(contentUri, "image/*");
					wallpaperIntent.putExtra("mimeType", "image/*");
					wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent picker = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
					// The chooser is started as a new task, as the flag requires.
					picker.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
				    try {
				    	startActivity(picker);
				    } catch (ActivityNotFoundException e) {
				    	// When no app handles the chooser, a WallpaperHelper fallback activity is
				    	// used if one exists; otherwise the asset is streamed straight into
				    	// WallpaperManager.
				    	if (WallpaperHelper.hasFallbackActivity()) {
				    		WallpaperHelper.startFallbackActivity(this);
				    	} else {
					    	try {
								String path = filePath;
								if (path != "") {
					    	        try {
					    	        	// Raised before setStream so that the change broadcast
					    	        	// which follows is taken by WallpaperReceiver as this
					    	        	// activity's own set.
					    	        	this.wallpaperPending = true;
					    	            InputStream is = getResources().getAssets().open(path);
					    	            WallpaperManager.getInstance(this).setStream(is);
					    	            is.close();
					    	            getActivityTitleForAnalytics();
					    	        } catch (IOException ei) {
					    	        	this.wallpaperPending = false;
					    	            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					    	        }
								}
					    	} catch (NullPointerException e2) {
								// General handler, since it is unknown what may trigger this on which devices.
					    	}
				    	}
				    }
				}
			}
    	}
    }
    
    /**
     * Takes the chooser route on GINGERBREAD and newer, or when WallpaperHelper reports chooser
     * support. Older devices without that support get the asset written directly with setStream,
     * with success reported through WallpaperReceiver and failure by a toast.
     */
    private void applyWallpaper(int photo) {
    	if (this.wallpaperEnabled) {
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserSupported()) {
				applyWallpaperWithChooser(photo);
	        } else {
		        String path = getPhotoPath(photo);
		        if (path != "") {
			        try {
			        	this.wallpaperPending = true;
			            InputStream is = getResources().getAssets().open(path);
			            WallpaperManager.getInstance(this).setStream(is);
			            is.close();
			            getActivityTitleForAnalytics();
			        } catch (IOException e) {
			        	this.wallpaperPending = false;
			            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			        }
		        }
	        }
    	}
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.share:
                // getCurrentItem is the zero-based index of the visible page, used directly as the
                // photo index.
                Intent shareChooser = createShareChooser(this.pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            case R.id.set_as_wallpaper:
            	// Goes through the permission check first, so the wallpaper may only be applied
            	// later, in onRequestPermissionsResult.
            	checkStoragePermissionAndSetWallpaper();
                return true;
            case R.id.captions:
            	this.captionState = !this.captionState;
            	final int currentPage = this.pager.getCurrentItem();
            	// The visible page animates its caption change. Every other page whose fragment is
            	// still referenced switches without animation, and cleared references are skipped.
            	updatePageCaptions(currentPage, this.captionState, true);
            	for (int i = 0; i < this.adapter.getCount(); i ++) {
            		// Only update fragments that already exist.
            		Fragment fragment = null;
            		WeakReference<Fragment> ref = this.adapter.fragmentRefs.get(i);
            		if (ref != null) {
            			fragment = ref.get();
            		}
            		PhotoViewerFragment frag = (PhotoViewerFragment)fragment;
            		if (i != currentPage && frag != null) {
            			frag.setCaptionVisible(this.captionState, false);
            		}
            	}
            	return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
    /**
     * Check for permission, then apply wallpaper.
     */
    private void checkStoragePermissionAndSetWallpaper() {
    	// With WRITE_EXTERNAL_STORAGE granted, the wallpaper is applied at once. Otherwise the
    	// request is made, possibly after a rationale dialog, and it completes in
    	// onRequestPermissionsResult under code 2.
    	this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
            	String msg = getString(R.string.file_save_permission_request);
            	showPermissionRationale(msg, new DialogInterface.OnClickListener() {
            	    @Override
            	    public void onClick(DialogInterface dialog, int which) {
            	        // Both dialog buttons share this listener; only the positive one requests
            	        // the permission, so Cancel ends the flow without a wallpaper.
            	        if (which == DialogInterface.BUTTON_POSITIVE) {
	            	    	ActivityCompat.requestPermissions(Gallery115550_Content.this,
	                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
	                                permissionRequestCode);
            	    	}
            	    }             	    
            	});
            } else {

                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
        	applyWallpaper(this.pager.getCurrentItem());
        }
    }
    
    /**
     * Builds a two-button dialog in which the same listener receives both presses and tells them
     * apart by its which argument.
     */
    private void showPermissionRationale(String msg, DialogInterface.OnClickListener listener) {
    	new AlertDialog.Builder(this)
    	.setMessage(msg)
    	.setPositiveButton(android.R.string.ok, listener)
    	.setNegativeButton(android.R.string.cancel, listener)
    	.create()
    	.show();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                	// The wallpaper goes to whichever page is current when the result arrives.
                	applyWallpaper(this.pager.getCurrentItem());

                }
                return;
            }

            default:
            	// Other request codes are handed to the superclass.
            	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
        	// The captions and wallpaper items from the inflated menu are removed when their
        	// feature is turned off.
        	if (this.captionsEnabled == false) {
        		menu.removeItem(R.id.captions);
        	}
        	if (this.wallpaperEnabled == false) {
        		menu.removeItem(R.id.set_as_wallpaper);
        	}
        }
        if (this.shareEnabled) {
        	// The share item is added in code and always shown as an action with the share icon.
        	// Its id, R.id.share, routes it to onOptionsItemSelected.
        	MenuItem shareAction = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        	if (shareAction != null) {
        		shareAction.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        		if (shareAction != null) {
        			shareAction.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        			shareAction.setIcon(R.drawable.ic_share_black_24dp);
        		}
        	}
        }
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        
        if (this.wallpaperEnabled) {
        	// Context items are told apart by group id, not item id: group 1 is wallpaper and
        	// group 3 is share, matching the cases in onContextItemSelected.
        	menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
    
        if (this.shareEnabled) {
        	menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }
    
    @Override public boolean onContextItemSelected(MenuItem menuItem) {

    	int currentItem = this.pager.getCurrentItem();

        // GridView.INVALID_POSITION is -1, so any valid pager page passes this check.
        if (currentItem != GridView.INVALID_POSITION) {
        	switch (menuItem.getGroupId()) {
                case 1:
                	if (this.wallpaperEnabled) {
                		this.checkStoragePermissionAndSetWallpaper();
                	}
                	
                    return true;
                // Group 2 is consumed without any action; onCreateContextMenu adds no item to it.
                case 2:
                	
                    return true;
                case 3:
                	if (this.shareEnabled) {
                		Intent shareChooser = createShareChooser(currentItem);
                		if (shareChooser != null) {
                    		startActivity(shareChooser);
                    	}
                	}
                    return true;
                default:
                	return super.onContextItemSelected(menuItem);
            }
        } else {
            return super.onContextItemSelected(menuItem);
        }
    }
    
    @Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
    
    @Override
    public void onBackPressed() {
		// Call super so system can handle back press as it prefers
    	super.onBackPressed();
    }

    @Override
    public void onPause() {
    	super.onPause();
    }

    @Override
    public void onResume() {
    	super.onResume();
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
    	// The layout must provide R.id.pager and R.id.contentAdLayout, which onCreate and
    	// onDelayedAdLoad look up.
    	setContentView(R.layout.photo_main);
    }
    
    @Override
    public String[] getParentClassNamesArray() {
    	// The parent class names come from a resource array.
    	return getResources().getStringArray(R.array.activity_000_classes);
    }
    
	@Override
    protected boolean isParentReachable() {
    	// The shared static helper decides, using the tag "material", whether a parent activity
    	// can be reached.
    	return parentHelper.isParentReachable(this, "material");
    }

    @Override
	protected String getActivityTypeForAnalytics() {
    	// Type label reported to analytics for this screen.
    	return "Photo";
    }
    
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery115550_activity_title);
	}
	
}
