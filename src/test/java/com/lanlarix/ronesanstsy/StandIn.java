package com.lanlarix.ronesanstsy;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lanlarix.ronesanstsy.stub.BackendStub;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Starts the back-end and tus stand-in once, reloads its seed, and points the app's settings at it;
 * settle() lets the screens' AsyncTasks run to their end on the main looper.
 */
public final class StandIn {
    private static BackendStub stub;

    private StandIn() {
    }

    public static BackendStub connect() throws Exception {
        if (stub == null) {
            stub = BackendStub.start(0);
        }
        // Reloaded on every call, so no test sees what an earlier one wrote.
        stub.data().reset();
        // The path cache is a private static field of FileProvider, hence the reflection; a
        // renamed field fails here with NoSuchFieldException.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear(); // each test has a new storage folder
        String old = WebServiceHelper.serviceEndpoint;
        WebServiceHelper.serviceEndpoint = stub.serviceEndpoint();
        WebServiceHelper.attachPathLive = WebServiceHelper.attachPathLive.replace(old, stub.serviceEndpoint());
        WebServiceHelper.attachPathLiveFileName = WebServiceHelper.attachPathLiveFileName.replace(old, stub.serviceEndpoint());
        // commit() writes at once, so the screens read these values as soon as they start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("token", "test-token")
                .putString("username", stub.data().technician())
                .putString("tusFileUpload", stub.tusEndpoint())
                .commit();
        return stub;
    }

    /** Every text that a view tree holds, a line each. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Idles the main looper until no AsyncTask runs or waits (in the pool or the serial queue) and the looper is idle, twice in a row. */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        Executor serial = AsyncTask.SERIAL_EXECUTOR;
        int quiet = 0;
        long end = System.currentTimeMillis() + 30000;
        // Two quiet rounds in a row are needed because a finished task's onPostExecute can start
        // another; after 30 s it returns without failing.
        while (quiet < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                    && ReflectionHelpers.getField(serial, "mActive") == null
                    && ((Collection<?>) ReflectionHelpers.getField(serial, "mTasks")).isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle();
            quiet = idle ? quiet + 1 : 0;
            // Sleeping lets the pool threads progress; the longer pause while quiet gives a late
            // task time to appear.
            Thread.sleep(idle ? 30 : 10);
        }
    }
}
