/*
 * Plain holder that pairs a Drawable with an image name. The name starts as an empty string rather
 * than null. toString labels its output ImageModel, not IconModel.
 */
package com.minelix.two.fa.wps.authentication.two.factor.Model;

import android.graphics.drawable.Drawable;

public class IconModel {

    Drawable drawable;
    String imageName = "";

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    @Override
    public String toString() {
        return "ImageModel{" +
                "drawable=" + drawable +
                ", imageName='" + imageName + '\'' +
                '}';
    }
}
