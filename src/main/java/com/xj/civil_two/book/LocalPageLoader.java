/*
 * Builds an in-memory chapter list from two parallel lists, one of titles and one of texts, and
 * hands it to the base page loader. refreshChapterList converts the lists, marks the catalogue
 * ready, notifies the listener and then opens a chapter. Chapter text is read straight from each
 * chapter's stored content, so every chapter reports its data as present.
 */
package com.xj.civil_two.book;

import com.xj.civil_two.view.PageView;

import java.util.ArrayList;
import java.util.List;

public class LocalPageLoader extends PageLoader {

    public LocalPageLoader(PageView pageView) {
        super(pageView);
        //设置目录加载完之后是否显示
        mStatus = STATUS_PARING;
    }

    @Override
    public void refreshChapterList(ArrayList list, ArrayList data) {
            // Element i of data becomes the content of title i; see convertTxtChapter for the size
            // rule.
            mChapterList = convertTxtChapter(list,data);
            // The list and its ready flag are set before the callback and openChapter run.
            isChapterListPrepare = true;

            // 目录加载完成，执行回调操作。
            if (mPageChangeListener != null) {
                mPageChangeListener.onCategoryFinish(mChapterList);
            }
            // 打开章节
            openChapter();
    }


    private List<TxtChapter> convertTxtChapter(ArrayList chapters, ArrayList data) {
        List<TxtChapter> txtChapters = new ArrayList<>();
        // Loops over the titles only, so data must hold at least as many items as chapters; extra
        // items are ignored, and a shorter data list throws IndexOutOfBoundsException.
        for (int i = 0; i < chapters.size(); i++) {
            TxtChapter chapter = new TxtChapter();
            chapter.title = chapters.get(i).toString();
            //设置chapter的内容
            chapter.content = data.get(i).toString();
            txtChapters.add(chapter);
        }
        return txtChapters;

    }



    @Override
    protected String getChapterReader(TxtChapter chapter) {
        return chapter.getContent();
    }

    @Override
    protected boolean hasChapterData(TxtChapter chapter) {
        // Content is set on every chapter during conversion, so there is never anything to fetch.
        return true;
    }
}
