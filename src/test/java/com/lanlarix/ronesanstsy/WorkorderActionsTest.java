package com.lanlarix.ronesanstsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanlarix.ronesanstsy.stub.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

/** The work-order actions, each opened from the detail's action menu. */
@RunWith(RobolectricTestRunner.class)
public class WorkorderActionsTest {
    /**
     * Set again before every test; its data() store is the one the assertions read after a form
     * has been sent.
     */
    private BackendStub stub;

    /**
     * Runs before every test. connect() reloads the seed, so each test starts from the same work
     * orders whatever earlier tests saved, and the storage permission is granted up front on the
     * shadow application.
     */
    @Before
    public void setUp() throws Exception {
        stub = StandIn.connect();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The positions picked are indexes into lists the form loads from the stub. Reordering the
     * seed, or changing a spinner's leading entries, changes which codes the stored service
     * carries.
     */
    @Test
    public void aServiceLoadsTypeCompanyPaymentAndShowsInTheServicesTable() throws Exception {
        WorkorderActionMenuActivity form = open(R.id.floating_action_menu_service);
        pick(form, R.id.serviceType, 2);
        pick(form, R.id.companySP, 3);
        pick(form, R.id.payTypeSP, 1);
        type(form, R.id.billNoET, "FTR-2026-0777");
        type(form, R.id.billDateET, "15/03/2026");
        type(form, R.id.totalcostET, "480");
        String detail = send(form);
        // The newest entry is read because the seeded order already holds a service, as the
        // refusal test shows when it asserts a size of 1.
        JsonObject service = last(stub.data().workorder("IE-2025-0001"), "_services");
        assertEquals("ST-02", service.get("MODULECODE").getAsString());
        assertEquals("Boğaziçi Medikal Kalibrasyon Ltd. Şti.", service.get("COMPANY").getAsString());
        assertEquals("OT-01", service.get("_paymentType").getAsString());
        assertTrue(detail, detail.contains("FTR-2026-0777"));
    }

    /**
     * Store, product and unit are picked in that order, with a settle after each, so each later
     * spinner is read only after the earlier selection's loading has finished.
     */
    @Test
    public void aSparePartLoadsStoreProductUnitAndShowsInTheDetail() throws Exception {
        WorkorderActionMenuActivity form = open(R.id.floating_action_menu_material);
        pick(form, R.id.storeSP, 0);
        pick(form, R.id.productSP, 1);
        pick(form, R.id.unitSP, 2);
        type(form, R.id.amountET, "3");
        String detail = send(form);
        JsonObject part = last(stub.data().workorder("IE-2025-0001"), "_materials");
        assertEquals("UR-1002", part.get("MODULECODE").getAsString());
        assertEquals("PK-1002-2", part.get("_package").getAsString());
        assertEquals("DP-01", part.get("_store").getAsString());
        assertTrue(detail, detail.contains("R410A Soğutucu Gaz"));
    }

    /**
     * The responsible list comes from the group passed by open(), so its count of four holds only
     * for that group's seeded people.
     */
    @Test
    public void aResponsibleOfTheGroupOnAShiftShowsInTheResourcesTable() throws Exception {
        WorkorderActionMenuActivity form = open(R.id.floating_action_menu_resource);
        Spinner people = form.findViewById(R.id.responsibleSP);
        assertEquals(4, people.getAdapter().getCount());
        pick(form, R.id.responsibleSP, 3);
        // Shift position 3 is stored as V3, and the detail then shows it by its label, not by its
        // code.
        pick(form, R.id.turnofworkSP, 3);
        String detail = send(form);
        JsonObject resource = last(stub.data().workorder("IE-2025-0001"), "_resources");
        assertEquals("hcelik", resource.get("MODULECODE").getAsString());
        assertEquals("V3", resource.get("_shift").getAsString());
        assertTrue(detail, detail.contains(resource.get("NAME").getAsString()));
        assertTrue(detail, detail.contains("00:00-08:00 Gece"));
    }

    /**
     * when() answers the time dialog with 14 and 5, so the stored start reads as the date digits
     * followed by 1405, which shows hours are kept in 24-hour form. substring(0, 12) keeps only
     * the yyyyMMddHHmm part.
     */
    @Test
    public void kmIsSavedWithTwentyFourHourTimesAndShownInTheSummary() throws Exception {
        WorkorderActionMenuActivity form = open(R.id.floating_action_menu_info);
        type(form, R.id.beforeET, "1200");
        type(form, R.id.afterET, "1275");
        when(form, R.id.yola_cikis_tarihi, 14, 5);
        when(form, R.id.yola_varis_tarihi, 16, 40);
        String detail = send(form);
        JsonObject wo = stub.data().workorder("IE-2025-0001");
        assertEquals("1275", wo.get("AFTERKM").getAsString());
        assertEquals("202603101405", wo.get("KM_STARTDATE").getAsString().substring(0, 12));
        assertEquals("202603101640", wo.get("KM_ENDDATE").getAsString().substring(0, 12));
        assertTrue(detail, detail.contains("1200"));
    }

    /**
     * Covers three checklist paths in order: a save with no changes is refused, a save after one
     * check and two descriptions succeeds, and step 1's attachments list can be opened.
     */
    @Test
    public void theChecklistSavesChecksAndDescriptionsAndOpensAStepsAttachments() throws Exception {
        WorkorderActionMenuActivity form = open(R.id.floating_action_menu_addnotes);
        RecyclerView steps = form.findViewById(R.id.toDoListView);
        assertEquals(4, steps.getAdapter().getItemCount());
        form.findViewById(R.id.saveBtn).performClick();
        StandIn.settle();
        // Nothing was changed yet, so the save is refused with a toast and no dialog.
        assertEquals("İşaretlenmeyen Talimat Adımları İçin Açıklama Giriniz.", ShadowToast.getTextOfLatestToast());

        // row() scrolls first, because a RecyclerView only binds holders near the visible window.
        View step2 = row(steps, 1);
        step2.findViewById(R.id.checklistCheck).performClick();
        ((EditText) step2.findViewById(R.id.checklistDescription)).setText("Filtre hasarlı, değişecek.");
        ((EditText) row(steps, 3).findViewById(R.id.checklistDescription)).setText("Ölçüm yarın yapılacak.");
        form.findViewById(R.id.saveBtn).performClick();
        StandIn.settle();
        assertEquals("Değişiklikler Kaydedildi", message(ShadowDialog.getLatestDialog()));
        JsonObject wo = stub.data().workorder("IE-2025-0001");
        JsonObject s2 = wo.getAsJsonArray("_checklist").get(1).getAsJsonObject();
        // After the click the stored status of this step is 0, and its typed description is saved
        // next to it.
        assertEquals("0", s2.get("CHECKLISTSTATUS").getAsString());
        assertEquals("Filtre hasarlı, değişecek.", s2.get("CHECKLISTDESCRIPTION").getAsString());
        assertEquals("Ölçüm yarın yapılacak.",
                wo.getAsJsonArray("_checklist").get(3).getAsJsonObject().get("CHECKLISTDESCRIPTION").getAsString());

        // Opens the attachment list of the first step, which is shown as a dialog holding its own
        // RecyclerView.
        row(steps, 0).findViewById(R.id.checklistAttachments).performClick();
        StandIn.settle();
        Dialog list = ShadowDialog.getLatestDialog();
        RecyclerView attachments = list.findViewById(R.id.recyclerView);
        assertEquals(2, attachments.getAdapter().getItemCount());
        View image = row(attachments, 0);
        image.performClick();
        StandIn.settle();
        // Tapping the first attachment opens another dialog that holds an image view.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.imageView));
        row(attachments, 1).findViewById(R.id.attachmentDownload).performClick();
        DownloadManager downloads = (DownloadManager) form.getSystemService(Context.DOWNLOAD_SERVICE);
        // The last queued DownloadManager request is the one the download tap just added (count
        // minus one). The check is that its URL carries the attachment's number and the token that
        // connect() stored.
        String url = shadowOf(shadowOf(downloads).getRequest(shadowOf(downloads).getRequestCount() - 1)).getUri().toString();
        assertTrue(url, url.contains("49") && url.contains("test-token"));
        assertEquals("Dosya indiriliyor! ", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Four refusals in one test, each on a fresh form. Every array stays at its seeded size and
     * AFTERKM stays empty.
     */
    @Test
    public void theFormsRefuseMissingFieldsWrongKmAndTheSamePersonOnTheSameShift() throws Exception {
        WorkorderActionMenuActivity people = open(R.id.floating_action_menu_resource);
        pick(people, R.id.responsibleSP, 1);
        pick(people, R.id.turnofworkSP, 1);
        people.findViewById(R.id.sendBtn).performClick();
        StandIn.settle();
        // Picking the responsible and shift at position 1 repeats an existing resource of the
        // order, so the send is refused and the two seeded resources stay.
        assertEquals("Aynı kişiye aynı saatiye vardiya oluşturulmuştur!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, stub.data().workorder("IE-2025-0001").getAsJsonArray("_resources").size());

        WorkorderActionMenuActivity service = open(R.id.floating_action_menu_service);
        pick(service, R.id.serviceType, 1);
        type(service, R.id.billNoET, "FTR-1");
        service.findViewById(R.id.sendBtn).performClick();
        StandIn.settle();
        // The service has a type and a bill number but no bill date or cost.
        assertEquals("Lütfen tüm alanları doldurunuz!", message(ShadowDialog.getLatestDialog()));

        WorkorderActionMenuActivity part = open(R.id.floating_action_menu_material);
        pick(part, R.id.storeSP, 0);
        pick(part, R.id.productSP, 0);
        pick(part, R.id.unitSP, 1);
        part.findViewById(R.id.sendBtn).performClick();
        StandIn.settle();
        // The part has no amount typed.
        assertEquals("Lütfen tüm alanları doldurunuz!", message(ShadowDialog.getLatestDialog()));

        WorkorderActionMenuActivity km = open(R.id.floating_action_menu_info);
        type(km, R.id.beforeET, "1300");
        type(km, R.id.afterET, "1200");
        when(km, R.id.yola_cikis_tarihi, 16, 0);
        when(km, R.id.yola_varis_tarihi, 9, 0);
        km.findViewById(R.id.sendBtn).performClick();
        StandIn.settle();
        // Departure km 1300 above arrival 1200, and arrival at 9:00 before departure at 16:00 on
        // the same date, are two separate errors. Both dialogs are read from getShownDialogs(),
        // because getLatestDialog() returns only one of them.
        assertTrue(shadowOf(km).getNextStartedActivity() == null);
        List<String> shown = ShadowDialog.getShownDialogs().stream().map(WorkorderActionsTest::message).collect(Collectors.toList());
        assertTrue(shown.contains("Yola çıkış kmsi varış km sinden büyük olamaz. "));
        assertTrue(shown.contains("Başlangıç tarihi ,bitiş tarihinden  önce gelmesi gerekmektedir."));
        assertEquals(1, stub.data().workorder("IE-2025-0001").getAsJsonArray("_services").size());
        assertEquals(1, stub.data().workorder("IE-2025-0001").getAsJsonArray("_materials").size());
        assertEquals("", stub.data().workorder("IE-2025-0001").get("AFTERKM").getAsString());
    }

    /**
     * Unlike the test above, here nothing is picked on the service form, and the people form has
     * nothing to pick because no list was loaded.
     */
    @Test
    public void aFormWithNothingChosenOrNothingLoadedIsRefused() throws Exception {
        WorkorderActionMenuActivity service = open(R.id.floating_action_menu_service);
        type(service, R.id.billNoET, "FTR-2");
        type(service, R.id.billDateET, "15/03/2026");
        type(service, R.id.totalcostET, "480");
        service.findViewById(R.id.sendBtn).performClick();
        StandIn.settle();
        assertEquals("Lütfen tüm alanları doldurunuz!", message(ShadowDialog.getLatestDialog()));

        // the asset's records open the detail with the order's code alone: no group, so no people load
        WorkorderActionMenuActivity people = open(new Intent(RuntimeEnvironment.getApplication(), WorkorderDetailActivity.class)
                .putExtra("fromActivity", true).putExtra("workorderCode", "IE-2025-0001"), R.id.floating_action_menu_resource);
        people.findViewById(R.id.sendBtn).performClick();
        StandIn.settle();
        // The dialog history counts both refusals of this test, one from the service form and one
        // from the people form.
        assertEquals(2, ShadowDialog.getShownDialogs().stream().map(WorkorderActionsTest::message)
                .filter("Lütfen tüm alanları doldurunuz!"::equals).count());
        assertEquals(1, stub.data().workorder("IE-2025-0001").getAsJsonArray("_services").size());
    }

    /** The detail as WorkorderListActivity opens it for IE-2025-0001; a tap on its FAB; the started form. */
    private WorkorderActionMenuActivity open(int fab) throws Exception {
        // Only this intent carries asgGroupCode; the resource form loads its people list from that
        // group.
        return open(new Intent(RuntimeEnvironment.getApplication(), WorkorderDetailActivity.class)
                .putExtra("workorderCode", "IE-2025-0001").putExtra("woActualStartDate", "04/02/2025 09:30:00")
                .putExtra("woActualEndDate", "").putExtra("moduleCode", "VRL24000000001").putExtra("module", "cfg")
                .putExtra("workorderStatus", "Devam Ediyor").putExtra("asgSourceModule", "bmasg")
                .putExtra("asgGroupCode", "AG-MEK").putExtra("fromWorkorder", true), fab);
    }

    /**
     * Robolectric never launches started activities itself. The intent each screen starts is
     * therefore taken with getNextStartedActivity() and built by hand, with a settle so its
     * loading finishes.
     */
    private WorkorderActionMenuActivity open(Intent intent, int fab) throws Exception {
        WorkorderDetailActivity detail = Robolectric.buildActivity(WorkorderDetailActivity.class, intent).setup().get();
        StandIn.settle();
        // The FAB menu must be visible, or the click below would test nothing.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.material_design_android_floating_action_menu).getVisibility());
        detail.findViewById(fab).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(WorkorderActionMenuActivity.class.getName(), next.getComponent().getClassName());
        WorkorderActionMenuActivity form = Robolectric.buildActivity(WorkorderActionMenuActivity.class, next).setup().get();
        StandIn.settle();
        return form;
    }

    /** Sends the form; it saves and reopens the detail, whose texts are returned. */
    private String send(WorkorderActionMenuActivity form) throws Exception {
        form.findViewById(R.id.sendBtn).performClick();
        StandIn.settle();
        assertEquals("Başarılı şekilde kayıt edilmiştir!", ShadowToast.getTextOfLatestToast());
        // After saving, the form starts the detail again; building it here lets the caller read
        // the refreshed texts.
        Intent back = shadowOf(form).getNextStartedActivity();
        WorkorderDetailActivity detail = Robolectric.buildActivity(WorkorderDetailActivity.class, back).setup().get();
        StandIn.settle();
        return StandIn.texts(detail.getWindow().getDecorView());
    }

    /**
     * Selecting can start loading for dependent spinners, so settle before the caller reads the
     * next one.
     */
    private static void pick(WorkorderActionMenuActivity form, int id, int position) throws Exception {
        ((Spinner) form.findViewById(id)).setSelection(position);
        StandIn.settle();
    }

    private static void type(WorkorderActionMenuActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** Taps a date button and answers its date (10/03/2026) and time dialogs. */
    private static void when(WorkorderActionMenuActivity form, int id, int hour, int minute) throws Exception {
        // The date dialog must be answered first; its positive button leads to the time dialog,
        // which is only read after a settle.
        form.findViewById(id).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 2 is the third month, because DatePickerDialog counts months from zero.
        date.updateDate(2026, 2, 10);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.settle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.settle();
    }

    /**
     * findViewHolderForAdapterPosition returns null for positions not yet bound, so the list is
     * scrolled and settled first.
     */
    private static View row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        StandIn.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The newest entry is at size minus one; an empty array makes get(-1) throw.
     */
    private static JsonObject last(JsonObject wo, String key) {
        return wo.getAsJsonArray(key).get(wo.getAsJsonArray(key).size() - 1).getAsJsonObject();
    }

    /**
     * Returns null for dialogs without a message view, such as the picker or image dialogs, so
     * callers can map every shown dialog without throwing.
     */
    private static String message(Dialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
