/*
 * Shows a paged list of announcements fetched in the background, and opens a dialog with images,
 * HTML text and downloadable attachments when a row is tapped. onCreate starts a GetlistTask for
 * page zero and wires up the RecyclerView. The scroll listener advances pageNumber and starts
 * another task once the user has dragged to the last row and the server's total count allows more
 * pages. The fields mAsyncTask, pageNumber, totalCount and isLoading tie the task and the listener
 * together. Attachment taps go to startDownloading, which queues a URL carrying the stored token
 * with the system DownloadManager.
 */
package com.lanlarix.ronesanstsy;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.lanlarix.ronesanstsy.adapter.AnnouncementAdapter;
import com.lanlarix.ronesanstsy.adapter.FileIDAdapter;
import com.lanlarix.ronesanstsy.adapter.ViewPagerImageAdapter;
import com.lanlarix.ronesanstsy.model.Announcement;
import com.lanlarix.ronesanstsy.model.WDResponse;
import com.lanlarix.ronesanstsy.util.HFMUtil;
import com.lanlarix.ronesanstsy.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class AnnouncementsActivity extends BaseActivity {
    /**
     * Request code passed with the storage permission request made when an attachment is tapped
     * without that permission.
     */
    private static final int PERMISSION_STORAGE_CODE = 1000;
    /**
     * Serves as both the request limit and the multiplier for the offset, and bounds the paging
     * check in the scroll listener.
     */
    private static final int ASSIGNED_NOTIFICATION_LIST_PAGESIZE = 10;
    ViewPagerImageAdapter adapter;
    AnnouncementAdapter announcementAdapter;

    private AlertDialog announcementDetailAlert;
    /**
     * Accumulates the records of every fetched page in order; item clicks index into it by adapter
     * position, so its order must match the adapter's rows.
     */
    private List<Announcement> announcementsList;
    FileIDAdapter fileIDAdapter;
    LinearLayoutManager layoutManager;
    GetlistTask mAsyncTask;
    RecyclerView mAnnouncementListView;
    RelativeLayout emptyPage;
    TextView emptyText;
    /**
     * Zero-based page index; the request offset is pageNumber times the page size, so page 2 asks
     * for items starting at 20.
     */
    private int pageNumber = 0;
    private int pastVisibleItems;
    /**
     * Server-reported total, replaced after each successful fetch; it is zero until the first
     * response, and the paging check needs it above 10, so no further page loads before then.
     */
    private int totalCount;
    private int totalItemCount;
    private int visibleItemCount;
    /**
     * Set when the user starts a drag and cleared when a page load is triggered, so one drag
     * starts at most one load.
     */
    private boolean isLoading = false;

    /**
     * Fetches one page off the main thread and applies the result to the list and the empty-state
     * views on the UI thread.
     */
    public class GetlistTask extends AsyncTask<Void, Void, Boolean> {
        WDResponse<Announcement> wdResponse;

        GetlistTask() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Offset and limit come from the current pageNumber, which the scroll listener
            // increments before starting the task; page 0 asks for offset 0, limit 10.
            this.wdResponse = new WebServiceHelper(AnnouncementsActivity.this).getAnnouncements(AnnouncementsActivity.this.pageNumber * AnnouncementsActivity.ASSIGNED_NOTIFICATION_LIST_PAGESIZE, AnnouncementsActivity.ASSIGNED_NOTIFICATION_LIST_PAGESIZE);
            return this.wdResponse.isSuccess();
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Clearing the reference marks that no request is running.
            AnnouncementsActivity.this.mAsyncTask = null;
            AnnouncementsActivity.super.showProgress(false);
            if (success) {

                AnnouncementsActivity.this.totalCount = this.wdResponse.getTotalCount();
                // Records are appended before the emptiness check, so the empty page shows only
                // when no fetch has ever returned rows.
                AnnouncementsActivity.this.announcementsList.addAll(this.wdResponse.getRecords());
                if (AnnouncementsActivity.this.announcementsList.size() == 0) {
                    AnnouncementsActivity.this.emptyText.setText(AnnouncementsActivity.this.getApplication().getResources().getString(R.string.no_notification));
                    AnnouncementsActivity.this.mAnnouncementListView.setVisibility(View.GONE);
                    AnnouncementsActivity.this.emptyPage.setVisibility(View.VISIBLE);
                } else {
                    AnnouncementsActivity.this.mAnnouncementListView.setVisibility(View.VISIBLE);
                    AnnouncementsActivity.this.emptyPage.setVisibility(View.GONE);
                    AnnouncementsActivity.this.announcementAdapter.addAnnouncement(this.wdResponse.getRecords());
                }
            } else {
                // On failure only a long snackbar anchored on the list appears; the list and the
                // empty state are left as they were.
                Snackbar.make(AnnouncementsActivity.this.mAnnouncementListView, "Bir Hata Oluştu", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        }

        @Override
        protected void onCancelled() {
            // Cancellation hides the progress indicator without touching the list or pageNumber.
            AnnouncementsActivity.this.mAsyncTask = null;
            AnnouncementsActivity.super.showProgress(false);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        super.setContentView(R.layout.announcements_activity);
        super.onCreateDrawer(bundle);
        upperClass = 1;
        this.mAnnouncementListView = (RecyclerView) findViewById(R.id.annoListView);
        this.emptyPage = (RelativeLayout) findViewById(R.id.emptyPage);
        this.emptyText = (TextView) findViewById(R.id.emptyText);
        this.announcementsList = new ArrayList<>();
        // The task is started before the adapter exists, but onPostExecute runs later on the main
        // thread, after onCreate has returned, so the adapter and views are ready by then.
        super.showProgress(true);
        this.mAsyncTask = new GetlistTask();
        this.mAsyncTask.execute((Void) null);
        this.announcementAdapter = new AnnouncementAdapter(this, this.announcementsList);
        this.layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.mAnnouncementListView.setLayoutManager(this.layoutManager);
        this.mAnnouncementListView.setItemAnimator(new DefaultItemAnimator());
        this.mAnnouncementListView.setAdapter(this.announcementAdapter);
        this.announcementAdapter.setOnItemClickListener(new TspClickListener() {

            @Override
            public void onItemClick(int pos) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AnnouncementsActivity.this);
                List<String> imageIds = new ArrayList<>();
                List<String> fileNames = new ArrayList<>();
                List<String> fileIds = new ArrayList<>();
                // Image entries are comma-separated, with the id before a colon;
                // "12:a.jpg,15:b.png" yields ids 12 and 15, and an entry without a colon is taken
                // whole as the id.
                if (AnnouncementsActivity.this.announcementsList.get(pos).getGorseller() != null && !AnnouncementsActivity.this.announcementsList.get(pos).getGorseller().isEmpty()) {
                    for (String image : AnnouncementsActivity.this.announcementsList.get(pos).getGorseller().split(",")) {
                        imageIds.add(image.split(":")[0]);
                    }
                }
                // Every attachment entry must contain a colon, or the [1] index throws;
                // "7:report.pdf" gives the name report.pdf and the id 7, kept at the same index in
                // both lists.
                if (AnnouncementsActivity.this.announcementsList.get(pos).getEkler() != null && !AnnouncementsActivity.this.announcementsList.get(pos).getEkler().isEmpty()) {
                    for (String file : AnnouncementsActivity.this.announcementsList.get(pos).getEkler().split(",")) {
                        fileNames.add(file.split(":")[1]);
                        fileIds.add(file.split(":")[0]);
                    }
                }
                builder.setView(AnnouncementsActivity.this.createAnnouncementDetailAlertView(AnnouncementsActivity.this.announcementsList.get(pos).getTitle(), AnnouncementsActivity.this.announcementsList.get(pos).getText(), imageIds, fileNames, fileIds));
                // The dialog is kept in a field so that the OK button wired in
                // createAnnouncementDetailAlertView can dismiss it.
                AnnouncementsActivity.this.announcementDetailAlert = builder.create();
                AnnouncementsActivity.this.announcementDetailAlert.show();
            }

            // Delete and download clicks are ignored for list rows; only a plain tap opens the
            // detail dialog.
            @Override
            public void deleteClick(int i) {
            }

            @Override
            public void downloadClick(int i) {
            }
        });
        this.mAnnouncementListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a user drag arms paging; scrolling without a drag leaves isLoading
                // unchanged.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    AnnouncementsActivity.this.isLoading = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                AnnouncementsActivity.this.visibleItemCount = AnnouncementsActivity.this.layoutManager.getChildCount();
                AnnouncementsActivity.this.totalItemCount = AnnouncementsActivity.this.layoutManager.getItemCount();
                // These three values decide whether the last adapter row is on screen: it is when
                // the first visible position plus the visible child count equals the item count.
                AnnouncementsActivity.this.pastVisibleItems = AnnouncementsActivity.this.layoutManager.findFirstVisibleItemPosition();
                // Load the next page when scrolled to the bottom and more pages remain
                if (dy > 0 && AnnouncementsActivity.this.isLoading && AnnouncementsActivity.this.totalItemCount == AnnouncementsActivity.this.pastVisibleItems + AnnouncementsActivity.this.visibleItemCount && AnnouncementsActivity.ASSIGNED_NOTIFICATION_LIST_PAGESIZE < AnnouncementsActivity.this.totalCount && ((AnnouncementsActivity.this.totalCount % AnnouncementsActivity.ASSIGNED_NOTIFICATION_LIST_PAGESIZE == 0 && AnnouncementsActivity.this.pageNumber < AnnouncementsActivity.this.totalCount / AnnouncementsActivity.ASSIGNED_NOTIFICATION_LIST_PAGESIZE) || (AnnouncementsActivity.this.totalCount % AnnouncementsActivity.ASSIGNED_NOTIFICATION_LIST_PAGESIZE != 0 && AnnouncementsActivity.this.pageNumber <= AnnouncementsActivity.this.totalCount / AnnouncementsActivity.ASSIGNED_NOTIFICATION_LIST_PAGESIZE))) {
                    // Reached when scrolling down after a drag with the last row visible and more
                    // pages available; totalCount must exceed 10, and with totalCount 30 loads are
                    // allowed while pageNumber is below 3, fetching offsets 10 and 20.
                    AnnouncementsActivity.this.isLoading = false;
                    // The increment must happen before execute, because doInBackground reads
                    // pageNumber to compute the offset.
                    AnnouncementsActivity.this.pageNumber = AnnouncementsActivity.this.pageNumber + 1;
                    AnnouncementsActivity.this.mAsyncTask = new GetlistTask();
                    AnnouncementsActivity.super.showProgress(true);
                    AnnouncementsActivity.this.mAsyncTask.execute((Void) null);
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back explicitly opens XlistsActivity and finishes this one instead of returning to
        // whatever was below it on the stack.
        startActivity(new Intent(this, XlistsActivity.class));
        finish();
    }

    /**
     * Builds the detail dialog's content: the image pager is hidden when there are no image ids
     * and the attachment strip when there are no file names. The adapter fields are replaced each
     * time a dialog is opened.
     */
    private View createAnnouncementDetailAlertView(String title, String text, List<String> imageIds, List<String> fileNames, List<String> fileIds) {
        View layout = getLayoutInflater().inflate(R.layout.announcement_detail_alert, null);
        RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.recyclerView);
        ViewPager viewPager = (ViewPager) layout.findViewById(R.id.viewpager);
        if (imageIds == null || imageIds.isEmpty()) {
            viewPager.setVisibility(View.GONE);
        } else {
            viewPager.setVisibility(View.VISIBLE);
            List<String> imageUrls = new ArrayList<>();
            for (int i = 0; i < imageIds.size(); i++) {
                // Each image URL is the attachment base path, the id, and the stored token, which
                // is an empty string when none is saved.
                imageUrls.add(WebServiceHelper.attachPathLiveFileName + imageIds.get(i) + "&token=" + PreferencesUtil.getInstance(getApplicationContext()).getString("token", ""));
            }
            this.adapter = new ViewPagerImageAdapter(this, imageUrls);
            viewPager.setAdapter(this.adapter);
        }
        if (fileNames == null || fileNames.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            // The adapter shows the names only; a tapped position maps back to fileIds because
            // both lists were filled in the same loop.
            this.fileIDAdapter = new FileIDAdapter(this, fileNames);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            this.fileIDAdapter.setOnItemClickListener(new TspClickListener() {
                @Override
                public void downloadClick(int pos) {
                    // When permission is denied, the request dialog is shown and the tap is not
                    // kept, so the attachment must be tapped again after granting.
                    if (AnnouncementsActivity.this.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_DENIED) {
                        AnnouncementsActivity.this.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, AnnouncementsActivity.PERMISSION_STORAGE_CODE);
                        Toast.makeText(AnnouncementsActivity.this, "İndirmek için izin veriniz.", Toast.LENGTH_SHORT).show();
                    } else if (fileIds.get(pos).toString() != null) {
                        Toast.makeText(AnnouncementsActivity.this, "Dosya indiriliyor!", Toast.LENGTH_SHORT).show();
                        AnnouncementsActivity.this.startDownloading(fileNames.get(pos), fileIds.get(pos));
                    } else {
                        Toast.makeText(AnnouncementsActivity.this, "İndirilecek dosyanın URL'i bulunamadı! ", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onItemClick(int i) {
                }

                @Override
                public void deleteClick(int pos) {
                }
            });
            recyclerView.setAdapter(this.fileIDAdapter);
        }
        HtmlTextView htmlTextView = (HtmlTextView) layout.findViewById(R.id.alert_announcement_text);
        TextView textView = (TextView) layout.findViewById(R.id.alert_txt_title);
        Button button = (Button) layout.findViewById(R.id.alert_btn_ok);
        // The text is rendered as HTML; a null or empty text or title leaves the layout's default
        // content.
        if (!HFMUtil.isNullOrEmpty(text)) {
            htmlTextView.setHtml(text);
        }
        if (!HFMUtil.isNullOrEmpty(title)) {
            textView.setText(title);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is assigned right after this view is built and before the dialog is
                // shown, so it is set by the time the button can be clicked.
                AnnouncementsActivity.this.announcementDetailAlert.dismiss();
            }
        });
        return layout;
    }

    /**
     * The second argument is an attachment id, which is expanded into the full download URL with
     * the stored token.
     */
    public void startDownloading(String name, String url)
    {
        url = WebServiceHelper.attachPathLiveFileName + url + "&token=" + PreferencesUtil.getInstance(this.getApplicationContext()).getString("token", "");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE );

        // With no dot, lastIndexOf returns -1, the substring equals the whole name and no
        // extension is added; for "report.pdf" the file becomes the current milliseconds plus
        // ".pdf".
        String extension = name.substring(name.lastIndexOf('.') + 1);
        // A timestamp name keeps downloads from overwriting each other in the Downloads folder;
        // the original file name is not kept.
        String fileName = String.valueOf(System.currentTimeMillis()) + (extension.equals(name) ? "" : "." + extension);

        request.setTitle(fileName);
        request.setDescription(fileName);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Writing into the shared public Downloads directory is why the storage permission is
        // checked before calling this method.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

        DownloadManager manager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);

        // The download id returned by enqueue is discarded; progress and completion are shown only
        // through the system notification, which stays after the download finishes.
        manager.enqueue(request);
    }
}
