/*
 * Upload callbacks for start, progress counts, cancellation with its exception, and completion
 * with a URL.
 */
package com.lanlarix.ronesanstsy.model;

public interface ITusUploadComplete {
    void onPreUpload();
    void onProgressUpdate( Long... uploaded);
    void onCancelled(Exception e);
    void onUploadComplete(String url);
}
