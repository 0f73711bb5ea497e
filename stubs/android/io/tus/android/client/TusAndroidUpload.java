/*
 * Stand-in for tus-android-client's TusAndroidUpload: a TusUpload that reads a content or file Uri.
 */
package io.tus.android.client;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import io.tus.java.client.TusUpload;

public class TusAndroidUpload extends TusUpload {
    public TusAndroidUpload(Uri uri, Context context) throws FileNotFoundException {
        ContentResolver resolver = context.getContentResolver();
        String name = uri.getLastPathSegment();
        long size = -1;
        Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
                size = cursor.getLong(1);
            }
            cursor.close();
        }
        if (size < 0 && "file".equals(uri.getScheme())) {
            size = new java.io.File(uri.getPath()).length();
        }
        setSize(size);
        setInputStream(resolver.openInputStream(uri));
        setFingerprint(uri + "-" + size);
        Map<String, String> metadata = new HashMap<>();
        metadata.put("filename", name);
        setMetadata(metadata);
    }
}
