/*
 * Opens one book in a paged reader. initView decodes the Book from the intent's JSON and wires the
 * page loader. It then asks for the saved chapter and page, which the loader only stores until it
 * has a chapter list. requestData fetches each chapter's text in turn and hands all titles and
 * texts to the loader at once. When the screen finishes after a full load, the current position is
 * posted as the reading record.
 */
package com.xj.civil_two.activity;

import com.google.gson.Gson;
import com.xj.civil_two.Basics;
import com.xj.civil_two.R;
import com.xj.civil_two.book.LocalPageLoader;
import com.xj.civil_two.book.PageLoader;
import com.xj.civil_two.book.TxtChapter;
import com.xj.civil_two.tools.AppSharedUtil;
import com.xj.civil_two.tools.Book;
import com.xj.civil_two.tools.NetworkRequestInterface;
import com.xj.civil_two.tools.ToastUtil;
import com.xj.civil_two.view.PageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The paged reader: loads the text of each chapter of the Book handed in, opens oldChapter at
 * oldPage, and on closing saves
 * groupPosition&chapter&page as the member's reading record of the book.
 */
public class BookReadActivity extends Basics {

    private PageView pageView;
    private LocalPageLoader pageLoader;
    private Book book;
    private List<Book.Children> chapters;
    private String bookAbbreviation, groupPosition;
    private final ArrayList<String> titles = new ArrayList<>();
    private final ArrayList<String> texts = new ArrayList<>();
    private boolean loaded;

    @Override
    protected int initLayout() {
        return R.layout.activity_book_read;
    }

    @Override
    protected boolean topView() {
        return true;
    }

    @Override
    protected void initView() {
        // The childrenList extra holds a Book as JSON. Its children are the chapters whose texts
        // are fetched below, in list order.
        book = new Gson().fromJson(getIntent().getStringExtra("childrenList"), Book.class);
        chapters = book.getChildren();
        bookAbbreviation = getIntent().getStringExtra("bookAbbreviation");
        groupPosition = getIntent().getStringExtra("groupPosition");

        pageView = findViewById(R.id.page_view);
        pageLoader = new LocalPageLoader(pageView);
        pageLoader.setOnPageChangeListener(new PageLoader.OnPageChangeListener() {
            @Override
            public void onCategoryFinish(List<TxtChapter> list) {
            }

            @Override
            public void onChapterChange(int chapterPos) {
                // titles is filled in chapter order, so chapterPos indexes the name of the chapter
                // being shown.
                titleView.setText(titles.get(chapterPos));
            }
        });
        // Both extras must be decimal integers, or parseInt throws. No chapter list exists yet, so
        // the loader only stores the position. openChapter later clamps the chapter at once, and
        // the page once it is laid out; e.g. page 40 of a 12-page chapter becomes 11.
        pageLoader.skipToChapter(Integer.parseInt(getIntent().getStringExtra("oldChapter")),
                Integer.parseInt(getIntent().getStringExtra("oldPage")));
    }

    @Override
    protected void AdjustmentUI() {
        imgLeft.setImageResource(R.drawable.arrow_left);
        // This shows until the loader reports a chapter; onChapterChange then replaces it with the
        // chapter's name.
        titleView.setText(book.getName());
    }

    @Override
    protected void setClick() {
        imgLeft.setOnClickListener(v -> finish());
    }

    @Override
    protected void requestData() {
        loadChapter(0);
    }

    /** Loads the chapters' texts one after another, then hands them all to the loader. */
    private void loadChapter(int index) {
        // With 3 chapters, indices 0, 1 and 2 are fetched and the call with 3 hands over the
        // lists. With no chapters, the call with 0 hands over two empty lists.
        if (index == chapters.size()) {
            loaded = true;
            pageLoader.refreshChapterList(titles, texts);
            return;
        }
        // The next fetch starts only in onSuccess of this one, so titles and texts stay in chapter
        // order and the same length.
        NetworkRequestInterface.getInterface().setUrl("/app/read/getContent", Book.class)
                .addData("app_sso_token", AppSharedUtil.get(this, "token", "").toString())
                .addData("contentId", chapters.get(index).getContentId())
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList list) {
                        titles.add(chapters.get(index).getName());
                        // The chapter's text is the content of the first object in the reply's
                        // data.
                        texts.add(((Book) list.get(0)).getContent());
                        loadChapter(index + 1);
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        // A refusal or error ends the chain here. Later chapters are not fetched,
                        // the loader gets no list, and loaded stays false, so no reading record is
                        // saved.
                        ToastUtil.showToast(BookReadActivity.this, msg);
                    }

                    @Override
                    public void onError() {
                        ToastUtil.showToast(BookReadActivity.this, "请求错误，请稍后重试！");
                    }
                }).requestData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing separates leaving the screen from a mere pause. loaded makes sure the
        // loader's position refers to the whole fetched book.
        if (isFinishing() && loaded) saveReadingRecord();
    }

    private void saveReadingRecord() {
        NetworkRequestInterface.getInterface().setUrl("/app/read/addReadingRecord", Book.class)
                .addData("app_sso_token", AppSharedUtil.get(this, "token", "").toString())
                .addData("bookAbbreviation", bookAbbreviation)
                .addData("readCommit", groupPosition + "&" + pageLoader.getChapterPos() + "&" + pageLoader.getPagePos())
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList list) {
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                    }

                    @Override
                    public void onError() {
                    }
                }).requestData();
    }
}
