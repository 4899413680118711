/*
 * Queries and opens bundled assets through the content provider at the assets authority. Every
 * read is compared with the bytes from AssetManager. One test covers an asset that exists. The
 * other covers one that does not: its row still comes back, but both open calls fail with a
 * formatted message.
 */
package com.mivorio.dev677517.app704045;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

    /**
     * An asset path inside the APK, used both as the URI path and with AssetManager.open.
     */
    private static final String PHOTO = "Gallery115550/gallery_6/photo2.jpg";

    private final Context app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    private static final String AUTHORITY = "com.mivorio.dev677517.app704045.assets";

    private static Uri assetUri(String path) {
        // The asset path follows the authority as written, with no escaping.
        return Uri.parse("content://" + AUTHORITY + "/" + path);
    }

    private static byte[] read(InputStream in) throws IOException {
        // try-with-resources closes the caller's stream once all its bytes are read.
        try (InputStream closing = in) {
            return closing.readAllBytes();
        }
    }

    /** A bundled photo, at the README's authority: its row, its bytes both ways, and its type. */
    @Test
    public void servesBundledPhoto() throws Exception {
        Uri uri = assetUri(PHOTO);
        // The reference bytes, read straight from the assets.
        byte[] expected = read(app.getAssets().open(PHOTO));

        try (Cursor row = resolver.query(uri, null, null, null, null)) {
            // Column order matters: the row is then read by index 0 to 3.
            assertEquals(Arrays.asList("_display_name", "_size", "mime_type", "_data"),
                    Arrays.asList(row.getColumnNames()));
            assertTrue(row.moveToFirst());
            assertEquals("photo2.jpg", row.getString(0));
            // _size must be the asset's full byte count.
            assertEquals(expected.length, row.getLong(1));
            assertEquals("image/jpeg", row.getString(2));
            // _data carries the bare file name, not a filesystem path.
            assertEquals("photo2.jpg", row.getString(3));
        }
        try (ContentProviderClient client = resolver.acquireContentProviderClient(AUTHORITY);
                AssetFileDescriptor fd = client.openAssetFile(uri, "r");
                AssetFileDescriptor typed = client.openTypedAssetFileDescriptor(uri, "image/*", null)) {
            assertArrayEquals(expected, read(fd.createInputStream()));
            assertArrayEquals(expected, read(typed.createInputStream()));
        }
        // getType must agree with the row's mime_type.
        assertEquals("image/jpeg", resolver.getType(uri));
    }

    /** A missing asset: no _size in its row, and both opens throw with the unable_to_open_file text. */
    @Test
    public void missingAsset() throws Exception {
        // A path under a real gallery folder whose file is absent.
        Uri uri = assetUri("Gallery115550/gallery_6/photo9.jpg");
        try (Cursor row = resolver.query(uri, null, null, null, null)) {
            // With no asset to measure, _size is left out and only three columns remain.
            assertEquals(Arrays.asList("_display_name", "mime_type", "_data"), Arrays.asList(row.getColumnNames()));
            assertTrue(row.moveToFirst());
            assertEquals("photo9.jpg", row.getString(0));
        }
        // The expected message puts the whole URI into the unable_to_open_file string.
        String message = app.getString(R.string.unable_to_open_file, uri);
        try (ContentProviderClient client = resolver.acquireContentProviderClient(AUTHORITY)) {
            try {
                client.openAssetFile(uri, "r");
                fail("opened a missing asset");
            } catch (FileNotFoundException e) {
                assertEquals(message, e.getMessage());
            }
            try {
                client.openTypedAssetFileDescriptor(uri, "image/*", null);
                fail("opened a missing asset by type");
            } catch (FileNotFoundException e) {
                assertEquals(message, e.getMessage());
            }
        }
    }
}
