/*
 * Shows a swipeable pager of photos bundled as assets, with one PhotoViewerFragment per page built
 * from three parallel string arrays of files, titles and captions. One caption-visibility flag is
 * pushed to pages as they scroll, are selected or are toggled from the menu, and it is saved
 * across recreation under "CaptionState". Share copies the current asset into private storage and
 * sends it through a file provider. Set-as-wallpaper first checks storage permission, then either
 * streams the asset to WallpaperManager or saves a public copy and offers an attach-data chooser.
 */
package com.mivorio.dev677517.app704045;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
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
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

public class Gallery115561_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
	/**
	 * Shared by every instance of this activity and used only to answer isParentReachable.
	 */
	static private ParentHelper helper = new ParentHelper();
		
	int currentPosition = -1;
	PhotoViewPager viewPager;
	PhotoPagerAdapter pagerAdapter;
	/**
	 * When true, onCreate opens the page given by the launching intent's "index_position" extra.
	 */
	private boolean restorePosition = true;
	/**
	 * Read once when the activity is constructed; it gates the options menu item, the context menu
	 * entry and both wallpaper paths.
	 */
	private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Set just before a direct WallpaperManager.setStream call and cleared by the receiver or on
	 * IOException, so the success toast only follows wallpapers this activity set.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Starts from captionsEnabled but is replaced in onCreate and onRestoreInstanceState from
	 * saved state.
	 */
	private boolean captionsVisible = captionsEnabled;
	private CaptionHelper captionHelper = null;
	/**
	 * Always set to 2 before a request; onRequestPermissionsResult compares against the literal 2,
	 * so the two must stay equal.
	 */
	private int permissionRequestCode;
	
	final class WallpaperSetReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context ctx, Intent intent)
		{
			// ACTION_WALLPAPER_CHANGED arrives for any wallpaper change, so the flag limits the
			// toast to one per change this activity made.
			if (wallpaperPending)
			{
				Toast.makeText(ctx, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	
	/**
	 * The {@link android.support.v4.view.PagerAdapter} that will provide
	 * fragments for each of the sections.
	 */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		/**
		 * Weak references keyed by page position let the caption toggle reach cached fragments
		 * without keeping them alive; destroyItem clears the reference but leaves the key in the
		 * map.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
		
		public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position)
		{
        	Resources r = getResources();
        	if (r != null)
        	{
        		// The arrays are re-read for every page; they must have equal lengths, because
        		// getCount uses the files array and the same position indexes all three.
        		String[] files = r.getStringArray(R.array.Gallery115561_photo_files);
        		String[] titles = r.getStringArray(R.array.Gallery115561_photo_titles);
        		String[] captions = r.getStringArray(R.array.Gallery115561_photo_captions);
				
				if (files != null && titles != null && captions != null)
					return PhotoViewerFragment.newInstance("Gallery115561/gallery_12/" + files[position], titles[position], captions[position], captionsVisible, captionHelper);
        	}
			
			// Reached only when Resources or one of the arrays is null.
			return null;
        }

        @Override
        public final int getCount()
		{
        	Resources r = getResources();
        	return r.getStringArray(R.array.Gallery115561_photo_files).length;
        }
		
		@Override
		public final Object instantiateItem(ViewGroup container, int position)
		{
			// FragmentStatePagerAdapter returns the fragment it already holds for this position,
			// or creates one through getItem, so refreshFragment can use this call as a lookup.
			Object ret = super.instantiateItem(container, position);
			if (ret != null)
			{
				PhotoViewerFragment fragment = (PhotoViewerFragment)ret;
				WeakReference<Fragment> prevRef = fragmentRefs.get(position);
				// Clears the stale reference before the new fragment's reference replaces it.
				if (prevRef != null)
					prevRef.clear();
				fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
			}
			
			return ret;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object obj) {
			super.destroyItem(container, position, obj);
			
			WeakReference<Fragment> prevRef = fragmentRefs.get(position);
			if (prevRef != null)
				prevRef.clear();
		}
    }
	
	@Override
	public final void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{		
		// Make sure both of the pages being scrolled between have the correct caption state
		refreshFragment(position, captionsVisible, false);
		// On the last page position+1 equals getCount, and refreshFragment's bounds check skips
		// it.
		refreshFragment(position+1, captionsVisible, false);
	}

	@Override
	public final void onPageSelected(int position)
	{
		viewPager.activeView = null;
		
		refreshFragment(position, captionsVisible, false);
	}

	private void refreshFragment(int position, boolean captions, boolean direct)
	{
		// Guards against positions outside the adapter, such as the one past the last page from
		// onPageScrolled.
		if (position >= 0 && position < pagerAdapter.getCount())
		{
			// May create the fragment if the adapter has none for this position; either way
			// fragmentRefs is updated.
			PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, position);
			if (fragment != null)
			{
				// direct is true only from the captions menu toggle; scroll and selection
				// refreshes pass false.
				fragment.setCaptionVisible(captions, direct);
			}
		}
	}
		
	private Uri saveImage(int pos, boolean wallpaper)
	{
		String uriPart = getPhotoPath(pos);
		String fn = null;
		String ext = null;
		File outFile = null;

		if (uriPart != "")
		{
			Uri uri = Uri.parse(uriPart);

			if (uri != null)
			{
				String part = uri.getLastPathSegment();
				// ext keeps the leading dot, e.g. ".png" from "x.png".
				ext = part.substring(part.lastIndexOf("."));
				if (wallpaper)
				{
					if (part != null && !"".equals(part)) {
						ext = part.substring(part.lastIndexOf("."));
						fn = "wallpaper";
					}
					else
					{
						fn = "wallpaper";
						ext = ".jpg";
					}
				}
				else
				{
					if (part != null && !"".equals(part))
						fn = part;
					else
					{
						fn = "image";
						ext = ".jpg";						
					}
				}

				// Environment.getExternalStoragePublicDirectory exists from API level 8, so older
				// builds assemble the same Pictures path by hand.
				File folder;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
					folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Learn How To Read ECG");
				else
					folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Learn How To Read ECG");

				// Creates the folder on the first save.
				if (!folder.exists())
					folder.mkdirs();

				String uniqueUri = folder.getAbsolutePath();
				if (uniqueUri != null)
					uniqueUri = buildUniqueFileUri(uniqueUri, fn, ext);

				if (uniqueUri != null)
					uri = Uri.parse(uniqueUri);
				else
					uri = null;

				if (uri != null) {
					outFile = new File(uri.getPath());
				}

				if (uri != null && outFile != null) {
					try {
						copyAsset(getResources().getAssets().openFd(uriPart), outFile);
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
						// The media scanner broadcast lets gallery apps see the new file.
						sendBroadcast(mediaScanIntent);
					} catch (IOException e) {
						e.printStackTrace();
						// Removes any partial copy before telling the user the save failed.
						outFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				return uri;
			}
		}

		return null;
	}
	
    /**
     * Streams the asset into dst in 8192-byte chunks until read returns -1, closes both streams in
     * the finally block, and logs then rethrows any IOException to the caller.
     */
    private static void copyAsset(AssetFileDescriptor src, File dst) throws IOException
    {
		InputStream in = null;
		OutputStream out = null;

        try
        {
			byte[] buf = new byte[8192];
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));

            for (int len = in.read(buf); len != -1; len = in.read(buf))
            {
                out.write(buf, 0, len);
			}
		}
        catch (IOException e)
        {
            e.printStackTrace();
			throw(e);
        }
        finally
        {
            try
            {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			}
            catch (IOException e)
            {
                e.printStackTrace();
				throw(e);
			}
		}
	}
	
    private static String buildUniqueFileUri(String uriBase,String name, String ext) {
		File file;
		int n = 0;
		String fn = name + ext;
		file = new File(uriBase, fn);
		while (file.exists())
		{
			n++;
			fn = name + n + ext;
			file = new File(uriBase, fn);
		}

		return "file://" + uriBase + File.separator + fn;
	}

	/**
	 * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
	 * returns its content Uri with the id appended. If there is no row but the file exists, a row
	 * holding only DATA is inserted and its Uri returned; otherwise null. The cursor is closed on
	 * both branches.
	 */
	private static Uri getMediaStoreUri(Context context, File imageFile)
	{
		String filePath = imageFile.getAbsolutePath();

		Cursor cursor = context.getContentResolver().query(
			MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
			new String[]{MediaStore.Images.Media._ID},
			MediaStore.Images.Media.DATA + "=? ",
			new String[]{filePath}, null);

		if (cursor != null && cursor.moveToFirst()) {

			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
		} else {
			if (cursor != null)
				cursor.close();

			if (imageFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);

				return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
			} else {
				return null;
			}
		}
	}

	/**
	 * With permission already granted it goes straight to setWallpaper for the current page.
	 * Otherwise it shows a rationale dialog when the system asks for one and requests only if OK
	 * is pressed, or requests directly; the answer arrives in onRequestPermissionsResult.
	 */
	private void ensureStoragePermission()
	{
		permissionRequestCode = 2;

		boolean granted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)  == PackageManager.PERMISSION_GRANTED;
		if (granted)
			setWallpaper(viewPager.getCurrentItem());
		else
		{
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
				showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
					@Override
				public void onClick(DialogInterface dialog, int which) {
					// OK and Cancel share this listener, so only the positive button triggers the
					// request.
					if (which == DialogInterface.BUTTON_POSITIVE)
						ActivityCompat.requestPermissions(Gallery115561_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
				}
				});
			else
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
		}
	}
	
	private void showPermissionRationale(String msg, DialogInterface.OnClickListener listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setPositiveButton(android.R.string.ok, listener);
		builder.setNegativeButton(android.R.string.cancel, listener);
		builder.create().show();
	}
	
	/**
	 * Copies the asset into the app's private files folder under a timestamp name with the asset's
	 * extension, then shares a FileProvider content Uri for the package's ".provider" authority
	 * with a read grant. Returns null when sharing is off, the path is empty or any step throws.
	 */
	private Intent buildShareIntent(int pos)
	{	
		Intent ret = null;
		
		if (shareEnabled)
		{		
			ret = new Intent(Intent.ACTION_SEND);
			ret.setType("image/*");
			String uriPart = getPhotoPath(pos);
			if (uriPart != "")
			{
				String ext = uriPart.substring(uriPart.lastIndexOf("."));
				File outFile = new File(getFilesDir(), System.currentTimeMillis() + ext);
				
				try
				{
					InputStream in = getAssets().open(uriPart);
					byte[] buf = new byte[1024];
					FileOutputStream out = new FileOutputStream(outFile);
					
					// Copies in 1024-byte blocks and stops when read returns 0 or -1.
					for (int len = in.read(buf, 0, 1024); len > 0; len = in.read(buf, 0, 1024))
					{
						out.write(buf, 0, len);
					}
					
					out.close();
					in.close();
					
					Uri fileUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", outFile);

					ret.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					
					ret.putExtra(Intent.EXTRA_STREAM, fileUri);
				}
				catch (Exception e)
				{
					ret = null;
				}
			}
			else
				return null;
		}
		
		return ret;
	}

	/**
	 * Wraps the share intent in a chooser titled with share_using, or returns null when none could
	 * be built.
	 */
	private Intent createShareChooser(int pos)
	{
		if (shareEnabled)
		{
			Intent buildIntent = buildShareIntent(pos);
			return buildIntent != null ? Intent.createChooser(buildIntent, getString(R.string.share_using)) : null;
		}
		else
			return null;
	}

	/**
	 * Returns "" for an out-of-range position or an empty array entry, and callers test for ""
	 * before opening anything. For pos 0 with entry "a.jpg" the result is
	 * "Gallery115561/gallery_12/a.jpg".
	 */
	private String getPhotoPath(int pos)
	{
		String[] files = getResources().getStringArray(R.array.Gallery115561_photo_files);
		if (pos < 0 || pos >= files.length || files[pos] == "")
			return "";
		
		return "Gallery115561/gallery_12/" + files[pos];
	}

	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		// Entries are told apart by group id: 1 for wallpaper, 3 for share; every item id is 0.
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		
		if (wallpaperEnabled)
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		
		if (shareEnabled)
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
	}
	
    /**
     * Below Gingerbread, when WallpaperHelper reports no chooser support, the asset is streamed
     * straight into WallpaperManager and wallpaperPending is set so the receiver can confirm.
     * Every other case goes through launchSetAsWallpaper.
     */
    private void setWallpaper(int position)
	{
		if (wallpaperEnabled)
		{
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserSupported())
			{
				final String uriPart = getPhotoPath(position);
				if (uriPart != "")
				{				
					try {
						wallpaperPending = true;
						InputStream wallpaperInput = getResources().getAssets().open(uriPart);
						WallpaperManager.getInstance(Gallery115561_Content.this).setStream(wallpaperInput);
						wallpaperInput.close();
		            	getActivityTitleForAnalytics();
					}
					catch (IOException e)
					{
						wallpaperPending = false;
						Toast.makeText(Gallery115561_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
			else
				launchSetAsWallpaper(position);
		}
    }
		
    /**
     * Saves a public copy named "wallpaper…", swaps its file Uri for a MediaStore content Uri and
     * offers an ACTION_ATTACH_DATA chooser with read and write grants. If no activity can take the
     * chooser, WallpaperHelper's fallback activity is started when there is one; otherwise the
     * asset is set directly as in setWallpaper.
     */
    private void launchSetAsWallpaper(int position)
	{
		if (wallpaperEnabled)
		{
			final String uriPart = getPhotoPath(position);
			if (uriPart != "")
			{
				Uri saved = saveImage(position, wallpaperEnabled);
				File dbFile = new File(saved.getPath());
				saved = getMediaStoreUri(Gallery115561_Content.this, dbFile);
				if (saved != null)
				{
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(saved, "image/*");
					intent.putExtra("mimeType", "image/*");

					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);


					Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					// Starts the chooser in a new task.
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
					getActivityTitleForAnalytics();
				
					try
					{
						startActivity(chooser);
					}
					catch (ActivityNotFoundException e)
					{
						if (WallpaperHelper.hasFallbackActivity())
							WallpaperHelper.startFallbackActivity(this);
						else
						{
							try {
								if (uriPart != "")
								{				
									wallpaperPending = true;
									InputStream wallpaperInput = getResources().getAssets().open(uriPart);
									WallpaperManager.getInstance(Gallery115561_Content.this).setStream(wallpaperInput);
									wallpaperInput.close();
									getActivityTitleForAnalytics();
								}
							}
							catch (IOException ex)
							{
								wallpaperPending = false;
								Toast.makeText(Gallery115561_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							}
							catch (NullPointerException ex)
							{
							}
						}
					}
				}
			}
		}
	}
	
	@Override
	public boolean onContextItemSelected(final MenuItem item)
	{
		int position = viewPager.getCurrentItem(); 
		if (position != -1)
		{
			switch (item.getGroupId())
			{
			// Group 1 is the wallpaper entry added in onCreateContextMenu.
			case 1:
				if (wallpaperEnabled)
					ensureStoragePermission();

				return true;

			// Group 3 is the share entry.
			case 3:
				if (shareEnabled)
				{
					Intent shareIntent = createShareChooser(position);
					if (shareIntent != null)
						startActivity(shareIntent);				
				}
				return true;

			// Group 2 is not added by onCreateContextMenu here; it is consumed without any action.
			case 2:
				return true;

			default:
				return super.onContextItemSelected(item);
			}
		}
		else
			return super.onContextItemSelected(item);
	}
	
	
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

        @Override
        public String[] getParentClassNamesArray()
        {
            return getResources().getStringArray(R.array.activity_000_classes);
        }

	@Override
	protected boolean isParentReachable() {
		return helper.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}
	
	/**
	 * Maps the two unpinned detail styles to their pinned counterparts; any other style id is
	 * returned unchanged.
	 */
	@Override
	protected int getDetailOverridesResId() {
		int base = super.getDetailOverridesResId();
		if (base == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
			base = R.style.DetailOverrides_PinnedWithBackgroundImage;
		else if (base == R.style.DetailOverrides_UnpinnedNoImage)
			base = R.style.DetailOverrides_PinnedNoImage;
		return base;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery115561_activity_title);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// Reads the saved caption flag, defaulting to visible when the key is missing, before the
		// superclass restores its own state.
		if (savedInstanceState != null)
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);

		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
		
		setToolbarTitle(R.string.Gallery115561_activity_title);
		
		// A fresh start uses captionsEnabled; a recreated one uses the saved flag, or true if it
		// is absent.
		captionsVisible = (savedInstanceState != null) ?  savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
		captionHelper = CaptionHelper.getInstance(this);

		IntentFilter ifilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(wallpaperReceiver, ifilter);
		
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		// Set up the ViewPager with the sections adapter.
        viewPager = findViewById(R.id.pager);
		
		// Provide a little gap between the pages
		viewPager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));

		// setAdapter comes after the margin is set, and setCurrentItem below needs the adapter
		// already attached.
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		// An "index_position" of -1 or no extras leaves the pager on page 0; otherwise it jumps
		// without animation.
		if (restorePosition)
		{
			int priorIndex = -1;
			Bundle extraBundle = getIntent().getExtras();
			if (extraBundle != null)
				priorIndex = extraBundle.getInt("index_position", -1);

			if (priorIndex != -1)
				viewPager.setCurrentItem(priorIndex, false);
		}

		// The same banner load is repeated in onDelayedAdLoad.
		AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
	}

	@Override
    protected void setContentView()
	{
		setContentView(R.layout.photo_main);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Stores the caption flag under the key read back by onCreate and onRestoreInstanceState.
		if (outState != null)
			outState.putBoolean("CaptionState", captionsVisible);			
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		
		if (menu != null)
		{
			// Menu items for features turned off by the flags are removed from the inflated menu.
			if (!captionsEnabled)
				menu.removeItem(R.id.captions);
			if (!wallpaperEnabled)
				menu.removeItem(R.id.set_as_wallpaper);
		}

		// The share item is added in code and always shown as an action in the toolbar.
		if (shareEnabled)
		{
			MenuItem mi = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (mi != null)
			{
				mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				mi.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item)
	{
        switch (item.getItemId())
		{
			case R.id.set_as_wallpaper:
				ensureStoragePermission();
				return true;
				
			case R.id.share:
				Intent shareIntent = createShareChooser(viewPager.getCurrentItem());
				if (shareIntent != null)
					startActivity(shareIntent);
				return true;
	
			case R.id.captions:
				// The current page is refreshed with direct set to true, other cached pages are
				// updated through fragmentRefs with false, and pages created later get the flag
				// through getItem.
				captionsVisible = !captionsVisible;
				int position = viewPager.getCurrentItem();
			
				refreshFragment(position, captionsVisible, true);
				
				// Update the caption state of the other cached PhotoViewerFragments as well.
				for (int i = 0; i < pagerAdapter.getCount(); ++i)
				{
					Fragment cached = null;
					WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
					if (ref != null)
						cached = ref.get();
					PhotoViewerFragment fragment = (PhotoViewerFragment)cached;
					if (i != position && fragment != null)
						fragment.setCaptionVisible(captionsVisible, false);
				}
				
				return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

	@Override
    public void onStart()
	{
        super.onStart();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
    public void onStop()
	{
        super.onStop();
    }
	
	@Override
	public void onDestroy()
	{		
		super.onDestroy();
		// Unregisters the receiver that onCreate registered.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();

		AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
	}

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
        {
            // 2 is the code set by ensureStoragePermission; any other code goes to the superclass.
            if (requestCode != 2)
            {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }

            if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                // A denied or empty result does nothing.
                setWallpaper(viewPager.getCurrentItem());
            }
        }
}
