/*
 * Shows the gallery's photos, which are bundled as assets, in a swipeable pager and lets the user
 * toggle captions, share a photo, or set one as the wallpaper. Asset names come from the
 * photo_files string array; getPhotoAssetPath and the adapter's getItem both prefix them with the
 * same asset folder. Sharing copies the asset into private storage and exposes it through a
 * FileProvider Uri. Setting a wallpaper first passes through the storage-permission flow, then
 * either hands an exported, MediaStore-registered copy to an ACTION_ATTACH_DATA chooser or streams
 * the asset into WallpaperManager. Caption state lives in captionsVisible and is pushed to
 * fragments through the adapter's weak references; the wallpaper receiver is registered in
 * onCreate and must be unregistered in onDestroy.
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
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mivorio.dev677517.app704045.AdConfig;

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

public class Gallery115558_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
        int savedPosition = -1;

        /**
         * When true, onCreate opens the pager at the "index_position" intent extra instead of page
         * 0.
         */
        private boolean honorIntentIndex = true;

        /**
         * Created from the layout in onCreate; the menu, permission and page-change code read its
         * current item, so none of them can run before onCreate finishes.
         */
        PhotoViewPager pager;
        PhotoPagerAdapter pagerAdapter;

        /* Start UI config */
        private boolean wallpaperEnabled = true && !FeatureFlags.isWallpaperDisabled();
        /**
         * Gates the share action bar item, the share context item and the building of share
         * intents.
         */
        private boolean shareEnabled = true;
        /**
         * When false, the captions menu item is removed; it is also the starting caption state
         * when there is no saved state.
         */
        private boolean captionsEnabled = true;
        /* End UI config */

        private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

        /**
         * Set to true just before a direct WallpaperManager.setStream call and cleared on failure
         * or by the receiver. The chooser path never sets it, so a wallpaper changed from the
         * chooser, or by another app, shows no toast.
         */
        private boolean wallpaperPending = false;

        /**
         * Caption visibility shared by all pages: menu toggling flips it, the instance state saves
         * it under "CaptionState", and getItem passes it to each newly created fragment.
         */
        private boolean captionsVisible = captionsEnabled;

        /**
         * Assigned once in onCreate before the adapter exists, because getItem passes it to every
         * fragment.
         */
        private CaptionHelper captionHelper = null;

        /* Start save to storage */
        private Uri exportPhoto(int position, boolean renameFile) {
                Uri contentUri = null;
                File wallpaperFile = null;
                String photoAssetPath = getPhotoAssetPath(position);

                if (photoAssetPath != "") {
                        Uri photoAssetUri = Uri.parse(photoAssetPath);
                        if (photoAssetUri != null) {
                                String fileName = photoAssetUri.getLastPathSegment();
                                // The extension keeps its leading dot: "beach.png" gives ".png",
                                // which buildUniqueFilePath appends after any counter.
                                String fileExtension = fileName.substring(fileName.lastIndexOf("."));

                                // Without renaming, the asset's own name and extension are used,
                                // and "image.jpg" is used only when the name is empty.
                                if (renameFile) {
                                        if (fileName == null || "".equals(fileName)) {
                                                fileName = "wallpaper";
                                                fileExtension = ".jpg";
                                        }
                                        else {
                                                fileExtension = fileName.substring(fileName.lastIndexOf("."));
                                                fileName = "wallpaper";
                                        }
                                }
                                else if (fileName == null || "".equals(fileName)) {
                                        fileName = "image";
                                        fileExtension = ".jpg";
                                }

                                // Save to standard picture folder
                                File folder;

                                // API 8 and above ask the platform for the shared pictures
                                // directory; older builds assemble the same location by hand under
                                // the external storage root. Both use the same fixed subfolder.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                                        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),File.separator + "Learn How To Read ECG");
                                }
                                else {
                                        folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Learn How To Read ECG");
                                }

                                // mkdirs also creates any missing parent directories; without it,
                                // the FileOutputStream in copyAssetToFile would fail for a fresh
                                // install.
                                if (!folder.exists())
                                        folder.mkdirs();
                                String picturesFolderPath = folder.getAbsolutePath();

                                if (picturesFolderPath != null)
                                        picturesFolderPath = buildUniqueFilePath(picturesFolderPath, fileName, fileExtension);

                                if (picturesFolderPath != null) {
                                        contentUri = Uri.parse(picturesFolderPath);
                                        if (contentUri != null)
                                                wallpaperFile = new File(contentUri.getPath());
                                }

                                // Save the file
                                if (wallpaperFile != null)
                                        try {
                                                copyAssetToFile(this.getResources().getAssets().openFd(photoAssetPath), wallpaperFile);
                                                // Asks the media scanner to index the new file so
                                                // that gallery apps and MediaStore queries can see
                                                // it.
                                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri));
                                        }
                                        catch (IOException ex) {
                                                ex.printStackTrace();
                                                wallpaperFile.delete();
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                        }
                }

                return contentUri;
        }

        /**
         * Turns a file into a MediaStore images content Uri. It first looks for a row whose DATA
         * column equals the absolute path and, if one exists, appends its _ID to the base Uri; an
         * id of 42 gives EXTERNAL_CONTENT_URI/42. If no row exists yet but the file is on disk, it
         * inserts a row that holds only the path and returns the inserted Uri. It returns null
         * when the file does not exist. The cursor is closed on every branch.
         */
        private static Uri getMediaStoreUri(Context context, File f) {
                String filePath = f.getAbsolutePath();
                // The path is passed as a selection argument rather than joined into the
                // selection, so characters in the path cannot change the query.
                Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[] {filePath}, null);
                if (c != null && c.moveToFirst()) {
                        int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
                        c.close();
                        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        return Uri.withAppendedPath(baseUri, String.valueOf(id));
                }
                else if (f.exists()) {
                        if (c != null) c.close();
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                else {
                        if (c != null) c.close();
                        return null;
                }
        }

        private static String buildUniqueFilePath(String picturesFolderPath, String fileName, String fileExtension) {
                int i = 0;
                final String BASE_PATH = "file://";
                String fullFilename = fileName + fileExtension;
                File existFound = new File(picturesFolderPath, fullFilename);
                while(existFound.exists()) {
                        i ++;
                        fullFilename = fileName + i + fileExtension;
                        existFound = new File(picturesFolderPath, fullFilename);
                }
                return BASE_PATH + picturesFolderPath + File.separator + fullFilename;
        }
        /* End save to storage */

        /* Start setting wallpaper */
        private int permissionRequestCode;

        /**
         * Entry point of the wallpaper action. If the write permission is already granted, the
         * wallpaper is applied at once. Otherwise the permission is requested, after a rationale
         * dialog when the platform asks for one, and the grant is handled later in
         * onRequestPermissionsResult under request code 2, which must stay the same in both
         * places. Declining the dialog leaves the wallpaper unchanged.
         */
        private void ensureStoragePermission() {
                permissionRequestCode = 2;

                int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                showPermissionRationale(getString(R.string.file_save_permission_request),
                                        new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                        // The same listener serves both dialog buttons, so
                                                        // only the positive button goes on to request the
                                                        // permission.
                                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                                                ActivityCompat.requestPermissions(Gallery115558_Content.this,
                                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                        permissionRequestCode);
                                                        }
                                                }
                                        });
                        }
                        else {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                }
                else {
                        applyWallpaper(pager.getCurrentItem());
                }
        }

        /* Shows a toast once a wallpaper set by this activity has been applied */
        final class WallpaperChangeReceiver extends BroadcastReceiver {
                @Override
                public void onReceive(Context context, Intent intent) {
                        // ACTION_WALLPAPER_CHANGED arrives for any wallpaper change, so the flag
                        // limits the toast to changes this activity started with setStream.
                        // Clearing it makes the toast show once per request.
                        if (wallpaperPending) {
                                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                                wallpaperPending = false;
                        }
                }
        }
        /* End setting wallpaper */

        /* Start display or hiding of captions */
        private void applyCaptionState(int position, boolean visible, boolean animate) {
                // The range check drops position + 1 from onPageScrolled on the last page.
                // instantiateItem returns the fragment that already exists for that page, or
                // creates it, and also refreshes the adapter's weak reference to it.
                if (position >= 0 && position < pagerAdapter.getCount()) {
                        PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
                        if (fragment != null)
                                fragment.setCaptionVisible(visible, animate);
                }
        }
        /* End display or hiding of captions */

        private static void copyAssetToFile(AssetFileDescriptor assetFd, File file) throws IOException {
                // Streams the asset into the file in 8 KB chunks. Both streams are closed in
                // finally whether or not copying succeeded, and read, write and close failures are
                // logged and rethrown so that exportPhoto can delete the file and show a toast.
                InputStream in = null;
                OutputStream out = null;
                try {
                        in = new BufferedInputStream(assetFd.createInputStream());
                        out = new BufferedOutputStream(new FileOutputStream(file));

                        byte[] buffer = new byte[8192];
                        int readBytes = -1;

                        while((readBytes = in.read(buffer)) != -1)
                                out.write(buffer, 0, readBytes);

                } catch (IOException ex) {
                        ex.printStackTrace();
                        throw ex;
                }
                finally {
                        try {
                                if (in != null)
                                        in.close();
                                if (out != null)
                                        out.close();
                        } catch (IOException ex) {
                                ex.printStackTrace();
                                throw ex;
                        }
        }
        }

        /* Prompt user if permission not granted */
        private void showPermissionRationale(String reason, DialogInterface.OnClickListener listener) {
                // Both buttons report to the caller's listener; the listener tells them apart by
                // the which argument.
                new android.support.v7.app.AlertDialog.Builder(this)
                        .setMessage(reason)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create()
                        .show();
        }
        /* End prompt user if permission not granted */

        /* Start support methods */
        private Intent buildShareIntent(int position) {
                // Builds a send intent for one photo. The asset is copied into the app's private
                // files directory under a name made of the current time in milliseconds plus the
                // asset's extension, so repeated shares do not overwrite each other. The file is
                // then exposed through the FileProvider with the authority "<package>.provider",
                // and the read grant flag lets the receiving app open it. Any failure while
                // copying or building the Uri returns null, so callers start nothing.
                if (shareEnabled) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        String photoAssetPath = getPhotoAssetPath(position);

                        if (photoAssetPath != "") {
                                String fileExtension = photoAssetPath.substring(photoAssetPath.lastIndexOf("."));
                                String fileName = String.valueOf(System.currentTimeMillis()) + fileExtension;

                                File file = new File(getFilesDir(), fileName);

                                try {
                                        InputStream inputStream = getAssets().open(photoAssetPath);
                                        byte[] buf = new byte[1024];
                                        int len;
                                        FileOutputStream fos = new FileOutputStream(file);

                                        // Copies in 1 KB chunks until read reports no more bytes.
                                        while ((len = inputStream.read(buf, 0, 1024)) > 0){
                                                fos.write(buf, 0, len);
                                        }

                                        fos.close();
                                        inputStream.close();

                                        Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);

                                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                                        return shareIntent;
                                }
                                catch (Exception ex) {
                                        return null;
                                }
                        }
                }

                return null;
        }

        /**
         * Wraps the share intent in a system chooser titled with share_using; it returns null when
         * sharing is disabled or the copy failed.
         */
        private Intent createShareChooser(int position) {
                if (shareEnabled) {
                        Intent shareIntent = buildShareIntent(position);

                        if (shareIntent != null)
                                return Intent.createChooser(shareIntent, getString(R.string.share_using));
                }

                return null;
        }

        /**
         * Maps a pager position to its asset path. With files[0] = "a.jpg", position 0 gives
         * "Gallery115558/gallery_10/a.jpg". It returns "" for positions outside the array, and
         * callers check for "" before opening anything. The prefix must match the one in the
         * adapter's getItem, so that the shown image and the exported or shared image are the same
         * file.
         */
        private String getPhotoAssetPath(int position) {
                Resources resources = getResources();
                String[] files = resources.getStringArray(R.array.Gallery115558_photo_files);

                if (position >= 0 && position < files.length && files[position] != "")
                        return "Gallery115558/gallery_10/" + files[position];

                return "";
        }

        /**
         * On GINGERBREAD and later, or when WallpaperHelper reports chooser support, the photo is
         * handed to a "set as" chooser. Otherwise the asset stream goes straight to
         * WallpaperManager, with wallpaperPending set first so that the receiver can toast on
         * success; an IOException clears the flag and shows a failure toast.
         */
        private void applyWallpaper(int position) {
                if (wallpaperEnabled) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserSupported())
                                attachPhotoAsWallpaper(position);
                        else {
                                String photoAssetPath = getPhotoAssetPath(position);
                                if (photoAssetPath != "") {
                                        try {
                                                wallpaperPending = true;
                                                InputStream stream = getResources().getAssets().open(photoAssetPath);
                                                WallpaperManager.getInstance(this).setStream(stream);
                                                stream.close();
                                                getActivityTitleForAnalytics();
                                        }
                                        catch (IOException ex) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                                return;
                                        }
                                }
                        }
                }
        }

        /**
         * Exports the photo with renameFile set to wallpaperEnabled, which is true inside this
         * branch, so the exported file is named "wallpaper" with a counter when needed. The file
         * is registered with MediaStore and offered through an ACTION_ATTACH_DATA chooser with
         * read and write grants, started in a new task. If no activity can handle it,
         * WallpaperHelper's fallback activity is used when there is one; otherwise the asset is
         * streamed into WallpaperManager as in applyWallpaper.
         */
        private void attachPhotoAsWallpaper(int position) {
                if (wallpaperEnabled) {
                        String photoAssetPath = getPhotoAssetPath(position);

                        if (photoAssetPath != "") {
                                Uri uri = exportPhoto(position, wallpaperEnabled);

                                Uri mediaStoreUri = getMediaStoreUri(this, new File(uri.getPath()));

                                if (mediaStoreUri != null) {
                                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

                                        intent.setDataAndType(mediaStoreUri, "image/*");
                                        intent.putExtra("mimeType", "image/*");

                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                                        Intent launchIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                        getActivityTitleForAnalytics();

                                        try {
                                                startActivity(launchIntent);
                                        }
                                        catch (ActivityNotFoundException ex) {
                                                if (WallpaperHelper.hasFallbackActivity())
                                                        WallpaperHelper.startFallbackActivity(this);
                                                else {
                                                        try {
                                                                /* Fall back to WallpaperManager */
                                                                if (photoAssetPath != "") {
                                                                        try {
                                                                                wallpaperPending = true;
                                                                                InputStream stream = getResources().getAssets().open(photoAssetPath);
                                                                                WallpaperManager.getInstance(this).setStream(stream);
                                                                                stream.close();
                                                                                getActivityTitleForAnalytics();
                                                                        }
                                                                        catch (IOException e) {
                                                                                wallpaperPending = false;
                                                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                                                                return;
                                                                        }
                                                                }
                                                        } catch (NullPointerException exception) {}
                                                }
                                        }
                                }
                        }
                }
        }
        /* End support methods */

        /* Start on option select handling */
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
                // Caption toggle: the current page animates to the new state, while every other
                // page whose fragment is still alive is updated without animation through the
                // adapter's weak references. Pages created later receive the state through
                // getItem. The wallpaper item starts the permission flow, and share opens a
                // chooser for the current page.
                int itemId = item.getItemId();

                switch(itemId) {
                        case R.id.captions:
                                captionsVisible = !captionsVisible;

                                int currentPosition = pager.getCurrentItem();

                                applyCaptionState(currentPosition, captionsVisible, true);

                                // Fragments whose reference has been cleared by destroyItem or by
                                // garbage collection come back as null and are skipped.
                                for(int i=0;i<pagerAdapter.getCount();i++) {
                                        Fragment storedFragment = null;
                                        WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
                                        if (ref != null)
                                                storedFragment = ref.get();

                                        PhotoViewerFragment fragment = (PhotoViewerFragment)storedFragment;

                                        if (i != currentPosition && fragment != null)
                                                fragment.setCaptionVisible(captionsVisible, false);
                                }

                                return true;

                        case R.id.set_as_wallpaper:
                                ensureStoragePermission();
                                return true;

                        case R.id.share:
                                Intent shareIntent = createShareChooser(pager.getCurrentItem());
                                if (shareIntent != null)
                                        startActivity(shareIntent);
                                return true;

                        default:
                                return super.onOptionsItemSelected(item);
                }
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
                // Inflates the options menu, removes items whose feature is disabled, and adds the
                // share item, which always shows as an action with its icon. The share item is
                // added in code rather than inflated, so it exists only when sharing is enabled.
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.photo_viewer_options_menu, menu);

                if (menu != null) {
                        if (!captionsEnabled)
                                menu.removeItem(R.id.captions);
                        if (!wallpaperEnabled)
                                menu.removeItem(R.id.set_as_wallpaper);
                }

                if (shareEnabled) {
                        MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
                        if (item != null) {
                                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                if (item != null) {
                                        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                        item.setIcon(R.drawable.ic_share_black_24dp);
                                }
                        }
                }

                return super.onCreateOptionsMenu(menu);
        }
        /* End on option select handling */


        /* Start on context menu selected handling */
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The group id encodes the action: 1 means wallpaper and 3 means share; both items
                // use item id 0, so onContextItemSelected dispatches by group.
                super.onCreateContextMenu(menu, v, menuInfo);
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled)
                        menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
                if (shareEnabled)
                        menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }

        @Override
        public boolean onContextItemSelected(MenuItem item) {
                // Both actions apply to the pager's current page. Groups that are not handled here
                // go to the superclass.
                int position = pager.getCurrentItem();
                if (position != -1) {
                        switch(item.getGroupId()) {
                                case 1:
                                        if (wallpaperEnabled)
                                                ensureStoragePermission();
                                        return true;

                                case 2:
                                        return true;

                                case 3:
                                        if (shareEnabled) {
                                                Intent shareIntent = createShareChooser(position);
                                                if (shareIntent != null)
                                                        startActivity(shareIntent);
                                        }

                                        return true;
                        }
                }

                return super.onContextItemSelected(item);
        }
        /* End on context menu selected handling */

        /* Start ViewPager.OnPageChangeListener methods */
        @Override
        public final void onPageScrollStateChanged(int state) {
        }

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a swipe the page at position and the page to its right are both on
                // screen, so both are brought to the current caption state without animation. A
                // position + 1 past the last page is filtered out in applyCaptionState.
                applyCaptionState(position, captionsVisible, false);
                applyCaptionState(position + 1, captionsVisible, false);
        }

        @Override
        public final void onPageSelected(int position) {
                // Resets the pager's activeView before syncing the caption on the page that has
                // just been selected.
                pager.activeView = null;
                applyCaptionState(position, captionsVisible, false);
        }
        /* End ViewPager.OnPageChangeListener methods */

       /* Start onXXX methods */
        @Override
        public void onBackPressed() {
                super.onBackPressed();
        }

        @Override
        protected void onRestoreInstanceState(Bundle savedInstanceState) {
                // A bundle without the key restores captions as visible.
                if (savedInstanceState != null)
                        captionsVisible = savedInstanceState.getBoolean("CaptionState", true);

                super.onRestoreInstanceState(savedInstanceState);
        }

        @Override
        public void onSaveInstanceState(Bundle outState)
        {
                super.onSaveInstanceState(outState);

                // Stored under the same "CaptionState" key that onCreate and
                // onRestoreInstanceState read.
                if (outState != null)
                        outState.putBoolean("CaptionState", captionsVisible);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
                // Order matters here: the caption state and captionHelper must be set before the
                // adapter can create fragments, and the adapter must be attached before
                // setCurrentItem jumps to the requested page.
                super.onCreate(savedInstanceState);

                setToolbarTitle(R.string.Gallery115558_activity_title);

                if (savedInstanceState != null)
                        captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
                else
                        captionsVisible = captionsEnabled;

                // captionHelper has to exist before the adapter below is created, because getItem
                // hands it to every new fragment.
                captionHelper = CaptionHelper.getInstance(this);

                // This registration is paired with the unregisterReceiver call in onDestroy.
                IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
                this.registerReceiver(wallpaperReceiver, intentFilter);

                pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
                pager = findViewById(R.id.pager);
                // A 16 dp margin becomes 32 px at density 2.0.
                int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16F, this.getResources().getDisplayMetrics());
                pager.setPageMargin(pageMargin);
                pager.setAdapter(pagerAdapter);
                pager.setOnPageChangeListener(this);

                // An "index_position" of -1, or a missing extra, keeps the pager on page 0; false
                // turns off the smooth-scroll animation, so the requested page opens directly.
                if (honorIntentIndex) {
                        int position = -1;

                        Bundle extras = getIntent().getExtras();
                        if (extras != null)
                                position = extras.getInt("index_position", -1);

                        if (position != -1)
                                pager.setCurrentItem(position, false);
                }

                // Loads the content banner into the contentAdLayout view of this layout.
                AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
        }

        @Override
        public void onStart() {
                super.onStart();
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
        public void onStop() {
                super.onStop();
        }

        @Override
        public void onDelayedAdLoad() {
                // Loads the banner again into the same layout slot when a delayed load is
                // signalled.
                super.onDelayedAdLoad();
                AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
        }

        @Override
        public void onDestroy() {
                super.onDestroy();
                // Receivers registered in onCreate must be released here; unregistering a receiver
                // that is not registered throws IllegalArgumentException, so the two calls must
                // stay paired.
                unregisterReceiver(wallpaperReceiver);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                // Request code 2 comes from ensureStoragePermission. A grant applies the wallpaper
                // to the page that is current now; a denial or an empty result does nothing. Other
                // codes go to the superclass.
                switch (requestCode) {
                        case 2:
                                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                        applyWallpaper(pager.getCurrentItem());
                                }
                                break;
                        default:
                                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                                break;
                }
        }
        /* End onXXX methods */

        @Override
        protected void setContentView() {
                // The layout must contain the pager and contentAdLayout ids that onCreate looks
                // up.
                setContentView(R.layout.photo_main);
        }

        @Override
        protected String getActivityTitleForAnalytics() {
                // Uses the same string resource as the toolbar title set in onCreate.
                return getString(R.string.Gallery115558_activity_title);
        }

        @Override
        protected String getActivityTypeForAnalytics() {
                return "Photo";
        }

        /* Start theme helpers */
        private static MivorioActivity.ParentHelper styleHelper = new MivorioActivity.ParentHelper();

        @Override
        protected boolean isParentReachable() {
                // Delegates to the shared static helper with the "material" style name.
                return styleHelper.isParentReachable(this, "material");
        }

        @Override
        public String[] getParentClassNamesArray() {
                Resources resources = getResources();
                // Class names are read from the activity_000_classes array each time this is
                // called.
                return resources.getStringArray(R.array.activity_000_classes);
        }

        @Override
        protected boolean isDetailActivity() {
                return true;
        }
        /* End theme helpers */

        /* Start theme config */
        @Override
        protected boolean isToolbarEnabled() {
                return true;
        }

        @Override
        protected boolean getHandleCustomWindowColor() {
                return false;
        }

        @Override
        protected int getDetailOverridesResId()
        {
                // Maps the superclass's unpinned detail styles to their pinned counterparts:
                // UnpinnedWithBackgroundImage becomes PinnedWithBackgroundImage and
                // UnpinnedNoImage becomes PinnedNoImage. Any other style is returned unchanged.
                int detailOverridesResourceId = super.getDetailOverridesResId();
                int detailWithImageOverridesResourceId;

                if (detailOverridesResourceId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
                        detailWithImageOverridesResourceId = R.style.DetailOverrides_PinnedWithBackgroundImage;
                else if (detailOverridesResourceId == R.style.DetailOverrides_UnpinnedNoImage)
                        detailWithImageOverridesResourceId = R.style.DetailOverrides_PinnedNoImage;
                else
                        detailWithImageOverridesResourceId = detailOverridesResourceId;

                return detailWithImageOverridesResourceId;
        }
        /* End theme config*/

        public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
                /**
                 * Maps each page position to a weak reference to its fragment, so that caption
                 * changes can reach live pages without keeping destroyed fragments in memory. Keys
                 * stay in the map after their references are cleared.
                 */
                Map<Integer, WeakReference<Fragment>> fragmentRefs;

                public PhotoPagerAdapter(FragmentManager fragmentManager) {
                        super(fragmentManager);
                        fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
                }

                @Override
                public final void destroyItem(ViewGroup view, int position, Object instance) {
                        // Clearing the reference makes the caption loop in onOptionsItemSelected
                        // skip this page until it is instantiated again.
                        super.destroyItem(view, position, instance);
                        WeakReference<Fragment> ref = fragmentRefs.get(position);
                        if (ref != null)
                                ref.clear();
                }

                @Override
                public final int getCount() {
                        // The photo_files array is read again on each call, so the page count
                        // always equals the number of entries in that array.
                        Resources resources = Gallery115558_Content.this.getResources();
                        return resources.getStringArray(R.array.Gallery115558_photo_files).length;
                }

                @Override
                public final Fragment getItem(int position) {
                        // files, titles and captions are parallel arrays indexed by position, so
                        // titles and captions need at least as many entries as files. Each new
                        // fragment receives the caption state that is current when it is created.
                        Resources resources = Gallery115558_Content.this.getResources();
                        if (resources != null) {
                                String[] files = resources.getStringArray(R.array.Gallery115558_photo_files);
                                String[] titles = resources.getStringArray(R.array.Gallery115558_photo_titles);
                                String[] captions = resources.getStringArray(R.array.Gallery115558_photo_captions);

                                if (files != null && titles != null && captions != null) {
                                        return PhotoViewerFragment.newInstance("Gallery115558/gallery_10/" + files[position], titles[position], captions[position], captionsVisible, captionHelper);
                                }
                        }
                        return null;
                }

                @Override
                public final Object instantiateItem(ViewGroup container, int position) {
                        // The superclass returns either the fragment it has kept for this position
                        // or a new one from getItem; the weak reference is replaced in either
                        // case, so the map always points at the fragment now attached.
                        Object fragment = super.instantiateItem(container, position);
                        if (fragment != null) {
                                PhotoViewerFragment pf = (PhotoViewerFragment)fragment;

                                WeakReference<Fragment> ref = fragmentRefs.get(position);
                                if (ref != null)
                                        ref.clear();

                                fragmentRefs.put(position, new WeakReference<Fragment>(pf));
                        }
                        return fragment;
                }
        }
}
