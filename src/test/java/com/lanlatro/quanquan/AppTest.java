package com.lanlatro.quanquan;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlatro.quanquan.network.okHttpModel;
import com.lanlatro.quanquan.utils.Constants;

import java.lang.reflect.Field;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the backend stand-in fresh for each test, and the few moves a user makes
 * (open a screen, tap, wait for the replies) with what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Backend backend;

    @Before
    public void freshBackend() {
        // Runs before every test, so each test starts from a reset backend rather than from
        // whatever the previous test left there.
        backend = Backend.start();
        backend.reset();
    }

    /** Logs in as the login screen and the next userInfo reply do: token, then userId. */
    protected String login(String mobile) {
        String token = backend.login(mobile);
        // commit() rather than apply() writes synchronously, so the screen opened next already
        // reads the token and userId.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(Constants.TOKEN, token)
                .putString(Constants.USERID, backend.user(token).userId).commit();
        return token;
    }

    /** Opens a screen with String extras given as name, value pairs, and waits for its replies. */
    protected <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // A trailing name without a value is dropped: ("id", "101", "name") puts only id.
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper until the replies from the backend have stopped coming (bounded). */
    protected static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        int quiet = 0;
        // Stops after 4 passes in a row with an idle looper and no OkHttp calls pending, or after
        // 100 passes (about 3 s of 30 ms sleeps), whichever comes first.
        for (int i = 0; i < 100 && quiet < 4; i++) {
            looper.idle();
            try {
                // Real time for OkHttp's worker threads to receive replies and post them to the
                // main looper.
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // Any busy pass resets the count to zero, so a late reply starts the quiet wait over.
            quiet = looper.isIdle() && backendCalls() == 0 ? quiet + 1 : 0;
        }
        // Runs whatever the last pass posted.
        looper.idle();
    }

    /** Requests the app has sent to the backend whose replies are not yet handed to the main looper. */
    private static int backendCalls() {
        return dispatcher().runningCallsCount() + dispatcher().queuedCallsCount();
    }

    private static Dispatcher dispatcher() {
        try {
            // Reads okHttpModel's static field named "client" by reflection; renaming that field
            // makes every test fail with IllegalStateException.
            Field client = okHttpModel.class.getDeclaredField("client");
            client.setAccessible(true);
            return ((OkHttpClient) client.get(null)).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes a move while the backend is held, and cuts off its calls to this path ("" for all) as a lost connection does (onError). */
    protected void cutOff(String path, Runnable move) {
        // Only running calls are matched, and they are cancelled before the lock is let go and
        // before settle(); queued calls go through.
        synchronized (backend) {
            move.run();
            for (Call call : dispatcher().runningCalls()) {
                // A plain substring match on the encoded path: "" matches every call.
                if (call.request().url().encodedPath().contains(path)) call.cancel();
            }
        }
        settle();
    }

    protected static void tap(View view) {
        view.performClick();
        settle();
    }

    protected static <T extends View> T find(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** The next screen the app started, or null. */
    protected static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** All visible texts under a view, one a line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder out) {
        // GONE and INVISIBLE views are skipped together with everything under them.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            // Buttons and EditTexts are TextViews too. An empty text still adds a line, unlike
            // Launch.print.
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    protected static String pref(String key) {
        // A missing key reads as "".
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(key, "");
    }
}
