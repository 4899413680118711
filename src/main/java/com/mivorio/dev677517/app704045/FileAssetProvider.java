/*
 * A read-only content provider that serves files bundled in the app's assets, using the URI path
 * without its leading slash as the asset name. onCreate caches the AssetManager that the open and
 * query methods rely on. Every URI is reported as image/jpeg. query opens the asset only to learn
 * its length and returns a one-row metadata cursor. Insert, update and delete change nothing.
 */
package com.mivorio.dev677517.app704045;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate; the open and query methods all read assets through it.
     */
    private AssetManager assetManager;

    private static String unableToOpenFileMessage(final Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    /**
     * Writes are not supported: delete and update report zero affected rows, and insert returns
     * null.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Drops the leading slash, so path "/img/a.jpg" becomes asset name "img/a.jpg".
        final String assetName = uri.getPath().substring(1);
        if (assetName == null) {
            throw new FileNotFoundException(unableToOpenFileMessage(uri));
        } else {
            try {
                // openFd throws IOException when the asset is missing or stored compressed; either
                // case is reported as FileNotFoundException.
                return assetManager.openFd(assetName);
            } catch (IOException e) {
                throw new FileNotFoundException(unableToOpenFileMessage(uri));
            }
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Same lookup as openAssetFile; mimeTypeFilter and opts are ignored.
        final String assetName = uri.getPath().substring(1);
        if (assetName == null) {
            throw new FileNotFoundException(unableToOpenFileMessage(uri));
        } else {
            try {
                return assetManager.openFd(assetName);
            } catch (IOException e) {
                throw new FileNotFoundException(unableToOpenFileMessage(uri));
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor c;
        final String assetName = uri.getPath().substring(1);

        // Stays 0 when the asset cannot be opened, which leaves the size column out below.
        long fileLength = 0L;
        if (assetName != null) {
            AssetFileDescriptor fd = null;
            try {
                fd = assetManager.openFd(assetName);
                if (fd != null)
                    fileLength = fd.getLength();
            } catch (IOException e) {
            } finally {
                // Only the length was needed, so the descriptor is closed at once and close errors
                // are ignored.
                try {
                    if (fd != null)
                        fd.close();
                } catch (IOException e2) {
                }
            }
        }

        String[] columns;

        // The size column is only reported when the asset length is known
        if (fileLength == 0L) {
            columns = new String[]{"_display_name", "mime_type", "_data"};
        } else {
            columns = new String[]{"_display_name", "_size", "mime_type", "_data"};
        }
        c = new MatrixCursor(columns);
        if (fileLength == 0L) {
            // Display name and _data both hold the last path segment, for example "a.jpg" for path
            // "/img/a.jpg".
            c.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            c.addRow(new Object[]{uri.getLastPathSegment(), fileLength, "image/jpeg", uri.getLastPathSegment()});
        }
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
