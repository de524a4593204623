/*
 * Retrofit GET to an absolute URL, returning the raw body for the caller to parse.
 */
package com.evrolix.gamesdk.common.network.request;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface AwGetRequest {
    @GET
    Call<ResponseBody> get(@Url String url);
}
