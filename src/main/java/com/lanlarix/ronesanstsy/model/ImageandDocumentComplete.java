package com.lanlarix.ronesanstsy.model;

import android.net.Uri;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A document the user picked for a new issue: its shortened name, its Base64 content and its Uri.
 */
@Data
@AllArgsConstructor
public class ImageandDocumentComplete {
    private String name;
    private String base64;
    private Uri uri;
}
