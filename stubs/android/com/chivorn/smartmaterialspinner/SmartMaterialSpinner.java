/*
 * Stand-in for SmartMaterialSpinner: a Spinner whose selection can be cleared.
 */
package com.chivorn.smartmaterialspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

public class SmartMaterialSpinner extends Spinner {
    public SmartMaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Leaves no row chosen: handed its adapter anew, the spinner forgets its row. With no rows in it (its
     *  caller empties them first) none is shown, and the row shown once rows come is a new selection that
     *  its listener hears. */
    public void clearSelection() {
        SpinnerAdapter adapter = getAdapter();
        setAdapter(null);
        setAdapter(adapter);
    }
}
