/*
 * Robolectric tests for the asset screens. Drawer position 5 opens EntitySearchActivity. Its typed
 * fields lead to EntityCardListActivity, and its scan buttons lead straight to
 * EntityDetailActivity. The detail has info, records and notes tabs, and each tab is checked
 * against the BackendStub data. openSearch and scan chain these hops by building each activity
 * from the intent the previous one recorded. The static BaseActivity.mEntity is shared across
 * screens and is asserted to hold the chosen asset. Every action is followed by StandIn.settle()
 * before the screen is read.
 */
package com.lanlarix.ronesanstsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanlarix.ronesanstsy.model.Entity;
import com.lanlarix.ronesanstsy.stub.BackendStub;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EntityJobsTest {
    /**
     * Set in setUp before each test. Tests both read seeded assets from it and edit it to change
     * what the server returns.
     */
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        stub = StandIn.connect();
    }

    /** The drawer's "Varlık Ara", a service loads its brands, the typed fields find the asset, a tap opens it. */
    @Test
    public void searchFindsTheTypedAssetAndATapOpensItsDetail() throws Exception {
        EntitySearchActivity search = openSearch();
        Spinner service = search.findViewById(R.id.servicesET);
        // The service spinner holds five entries. Selecting index 1 makes the screen load that
        // service's brands, which fill the brand spinner.
        assertEquals(5, service.getAdapter().getCount());
        service.setSelection(1);
        StandIn.settle();
        Spinner brand = search.findViewById(R.id.brandET);
        assertEquals("Daikin", brand.getAdapter().getItem(1));
        // The latest dialog, shown while brands load, must be closed once the load has settled.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        ((EditText) search.findViewById(R.id.seriNo)).setText("SN-M01-1001");
        ((EditText) search.findViewById(R.id.kunyeNo)).setText("KNY-0001");
        search.findViewById(R.id.searchBtn).performClick();

        EntityCardListActivity list = Robolectric.buildActivity(EntityCardListActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        StandIn.settle();
        ListView listView = list.findViewById(R.id.issueListView);
        // Serial number SN-M01-1001 and tag KNY-0001 together match exactly one asset.
        assertEquals(1, listView.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, so its texts can be read without
        // the row being on screen.
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("VRL24000000001", ((TextView) row.findViewById(R.id.entityCode)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.entitySerial)).getText().toString().contains("SN-M01-1001"));

        // The tap passes the code in the "entityCode" extra and also stores the asset in the
        // static BaseActivity.mEntity, which other screens read.
        listView.performItemClick(row, 0, 0);
        StandIn.settle();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(EntityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("VRL24000000001", detail.getStringExtra("entityCode"));
        assertEquals("VRL24000000001", BaseActivity.mEntity.code);
    }

    /** Scanning: an asset code or a tag number opens that asset's detail; an unknown code says so. */
    @Test
    public void aScannedCodeOrTagOpensTheAssetAndAnUnknownOneIsNotFound() throws Exception {
        EntitySearchActivity search = openSearch();
        Intent byCode = scan(search, R.id.btnBarcodeScan, "VRL24000000007");
        assertEquals(EntityDetailActivity.class.getName(), byCode.getComponent().getClassName());
        assertEquals("VRL24000000007", byCode.getStringExtra("entityCode"));
        // The tag button looks the asset up by tag, so KNY-0002 resolves to asset VRL24000000002.
        Intent byTag = scan(search, R.id.btnKunyenoScan, "KNY-0002");
        assertEquals("VRL24000000002", byTag.getStringExtra("entityCode"));
        assertEquals("VRL24000000002", BaseActivity.mEntity.code);

        for (String unknown : new String[] {"VRL99999999999", "KNY-9999"}) {
            // The prefix picks the button, so each unknown value goes through the matching lookup.
            int button = unknown.startsWith("KNY") ? R.id.btnKunyenoScan : R.id.btnBarcodeScan;
            // A failed lookup starts no activity, so scan returns null, and an alert shows the
            // not-found message instead.
            assertEquals(null, scan(search, button, unknown));
            Dialog alert = ShadowDialog.getLatestDialog();
            assertTrue(alert.isShowing());
            assertEquals("Varlık Bulunamadı", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
            // Dismissed so that the next iteration's alert is the one read as latest.
            alert.dismiss();
        }
    }

    /** Info with its picture, the records' three pages (a tap opens a work order or a case), a note saved and listed. */
    @Test
    public void theDetailShowsInfoRecordsAndNotesAndANoteIsSaved() throws Exception {
        EntitySearchActivity search = openSearch();
        // scan returns the detail intent, which builds the detail screen directly.
        EntityDetailActivity detail = Robolectric.buildActivity(EntityDetailActivity.class,
                scan(search, R.id.btnBarcodeScan, "VRL24000000001")).setup().get();
        StandIn.settle();

        View info = detail.entityInfoFragment.getView();
        assertEquals("SN-M01-1001", ((TextView) info.findViewById(R.id.seriNoo)).getText().toString());
        // The info tab's picture path is attachPathLive followed by the attachment id, "1" for
        // this asset.
        assertEquals(WebServiceHelper.attachPathLive + "1", detail.entityInfoFragment.attachmentPath);
        // Attachments are keyed in the stub by an "_owner" of "entity:" plus the asset code.
        assertEquals("entity:VRL24000000001", stub.data().attachmentsOf("entity:VRL24000000001").get(0).get("_owner").getAsString());

        ((androidx.viewpager.widget.ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Outer page 1 is the records tab, which holds its own inner pager of work orders, cases
        // and overhauls.
        StandIn.settle();
        EntityRecordFragment records = detail.recordsFragment;
        ((androidx.viewpager.widget.ViewPager) records.getView().findViewById(R.id.viewpager)).setCurrentItem(2);
        // The inner pager is moved to its third page before the three lists are read.
        StandIn.settle();
        ListView wos = records.workordersFragment.mWorkorderListView;
        ListView cases = records.caseFragment.mEnityCaseListView;
        // The seeded asset has 3 work orders, 4 cases and 4 overhauls.
        assertEquals(3, wos.getAdapter().getCount());
        assertEquals(4, cases.getAdapter().getCount());
        assertEquals(4, records.overhaulFragment.mOverhaulListView.getAdapter().getCount());

        for (int i = 0; i < wos.getAdapter().getCount(); i++) {
            String wo = ((com.lanlarix.ronesanstsy.model.Workorder) wos.getAdapter().getItem(i)).code;
            // Each tap must start WorkorderDetailActivity with that row's code in "workorderCode",
            // checked for every row in turn.
            wos.performItemClick(null, i, i);
            StandIn.settle();
            Intent woIntent = shadowOf(detail).getNextStartedActivity();
            assertEquals(WorkorderDetailActivity.class.getName(), woIntent.getComponent().getClassName());
            assertEquals(wo, woIntent.getStringExtra("workorderCode"));
        }
        ((androidx.viewpager.widget.ViewPager) records.getView().findViewById(R.id.viewpager)).setCurrentItem(0);
        StandIn.settle(); // back on the work orders tab, the last tapped one does not open again
        // Returning to the work orders tab must not start any activity, so no intent is pending.
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
        String issue = ((com.lanlarix.ronesanstsy.model.Issue) cases.getAdapter().getItem(0)).code;
        cases.performItemClick(null, 0, 0);
        Intent caseIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(IssueDetailActivity.class.getName(), caseIntent.getComponent().getClassName());
        assertEquals(issue, caseIntent.getStringExtra("issueCode"));
        // After the case tap, no ProgressDialog may be left showing.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));

        ((androidx.viewpager.widget.ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(2);
        StandIn.settle();
        EntityNotesFragment notes = detail.notesFragment;
        // The seeded asset starts with two notes, one card child each.
        assertEquals(2, notes.notesCard.getChildCount());
        notes.sendBtn.performClick(); // nothing typed yet
        StandIn.settle();
        // Sending with the note field empty produces a refusal dialog, and no note is added.
        androidx.appcompat.app.AlertDialog refused = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Not Gönderilemedi!", ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        // The positive button closes the refusal before a real note is typed.
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.settle();
        notes.enterNote.setText("Filtre temizlendi");
        notes.sendBtn.performClick();
        StandIn.settle();
        androidx.appcompat.app.AlertDialog sent = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Not Gönderildi", ((TextView) sent.findViewById(android.R.id.message)).getText().toString());
        sent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.settle();
        LinearLayout card = notes.notesCard;
        // The saved note is appended as the third card, and the stub's "_notes" array grows to 3
        // with the text as its BODY.
        assertEquals(3, card.getChildCount());
        assertEquals("Filtre temizlendi", ((TextView) card.getChildAt(2).findViewById(R.id.notesDescTV)).getText().toString());
        com.google.gson.JsonArray saved = stub.data().entity("VRL24000000001").getAsJsonArray("_notes");
        assertEquals(3, saved.size());
        assertEquals("Filtre temizlendi", saved.get(2).getAsJsonObject().get("BODY").getAsString());
    }

    /** Leaving the asset while its three record lists reload closes it without a crash. */
    @Test
    public void leavingTheAssetWhileItsRecordsReloadDoesNotCrash() throws Exception {
        ActivityController<EntityDetailActivity> detail = Robolectric.buildActivity(EntityDetailActivity.class,
                scan(openSearch(), R.id.btnBarcodeScan, "VRL24000000001")).setup();
        StandIn.settle();
        ((androidx.viewpager.widget.ViewPager) detail.get().findViewById(R.id.viewpager)).setCurrentItem(1);
        StandIn.settle();
        EntityRecordFragment records = detail.get().recordsFragment;
        ((androidx.viewpager.widget.ViewPager) records.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        StandIn.settle();
        // SwipeRefreshLayout keeps its refresh listener in the private field mListener. Calling
        // onRefresh through it stands in for a pull gesture, which Robolectric cannot easily
        // drive.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // All three record lists start reloading at once, so three answers are pending together.
        for (Fragment list : new Fragment[] {records.workordersFragment, records.caseFragment, records.overhaulFragment}) {
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.getView().findViewById(R.id.swiperefreshspacelist))).onRefresh();
        }
        // AsyncTask's serial executor holds its running task in mActive and clears it when none is
        // left. The loop waits until every background part has finished.
        while (ReflectionHelpers.getField(AsyncTask.SERIAL_EXECUTOR, "mActive") != null) {
            Thread.sleep(10); // the answers are in; the screen has not taken them yet
        }
        // The user backs out and the activity is torn down while the three answers still wait on
        // the main looper. settle then delivers them to the destroyed screen, which must not
        // throw.
        detail.get().onBackPressed();
        detail.pause().stop().destroy();
        StandIn.settle();
        assertTrue(detail.get().isDestroyed());
    }

    /** An open search pages through 25 assets, refreshes, and a search finding nothing says so. */
    @Test
    public void theListPagesRefreshesAndShowsAnEmptyPage() throws Exception {
        EntitySearchActivity search = openSearch();
        // With every search field empty, all 25 seeded assets match.
        search.findViewById(R.id.searchBtn).performClick();
        EntityCardListActivity list = Robolectric.buildActivity(EntityCardListActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        StandIn.settle();
        ListView listView = list.findViewById(R.id.issueListView);
        TextView title = list.findViewById(R.id.issueListPagingTitle);
        // Pages hold 20 rows, so 25 assets make 2 pages: 20 on page 1 and 5 on page 2. The title
        // format has two spaces before "Toplam".
        assertEquals(20, listView.getAdapter().getCount());
        assertEquals("Sayfa: 1  Toplam sayfa: 2", title.getText().toString());
        list.findViewById(R.id.btnNext).performClick();
        StandIn.settle();
        assertEquals(5, listView.getAdapter().getCount());
        assertEquals("Sayfa: 2  Toplam sayfa: 2", title.getText().toString());
        list.findViewById(R.id.btnPrev).performClick();
        StandIn.settle();
        assertEquals(20, listView.getAdapter().getCount());
        String first = ((Entity) listView.getAdapter().getItem(0)).code;
        listView.performItemClick(null, 0, 0);
        StandIn.settle();
        assertEquals(first, shadowOf(list).getNextStartedActivity().getStringExtra("entityCode"));
        // The second row's code is kept before the stub's record is renamed, so a lookup by that
        // code fails.
        String gone = ((Entity) listView.getAdapter().getItem(1)).code;
        stub.data().entity(gone).addProperty("CODE", "VRL-SILINDI"); // removed on the server since the list loaded
        listView.performItemClick(null, 1, 1);
        StandIn.settle();
        // The tap still starts the detail with the old code, and a toast reports the asset as not
        // found.
        assertEquals(gone, shadowOf(list).getNextStartedActivity().getStringExtra("entityCode"));
        assertEquals("Varlık bulunamadı: " + gone, ShadowToast.getTextOfLatestToast());
        SwipeRefreshLayout swipe = list.findViewById(R.id.swiperefreshissuelist);
        // Setting the spinner on first lets the later assertion prove that the screen turned it
        // off when the refresh finished.
        swipe.setRefreshing(true);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        StandIn.settle();
        assertEquals(false, swipe.isRefreshing());
        assertEquals(20, listView.getAdapter().getCount());
        // After the refresh, the list again holds the first page of 20 with the same first asset.
        assertEquals(first, ((Entity) listView.getAdapter().getItem(0)).code);

        ((EditText) search.findViewById(R.id.seriNo)).setText("SN-YOK");
        // The search activity is still alive, so it can search again. "SN-YOK" matches no serial,
        // and the new list shows its empty page with empty_page_text.
        search.findViewById(R.id.searchBtn).performClick();
        EntityCardListActivity empty = Robolectric.buildActivity(EntityCardListActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        StandIn.settle();
        assertEquals(View.VISIBLE, empty.emptyPage.getVisibility());
        assertEquals(empty.getString(R.string.empty_page_text), empty.emptyText.getText().toString());
    }

    private Intent scan(EntitySearchActivity search, int button, String content) throws Exception {
        // With CAMERA granted, the button starts the scanner activity instead of asking for
        // permission. assertNotNull checks that it did.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        search.findViewById(button).performClick();
        Intent scanner = shadowOf(search).getNextStartedActivity();
        assertNotNull(scanner);
        // receiveResult calls the search activity's onActivityResult with RESULT_OK and the
        // scanned text in "SCAN_RESULT", as a scanner app would return.
        shadowOf(search).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", content));
        StandIn.settle();
        // Returns the activity the scan result started, or null if the lookup started none.
        return shadowOf(search).getNextStartedActivity();
    }

    private EntitySearchActivity openSearch() throws Exception {
        XlistsActivity home = Robolectric.buildActivity(XlistsActivity.class).setup().get();
        StandIn.settle();
        // Drawer position 5 is the asset search screen.
        home.mDrawerList.performItemClick(null, 5, 5);
        Intent next = shadowOf(home).getNextStartedActivity();
        EntitySearchActivity search = Robolectric.buildActivity(EntitySearchActivity.class, next).setup().get();
        StandIn.settle();
        return search;
    }
}
