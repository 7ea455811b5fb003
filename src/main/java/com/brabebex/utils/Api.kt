package com.brabebex.utils

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object Api {
    /**
     * A Retrofit on AppConstant.HOST_URL, built on each read so a changed HOST_URL is used.
     */
    val getClient: Retrofit
        get() = Retrofit.Builder()
            .baseUrl(AppConstant.HOST_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
}
