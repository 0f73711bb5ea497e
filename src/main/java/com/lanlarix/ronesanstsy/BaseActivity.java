/*
 * Puts a left-side navigation drawer around the screen's content, shows a loading spinner and a
 * blocking progress dialog, checks runtime permissions, and gives the upload callbacks empty
 * bodies. A screen calls onCreateDrawer after its content view is in place, since the method moves
 * that view into a new DrawerLayout. It also sets upperClass so the drawer checks its own entry
 * and does not start that screen again. onPostCreate and onOptionsItemSelected pass events to the
 * drawer toggle only when onCreateDrawer has made one, so screens without a drawer work unchanged.
 * Subclasses override whichever upload callbacks they need.
 */
package com.lanlarix.ronesanstsy;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.lanlarix.ronesanstsy.model.Entity;
import com.lanlarix.ronesanstsy.model.ITusUploadComplete;
import com.lanlarix.ronesanstsy.model.Workorder;
import com.lanlarix.ronesanstsy.model.XDropBoxModel;

/**
 * The screens' base: the navigation drawer to the top-level screens, the progress indicators,
 * the permission checks and what the screens share.
 */
public class BaseActivity extends AppCompatActivity implements ITusUploadComplete {
    /**
     * These fields are static, so one value is shared by every screen in the process and stays set
     * until some code overwrites it.
     */
    public static Workorder mWo;
    public static Workorder mWo2;
    public static Entity mEntity;
    public static boolean talimatCheckListIsOK;

    /** The drawer's screens, in its order; upperClass is the number of the screen the user is on. */
    static final String[] DRAWER_TITLES = {"Duyurular", "Listeler", "Talep Ara", "Yeni Talep",
            "İş Emri Ara", "Varlık Ara", "İş Emri Oluştur"};
    /**
     * Index i here must be the screen titled DRAWER_TITLES[i], because a click at drawer position
     * i starts DRAWER_SCREENS[i].
     */
    static final Class<?>[] DRAWER_SCREENS = {AnnouncementsActivity.class, XlistsActivity.class,
            IssueSearchActivity.class, NewTaskActivity.class, WorkOrderSearchActivity.class,
            EntitySearchActivity.class, WorkorderCreateActivity.class};

    /**
     * 1-based drawer index of the current screen, for example 2 for XlistsActivity; 0 means the
     * screen is not in the drawer.
     */
    protected int upperClass;
    DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private ProgressBar mProgressBar;
    private ProgressDialog mProgressDialog;

    public interface selectItem {
        void onSelection(XDropBoxModel item);
    }

    /**
     * Takes child 0 of the content frame as the screen's view, so setContentView must come first;
     * otherwise child 0 is null or a wrong view.
     */
    protected void onCreateDrawer(Bundle savedInstanceState) {
        ViewGroup contentFrame = findViewById(android.R.id.content);
        View content = contentFrame.getChildAt(0);
        contentFrame.removeView(content);

        mDrawerLayout = new DrawerLayout(this);
        mDrawerLayout.addView(content, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mDrawerList = new ListView(this);
        mDrawerList.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white));
        mDrawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mDrawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, DRAWER_TITLES));
        // 280 dp turned into pixels, for example 560 px at density 2.0.
        DrawerLayout.LayoutParams drawerParams = new DrawerLayout.LayoutParams(
                (int) (280 * getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.MATCH_PARENT);
        drawerParams.gravity = Gravity.START;
        mDrawerLayout.addView(mDrawerList, drawerParams);
        // The DrawerLayout goes back into the content frame where the original view was, so it now
        // holds both the content and the list.
        contentFrame.addView(mDrawerLayout);

        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDrawerLayout.closeDrawer(mDrawerList);
                // Positions are 0-based and upperClass is 1-based: on XlistsActivity (upperClass
                // 2), tapping position 1 only closes the drawer. With upperClass 0, every entry
                // starts its screen.
                if (position + 1 != upperClass) {
                    startActivity(new Intent(BaseActivity.this, DRAWER_SCREENS[position]));
                }
            }
        });

        // The toggle follows drawer open and close, and setDisplayHomeAsUpEnabled shows the button
        // that onOptionsItemSelected passes to it.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
            // Checks the current screen's drawer row; with upperClass 0 no row is checked.
            if (upperClass > 0) {
                mDrawerList.setItemChecked(upperClass - 1, true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates the spinner on first use and adds it centred in the content frame; later calls only
     * show or hide that same view.
     */
    public void showProgress(boolean show) {
        if (mProgressBar == null) {
            mProgressBar = new ProgressBar(this);
            mProgressBar.setIndeterminate(true);
            FrameLayout contentFrame = findViewById(android.R.id.content);
            contentFrame.addView(mProgressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        // Brought to the front on each call so the spinner draws above views added to the frame
        // after it, such as the DrawerLayout.
        mProgressBar.bringToFront();
        mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Dismisses any earlier dialog first, so this activity holds at most one; the dialog is built
     * on the given context rather than on this activity.
     */
    public void showProgressDialog(String message, Context context) {
        cancelProgressDialog();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(message);
        // The user cannot dismiss the dialog; it stays until cancelProgressDialog is called.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    public void cancelProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next cancel call does nothing.
        mProgressDialog = null;
    }

    public boolean isCameraPermissionGranted() {
        return isGranted(Manifest.permission.CAMERA);
    }

    public boolean isReadandWritePermissionGranted() {
        return isGranted(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Returns true only when every listed permission is granted. At the first missing one, it
     * requests the whole list with request code 1 and returns false; the user's answer arrives
     * later in the activity's permission result callback. With no permissions passed it returns
     * true.
     */
    private boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, 1);
                return false;
            }
        }
        return true;
    }

    /**
     * Upload callbacks are empty here so every screen satisfies ITusUploadComplete; screens that
     * upload override them.
     */
    @Override
    public void onPreUpload() {
    }

    @Override
    public void onProgressUpdate(Long... uploaded) {
    }

    @Override
    public void onCancelled(Exception e) {
    }

    @Override
    public void onUploadComplete(String url) {
    }
}
