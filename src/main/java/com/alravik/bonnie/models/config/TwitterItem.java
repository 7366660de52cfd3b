package com.alravik.bonnie.models.config;

import java.io.Serializable;

/**
 * Read-only tweet record: it has no setters or argument constructor, so its fields keep their
 * defaults unless they are filled reflectively.
 */
public class TwitterItem implements Serializable {
    private String date;
    private long id;
    private String img;
    private String name;
    private String sname;
    private String tx;
    private String text;

    public TwitterItem() {
    }

    public String getDate() {
        return date;
    }

    public long getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getSname() {
        return sname;
    }

    public String getText() {
        return text;
    }

    public String getTx() {
        return tx;
    }
}
