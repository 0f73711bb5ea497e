/*
 * Stand-in for SmartMaterialSpinner: a Spinner whose selection can be cleared.
 */
package com.chivorn.smartmaterialspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class SmartMaterialSpinner extends Spinner {
    public SmartMaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clearSelection() {
        setSelection(INVALID_POSITION);
    }
}
