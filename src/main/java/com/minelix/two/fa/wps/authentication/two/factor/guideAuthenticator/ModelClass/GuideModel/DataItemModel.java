/*
 * Holds one guide entry from the get2faguide.php reply; RootGuideModel keeps a list of these in
 * its data field. Each @SerializedName fixes the JSON key a field is read from, so a Java field
 * can be renamed safely, but changing an annotation string breaks the match with the server's
 * keys.
 */
package com.minelix.two.fa.wps.authentication.two.factor.guideAuthenticator.ModelClass.GuideModel;

import com.google.gson.annotations.SerializedName;

public class DataItemModel {

    @SerializedName("title")
    public String title;

    @SerializedName("step_title")
    public String step_title;

    @SerializedName("sub_title")
    public String sub_title;

    /**
     * images is kept as one raw string, and nothing here splits, parses or checks it.
     */
    @SerializedName("images")
    public String images;

    public DataItemModel(String title, String step_title, String sub_title, String images) {
        this.title = title;
        this.step_title = step_title;
        this.sub_title = sub_title;
        this.images = images;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, and a null field prints as 'null'; for example,
        // a title of "Gmail" with the other fields null gives DataItemModel{title='Gmail',
        // step_title='null', sub_title='null', images='null'}.
        return "DataItemModel{" +
                "title='" + title + '\'' +
                ", step_title='" + step_title + '\'' +
                ", sub_title='" + sub_title + '\'' +
                ", images='" + images + '\'' +
                '}';
    }

    public String getImages() {
        return images;
    }

    public String getStep_title() {
        return step_title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getTitle() {
        return title;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setStep_title(String step_title) {
        this.step_title = step_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
