package com.xj.civil_two;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xj.civil_two.activity.MainActivity;
import com.xj.civil_two.activity.OtherActivity;
import com.xj.civil_two.activity.VideoActivity;
import com.xj.civil_two.adapter.AnthologyAdapder;
import com.xj.civil_two.activity.fragment.MainFragment2;
import com.xj.civil_two.sql.Collection;
import com.xj.civil_two.sql.History;
import com.xj.civil_two.tools.StringUtils;

import org.junit.Test;
import org.litepal.LitePal;

import java.util.List;

import xyz.doikki.videoplayer.player.VideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video entries, the video screen, history and favourites. */
public class VideoTest extends AppTest {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static RecyclerView episodes(VideoActivity video) {
        RecyclerView list = video.findViewById(R.id.recy_course);
        await(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 320, 400);
        return list;
    }

    private static String row(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void homeAndScenesEntriesOpenTheFirstMaterialInTheirStyle() {
        MainActivity main = launch(MainActivity.class, new Intent());
        click(main, R.id.f1_item2_but2);
        Intent list = nextIntent(main);
        assertEquals("201", list.getStringExtra("id"));
        assertEquals("", list.getStringExtra("type"));
        click(main, R.id.f2_item2);
        Intent capsule = nextIntent(main);
        assertEquals("401", capsule.getStringExtra("id"));
        assertEquals("capsule", capsule.getStringExtra("type"));

        ((MainFragment2) main.getSupportFragmentManager().getFragments().get(1)).requestData("none");
        awaitToast("场景不存在");

        // Replies (the version check, both entries) that come after the main screen is gone start nothing.
        MainActivity left;
        synchronized (server) {
            left = launch(MainActivity.class, new Intent());
            click(left, R.id.f1_item2_but1);
            click(left, R.id.f2_item1);
            close(left);
        }
        request("/app/resources/getAppMaterialList", "scenesAbbreviation", "sdjs");
        for (Intent started; (started = shadowOf(left).getNextStartedActivity()) != null; ) assertNull(started.getComponent());
    }

    @Test
    public void videoShowsItsSceneSavesHistoryTogglesFavouriteAndSwitchesEpisode() {
        VideoActivity video = launch(VideoActivity.class, new Intent().putExtra("id", "301").putExtra("type", "capsule"));
        RecyclerView list = episodes(video);
        assertEquals("财产纠纷", text(video, R.id.basics_title));
        assertEquals("借款合同与借条", text(video, R.id.material_name));
        assertEquals("211 人观看", text(video, R.id.hits));
        assertTrue(((VideoView) video.findViewById(R.id.player)).getCurrentPlayState() != VideoView.STATE_IDLE);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("第一讲", row(list, 0));
        assertEquals("第三讲", row(list, 2));
        List<History> history = LitePal.findAll(History.class);
        assertEquals(1, history.size());
        assertEquals("借款合同与借条", history.get(0).getName());

        click(video, R.id.layout_sc);
        assertEquals("收藏成功", toast());
        assertEquals("已收藏", text(video, R.id.video_sc));
        assertEquals(1, LitePal.findAll(Collection.class).size());
        click(video, R.id.layout_sc);
        assertEquals("取消收藏", toast());
        assertEquals("收藏", text(video, R.id.video_sc));
        assertEquals(0, LitePal.findAll(Collection.class).size());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        await(() -> text(video, R.id.material_name).equals("共有财产的分割"));
        assertEquals("99 人观看", text(video, R.id.hits));
        assertEquals(2, LitePal.findAll(History.class).size());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> text(video, R.id.material_name).equals("借款合同与借条"));
        history = LitePal.findAll(History.class);
        assertEquals("seen again: its time updated, no new row", 2, history.size());
        assertEquals("借款合同与借条", history.get(0).getName());
    }

    @Test
    public void episodeListStyleFromHome() {
        VideoActivity video = launch(VideoActivity.class, new Intent().putExtra("id", "102").putExtra("type", ""));
        RecyclerView list = episodes(video);
        assertEquals("民法典的基本原则", row(list, 0));
        assertEquals("民事主体的行为能力", row(list, 1));
        int current = ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.text)).getCurrentTextColor();
        assertEquals(0xFF419DE4, current);
    }

    @Test
    public void historyAndFavouriteListsOpenTheirVideosAndClearAll() {
        OtherActivity empty = launch(OtherActivity.class, new Intent().putExtra("title", "我的收藏"));
        assertTrue(shown(empty.findViewById(R.id.tips)));

        launch(VideoActivity.class, new Intent().putExtra("id", "401").putExtra("type", "capsule"));
        await(() -> LitePal.findAll(History.class).size() == 1);
        OtherActivity other = launch(OtherActivity.class, new Intent().putExtra("title", "历史记录"));
        assertFalse(shown(other.findViewById(R.id.tips)));
        RecyclerView rows = other.findViewById(R.id.recy);
        rows.measure(0, 0);
        rows.layout(0, 0, 320, 400);
        TextView name = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text1);
        assertEquals("结婚的条件", name.getText().toString());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        VideoActivity opened = next(other, VideoActivity.class);
        assertTrue(episodes(opened).getAdapter() instanceof AnthologyAdapder);

        other.findViewById(R.id.basics_right).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        awaitToast("清除成功");
        assertEquals(0, LitePal.findAll(History.class).size());
        assertTrue(other.isFinishing());
    }

    @Test
    public void chineseNumeralsOfTheCapsules() {
        assertEquals("一", StringUtils.ToCH(1));
        assertEquals("十", StringUtils.ToCH(10));
        assertEquals("十一", StringUtils.ToCH(11));
        assertEquals("二十一", StringUtils.ToCH(21));
        assertEquals("一百零五", StringUtils.ToCH(105));
        assertEquals("一百一十", StringUtils.ToCH(110));
    }
}
