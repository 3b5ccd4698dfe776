/*
 * Describes a node of a catalogue tree, with an id, name, sort number, parent id and a list of
 * child nodes. It also carries reading-note fields such as content, read id, member id, book id,
 * abbreviation and comment. Child nodes are the static nested Children type, which repeats only
 * the tree fields and nests its own Children list. The tree can therefore be any depth, and each
 * level is walked through getChildren.
 */
package com.xj.civil_two.tools;

import java.util.List;

/**
 * Here List is java.util.List, since it is imported and no inner class shadows it.
 */
public class Book {


    /**
     * catalogId : 1000
     * catalogName : 宪法学
     */

    private String catalogId;
    private String catalogName;

    private String contentId;
    private String name;
    /**
     * Sort order is kept as text; nothing in this class sorts by it.
     */
    private String sortNum;

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getCatalogId() {
        return catalogId;
    }

    /**
     * parentId is declared further down; Java allows fields to be used by methods written above
     * them.
     */
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setSortNum(String sortNum) {
        this.sortNum = sortNum;
    }

    public String getSortNum() {
        return sortNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentId() {
        return contentId;
    }

    /**
     * The given list is stored as is; later changes to it show through getChildren.
     */
    public void setChildren(List<Children> children) {
        this.children = children;
    }

    public List<Children> getChildren() {
        return children;
    }

    //parentId : 0
    private String parentId;
    //children : []
    private List<Children> children;
    //content : 内容
    private String content;
    //readId : 2
    private String readId;
    //appMemberId : 3
    private String appMemberId;
    //bookAbbreviation : 宪简
    private String bookAbbreviation;
    //catalogName : asdf  心得
    //bookId : 1
    private String bookId;
    //readCommit : 知乎上的答案
    private String readCommit;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReadId() {
        return readId;
    }

    public void setReadId(String readId) {
        this.readId = readId;
    }

    public String getAppMemberId() {
        return appMemberId;
    }

    public void setAppMemberId(String appMemberId) {
        this.appMemberId = appMemberId;
    }

    public String getBookAbbreviation() {
        return bookAbbreviation;
    }

    public void setBookAbbreviation(String bookAbbreviation) {
        this.bookAbbreviation = bookAbbreviation;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getReadCommit() {
        return readCommit;
    }

    public void setReadCommit(String readCommit) {
        this.readCommit = readCommit;
    }


    /**
     * Static, so nodes can be created without a Book. Children carries only the catalogue fields,
     * and no content or reading-note fields.
     */
    public static class Children {

        private String catalogId;
        private String name;
        private String sortNum;
        private String contentId;
        private String parentId;
        /**
         * Holds the same Children type, making the tree recursive with no depth limit in this
         * class.
         */
        private List<Children> children;

        public void setCatalogId(String catalogId) {
            this.catalogId = catalogId;
        }

        public String getCatalogId() {
            return catalogId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public String getParentId() {
            return parentId;
        }

        public void setSortNum(String sortNum) {
            this.sortNum = sortNum;
        }

        public String getSortNum() {
            return sortNum;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public String getContentId() {
            return contentId;
        }

        public void setChildren(List<Children> children) {
            this.children = children;
        }

        public List<Children> getChildren() {
            return children;
        }
    }
}
