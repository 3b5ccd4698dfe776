package com.xj.civil_two;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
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
        System.setProperty("civil_two.server", server.address());
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, as the app's replies arrive. */
    protected static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    protected static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** Waits for the screen that the activity starts, checks its class and launches it. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return launch(expected, started[0]);
    }

    protected static Intent nextIntent(Activity from) {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    protected static String toast() {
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

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static void consented() {
        AppSharedUtil.put(RuntimeEnvironment.getApplication(), "open", "1");
    }

    /** Registers the phone on the server and logs in through the app's own requests, as LoginActivity does. */
    protected static String signIn(String phone, String password) {
        call("/app/sso/registered", "phonenumber", phone, "password", password, "repassword", password);
        Bean bean = (Bean) call("/app/sso/login", "phonenumber", phone, "password", password).get(0);
        AppSharedUtil.put(RuntimeEnvironment.getApplication(), "token", bean.getApp_sso_token());
        MyApplication.setUserName(phone);
        MyApplication.setPhonenumber(phone);
        return bean.getApp_sso_token();
    }

    /** One request through NetworkRequestInterface with the app code; returns its data, failing on a refusal. */
    protected static ArrayList call(String path, String... fields) {
        ArrayList[] result = new ArrayList[1];
        NetworkRequestInterface request = NetworkRequestInterface.getInterface().setUrl(path, Bean.class)
                .addData("appCode", MyApplication.getAppCode());
        for (int i = 0; i < fields.length; i += 2) request.addData(fields[i], fields[i + 1]);
        request.getState(new NetworkRequestInterface.State() {
            @Override
            public void onSuccess(ArrayList list) {
                result[0] = list;
            }

            @Override
            public void onAbnormal(String code, String msg) {
                fail(path + " refused: " + msg);
            }

            @Override
            public void onError() {
                fail(path + " failed");
            }
        }).requestData();
        await(() -> result[0] != null);
        return result[0];
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
