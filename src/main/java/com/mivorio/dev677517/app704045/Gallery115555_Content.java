/*
 * Shows a swipeable photo viewer over asset images listed in a string array resource, with
 * captions, sharing, and setting a photo as wallpaper. PhotoPagerAdapter builds one
 * PhotoViewerFragment per position and keeps weak references to them in fragmentCache, so the page
 * callbacks and the captions menu item can push caption visibility into live pages. Wallpaper
 * requests first check the external storage permission. They then copy the asset into the public
 * Pictures directory and offer it through an ATTACH_DATA chooser, or stream it straight to
 * WallpaperManager. A receiver registered in onCreate and unregistered in onDestroy shows a toast
 * on a system wallpaper change while wallpaperPending is set. captionsVisible is saved under
 * "CaptionState" and restored when the activity is recreated.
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

public class Gallery115555_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
  /**
   * Only toasts when wallpaperPending is true, which only the direct WallpaperManager.setStream
   * paths set. Clearing the flag afterwards keeps later wallpaper broadcasts silent.
   */
  final class WallpaperChangeReceiver extends BroadcastReceiver {
    private WallpaperChangeReceiver() {}

    @Override
    public final void onReceive(final Context context, Intent intent) {
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }




  /**
   * Static, so one checker is shared by every instance of this activity; isParentReachable
   * delegates to it.
   */
  private static ParentHelper         parentChecker       = new ParentHelper();
  PhotoPagerAdapter pagerAdapter;
  PhotoViewPager pager;
  /**
   * Holds request code 2, so the rationale dialog requests under the same code that
   * onRequestPermissionsResult handles in its case 2.
   */
  private              int            pendingPermissionRequest;
  int lastPosition = -1;
  private boolean useIntentIndex = true;
  /**
   * Read once when the activity is constructed. It gates the context menu entry, the options menu
   * item, setWallpaper and startSetAsWallpaper.
   */
  private boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
  private boolean canShare = true;
  private boolean captionsByDefault = true;
  /**
   * Final, so the instance registered in onCreate is the same one unregistered in onDestroy.
   */
  private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
  private              boolean        wallpaperPending    = false;
  /**
   * Starts from captionsByDefault. onCreate and onRestoreInstanceState overwrite it from saved
   * state, where a missing key means true.
   */
  private              boolean        captionsVisible     = captionsByDefault;
  /**
   * Assigned in onCreate before the adapter exists, so every fragment built by getItem receives
   * it.
   */
  private              CaptionHelper  captionHelper       = null;



  /**
   * Has three outcomes. If permission is already granted, the current page is set as wallpaper at
   * once. If the user denied it before, a rationale dialog is shown first. Otherwise the system
   * prompt is requested directly. A granted request comes back through onRequestPermissionsResult,
   * case 2.
   */
  private void requestWallpaperPermission() {
    pendingPermissionRequest = 2;
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        showPermissionDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
          @Override
          public final void onClick(DialogInterface dialog, int which) {
            // Both dialog buttons share this listener, so only OK starts the request and Cancel
            // just dismisses the dialog.
            if (which == DialogInterface.BUTTON_POSITIVE)
              ActivityCompat.requestPermissions(Gallery115555_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingPermissionRequest);
          }
        });
      }
          else ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
    }
        else setWallpaper(pager.getCurrentItem());
  }

  /**
   * Positions outside 0..count-1 are ignored, so callers may pass position + 1 on the last page.
   * Going through instantiateItem also records the fragment in fragmentCache.
   */
  private void updateFragment(int position, boolean shouldShowCaptions, boolean skipTransition) {
    PhotoViewerFragment photoViewerFragment;
    if (position >= 0 && position < pagerAdapter.getCount()) {
      // instantiateItem returns the fragment already attached at this position, or creates one
      // through getItem. The cast relies on getItem only producing PhotoViewerFragment.
      photoViewerFragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
      if (photoViewerFragment != null)
        photoViewerFragment.setCaptionVisible(shouldShowCaptions, skipTransition);
    }
  }

  /**
   * OK and Cancel use the same listener, and callers tell them apart by the which argument.
   */
  private void showPermissionDialog(String message, DialogInterface.OnClickListener clickListener) {
    new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).create().show();
  }


  private Uri saveImageToGallery(int position, boolean asWallpaper)
  {
    File destFile = null;
    String photoPath = getPhotoPath(position);
    if (photoPath != "")
    {
      Uri photoUri = Uri.parse(photoPath);
      if (photoUri != null)
      {
        String fileName = photoUri.getLastPathSegment();
        // The extension keeps the dot, for example "heart.png" gives ".png".
        String extension = fileName.substring(fileName.lastIndexOf("."));
        // In wallpaper mode the base name becomes "wallpaper" and the extension is kept. So
        // "heart.png" is saved as "wallpaper.png", or as "wallpaper1.png" when that file already
        // exists.
        if (asWallpaper)
        {
          if ((fileName != null) && (!"".equals(fileName)))
          {
            extension = fileName.substring(fileName.lastIndexOf("."));
            fileName = "wallpaper";
          }
          else
          {
            fileName = "wallpaper";
            extension = ".jpg";
          }
        }
        else if ((fileName == null) || ("".equals(fileName)))
        {
          fileName = "image";
          extension = ".jpg";
        }
        File picturesDir;
        // API 8 and later use the public Pictures directory. Older builds assemble the same path
        // from the storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
          picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Learn How To Read ECG");
        else
          picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Learn How To Read ECG");
        // Creates the folder, parents included, on the first save.
        if (!picturesDir.exists())
          picturesDir.mkdirs();
        String filePath = picturesDir.getAbsolutePath();
        if (filePath != null)
          filePath = uniqueFileName(filePath, fileName, extension);
        Uri savedUri;
        if (filePath != null)
        {
          savedUri = Uri.parse(filePath);
          if (savedUri != null)
            destFile = new File(savedUri.getPath());
        }
        else
        {
          savedUri = null;
        }
        if (destFile != null)
        {
          try
          {
            // The asset is opened through a file descriptor, and copyAssetToFile streams it from
            // there.
            AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(photoPath);
            copyAssetToFile(assetFileDescriptor, destFile);
            // Asks the media scanner to index the new file. findMediaUri also inserts a row itself
            // when no index entry exists yet.
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedUri);
            sendBroadcast(scanIntent);
          }
          catch (IOException e)
          {
            e.printStackTrace();
            destFile.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
        return savedUri;
      }
    }
    return null;
  }

  /**
   * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
   * returns a content Uri for its _ID. For example, id 42 gives EXTERNAL_CONTENT_URI with "/42"
   * appended. With no row and an existing file, it inserts a row holding only DATA and returns the
   * insert result. It returns null when the file does not exist. The cursor is closed on each
   * path.
   */
  private static Uri findMediaUri(Context context, File file)
  {
    String path = file.getAbsolutePath();
    ContentResolver contentResolver = context.getContentResolver();
    String[] projection = { MediaStore.Images.Media._ID };
    Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DATA + "=? ", new String[] { path }, null);
    if ((cursor != null) && (cursor.moveToFirst()))
    {
      int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
      cursor.close();
      return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    }
    if (cursor != null)
      cursor.close();
    if (file.exists())
    {
      ContentValues contentValues = new ContentValues();
      contentValues.put(MediaStore.Images.Media.DATA, path);
      return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }
    return null;
  }

  private static String uniqueFileName(String dirPath, String baseName, String extension)
  {
    String fileName = baseName + extension;
    File file = new File(dirPath, fileName);
    int i = 0;
    while (file.exists())
    {
      i++;
      fileName = baseName + i + extension;
      file = new File(dirPath, fileName);
    }
    String result = "file://" + dirPath + File.separator + fileName;
    return result;
  }

  /**
   * Copies in 8 KB chunks until read returns -1. Exceptions are printed and rethrown so the caller
   * can delete the file and show its toast. The finally block closes the input, then the output,
   * and closing the buffered output flushes its last chunk.
   */
  private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file)
          throws IOException {
    InputStream in = null;
    OutputStream out = null;
    byte[] buffer;
    try {
      buffer = new byte[8192];
      in = new BufferedInputStream(assetFileDescriptor.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(file));
      while (true) {
        int read = in.read(buffer);
        if (read == -1)
          break;
        out.write(buffer, 0, read);
      }
    }catch(IOException e)
    {
      e.printStackTrace();
      throw e;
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
      catch (IOException closeException)
      {
        closeException.printStackTrace();
        throw closeException;
      }
    }

  }

  /**
   * Copies the asset into app-private files under a name of the current milliseconds plus the
   * asset's extension, and shares it through the FileProvider authority "<package>.provider",
   * which must match the manifest. The flag grants the receiver read access. Returns null when
   * sharing is off, the position has no photo, or any step throws.
   */
  private Intent buildShareIntent(int position)
  {
    if (canShare)
    {
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("image/*");
      String assetPath = getPhotoPath(position);
      if (assetPath != "")
      {
        // The extension comes from the asset path's last dot and keeps the dot.
        String extension = assetPath.substring(assetPath.lastIndexOf("."));
        String fileName = System.currentTimeMillis() + extension;
        File shareFile = new File(getFilesDir(), fileName);
        try
        {
          InputStream inputStream = getAssets().open(assetPath);
          byte[] buffer = new byte[1024];
          FileOutputStream fileOutputStream = new FileOutputStream(shareFile);
          while (true)
          {
            int read = inputStream.read(buffer, 0, 1024);
            // A read of 0 or -1 ends the copy. The streams are closed only on the success path.
            if (read <= 0)
              break;
            fileOutputStream.write(buffer, 0, read);
          }
          fileOutputStream.close();
          inputStream.close();
          String authority = getPackageName() + ".provider";
          Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), authority, shareFile);
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          intent.putExtra(Intent.EXTRA_STREAM, uri);
          return intent;
        }
        catch (Exception e)
        {
          return null;
        }
      }
    }
    return null;
  }


  /**
   * Wraps the share intent in a chooser titled share_using. It returns null when sharing is off or
   * the intent could not be built, and callers then skip startActivity.
   */
  private Intent createShareChooser(int position)
  {
    if (canShare)
    {
      Intent shareIntent = buildShareIntent(position);
      if (shareIntent != null)
        return Intent.createChooser(shareIntent, getString(R.string.share_using));
    }
    return null;
  }




  /**
   * Maps a pager position to an asset path by prefixing the gallery folder to the matching
   * filename entry. For example, entry "a.jpg" gives "Gallery115555/gallery_9/a.jpg". An
   * out-of-range position or an empty entry yields "", and callers compare against "" to detect
   * "no photo".
   */
  private String getPhotoPath(int position) {
    Resources resources = getResources();
    String asset = "";
    String[] filenames = resources.getStringArray(R.array.Gallery115555_photo_files);
    if (position >= 0 && position < filenames.length && filenames[position] != "")
    {
      asset = "Gallery115555/gallery_9/" + filenames[position];
    }
    return asset;
  }

  @Override
  public final void onPageScrollStateChanged(int state) {

  }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // updateFragment skips position + 1 when position is the last page.
    updateFragment(position,  captionsVisible, false);
    updateFragment(position + 1, captionsVisible, false);
  }

  @Override
  public final void onPageSelected(int position) {
    // Clears the pager's activeView before the newly selected page gets its caption state.
    pager.activeView = null;
    updateFragment(position, captionsVisible, false);
  }


  /**
   * Backs the pager with one PhotoViewerFragment per filename. FragmentStatePagerAdapter destroys
   * off-screen fragments, so fragmentCache holds only weak references keyed by position.
   * instantiateItem replaces a position's entry each time. destroyItem clears the referent but
   * keeps the key, so a lookup can return a reference whose get() is null.
   */
  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    Map<Integer, WeakReference<Fragment>> fragmentCache;

    public PhotoPagerAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
      fragmentCache = new HashMap<>();
    }

    @Override
    public final void destroyItem(ViewGroup viewGroup, int position, Object object) {
      super.destroyItem(viewGroup, position, object);
      WeakReference<Fragment> weakReference = fragmentCache.get(position);
      if(weakReference != null)
        weakReference.clear();
    }

    @Override
    public final int getCount() {
      // Re-reads the filename array on each call. getItem indexes the titles and captions arrays
      // with the same position, so those arrays must be at least this long.
      return getResources().getStringArray(R.array.Gallery115555_photo_files).length;
    }

    @Override
    public final Fragment getItem(int position) {
      Resources resources = getResources();
      Fragment fragment = null;
      if(resources != null) {
        String[] filenames = resources.getStringArray(R.array.Gallery115555_photo_files);
        String[] titles = resources.getStringArray(R.array.Gallery115555_photo_titles);
        String[] captions = resources.getStringArray(R.array.Gallery115555_photo_captions);
        if(filenames == null || titles == null || captions == null)
          fragment = null;
        else
          fragment = PhotoViewerFragment.newInstance("Gallery115555/gallery_9" + "/" + filenames[position], titles[position], captions[position], captionsVisible, captionHelper);
      }
      return fragment;
    }

    @Override
    public final Object instantiateItem(ViewGroup viewGroup, int position) {
      // May return a fragment restored or kept by the FragmentManager rather than a new one.
      // Either way, the cache entry is refreshed to point at it.
      Object obj = super.instantiateItem(viewGroup, position);
      if(obj != null) {
        PhotoViewerFragment fragment = (PhotoViewerFragment)obj;
        WeakReference<Fragment> weakReference = fragmentCache.get(position);
        if(weakReference != null)
          weakReference.clear();
        fragmentCache.put(position, new WeakReference<Fragment>(fragment));
      }
      return obj;
    }
  }


  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery115555_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo";
  }

    /**
     * Swaps the two Unpinned detail styles for their Pinned counterparts. Any other style id from
     * the superclass passes through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
      int overrideId = super.getDetailOverridesResId();
      int imageOverrideId = overrideId;
      if (overrideId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
        imageOverrideId = R.style.DetailOverrides_PinnedWithBackgroundImage;
      } else if (overrideId == R.style.DetailOverrides_UnpinnedNoImage) {
        imageOverrideId = R.style.DetailOverrides_PinnedNoImage;
      }
      return imageOverrideId;
    }

  @Override
  protected boolean getHandleCustomWindowColor() { return false; }
  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }
  @Override
  protected boolean isDetailActivity() {
    return true;
  }
  @Override
  protected boolean isParentReachable() {
    // Uses the shared static checker with the "material" key.
    return parentChecker.isParentReachable(this, "material");
  }
  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }
    @Override
    public void onBackPressed() {
      super.onBackPressed();
    }

    /**
     * Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2
     * is consumed with no action. Those three groups return true, and any other group goes to the
     * superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
      final int currentItem = pager.getCurrentItem();
      // A pager position of -1 is passed to the superclass instead of being acted on.
      if (currentItem == -1) {
        return super.onContextItemSelected(menuItem);
      } else {
        switch (menuItem.getGroupId()) {
          case 1:
            if (canSetWallpaper)
              requestWallpaperPermission();
            break;
          case 2:
            break;
          case 3:
            if (canShare) {
              final Intent shareChooser = createShareChooser(currentItem);
              if (shareChooser != null)
                startActivity(shareChooser);
            }
            break;
          default:
            return super.onContextItemSelected(menuItem);
        }
      }
      return true;
    }


    /**
     * captionsVisible and captionHelper are set before the adapter is attached, because getItem
     * reads both when setAdapter builds the first pages. The receiver registered here is paired
     * with unregisterReceiver in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setToolbarTitle(R.string.Gallery115555_activity_title);

      //CaptionsVisible
      if (savedInstanceState != null)
        captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
      else
        captionsVisible = captionsByDefault;
      this.captionHelper = CaptionHelper.getInstance(this);
      IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
      registerReceiver(wallpaperChangeReceiver, filter);

      //init ViewPager
      this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
      this.pager = findViewById(R.id.pager);
      // 16dp between pages.
      this.pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, getResources().getDisplayMetrics()));
      this.pager.setAdapter(this.pagerAdapter);
      this.pager.setOnPageChangeListener(this);

      // The "index_position" extra picks the starting page without animation. A missing extra or
      // -1 leaves the pager on page 0.
      if (useIntentIndex) {
        Bundle extras = getIntent().getExtras();
        int index = -1;
        if (extras != null)
          index = getIntent().getExtras().getInt("index_position", -1);
        if (index != -1)
          pager.setCurrentItem(index, false);
      }
      AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }


    /**
     * The group id carries the action, which onContextItemSelected switches on. Every item id is
     * 0.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, v, menuInfo);
      menu.setHeaderTitle(R.string.photo_context_menu_title);
      if (canSetWallpaper) {
        menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
      }
      if (canShare) {
        menu.add(3, 0, 0, R.string.photo_context_menu_share);
      }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
      MenuInflater inflater = getMenuInflater();
      inflater.inflate(R.menu.photo_viewer_options_menu, menu);
      // The menu resource is inflated first, then items are pruned. Captions are removed when
      // captionsByDefault is false, and the wallpaper item is removed when wallpaper setting is
      // off.
      if (menu != null) {
        //Captions
        if (!captionsByDefault)
              {
                menu.removeItem(R.id.captions);
              }
        if (!canSetWallpaper)
              {
                menu.removeItem(R.id.set_as_wallpaper);
              }
      }
      if (canShare)
      {
        // Share is added here rather than from the menu resource, and is always shown in the
        // toolbar.
        MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (shareItem != null) {
          shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        if (shareItem != null) {
          shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
          shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }
      }
      return super.onCreateOptionsMenu(menu);
  }




  /**
   * Loads the banner again into the same layout and placement used in onCreate.
   */
  @Override
    public void onDelayedAdLoad() {
      super.onDelayedAdLoad();
      AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
      super.onDestroy();
      unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
      int itemId = menuItem.getItemId();
      // The current page fades (animate true); every other cached live page switches at once.
      // Pages created later read captionsVisible in getItem.
      if (itemId == R.id.captions) {
          captionsVisible = !captionsVisible;
          final int currentItem = pager.getCurrentItem();
          updateFragment(currentItem, captionsVisible, true);
          // Walks every position, and positions with no cache entry or a cleared reference are
          // skipped. The current page is excluded because updateFragment above already animated
          // it.
          for (int i = 0; i < pagerAdapter.getCount(); i++) {
            WeakReference<Fragment> ref = pagerAdapter.fragmentCache.get(i);
            PhotoViewerFragment fragment;
            if (ref != null)
              fragment = (PhotoViewerFragment)ref.get();
            else
              fragment = null;
            if (i != currentItem && fragment != null)
              fragment.setCaptionVisible(captionsVisible, false);
          }
          return true;
      }
        switch(itemId) {
          case R.id.set_as_wallpaper:
            // This item is removed from the menu when wallpaper setting is off, and setWallpaper
            // checks canSetWallpaper again.
            requestWallpaperPermission();
            return true;
          case R.id.share:
            final Intent shareChooser = createShareChooser(pager.getCurrentItem());
            if (shareChooser != null)
              startActivity(shareChooser);
            return true;
          default:
            return super.onOptionsItemSelected(menuItem);
        }
    }






    @Override
    public void onPause() {
      super.onPause();
    }

    /**
     * Code 2 is the storage permission request from requestWallpaperPermission. Only the first
     * result is read because a single permission was requested. A denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      switch (requestCode) {
        case 2:
          if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            setWallpaper(pager.getCurrentItem());
          break;
        default:
          super.onRequestPermissionsResult(requestCode, permissions, grantResults);
          break;
      }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
      // A missing key restores captions as visible.
      if (savedInstanceState != null)
        captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
      super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
      super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
      // The value is stored after the superclass saves its state, under the key read by onCreate
      // and onRestoreInstanceState.
      super.onSaveInstanceState(savedInstanceState);
      if (savedInstanceState != null)
        savedInstanceState.putBoolean("CaptionState", captionsVisible);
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
      setContentView(R.layout.photo_main);
    }


  /**
   * On API 9 and later, or where WallpaperHelper reports chooser support, it uses the saved-copy
   * chooser path. Otherwise it streams the asset straight into WallpaperManager. wallpaperPending
   * is set first so the receiver can confirm success with a toast. An IOException clears the flag
   * and shows a failure toast instead.
   */
  private void setWallpaper(int position) {
    if (canSetWallpaper) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserSupported())
      {
        startSetAsWallpaper(position);
      } else {
        String photopath = getPhotoPath(position);
        if (photopath != ""){
          try {
            wallpaperPending = true;
            InputStream wallpaperin = getResources().getAssets().open(photopath);
            WallpaperManager.getInstance(this).setStream(wallpaperin);
            wallpaperin.close();
            getActivityTitleForAnalytics();
          }
          catch (IOException e) {
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }
  }


  /**
   * Saves a gallery copy and offers it through an ATTACH_DATA chooser, with read and write
   * URI grants on the MediaStore Uri. Nothing is shown when no MediaStore Uri can be found. If no
   * activity handles the chooser, WallpaperHelper's fallback activity is tried, then a direct
   * setStream.
   */
  private void startSetAsWallpaper(int position)  {
    if (canSetWallpaper) {
      String photopath = getPhotoPath(position);
      if (photopath != "") {
        // asWallpaper is canSetWallpaper, which is true inside this branch, so the copy is saved
        // under the "wallpaper" base name.
        Uri wallpaperUri = saveImageToGallery(position, canSetWallpaper);
        File wallpaperFile = new File(wallpaperUri.getPath());
        Uri mediaUri = findMediaUri(this, wallpaperFile);
        if (mediaUri != null) {
          Intent setAsIntent;
          setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
          setAsIntent.setDataAndType(mediaUri, "image/*");
          setAsIntent.putExtra("mimeType", "image/*");
          setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          setAsIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
          Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
          // NEW_TASK lets the chosen handler run in its own task.
          chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          getActivityTitleForAnalytics();

          try {
            startActivity(chooserIntent);
          } catch (ActivityNotFoundException e) {
            if (WallpaperHelper.hasFallbackActivity()){
              WallpaperHelper.startFallbackActivity(this);
            } else {
              try {
                if (photopath != "") {
                  try {
                    // Repeats setWallpaper's direct setStream path, including the pending flag the
                    // receiver uses for its success toast.
                    wallpaperPending = true;
                    InputStream wallpaperin = getResources().getAssets().open(photopath);
                    WallpaperManager.getInstance(this).setStream(wallpaperin);
                    wallpaperin.close();
                    getActivityTitleForAnalytics();
                  } catch (IOException e1) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                  }
                }
              } catch (NullPointerException e1) {
                // the fallback is abandoned silently
              }
            }
          }
        }
      }
    }
  }



}
