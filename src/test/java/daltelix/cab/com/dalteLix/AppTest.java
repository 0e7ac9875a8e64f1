/*
 * Base for the Robolectric screen tests. It starts the backend in BackendStandIn before each test
 * class and routes every AsyncTask onto a paused executor. It also offers helpers that post forms
 * directly, create signed-up or signed-in users in shared preferences, and read or drive views. A
 * test clicks through a screen, calls settle() so queued background work and main-looper callbacks
 * run to completion, then asserts on toasts, views, started intents or preferences.
 */
package daltelix.cab.com.dalteLix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendStandIn;
import daltelix.cab.com.dalteLix.sharedata.ShareData;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up: the backend stand-in runs for the whole JVM, and AsyncTasks run on a paused
 * executor that settle() drains.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    /**
     * Appended in unique() so that two names made with the same nanoTime remainder still differ.
     */
    private static final AtomicInteger counter = new AtomicInteger();
    /**
     * Replaced before each test, so tasks queued in one test are never run in the next.
     */
    private PausedExecutorService executor;

    @BeforeClass
    public static void startBackend() throws IOException {
        BackendStandIn.start();
    }

    @Before
    public void pauseAsyncTasks() {
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    // Runs queued background work and the main looper until neither has anything left.
    protected void settle() {
        // Loops because a main-thread callback such as onPostExecute can start another task, and
        // running a task posts its result back to the looper. The loop ends only after a pass in
        // which the executor ran no task.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.runAll() > 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String unique(String prefix) {
        // nanoTime modulo 100000 gives up to five digits, then the counter follows. For example,
        // prefix user, remainder 12345 and count 7 give user123457.
        return prefix + System.nanoTime() % 100000 + counter.incrementAndGet();
    }

    // Posts a form straight to the stand-in, as set-up for a screen under test.
    protected static String post(String url, String... pairs) throws IOException {
        // Builds form-encoded text in which only values are URL-encoded and names go in as given.
        // Pairs must have an even count, as in PostTask.
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
        }
        // setDoOutput makes HttpURLConnection send a POST. getInputStream throws an IOException
        // for an error status, so a failed set-up fails the test.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // Registers a new account with the stand-in and makes it the logged-in user; returns its email.
    protected static String signedUpUser(String password) throws IOException {
        String email = unique("user") + "@mail.com";
        // Registers with the fixed names Asha and Rao, which the profile tests read back.
        post(ShareData.url_registration, "f_name", "Asha", "l_name", "Rao", "email_id", email, "password", password);
        // commit() writes synchronously, so a screen built right after already sees the email
        // under useremailkey.
        prefs().edit().putString("useremailkey", email).commit();
        return email;
    }

    // Signs a new user in to the first cab service and stores its token, as OlaLogin does.
    protected static String signedInCabToken() throws IOException {
        String reply = post(ShareData.url_OlaLogin, "user_id", unique("rider"), "password", "ride123");
        // Pulls the access_token value out of the raw reply with a regex instead of parsing JSON.
        // If the key is absent, replaceAll finds no match and returns the whole reply as the
        // token.
        String token = reply.replaceAll(".*\"access_token\":\"([^\"]+)\".*", "$1");
        prefs().edit().putString("accesstokenkey", token).commit();
        return token;
    }

    protected static SharedPreferences prefs() {
        // Opens the same preferences file and mode that the app uses, through the Robolectric
        // application.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Mbgtalk4world", Context.MODE_PRIVATE);
    }

    protected static String toast() {
        // Returns null when no toast has been shown in the current test.
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /**
     * Returns the decor view, so findViewById reaches every view in the activity's window.
     */
    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    protected static Intent started(Activity activity) {
        // Consumes the next started intent, so repeated calls return later intents and then null.
        return shadowOf(activity).getNextStartedActivity();
    }
}
