/*
 * Stand-in for zxing-android-embedded 2.x's IntentIntegrator (no registry serves that version):
 * only the members the app calls. initiateScan asks a scanner app for a result under REQUEST_CODE.
 */
package com.google.zxing.integration.android;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class IntentIntegrator {
    public static final int REQUEST_CODE = 0x0000c0de;
    public static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN";
    public static final Collection<String> ONE_D_CODE_TYPES = list("UPC_A", "UPC_E", "EAN_8", "EAN_13",
            "CODE_39", "CODE_93", "CODE_128", "ITF", "RSS_14", "RSS_EXPANDED");
    public static final Collection<String> QR_CODE_TYPES = list("QR_CODE");

    private final Activity activity;
    private final Intent intent = new Intent(SCAN_ACTION);

    public IntentIntegrator(Activity activity) {
        this.activity = activity;
        intent.addCategory(Intent.CATEGORY_DEFAULT);
    }

    private static List<String> list(String... values) {
        return Arrays.asList(values);
    }

    public void setDesiredBarcodeFormats(Collection<String> formats) {
        intent.putExtra("SCAN_FORMATS", String.join(",", formats));
    }

    public void setPrompt(String prompt) {
        intent.putExtra("PROMPT_MESSAGE", prompt);
    }

    public void setResultDisplayDuration(long ms) {
        intent.putExtra("RESULT_DISPLAY_DURATION_MS", ms);
    }

    public void setWide() {
        intent.putExtra("SCAN_WIDE", true);
    }

    public void setCameraId(int cameraId) {
        intent.putExtra("SCAN_CAMERA_ID", cameraId);
    }

    /**
     * This stub sends an implicit SCAN intent and does not check that any app handles it, so
     * startActivityForResult throws ActivityNotFoundException when none does. The library starts
     * its own bundled capture activity instead.
     */
    public void initiateScan() {
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            return new IntentResult(data.getStringExtra("SCAN_RESULT"), data.getStringExtra("SCAN_RESULT_FORMAT"));
        }
        return new IntentResult(null, null);
    }
}
