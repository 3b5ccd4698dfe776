/*
 * Exercises the law-book screens: the cover that lists a book's groups and chapters, the reader
 * that pages through chapter text, and the chapter search popup. Helpers open a cover and wait for
 * its tree, pull the reader's PageLoader out by reflection and wait for its pages, and tap the
 * PageView's right or left edge to turn pages. The place saved on leaving is checked through the
 * extras of the intent that the cover's read button sends.
 */
package com.xj.civil_two;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xj.civil_two.activity.BookCoverActivity;
import com.xj.civil_two.activity.BookReadActivity;
import com.xj.civil_two.activity.LoginActivity;
import com.xj.civil_two.activity.MainActivity;
import com.xj.civil_two.book.PageLoader;
import com.xj.civil_two.view.PageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Book cover, reading, chapter search. */
public class BookTest extends AppTest {

    private static BookCoverActivity cover(String type) {
        BookCoverActivity cover = launch(BookCoverActivity.class, new Intent().putExtra("type", type));
        ExpandableListView tree = cover.findViewById(R.id.ev);
        // The tree gets its adapter when the chapters have arrived, so tests wait for it.
        await(() -> tree.getExpandableListAdapter() != null);
        return cover;
    }

    private static PageLoader loader(BookReadActivity reader) {
        PageView view = reader.findViewById(R.id.page_view);
        try {
            // The reader keeps its loader in a private field, read here by reflection; the wait
            // covers the text arriving and being split into pages.
            Field field = BookReadActivity.class.getDeclaredField("pageLoader");
            field.setAccessible(true);
            PageLoader loader = (PageLoader) field.get(reader);
            await(() -> loader.getPageCount() > 0);
            return loader;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void tap(PageView view, float x) {
        // Only an up event is sent, since PageView turns pages on that alone and reads only its x.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
    }

    private static String title(BookReadActivity reader) {
        return ((TextView) reader.findViewById(R.id.basics_title)).getText().toString();
    }

    @Test
    public void coverIsGatedByLoginThenShowsBookAndTree() {
        MainActivity main = launch(MainActivity.class, new Intent());
        click(main, R.id.f1_item1_con1);
        // Before sign-in a book entry toasts and leads to the login screen.
        assertEquals("请先去登录", toast());
        next(main, LoginActivity.class);

        signIn("13800000002", "pw");
        click(main, R.id.f1_item1_con2);
        assertEquals("daf", nextIntent(main).getStringExtra("type"));
        BookCoverActivity cover = cover("mfd");
        assertEquals("民法典", ((TextView) cover.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) cover.findViewById(R.id.cover_text)).getText().toString().contains("民法典"));
        ExpandableListView tree = cover.findViewById(R.id.ev);
        // The civil code has two groups, the second with two chapters.
        assertEquals(2, tree.getExpandableListAdapter().getGroupCount());
        assertEquals(2, tree.getExpandableListAdapter().getChildrenCount(1));
        assertTrue(tree.expandGroup(0));

        BookCoverActivity archives = cover("daf");
        assertEquals("档案法", ((TextView) archives.findViewById(R.id.title)).getText().toString());
        // The archives law has no search box and three entries with no children.
        assertFalse(shown(archives.findViewById(R.id.search)));
        assertEquals(3, ((ExpandableListView) archives.findViewById(R.id.ev)).getExpandableListAdapter().getGroupCount());
        assertEquals(0, ((ExpandableListView) archives.findViewById(R.id.ev)).getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void chapterOpensReaderThatTurnsAcrossChaptersAndSavesThePlace() {
        signIn("13800000003", "pw");
        BookCoverActivity cover = cover("mfd");
        ExpandableListView tree = cover.findViewById(R.id.ev);
        tree.expandGroup(1);
        // With group 1 expanded, flat position 2 is that group's first chapter: group 0 at 0,
        // group 1 at 1, its children at 2 and 3.
        tree.performItemClick(tree.getAdapter().getView(2, null, tree), 2, 0);
        BookReadActivity reader = next(cover, BookReadActivity.class);
        PageLoader loader = loader(reader);
        assertEquals("第一章 一般规定", title(reader));
        int pages = loader.getPageCount();
        assertTrue("a chapter fills several pages", pages >= 3);

        PageView view = reader.findViewById(R.id.page_view);
        // pages taps: pages minus 1 reach the last page and one more crosses into the group's next
        // chapter at page 0.
        for (int i = 0; i < pages; i++) tap(view, view.getWidth() - 5);
        assertEquals(1, loader.getChapterPos());
        assertEquals(0, loader.getPagePos());
        assertEquals("第三章 物权的保护", title(reader));
        tap(view, view.getWidth() - 5);
        // Forward to page 1, back to 0, then back again into the previous chapter's last page,
        // pages minus 1.
        tap(view, 5);
        tap(view, 5);
        assertEquals(0, loader.getChapterPos());
        assertEquals(pages - 1, loader.getPagePos());
        tap(view, view.getWidth() - 5);
        // Two more forward taps end on chapter 1, page 1, the place the cover's read button
        // reopens.
        tap(view, view.getWidth() - 5);

        close(reader);
        cover.findViewById(R.id.cover_read).performClick();
        Intent reopen = nextIntent(cover);
        assertEquals("1", reopen.getStringExtra("groupPosition"));
        assertEquals("1", reopen.getStringExtra("oldChapter"));
        assertEquals("1", reopen.getStringExtra("oldPage"));
        // The texts arrive before the reader's first layout; the saved page is opened once laid out.
        ActivityController<BookReadActivity> late = Robolectric.buildActivity(BookReadActivity.class, reopen).create();
        await(() -> title(late.get()).equals("第三章 物权的保护"));
        PageLoader again = loader(late.start().resume().visible().get());
        assertEquals(1, again.getChapterPos());
        assertEquals(1, again.getPagePos());
    }

    @Test
    public void archivesEntryOpensTheReaderOverAllEntriesAndTheReadButtonReopensIt() {
        signIn("13800000004", "pw");
        BookCoverActivity cover = cover("daf");
        ExpandableListView tree = cover.findViewById(R.id.ev);
        // Without expanding, flat position 1 is the second entry; the reader holds all entries as
        // chapters, so it opens at chapter 1.
        tree.performItemClick(tree.getAdapter().getView(1, null, tree), 1, 0);
        BookReadActivity reader = next(cover, BookReadActivity.class);
        PageLoader loader = loader(reader);
        assertEquals(1, loader.getChapterPos());
        assertEquals("第二章 档案机构及其职责", title(reader));
        PageView view = reader.findViewById(R.id.page_view);
        // pages plus 1 taps: to the last page, into chapter 2, then to its page 1.
        for (int i = 0, pages = loader.getPageCount(); i <= pages; i++) tap(view, view.getWidth() - 5);
        assertEquals(2, loader.getChapterPos());
        assertEquals(1, loader.getPagePos());
        close(reader);

        cover.findViewById(R.id.cover_read).performClick();
        BookReadActivity again = next(cover, BookReadActivity.class);
        PageLoader reopened = loader(again);
        assertEquals("第三章 档案的管理", title(again));
        assertEquals(2, reopened.getChapterPos());
        assertEquals(1, reopened.getPagePos());
        PageView pages = again.findViewById(R.id.page_view);
        tap(pages, 5);
        // Two back taps go to page 0, then into chapter 1.
        tap(pages, 5);
        assertEquals(1, reopened.getChapterPos());
    }

    @Test
    public void searchShowsMatchingChaptersAndOpensTheTappedOne() {
        signIn("13800000005", "pw");
        BookCoverActivity cover = cover("mfd");
        EditText search = cover.findViewById(R.id.search);
        search.setText("没有这一章");
        // Typing opens the popup at once; with no match it shows one row, 暂无数据, and tapping that
        // row just closes it.
        PopupWindow popup = shadowOf(cover.getApplication()).getLatestPopupWindow();
        ListView rows = (ListView) popup.getContentView();
        assertTrue(popup.isShowing());
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("暂无数据", rows.getAdapter().getItem(0));
        rows.performItemClick(null, 0, 0);
        assertFalse(popup.isShowing());

        // The same list is reused; only the chapter whose own title has the word is listed, though
        // its group's title has it too.
        search.setText("物权");
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("第二编 物权  第三章 物权的保护", rows.getAdapter().getItem(0));
        rows.performItemClick(null, 0, 0);
        Intent open = nextIntent(cover);
        assertEquals("1", open.getStringExtra("groupPosition"));
        assertEquals("1", open.getStringExtra("oldChapter"));
        // From search the reader opens at the chapter's first page.
        assertEquals("0", open.getStringExtra("oldPage"));
        BookReadActivity reader = launch(BookReadActivity.class, open);
        loader(reader);
        assertEquals("第三章 物权的保护", title(reader));
    }
}
