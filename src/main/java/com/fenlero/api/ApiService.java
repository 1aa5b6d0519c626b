/*
 * Declares the HTTP endpoints as a Retrofit interface. Each method returns a Call that has not yet
 * run, and the caller runs it with execute or enqueue. Relative paths resolve against the base URL
 * the Retrofit instance was built with.
 */
package com.fenlero.api;

import com.fenlero.models.CustomConfigApiResponse;
import com.fenlero.models.VipPurchaseResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * Both arguments become query parameters, so getVideoInfo(1, link) requests api/?hd=1&url=
     * followed by the encoded link.
     */
    @GET("api/")
    Call<TikTokResponse> getVideoInfo(@Query("hd") int hd, @Query("url") String url);

    @POST("create-video")
    Call<VideoResponse> createVideoFromImages(@Body VideoRequest request);

    @GET("fenlero/api.php")
    Call<CustomConfigApiResponse> getBackgroundImages();


    /**
     * The token, product id and package name travel in the query string, and the POST carries no
     * body.
     */
    @POST("wp-json/fenlero/v1/verify-purchase")
    Call<VipPurchaseResponse> verifyPurchase(@Query("purchase_token") String purchaseToken,
                                             @Query("product_id") String productId,
                                             @Query("package_name") String packageName);

    @POST("wp-json/fenlero/v1/complete-purchase")
    Call<VipPurchaseResponse> completePurchase(@Query("purchase_token") String purchaseToken,
                                               @Query("product_id") String productId,
                                               @Query("package_name") String packageName);


}
