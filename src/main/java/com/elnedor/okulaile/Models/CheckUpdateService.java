/*
 * Retrofit endpoint that fetches update.json, resolved against the client's configured base URL.
 */
package com.elnedor.okulaile.Models;

import retrofit2.Call;
import retrofit2.http.GET;

public interface CheckUpdateService {
    @GET("update.json")
    Call<UpdateServiceResponse> getJson();
}
