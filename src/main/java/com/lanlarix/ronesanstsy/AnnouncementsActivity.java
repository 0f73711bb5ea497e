package com.lanlarix.ronesanstsy;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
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
    private static final int PERMISSION_STORAGE_CODE = 1000;
    private static final Integer ASSIGNED_NOTIFICATION_LIST_PAGESIZE = Integer.valueOf(10);
    ViewPagerImageAdapter adapter;
    AnnouncementAdapter adaptorumuz;

    private AlertDialog announcementDetailAlert;
    private List<Announcement> announcementsList;
    FileIDAdapter fileIDAdapter;
    LinearLayoutManager layoutManager;
    GetlistTask mAsyncTask;
    RecyclerView mXlistView;
    RelativeLayout emptyPage;
    TextView emptyText;
    private int pageNumber = 0;
    private int pastVisibleItems;
    private int totalCount;
    private int totalItemCount;
    private int visibleItemCount;
    private boolean isLoading = false;

    public class GetlistTask extends AsyncTask<Void, Void, Boolean> {
        WDResponse<Announcement> wdResponse;

        GetlistTask() {
        }

        @Override
        protected Boolean doInBackground(Void... voidArr) {
            this.wdResponse = new WebServiceHelper(AnnouncementsActivity.this).getAnnouncements(AnnouncementsActivity.this.pageNumber * AnnouncementsActivity.ASSIGNED_NOTIFICATION_LIST_PAGESIZE.intValue(), AnnouncementsActivity.ASSIGNED_NOTIFICATION_LIST_PAGESIZE);
            return Boolean.valueOf(this.wdResponse.isSuccess());
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            AnnouncementsActivity.this.mAsyncTask = null;
            AnnouncementsActivity.super.showProgress(false);
            if (bool.booleanValue()) {

                AnnouncementsActivity.this.totalCount = this.wdResponse.getTotalCount();
                AnnouncementsActivity.this.announcementsList.addAll(this.wdResponse.getRecords());
                if (AnnouncementsActivity.this.announcementsList.size() == 0) {
                    AnnouncementsActivity.this.emptyText.setText(AnnouncementsActivity.this.getApplication().getResources().getString(R.string.no_notification));
                    AnnouncementsActivity.this.mXlistView.setVisibility(View.GONE);
                    AnnouncementsActivity.this.emptyPage.setVisibility(View.VISIBLE);
                } else {
                    AnnouncementsActivity.this.mXlistView.setVisibility(View.VISIBLE);
                    AnnouncementsActivity.this.emptyPage.setVisibility(View.GONE);
                    AnnouncementsActivity.this.adaptorumuz.addAnnouncement(this.wdResponse.getRecords());
                }
            } else {
                Snackbar.make(AnnouncementsActivity.this.mXlistView, (CharSequence) "Bir Hata Oluştu", 0).setAction((CharSequence) "Action", null).show();
            }
        }

        @Override
        protected void onCancelled() {
            AnnouncementsActivity.this.mAsyncTask = null;
            AnnouncementsActivity.super.showProgress(false);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        super.setContentView((int) R.layout.announcements_activity);
        super.onCreateDrawer(bundle);
        upperClass = 1;
        this.mXlistView = (RecyclerView) findViewById(R.id.annoListView);
        this.emptyPage = (RelativeLayout) findViewById(R.id.emptyPage);
        this.emptyText = (TextView) findViewById(R.id.emptyText);
        this.announcementsList = new ArrayList();
        super.showProgress(true);
        this.mAsyncTask = new GetlistTask();
        this.mAsyncTask.execute(new Void[]{null});
        this.adaptorumuz = new AnnouncementAdapter(this, this.announcementsList);
        this.layoutManager = new LinearLayoutManager(this, 1, false);
        this.mXlistView.setLayoutManager(this.layoutManager);
        this.mXlistView.setItemAnimator(new DefaultItemAnimator());
        this.mXlistView.setAdapter(this.adaptorumuz);
        this.adaptorumuz.setOnItemClickListener(new TspClickListener() {

            @Override
            public void onItemClick(int pos) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AnnouncementsActivity.this);
                List arrayList = new ArrayList();
                List arrayList2 = new ArrayList();
                List arrayList3 = new ArrayList();
                if (((Announcement) AnnouncementsActivity.this.announcementsList.get(pos)).getGorseller() != null && !((Announcement) AnnouncementsActivity.this.announcementsList.get(pos)).getGorseller().isEmpty()) {
                    for (String split : ((Announcement) AnnouncementsActivity.this.announcementsList.get(pos)).getGorseller().split(",")) {
                        arrayList.add(split.split(":")[0]);
                    }
                }
                if (((Announcement) AnnouncementsActivity.this.announcementsList.get(pos)).getEkler() != null && !((Announcement) AnnouncementsActivity.this.announcementsList.get(pos)).getEkler().isEmpty()) {
                    for (String str : ((Announcement) AnnouncementsActivity.this.announcementsList.get(pos)).getEkler().split(",")) {
                        arrayList2.add(str.split(":")[1]);
                        arrayList3.add(str.split(":")[0]);
                    }
                }
                builder.setView(AnnouncementsActivity.this.createAnnouncementDetailAlertView((String) ((Announcement) AnnouncementsActivity.this.announcementsList.get(pos)).getTitle(), (String) ((Announcement) AnnouncementsActivity.this.announcementsList.get(pos)).getText(), arrayList, arrayList2, arrayList3));
                AnnouncementsActivity.this.announcementDetailAlert = builder.create();
                AnnouncementsActivity.this.announcementDetailAlert.show();
            }

            @Override
            public void deleteClick(int i) {
            }

            @Override
            public void downloadClick(int i) {
            }
        });
        this.mXlistView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                super.onScrollStateChanged(recyclerView, i);
                if (i == 1) {
                    AnnouncementsActivity.this.isLoading = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int i, int i2) {
                super.onScrolled(recyclerView, i, i2);
                AnnouncementsActivity.this.visibleItemCount = AnnouncementsActivity.this.layoutManager.getChildCount();
                AnnouncementsActivity.this.totalItemCount = AnnouncementsActivity.this.layoutManager.getItemCount();
                AnnouncementsActivity.this.pastVisibleItems = AnnouncementsActivity.this.layoutManager.findFirstVisibleItemPosition();
                // Load the next page when scrolled to the bottom and more pages remain
                if (i2 > 0 && AnnouncementsActivity.this.isLoading && AnnouncementsActivity.this.totalItemCount == AnnouncementsActivity.this.pastVisibleItems + AnnouncementsActivity.this.visibleItemCount && AnnouncementsActivity.ASSIGNED_NOTIFICATION_LIST_PAGESIZE.intValue() < AnnouncementsActivity.this.totalCount && ((AnnouncementsActivity.this.totalCount % AnnouncementsActivity.ASSIGNED_NOTIFICATION_LIST_PAGESIZE.intValue() == 0 && AnnouncementsActivity.this.pageNumber < AnnouncementsActivity.this.totalCount / AnnouncementsActivity.ASSIGNED_NOTIFICATION_LIST_PAGESIZE.intValue()) || (AnnouncementsActivity.this.totalCount % AnnouncementsActivity.ASSIGNED_NOTIFICATION_LIST_PAGESIZE.intValue() != 0 && AnnouncementsActivity.this.pageNumber <= AnnouncementsActivity.this.totalCount / AnnouncementsActivity.ASSIGNED_NOTIFICATION_LIST_PAGESIZE.intValue()))) {
                    AnnouncementsActivity.this.isLoading = false;
                    AnnouncementsActivity.this.pageNumber = AnnouncementsActivity.this.pageNumber + 1;
                    AnnouncementsActivity.this.mAsyncTask = new GetlistTask();
                    AnnouncementsActivity.super.showProgress(true);
                    AnnouncementsActivity.this.mAsyncTask.execute(new Void[]{null});
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, XlistsActivity.class));
        finish();
    }

    private View createAnnouncementDetailAlertView(String str, String str2, List<String> list, List<String> list2, List<String> list3) {
        View inflate = getLayoutInflater().inflate(R.layout.announcement_detail_alert, null);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.recyclerView);
        ViewPager viewPager = (ViewPager) inflate.findViewById(R.id.viewpager);
        if (list == null || list.isEmpty()) {
            viewPager.setVisibility(View.GONE);
        } else {
            viewPager.setVisibility(View.VISIBLE);
            List arrayList = new ArrayList();
            for (int i = 0; i < list.size(); i++) {
                arrayList.add(WebServiceHelper.attachPathLiveFileName + ((String) list.get(i)) + "&token=" + PreferencesUtil.getInstance(getApplicationContext()).getString("token", ""));
            }
            this.adapter = new ViewPagerImageAdapter(this, arrayList);
            viewPager.setAdapter(this.adapter);
        }
        if (list2 == null || list2.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            this.fileIDAdapter = new FileIDAdapter(this, list2);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, 0, false));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            this.fileIDAdapter.setOnItemClickListener(new TspClickListener() {
                @Override
                public void downloadClick(int pos) {
                    if (AnnouncementsActivity.this.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == -1) {
                        AnnouncementsActivity.this.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, AnnouncementsActivity.PERMISSION_STORAGE_CODE);
                        Toast.makeText(AnnouncementsActivity.this, "İndirmek için izin veriniz.", Toast.LENGTH_SHORT).show();
                    } else if (list3.get(pos).toString() != null) {
                        Toast.makeText(AnnouncementsActivity.this, "Dosya indiriliyor!", Toast.LENGTH_SHORT).show();
                        AnnouncementsActivity.this.startDownloading((String) list2.get(pos), (String) list3.get(pos));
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
        HtmlTextView htmlTextView = (HtmlTextView) inflate.findViewById(R.id.alert_announcement_text);
        TextView textView = (TextView) inflate.findViewById(R.id.alert_txt_title);
        Button button = (Button) inflate.findViewById(R.id.alert_btn_ok);
        if (!HFMUtil.isNullOrEmpty(str2)) {
            htmlTextView.setHtml(str2);
        }
        if (!HFMUtil.isNullOrEmpty(str)) {
            textView.setText(str);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnnouncementsActivity.this.announcementDetailAlert.dismiss();
            }
        });
        return inflate;
    }

    public void startDownloading(String name, String url)
    {
        url = WebServiceHelper.attachPathLiveFileName + url + "&token=" + PreferencesUtil.getInstance(this.getApplicationContext()).getString("token", "");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE );

        String extension = name.substring(name.lastIndexOf('.') + 1);
        String fileName = String.valueOf(System.currentTimeMillis()) + (extension.equals(name) ? "" : "." + extension);

        request.setTitle(fileName);
        request.setDescription(fileName);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

        DownloadManager manager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);

        manager.enqueue(request);
    }
}
