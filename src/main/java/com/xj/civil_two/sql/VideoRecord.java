package com.xj.civil_two.sql;

import org.litepal.crud.LitePalSupport;

/**
 * A video kept on the device: its material id (ids), name, cover (img) and time. Each subclass
 * is a table of its own.
 */
public abstract class VideoRecord extends LitePalSupport {

    /**
     * LitePal maps these fields to columns. Each subclass gets its own table with them, so
     * Collection and History rows are kept apart.
     */
    private String ids;
    private String name;
    private String img;
    private String time;
    private String direction;

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDirection() {
        return direction;
    }
}
