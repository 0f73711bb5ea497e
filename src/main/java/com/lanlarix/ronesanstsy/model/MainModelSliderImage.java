/*
 * Bundles a slider bitmap and its caption with a Uri and a File. The constructor sets all four,
 * and they are read back through getters, since the class has no setters.
 */
package com.lanlarix.ronesanstsy.model;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

public class MainModelSliderImage {

    /**
     * These fields are package-private, so code in this package can still reassign them directly.
     */
    Bitmap sliderImage;
    String sliderText;
    Uri uri;
    File file;

    public MainModelSliderImage(Bitmap sliderImage, String sliderText, Uri uri, File file) {
        this.sliderImage = sliderImage;
        this.sliderText = sliderText;
        this.uri = uri;
        this.file = file;
    }

    public Bitmap getSliderImage() {
        return sliderImage;
    }

    public String getSliderText() {
        return sliderText;
    }

    public Uri getUri() {
        return uri;
    }

    public File getFile() {
        return file;
    }
}
