package com.xj.civil_two;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.squareup.picasso.PicassoProvider;
import com.xj.civil_two.tools.AppSharedUtil;
import com.xj.civil_two.tools.Bean;
import com.xj.civil_two.tools.NetworkRequestInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a fresh stand-in server, with the app's server setting pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
        // Set before any screen is launched so the app's first request goes to this server.
        System.setProperty("civil_two.server", server.address());
        // Picasso takes its context from this provider, which is not started by itself here.
        Robolectric.setupContentProvider(PicassoProvider.class);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The host device plays every video address as a minute of video.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void stopServer() {
        // The map is static, so it is emptied to keep screens from one test out of the next.
        controllers.clear();
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds, as the app's replies arrive; the clock moves
     * on 10 ms a turn, so delayed messages (Picasso batches its results) are delivered too.
     */
    protected static void await(BooleanSupplier condition) {
        // Up to 500 turns, about five seconds of both looper time and real time, before the test
        // fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            try {
                // Real time passes too, so the server's threads can answer.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    protected static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** Leaves the screen as its back button does: finish, then pause, stop and destroy. */
    protected static void close(Activity activity) {
        activity.finish();
        // Only screens opened through launch can be closed; others are not in the map.
        controllers.remove(activity).pause().stop().destroy();
    }

    /** Waits for the screen that the activity starts, checks its class and launches it. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent started = nextIntent(from);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return launch(expected, started);
    }

    /** The next screen that the activity starts, passing over the system's permission requests. */
    protected static Intent nextIntent(Activity from) {
        Intent[] started = new Intent[1];
        // Each call takes one started intent; those without a component are the permission
        // requests and are passed over.
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null && started[0].getComponent() != null);
        return started[0];
    }

    protected static String toast() {
        // Reads without waiting; only for toasts shown during the preceding call.
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE or _NEGATIVE) of the latest dialog, platform or AppCompat. */
    protected static void answer(int which) {
        Dialog dialog = dialog();
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        }
        // Runs what the button's handler posted before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static void consented() {
        // The key the consent dialog stores on agreeing.
        AppSharedUtil.put(RuntimeEnvironment.getApplication(), "open", "1");
    }

    /** Registers the phone on the server (where it is new) and logs in through the app's own requests, as LoginActivity does. */
    protected static String signIn(String phone, String password) {
        // The registration reply is ignored, so a phone registered already still signs in.
        request("/app/sso/registered", "phonenumber", phone, "password", password, "repassword", password);
        Bean bean = (Bean) call("/app/sso/login", "phonenumber", phone, "password", password).get(0);
        // Stored under the key the app reads the token from.
        AppSharedUtil.put(RuntimeEnvironment.getApplication(), "token", bean.getApp_sso_token());
        MyApplication.setUserName(phone);
        MyApplication.setPhonenumber(phone);
        return bean.getApp_sso_token();
    }

    /** One request through NetworkRequestInterface with the app code: its data, or the refusal's message. */
    protected static Object request(String path, String... fields) {
        // The callback fills this array, since an inner class can only capture final locals.
        Object[] result = new Object[1];
        NetworkRequestInterface request = NetworkRequestInterface.getInterface().setUrl(path, Bean.class)
                .addData("appCode", MyApplication.getAppCode());
        // Fields are name, value pairs; an odd count throws.
        for (int i = 0; i < fields.length; i += 2) request.addData(fields[i], fields[i + 1]);
        request.getState(new NetworkRequestInterface.State() {
            @Override
            public void onSuccess(ArrayList list) {
                result[0] = list;
            }

            @Override
            public void onAbnormal(String code, String msg) {
                result[0] = msg;
            }

            @Override
            public void onError() {
                fail(path + " failed");
            }
        }).requestData();
        await(() -> result[0] != null);
        return result[0];
    }

    protected static ArrayList call(String path, String... fields) {
        Object result = request(path, fields);
        // A refusal comes back as its message, a success as a list.
        if (result instanceof String) fail(path + " refused: " + result);
        return (ArrayList) result;
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
