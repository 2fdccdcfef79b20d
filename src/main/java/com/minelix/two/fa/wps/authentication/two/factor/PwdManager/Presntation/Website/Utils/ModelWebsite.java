/*
 * Plain holder for one saved website login: id, name, login, password, URL, description and date.
 * Each field has a getter and setter that neither check nor copy the value, so any field may be
 * null and the Date is shared with the caller.
 */
package com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Website.Utils;

import java.util.Date;

/**
 * One row of the website table; the password is held in its encrypted form.
 */
public class ModelWebsite {

    /**
     * Stays 0 until set. AdapterWebsite passes it to the details screen as the row's id.
     */
    private int id;
    private String name;
    private String login;
    /**
     * Kept exactly as given; nothing in this class encrypts or decrypts it.
     */
    private String password;
    private String url;
    private String description;
    private Date date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
