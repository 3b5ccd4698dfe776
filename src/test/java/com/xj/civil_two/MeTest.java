package com.xj.civil_two;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xj.civil_two.activity.MainActivity;
import com.xj.civil_two.activity.OtherActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Me tab screens, clear cache, update check. */
public class MeTest extends AppTest {

    private static OtherActivity other(String title) {
        return launch(OtherActivity.class, new Intent().putExtra("title", title));
    }

    @Test
    public void meTabListOpensEachScreen() {
        MainActivity main = launch(MainActivity.class, new Intent());
        RecyclerView list = main.findViewById(R.id.f5_recy);
        list.measure(0, 0);
        list.layout(0, 0, 320, 400);
        assertEquals(5, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals("联系客服", nextIntent(main).getStringExtra("title"));
        click(main, R.id.f5_sc);
        assertEquals("我的收藏", nextIntent(main).getStringExtra("title"));
    }

    @Test
    public void agreementsLoadTheirProtocolAddress() {
        WebView privacy = other("隐私条款").findViewById(R.id.web);
        assertEquals(server.address() + "/app/protocol/privacy?appCode=civil_two&channelAbbreviation=" + MyApplication.getChannel(),
                shadowOf(privacy).getLastLoadedUrl());
        WebView user = other("用户协议").findViewById(R.id.web);
        assertTrue(shadowOf(user).getLastLoadedUrl().startsWith(server.address() + "/app/protocol/user?appCode=civil_two"));
    }

    @Test
    public void feedbackRefusedWhenEmptyAndStoredWhenGiven() {
        OtherActivity feedback = other("帮助反馈");
        click(feedback, R.id.bz_but);
        assertEquals("请填写完整", toast());
        assertTrue(server.feedback.isEmpty());
        ((EditText) feedback.findViewById(R.id.bz_edit)).setText("目录加载慢");
        click(feedback, R.id.bz_but);
        awaitToast("感谢您的反馈,我们会在第一时间回复您。");
        assertTrue(feedback.isFinishing());
        assertEquals("目录加载慢", server.feedback.get(0).get("problemDescription"));
    }

    @Test
    public void customerServiceShowsTheQrImageAndSavesIt() throws Exception {
        OtherActivity service = other("联系客服");
        ImageView qr = service.findViewById(R.id.kf_img);
        await(() -> qr.getDrawable() != null);
        click(service, R.id.kf_but);
        awaitToast("图片已保存到相册");
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        byte[] served = new byte[(int) saved[0].length()];
        try (java.io.InputStream in = getClass().getResourceAsStream("/server/files/qr.png")) {
            assertEquals(served.length, in.read(served));
        }
        assertArrayEquals(served, java.nio.file.Files.readAllBytes(saved[0].toPath()));
    }

    @Test
    public void settingsShowTheVersion() {
        assertEquals("1.0.0", ((TextView) other("系统设置").findViewById(R.id.version)).getText().toString());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolders() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        File inner = new File(app.getCacheDir(), "dir/a.tmp");
        File outer = new File(app.getExternalCacheDir(), "b.tmp");
        assertTrue(inner.getParentFile().mkdirs());
        new FileOutputStream(inner).close();
        new FileOutputStream(outer).close();
        MainActivity main = launch(MainActivity.class, new Intent());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        click(main, R.id.f5_hc);
        assertEquals("清除成功", toast());
        assertFalse(inner.exists());
        assertTrue(outer.exists());
        int toasts = ShadowToast.shownToastCount();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(main, R.id.f5_hc);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(outer.exists());
    }

    @Test
    public void newerVersionShowsTheUpdateDialogWhoseButtonDownloadsTheApk() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        await(() -> ShadowDialog.getLatestDialog() != null);
        android.app.AlertDialog update = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("版本号: 1.1.0\n1. 新增档案法阅读\n2. 优化视频播放",
                ((TextView) update.findViewById(android.R.id.message)).getText().toString());
        assertEquals(2, shadowOf(main).getLastRequestedPermission().requestedPermissions.length);
        answer(DialogInterface.BUTTON_POSITIVE);
        File apk = new File(main.getCacheDir(), "update.apk");
        Intent[] install = new Intent[1];
        await(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals(48 * 1024, apk.length());
        assertEquals("content://com.xj.civil_two.fileprovider/update/update.apk", install[0].getData().toString());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
