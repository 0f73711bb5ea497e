/*
 * Drives the issue list screen with Robolectric against a BackendStub. One test reaches the list
 * by tapping a list code on the home screen, and the other two reach it by submitting the search
 * form. Each test asserts on row counts, the paging title, view visibility and the intents
 * started. Screens are chained by taking the next started intent from the previous activity's
 * shadow and building the next activity from that intent. After every action whose effect is
 * asserted, StandIn.settle is called before reading the screen.
 */
package com.lanlarix.ronesanstsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanlarix.ronesanstsy.model.Issue;
import com.lanlarix.ronesanstsy.model.XListItem;
import com.lanlarix.ronesanstsy.stub.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The issue list from a list code and from the search form. */
@RunWith(RobolectricTestRunner.class)
public class IssueListTest {
    /**
     * Backend for the current test; tests edit its records through data() so the next load of the
     * list returns the changed values.
     */
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        // Runs before each test; the stub it returns is the one whose data the assertions read and
        // edit.
        stub = StandIn.connect();
    }

    @Test
    public void aListCodeOpensTwentyAPageWithPagingRefreshAndTapToDetail() throws Exception {
        // setup() takes the home activity through create, start and resume so its list view
        // exists; settle runs before the adapter is scanned for codes.
        XlistsActivity home = Robolectric.buildActivity(XlistsActivity.class).setup().get();
        StandIn.settle();
        ListView lists = home.findViewById(R.id.xlistListView);
        // Every row whose item is an XListItem with code TL_GRUP is clicked; items of other types
        // are skipped by the instanceof check.
        for (int i = 0; i < lists.getAdapter().getCount(); i++) {
            Object item = lists.getAdapter().getItem(i);
            if (item instanceof XListItem && ((XListItem) item).getCode().equals("TL_GRUP")) {
                lists.performItemClick(null, i, i);
            }
        }
        // The home activity only records the intent it started, so the list activity is built from
        // that intent to receive the extras the home screen put there.
        IssueListActivity list = Robolectric.buildActivity(IssueListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        StandIn.settle();
        ListView rows = list.findViewById(R.id.issueListView);
        // With the stub's data the group holds 23 issues: page 1 shows 20 rows and page 2 the
        // remaining 3, hence two pages in the title and no previous button on page 1.
        assertEquals(20, rows.getAdapter().getCount());
        assertEquals("Sayfa: 1  Toplam sayfa: 2", text(list, R.id.issueListPagingTitle));
        assertEquals(View.GONE, list.findViewById(R.id.btnPrev).getVisibility());

        list.findViewById(R.id.btnNext).performClick();
        StandIn.settle();
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("Sayfa: 2  Toplam sayfa: 2", text(list, R.id.issueListPagingTitle));

        // The status is changed on the backend only; the row on screen keeps the old value until a
        // refresh reloads the page.
        String code = ((Issue) rows.getAdapter().getItem(0)).code;
        stub.data().issue(code).addProperty("STATUSNAME", "Yenilendi");
        SwipeRefreshLayout swipe = list.findViewById(R.id.swiperefreshissuelist);
        // The listener is read from SwipeRefreshLayout's private mListener field by reflection and
        // called directly, which runs the refresh without simulating a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        StandIn.settle();
        // The refresh reloads page 2 rather than returning to page 1: the edited status shows and
        // the paging title still says page 2 of 2.
        assertEquals("Yenilendi", ((Issue) rows.getAdapter().getItem(0)).statusname);
        assertEquals("Sayfa: 2  Toplam sayfa: 2", text(list, R.id.issueListPagingTitle));

        // Going back from page 2 gives the full 20 rows again; tapping row 0 must start the detail
        // screen with that row's code under issueCode.
        list.findViewById(R.id.btnPrev).performClick();
        StandIn.settle();
        assertEquals(20, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(IssueDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(((Issue) rows.getAdapter().getItem(0)).code, detail.getStringExtra("issueCode"));
    }

    @Test
    public void theSearchFormReachesTheListWithTheFieldsTyped() throws Exception {
        IssueSearchActivity search = openSearch();
        ((EditText) search.findViewById(R.id.searchIdate)).setText("12/2/2025");
        search.findViewById(R.id.searchButton).performClick();
        // The date is typed as day/month/year without zero padding and travels as yyyyMMdd, so
        // 12/2/2025 becomes 20250212.
        assertEquals("20250212", shadowOf(search).getNextStartedActivity().getStringExtra("issueIdate"));
        ((EditText) search.findViewById(R.id.searchIdate)).setText("12/02/2025");
        ((EditText) search.findViewById(R.id.searchDesc)).setText("klima");
        search.findViewById(R.id.searchButton).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        // The zero-padded month gives the same 20250212 value as the unpadded one.
        assertEquals("20250212", next.getStringExtra("issueIdate"));
        IssueListActivity list = Robolectric.buildActivity(IssueListActivity.class, next).setup().get();
        StandIn.settle();
        ListView rows = list.findViewById(R.id.issueListView);
        // The date plus the description klima match exactly one issue, TLP-0001; with a single
        // page the paging title is hidden.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("TLP-0001", ((Issue) rows.getAdapter().getItem(0)).code);
        assertEquals(View.GONE, list.findViewById(R.id.issueListPagingTitle).getVisibility());
    }

    @Test
    public void aMalformedDateIsRefusedAndANoMatchSearchShowsTheEmptyPage() throws Exception {
        IssueSearchActivity search = openSearch();
        // Text the search form shows when a date is not in day/month/year form.
        String message = "Lütfen tarih formatını gun/ay/yıl şeklinde giriniz.";
        // Each value breaks the format in a different way: year-first with dashes, a five-digit
        // year, a three-digit day. None of them starts an activity.
        for (String bad : new String[]{"2025-02-12", "12/02/20255", "120/2/2025"}) {
            ((EditText) search.findViewById(R.id.searchIdate)).setText(bad);
            search.findViewById(R.id.searchButton).performClick();
            StandIn.settle();
            assertNull(shadowOf(search).getNextStartedActivity());
            // The message is searched among all texts under the decor view rather than in a fixed
            // view id.
            assertTrue(StandIn.texts(search.getWindow().getDecorView()).contains(message));
        }

        ((EditText) search.findViewById(R.id.searchIdate)).setText("31/02/2025");
        // 31/02/2025 passes the form's format check and is sent as 20250231; the list screen, not
        // the form, rejects it and shows the invalid-date text with that value.
        search.findViewById(R.id.searchButton).performClick();
        IssueListActivity refused = Robolectric.buildActivity(IssueListActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        StandIn.settle();
        assertTrue(StandIn.texts(refused.getWindow().getDecorView()).contains("Geçersiz tarih: 20250231"));

        ((EditText) search.findViewById(R.id.searchIdate)).setText("");
        ((EditText) search.findViewById(R.id.searchIssueCode)).setText("TLP-9999");
        // An empty date with an unknown issue code is accepted by the form; the list loads zero
        // rows and shows the empty layout and its message instead.
        search.findViewById(R.id.searchButton).performClick();
        IssueListActivity list = Robolectric.buildActivity(IssueListActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        StandIn.settle();
        assertEquals(0, ((ListView) list.findViewById(R.id.issueListView)).getAdapter().getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.emptyRL).getVisibility());
        assertEquals("Gösterilecek kayıt bulunamadı.", text(list, R.id.emptyText));
    }

    /**
     * The drawer position is looked up by its title in BaseActivity.DRAWER_TITLES instead of a
     * fixed index; if the title were absent, indexOf would give -1.
     */
    private IssueSearchActivity openSearch() throws Exception {
        XlistsActivity home = Robolectric.buildActivity(XlistsActivity.class).setup().get();
        StandIn.settle();
        int position = java.util.Arrays.asList(BaseActivity.DRAWER_TITLES).indexOf("Talep Ara");
        home.mDrawerList.performItemClick(null, position, position);
        IssueSearchActivity search = Robolectric.buildActivity(IssueSearchActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        StandIn.settle();
        return search;
    }

    /**
     * Reads a TextView's current text by id; the id must name a TextView in the activity's layout,
     * or the cast or the getText call fails.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
