/*
 * Body of the getallsocial.php reply: a numeric success flag and a list of rows, each row a list
 * of plain strings.
 */
package com.minelix.two.fa.wps.authentication.two.factor.guideAuthenticator.ModelClass;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SocialListModel {

    @SerializedName("success")
    public int success;

    @SerializedName("data")
    public ArrayList<ArrayList<String>>data;

    public SocialListModel(int success, ArrayList<ArrayList<String>> data) {
        this.success = success;
        this.data = data;
    }

    @Override
    public String toString() {
        // Nested lists print through ArrayList.toString, so two rows show as data=[[a, b], [c]].
        return "SocialListModel{" +
                "success=" + success +
                ", data=" + data +
                '}';
    }

    public ArrayList<ArrayList<String>> getData() {
        return data;
    }

    public int getSuccess() {
        return success;
    }

    public void setData(ArrayList<ArrayList<String>> data) {
        this.data = data;
    }

    public void setSuccess(int success) {
        this.success = success;
    }
}
