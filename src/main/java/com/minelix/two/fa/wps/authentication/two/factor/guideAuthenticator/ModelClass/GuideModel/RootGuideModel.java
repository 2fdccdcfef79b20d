/*
 * Top-level body of the get2faguide.php reply: a numeric success flag and the list of guide
 * entries, each bound to a DataItemModel through that class's key annotations.
 */
package com.minelix.two.fa.wps.authentication.two.factor.guideAuthenticator.ModelClass.GuideModel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RootGuideModel {

    /**
     * Kept as the raw number the server sends; nothing here checks it, so the caller decides which
     * value means success.
     */
    @SerializedName("success")
    public int success;

    @SerializedName("data")
    public ArrayList<DataItemModel>data;

    public RootGuideModel(int success, ArrayList<DataItemModel> data) {
        this.success = success;
        this.data = data;
    }

    @Override
    public String toString() {
        // data is printed by ArrayList.toString, which calls each DataItemModel.toString in turn.
        return "RootGuideModel{" +
                "success=" + success +
                ", data=" + data +
                '}';
    }

    public ArrayList<DataItemModel> getData() {
        return data;
    }

    public int getSuccess() {
        return success;
    }

    public void setData(ArrayList<DataItemModel> data) {
        this.data = data;
    }

    public void setSuccess(int success) {
        this.success = success;
    }
}
