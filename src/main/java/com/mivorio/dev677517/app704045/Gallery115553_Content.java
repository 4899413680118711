/*
 * Shows a swipeable pager of photos bundled as app assets and listed in a string-array resource,
 * with menus to share the current photo, set it as wallpaper, or toggle captions. Each action
 * starts from the pager's current index, which getPhotoPath turns into an asset path. Sharing
 * copies the asset into app-private storage and sends a provider URI. Setting a wallpaper first
 * passes a storage-permission check, then copies the asset to the public Pictures folder, resolves
 * a media-store URI and opens an ATTACH_DATA chooser, or writes the wallpaper through
 * WallpaperManager when no chooser can run. One activity-wide caption flag is saved across
 * recreation and pushed into live fragments through weak references that the adapter keeps.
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own page-change listener, so every scroll or page selection pushes the
 * caption flag into the fragments on screen.
 */
public class Gallery115553_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so one helper serves every instance; only isParentReachable uses it.
     */
    private static MivorioActivity.ParentHelper themeHelper = new MivorioActivity.ParentHelper();

    int pendingIndex = -1;
    /**
     * While true, onCreate jumps to the page given by the "index_position" intent extra.
     */
    private boolean restoreIndex = true;

    /**
     * Evaluated once per instance at construction. It gates the wallpaper menu item, the
     * context-menu entry and both wallpaper paths.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    /**
     * Gives the caption visibility used when there is no saved state, and also decides whether the
     * captions menu item is kept.
     */
    private boolean captionsDefault = true;

    /**
     * Set to 2 before any request, so the rationale dialog's listener asks with the same code that
     * onRequestPermissionsResult matches.
     */
    private int permissionRequestCode;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * Set only just before this activity writes the wallpaper itself, so the receiver toasts for
     * those changes and not for changes made elsewhere. The ATTACH_DATA chooser path never sets
     * it.
     */
    private boolean wallpaperPending = false;

    /**
     * Field initializers run in textual order, so captionsDefault already holds true here;
     * declaring this field above it would make it read false.
     */
    private boolean captionsVisible = captionsDefault;
    private CaptionHelper captionHelper = null;

    /**
     * Non-static inner class, so it can read and clear the activity's wallpaperPending flag.
     */
    final class WallpaperChangedReceiver extends BroadcastReceiver {
        private WallpaperChangedReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // One toast per change this activity made: the flag is cleared right after, so a later
            // system wallpaper change stays silent.
            if (Gallery115553_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery115553_Content.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Maps a pager index to an asset path under the gallery folder, or returns the empty string
     * when the index is out of range or the entry is empty; callers treat the empty string as "no
     * photo". With entry "a.jpg" at index 0, index 0 gives "Gallery115553/gallery_8/a.jpg", while
     * -1 or the array length gives "".
     */
    private String getPhotoPath(int photoIndex) {
        Resources resources = getResources();
        String[] files = resources.getStringArray(R.array.Gallery115553_photo_files);
        if (photoIndex < 0 || photoIndex >= files.length || files[photoIndex] == "") {
            return "";
        }
        return "Gallery115553/gallery_8/" + files[photoIndex];
    }

    private Uri savePhoto(int index, boolean isWallpaper) {
        String photoPath = getPhotoPath(index);
        if (photoPath != "") {
            File file = null;
            // The relative asset path is parsed only to take its last segment, the asset file
            // name.
            Uri uri = Uri.parse(photoPath);
            if (uri != null) {
                String baseName;
                String lastPathSegment = uri.getLastPathSegment();
                // The extension keeps its dot and comes from the last dot: "a.b.png" gives ".png".
                String extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                // For a wallpaper the base name is fixed, so repeated saves become wallpaper.png,
                // wallpaper1.png and so on, each keeping the asset's extension.
                if (isWallpaper) {
                    if (lastPathSegment == null || "".equals(lastPathSegment)) {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                        baseName = "wallpaper";
                    }
                } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
                    baseName = "image";
                    extension = ".jpg";
                } else {
                    baseName = lastPathSegment;
                }
                // On FROYO and later this is the public Pictures directory; older builds form the
                // same path by hand under the external storage root. The subfolder name is fixed.
                File folder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Learn How To Read ECG") : new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Learn How To Read ECG");
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                String absolutePath = folder.getAbsolutePath();
                if (absolutePath != null) {
                    absolutePath = getUniqueFilePath(absolutePath, baseName, extension);
                }
                if (absolutePath != null) {
                    uri = Uri.parse(absolutePath);
                } else {
                    uri = null;
                }
                if (uri != null) {
                    file = new File(uri.getPath());
                }
                if (file != null) {
                    try {
                        // An IOException from opening or copying the asset reaches the catch
                        // below, which deletes the partial file.
                        copyAssetToFile(getResources().getAssets().openFd(photoPath), file);
                        // Asks the media scanner to index the new file so that getMediaUriForFile
                        // can later find it by path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return uri;
            }
        }
        return null;
    }

    private static String getUniqueFilePath(String folder, String namePrefix, String ext) {
        int i = 0;
        String name = namePrefix + ext;
        File file = new File(folder, name);
        while (file.exists()) {
            i++;
            name = namePrefix + i + ext;
            file = new File(folder, name);
        }

        return "file://" + folder + File.separator + name;
    }

    /**
     * Streams the asset in 8 KB chunks until read returns -1. Errors are printed and rethrown so
     * that savePhoto can clean up. Closing the buffered output stream flushes its last partial
     * buffer to the file.
     */
    private static void copyAssetToFile(AssetFileDescriptor fd, File destination) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(fd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destination));
            while (true) {
                int read = in.read(buffer);
                if (read == -1) {
                    break;
                }
                out.write(buffer, 0, read);
            }
        } catch (IOException ex3) {
            ex3.printStackTrace();
            throw ex3;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
        }
    }

    /**
     * Finds the media-store row whose DATA column equals the file's absolute path and returns its
     * content URI, such as the images base URI followed by "/42" for id 42. If no row exists but
     * the file does, it inserts a row holding only the path and returns what insert gives. If the
     * file is absent it returns null. Each branch closes the cursor.
     */
    private static Uri getMediaUriForFile(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
        if (c != null && c.moveToFirst()) {
            Uri baseUri;
            int imageId = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
            c.close();
            baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            return Uri.withAppendedPath(baseUri, String.valueOf(imageId));
        } else if (file.exists()) {
            if (c != null) c.close();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            if (c != null) c.close();
            return null;
        }
    }

    /**
     * Copies the asset into app-private files under a name made of the current time in
     * milliseconds plus the asset's extension, such as "12345.png". It then wraps that file in a
     * provider URI with a read grant. It returns null when sharing is disabled, there is no photo,
     * or any step throws.
     */
    private Intent createShareIntent(int index) {
        if (this.shareEnabled) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            String photoPath = getPhotoPath(index);
            if (photoPath != "") {
                InputStream is;
                Uri contentUri;
                String fileType = photoPath.substring(photoPath.lastIndexOf("."));
                String outputFileString = System.currentTimeMillis() + fileType;
                File outputFile = new File(getFilesDir(), outputFileString);
                try {
                    is = getAssets().open(photoPath);
                    byte[] buffer = new byte[1024];
                    FileOutputStream fos = new FileOutputStream(outputFile);
                    while (true) {
                        int length = is.read(buffer, 0, 1024);
                        // A read of zero or -1 ends the copy.
                        if (length <= 0) {
                            break;
                        }
                        fos.write(buffer, 0, length);
                    }

                    fos.close();
                    is.close();
                    // The provider authority is the package name plus ".provider".
                    contentUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", outputFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    return intent;
                } catch (Exception e2) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a chooser titled with share_using. It returns null when sharing is
     * off or the share intent could not be built, and both callers check for that.
     */
    private Intent createShareChooser(int index) {
        Intent chooser = null;
        if (this.shareEnabled) {
            Intent shareIntent = createShareIntent(index);
            if (shareIntent != null) {
                chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return chooser;
    }

    /**
     * Runs setWallpaper at once when storage write permission is already granted. Otherwise it
     * either shows a rationale dialog first or asks directly, and the answer arrives in
     * onRequestPermissionsResult.
     */
    private void ensureStoragePermission() {
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Both dialog buttons share this listener. Only the positive button goes
                        // on to request the permission.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery115553_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery115553_Content.this.permissionRequestCode);
                        }
                    }
                });
            } else {
                // The literal 2 matches permissionRequestCode and the case in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            setWallpaper(this.pager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 2 is handled here. On a grant it uses the page showing at that moment, which
        // may differ from the page showing when the request was made. A denial or an empty result
        // does nothing.
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(this.pager.getCurrentItem());
                    return;
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    /**
     * Both buttons get the same listener; that listener acts only on the positive button, so
     * cancel just dismisses the dialog.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    /**
     * Saves a copy of the photo, looks up its media-store URI and offers it through an ATTACH_DATA
     * chooser with read and write grants. If no activity can take the chooser, it starts the
     * helper's fallback activity when one exists, and otherwise streams the asset straight into
     * WallpaperManager.
     */
    private void launchSetAsWallpaper(int index) {
        if (this.wallpaperEnabled) {
            String photoPath = getPhotoPath(index);
            if (photoPath != "") {
                // wallpaperEnabled is true inside this branch, so the copy is always saved under
                // the "wallpaper" base name.
                Uri imageUri = savePhoto(index, this.wallpaperEnabled);
                Uri contentUri = getMediaUriForFile(this, new File(imageUri.getPath()));
                // Nothing happens when the media store has no URI for the copy.
                if (contentUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(contentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // Needed because the chooser is started with a flag for a new task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperHelper.hasFallbackActivity()) {
                            WallpaperHelper.startFallbackActivity(this);
                            return;
                        }
                        // No activity handles ATTACH_DATA, so set the wallpaper directly
                        try {
                            if (photoPath != "") {
                                try {
                                    // Raised before setStream so that the wallpaper-changed
                                    // broadcast this causes finds it set; an IOException lowers it
                                    // again.
                                    this.wallpaperPending = true;
                                    InputStream istr = getResources().getAssets().open(photoPath);
                                    WallpaperManager.getInstance(this).setStream(istr);
                                    istr.close();
                                    getActivityTitleForAnalytics();
                                } catch (IOException e2) {
                                    this.wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException e3) {
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the chooser path on GINGERBREAD and later, or when WallpaperHelper reports that the
     * chooser is supported. Otherwise it writes the asset straight into WallpaperManager.
     */
    private void setWallpaper(int index) {
        if (this.wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserSupported()) {
                launchSetAsWallpaper(index);
                return;
            }
            String photoPath = getPhotoPath(index);
            if (photoPath != "") {
                try {
                    // Raised before the write so the receiver can show the success toast, and
                    // lowered on failure so a later unrelated change does not toast.
                    this.wallpaperPending = true;
                    InputStream istr = getResources().getAssets().open(photoPath);
                    WallpaperManager.getInstance(this).setStream(istr);
                    istr.close();
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    this.wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Pushes caption visibility into the fragment at index, ignoring indexes outside 0..count-1,
     * so the position+1 call made on the last page does nothing. instantiateItem hands back the
     * existing fragment or builds one, and also refreshes the adapter's weak reference for that
     * position.
     */
    private void updatePhotoFragment(int index, boolean captionVisible, boolean force) {
        if (index >= 0 && index < this.pagerAdapter.getCount()) {
            PhotoViewerFragment photoFragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, index);
            if (photoFragment != null) {
                photoFragment.setCaptionVisible(captionVisible, force);
            }
        }
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery115553_activity_title);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * The caption state is read before the adapter exists because getItem hands captionsVisible to
     * each new fragment. The receiver registered here is unregistered in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery115553_activity_title);

        // Without saved state the default applies; with saved state but no "CaptionState" key,
        // captions are shown.
        this.captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : this.captionsDefault;
        this.captionHelper = CaptionHelper.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(this.wallpaperReceiver, filter);

        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages: at a density of 2.0 this gives 32
        // px.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        if (this.restoreIndex) {
            int index = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }
            // An extra of -1, or no extras at all, leaves the pager on its first page. The jump
            // comes after setAdapter because ViewPager ignores setCurrentItem while it has no
            // adapter.
            if (index != -1) {
                this.pager.setCurrentItem(index, false);
            }
        }

        AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the caption flag before super restores the views and fragments.
        if (savedInstanceState != null) {
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Uses the same key that onCreate and onRestoreInstanceState read.
            outState.putBoolean("CaptionState", this.captionsVisible);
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

    /**
     * Swaps either of the two unpinned detail styles for its pinned counterpart; any other style
     * comes back unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int defaultResId = super.getDetailOverridesResId();
        if (defaultResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        if (defaultResId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return defaultResId;
    }

    @Override
    protected boolean isParentReachable() {
        // Passes the fixed theme key "material" to the shared helper.
        return themeHelper.isParentReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * While dragging, the page at position and the one after it can both be on screen, so both get
     * the current caption state.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updatePhotoFragment(position, this.captionsVisible, false);
        updatePhotoFragment(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        this.pager.activeView = null;
        updatePhotoFragment(position, this.captionsVisible, false);
    }

    /**
     * Context items are told apart by group id, because every item id is 0. Group 1 sets the
     * wallpaper, group 3 shares, and group 2 is consumed with no action. Any other group, or an
     * index of -1, goes to super.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index = this.pager.getCurrentItem();
        if (index != -1) {
            Intent intent;
            switch (item.getGroupId()) {
                case 1:
                    if (this.wallpaperEnabled) {
                        ensureStoragePermission();
                        return true;
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (this.shareEnabled) {
                        intent = createShareChooser(index);
                        if (intent == null) {
                            return true;
                        }
                        startActivity(intent);
                        return true;
                    }
                    return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items turned off by the flags are removed from the inflated menu. Share is added in code
        // with the R.id.share id, so onOptionsItemSelected handles it like an inflated item.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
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

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.set_as_wallpaper:
                ensureStoragePermission();
                return true;
            case R.id.share:
                Intent chooserIntent = createShareChooser(this.pager.getCurrentItem());
                if (chooserIntent != null) {
                    startActivity(chooserIntent);
                }
                return true;
            case R.id.captions:
                // The current page is forced to the new state. Other live fragments then get it
                // without forcing through their weak references, skipping positions whose
                // reference is missing, cleared or collected. Fragments created later read the
                // flag in getItem.
                this.captionsVisible = !this.captionsVisible;
                int currentIndex = this.pager.getCurrentItem();
                updatePhotoFragment(currentIndex, this.captionsVisible, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    // The int index is boxed to match the adapter's Integer keys.
                    WeakReference<Fragment> reference = this.pagerAdapter.fragmentRefs.get(i);
                    PhotoViewerFragment fragment = reference != null ? (PhotoViewerFragment) reference.get() : null;
                    if (i != currentIndex && fragment != null) {
                        fragment.setCaptionVisible(this.captionsVisible, false);
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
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
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; leaving it registered would leak the receiver
        // past the activity.
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo info) {
        super.onCreateContextMenu(menu, v, info);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            // Group ids 1 and 3 here must match the cases in onContextItemSelected.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Reloads the content banner into the same layout slot used in onCreate.
        AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    /**
     * Both are assigned in onCreate and are used by the menu, permission and page-change handlers
     * afterwards.
     */
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;

    /**
     * Builds one PhotoViewerFragment for each entry of the files array. The titles and captions
     * arrays are read at the same position, so each must be at least as long as the files array.
     * It also keeps a weak reference to each live fragment so that the captions toggle can reach
     * pages that are not showing.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // Reads the resource array again on every call, so the count always matches the array
            // getPhotoPath reads.
            return Gallery115553_Content.this.getResources().getStringArray(R.array.Gallery115553_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources res = Gallery115553_Content.this.getResources();
            if (res != null) {
                String[] files = res.getStringArray(R.array.Gallery115553_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery115553_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery115553_photo_captions);
                if (files != null && titles != null && captions != null) {
                    // The path prefix here must match the one in getPhotoPath, so the page shown
                    // and the file shared or set as wallpaper are the same asset.
                    return PhotoViewerFragment.newInstance("Gallery115553/gallery_8/" + files[position], titles[position], captions[position], Gallery115553_Content.this.captionsVisible, Gallery115553_Content.this.captionHelper);
                }
            }
            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // Returns the fragment already attached for this position when there is one; otherwise
            // it calls getItem.
            Object ret = super.instantiateItem(container, position);
            if (ret != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) ret;
                WeakReference<Fragment> oldValue = this.fragmentRefs.get(position);
                if (oldValue != null) {
                    // The old reference is cleared before it is replaced, so nothing reading the
                    // map reaches a stale fragment.
                    oldValue.clear();
                }
                this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return ret;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // The map entry stays, but its cleared reference returns null, so the captions loop
            // skips destroyed pages.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> oldValue = this.fragmentRefs.get(position);
            if (oldValue != null) {
                oldValue.clear();
            }
        }
    }
}
