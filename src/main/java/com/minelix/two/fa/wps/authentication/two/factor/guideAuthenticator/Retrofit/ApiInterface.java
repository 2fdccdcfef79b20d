/*
 * Retrofit builds the implementation of these calls at runtime; each relative path resolves
 * against the base URL given where the Retrofit instance is created.
 */
package com.minelix.two.fa.wps.authentication.two.factor.guideAuthenticator.Retrofit;

import com.minelix.two.fa.wps.authentication.two.factor.guideAuthenticator.ModelClass.GuideModel.RootGuideModel;
import com.minelix.two.fa.wps.authentication.two.factor.guideAuthenticator.ModelClass.SocialListModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ApiInterface {

    @GET("getallsocial.php")
    Call<SocialListModel> getAllSocial();

    @FormUrlEncoded
    @POST("get2faguide.php")
    Call<RootGuideModel> get2FAGuide(@Field("title")String title,
                                     @Field("account_name")String account_name);
}
