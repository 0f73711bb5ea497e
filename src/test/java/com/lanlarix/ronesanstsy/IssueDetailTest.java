/*
 * Robolectric tests for IssueDetailActivity. openDetail reaches it the way a user would: through
 * the drawer's "Talep Ara" search by code, then the first row of the result list. The tests check
 * which floating-action operations are shown for an issue, the sync between the tab pager and the
 * bottom bar, and the take-over, add-activity, photo, appointment, spare-part and asset-change
 * flows. They also check that a failed upload does not block the next one, and that a non-image
 * document opens in a viewer. Operations that succeed show a "Başarılı" dialog. confirmAndReload
 * answers it and builds the new detail screen that the finished one starts. takePhoto answers the
 * camera intent by writing a real JPEG where the app asked. Each action is followed by
 * StandIn.settle().
 */
package com.lanlarix.ronesanstsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.lanlarix.ronesanstsy.model.IssueActivity;
import com.lanlarix.ronesanstsy.model.IssueAttachment;
import com.lanlarix.ronesanstsy.stub.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/** The issue detail, take over, add an activity, add a photo, add and cancel an appointment. */
@RunWith(RobolectricTestRunner.class)
public class IssueDetailTest {
    /**
     * Set in setUp. Tests check stored issues, activities and attachments in it after each
     * operation.
     */
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        stub = StandIn.connect();
        // Camera and storage permissions are granted up front, so every camera or scan button
        // starts its intent directly instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void theDetailShowsItsTabsAndJustTheOperationsAllowed() throws Exception {
        IssueDetailActivity detail = openDetail("TLP-0002");
        assertEquals("RT-2025-00102", summary(detail, R.id.issueCardCode));
        assertEquals("15/12/2030 10:00:00", summary(detail, R.id.issueCardPlannedDate));
        // For TLP-0002, five operations are visible. Take-over and add-appointment are hidden, and
        // cancel-appointment shows.
        assertOperations(detail, R.id.floating_action_menu_addattachment, R.id.floating_action_menu_addactivity,
                R.id.floating_action_menu_randevuiptal, R.id.floating_action_menu_yedekparca,
                R.id.floating_action_menu_changecmdb);

