package com.zenderex.launcherv2.data.api

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    /**
     * The base URL must end with a slash, or Retrofit.Builder throws when built. The system
     * property launcher.backendUrl points it at another backend, such as the stand-in in stubs/.
     */
    private val retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty("launcher.backendUrl", "https://launcher-backend.example/"))
        .addConverterFactory(GsonConverterFactory.create())
        .client(
            OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build()
        )
        .build()

    val bwictyApiService: BwictyApiService = retrofit.create(BwictyApiService::class.java)
}
