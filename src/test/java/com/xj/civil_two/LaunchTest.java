/*
 * Covers the splash screen: the consent dialog on first start with its two links, agreeing or
 * cancelling then agreeing, a later start that skips consent and reloads the signed-in member, the
 * advertising switch in both states, and a failed server request. Every path checks that the
 * splash starts MainActivity.
 */
package com.xj.civil_two;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.xj.civil_two.activity.MainActivity;
import com.xj.civil_two.activity.OpenActivity;
import com.xj.civil_two.tools.AppSharedUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Launch and consent, the ad stand-in on the splash. */
public class LaunchTest extends AppTest {

    private OpenActivity open() {
        return launch(OpenActivity.class, new Intent());
    }

    @Test
    public void firstStartAsksConsentAndAgreeingGoesOnToMain() {
        OpenActivity splash = open();
        assertEquals("V.1.0.0", ((TextView) splash.findViewById(R.id.edition)).getText().toString());
        Dialog consent = dialog();
        TextView content = consent.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        // The content text has two clickable spans, the user agreement then the privacy policy,
        // each starting a screen titled for it.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
        links[0].onClick(content);
        assertEquals("用户协议", nextIntent(splash).getStringExtra("title"));
        links[1].onClick(content);
        assertEquals("隐私条款", nextIntent(splash).getStringExtra("title"));

        consent.findViewById(R.id.tv_agree).performClick();
        // Agreeing stores the open flag, the same one consented() sets to let later starts skip
        // the dialog.
        assertTrue(AppSharedUtil.contains(RuntimeEnvironment.getApplication(), "open"));
        next(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
        // The splash reports the open screen once to the server, with the app code, and keeps the
        // server's advertising switch, 0 by default here.
        assertEquals(1, server.openScreenReports.size());
        assertEquals("civil_two", server.openScreenReports.get(0).get("appCode"));
        assertEquals("0", MyApplication.getAdvertisingSwitch());
    }

    @Test
    public void cancellingAsksAgainAndAgreeingThenGoesOn() {
        OpenActivity splash = open();
        Dialog consent = dialog();
        consent.findViewById(R.id.tv_cancel).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // Cancelling shows a second dialog over the first; confirming it closes the consent dialog
        // and goes on.
        assertTrue(again != consent && again.isShowing());
        answer(DialogInterface.BUTTON_POSITIVE);
        await(() -> !consent.isShowing());
        next(splash, MainActivity.class);
    }

    @Test
    public void laterStartSkipsConsentAndLoadsTheMember() {
        consented();
        String token = signIn("13800000001", "pw1");
        // The name is cleared so that seeing it again proves the splash fetched the member with
        // the stored token.
        MyApplication.setUserName("");
        OpenActivity splash = open();
        assertNull(ShadowDialog.getLatestDialog());
        next(splash, MainActivity.class);
        assertEquals("13800000001", MyApplication.getUserName());
        assertEquals(token, AppSharedUtil.get(splash, "token", ""));
    }

    @Test
    public void adSwitchOnCarriesOnThroughTheAdStandIn() {
        // With the switch on, the splash still reaches the main screen and finishes.
        server.data.addProperty("advertisingSwitch", "1");
        consented();
        OpenActivity splash = open();
        next(splash, MainActivity.class);
        assertEquals("1", MyApplication.getAdvertisingSwitch());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void serverErrorToastsAndStillGoesOn() {
        server.stop();
        consented();
        OpenActivity splash = open();
        next(splash, MainActivity.class);
        // A failed request shows a toast but does not stop the splash.
        assertEquals("获取数据失败,请稍后重试!", toast());
    }
}
