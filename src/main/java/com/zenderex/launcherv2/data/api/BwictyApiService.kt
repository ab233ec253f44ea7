/*
 * Declares three backend GET calls as Retrofit suspend functions, so callers must run them in a
 * coroutine; Gson fills the returned models.
 */
package com.zenderex.launcherv2.data.api

import com.zenderex.launcherv2.data.models.ApkInfoResponse
import com.zenderex.launcherv2.data.models.DownloadResponse
import com.zenderex.launcherv2.data.models.KeyResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface BwictyApiService {
    @GET("pages/verify_license.php")
    suspend fun verifyKey(@Query("key") key: String): KeyResponse
    
    @GET("server/lcapi.php")
    suspend fun getApkInfo(): ApkInfoResponse
    
    /**
     * Both type and key go in the query string; the link comes back in download_url.
     */
    @GET("server/downloadlc.php")
    suspend fun getDownloadLink(@Query("type") type: String, @Query("key") key: String): DownloadResponse
}
