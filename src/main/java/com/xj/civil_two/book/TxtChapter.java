package com.xj.civil_two.book;

/**
 * One chapter of a book: its title and its text.
 */
public class TxtChapter {

    /**
     * Drawn as the first line of the chapter's pages.
     */
    public String title;
    public String content;

    public String getContent() {
        return content;
    }
}