        ViewPager pager = detail.findViewById(R.id.viewpager);
        BottomNavigationView nav = detail.findViewById(R.id.bottom_navigation);
        // Selecting a bottom bar item moves the pager (page 1 for activities), and moving the
        // pager checks the matching bar item. Both directions are tested.
        nav.findViewById(R.id.action_activities).performClick();
        StandIn.settle();
        assertEquals(1, pager.getCurrentItem());
        ListView activities = detail.activitiesFragment.getView().findViewById(R.id.issueActListView);
        // The activities tab lists exactly as many rows as the stub holds for this issue.
        assertEquals(stub.data().issueActivities("TLP-0002").size(), activities.getAdapter().getCount());
        pager.setCurrentItem(2);
        StandIn.settle();
        assertTrue(nav.getMenu().getItem(2).isChecked());
        assertFalse(nav.getMenu().getItem(1).isChecked());
        nav.findViewById(R.id.action_summary).performClick();
        StandIn.settle();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(nav.getMenu().getItem(0).isChecked());
    }

    @Test
    public void takingOverAfterConfirmingMakesTheIssueMineAndReloads() throws Exception {
        IssueDetailActivity detail = openDetail("TLP-0010");
        // TLP-0010 offers only take-over and add-attachment before it is taken over.
        assertOperations(detail, R.id.floating_action_menu_takeoverissue, R.id.floating_action_menu_addattachment);
        detail.findViewById(R.id.floating_action_menu_takeoverissue).performClick();
        StandIn.settle();
        // BUTTON_POSITIVE makes confirmAndReload first accept the take-over question.
        IssueDetailActivity reloaded = confirmAndReload(detail, DialogInterface.BUTTON_POSITIVE);
        // The stored assignee code becomes "teknisyen", and the reloaded summary shows that
        // assignee's name.
        assertEquals("teknisyen", stub.data().issue("TLP-0010").get("ASSIGNEECONTACTCODE").getAsString());
        assertEquals("Ahmet Yılmaz", summary(reloaded, R.id.issueCardAssignee));
        // Once taken over, take-over is hidden and add-activity, add-appointment, spare part and
        // asset change appear.
        assertOperations(reloaded, R.id.floating_action_menu_addattachment, R.id.floating_action_menu_addactivity,
                R.id.floating_action_menu_randevuekle, R.id.floating_action_menu_yedekparca,
                R.id.floating_action_menu_changecmdb);
    }

    @Test
    public void aFixedActivityIsSavedWithItsPhotoUploadedThroughTus() throws Exception {
        // Setting BARCODE_SPACE on ACT-DUZELTILDI makes that activity type, at spinner position 3,
        // need a location scan in addition to the photo its rule asks for.
        stub.data().find("activityTypes", "CODE", "ACT-DUZELTILDI").addProperty("BARCODE_SPACE", true);
        IssueDetailActivity detail = openDetail("TLP-0001");
        detail.findViewById(R.id.floating_action_menu_addattachment).performClick();
        takePhoto(detail);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AlertDialog add = openActivityDialog(detail, 3);
        detail.addActivityDesc.setText("Tahliye borusu temizlendi, test edildi.");
        detail.takePicBtn.performClick();
        takePhoto(detail);
        assertEquals(View.VISIBLE, detail.picRL.getVisibility());
        // The camera result shows the picture preview inside the add-activity dialog and opens no
        // other dialog.
        assertEquals(add, ShadowDialog.getLatestDialog());
        detail.btnLocBarcodeScan.performClick();
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "ANK-A-02-205"));
        StandIn.settle();
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.settle();
        assertTrue(shown(ShadowDialog.getLatestDialog()).contains("Aktivite eklendi."));
        List<JsonObject> acts = stub.data().issueActivities("TLP-0001");
        assertEquals("Düzeltildi", acts.get(acts.size() - 1).get("NAME").getAsString());
        // Saving "Düzeltildi" sets the issue's STATUS to RESOLVED. The uploaded photo is stored as
        // an attachment named after the activity plus " eki".
        assertEquals("RESOLVED", stub.data().issue("TLP-0001").get("STATUS").getAsString());
        List<JsonObject> files = stub.data().attachmentsOf("issue:TLP-0001");
        assertEquals("Düzeltildi eki", files.get(files.size() - 1).get("NAME").getAsString());
    }

    @Test
    public void theActivityRulesStopTheRequestAndTheServersRefusalIsShown() throws Exception {
        IssueDetailActivity detail = openDetail("TLP-0001");
        // The activity count is kept so later steps can show that refused requests stored nothing.
        int before = stub.data().issueActivities("TLP-0001").size();
        AlertDialog add = openActivityDialog(detail, 0);
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Position 0 is the entry that asks for a choice. Saving with it only sets the inline
        // error, and no warning dialog appears.
        assertEquals("Lütfen bir aktivite seçiniz.", detail.addActivityError.getText().toString());

        // Each row holds a spinner position, a description and the warning expected. Too short a
        // text, a missing location scan, a missing photo and a missing extra time are each refused
        // in turn.
        Object[][] rules = {
                {1, "kısa", "Aktivite Açıklaması minimum 10 karakter uzunluğunda olmalı!"},
                {2, "", "Lütfen, Mahal Barkodunu Okutun"},
                {3, "Tahliye borusu temizlendi, test edildi.", "Lütfen, Fotoğraf Ekleyin"},
                {4, "Parça gelmesi bekleniyor.", "Lütfen Ek Süre Girin"}};
        for (Object[] rule : rules) {
            select(detail.addActivityActivity, (Integer) rule[0]);
            detail.addActivityDesc.setText((String) rule[1]);
            add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            StandIn.settle();
            Dialog warning = ShadowDialog.getLatestDialog();
            assertTrue(shown(warning).contains((String) rule[2]));
            ((AlertDialog) warning).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // The last rule also leaves its inline error under the fields.
        assertEquals("Lütfen ek süre giriniz.", detail.addActivityError.getText().toString());
        // No refused attempt reached the stub, so the count is unchanged.
        assertEquals(before, stub.data().issueActivities("TLP-0001").size());

        select(detail.addActivityActivity, 2);
        detail.btnLocBarcodeScan.performClick();
        Intent scan = shadowOf(detail).getNextStartedActivity();
        // The scanned ANK-B-01-120 differs from the issue's ANK-A-02-205. The description left
        // from the last rule is long enough, so the request reaches the server, which refuses the
        // mismatch.
        shadowOf(detail).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "ANK-B-01-120"));
        StandIn.settle();
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.settle();
        assertTrue(shown(ShadowDialog.getLatestDialog()).contains("kaydın mahalli (ANK-A-02-205) ile eşleşmiyor"));
        assertEquals(before, stub.data().issueActivities("TLP-0001").size());

        select(detail.addActivityActivity, 4);
        detail.addActivityDesc.setText("Parça gelmesi bekleniyor.");
        // With extra time "3" filled in, position 4 is saved, and its ADDITIONALTIME is stored as
        // "3".
        detail.addAdditionalTime.setText("3");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.settle();
        assertTrue(shown(ShadowDialog.getLatestDialog()).contains("Aktivite eklendi."));
        List<JsonObject> acts = stub.data().issueActivities("TLP-0001");
        assertEquals("3", acts.get(acts.size() - 1).get("ADDITIONALTIME").getAsString());
    }

    @Test
    public void aPhotoWithADocumentTypeIsListedUnderDocumentsAndOpens() throws Exception {
        IssueDetailActivity detail = openDetail("TLP-0010");
        int before = stub.data().attachmentsOf("issue:TLP-0010").size();
        detail.findViewById(R.id.floating_action_menu_addattachment).performClick();
        takePhoto(detail);
        Dialog send = ShadowDialog.getLatestDialog();
        // Document type index 1 is stored as ATCHTYPE "Fotoğraf".
        select(detail.docTypeSpinner, 1);
        ((AlertDialog) send).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.settle();
        // BUTTON_NEGATIVE skips the confirm click, because sending the photo shows the success
        // dialog directly.
        IssueDetailActivity reloaded = confirmAndReload(detail, DialogInterface.BUTTON_NEGATIVE);
        List<JsonObject> files = stub.data().attachmentsOf("issue:TLP-0010");
        assertEquals(before + 1, files.size());
        JsonObject file = files.get(files.size() - 1);
        assertEquals("Fotoğraf", file.get("ATCHTYPE").getAsString());
        // A non-empty byte count shows that the JPEG content arrived, not just a record.
        assertTrue(stub.data().attachmentBytes(file).length > 0);

        ((ViewPager) reloaded.findViewById(R.id.viewpager)).setCurrentItem(2);
        StandIn.settle();
        ListView docs = reloaded.documentsFragment.getView().findViewById(R.id.issueAtcListView);
        int last = docs.getAdapter().getCount() - 1;
        // The new attachment is the last document row. Tapping it shows a dialog whose path is
        // attachPathLive plus the attachment id.
        assertEquals(Integer.valueOf(file.get("ID").getAsInt()), ((IssueAttachment) docs.getAdapter().getItem(last)).id);
        docs.performItemClick(null, last, last);
        StandIn.settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(WebServiceHelper.attachPathLive + file.get("ID").getAsInt(), reloaded.documentsFragment.attachmentPath);
    }

    @Test
    public void anAppointmentIsAddedAndCancelledAndBadDatesAreRefused() throws Exception {
        IssueDetailActivity detail = openDetail("TLP-0001");
        detail.findViewById(R.id.floating_action_menu_randevuekle).performClick();
        StandIn.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Each row holds a date, a time and the inline error expected: a past date, a date not in
        // dd/mm/yyyy, and a time without a colon. The dialog stays open for each.
        String[][] bad = {{"01/01/2020", "10:00", "Geçmiş bir tarih seçilemez"},
                {"2031-06-15", "09:30", "Tarihi gg/aa/yyyy, saati ss:dd biçiminde giriniz."},
                {"15/06/2031", "0930", "Tarihi gg/aa/yyyy, saati ss:dd biçiminde giriniz."}};
        for (String[] b : bad) {
            detail.randevuEkleDate.setText(b[0]);
            detail.randevuEkleTime.setText(b[1]);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals(b[2], detail.randevuEkleError.getText().toString());
            assertTrue(dialog.isShowing());
        }
        // "31/02/2031" has the right shape but names no real day. The test expects no success
        // dialog and the error text on the detail's window.
        detail.randevuEkleDate.setText("31/02/2031");
        detail.randevuEkleTime.setText("09:30");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.settle();
        assertFalse(shown(ShadowDialog.getLatestDialog()).contains("Başarılı"));
        assertTrue(StandIn.texts(detail.getWindow().getDecorView()).contains("Bir Hata oluştu"));
        // The failed attempt closed the dialog, so it is opened again for a valid date.
        detail.findViewById(R.id.floating_action_menu_randevuekle).performClick();
        StandIn.settle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        detail.randevuEkleDate.setText("15/06/2031");
        detail.randevuEkleTime.setText("09:30");
        detail.randevuEkleDesc.setText("Sabah erken");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.settle();
        IssueDetailActivity reloaded = confirmAndReload(detail, DialogInterface.BUTTON_NEGATIVE);
        // The appointment is stored and shown as dd/MM/yyyy HH:mm:ss, with seconds 00 added to the
        // typed 09:30.
        assertEquals("15/06/2031 09:30:00", stub.data().issue("TLP-0001").get("PLANNEDDATE").getAsString());
        assertEquals("15/06/2031 09:30:00", summary(reloaded, R.id.issueCardPlannedDate));

        // Cancelling needs a confirmation. It stores PLANNEDDATE as JSON null and shows a success
        // dialog without a reload here.
        reloaded.findViewById(R.id.floating_action_menu_randevuiptal).performClick();
        StandIn.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.settle();
        assertTrue(stub.data().issue("TLP-0001").get("PLANNEDDATE").isJsonNull());
        assertTrue(shown(ShadowDialog.getLatestDialog()).contains("Başarılı"));
    }

    @Test
    public void theSparePartRequestAndAScannedAssetReachTheBackEndAndAnUnknownAssetIsRefused() throws Exception {
        IssueDetailActivity detail = openDetail("TLP-0003");
        detail.findViewById(R.id.floating_action_menu_yedekparca).performClick();
        StandIn.settle();
        // The spare-part request is confirmed and the detail reloads. The new activity "Ek Parça
        // Talebi" is then the last row on the activities tab.
        detail = confirmAndReload(detail, DialogInterface.BUTTON_POSITIVE);
        ((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(1);
        StandIn.settle();
        ListView activities = detail.activitiesFragment.getView().findViewById(R.id.issueActListView);
        int last = activities.getAdapter().getCount() - 1;
        assertEquals("Ek Parça Talebi", ((IssueActivity) activities.getAdapter().getItem(last)).name);

        // An unknown asset code is refused with a message naming it. A known code succeeds without
        // a confirm question, and the summary shows it as the linked asset.
        changeAsset(detail, "VRL99999999999");
        assertTrue(shown(ShadowDialog.getLatestDialog()).contains("Varlık bulunamadı: VRL99999999999"));
        changeAsset(detail, "VRL24000000004");
        IssueDetailActivity reloaded = confirmAndReload(detail, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("VRL24000000004", summary(reloaded, R.id.issueCardCfg));
    }

    @Test
    public void aFailedUploadDoesNotStopTheNextOne() throws Exception {
        // commit writes the preference synchronously, so the upload address is in place before the
        // detail opens.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("tusFileUpload", "http://127.0.0.1:1/files").commit(); // the upload server is down
        IssueDetailActivity detail = openDetail("TLP-0010");
        // Each of two attempts must show at least one new toast, so a failure in the first does
        // not stop the second from running.
        for (int attempt = 0; attempt < 2; attempt++) {
            int toasts = ShadowToast.shownToastCount();
            detail.findViewById(R.id.floating_action_menu_addattachment).performClick();
            takePhoto(detail);
            select(detail.docTypeSpinner, 1);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            StandIn.settle();
            assertTrue(ShadowToast.shownToastCount() > toasts);
        }
    }

    @Test
    public void aDocumentThatIsNoImageOpensInTheViewer() throws Exception {
        IssueDetailActivity detail = openDetail("TLP-0001");
        ((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(2);
        StandIn.settle();
        ListView docs = detail.documentsFragment.getView().findViewById(R.id.issueAtcListView);
        // Row 1 is a document that is not an image. Tapping it starts an ACTION_VIEW intent for
        // attachPathLive plus id 27 instead of showing a dialog.
        docs.performItemClick(null, 1, 1);
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(WebServiceHelper.attachPathLive + 27, viewer.getDataString());
    }

    /**
     * Opens the change dialog, answers its scanner with the given code and presses the positive
     * button. Callers read the outcome from the latest dialog.
     */
    private static void changeAsset(IssueDetailActivity detail, String code) throws Exception {
        detail.findViewById(R.id.floating_action_menu_changecmdb).performClick();
        detail.btnBarcodeChangeCmdb.performClick();
        Intent scan = shadowOf(detail).getNextStartedActivity();
        shadowOf(detail).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        StandIn.settle();
        detail.changeCmdbDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.settle();
    }

    private IssueDetailActivity openDetail(String code) throws Exception {
        XlistsActivity home = Robolectric.buildActivity(XlistsActivity.class).setup().get();
        StandIn.settle();
        // The drawer position is looked up by title in DRAWER_TITLES, so a change in drawer order
        // does not break this path.
        int position = Arrays.asList(BaseActivity.DRAWER_TITLES).indexOf("Talep Ara");
        home.mDrawerList.performItemClick(null, position, position);
        IssueSearchActivity search = Robolectric.buildActivity(IssueSearchActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        StandIn.settle();
        ((EditText) search.findViewById(R.id.searchIssueCode)).setText(code);
        search.findViewById(R.id.searchButton).performClick();
        IssueListActivity list = Robolectric.buildActivity(IssueListActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        StandIn.settle();
        ((ListView) list.findViewById(R.id.issueListView)).performItemClick(null, 0, 0);
        // Row 0 of the results is the issue with the searched code.
        return show(shadowOf(list).getNextStartedActivity());
    }

    private static IssueDetailActivity show(Intent intent) throws Exception {
        IssueDetailActivity detail = Robolectric.buildActivity(IssueDetailActivity.class, intent).setup().get();
        StandIn.settle();
        return detail;
    }

    /** Confirms the latest dialog, then answers the "Başarılı" dialog and opens the detail it restarts. */
    private static IssueDetailActivity confirmAndReload(IssueDetailActivity detail, int confirm) throws Exception {
        // Only BUTTON_POSITIVE answers a question first. Any other value assumes the success
        // dialog is already the latest one.
        if (confirm == DialogInterface.BUTTON_POSITIVE) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(confirm).performClick();
            StandIn.settle();
        }
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(shown(done).contains("Başarılı"));
        ((AlertDialog) done).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StandIn.settle();
        assertTrue(detail.isFinishing());
        return show(shadowOf(detail).getNextStartedActivity());
    }

    private static AlertDialog openActivityDialog(IssueDetailActivity detail, int position) throws Exception {
        detail.findViewById(R.id.floating_action_menu_addactivity).performClick();
        StandIn.settle();
        // The spinner has six entries, including position 0, which asks for a choice.
        assertEquals(6, detail.addActivityActivity.getAdapter().getCount());
        select(detail.addActivityActivity, position);
        // Returns the activity's dialog field, so callers press its buttons directly.
        return detail.addActivityDialog;
    }

    private static void select(Spinner spinner, int position) throws Exception {
        spinner.setSelection(position);
        // Selection listeners may start loads, so settle runs before the caller reads the dialog.
        StandIn.settle();
    }

    /** Answers the camera: writes a small JPEG to the file the app asked for. */
    private static void takePhoto(IssueDetailActivity detail) throws Exception {
        // The camera intent must be the next started activity. Its EXTRA_OUTPUT URI names the file
        // the app will read back.
        Intent camera = shadowOf(detail).getNextStartedActivity();
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        // The file is written under external storage by the URI's last path segment, so the app's
        // target file must sit directly in that directory.
        File file = new File(Environment.getExternalStorageDirectory(), out.getLastPathSegment());
        try (FileOutputStream os = new FileOutputStream(file)) {
            // A 16x16 solid-color bitmap compressed at quality 90 gives a small but valid JPEG.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // The result carries no data, because the app reads the photo from the file it named.
        shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, new Intent());
        StandIn.settle();
    }

    private static String summary(IssueDetailActivity detail, int id) {
        return ((TextView) detail.summaryFragment.getView().findViewById(id)).getText().toString();
    }

    /**
     * Each of the seven operation ids must be visible exactly when it is listed in visible. The
     * resource entry name labels a failing id. Any state other than GONE, including INVISIBLE,
     * counts as shown.
     */
    private static void assertOperations(IssueDetailActivity detail, int... visible) {
        int[] all = {R.id.floating_action_menu_takeoverissue, R.id.floating_action_menu_addattachment,
                R.id.floating_action_menu_addactivity, R.id.floating_action_menu_randevuekle,
                R.id.floating_action_menu_randevuiptal, R.id.floating_action_menu_yedekparca,
                R.id.floating_action_menu_changecmdb};
        for (int id : all) {
            assertEquals(detail.getResources().getResourceEntryName(id), Arrays.stream(visible).anyMatch(v -> v == id),
                    detail.findViewById(id).getVisibility() != View.GONE);
        }
    }

    private static String shown(Dialog dialog) {
        // Collects every text in the dialog's window, so a message can be matched without knowing
        // its view id.
        return StandIn.texts(dialog.getWindow().getDecorView());
    }
}
