package com.brabebex.utils

import com.brabebex.models.CategoriesResponse
import com.brabebex.models.MapListResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Streaming

interface ApiService {
    @GET("maps")
    fun getMapList(): Call<MapListResponse>

    /**
     * Streaming hands the body over unread, so a large file is copied without being held in
     * memory.
     */
    @Streaming
    @GET("maps/{id}/file")
    fun downloadMapFile(@Path("id") id: Int?): Call<ResponseBody>

    @Streaming
    @GET("maps/{id}/json")
    fun downloadSplittedJson(@Path("id") id: Int?): Call<ResponseBody>?

    @Streaming
    @GET("maps/{id}/graph")
    fun downloadGraph(@Path("id") id: Int?): Call<ResponseBody>

    @GET("categories")
    fun getCategories(): Call<CategoriesResponse>
}
