package com.xj.civil_two.book;

import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.TypedValue;

import com.xj.civil_two.view.PageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's engine: splits the current chapter's text into pages that fit the PageView with its
 * text paint, draws the current page and turns pages, across chapter ends.
 */
public abstract class PageLoader {

    public static final int STATUS_LOADING = 1;
    public static final int STATUS_FINISH = 2;
    public static final int STATUS_EMPTY = 4;
    /** The chapter list is there and its pages are being laid out. */
    public static final int STATUS_PARING = 5;

    protected PageView mPageView;
    protected int mStatus = STATUS_LOADING;
    protected List<TxtChapter> mChapterList = new ArrayList<>();
    protected boolean isChapterListPrepare;
    protected OnPageChangeListener mPageChangeListener;

    private final TextPaint mTextPaint;
    /**
     * 16dp in pixels, truncated; e.g. at density 2.625 this is 42.
     */
    private final int mPadding;
    private int mDisplayWidth, mDisplayHeight;
    private int mCurChapterPos, mCurPagePos;
    /** The pages of the current chapter, each a list of lines. */
    private List<List<String>> mPages = new ArrayList<>();

    public interface OnPageChangeListener {
        void onCategoryFinish(List<TxtChapter> chapters);

        void onChapterChange(int chapterPos);
    }

    public PageLoader(PageView pageView) {
        mPageView = pageView;
        mTextPaint = pageView.getTextPaint();
        mPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                pageView.getResources().getDisplayMetrics());
        // The view may not be measured yet, and then both are 0. prepareDisplay supplies the real
        // size later.
        mDisplayWidth = pageView.getWidth();
        mDisplayHeight = pageView.getHeight();
        pageView.setPageLoader(this);
    }

    public abstract void refreshChapterList(ArrayList list, ArrayList data);

    protected abstract String getChapterReader(TxtChapter chapter);

    protected abstract boolean hasChapterData(TxtChapter chapter);

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    /** Opens the chapter at the page now, or once the chapter list is there. */
    public void skipToChapter(int chapterPos, int pagePos) {
        mCurChapterPos = chapterPos;
        mCurPagePos = pagePos;
        if (isChapterListPrepare) openChapter();
    }

    /** Opens the current chapter at the current page, both kept within the book. */
    public void openChapter() {
        if (mChapterList.isEmpty()) {
            mStatus = STATUS_EMPTY;
        } else {
            // Keeps the chapter within the list; e.g. with 10 chapters, 12 becomes 9 and -1
            // becomes 0.
            mCurChapterPos = Math.max(0, Math.min(mCurChapterPos, mChapterList.size() - 1));
            loadPages();
            // The wanted page is kept until the pages are laid out, and clamped then.
            if (mStatus == STATUS_FINISH) mCurPagePos = Math.max(0, Math.min(mCurPagePos, mPages.size() - 1));
            // Called even when the pages could not be laid out yet.
            if (mPageChangeListener != null) mPageChangeListener.onChapterChange(mCurChapterPos);
        }
        mPageView.invalidate();
    }

    /** Called by the PageView with its size; the pages are laid out again to fit it. */
    public void prepareDisplay(int width, int height) {
        mDisplayWidth = width;
        mDisplayHeight = height;
        if (isChapterListPrepare) openChapter();
    }

    public boolean next() {
        if (mStatus != STATUS_FINISH) return false;
        // Turns within the chapter first, then goes to page 0 of the next chapter. On the last
        // page of the last chapter nothing changes and nothing is redrawn.
        if (mCurPagePos < mPages.size() - 1) {
            mCurPagePos++;
        } else if (mCurChapterPos < mChapterList.size() - 1) {
            mCurChapterPos++;
            mCurPagePos = 0;
            openChapter();
        } else {
            return false;
        }
        mPageView.invalidate();
        return true;
    }

    public boolean prev() {
        if (mStatus != STATUS_FINISH) return false;
        if (mCurPagePos > 0) {
            mCurPagePos--;
        } else if (mCurChapterPos > 0) {
            mCurChapterPos--;
            // Asks for the last page. openChapter clamps it to the real last page once that
            // chapter is laid out.
            mCurPagePos = Integer.MAX_VALUE;
            openChapter();
        } else {
            return false;
        }
        mPageView.invalidate();
        return true;
    }

    public int getChapterPos() {
        return mCurChapterPos;
    }

    public int getPagePos() {
        return mCurPagePos;
    }

    public int getPageCount() {
        return mPages.size();
    }

    private void loadPages() {
        mPages = new ArrayList<>();
        TxtChapter chapter = mChapterList.get(mCurChapterPos);
        // Without a size or the chapter's text there are no pages; turning is refused until a
        // later openChapter succeeds.
        if (mDisplayWidth <= 0 || mDisplayHeight <= 0 || !hasChapterData(chapter)) {
            mStatus = STATUS_PARING;
            return;
        }
        // The text width leaves the padding on both sides.
        int width = mDisplayWidth - 2 * mPadding;
        // Rounded up, so the lines counted per page never exceed what the float spacing used in
        // draw can fit.
        int lineHeight = (int) Math.ceil(mTextPaint.getFontSpacing());
        int linesPerPage = Math.max(1, (mDisplayHeight - 3 * mPadding - lineHeight) / lineHeight);
        List<String> lines = new ArrayList<>();
        // The chapter's first page opens with its title and a blank line.
        lines.add(chapter.title);
        lines.add("");
        for (String paragraph : getChapterReader(chapter).split("\n")) {
            // Each paragraph is trimmed and indented by two full-width spaces. An empty paragraph
            // still gives one line holding only the indent.
            String rest = "　　" + paragraph.trim();
            while (rest.length() > 0) {
                // breakText gives 0 when not even one character fits; taking at least 1 keeps the
                // loop moving, so it always ends.
                int count = Math.max(1, mTextPaint.breakText(rest, true, width, null));
                lines.add(rest.substring(0, count));
                rest = rest.substring(count);
            }
        }
        for (int i = 0; i < lines.size(); i += linesPerPage) {
            // The pages are views over lines, which is never changed after this.
            mPages.add(lines.subList(i, Math.min(lines.size(), i + linesPerPage)));
        }
        mStatus = STATUS_FINISH;
    }

    /** Draws the current page, with its number at the foot, or the loader's status. */
    public void draw(Canvas canvas) {
        canvas.drawColor(Color.parseColor("#F5EFDC"));
        float lineHeight = mTextPaint.getFontSpacing();
        if (mStatus != STATUS_FINISH) {
            // Any status other than STATUS_FINISH and STATUS_EMPTY shows the loading text.
            String text = mStatus == STATUS_EMPTY ? "暂无内容" : "正在加载…";
            canvas.drawText(text, mPadding, mPadding + lineHeight, mTextPaint);
            return;
        }
        float y = mPadding + lineHeight;
        for (String line : mPages.get(mCurPagePos)) {
            canvas.drawText(line, mPadding, y, mTextPaint);
            y += lineHeight;
        }
        // E.g. the third of 12 pages shows "3/12", with its baseline one padding above the bottom
        // edge.
        canvas.drawText((mCurPagePos + 1) + "/" + mPages.size(), mPadding, mDisplayHeight - mPadding, mTextPaint);
    }
}
