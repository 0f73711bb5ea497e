/*
 * Checks that the manifest declares exactly one launcher activity in this package, that it is
 * XlistsActivity, and that the activity starts with its list view inflated.
 */
package com.lanlarix.ronesanstsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void theManifestsLauncherOpensWithItsListView() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.lanlarix.ronesanstsy");
        // The MAIN/LAUNCHER intent is limited to this package, so launcher activities of other
        // installed packages are not counted.
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        assertEquals(1, launchers.size());
        Class<?> launcher = Class.forName(launchers.get(0).activityInfo.name);
        assertEquals(XlistsActivity.class, launcher);

        // No settle call follows, because only the list view's presence is checked, not its rows.
        XlistsActivity activity = Robolectric.buildActivity(XlistsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.xlistListView);
        assertNotNull(list);
    }
}
