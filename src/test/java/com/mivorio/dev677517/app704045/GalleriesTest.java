/*
 * Runs each of seven gallery screens through the same Robolectric tests. They cover opening and
 * swiping photos, caption toggling across recreation, sharing, and setting wallpapers through
 * MediaStore rows. They also cover the storage permission path, the wallpaper switch, and the
 * fallbacks when no app takes the attach-data chooser. Every test starts the screen named by the
 * gallery prefix plus _Content, drives it through menus and long presses, and checks what it shows
 * and starts. Library caches and the recorded wallpaper are reset before each test.
 */
package com.mivorio.dev677517.app704045;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The seven photo galleries, each run through the same jobs and rules. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleriesTest {
    /**
     * The permission the screen must hold before it saves a wallpaper copy into the public
     * pictures folder.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Each row pairs a gallery's class and resource prefix with its asset folder; the name shows
     * the prefix in test reports.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> galleries() {
        return Arrays.asList(new Object[][] {
            {"Gallery115550", "gallery_6"}, {"Gallery115551", "gallery_7"}, {"Gallery115553", "gallery_8"},
            {"Gallery115555", "gallery_9"}, {"Gallery115558", "gallery_10"}, {"Gallery115560", "gallery_11"},
            {"Gallery115561", "gallery_12"}});
    }

    /** The app with the wallpaper switch (R.bool.wallpaper_disabled) turned on. */
    public static class WallpaperOffApp extends MivorioApplication {
        private Resources resources;

        @Override
        public Resources getResources() {
            if (resources == null) {
                Resources base = super.getResources();
                // A wrapper over the same assets, metrics and configuration. It is built once and
                // cached, so every call returns the same object.
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public boolean getBoolean(int id) {
                        // Reports true for the wallpaper switch and defers every other boolean.
                        // FeatureFlags.isWallpaperDisabled reads through
                        // MivorioApplication.getInstance, so it sees this override.
                        return id == R.bool.wallpaper_disabled || super.getBoolean(id);
                    }
                };
            }
            return resources;
        }
    }

    /**
     * Robolectric 4.18.1's own ShadowWallpaperManager cannot load at SDK 35 (it names the API 36
     * class android.app.wallpaper.WallpaperDescription), so this one records what is set.
     */
    @Implements(WallpaperManager.class)
    public static class RecordingWallpaperManager {
        /**
         * Static so the test can read it after the screen's call; cleared before each test.
         */
        static byte[] wallpaper;

        @Implementation
        protected void setStream(InputStream data) throws IOException {
            // Keeps the whole stream as bytes, for comparison with the asset.
            wallpaper = read(data);
        }
    }

    private final String gallery;
    private final String assetDir;
    /**
     * Set by start, so a test can recreate the latest screen.
     */
    private ActivityController<Activity> controller;

    public GalleriesTest(String gallery, String folder) {
        this.gallery = gallery;
        // Gallery115550 with gallery_6 gives Gallery115550/gallery_6.
        this.assetDir = gallery + "/" + folder;
    }

    /** Each test has a new app with new folders in the same class loader: drop the libraries' caches of the last. */
    @Before
    public void forgetTheLastAppInLibrarySingletons() throws Exception {
        // Glide's private static tearDown drops the instance it built on the previous test's app.
        Method glideTearDown = Glide.class.getDeclaredMethod("tearDown");
        glideTearDown.setAccessible(true);
        glideTearDown.invoke(null);
        // FileProvider caches its path roots per authority; clearing the cache makes it read the
        // new app's folders.
        Field fileProviderRoots = FileProvider.class.getDeclaredField("sCache");
        fileProviderRoots.setAccessible(true);
        ((Map<?, ?>) fileProviderRoots.get(null)).clear();
        RecordingWallpaperManager.wallpaper = null;
    }

    // ---- one test a job ----

    @Test
    public void opensOnFirstPhotoOrIndexExtraAndSwipesToTheNext() throws Exception {
        // No index extra, so the screen must open on the first photo.
        Activity activity = start(null);
        assertShowsPhoto(activity, 0);
        swipeTo(activity, 1);
        assertShowsPhoto(activity, 1);
        // With n photos the last index is n - 1, passed through the index_position extra.
        int last = array("files").length - 1;
        assertShowsPhoto(start(last), last);
    }

    @Test
    public void captionsHideAnimatedOnCurrentPageAtOnceElsewhereAndSurviveRecreation() {
        Activity activity = start(null);
        View current = page(activity, true).findViewById(R.id.caption_panel);
        View other = page(activity, false).findViewById(R.id.caption_panel);
        // One toggle hides the captions: the page on screen fades, and other live pages switch at
        // once.
        clickMenu(activity, R.id.captions);
        assertEquals("current page fades out", View.VISIBLE, current.getVisibility());
        assertEquals("other live page hides at once", View.GONE, other.getVisibility());
        // Advancing the clock one second lets the fade end and its end action set GONE.
        endAnimations();
        assertEquals(View.GONE, current.getVisibility());

        // The hidden state must survive recreation, and a second toggle must show the captions on
        // every live page again.
        controller.recreate();
        activity = controller.get();
        assertEquals(View.GONE, page(activity, true).findViewById(R.id.caption_panel).getVisibility());
        clickMenu(activity, R.id.captions);
        endAnimations();
        assertEquals(View.VISIBLE, page(activity, true).findViewById(R.id.caption_panel).getVisibility());
        assertEquals(View.VISIBLE, page(activity, false).findViewById(R.id.caption_panel).getVisibility());
    }

    @Test
    public void sharesCurrentPhotoFromActionBarAndLongPressMenu() throws Exception {
        Activity activity = start(null);
        // Photo 1, not photo 0, shows that the page on screen is shared and not the first one.
        swipeTo(activity, 1);
        clickMenu(activity, R.id.share);
        assertShared(activity, 1);
        longPressAndChoose(activity, R.string.photo_context_menu_share);
        assertShared(activity, 1);

        // With no copy to share (the app's files folder is not a folder), nothing starts.
        File files = app().getFilesDir();
        // The folder is emptied first because File.delete only removes an empty directory. A plain
        // file of the same name then blocks any copy.
        for (File copy : files.listFiles()) {
            assertTrue(copy.delete());
        }
        assertTrue(files.delete() && files.createNewFile());
        clickMenu(activity, R.id.share);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void setsWallpaperFromMenuAndLongPressMenuWithoutOverwriting() throws Exception {
        shadowOf(app()).grantPermissions(STORAGE);
        // Inserts are recorded by ShadowContentResolver instead of reaching a provider.
        legacyMediaStore();
        Activity activity = start(null);
        swipeTo(activity, 1);
        String ext = extension(array("files")[1]);
        clickMenu(activity, R.id.set_as_wallpaper);
        // The first copy is named wallpaper plus the photo's extension, and it is insert 0.
        assertWallpaperChooser(activity, insertedRow(0, "wallpaper" + ext, 1));
        longPressAndChoose(activity, R.string.photo_context_menu_wallpaper);
        // A second copy of the same photo takes the next name, such as wallpaper1.jpg after
        // wallpaper.jpg, and it is insert 1.
        assertWallpaperChooser(activity, insertedRow(1, "wallpaper1" + ext, 1));
        assertArrayEquals("the first copy stays", asset(1), read(new FileInputStream(saved("wallpaper" + ext))));
    }

    @Test
    @Config(application = WallpaperOffApp.class)
    public void wallpaperSwitchRemovesMenuItemAndContextEntry() {
        Activity activity = start(null);
        // The options menu is rebuilt fresh, so it reflects the switch.
        RoboMenu menu = optionsMenu(activity);
        assertNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.captions));
        assertNotNull(menu.findItem(R.id.share));
        // The long-press menu keeps only the share entry.
        assertEquals(Arrays.asList(string(R.string.photo_context_menu_share)), contextItems(longPress(activity)));
    }

    // ---- rules, branches and error paths ----

    @Test
    public void storagePermissionIsAskedWithRationaleWhenWantedAndOnlyAGrantGoesOn() throws Exception {
        legacyMediaStore();
        Activity activity = start(null);
        // Without the permission, the click asks for it and saves nothing.
        clickMenu(activity, R.id.set_as_wallpaper);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {STORAGE}, request.requestedPermissions);
        // Robolectric also queues the permission request as a started activity. It is taken off
        // the queue here so later checks see only the screen's own starts.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse("nothing saved yet", saved("wallpaper" + extension(array("files")[0])).exists());
        // A denial starts nothing.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A grant with the same request code resumes the save and opens the chooser for photo 0.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertWallpaperChooser(activity, insertedRow(0, "wallpaper" + extension(array("files")[0]), 0));

        // With the rationale wanted, a fresh screen shows the explanation dialog before it asks.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        activity = start(null);
        clickMenu(activity, R.id.set_as_wallpaper);
        // Declining the dialog asks nothing.
        pressRationaleButton(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        longPressAndChoose(activity, R.string.photo_context_menu_wallpaper);
        // Accepting the dialog sends the request. Its code must match the direct request's code,
        // so one result handler serves both paths.
        pressRationaleButton(DialogInterface.BUTTON_POSITIVE);
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {STORAGE}, asked.requestedPermissions);
        assertEquals("answered like the first request", request.requestCode, asked.requestCode);
    }

    @Test
    public void wallpaperUsesTheMediaStoreRowAlreadyIndexedForTheCopy() {
        shadowOf(app()).grantPermissions(STORAGE); // MediaStore here: Robolectric's FakeMediaProvider (API 29+)
        ContentResolver resolver = app().getContentResolver();
        // A row named indexed.png is made first, and its _data is then set to where the copy of
        // photo 0 will be saved.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "indexed.png");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        Uri row = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, saved("wallpaper" + extension(array("files")[0])).getAbsolutePath());
        // One changed row confirms the path is attached.
        assertEquals(1, resolver.update(row, values, null, null));
        Activity activity = start(null);
        clickMenu(activity, R.id.set_as_wallpaper);
        // The screen must reuse this row and insert no other.
        assertWallpaperChooser(activity, row);
    }

    @Test
    @Config(shadows = RecordingWallpaperManager.class)
    public void withoutAttachAppTheFallbackElseWallpaperManagerIsUsedAndChangeToastsOnce() throws IOException {
        shadowOf(app()).grantPermissions(STORAGE);
        legacyMediaStore();
        // With activity checking on, only an Intent that has a registered resolve info can start.
        shadowOf(app()).checkActivities(true); // nothing takes the ACTION_ATTACH_DATA chooser
        Intent picker = new Intent(Intent.ACTION_SET_WALLPAPER);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "picker";
        info.activityInfo.name = "picker.Pick";
        // Registers a picker for ACTION_SET_WALLPAPER, so the fallback is found.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(picker, info);
        Activity activity = start(null);
        clickMenu(activity, R.id.set_as_wallpaper);
        // The fallback activity is started, and WallpaperManager stays untouched.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(RecordingWallpaperManager.wallpaper);

        // With no picker left, the screen sets the wallpaper itself.
        shadowOf(app().getPackageManager()).removeResolveInfosForIntent(picker, "picker");
        // A change broadcast sent before the screen set anything must not toast.
        app().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals("a change made elsewhere", 0, ShadowToast.shownToastCount());
        clickMenu(activity, R.id.set_as_wallpaper);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The bytes given to WallpaperManager are photo 0's asset.
        assertArrayEquals(asset(0), RecordingWallpaperManager.wallpaper);
        // Two broadcasts after the set must give exactly one toast.
        app().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(string(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    // ---- driving the screens ----

    @SuppressWarnings("unchecked")
    private Activity start(Integer index) {
        Class<Activity> cls;
        try {
            // The screen class is the gallery prefix plus _Content in this package; a missing
            // class fails the test.
            cls = (Class<Activity>) Class.forName(getClass().getPackage().getName() + "." + gallery + "_Content");
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        Intent intent = new Intent(app(), cls);
        if (index != null) {
            // Added only when index is not null, so start(null) tests the screen's default.
            intent.putExtra("index_position", index.intValue());
        }
        // setup drives the screen through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(cls, intent).setup();
        return controller.get();
    }

    private static void idle() {
        // Runs the main-thread tasks queued so far, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void endAnimations() {
        // Moves the clock one second, past a short fade, and runs what falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void swipeTo(Activity activity, int position) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position, false);
    }

    /** The page on screen, or (current false) another live page beside it. */
    private static View page(Activity activity, boolean current) {
        // Idling first lets the pager lay out its pages.
        idle();
        ViewPager pager = activity.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The current page's left edge equals the pager's scroll. With page width w and item 1
            // current, scrollX is w, so the child at left w is current and a child at 0 or 2w
            // counts as another.
            if ((child.getLeft() == pager.getScrollX()) == current) {
                return child;
            }
        }
        throw new AssertionError("no such page");
    }

    private static RoboMenu optionsMenu(Activity activity) {
        // A new menu each time, filled by the screen's own onCreateOptionsMenu.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    private static void clickMenu(Activity activity, int id) {
        // Checked first because clickMenuItem calls the handler even for an item the menu lacks.
        assertNotNull("offered in the options menu", optionsMenu(activity).findItem(id));
        shadowOf(activity).clickMenuItem(id);
    }

    private ShadowAlertDialog longPress(Activity activity) {
        // The fragment registers the photo for a context menu, so the long click must be consumed.
        assertTrue(page(activity, true).findViewById(R.id.photo).performLongClick());
        // The context menu appears as the latest AlertDialog, titled with
        // photo_context_menu_title.
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(string(R.string.photo_context_menu_title), menu.getTitle().toString());
        return menu;
    }

    private static List<String> contextItems(ShadowAlertDialog menu) {
        List<String> titles = new ArrayList<>();
        Adapter items = menu.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Each adapter item is a MenuItem; titles are kept in menu order.
            titles.add(((MenuItem) items.getItem(i)).getTitle().toString());
        }
        return titles;
    }

    private void longPressAndChoose(Activity activity, int title) {
        ShadowAlertDialog menu = longPress(activity);
        List<String> items = contextItems(menu);
        // Both entries must be offered, wallpaper first, before the chosen title is clicked by its
        // position.
        assertEquals(Arrays.asList(string(R.string.photo_context_menu_wallpaper), string(R.string.photo_context_menu_share)), items);
        menu.clickOnItem(items.indexOf(string(title)));
    }

    private static void pressRationaleButton(int which) {
        // The rationale must be a support AlertDialog showing the file_save_permission_request
        // message.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(which).performClick();
        // Idling runs the work the button posts.
        idle();
    }

    // ---- what the screens must show and start ----

    private void assertShowsPhoto(Activity activity, int position) throws Exception {
        View page = page(activity, true);
        assertEquals(array("titles")[position], ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        assertEquals(array("captions")[position], ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
        // The page must be the view of a PhotoViewerFragment among the activity's fragments.
        boolean fragmentPage = false;
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            fragmentPage |= fragment instanceof PhotoViewerFragment && fragment.getView() == page;
        }
        assertTrue("a PhotoViewerFragment page", fragmentPage);
        ImageView image = page.findViewById(R.id.photo);
        // Polls up to 500 times with 10 ms sleeps, about 5 seconds in all, until a drawable
        // appears.
        for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
            Thread.sleep(10); // Glide decodes on its own threads
            idle();
        }
        assertNotNull("Glide loaded the photo", image.getDrawable());
        Bitmap shown = ((GlideBitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals("GlideConfiguration's ARGB_8888", Bitmap.Config.ARGB_8888, shown.getConfig());
        // Decodes the asset directly to get the centre pixel for comparison.
        Bitmap photo = BitmapFactory.decodeStream(app().getAssets().open(assetDir + "/" + array("files")[position]));
        int expected = photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
        int actual = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // The sum of the channel differences must stay below 12. Expected 200,100,50 against
        // 204,97,52 sums to 9 and passes.
        assertTrue("the photo's colour", Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
    }

    private void assertShared(Activity activity, int position) throws IOException {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND Intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertTrue("read permission granted", (send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The stream must be a content URI at the app's file provider authority, and it must read
        // back the photo's bytes.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.mivorio.dev677517.app704045.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(extension(array("files")[position])));
        assertArrayEquals("the photo, copied into the app's files", asset(position),
                read(app().getContentResolver().openInputStream(stream)));
    }

    private void assertWallpaperChooser(Activity activity, Uri row) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The data must be exactly the expected MediaStore row.
        assertEquals(row, attach.getData());
        assertTrue((attach.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /**
     * The MediaStore that a device gives this app (target 28, legacy storage), which takes a row for a
     * file path (_data); Robolectric's FakeMediaProvider, made for scoped storage only, does not model it.
     */
    private static void legacyMediaStore() {
        // Registering null for the MediaStore authority takes the FakeMediaProvider out of the
        // resolver, so inserts are only recorded.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
    }

    /** The index-th row the screen inserted: checks it names the saved copy of the photo at position. */
    private Uri insertedRow(int index, String fileName, int position) throws IOException {
        ContentResolver resolver = app().getContentResolver();
        // index counts the inserts made during the test, from 0.
        ShadowContentResolver.InsertStatement insert = shadowOf(resolver).getInsertStatements().get(index);
        File copy = saved(fileName);
        assertEquals(copy.getAbsolutePath(), insert.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertArrayEquals(asset(position), read(new FileInputStream(copy)));
        // The expected row id is index + 1, so the first insert is row 1.
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(index + 1));
    }

    // ---- data ----

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String string(int id) {
        return app().getString(id);
    }

    private String[] array(String kind) {
        Resources resources = app().getResources();
        // Resource names join the prefix and the kind, so the file names come from
        // Gallery115550_photo_files.
        return resources.getStringArray(resources.getIdentifier(gallery + "_photo_" + kind, "array", app().getPackageName()));
    }

    private static String extension(String file) {
        // Takes everything from the last dot on, so photo2.jpg gives .jpg. A name without a dot
        // makes substring(-1) throw.
        return file.substring(file.lastIndexOf('.'));
    }

    private static File saved(String fileName) {
        // Copies go to a fixed subfolder of the public pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Learn How To Read ECG/" + fileName);
    }

    private byte[] asset(int position) throws IOException {
        return read(app().getAssets().open(assetDir + "/" + array("files")[position]));
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads 4096 bytes at a time until read returns -1.
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
