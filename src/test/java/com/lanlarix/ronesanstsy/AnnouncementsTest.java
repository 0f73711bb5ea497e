/*
 * Robolectric tests that open the announcements screen from the launcher's drawer and check it
 * against the BackendStub data that setUp obtains. They cover paging of the list, the contents of
 * the detail dialog, and file downloads that need the storage permission first. The helpers turn
 * user gestures into direct view calls. After each one they idle the main looper and call
 * StandIn.settle(), so each assertion reads the screen only after the queued work has run.
 * Expected titles and attachment bytes come from the stub's seeded tables, not from literals,
 * except for the first announcement's fixed texts.
 */
package com.lanlarix.ronesanstsy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementsTest {
    /**
     * Replaced before every test by setUp. Tests read seeded tables and attachments from it to
     * compare with what the screen shows.
     */
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        stub = StandIn.connect();
    }

    /** Opens "Duyurular" from the launcher's drawer (position 0). */
    private AnnouncementsActivity open() throws Exception {
        // setup() takes the activity through create, start and resume, so its drawer and list are
        // built before the click.
        XlistsActivity lists = Robolectric.buildActivity(XlistsActivity.class).setup().get();
        StandIn.settle();
        lists.mDrawerList.performItemClick(null, 0, 0);
        // Under Robolectric the click only records the intent. The next activity has to be built
        // from that intent by hand.
        Intent next = shadowOf(lists).getNextStartedActivity();
        AnnouncementsActivity activity = Robolectric.buildActivity(AnnouncementsActivity.class, next).setup().get();
        StandIn.settle();
        // A final frame lets tasks posted with a delay on the main looper run before the list is
        // read.
        frame();
        return activity;
    }

    private static void frame() throws InterruptedException {
        // The main looper is paused under Robolectric. idleFor moves its clock 100 ms ahead and
        // runs every task due in that window, and settle then waits for the work the task started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        StandIn.settle();
    }

    /** The user drags the list upwards with a finger until its end is reached or the list grows. */
    private static void swipeToEnd(RecyclerView list) throws InterruptedException {
        // The loop ends as soon as the adapter's count differs from this value, or after 15 swipes
        // if no page ever arrives.
        int before = list.getAdapter().getItemCount();
        for (int n = 0; n < 15 && list.getAdapter().getItemCount() == before; n++) {
            float x = list.getWidth() / 2f;
            // The drag starts 20 px above the bottom edge. Ten steps of (height - 40) / 10 end it
            // 20 px below the top. For example, a height of 600 gives steps of 56, moving y from
            // 580 to 20.
            float y = list.getHeight() - 20;
            long down = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) {
                y -= (list.getHeight() - 40) / 10f;
                // Moves are 200 ms apart, and the UP event at 2200 ms comes 200 ms after the last
                // move.
                list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 200, MotionEvent.ACTION_MOVE, x, y, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 2200, MotionEvent.ACTION_UP, x, y, 0));
            // A frame after each swipe gives a page load started by the scroll time to land before
            // the loop condition checks the count again.
            frame();
        }
    }

    private static Dialog tap(RecyclerView list, int position) throws InterruptedException {
        // findViewHolderForAdapterPosition returns a holder only for an item that has been laid
        // out. Without the scroll and frame, a far position would give null and the click would
        // throw.
        list.scrollToPosition(position);
        frame();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        frame();
        // Returns whichever dialog Robolectric saw last. If a tap shows no dialog, this is an
        // earlier dialog, so callers close each detail before the next tap.
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        // The id must name a TextView inside the dialog, or the cast fails.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTenThenLoadsTheNextPageOnScrollAndOpensItsItems() throws Exception {
        AnnouncementsActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.annoListView);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.emptyPage).getVisibility());
        // The first page holds 10 announcements. The swipe adds a second page of 2, giving 12, so
        // index 11 is the last seeded row.
        assertEquals(10, list.getAdapter().getItemCount());

        swipeToEnd(list);
        assertEquals(12, list.getAdapter().getItemCount());
        // The assertions below rely on the list showing the seeded rows in table order.
        List<JsonObject> seeded = stub.data().table("announcements");
        // a tap on the last item of page 2 opens that announcement
        assertEquals(seeded.get(11).get("TITLE").getAsString(), text(tap(list, 11), R.id.alert_txt_title));
        // Closing through its OK button exercises the dialog's own dismissal before the next tap.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_ok).performClick();
        // and one of page 1 still opens its own
        assertEquals(seeded.get(2).get("TITLE").getAsString(), text(tap(list, 2), R.id.alert_txt_title));
        ShadowDialog.getLatestDialog().dismiss();

        // scrolling past the end asks for an empty page: the list stays as it is
        swipeToEnd(list);
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.emptyPage).getVisibility());
    }

    @Test
    public void theDetailShowsTextImagesAndFilesAndAFileDownloadsAfterThePermission() throws Exception {
        AnnouncementsActivity activity = open();
        // Position 0 is the first seeded announcement, which has one image and two attached files.
        Dialog detail = tap(activity.findViewById(R.id.annoListView), 0);
        assertEquals("Yeni Vardiya Düzeni", text(detail, R.id.alert_txt_title));
        assertTrue(text(detail, R.id.alert_announcement_text).contains("hakkında bilgilendirme"));
        ViewPager images = detail.findViewById(R.id.viewpager);
        assertEquals(View.VISIBLE, images.getVisibility());
        assertEquals(1, images.getAdapter().getCount());
        RecyclerView files = detail.findViewById(R.id.recyclerView);
        assertEquals(2, files.getAdapter().getItemCount());
        View pdf = files.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("duyuru_eki_01.pdf", ((TextView) pdf.findViewById(R.id.announcement_file_id)).getText().toString());

        // without the storage permission the download asks for it first
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Without the permission, the first click only shows a toast and requests
        // WRITE_EXTERNAL_STORAGE. No request reaches the DownloadManager, so its count stays 0.
        pdf.findViewById(R.id.announcement_file_image).performClick();
        assertEquals("İndirmek için izin veriniz.", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(0, shadowOf(manager).getRequestCount());

        // The grant is made on the application, so the activity's permission check passes on the
        // next click of the same file icon.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pdf.findViewById(R.id.announcement_file_image).performClick();
        assertEquals("Dosya indiriliyor!", ShadowToast.getTextOfLatestToast());
        // Exactly one download is queued. Its request is then found by the id in the first row of
        // a DownloadManager query.
        assertEquals(1, shadowOf(manager).getRequestCount());
        Cursor queued = manager.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        DownloadManager.Request request = shadowOf(manager).getRequest(queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID)));
        String uri = shadowOf(request).getUri().toString();
        // The address is the service endpoint with action=getAttachmentFile, the attachment's id
        // 52 and the session token as query parameters.
        assertEquals(stub.serviceEndpoint() + "?action=getAttachmentFile&id=52&token=test-token", uri);
        // the queued address serves that file
        try (InputStream in = new URL(uri).openStream()) {
            // Opening the queued URL against the stub must return the stored bytes of attachment
            // 52, byte for byte.
            assertArrayEquals(stub.data().attachmentBytes(stub.data().attachment(52)), in.readAllBytes());
        }
        // the file is saved under its title, with the extension that ends the attachment's name
        String title = shadowOf(request).getTitle().toString();
        assertTrue(title, title.endsWith(".pdf"));
        // The destination file's last path segment equals the request title, so the saved name and
        // the shown title agree.
        assertEquals(title, shadowOf(request).getDestination().getLastPathSegment());
        // The second file's name holds a dot before its last part. Only the part after the final
        // dot, ".txt", is expected as the extension.
        files.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.announcement_file_image).performClick();
        queued = manager.query(new DownloadManager.Query());
        // A second row exists only if the second click queued a separate request. The id read
        // below is that second row's.
        assertTrue(queued.moveToFirst() && queued.moveToNext());
        request = shadowOf(manager).getRequest(queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID)));
        assertTrue(shadowOf(request).getTitle().toString().endsWith(".txt")); // vardiya_cizelgesi.2025.txt
    }
}
