/*
 * Plain holder for a note's id, title, text and date. Its getters and setters neither check nor
 * copy their values, so the Date object is shared with whoever set it.
 */
package com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Notes.Util;

import java.util.Date;

/**
 * One row of the notes table.
 */
public class ModelNote {

    private int id;
    private String title;
    private String text;
    private Date date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
