package com.mivorio.dev677517.app704045;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen pager over the photos listed in R.array.Gallery115560_photo_files, loaded from
 * assets under "Gallery115560/gallery_11/". It offers captions, sharing and set-as-wallpaper
 * through the options and context menus.
 */
public class Gallery115560_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    private static MivorioActivity.ParentHelper parentHelper;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    private int permissionRequestCode;
    int selectedIndex = -1;
    private boolean useIntentIndex = true;
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsDefault = true;
    /**
     * Registered in onCreate and unregistered in onDestroy. Keep the two calls paired, or the
     * receiver is leaked or unregistering throws.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * True only between this activity asking for a wallpaper change and the WALLPAPER_CHANGED
     * broadcast that follows.
     */
    private boolean wallpaperPending = false;
    private boolean captionsOn = captionsDefault;
    private CaptionHelper captionHelper = null;

    final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        /**
         * WALLPAPER_CHANGED arrives for any wallpaper change, including ones made by other apps.
         * The toast shows only when this activity started the change, and clearing the flag limits
         * it to one toast per request.
         */
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references, so this map never keeps a page fragment alive after the adapter drops
         * it. Keyed by page position.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Clears the stored reference so the caption toggle skips pages that no longer exist.
         */
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> reference = fragmentRefs.get(position);
            if (reference != null) {
                reference.clear();
            }
        }

        public final int getCount() {
            return Gallery115560_Content.this.getResources().getStringArray(R.array.Gallery115560_photo_files).length;
        }

        /**
         * Returns null when resources are unavailable. The titles and captions arrays are indexed
         * by the same position, so each needs at least as many entries as the files array. The
         * current caption state is passed in so newly created pages match it.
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
            return null;
        }

        /**
         * Records a weak reference to every fragment the pager shows. Any older reference for the
         * same position is cleared first.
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

    private Uri saveToPictures(int i, boolean z) {
        String photoPath = getPhotoPath(i);
        File file = null;
        if (photoPath != "") {
            Uri parse = Uri.parse(photoPath);
            if (parse != null) {
                String lastPathSegment = parse.getLastPathSegment();
                String substring = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                if (z) {
                    if (lastPathSegment == null || "".equals(lastPathSegment)) {
                        lastPathSegment = "wallpaper";
                        substring = ".jpg";
                    } else {
                        substring = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                        lastPathSegment = "wallpaper";
                    }
                } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
                    lastPathSegment = "image";
                    substring = ".jpg";
                }
                // API 8 and later use the platform's public Pictures directory. Older releases
                // build the same path by hand under external storage.
                File file2 = Build.VERSION.SDK_INT >= 8 ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Learn How To Read ECG") : new File(new StringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator).append("Pictures").append(File.separator).append("Learn How To Read ECG").toString());
                if (!file2.exists()) {
                    file2.mkdirs();
                }
                String absolutePath = file2.getAbsolutePath();
                if (absolutePath != null) {
                    absolutePath = uniqueFileUri(absolutePath, lastPathSegment, substring);
                }
                Uri parse2 = absolutePath != null ? Uri.parse(absolutePath) : null;
                if (parse2 != null) {
                    file = new File(parse2.getPath());
                }
                if (file != null) {
                    try {
                        copyAsset(getResources().getAssets().openFd(photoPath), file);
                        // Asks the media scanner to index the copy, so findMediaUri can resolve it
                        // and gallery apps can see it.
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", parse2));
                    } catch (IOException e) {
                        e.printStackTrace();
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return parse2;
            }
        }
        return null;
    }

    /**
     * Resolves a MediaStore content Uri for the file by matching its "_data" path. An existing
     * file that is not yet indexed gets a new row inserted. A missing, unindexed file gives null.
     */
    private static Uri findMediaUri(Context context, File file) {
        String absolutePath = file.getAbsolutePath();
        Cursor query = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, new StringBuilder().append("_data").append("=? ").toString(), new String[]{absolutePath}, null);
        if (query != null && query.moveToFirst()) {
            int id = query.getInt(query.getColumnIndex("_id"));
            query.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (file.exists()) {
            if (query != null) query.close();
            ContentValues contentValues = new ContentValues();
            contentValues.put("_data", absolutePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } else {
            if (query != null) query.close();
            return null;
        }
    }

    // Appends a counter to the name until no file with that name exists in the directory.
    private static String uniqueFileUri(String str, String str2, String str3) {
        String stringBuilder = new StringBuilder().append(str2).append(str3).toString();
        File file = new File(str, stringBuilder);
        int i = 0;
        String str4 = stringBuilder;
        while (file.exists()) {
            i++;
            str4 = new StringBuilder().append(str2).append(i).append(str3).toString();
            file = new File(str, str4);
        }
        return "file://" + str + File.separator + str4;
    }

    /**
     * Request code 2 must match the check in onRequestPermissionsResult. If the permission is
     * already granted, the wallpaper is set immediately.
     */
    private void requestWallpaperPermission() {
        this.permissionRequestCode = 2;
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
            setWallpaper(this.pager.getCurrentItem());
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            // Only the positive button sends the request. Cancel leaves the permission untouched
            // and does nothing further.
            showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        ActivityCompat.requestPermissions(Gallery115560_Content.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, permissionRequestCode);
                    }
                }
            });
        } else {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
        }
    }

    /**
     * Out-of-range positions are ignored. instantiateItem gives back the page's existing fragment
     * or creates one; z2 is passed through as the animate argument.
     */
    private void updateFragmentCaption(int i, boolean z, boolean z2) {
        if (i >= 0 && i < this.pagerAdapter.getCount()) {
            PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, i);
            if (photoViewerFragment != null) {
                photoViewerFragment.setCaptionVisible(z, z2);
            }
        }
    }

    /**
     * Streams the asset to the file in 8 KB chunks. Both streams are closed in finally. Any
     * IOException is logged and rethrown to the caller.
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

    private void showPermissionRationale(String str, DialogInterface.OnClickListener onClickListener) {
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(str).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
    }

    /**
     * Other apps cannot read this app's assets, so the photo is first copied into private storage
     * under a timestamp name, e.g. "1700000000000.jpg". It is then exposed through the
     * FileProvider authority "<package>.provider". Flag 1 grants the receiver read access to that
     * Uri. Any failure returns null.
     */
    private Intent createShareIntent(int i) {
        if (this.shareEnabled) {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("image/*");
            String photoPath = getPhotoPath(i);
            if (photoPath == "") {
                return null;
            }
            // For "Gallery115560/gallery_11/a.png" this yields ".png". A name with no dot throws
            // here, and the catch below returns null.
            String extension = photoPath.substring(photoPath.lastIndexOf("."));
            File file = new File(getFilesDir(), new StringBuilder().append(System.currentTimeMillis()).append(extension).toString());
            try {
                InputStream open = getAssets().open(photoPath);
                byte[] bArr = new byte[1024];
                OutputStream fileOutputStream = new FileOutputStream(file);
                while (true) {
                    int read = open.read(bArr, 0, 1024);
                    if (read <= 0) {
                        break;
                    }
                    fileOutputStream.write(bArr, 0, read);
                }
                fileOutputStream.close();
                open.close();
                Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), new StringBuilder().append(getPackageName()).append(".provider").toString(), file);
                intent.addFlags(1);
                intent.putExtra("android.intent.extra.STREAM", uri);
                return intent;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    private Intent createShareChooser(int i) {
        if (!this.shareEnabled) {
            return null;
        }
        Intent createShareIntent = createShareIntent(i);
        return createShareIntent != null ? Intent.createChooser(createShareIntent, getString(R.string.share_using)) : null;
    }

    /**
     * Asset-relative path for page i, or "" for an index outside the files array. Callers treat ""
     * as "no photo".
     */
    private String getPhotoPath(int i) {
        String[] stringArray = getResources().getStringArray(R.array.Gallery115560_photo_files);
        if (i >= 0 && i < stringArray.length && stringArray[i] != "") {
            return new StringBuilder().append("Gallery115560/gallery_11/").append(stringArray[i]).toString();
        }
        return "";
    }

    /**
     * Below API 9 the asset is streamed straight into WallpaperManager unless WallpaperHelper asks
     * for the chooser. Otherwise the chooser path in attachWallpaper is used.
     */
    private void setWallpaper(int i) {
        if (this.wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < 9 && !WallpaperHelper.isChooserSupported()) {
                String photoPath = getPhotoPath(i);
                if (photoPath != "") {
                    try {
                        // Set before setStream so the broadcast that setStream causes finds it
                        // true. It is reset if opening the asset fails.
                        this.wallpaperPending = true;
                        InputStream wallpaperStream = getResources().getAssets().open(photoPath);
                        WallpaperManager.getInstance(this).setStream(wallpaperStream);
                        wallpaperStream.close();
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return;
            }
            attachWallpaper(i);
        }
    }

    /**
     * Saves a public copy, resolves a MediaStore Uri for it and offers a "set as" chooser. Flag 3
     * grants read and write access to the Uri. 268435456 is FLAG_ACTIVITY_NEW_TASK.
     */
    private void attachWallpaper(int i) {
        if (this.wallpaperEnabled) {
            String photoPath = getPhotoPath(i);
            if (photoPath != "") {
                Uri saveToPictures = saveToPictures(i, true);
                Uri findMediaUri = findMediaUri(this, new File(saveToPictures.getPath()));
                if (findMediaUri != null) {
                    Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                    intent.setDataAndType(findMediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(3);
                    Intent createChooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    createChooser.addFlags(268435456);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(createChooser);
                        return;
                    } catch (ActivityNotFoundException e) {
                        // If no app handles ATTACH_DATA, the helper's fallback is tried first.
                        // Otherwise the asset is applied directly with WallpaperManager.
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

    public final void onPageScrollStateChanged(int i) {
    }

    /**
     * Called while scrolling. It refreshes the caption on the page being left and on the next one
     * without animation, so both halves on screen match captionsOn.
     */
    public final void onPageScrolled(int i, float f, int positionOffsetPixels) {
        updateFragmentCaption(i, this.captionsOn, false);
        updateFragmentCaption(i + 1, this.captionsOn, false);
    }

    /**
     * Clears the pager's activeView, then syncs the newly selected page's caption without
     * animation.
     */
    public final void onPageSelected(int i) {
        this.pager.activeView = null;
        updateFragmentCaption(i, this.captionsOn, false);
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery115560_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    protected int getDetailOverridesResId() {
        int detailOverridesResId = super.getDetailOverridesResId();
        // This screen always uses the pinned variant of the unpinned detail styles. Any other
        // style passes through unchanged.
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
        return parentHelper.isParentReachable(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public boolean onContextItemSelected(MenuItem menuItem) {
        int currentItem = this.pager.getCurrentItem();
        if (currentItem != -1) {
            // Group ids match those used in onCreateContextMenu: 1 is wallpaper and 3 is share.
            // Group 2 is consumed with no action.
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
                        Intent createShareChooser = createShareChooser(currentItem);
                        if (createShareChooser != null) {
                            startActivity(createShareChooser);
                        }
                    }
                    return true;
            }
        }
        return super.onContextItemSelected(menuItem);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setToolbarTitle((int) R.string.Gallery115560_activity_title);
        // A saved state restores the caption setting, defaulting to shown. A fresh start uses
        // captionsDefault.
        this.captionsOn = bundle != null ? bundle.getBoolean("CaptionState", true) : this.captionsDefault;
        this.captionHelper = CaptionHelper.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.WALLPAPER_CHANGED");
        registerReceiver(this.wallpaperReceiver, intentFilter);
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = (PhotoViewPager) findViewById(R.id.pager);
        // Unit 1 is dip, so the 16 dp page gap scales with density; at density 2.0 it is 32 px.
        this.pager.setPageMargin((int) TypedValue.applyDimension(1, 16.0f, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        // The "index_position" extra picks the starting page without animation. If it is missing
        // or -1, the pager stays on page 0.
        if (this.useIntentIndex) {
            int i;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                i = extras.getInt("index_position", -1);
            } else {
                i = -1;
            }
            if (i != -1) {
                this.pager.setCurrentItem(i, false);
            }
        }
        AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle((int) R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            contextMenu.add(1, 0, 0, (int) R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            contextMenu.add(3, 0, 0, (int) R.string.photo_context_menu_share);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // The captions toggle is offered only when captions are on by default.
            if (!this.captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        // Share is added in code rather than in the menu resource. Action flag 2 keeps it always
        // in the toolbar.
        if (this.shareEnabled) {
            MenuItem add = menu.add(0, R.id.share, 0, (int) R.string.options_menu_share);
            if (add != null) {
                add.setShowAsAction(2);
                if (add != null) {
                    add.setShowAsAction(2);
                    add.setIcon((int) R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.wallpaperReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.captions:
                // The current page animates its caption change. Other live pages are updated
                // without animation through their weak references. Pages created later read
                // captionsOn in getItem.
                this.captionsOn = !this.captionsOn;
                int currentItem = this.pager.getCurrentItem();
                updateFragmentCaption(currentItem, this.captionsOn, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    Fragment fragment;
                    PhotoPagerAdapter photoPagerAdapter = this.pagerAdapter;
                    WeakReference<Fragment> weakReference = photoPagerAdapter.fragmentRefs.get(Integer.valueOf(i));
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
                Intent createShareChooser = createShareChooser(this.pager.getCurrentItem());
                if (createShareChooser != null) {
                    startActivity(createShareChooser);
                }
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    public void onPause() {
        super.onPause();
    }

    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        // Code 2 comes from requestWallpaperPermission, and 0 is PERMISSION_GRANTED. A denial or
        // an empty result does nothing.
        if (i == 2) {
            if (iArr.length > 0 && iArr[0] == 0) {
                setWallpaper(this.pager.getCurrentItem());
            }
            return;
        }
        super.onRequestPermissionsResult(i, strArr, iArr);
    }

    protected void onRestoreInstanceState(Bundle bundle) {
        if (bundle != null) {
            // Same key and default as in onCreate.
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
            // Read back under "CaptionState" in onCreate and in onRestoreInstanceState.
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
        setContentView((int) R.layout.photo_main);
    }

    static {
        // isParentReachable depends on this static instance.
        parentHelper = new ParentHelper();
    }
}
