package com.norriro.saas.base.http;

import com.norriro.saas.base.entitys.common.IdResponse;
import com.norriro.saas.base.entitys.common.StarDetailEntity;
import com.norriro.saas.base.entitys.common.StarsEntity;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit service for the common API; every call returns an Observable that the caller hands to
 * ApiRequester, so no request starts here.
 */
public interface ICommonApiService {

    @GET("/v4/stars")
    Observable<List<StarsEntity>> getStar();

    @POST("/v4/assessments")
    Observable<IdResponse> submitAssessments(@Body RequestBody requestBody);

    /**
     * The user id goes into the path and may be an empty string when no user is known, which gives
     * a path ending in a slash.
     */
    @GET("/v4/assessments/users/{user_id}")
    Observable<StarDetailEntity> getAssessments(@Path("user_id") String userId,
                                         @Query("product_id") String productId,
                                         @Query("sub_product_id") String stageId);
}
