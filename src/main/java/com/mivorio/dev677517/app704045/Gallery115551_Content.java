/*
 * Shows a swipeable pager of photos bundled as app assets and lets the user toggle captions, share
 * the current photo, or use it as wallpaper. Paths, titles and captions come from three parallel
 * string-array resources indexed by page position. onCreate builds the PhotoPagerAdapter, opens
 * the page named by the "index_position" extra, and registers a wallpaper-changed receiver. Page
 * callbacks and the captions menu item push the shared captionsVisible flag into fragments, and
 * that flag is saved under "CaptionState". Sharing copies the asset to a private file behind a
 * provider URI. Wallpaper needs storage write permission, then either exports the asset for an
 * ACTION_ATTACH_DATA chooser or streams it to WallpaperManager, with wallpaperPending driving the
 * success toast.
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
import android.content.res.AssetManager;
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
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery115551_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
    {

    @Override
    protected boolean isParentReachable()
        {
        // Parent reachability is decided entirely by the shared static helper, using the fixed key
        // "material".
        return themeHelper.isParentReachable(this, "material");
        }

    @Override
    protected boolean isDetailActivity()
        {
        return true;
        }

	@Override
    protected int getDetailOverridesResId()
        {
	    // Starts from the base class's detail style and swaps each unpinned variant for its pinned
	    // twin. UnpinnedWithBackgroundImage becomes PinnedWithBackgroundImage and UnpinnedNoImage
	    // becomes PinnedNoImage; any other id is returned unchanged.
	    int resid = super.getDetailOverridesResId();

		if (resid == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
			resid = R.style.DetailOverrides_PinnedWithBackgroundImage;
		else if (resid == R.style.DetailOverrides_UnpinnedNoImage)
			resid = R.style.DetailOverrides_PinnedNoImage;

		return resid;
        }

    /**
     * Static, so every instance of this activity shares one helper.
     */
    private static MivorioActivity.ParentHelper themeHelper = new MivorioActivity.ParentHelper();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    int selectedIndex = -1;
    /**
     * Gates onCreate's jump to the page named by the "index_position" extra; nothing in this class
     * sets it to false.
     */
    private boolean useIntentIndex = true;
    /**
     * Read once per instance when the activity is constructed. It controls the wallpaper
     * context-menu and options items and is checked again inside both wallpaper-setting methods.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;

    /**
     * Used for the initial caption state when there is no saved state, and decides whether the
     * captions options item stays in the menu.
     */
    private boolean captionsByDefault = true;
    /**
     * Set to 2 just before a permission request so the rationale dialog's listener can pass it;
     * onRequestPermissionsResult only acts on code 2.
     */
    private int permissionRequestCode;
    /**
     * Registered in onCreate and unregistered in onDestroy. Keeping one final instance matters
     * because unregisterReceiver must be given the same object that was registered.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new Gallery115551_Content.WallpaperChangeReceiver();
    /**
     * Set true just before a direct WallpaperManager.setStream call. It is cleared either by the
     * receiver after it shows the success toast or by the IOException handler.
     */
    private boolean wallpaperPending = false;
    /**
     * Current caption state shared by all pages. It is toggled from the options menu, handed to
     * each new fragment in getItem, and saved and restored under "CaptionState".
     */
    private boolean captionsVisible = captionsByDefault;
    /**
     * Created in onCreate before the adapter exists, because getItem passes it to every new
     * PhotoViewerFragment.
     */
    private CaptionHelper captionHelper = null;

    @Override
    public void onPageScrollStateChanged(int position)
        {

        }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        // While dragging, both the page at position and the one sliding in at position + 1 can be
        // visible, so both get the current caption state. On the last page position + 1 equals
        // getCount() and refreshFragmentAt returns early.
        refreshFragmentAt(position, captionsVisible, false);
        refreshFragmentAt(position + 1, captionsVisible, false);
        }

    @Override
    public void onPageSelected(int position)
        {
        // Drops any activeView the pager holds before refreshing the page at this
        // position.
        viewPager.activeView = null;
        refreshFragmentAt(position, captionsVisible, false);
        }

    /*
     * Updates the caption state of the fragment at the given position
     */
    private void refreshFragmentAt(int position, boolean captionsVisible, boolean forceRebuild)
        {

        // Bounds guard against the adapter's live count. For example, with 5 photos a call for
        // position 5 (from onPageScrolled on the last page) does nothing.
        if (position < 0 || position >= pagerAdapter.getCount())
            {
            return;
            }

        // FragmentStatePagerAdapter.instantiateItem returns the fragment already held for this
        // position, or builds one through getItem. The override below also records a weak
        // reference to it in fragmentRefs.
        PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);

        if (fragment != null)
            {

            // forceRebuild is true only when the user toggles captions for the current page;
            // scroll and selection callbacks pass false.
            fragment.setCaptionVisible(captionsVisible, forceRebuild);
            }
        }

    @Override
    public void onCreate(Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery115551_activity_title);

        // A restored bundle without the key falls back to true; a fresh start uses
        // captionsByDefault.
        captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsByDefault;

        // Must happen before the adapter is created, since getItem hands this helper to each
        // fragment.
        captionHelper = CaptionHelper.getInstance(this);

        final IntentFilter wallpaperChangedIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Pairs with the unregisterReceiver call in onDestroy; the receiver then hears every
        // wallpaper change while the activity exists.
        registerReceiver(wallpaperChangedReceiver, wallpaperChangedIntentFilter);

        pagerAdapter = new Gallery115551_Content.PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        final float pageMargin = 16f;
        // Converts a 16dp gap between pages into pixels for the current screen density, truncating
        // toward zero. For example, density 1.5 gives a 24px margin.
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pageMargin, this.getResources().getDisplayMetrics()));
        viewPager.setAdapter(pagerAdapter);
        // The activity itself receives page-change callbacks, which keep caption state in sync
        // across pages.
        viewPager.setOnPageChangeListener(this);

        if (useIntentIndex)
            {
            final Bundle b = getIntent().getExtras();
            int position = -1;
            if (b != null)
                {
                // A missing extra yields -1, which leaves the pager on its first page.
                position = b.getInt("index_position", -1);
                }
            if (position != -1)
                {
                // false means no smooth-scroll animation, so the pager opens directly at the
                // requested photo.
                viewPager.setCurrentItem(position, false);
                }
            }

        // Load ad
        final LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // Loads the banner into contentAdLayout; onDelayedAdLoad repeats the same call later.
        AdLoader.loadBanner(Gallery115551_Content.this, adLayout, AdConfig.Placement.CONTENT);
        }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
        {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled)
            {
            // Every item uses item id 0, so the group id alone identifies the action: 1 is
            // wallpaper and 3 is share.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
            }

        if (shareEnabled)
            {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
            }

        }

    @Override
    public boolean onContextItemSelected(MenuItem item)
        {
        // The action always applies to the page currently shown, not to the view that opened the
        // menu.
        int currentItem = viewPager.getCurrentItem();

        if (currentItem == -1)
            {
            return super.onContextItemSelected(item);
            }

        // Dispatches on group id because the item ids are all 0.
        switch (item.getGroupId())
            {
            case 1:
                // set wallpaper
                if (wallpaperEnabled)
                    {
                    checkStoragePermissionThenSetWallpaper();
                    }
                return true;

            // Group 2 is consumed without any action; no item with that group is added in
            // onCreateContextMenu.
            case 2:
                return true;

            case 3:
                // share
            {
            if (shareEnabled)
                {
                // createShareChooser returns null when sharing is off or copying the asset fails,
                // and in that case nothing is started.
                Intent chooserIntent = createShareChooser(currentItem);
                if (chooserIntent != null)
                    {
                    startActivity(chooserIntent);
                    }
                }
            }
            return true;

            default:
            break;

            }

        return super.onContextItemSelected(item);
        }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
        {

        final MenuInflater inflater = getMenuInflater();
        // The inflated menu holds captions and wallpaper items, which are removed below when their
        // feature is off.
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null)
            {
            if (!captionsByDefault)
                {
                // The captions item survives only when captionsByDefault is true.
                menu.removeItem(R.id.captions);
                }

            if (!wallpaperEnabled)
                {
                menu.removeItem(R.id.set_as_wallpaper);
                }
            }

        // The share action is added to the menu here
        if (shareEnabled)
            {
            // Added in code with id R.id.share, so onOptionsItemSelected handles it by item id
            // like the inflated items.
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);

            if (item != null)
                {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (item != null)
                    {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    // SHOW_AS_ACTION_ALWAYS keeps share in the toolbar as this icon instead of
                    // moving it to the overflow menu.
                    item.setIcon(R.drawable.ic_share_black_24dp);
                    }
                }
            }

        return super.onCreateOptionsMenu(menu);
        }

    @Override
    protected boolean getHandleCustomWindowColor()
        {
        // Disable custom window colors by default
        return false;
        }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
        {
        switch (item.getItemId())
        {
            case R.id.captions:
            // Flips the shared flag first, so fragments created later by getItem also pick up the
            // new state.
            captionsVisible = !captionsVisible;

            final int currentItem = viewPager.getCurrentItem();
            // Only the visible page is forced to rebuild; the cached pages below get a plain
            // update.
            refreshFragmentAt(currentItem, captionsVisible, true);

            // Update the remaining cached fragments
            for (int index = 0; index < pagerAdapter.getCount(); index++)
                {
                Fragment cached = null;
                // fragmentRefs is keyed by position and filled in instantiateItem. A reference
                // cleared by destroyItem, or one whose fragment was collected, gives null and the
                // page is skipped; getItem builds it later with the new flag.
                WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(index);
                if (ref != null)
                    {
                    cached = ref.get();
                    }
                PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                // Skips the current page, which was already refreshed with forceRebuild set to
                // true.
                if (index != currentItem && fragment != null)
                    {
                    fragment.setCaptionVisible(captionsVisible, false);
                    }
                }

            return true;

            case R.id.set_as_wallpaper:
            // Same permission-then-wallpaper path that the context menu uses.
            checkStoragePermissionThenSetWallpaper();
            return true;

            case R.id.share:
            // Shares the page currently shown; a null chooser means the copy failed or sharing is
            // off.
            Intent chooserIntent = createShareChooser(viewPager.getCurrentItem());
            if (chooserIntent != null)
                {
                startActivity(chooserIntent);
                }
            return true;

            default:
            return super.onOptionsItemSelected(item);
            }
        }

    @Override
    protected String getActivityTitleForAnalytics()
        {
    	// Analytics use the same string resource as the toolbar title set in onCreate.
    	return getString(R.string.Gallery115551_activity_title);
        }

    @Override
    protected String getActivityTypeForAnalytics()
        {
        return "Photo";
        }

    @Override
    protected boolean isToolbarEnabled()
        {
        return true;
        }

    @Override
    public void onDestroy()
        {
        super.onDestroy();

        // Undoes the registration made in onCreate.
        unregisterReceiver(wallpaperChangedReceiver);
        }

    @Override
    public void onDelayedAdLoad()
        {
        super.onDelayedAdLoad();

        final LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // Repeats the banner load from onCreate into the same layout.
        AdLoader.loadBanner(Gallery115551_Content.this, adLayout, AdConfig.Placement.CONTENT);
        }

    @Override
    public void onBackPressed()
        {
        super.onBackPressed();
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
    protected void setContentView()
        {
        // This layout must provide R.id.pager and R.id.contentAdLayout, which onCreate and the ad
        // loaders look up.
        setContentView(R.layout.photo_main);
        }

    @Override
    public String[] getParentClassNamesArray()
        {
        // Parent class names come from a string-array resource rather than from code.
        return getResources().getStringArray(R.array.activity_000_classes);
        }

    @Override
    public void onSaveInstanceState(Bundle outState)
        {
        super.onSaveInstanceState(outState);

        if (outState != null)
            {
            // Same key that onCreate and onRestoreInstanceState read back.
            outState.putBoolean("CaptionState", captionsVisible);
            }
        }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
        {
        if (savedInstanceState != null)
            {
            // Applied before super so the flag is already restored when the superclass restores
            // state. A missing key defaults to true.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
            }

        super.onRestoreInstanceState(savedInstanceState);

        }

    @Override
    public void onStart()
        {
        super.onStart();

        }

    @Override
    public void onStop()
        {
        super.onStop();

        }

    private void checkStoragePermissionThenSetWallpaper()
        {
        // The rationale dialog's listener reads this field when the user confirms; the direct
        // request below passes the literal 2. Both match case 2 in onRequestPermissionsResult.
        permissionRequestCode = 2;
        // If permission is already granted, the wallpaper is set right away for the current page.
        // Otherwise a request is started and the method returns, leaving
        // onRequestPermissionsResult to set the wallpaper once the user grants access.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
            // Check whether we need to show permission rationale.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                //  Show a dialog explaining why we need storage permissions.
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                        {
                        // Cancel shares this listener, but only the positive button starts the
                        // request; cancelling drops the wallpaper action.
                        if (which == DialogInterface.BUTTON_POSITIVE)
                            {
                            ActivityCompat.requestPermissions(Gallery115551_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                            }
                        }
                });
                }
            else
                {
                // No rationale is needed, so the system permission dialog is shown directly.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                }
            return;
            }
        else
            {
            setWallpaperAt(this.viewPager.getCurrentItem());
            }
        }

    private void showPermissionRationale(String rationale, DialogInterface.OnClickListener listener)
        {
        // One listener serves both buttons and tells them apart by the which argument.
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(rationale)
                .setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener);
        builder.create().show();
        }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
        {
        // Only code 2, the storage request made before setting wallpaper, is handled here; other
        // codes go to the superclass.
        switch (requestCode)
            {
            case 2:
            {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                // permission was granted
                setWallpaperAt(this.viewPager.getCurrentItem());
                }
            }
            break;
            default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

    private Intent buildShareIntent(int index)
        {

        // Returns null when sharing is off, so callers start nothing.
        if (!shareEnabled)
            {
            return null;
            }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");

        // An empty string means the position is out of range or the array entry is empty.
        String assetPath = getPhotoAssetPath(index);
        if (assetPath == "")
            {
            return null;
            }

        // Create a tmp file
        int lastexc_index = assetPath.lastIndexOf(".");
        // Names the temp copy with the current millisecond count plus the asset's extension, so
        // repeated shares do not overwrite each other. For example, "sunset.jpg" becomes a name
        // like "<millis>.jpg".
        String tmp_filename = System.currentTimeMillis() + assetPath.substring(lastexc_index);
        // Goes into the app-private files directory, which other apps can reach only through the
        // provider URI below.
        File file = new File(this.getFilesDir(), tmp_filename);

        try
            {
            AssetManager assets = getAssets();
            InputStream stream = null;
            try
                {
                // If the asset cannot be opened, this returns null before any temp file is
                // created.
                stream = assets.open(assetPath);
                } catch (Exception e)
                {
                return null;
                }
            // Read the stream to a temporary byte array buffer
            byte[] buffer = new byte[1024];
            int datasize = 0;
            FileOutputStream fo;
            fo = new FileOutputStream(file);
            // Copies in 1024-byte chunks until read stops returning data.
            while ((datasize = stream.read(buffer, 0, buffer.length)) > 0)
                {
                // Write the buffer to the temporary file
                fo.write(buffer, 0, datasize);
                }
            fo.close();

            // Close the stream
            stream.close();

            final Context context = getApplicationContext();
            // The provider authority is the package name plus ".provider".
            // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the file through this
            // URI.
            Uri uri = FileProviderWrapper.getUriForFile(context, context.getPackageName() + ".provider", file);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            }
        catch (Exception e)
            {
            // Any failure during the copy or the URI lookup turns into null, and callers then
            // start no activity.
            return null;
            }

        return shareIntent;
        }

    private Intent createShareChooser(int index)
        {

        if (!shareEnabled)
            {
            return null;
            }

        // Null from here means either the asset was missing or the copy failed.
        Intent shareIntent = buildShareIntent(index);

        if (shareIntent == null)
            {
            return null;
            }

        // Wraps the intent in a system chooser so the user picks which app receives the image.
        return Intent.createChooser(shareIntent, getString(R.string.share_using));
        }

    private String getPhotoAssetPath(int position)
        {

        Resources res = getResources();
        // This is the same array PhotoPagerAdapter uses for its count, so positions here match
        // pager pages.
        String[] photoAssetPaths = res.getStringArray(R.array.Gallery115551_photo_files);

        // Guards both ends. For example, with 5 entries position -1 or 5 returns "".
        if (position < 0 || position >= photoAssetPaths.length)
            {
            return "";
            }

        if (photoAssetPaths[position] == "")
            {
            return "";
            }

        // Prefixes the fixed asset folder, so an entry "a.jpg" becomes
        // "Gallery115551/gallery_7/a.jpg". getItem builds the same path for the fragment.
        String assetpath = "Gallery115551/gallery_7/" + photoAssetPaths[position];

        return assetpath;
        }

    /**
     * Export data from the asset folder to external storage
     */
    private Uri exportPhotoToStorage(int index, boolean use_wallpaper_policy)
        {

        String wallpaper_assetpath = getPhotoAssetPath(index);
        if (wallpaper_assetpath == "")
            {
            return null;
            }

        // Parses the relative asset path only so getLastPathSegment can pull out the bare file
        // name, e.g. "a.jpg".
        Uri image_uri = Uri.parse(wallpaper_assetpath);
        if (image_uri == null)
            {
            return null;
            }
        String file_name = image_uri.getLastPathSegment();
        // Request file extension
        String file_extension = file_name.substring(file_name.lastIndexOf("."));
        // The wallpaper policy keeps the extension but renames the file to "wallpaper", so "a.jpg"
        // is saved as "wallpaper.jpg" or a numbered variant. Without the policy the original name
        // is kept.
        if (use_wallpaper_policy)
            {
            if ((file_name == null) || ("".equals(file_name)))
                {
                // Replace the file name
                file_name = "wallpaper";
                file_extension = ".jpg";
                // Fail safe if either one is not filled in
                }
            else
                {
                file_extension = file_name.substring(file_name.lastIndexOf("."));
                file_name = "wallpaper";
                }

            }
        else
            {
            if ((file_name == null) || ("".equals(file_name)))
                {
                // Replace the file name
                file_name = "image";
                file_extension = ".jpg";
                // Fail safe if either one is not filled in
                }
            }

        // Request output path to asset data
        File to_path_dir = null;
        // On FROYO and later the public Pictures directory comes from the platform API; older
        // versions build the same kind of path by hand. Both add a fixed subfolder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            {
            to_path_dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    File.separator + "Learn How To Read ECG");
            }
        else
            {
            to_path_dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Learn How To Read ECG");
            }

        // Create the output directory
        if (!to_path_dir.exists())
            {
            // Creates the subfolder and any missing parents before the unique-name search and the
            // copy.
            to_path_dir.mkdirs();
            }

        String to_path = to_path_dir.getAbsolutePath();
        String wallpaper_path = null;

        if (to_path != null)
            {
            // Build a non-conflicting output file path
            wallpaper_path = buildUniqueFileUrl(to_path, file_name, file_extension);
            }
        // Load file name as uri
        Uri wallpaper_uri = null;
        File wallpaper_file = null;
        if (wallpaper_path != null)
            {
            // Parsing the URL back lets getPath supply the plain filesystem path for the File. The
            // URI itself is used for the media scan and returned to the caller.
            wallpaper_uri = Uri.parse(wallpaper_path);
            if (wallpaper_uri != null)
                {
                wallpaper_file = new File(wallpaper_uri.getPath());
                }
            }
        // Write the file output path
        if (wallpaper_file != null)
            {

            // Copy data to external storage
            try
                {
                // AssetManager.openFd only works for assets stored uncompressed in the package;
                // otherwise it throws an IOException, which is handled below.
                AssetFileDescriptor fd_asset = getResources().getAssets().openFd(wallpaper_assetpath);
                copyAssetToFile(fd_asset, wallpaper_file);

                // Trigger media scan to complete copy
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, wallpaper_uri);
                sendBroadcast(mediaScanIntent);

                } catch (IOException e1)
                {
                e1.printStackTrace();
                // Removes the partial copy and tells the user the wallpaper could not be set.
                wallpaper_file.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }

            }

        return wallpaper_uri;
        }

    private static String buildUniqueFileUrl(String filepath, String filename, String extension)
        {
        // Tries the plain name first, then adds a counter. If "wallpaper.jpg" and "wallpaper1.jpg"
        // already exist, the result uses "wallpaper2.jpg".
        int counter = 0;
        String fileName = filename + extension;
        File filePath = new File(filepath, fileName);

        while (filePath.exists())
            {
            counter++;
            fileName = filename + counter + extension;
            filePath = new File(filepath, fileName);
            }

        // Complete the file path
        filepath = "file://" + filepath;
        filepath = filepath + File.separator + fileName;
        return filepath;
        }

    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File destFile) throws IOException
        {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try
            {
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[8 * 1024];
            int bytesRead;
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destFile));
            while ((bytesRead = inputStream.read(buffer)) != -1)
                {
                outputStream.write(buffer, 0, bytesRead);
                }
            } catch (IOException e)
            {
            e.printStackTrace();
            // Rethrown after logging so exportPhotoToStorage can delete the partial file and show
            // its toast.
            throw e;
            } finally
            {
            try
                {
                if (inputStream != null)
                    {
                    inputStream.close();
                    }
                if (outputStream != null)
                    {
                    // Closing the buffered output stream flushes its last buffered bytes to the
                    // file.
                    outputStream.close();
                    }
                } catch (IOException e)
                {
                e.printStackTrace();
                throw e;
                }
            }
        }

    private void setWallpaperAt(int index)
        {
        if (!wallpaperEnabled)
            {
            return;
            }

        boolean attach_wallpaper = false;
        // The attach-and-chooser path runs on GINGERBREAD and later, or whenever WallpaperHelper
        // reports chooser support. Otherwise the asset is streamed straight to WallpaperManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserSupported())
            {
            attach_wallpaper = true;
            }

        if (attach_wallpaper)
            {
            setAsWallpaperViaAttach(index);
            }
        else
            {
            String assetPath = getPhotoAssetPath(index);
            if (assetPath == "")
                {
                return;
                }

            try
                {
                // Set before setStream so the wallpaper-changed broadcast that follows finds the
                // flag and shows the success toast.
                wallpaperPending = true;
                InputStream stream = getResources().getAssets().open(assetPath);

                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                wallpaperManager.setStream(stream);
                stream.close();

                getActivityTitleForAnalytics();

                // Feedback toast is handled by broadcast receiver
                } catch (IOException e)
                {
                // Cleared on failure so a later, unrelated wallpaper change does not produce a
                // success toast.
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }

    private void setAsWallpaperViaAttach(int index)
        {
        if (!wallpaperEnabled)
            {
            return;
            }

        String assetPath = getPhotoAssetPath(index);
        if (assetPath == "")
            {
            return;
            }

        Uri wallpaperUri = null;
        final boolean wallpaper_policy = true;
        // The wallpaper policy gives the exported copy a "wallpaper" name in the public Pictures
        // subfolder.
        wallpaperUri = exportPhotoToStorage(index, wallpaper_policy);

        File wallpaperFile = new File(wallpaperUri.getPath());

        // Target apps get a media-store content URI instead of the file URI, with grant flags
        // added below.
        Uri contentUri = findOrInsertMediaUri(this, wallpaperFile);
        if (contentUri != null)
            {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

            // The MIME type is set both on the data and as a "mimeType" extra.
            intent.setDataAndType(contentUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // Wrapped in a chooser so the user picks which app applies the image.
            // FLAG_ACTIVITY_NEW_TASK is added to the chooser intent itself.
            intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            getActivityTitleForAnalytics();

            // Let the user pick an app to set the image with
            try
                {
                startActivity(intent);
                } catch (ActivityNotFoundException e)
                {
                    // If no activity can handle the chooser, WallpaperHelper's fallback activity
                    // is used when available. Otherwise the asset is written directly with
                    // WallpaperManager, as setWallpaperAt does.
                    if (WallpaperHelper.hasFallbackActivity())
                    {
                    WallpaperHelper.startFallbackActivity(this);
                    }
                    else
                    {
                try
                    {
                    if (assetPath != "")
                        {
                        // Set before the write so the receiver can show the success toast when the
                        // wallpaper-changed broadcast arrives.
                        wallpaperPending = true;
                        InputStream stream = getResources().getAssets().open(assetPath);

                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(stream);
                        stream.close();

                        getActivityTitleForAnalytics();

                        // Feedback toast is handled by broadcast receiver
                        }
                    } catch (IOException ee)
                    {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    } catch (NullPointerException npe)
                    {
                    }
                    }
                }
            }
        }

    /**
     * Find an existing Uri for the given file, or insert it into the media store
     * and return a new Uri
     */
    private static Uri findOrInsertMediaUri(Context context, File file)
        {
        Uri contentUri = null;

        String filePath = file.getAbsolutePath();
        // Looks for an existing image row whose DATA column equals the file's absolute path,
        // fetching only its _ID.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID},
                MediaStore.MediaColumns.DATA + "=? ",
                new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst())
            {
            // Media Store records already include the media, fetch it
            int mediaIndex = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaIndex));
            }
        else if (file.exists())
            {
            // No media, add it
            ContentValues values = new ContentValues();
            // Inserts a row with only the DATA path, and only if the file exists. With no matching
            // row and no file the method returns null.
            values.put(MediaStore.MediaColumns.DATA, filePath);
            contentUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }

        if (cursor != null)
            {
            // Closed on both the found and the inserted paths once the row id is no longer needed.
            cursor.close();
            }

        return contentUri;
        }


    /*
     * Receives a broadcast on wallpaper changed
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver
        {
        /**
         * Reacts to every wallpaper change, but shows a toast only while a direct write from this
         * activity is pending. Clearing the flag limits it to one toast per request, and changes
         * made elsewhere while nothing is pending stay silent.
         */
        @Override
        public final void onReceive(Context context, Intent intent)
            {
            if (wallpaperPending)
                {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
                }
            }
        }

    /*
     * PhotoPagerAdapter
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
        {
        /**
         * Weak references let the captions toggle reach live page fragments without the map
         * keeping them alive after the state adapter releases them.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm)
            {
            super(fm);
            }

        @Override
        public final int getCount()
            {
            // The count is re-read from the resource on each call and always matches the length of
            // the asset path array.
            Resources res = getResources();
            String[] photoAssetPaths = res.getStringArray(R.array.Gallery115551_photo_files);
            return photoAssetPaths.length;
            }

        @Override
        public final Fragment getItem(int position)
            {
            Resources res = getResources();
            // Returning null here, or when an array is missing, leaves the pager with no fragment
            // for that position.
            if (res == null)
                {
                return null;
                }

            String[] photoAssetPaths = res.getStringArray(R.array.Gallery115551_photo_files);
            String[] photoTitles = res.getStringArray(R.array.Gallery115551_photo_titles);
            String[] photoCaptions = res.getStringArray(R.array.Gallery115551_photo_captions);

            if (photoAssetPaths == null || photoTitles == null || photoCaptions == null)
                {
                return null;
                }

            // The three arrays are indexed by the same position, so they must line up entry for
            // entry. The fragment starts with the activity's current caption state.
            return PhotoViewerFragment.newInstance("Gallery115551/gallery_7/" + photoAssetPaths[position], photoTitles[position],
                    photoCaptions[position], captionsVisible, captionHelper);
            }

        @Override
        public final Object instantiateItem(ViewGroup container, int position)
            {
            // The superclass returns the fragment already held for this position or creates one
            // via getItem. Either way the result is cast and recorded below.
            Object o = super.instantiateItem(container, position);
            if (o != null)
                {
                PhotoViewerFragment fragment = (PhotoViewerFragment) o;

                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null)
                    {
                    // Clears any older reference before storing the new one, so each position maps
                    // to at most one live fragment.
                    ref.clear();
                    }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
                }
            return o;
            }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
            {
            // The map entry stays, but its reference is cleared. A later lookup in the captions
            // loop then gets null and skips the position.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null)
                {
                ref.clear();
                }
            }
        }

    }
