/*
 * Robolectric tests for XlistsActivity, the home screen. It lists the work lists with the counts
 * served by BackendStub and holds the drawer to every top-level screen. openHome builds a fresh
 * home screen for each test and keeps its list view. rows() reads every adapter row by title, and
 * tap() clicks a row found by title and returns the intent it started. The tests check the counts
 * and the target screens, that empty lists are grey and inert, that a pull-to-refresh recounts
 * after the stub's data changes, and where each drawer entry leads.
 */
package com.lanlarix.ronesanstsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.lanlarix.ronesanstsy.stub.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/** The home screen's lists, and the drawer to every top-level screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private BackendStub stub;
    private XlistsActivity home;
    private ListView lists;

    @Before
    public void openHome() throws Exception {
        stub = StandIn.connect();
        home = Robolectric.buildActivity(XlistsActivity.class).setup().get();
        StandIn.settle();
        lists = home.findViewById(R.id.xlistListView);
    }

    /**
     * Rows are keyed by their listName text in adapter order. The LinkedHashMap keeps that order,
     * so tap can turn a title back into a position. Two lists with the same title would collapse
     * into one entry.
     */
    private Map<String, View> rows() {
        Map<String, View> rows = new LinkedHashMap<>();
        for (int i = 0; i < lists.getAdapter().getCount(); i++) {
            // Each row is inflated fresh from a null convertView, so reading it does not depend on
            // the list having laid it out.
            View row = lists.getAdapter().getView(i, null, lists);
            rows.put(((TextView) row.findViewById(R.id.listName)).getText().toString(), row);
        }
        return rows;
    }

    private static String count(View row) {
        return ((TextView) row.findViewById(R.id.listCount)).getText().toString();
    }

    private Intent tap(String title) {
        // A title not in the list gives -1, and getView with -1 would fail, so callers pass titles
        // that are shown.
        int position = new java.util.ArrayList<>(rows().keySet()).indexOf(title);
        lists.performItemClick(lists.getAdapter().getView(position, null, lists), position, position);
        // Returns null when the click started no activity, as for an empty list.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void showsTheListsWithTheirCountsAndOpensThem() {
        Map<String, View> rows = rows();
        assertEquals("23", count(rows.get("Mekanik Ekibi Talepleri")));
        assertEquals("24", count(rows.get("Üzerimdeki İş Emirleri")));
        // The home screen shows nine lists.
        assertEquals(9, rows.size());

        Intent issues = tap("Mekanik Ekibi Talepleri");
        assertEquals(IssueListActivity.class.getName(), issues.getComponent().getClassName());
        // The chosen list reaches IssueListActivity as its "listCode" extra, here TL_GRUP.
        assertEquals("TL_GRUP", issues.getStringExtra("listCode"));

        Intent workorders = tap("Açık İş Emirleri");
        assertEquals(WorkorderListActivity.class.getName(), workorders.getComponent().getClassName());
        assertEquals("IE_ACIK", workorders.getStringExtra("listCode"));
    }

    @Test
    public void anEmptyListIsGreyAndDoesNotOpen() {
        View empty = rows().get("Onay Bekleyen Talepler");
        assertEquals("0", count(empty));
        // ligth_grey is the color resource as named. The grey title marks a list with count 0, and
        // a list with items must use another color.
        int grey = ContextCompat.getColor(home, R.color.ligth_grey);
        assertEquals(grey, ((TextView) empty.findViewById(R.id.listName)).getCurrentTextColor());
        assertNotEquals(grey, ((TextView) rows().get("Üzerimdeki Talepler").findViewById(R.id.listName)).getCurrentTextColor());
        assertNull(tap("Onay Bekleyen Talepler"));
    }

    @Test
    public void pullToRefreshReloadsTheCounts() throws Exception {
        // Every issue of group AG-ELK is moved to AG-MEK. Mechanical goes from 23 to 28, so five
        // issues moved and electrical drops to 0.
        for (JsonObject issue : stub.data().where("issues", i -> "AG-ELK".equals(i.get("ASSIGNMENTGROUP").getAsString()))) {
            issue.addProperty("ASSIGNMENTGROUP", "AG-MEK");
        }
        SwipeRefreshLayout swipe = home.findViewById(R.id.swiperefreshxlists);
        // Refresh is triggered through SwipeRefreshLayout's private mListener, which is what a
        // pull gesture would call.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        StandIn.settle();
        assertEquals("28", count(rows().get("Mekanik Ekibi Talepleri")));
        assertEquals("0", count(rows().get("Elektrik Ekibi Talepleri")));
    }

    @Test
    public void theDrawerReachesEveryTopLevelScreenAndMarksTheCurrentOne() {
        // Drawer position 1 is the home screen itself. It starts checked, and clicking it starts
        // nothing, while every other index opens DRAWER_SCREENS at that index.
        assertEquals(1, home.mDrawerList.getCheckedItemPosition());
        for (int i = 0; i < BaseActivity.DRAWER_SCREENS.length; i++) {
            home.mDrawerList.performItemClick(null, i, i);
            Intent started = shadowOf(home).getNextStartedActivity();
            if (i == 1) {
                assertNull(started);
            } else {
                assertEquals(BaseActivity.DRAWER_SCREENS[i].getName(), started.getComponent().getClassName());
            }
        }
    }
}
