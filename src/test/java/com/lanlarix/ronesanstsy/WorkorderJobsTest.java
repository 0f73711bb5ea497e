package com.lanlarix.ronesanstsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.lanlarix.ronesanstsy.model.Workorder;
import com.lanlarix.ronesanstsy.model.XListItem;
import com.lanlarix.ronesanstsy.stub.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each test starts from a reloaded seed, so the counts below rely on the seeded tables only.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkorderJobsTest {
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        stub = StandIn.connect();
    }

    /**
     * IE_BENIM's orders fill one page of 20 and a second page of 4, which gives the two-page title
     * and the counts checked below.
     */
    @Test
    public void aListPagesRefreshesAndATapOpensTheOrder() throws Exception {
        WorkorderListActivity list = openList("IE_BENIM");
        ListView rows = list.findViewById(R.id.issueListView);
        TextView title = list.findViewById(R.id.issueListPagingTitle);
        assertEquals(20, rows.getAdapter().getCount());
        assertEquals("Sayfa: 1  Toplam sayfa: 2", title.getText().toString());

        list.findViewById(R.id.btnNext).performClick();
        StandIn.settle();
        assertEquals(4, rows.getAdapter().getCount());
        assertEquals("Sayfa: 2  Toplam sayfa: 2", title.getText().toString());
        assertEquals(View.VISIBLE, list.findViewById(R.id.btnPrev).getVisibility());

        // The name is changed only in the stub, so finding it after the refresh shows that the
        // refresh fetches page 2 again instead of reusing rows it already had.
        stub.data().workorder(((Workorder) rows.getAdapter().getItem(0)).code).addProperty("NAME", "Yeni ad");
        SwipeRefreshLayout swipe = list.findViewById(R.id.swiperefreshissuelist);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        StandIn.settle();
        assertTrue(StandIn.texts(rows).contains("Yeni ad"));

        Workorder tapped = (Workorder) rows.getAdapter().getItem(2);
        // The view argument is null; the position and id of 2 pick the third row of the current
        // page.
        rows.performItemClick(null, 2, 2);
        StandIn.settle();
        // The tap stores the chosen order in the static BaseActivity.mWo, beside passing its code
        // in the intent.
        assertEquals(tapped.code, BaseActivity.mWo.code);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(WorkorderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(tapped.code, next.getStringExtra("workorderCode"));
        WorkorderDetailActivity detail = Robolectric.buildActivity(WorkorderDetailActivity.class, next).setup().get();
        StandIn.settle();
        assertEquals(tapped.code, ((TextView) detail.findViewById(R.id.woDetailCode)).getText().toString());
        assertEquals(stub.data().workorder(tapped.code).get("DESCRIPTION").getAsString(),
                text(detail.summaryFragment.getView(), R.id.woCardDesc));

        list.findViewById(R.id.btnPrev).performClick();
        StandIn.settle();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        StandIn.settle();
        // The tap's intent was already taken, so a null here shows that neither going back nor
        // refreshing started another screen.
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals("Sayfa: 1  Toplam sayfa: 2", title.getText().toString());
    }

    /**
     * With every seeded order's STATUS set to Open, the refreshed list grows past one page and the
     * next button becomes shown.
     */
    @Test
    public void aOnePageListThatGrowsShowsItsPagingButtons() throws Exception {
        WorkorderListActivity list = openList("IE_ACIK");
        assertFalse(list.findViewById(R.id.btnNext).isShown());
        stub.data().table("workorders").forEach(w -> w.addProperty("STATUS", "Open"));
        SwipeRefreshLayout swipe = list.findViewById(R.id.swiperefreshissuelist);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        StandIn.settle();
        assertTrue(list.findViewById(R.id.btnNext).isShown());
    }

    @Test
    public void theDetailShowsSummaryTablesAndNotesAndAddsANote() throws Exception {
        // Changed before the list opens so the summary shows the value with its label.
        stub.data().workorder("IE-2025-0001").addProperty("KM_STARTDATE", "12.03.2025 08:30");
        WorkorderListActivity list = openList("IE_BENIM");
        ListView rows = list.findViewById(R.id.issueListView);
        int position = 0;
        // Looks for the order on the first page only; getItem past the page's rows would fail the
        // test.
        while (!"IE-2025-0001".equals(((Workorder) rows.getAdapter().getItem(position)).code)) {
            position++;
        }
        rows.performItemClick(null, position, position);
        StandIn.settle();
        WorkorderDetailActivity detail = Robolectric.buildActivity(WorkorderDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        StandIn.settle();
        JsonObject wo = stub.data().workorder("IE-2025-0001");
        View summary = detail.summaryFragment.getView();
        assertEquals(wo.get("PLANNED_STARTDATE").getAsString(), text(summary, R.id.woDetailPlannedStartDate));
        assertEquals(wo.get("ACTUAL_STARTDATE").getAsString(), text(summary, R.id.woDetailActualizedStartDate));
        assertTrue(text(summary, R.id.woDetailLoc).contains(wo.get("SPACE_CODE").getAsString()));
        assertTrue(text(summary, R.id.woDetailCfg).contains(wo.get("CFG_SERIALNO").getAsString()));
        assertTrue(text(summary, R.id.beforeKm).contains("Yola Çıkış Tarihi:12.03.2025 08:30"));

        String info = StandIn.texts(detail.infoFragment.getView());
        assertTrue(info, info.contains("mkaya") && info.contains("16:00-24:00 Akşam"));
        assertTrue(info, info.contains("bakim_oncesi_ie-2025-0001.png"));
        assertTrue(info, info.contains(wo.getAsJsonArray("_services").get(0).getAsJsonObject().get("NAME").getAsString()));
        assertTrue(info, info.contains(wo.getAsJsonArray("_worklogs").get(0).getAsJsonObject().get("USER").getAsString()));
        // Tapping this view opens a popup dialog that holds the popup image.
        detail.infoFragment.getView().findViewById(35).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.popupImage));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ViewPager pager = detail.findViewById(R.id.viewpager);
        // Moving the pager by code reaches the notes page the way a swipe does, not through a tab
        // tap.
        pager.setCurrentItem(2); // swiped to, not tapped
        StandIn.settle();
        View notes = detail.notesFragment.getView();
        assertTrue(StandIn.texts(notes).contains(wo.getAsJsonArray("_notes").get(0).getAsJsonObject().get("BODY").getAsString()));
        // No note text was typed, so the send fails with a dialog and leaves no progress dialog
        // showing.
        notes.findViewById(R.id.sendBtn).performClick();
        StandIn.settle();
        Dialog unsent = ShadowDialog.getLatestDialog();
        assertEquals("Not Gönderilemedi!", ((TextView) unsent.findViewById(android.R.id.message)).getText().toString());
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        ((androidx.appcompat.app.AlertDialog) unsent).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.settle();
        notes = detail.notesFragment.getView();
        ((EditText) notes.findViewById(R.id.enterNote)).setText("Kayış gergisi ayarlandı");
        notes.findViewById(R.id.sendBtn).performClick();
        StandIn.settle();
        // Read from the stub's own array, so this counts the seeded notes plus the one just sent.
        assertEquals(3, wo.getAsJsonArray("_notes").size());
        Dialog sent = ShadowDialog.getLatestDialog();
        assertEquals("Not Gönderildi", ((TextView) sent.findViewById(android.R.id.message)).getText().toString());
        ((androidx.appcompat.app.AlertDialog) sent).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.settle();
        assertTrue(StandIn.texts(detail.notesFragment.getView()).contains("Kayış gergisi ayarlandı"));
    }

    @Test
    public void theSearchFillsItsSpinnersFromTheServerAndListsWhatWasChosen() throws Exception {
        WorkOrderSearchActivity search = openFromDrawer(4, WorkOrderSearchActivity.class);
        Spinner status = search.findViewById(R.id.workOrderSituation);
        Spinner priority = search.findViewById(R.id.workOrderPriorty);
        Spinner type = search.findViewById(R.id.workOrderTypeList);
        // The status spinner has one entry more than the server's status table.
        assertEquals(stub.data().table("workorderStatuses").size() + 1, status.getAdapter().getCount());
        assertEquals("Normal", priority.getAdapter().getItem(3));
        assertEquals("Planlı Bakım İş Emri", type.getAdapter().getItem(2));
        status.setSelection(1);
        type.setSelection(2);
        StandIn.settle();
        search.findViewById(R.id.searchBtn).performClick();
        WorkorderListActivity list = Robolectric.buildActivity(WorkorderListActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        StandIn.settle();
        // Status position 1 and type position 2 stand for Open and planli_workorder. The expected
        // count is worked out from the seed, and the check that it is above zero keeps the
        // equality from passing with two empty lists.
        long expected = stub.data().table("workorders").stream().filter(w -> w.get("STATUS").getAsString().equals("Open")
                && w.get("TYPE").getAsString().equals("planli_workorder")).count();
        ListView rows = list.findViewById(R.id.issueListView);
        assertTrue(expected > 0);
        assertEquals(expected, rows.getAdapter().getCount());
        assertEquals("Açık", ((Workorder) rows.getAdapter().getItem(0)).statusname);
    }

    /**
     * Creates order IE-2025-0030 over both pages. The code of every stored field follows from a
     * spinner position picked here, for example service position 1 giving _service 10 and priority
     * position 2 giving PRIORITY 2.
     */
    @Test
    public void createsAnOrderOverTwoPagesAndOpensItsDetail() throws Exception {
        WorkorderCreateActivity create = openFromDrawer(6, WorkorderCreateActivity.class);
        ((Spinner) create.firstPage.getView().findViewById(R.id.workorderService)).setSelection(1);
        ((Spinner) create.firstPage.getView().findViewById(R.id.workorderType)).setSelection(2);
        create.firstPage.workorderName.setText("Kapı kolu kırık");
        create.firstPage.workorderDescription.setText("Giriş kapısının kolu değişecek");
        StandIn.settle();
        create.findViewById(R.id.btnNext).performClick();
        StandIn.settle();
        // Next only moves the pager to page index 1 once the first page has a service and a
        // description.
        assertEquals(1, ((ViewPager) create.findViewById(R.id.viewpager)).getCurrentItem());
        View second = create.secondPage.getView();
        ((Spinner) second.findViewById(R.id.workorderSourcemodule)).setSelection(1);
        StandIn.settle();
        Spinner groups = second.findViewById(R.id.workorderAsggroupcode);
        assertTrue(groups.getAdapter().getCount() > 1);
        groups.setSelection(1);
        StandIn.settle();
        Spinner responsible = second.findViewById(R.id.workorderResponsible);
        assertEquals(View.VISIBLE, responsible.getVisibility());
        assertEquals("Mehmet Kaya", responsible.getAdapter().getItem(2));
        responsible.setSelection(2);
        StandIn.settle();
        Spinner priority = second.findViewById(R.id.workorderPriority);
        assertEquals("Yüksek", priority.getAdapter().getItem(2));
        priority.setSelection(2);
        StandIn.settle();
        // Granted before the space button, which starts a scan activity; receiveResult then hands
        // its SCAN_RESULT back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        second.findViewById(R.id.workorderSpaceBtn).performClick();
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "ANK-A-01-101"));
        StandIn.settle();
        Spinner assets = second.findViewById(R.id.workorderCfg);
        assertEquals("Split Klima İç Ünite (Yedek)", assets.getAdapter().getItem(2));
        AutoCompleteTextView space = second.findViewById(R.id.workorderSpace);
        space.setText("Ana Elektrik");
        StandIn.settle();
        assertEquals("Ana Elektrik Odası", space.getAdapter().getItem(0));
        // The autocomplete choice replaces the scanned space, so the stored SPACE_CODE is the one
        // chosen here.
        space.getOnItemClickListener().onItemClick(null, null, 0, 0);
        StandIn.settle();
        assertEquals(5, assets.getAdapter().getCount());
        // Asset position 2 is matched below with the second entity at that location (index 1), so
        // the spinner has one leading entry before the server's rows.
        assets.setSelection(2);
        StandIn.settle();

        second.findViewById(R.id.takePhoto).performClick();
        Intent camera = shadowOf(create).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // An 8x8 bitmap returned as the data extra stands in for the camera result, and it is sent
        // as the order's single attachment.
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF8E24AA);
        shadowOf(create).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertEquals(View.VISIBLE, second.findViewById(R.id.picRL).getVisibility());

        create.findViewById(R.id.btnDone).performClick();
        StandIn.settle();
        JsonObject wo = stub.data().workorder("IE-2025-0030");
        assertNotNull(wo);
        assertEquals("Kapı kolu kırık", wo.get("NAME").getAsString());
        assertEquals("10", wo.get("_service").getAsString());
        assertEquals("bmasg", wo.get("ASG_SOURCEMODULE").getAsString());
        assertEquals("planli_workorder", wo.get("TYPE").getAsString());
        assertEquals("mkaya", wo.get("_responsible").getAsString());
        assertEquals("2", wo.get("PRIORITY").getAsString());
        assertFalse(wo.get("ASG_GROUPCODE").getAsString().isEmpty());
        assertEquals("IZM-C-00-001", wo.get("SPACE_CODE").getAsString());
        assertEquals(stub.data().where("entities", e -> "IZM-C-00-001".equals(e.get("LOCATIONCODE").getAsString())).get(1).get("CODE").getAsString(),
                wo.get("CFG_CODE").getAsString());
        assertEquals(1, stub.data().attachmentsOf("workorder:IE-2025-0030").size());
        Intent next = shadowOf(create).getNextStartedActivity();
        assertEquals(WorkorderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("IE-2025-0030", next.getStringExtra("workorderCode"));
    }

    /**
     * Three refusals: a date not written as day, month and year, a search with no matches, and a
     * first create page left incomplete.
     */
    @Test
    public void refusalsMalformedDateIncompleteFirstPageAndAnEmptyResult() throws Exception {
        WorkOrderSearchActivity search = openFromDrawer(4, WorkOrderSearchActivity.class);
        ((Button) search.findViewById(R.id.workorderOpeningDate)).setText("2025-01-05");
        search.findViewById(R.id.searchBtn).performClick();
        StandIn.settle();
        assertNull(shadowOf(search).getNextStartedActivity());
        // The date error is shown in the screen's own texts, not in a dialog, and no list is
        // started.
        assertTrue(StandIn.texts(search.getWindow().getDecorView()).contains("Lütfen tarih formatını gun/ay/yıl şeklinde giriniz."));

        ((Button) search.findViewById(R.id.workorderOpeningDate)).setText("");
        ((EditText) search.findViewById(R.id.workOrderNo)).setText("IE-2025-9999");
        search.findViewById(R.id.searchBtn).performClick();
        WorkorderListActivity list = Robolectric.buildActivity(WorkorderListActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        StandIn.settle();
        // An unknown order number opens the list with its empty view and the app's empty-page
        // text.
        assertEquals(View.VISIBLE, list.findViewById(R.id.emptyRL).getVisibility());
        assertEquals(list.getString(R.string.empty_page_text), text(list.getWindow().getDecorView(), R.id.emptyText));

        WorkorderCreateActivity create = openFromDrawer(6, WorkorderCreateActivity.class);
        // No settle follows the click, because the asserted dialog is already shown when it
        // returns. Both missing-field messages are joined by a newline.
        create.findViewById(R.id.btnNext).performClick();
        assertEquals("Lütfen hizmet seçin\nLütfen tanım girin",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ((Spinner) create.firstPage.getView().findViewById(R.id.workorderService)).setSelection(2);
        StandIn.settle();
        create.findViewById(R.id.btnNext).performClick();
        assertEquals("Lütfen tanım girin",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // After the second refusal the pager is still on the first page, and the stub holds no new
        // order.
        assertEquals(0, ((ViewPager) create.findViewById(R.id.viewpager)).getCurrentItem());
        assertNull(stub.data().workorder("IE-2025-0030"));
    }

    /**
     * Rows that are not XListItem are skipped. Every row whose code matches is clicked, and the
     * first started intent is built into the list.
     */
    private WorkorderListActivity openList(String code) throws Exception {
        XlistsActivity lists = Robolectric.buildActivity(XlistsActivity.class).setup().get();
        StandIn.settle();
        ListView view = lists.findViewById(R.id.xlistListView);
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            if (view.getAdapter().getItem(i) instanceof XListItem && code.equals(((XListItem) view.getAdapter().getItem(i)).getCode())) {
                view.performItemClick(null, i, i);
            }
        }
        WorkorderListActivity list = Robolectric.buildActivity(WorkorderListActivity.class,
                shadowOf(lists).getNextStartedActivity()).setup().get();
        StandIn.settle();
        return list;
    }

    /**
     * The position is an index into the drawer list; the class check fails early if the drawer's
     * order changes.
     */
    private <T extends Activity> T openFromDrawer(int position, Class<T> screen) throws Exception {
        XlistsActivity lists = Robolectric.buildActivity(XlistsActivity.class).setup().get();
        StandIn.settle();
        lists.mDrawerList.performItemClick(null, position, position);
        Intent next = shadowOf(lists).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        StandIn.settle();
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
