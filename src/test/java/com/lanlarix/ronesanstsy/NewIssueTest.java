/*
 * Exercises the new-issue form against a BackendStub: barcode scan and asset lookup filling the
 * contract and space spinners, camera photos and picked documents in two lists, validation
 * messages, creation with attachments, a server outage and a failed audio playback. setUp grants
 * the camera, storage and audio permissions and opens the form from drawer position 3 of the home
 * screen. It keeps that form in screen, so each test starts on a loaded form. Results are read
 * back from the stub's tables, from the latest dialog or toast, and from started intents. The
 * click and select helpers call StandIn.settle before returning.
 */
package com.lanlarix.ronesanstsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanlarix.ronesanstsy.stub.BackendStub;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewIssueTest {
    private BackendStub stub;
    private NewTaskActivity screen;

    /**
     * Sets the robolectric.useRealSpinnerSelection property for the whole class; the tests then
     * expect choosing a contract to change the space spinner, as the asserts after select show.
     */
    @BeforeClass
    public static void selectAsOnADevice() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /**
     * Clears the property after the class, so later test classes run without it.
     */
    @AfterClass
    public static void selectAsBefore() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Before
    public void setUp() throws Exception {
        stub = StandIn.connect();
        // Granted before the form is opened, so the camera, storage and recording paths used below
        // run with these permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        XlistsActivity lists = Robolectric.buildActivity(XlistsActivity.class).setup().get();
        StandIn.settle();
        // Position 3 of the drawer leads to the new-issue form, which is built from the intent the
        // click started.
        lists.mDrawerList.performItemClick(null, 3, 3);
        Intent next = shadowOf(lists).getNextStartedActivity();
        screen = Robolectric.buildActivity(NewTaskActivity.class, next).setup().get();
        StandIn.settle();
    }

    @Test
    public void anAssetScanFillsContractAndSpaceAndTheIssueIsCreatedWithItsDocuments() throws Exception {
        // The scan button only starts an activity; its result is fed back by hand with SCAN_RESULT
        // and SCAN_RESULT_FORMAT, and the code lands in the device field.
        screen.findViewById(R.id.btnBarcodeScan).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "VRL24000000007").putExtra("SCAN_RESULT_FORMAT", "CODE_128"));
        assertEquals("VRL24000000007", ((EditText) screen.findViewById(R.id.deviceET)).getText().toString());
        // Looking up asset VRL24000000007 selects its contract and space; that space's location
        // IZM-C-00-001 and contract SZL-002 are what the created issue stores below.
        click(R.id.searchBarcode);
        assertEquals("İzmir Bayraklı Hastanesi Tesis Yönetimi", spinner(R.id.spinner_list_contract).getSelectedItem());
        assertEquals("Ana Elektrik Odası", spinner(R.id.spinner_list_services).getSelectedItem());
        ((EditText) screen.findViewById(R.id.issueDesc)).setText("Elektrik panosunda koku var.");

        // Two photos: the camera intent names its output in EXTRA_OUTPUT, the test writes an 8x8
        // JPEG under external storage using that URI's last path segment as the file name, then
        // reports RESULT_OK so the form lists it. The two colours only keep the files different.
        for (int shot = 0; shot < 2; shot++) {
            screen.findViewById(R.id.captureCam).performClick();
            Intent camera = shadowOf(screen).getNextStartedActivity();
            Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            photo.eraseColor(shot == 0 ? 0xFFEF6C00 : 0xFF1976D2);
            try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), output.getLastPathSegment()))) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
        }
        RecyclerView photos = screen.findViewById(R.id.recycler_view_image_video);
        // Two photos are listed before the first is deleted, leaving the single photo that becomes
        // the first attachment.
        assertEquals(2, removeItem(photos, 0, R.id.sliderDelete));
        // Three documents are picked and the one at position 1 is deleted, so rapor.pdf and
        // olcum.txt remain in that order.
        pickDocument("rapor.pdf", "%PDF-1.4 rapor");
        pickDocument("fazla.pdf", "%PDF-1.4 fazla");
        pickDocument("olcum.txt", "220V");
        assertEquals(3, removeItem(screen.findViewById(R.id.recycler_view_document), 1, R.id.documentDelete));

        click(R.id.createIssueBtn);
        // In the stub's data the first issue created in a test is TLP-0029.
        assertEquals("TLP-0029 nolu talebiniz başarıyla oluşturuldu.", dialogMessage());
        JsonObject issue = stub.data().issue("TLP-0029");
        assertEquals("IZM-C-00-001", issue.get("LOCATION").getAsString());
        assertEquals("SZL-002", issue.get("_contract").getAsString());
        assertEquals("Elektrik panosunda koku var.", issue.get("DESCRIPTION").getAsString());
        // Attachments come back in list order: the remaining photo first, then the two documents
        // in the order they were picked.
        List<JsonObject> files = stub.data().attachmentsOf("issue:TLP-0029");
        assertEquals(3, files.size());
        assertTrue(files.get(0).get("FILENAME").getAsString().endsWith("ronesans.jpg"));
        assertEquals("rapor.pdf", files.get(1).get("FILENAME").getAsString());
        assertEquals("olcum.txt", files.get(2).get("FILENAME").getAsString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the success dialog starts the home list activity.
        assertEquals(XlistsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anIssueWithoutFilesIsCreatedFromAChosenContractAndSpace() throws Exception {
        // Chosen by hand without a scan: contract 1 then space 1 of that contract gives the room
        // with location IZM-C-03-310, and with nothing attached no attachment is stored.
        select(R.id.spinner_list_contract, 1);
        select(R.id.spinner_list_services, 1);
        assertEquals("310 Nolu Poliklinik", spinner(R.id.spinner_list_services).getSelectedItem());
        ((EditText) screen.findViewById(R.id.issueDesc)).setText("Poliklinik lambası yanmıyor.");
        click(R.id.createIssueBtn);
        assertEquals("TLP-0029 nolu talebiniz başarıyla oluşturuldu.", dialogMessage());
        assertEquals("IZM-C-03-310", stub.data().issue("TLP-0029").get("LOCATION").getAsString());
        assertEquals(0, stub.data().attachmentsOf("issue:TLP-0029").size());
    }

    @Test
    public void aShortAssetCodeNoSpaceOrNoDescriptionIsRefused() throws Exception {
        // Counted first, so the end can check that none of the refused attempts added an issue.
        int issues = stub.data().table("issues").size();
        ((EditText) screen.findViewById(R.id.deviceET)).setText("VRL2400000");
        // VRL2400000 has 10 characters, against the 14 of a full code such as VRL24000000007; the
        // lookup is refused with a toast.
        click(R.id.searchBarcode);
        assertEquals("Varlık alanını doldurunuz!", ShadowToast.getTextOfLatestToast());

        select(R.id.spinner_list_contract, 1);
        select(R.id.spinner_list_services, 1);
        click(R.id.createIssueBtn);
        // With a space chosen but an empty description, creation stops at the description dialog.
        assertEquals("Açıklama alanına giriş yapınız.", dialogMessage());

        // Moving every space of contract SZL-003 to another contract code leaves that contract
        // without spaces, so selecting it at position 2 leaves the space spinner empty and
        // creation is refused.
        for (JsonObject space : stub.data().where("spaces", x -> x.get("_contract").getAsString().equals("SZL-003"))) {
            space.addProperty("_contract", "SZL-YOK");
        }
        select(R.id.spinner_list_contract, 2);
        assertNull(spinner(R.id.spinner_list_services).getSelectedItem());
        ((EditText) screen.findViewById(R.id.issueDesc)).setText("Açıklama");
        click(R.id.createIssueBtn);
        assertEquals("Alan seçmeniz gerekmektedir", dialogMessage());
        assertEquals(issues, stub.data().table("issues").size());
    }

    @Test
    public void theSpaceSentIsTheOneTheFormShows() throws Exception {
        ((EditText) screen.findViewById(R.id.issueDesc)).setText("Priz yanık kokuyor.");
        // Before any choice the form preselects a space; after switching contracts the issue must
        // carry the space the spinner shows, IZM-C-00-001, not the one preselected earlier.
        assertEquals("101 Nolu Hasta Odası", spinner(R.id.spinner_list_services).getSelectedItem());
        select(R.id.spinner_list_contract, 1);
        assertEquals("Ana Elektrik Odası", spinner(R.id.spinner_list_services).getSelectedItem());
        click(R.id.createIssueBtn);
        assertEquals("TLP-0029 nolu talebiniz başarıyla oluşturuldu.", dialogMessage());
        assertEquals("IZM-C-00-001", stub.data().issue("TLP-0029").get("LOCATION").getAsString());

        ((EditText) screen.findViewById(R.id.deviceET)).setText("VRL24000000008"); // same contract, another space
        // Looking up asset VRL24000000008 of the selected contract moves only the space spinner;
        // the second issue, TLP-0030, carries that space's location.
        click(R.id.searchBarcode);
        assertEquals("310 Nolu Poliklinik", spinner(R.id.spinner_list_services).getSelectedItem());
        click(R.id.createIssueBtn);
        assertEquals("IZM-C-03-310", stub.data().issue("TLP-0030").get("LOCATION").getAsString());

        for (JsonObject space : stub.data().where("spaces", x -> x.get("_contract").getAsString().equals("SZL-003"))) {
            space.addProperty("_contract", "SZL-YOK");
        }
        select(R.id.spinner_list_contract, 2);
        assertNull(spinner(R.id.spinner_list_services).getSelectedItem());
        click(R.id.createIssueBtn);
        assertEquals("Alan seçmeniz gerekmektedir", dialogMessage());
        // No TLP-0031 exists, so the refused attempt stored nothing.
        assertNull(stub.data().issue("TLP-0031"));
    }

    @Test
    public void aFailedSendOrUploadIsShownAndTheIssueIsCreatedOnceTheServerIsBack() throws Exception {
        // A second stub is started on port 0 so it takes a free port; the static service endpoint
        // and the tusFileUpload preference point to it before a new form is built.
        BackendStub down = BackendStub.start(0);
        WebServiceHelper.serviceEndpoint = down.serviceEndpoint();
        PreferenceManager.getDefaultSharedPreferences(screen).edit().putString("tusFileUpload", down.tusEndpoint()).commit();
        screen = Robolectric.buildActivity(NewTaskActivity.class).setup().get();
        StandIn.settle();
        ((EditText) screen.findViewById(R.id.issueDesc)).setText("Klima su damlatıyor.");
        // The port is kept before stopping, so the server can return at the same address the form
        // already uses.
        int port = down.port();
        down.stop();
        // With the server stopped, creation shows a connection-failure toast. A second attempt
        // with a document is made while it is still down and its outcome is not asserted. After a
        // restart on the same port, the third attempt creates the issue with exactly one
        // attachment.
        click(R.id.createIssueBtn);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sunucuya bağlanılamadı"));
        pickDocument("rapor.pdf", "%PDF-1.4 rapor");
        click(R.id.createIssueBtn);
        BackendStub up = BackendStub.start(port);
        click(R.id.createIssueBtn);
        assertEquals("TLP-0029 nolu talebiniz başarıyla oluşturuldu.", dialogMessage());
        // The restarted stub has its own data, so the attachment is looked up through up, not
        // through the stub from setUp.
        assertEquals(1, up.data().attachmentsOf("issue:TLP-0029").size());
        up.stop();
    }

    @Test
    public void aRecordingThatCannotBePlayedSaysSo() throws Exception {
        // A press and release on the record button records to screen.pathSave; ShadowMediaPlayer
        // is then set to throw FileNotFoundException for that path, so play shows the failure
        // toast.
        View record = screen.findViewById(R.id.btnStartRecord);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowMediaPlayer.addException(DataSource.toDataSource(screen.pathSave), new FileNotFoundException(screen.pathSave));
        click(R.id.btnPlay);
        assertEquals("Kayıt oynatılamadı!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Selects a position and then calls StandIn.settle, so the next assert sees what followed the
     * selection.
     */
    private void select(int spinner, int position) throws InterruptedException {
        spinner(spinner).setSelection(position);
        StandIn.settle();
    }

    /**
     * Clicks a view of the current form and then calls StandIn.settle before returning.
     */
    private void click(int id) throws InterruptedException {
        screen.findViewById(id).performClick();
        StandIn.settle();
    }

    private Spinner spinner(int id) {
        return screen.findViewById(id);
    }

    /**
     * The latest toast text is the assert message, so when no dialog appeared the failure names
     * the toast that was shown instead.
     */
    private String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(ShadowToast.getTextOfLatestToast(), dialog);
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Writes the file into the cache directory, clicks the picker, checks that the picker asked
     * with ACTION_GET_CONTENT, and returns the file's URI as the chosen data.
     */
    private void pickDocument(String name, String text) throws Exception {
        File file = new File(screen.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        screen.findViewById(R.id.btn_filePicker).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Removes the item at position with its cross button; answers how many items were listed before. */
    private static int removeItem(RecyclerView list, int position, int deleteButton) {
        // Measure and layout come first; without them the RecyclerView has no bound view holders
        // and findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 2000, 400);
        int before = list.getAdapter().getItemCount();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(deleteButton).performClick();
        assertEquals(before - 1, list.getAdapter().getItemCount());
        return before;
    }
}
