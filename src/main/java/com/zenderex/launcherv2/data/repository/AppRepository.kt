/*
 * Wraps three calls on the Retrofit service in Result values, so both unsuccessful replies and
 * thrown exceptions become failures carrying user-facing Turkish messages. Each method makes one
 * call and keeps no state between calls.
 */
package com.zenderex.launcherv2.data.repository

import android.util.Log
import com.zenderex.launcherv2.data.api.RetrofitClient
import com.zenderex.launcherv2.data.models.ApkInfoResponse
import com.zenderex.launcherv2.data.models.DownloadResponse
import com.zenderex.launcherv2.data.models.KeyResponse

class AppRepository {
    private val apiService = RetrofitClient.bwictyApiService

    suspend fun verifyKey(key: String): Result<KeyResponse> {
        return try {
            val response = apiService.verifyKey(key)
            // A reply whose success flag is false still counts as a failure, so callers only get
            // responses with success true.
            if (response.success) {
                Result.success(response)
            } else {
                Result.failure(Exception("Geçersiz lisans anahtarı."))
            }
        } catch (e: Exception) {
            // Any Exception from the call is logged with its stack trace, but the caller receives
            // this fixed message instead of it.
            Log.e("AppRepository", "API Error: ${e.message}", e)
            Result.failure(Exception("Bağlantı sağlanamadı. Lütfen daha sonra tekrar deneyin."))
        }
    }

    suspend fun getDownloadLink(type: String, key: String): Result<DownloadResponse> {
        return try {
            val response = apiService.getDownloadLink(type, key)
            // Success alone is not enough: a null or empty download_url also gives a failure, so a
            // successful Result always holds a non-empty URL.
            if (response.success && !response.download_url.isNullOrEmpty()) {
                Result.success(response)
            } else {
                Result.failure(Exception("İndirme başlatılamadı. Lütfen daha sonra tekrar deneyin."))
            }
        } catch (e: Exception) {
            Log.e("AppRepository", "Download Error: ${e.message}", e)
            Result.failure(Exception("İndirme başlatılamadı. Lütfen internet bağlantınızı kontrol edin."))
        }
    }

    suspend fun getApkInfo(): Result<ApkInfoResponse> {
        return try {
            val response = apiService.getApkInfo()
            if (response.success) {
                Result.success(response)
            } else {
                // Unlike the other methods, this passes on the server's own message when present
                // and uses the fixed text only if it is null.
                Result.failure(Exception(response.message ?: "APK bilgileri alınamadı."))
            }
        } catch (e: Exception) {
            Log.e("AppRepository", "APK Info Error: ${e.message}", e)
            Result.failure(Exception("APK bilgileri alınamadı. Lütfen internet bağlantınızı kontrol edin."))
        }
    }
}
