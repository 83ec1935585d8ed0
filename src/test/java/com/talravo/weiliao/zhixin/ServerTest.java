/*
 * Base for screen tests run under Robolectric against a local HTTP server. Each test gets a fresh
 * server and a signed-in account before it runs, and the server stops afterwards. Subclasses drive
 * screens with type and click and seed server state with call. waitFor or waitForToast let
 * asynchronous answers reach the main thread before asserting.
 */
package com.talravo.weiliao.zhixin;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.talravo.weiliao.zhixin.common.SignUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import walletserver.WalletServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the server stand-in on a free port, points the Host setting at it and signs in "u1". */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    /**
     * Six digits, the length both the set screen and the keypad box require.
     */
    protected static final String PASSWORD = "123456";
    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        server = WalletServer.start(0);
        // Host.url reads this property on every call, so setting it here redirects all screens
        // with no other change.
        System.setProperty("zhixin.server", "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort());
        DemoCache.setAccount("u1");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** A signed call, as the screens outside this code (or an earlier screen) make it. */
    protected static String call(String url, String... keysAndValues) throws IOException {
        Map<String, String> params = new HashMap<>();
        // Pairs must be complete: an odd count throws ArrayIndexOutOfBoundsException on the last
        // key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Signed with the app's own SignUtil, so the params carry the same timestamp and sign
        // fields as the screens' requests.
        SignUtil.genParams(params);
        FormBody.Builder form = new FormBody.Builder();
        params.forEach(form::add);
        // Synchronous, unlike the screens' callbacks, so the answer is ready when call returns.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
            return response.body().string();
        }
    }

    /** Runs the main looper, where the server's answers land, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds, before the final assertion fails the
        // test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static void waitForToast(String text) throws InterruptedException {
        // Only the latest toast counts, so a matching toast followed by another one fails.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Types the password on the keypad of the pay-password popup that is showing. */
    protected static PopupWindow typePassword(String password) {
        // Takes the most recently shown popup, so the pay-password popup must be the last one
        // opened.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ViewGroup keypad = pop.getContentView().findViewById(R.id.keypad);
        for (char digit : password.toCharArray()) {
            for (int i = 0; i < keypad.getChildCount(); i++) {
                View key = keypad.getChildAt(i);
                // Matches keys by label, so each digit clicks exactly one key; the delete and
                // blank keys never match a digit.
                if (((Button) key).getText().toString().equals("" + digit)) {
                    key.performClick();
                }
            }
        }
        return pop;
    }
}
