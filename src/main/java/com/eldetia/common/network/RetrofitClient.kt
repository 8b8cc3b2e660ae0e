package com.eldetia.common.network

import com.eldetia.common.BaseApp
import com.eldetia.common.ext.host
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * One client for every service: the gateway at host picks the service by the Target-Service-Name
 * header that an Api method gives.
 */
val retrofit: Retrofit by lazy {
    Retrofit.Builder()
        .baseUrl(host)
        .client(
            OkHttpClient.Builder()
                .addInterceptor(HeaderInterceptor())
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build()
        )
        .addConverterFactory(GsonConverterFactory.create(BaseApp.GSON))
        .build()
}

val api: Api by lazy { retrofit.create(Api::class.java) }

@JvmName("getApiService")
fun getApi(): Api = api

val studyApi: StudyApi by lazy { retrofit.create(StudyApi::class.java) }
