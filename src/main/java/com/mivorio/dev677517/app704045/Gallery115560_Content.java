/*
 * Shows a swipeable gallery of photos listed in parallel resource string arrays (file names,
 * titles, captions). Each page is a PhotoViewerFragment built from an asset path. The options menu
 * toggles captions, and the choice is pushed to every live fragment through the adapter's
 * weak-reference map; it is kept across recreation under "CaptionState". Setting a wallpaper
 * checks the storage permission first, then either streams the asset into WallpaperManager or
 * copies it to the public Pictures folder, registers it in MediaStore and offers a "set as"
 * chooser. Sharing copies the asset into private storage and sends it through a FileProvider Uri.
 * The wallpaper-change receiver is registered in onCreate and unregistered in onDestroy.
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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens to its own pager so that caption visibility stays in step with the pages while the user
 * swipes.
 */
public class Gallery115560_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Shared by all instances and created once in the static initializer; only isParentReachable
     * uses it.
     */
    private static MivorioActivity.ParentHelper parentHelper;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    private int permissionRequestCode;
    int selectedIndex = -1;
    /**
     * When true, onCreate opens the pager at the page given by the "index_position" extra.
     */
    private boolean useIntentIndex = true;
    /**
     * Read once when the activity is constructed. It gates the wallpaper menu entries and both
     * wallpaper paths.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    /**
     * When false, the captions menu item is removed and a fresh start begins with captions hidden.
     */
    private boolean captionsDefault = true;
    /**
     * Final so the same instance that onCreate registers is the one onDestroy unregisters.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set true just before a direct WallpaperManager.setStream and cleared on failure or by the
     * receiver. This makes the success toast appear only for a set made here.
     */
    private boolean wallpaperPending = false;
    /**
     * Current caption visibility. Each fragment reads it when getItem creates it, and it is
     * restored from "CaptionState".
     */
    private boolean captionsOn = captionsDefault;
    /**
     * Assigned in onCreate before the adapter is created, so fragments built by getItem receive
     * the instance.
     */
    private CaptionHelper captionHelper = null;

    /**
     * Receives ACTION_WALLPAPER_CHANGED. Any change while a direct set is pending shows the
     * success toast once.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Cleared so that later wallpaper changes from elsewhere show no toast.
                wallpaperPending = false;
            }
        }
    }

    /**
     * Pages come from the three string arrays. fragmentRefs maps each position to its fragment
     * through a weak reference, so the caption toggle can reach live pages without keeping
     * destroyed ones alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * The map entry stays after the reference is cleared, so a lookup for this position then
         * yields null from get().
         */
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> reference = fragmentRefs.get(position);
            if (reference != null) {
                reference.clear();
            }
        }

        /**
         * The count follows the files array alone, so the titles and captions arrays must be at
         * least as long or getItem goes past their ends.
         */
        public final int getCount() {
            return Gallery115560_Content.this.getResources().getStringArray(R.array.Gallery115560_photo_files).length;
        }

        /**
         * Builds the fragment from the same index in all three arrays; position 0 gets
         * "Gallery115560/gallery_11/" + files[0] with titles[0] and captions[0]. The caption state
         * is the one in force at creation time.
         */
        public final Fragment getItem(int position) {
            Resources resources = Gallery115560_Content.this.getResources();
            if (resources != null) {
                String[] files = resources.getStringArray(R.array.Gallery115560_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery115560_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery115560_photo_captions);
                if (files != null && titles != null && captions != null) {
                    return PhotoViewerFragment.newInstance("Gallery115560/gallery_11/" + files[position], titles[position],
                            captions[position], Gallery115560_Content.this.captionsOn, Gallery115560_Content.this.captionHelper);
                }
            }
            // Reached only when the resources or one of the arrays is null.
            return null;
        }

        /**
         * The superclass returns the existing fragment for the position or creates one through
         * getItem. The old reference is cleared and replaced each time, so the map always points
         * at the latest instance.
         */
        public final Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) item;
                WeakReference<Fragment> reference = fragmentRefs.get(position);
                if (reference != null) {
                    reference.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(photoViewerFragment));
            }
            return item;
        }
    }

    private Uri saveToPictures(int index, boolean forWallpaper) {
        String photoPath = getPhotoPath(index);
        File file = null;
        if (photoPath != "") {
            Uri photoUri = Uri.parse(photoPath);
            if (photoUri != null) {
                String lastPathSegment = photoUri.getLastPathSegment();
                // The extension keeps its dot: "heart.png" gives ".png".
                String extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                // For a wallpaper, "heart.png" becomes "wallpaper.png", or "wallpaper1.png" if
                // that name is already taken.
                if (forWallpaper) {
                    if (lastPathSegment == null || "".equals(lastPathSegment)) {
                        lastPathSegment = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                        lastPathSegment = "wallpaper";
                    }
                } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
                    lastPathSegment = "image";
                    extension = ".jpg";
                }
                // On FROYO and later the public Pictures directory is used; older builds build the
                // same Pictures subfolder under the external storage root.
                File folder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Learn How To Read ECG") : new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Learn How To Read ECG");
                // The folder is created on first use.
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                String absolutePath = folder.getAbsolutePath();
                if (absolutePath != null) {
                    absolutePath = uniqueFileUri(absolutePath, lastPathSegment, extension);
                }
                Uri savedUri = absolutePath != null ? Uri.parse(absolutePath) : null;
                if (savedUri != null) {
                    file = new File(savedUri.getPath());
                }
                if (file != null) {
                    try {
                        // AssetManager.openFd throws an IOException for assets stored compressed,
                        // which leads into the catch below.
                        copyAsset(getResources().getAssets().openFd(photoPath), file);
                        // The scan request lets MediaStore pick up the new file, which
                        // findMediaUri then looks up.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        file.delete();
                        // On failure the partial file is removed, but savedUri is still returned
                        // below.
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return savedUri;
            }
        }
        return null;
    }

    /**
     * Turns a file into a MediaStore content Uri. When a row whose DATA equals the absolute path
     * exists, its _ID is appended to the images Uri; _ID 42 gives EXTERNAL_CONTENT_URI/42. When
     * there is no row but the file exists, a row holding only DATA is inserted and its Uri is
     * returned. Otherwise the result is null. The cursor is closed on every branch.
     */
    private static Uri findMediaUri(Context context, File file) {
        String absolutePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absolutePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (file.exists()) {
            if (cursor != null) cursor.close();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.DATA, absolutePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } else {
            if (cursor != null) cursor.close();
            return null;
        }
    }

    // Appends a counter to the name until no file with that name exists in the directory.
    private static String uniqueFileUri(String directory, String name, String extension) {
        // Counting starts only after the plain name is taken. If "wallpaper.jpg" and
        // "wallpaper1.jpg" both exist in /x, the loop stops at counter 2.
        String firstName = name + extension;
        File file = new File(directory, firstName);
        int counter = 0;
        String fileName = firstName;
        while (file.exists()) {
            counter++;
            fileName = name + counter + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Code 2 links this request to onRequestPermissionsResult, which resumes setWallpaper on the
     * current page. With the permission already granted, the wallpaper is set immediately.
     * Otherwise the system request is shown directly or after a rationale dialog.
     */
    private void requestWallpaperPermission() {
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            setWallpaper(this.pager.getCurrentItem());
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    // Cancel shares this listener, so only the positive button leads to the
                    // request.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        ActivityCompat.requestPermissions(Gallery115560_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                    }
                }
            });
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
    }

    /**
     * Out-of-range positions are ignored. instantiateItem gives back the page's existing fragment
     * or creates one.
     */
    private void updateFragmentCaption(int position, boolean visible, boolean animate) {
        if (position >= 0 && position < this.pagerAdapter.getCount()) {
            PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, position);
            if (photoViewerFragment != null) {
                photoViewerFragment.setCaptionVisible(visible, animate);
            }
        }
    }

    /**
     * Copies the asset in 8 KB chunks until read returns -1. Both streams are closed in finally,
     * input first. Errors are printed and rethrown so the caller can delete the partial file.
     */
    private static void copyAsset(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = in.read(buffer);
                if (read == -1) {
                    break;
                }
                out.write(buffer, 0, read);
            }
        } catch (IOException e2) {
            e2.printStackTrace();
            throw e2;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e22) {
                e22.printStackTrace();
                throw e22;
            }
        }
    }

    private void showPermissionRationale(String message, DialogInterface.OnClickListener onClickListener) {
        // Both buttons use the same listener, which tells them apart by the button id.
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
    }

    /**
     * Other apps cannot read this app's assets, so the photo is first copied into private storage
     * under a timestamp name, e.g. "1700000000000.jpg". It is then exposed through the
     * FileProvider authority "<package>.provider". The receiver is granted read access to that
     * Uri. Any failure returns null.
     */
    private Intent createShareIntent(int index) {
        // Returns null when sharing is off or the page has no photo.
        if (this.shareEnabled) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            String photoPath = getPhotoPath(index);
            if (photoPath == "") {
                return null;
            }
            // The copy keeps the asset's extension, dot included, so receiving apps see the right
            // file type.
            String extension = photoPath.substring(photoPath.lastIndexOf("."));
            File file = new File(getFilesDir(), System.currentTimeMillis() + extension);
            try {
                InputStream input = getAssets().open(photoPath);
                byte[] buffer = new byte[1024];
                OutputStream fileOutputStream = new FileOutputStream(file);
                while (true) {
                    int read = input.read(buffer, 0, 1024);
                    // read returns -1 at the end of the asset, which ends the loop.
                    if (read <= 0) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
                fileOutputStream.close();
                input.close();
                Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                // The grant lets the chosen app read the FileProvider Uri without any storage
                // permission.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                return intent;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * A null share intent becomes a null chooser, and callers then start nothing.
     */
    private Intent createShareChooser(int index) {
        if (!this.shareEnabled) {
            return null;
        }
        Intent shareIntent = createShareIntent(index);
        return shareIntent != null ? Intent.createChooser(shareIntent, getString(R.string.share_using)) : null;
    }

    /**
     * Asset-relative path for a page, or "" for an index outside the files array. Callers treat ""
     * as "no photo".
     */
    private String getPhotoPath(int index) {
        String[] files = getResources().getStringArray(R.array.Gallery115560_photo_files);
        // Index 2 gives "Gallery115560/gallery_11/" + files[2]; a negative or too-large index
        // gives "".
        if (index >= 0 && index < files.length && files[index] != "") {
            return "Gallery115560/gallery_11/" + files[index];
        }
        return "";
    }

    /**
     * Does nothing while wallpapers are disabled. On SDKs before GINGERBREAD, when WallpaperHelper
     * reports no chooser support, the asset is streamed straight into WallpaperManager and the
     * receiver confirms the change. All other cases go through the chooser in attachWallpaper.
     */
    private void setWallpaper(int index) {
        if (this.wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserSupported()) {
                String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    try {
                        // Set before setStream so the flag is already true when the change
                        // broadcast arrives.
                        this.wallpaperPending = true;
                        InputStream wallpaperStream = getResources().getAssets().open(photoPath);
                        WallpaperManager.getInstance(this).setStream(wallpaperStream);
                        wallpaperStream.close();
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        // Clearing the flag keeps a later unrelated change from showing the
                        // success toast.
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return;
            }
            attachWallpaper(index);
        }
    }

    /**
     * Saves a public copy, resolves a MediaStore Uri for it and offers a "set as" chooser that
     * is granted read and write access to the Uri.
     */
    private void attachWallpaper(int index) {
        if (this.wallpaperEnabled) {
            String photoPath = getPhotoPath(index);
            if (photoPath != "") {
                Uri savedUri = saveToPictures(index, true);
                // The public copy's filesystem path is turned into a content Uri, which is what
                // the "set as" targets receive.
                Uri contentUri = findMediaUri(this, new File(savedUri.getPath()));
                if (contentUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(contentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // The chooser is started as a new task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                        return;
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperHelper.hasFallbackActivity()) {
                            WallpaperHelper.startFallbackActivity(this);
                            return;
                        }
                        try {
                            if (photoPath != "") {
                                try {
                                    this.wallpaperPending = true;
                                    InputStream wallpaperStream = getResources().getAssets().open(photoPath);
                                    WallpaperManager.getInstance(this).setStream(wallpaperStream);
                                    wallpaperStream.close();
                                    getActivityTitleForAnalytics();
                                    return;
                                } catch (IOException e2) {
                                    this.wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                            return;
                        } catch (NullPointerException e3) {
                            return;
                        }
                    }
                }
            }
        }
    }

    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * While dragging, both visible pages (position and position + 1) get the current caption state
     * without animation, so the neighbour shown mid-swipe matches. Past the last page, position +
     * 1 is dropped by the range check in updateFragmentCaption.
     */
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updateFragmentCaption(position, this.captionsOn, false);
        updateFragmentCaption(position + 1, this.captionsOn, false);
    }

    public final void onPageSelected(int position) {
        this.pager.activeView = null;
        // A page that becomes selected gets the current caption state without animation.
        updateFragmentCaption(position, this.captionsOn, false);
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery115560_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Unpinned detail styles are swapped for their pinned counterparts, so this screen always gets
     * a pinned layout; any other style passes through unchanged.
     */
    protected int getDetailOverridesResId() {
        int detailOverridesResId = super.getDetailOverridesResId();
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        return detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage ? R.style.DetailOverrides_PinnedNoImage : detailOverridesResId;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity() {
        return true;
    }

    protected boolean isParentReachable() {
        // Asks the shared helper with the "material" key whether the parent screen can be reached.
        return parentHelper.isParentReachable(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Group ids match onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2 is consumed with
     * no action. Any other group, or a current item of -1, goes to the superclass.
     */
    public boolean onContextItemSelected(MenuItem menuItem) {
        int currentItem = this.pager.getCurrentItem();
        if (currentItem != -1) {
            switch (menuItem.getGroupId()) {
                case 1:
                    if (!this.wallpaperEnabled) {
                        return true;
                    }
                    requestWallpaperPermission();
                    return true;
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
            }
        }
        return super.onContextItemSelected(menuItem);
    }

    /**
     * The order matters. Caption state is set before the adapter exists, so the first fragments
     * get it. The receiver is registered before any wallpaper action can run. The pager is wired
     * before the intent's start page is applied.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setToolbarTitle(R.string.Gallery115560_activity_title);
        // After recreation a missing key means captions on. A fresh start uses captionsDefault
        // instead.
        this.captionsOn = bundle != null ? bundle.getBoolean("CaptionState", true) : this.captionsDefault;
        this.captionHelper = CaptionHelper.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(this.wallpaperReceiver, intentFilter);
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = findViewById(R.id.pager);
        // The 16 dp page gap scales with density; at density 2.0 it is 32 px.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        if (this.useIntentIndex) {
            int position;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                position = extras.getInt("index_position", -1);
            } else {
                position = -1;
            }
            // -1 means no start page was passed; the pager then opens at page 0.
            if (position != -1) {
                // false jumps straight to the page without a scroll animation.
                this.pager.setCurrentItem(position, false);
            }
        }
        AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    /**
     * Items are added by group id: 1 for wallpaper and 3 for share, which onContextItemSelected
     * switches on.
     */
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Items for disabled features are removed from the inflated menu before the superclass adds
     * its own.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        // Share is added in code rather than in the menu resource. It is always shown
        // in the toolbar.
        if (this.shareEnabled) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    /**
     * Pairs with the registerReceiver call in onCreate.
     */
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.wallpaperReceiver);
    }

    /**
     * The caption toggle flips the state and animates it on the current page. It then updates
     * every other live fragment reachable through fragmentRefs without animation. Pages created
     * later pick up the new state in getItem.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.captions:
                this.captionsOn = !this.captionsOn;
                int currentItem = this.pager.getCurrentItem();
                updateFragmentCaption(currentItem, this.captionsOn, true);
                // Positions with no reference, or whose fragment has been collected, are skipped.
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    Fragment fragment;
                    WeakReference<Fragment> weakReference = this.pagerAdapter.fragmentRefs.get(i);
                    if (weakReference != null) {
                        fragment = weakReference.get();
                    } else {
                        fragment = null;
                    }
                    PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) fragment;
                    if (!(i == currentItem || photoViewerFragment == null)) {
                        photoViewerFragment.setCaptionVisible(this.captionsOn, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                requestWallpaperPermission();
                return true;
            case R.id.share:
                // Shares the photo on the page currently shown.
                Intent shareChooser = createShareChooser(this.pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    public void onPause() {
        super.onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 comes from requestWallpaperPermission. A denial or
        // an empty result does nothing.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setWallpaper(this.pager.getCurrentItem());
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void onRestoreInstanceState(Bundle bundle) {
        if (bundle != null) {
            // Reads the same key that onSaveInstanceState writes, with true when it is missing.
            this.captionsOn = bundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(bundle);
    }

    public void onResume() {
        super.onResume();
    }

    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            // Stores the caption state under the key that onCreate and onRestoreInstanceState
            // read.
            bundle.putBoolean("CaptionState", this.captionsOn);
        }
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    protected void setContentView() {
        // The layout must contain the pager and contentAdLayout views that onCreate looks up by
        // id.
        setContentView(R.layout.photo_main);
    }

    static {
        // Runs once when the class loads, before any instance calls isParentReachable.
        parentHelper = new ParentHelper();
    }
}
