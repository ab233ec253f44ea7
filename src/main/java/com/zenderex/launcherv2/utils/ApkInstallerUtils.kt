/*
 * Downloads an APK over OkHttp and hands a saved APK to the system installer. downloadApk streams
 * the response body to disk inside a flow that runs on Dispatchers.IO. It reports each new percent
 * to a listener in the caller's context, then reports completion, or an IOException's message.
 * installApk relies on a FileProvider registered under the authority "<packageName>.fileprovider"
 * that covers the file's directory.
 */
package com.zenderex.launcherv2.utils

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.OkHttpClient
import okhttp3.Request

object ApkInstallerUtils {
    interface ApkInstallListener {
        fun onDownloadComplete(apkFile: File)
        fun onError(message: String)
        fun onProgressUpdate(progress: Int)
    }

    /**
     * One client is shared by all downloads, so OkHttp can pool its connections and threads.
     */
    private val client = OkHttpClient()

    /**
     * Downloads [url] into [apkFile]. The listener hears each new percent, then the completion or
     * the error, in the caller's context: the main thread, for a screen.
     */
    suspend fun downloadApk(url: String, apkFile: File, listener: ApkInstallListener) {
        try {
            flow {
                // execute blocks, which is why the flow is moved to IO. use closes the response on
                // every exit path.
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                    val body = response.body!!
                    // This is -1 when the server sends no length. In that case no percent is
                    // emitted, and the listener hears only the end.
                    val total = body.contentLength()
                    var done = 0L
                    body.byteStream().use { input ->
                        apkFile.outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                val read = input.read(buffer)
                                if (read < 0) break
                                output.write(buffer, 0, read)
                                done += read
                                // Whole percent so far, e.g. 1 MB of 2 MB gives 50.
                                // distinctUntilChanged drops the repeats that many 8 KB reads
                                // within one percent would produce.
                                if (total > 0) emit((done * 100 / total).toInt())
                            }
                        }
                    }
                }
            }.distinctUntilChanged().flowOn(Dispatchers.IO).collect { listener.onProgressUpdate(it) }
            // Reached only after the flow has finished without throwing.
            listener.onDownloadComplete(apkFile)
        } catch (e: IOException) {
            listener.onError(e.message ?: "Download failed")
        }
    }

    /**
     * Hands the file to the package installer through the app's FileProvider (@xml/file_paths).
     */
    fun installApk(context: Context, apkFile: File) {
        // The authority must match the manifest's provider. The flags let the installer read the
        // content URI and let a non-activity context start it.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", apkFile)
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
