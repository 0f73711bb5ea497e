package com.lanlarix.ronesanstsy.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.widget.Toast;

import com.lanlarix.ronesanstsy.model.ITusUploadComplete;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import io.tus.java.client.TusClient;
import io.tus.java.client.TusUpload;
import io.tus.java.client.TusUploader;

public class HFMUtil {
    private static final int MAX_IMAGE_SIDE = 1280;

    public static void toastMessage(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNullOrEmpty(String value) {
        // A string of only whitespace also counts as empty.
        return value == null || value.trim().isEmpty();
    }

    /** A new file name made unique by the time: the user's name, the time and the suffix. */
    public static String generateFileName(Context context, String suffix) {
        String user = PreferencesUtil.getInstance(context).getString("username", "user");
        // For example user_1700000000000_photo.jpg. Two calls for the same user within the same
        // millisecond give the same name.
        return user + "_" + System.currentTimeMillis() + "_" + suffix;
    }

    /** The display name of a content or file Uri. */
    public static String fileName(Context context, Uri uri) {
        String name = null;
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
                cursor.close();
            }
        }
        // Falls back to the Uri's last path segment for file Uris and for a query that yields no
        // name.
        return name != null ? name : uri.getLastPathSegment();
    }

    /** The Base64 text of a file's bytes, null when it cannot be read. */
    public static String filetoStringConverter(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // NO_WRAP leaves out line breaks, so the text fits in a single form field.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException | NullPointerException e) {
            return null;
        }
    }

    /** Scales a camera photo down to MAX_IMAGE_SIDE and saves it as JPEG in place; the file is kept as it is when it is no image. */
    public static File changeBitmapFile(File file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            return file;
        }
        // The longer side is scaled to 1280 at most: 4000x3000 gives a scale of 0.32 and a
        // 1280x960 image. A scale of 1 keeps smaller images at their size.
        float scale = Math.min(1f, (float) MAX_IMAGE_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        // At least one pixel per side, even for an extreme aspect ratio.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        // The original file is overwritten with JPEG bytes at quality 80, under its existing name.
        try (FileOutputStream out = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /** Uploads one file to the tus server; the upload's URL is the file's id that the back end takes. */
    public static class UploadTask extends AsyncTask<Void, Long, String> {
        private final ITusUploadComplete listener;
        private final TusClient client;
        private final TusUpload upload;
        private Exception exception;

        public UploadTask(ITusUploadComplete listener, TusClient client, TusUpload upload) {
            this.listener = listener;
            this.client = client;
            this.upload = upload;
        }

        @Override
        protected void onPreExecute() {
            listener.onPreUpload();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                TusUploader uploader = client.resumeOrCreateUpload(upload);
                long totalBytes = upload.getSize();
                // uploadChunk returns -1 once every byte is sent; a cancelled task stops after the
                // current chunk.
                while (uploader.uploadChunk() > -1 && !isCancelled()) {
                    // Reports bytes sent so far and the total.
                    publishProgress(uploader.getOffset(), totalBytes);
                }
                uploader.finish();
                return uploader.getUploadURL().toString();
            } catch (Exception e) {
                exception = e;
                // A cancelled task gets onCancelled instead of onPostExecute, so the failure
                // reaches the listener with its exception.
                cancel(false);
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            listener.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled() {
            // exception stays null when the task was cancelled from outside rather than by a
            // failure.
            listener.onCancelled(exception);
        }

        @Override
        protected void onPostExecute(String url) {
            listener.onUploadComplete(url);
        }
    }
}
