/*
 * Stand-in for the launcher's backend, which can't be had here: a MockWebServer on 127.0.0.1 that
 * points the app at itself through the system property launcher.backendUrl (see RetrofitClient).
 * - pages/verify_license.php and server/downloadlc.php refuse every key: no licence can be had here.
 * - server/lcapi.php reports the APKs in apkDir, one file a region named region-bit.apk
 *   (global-64.apk): bit from the name, size in whole MB from the file's length. A region with no
 *   file is left out.
 * - files/NAME serves those files, at a remote server's pace (64 KiB each 50 ms).
 */
package com.zenderex.launcherv2.stubs

import com.google.gson.Gson
import java.io.File
import java.net.InetAddress
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

class BackendStandIn(val apkDir: File) : Dispatcher() {
    private val server = MockWebServer()
    val url: String

    init {
        server.dispatcher = this
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        url = server.url("/").toString()
        System.setProperty("launcher.backendUrl", url)
    }

    val requestCount: Int get() = server.requestCount

    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath
        val file = File(apkDir, path.substringAfter("/files/"))
        return when {
            path == "/pages/verify_license.php" -> json(mapOf("success" to false))
            path == "/server/downloadlc.php" -> json(mapOf("success" to false, "message" to "No licence for this key"))
            path == "/server/lcapi.php" -> json(mapOf("success" to true) + apkInfo())
            path.startsWith("/files/") && file.isFile -> MockResponse()
                .setBody(Buffer().apply { file.inputStream().use { readFrom(it) } })
                .throttleBody(65536, 50, TimeUnit.MILLISECONDS)
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun apkInfo(): Map<String, Any> {
        val files = apkDir.listFiles().orEmpty()
        return listOf("global", "korea", "vietnam", "taiwan").mapNotNull { region ->
            files.firstNotNullOfOrNull { file ->
                Regex("$region-(\\d+)\\.apk").matchEntire(file.name)?.let {
                    region to mapOf("bit" to it.groupValues[1].toInt(), "size" to file.length() / (1024 * 1024))
                }
            }
        }.toMap()
    }

    private fun json(body: Map<String, Any>) =
        MockResponse().setHeader("Content-Type", "application/json").setBody(Gson().toJson(body))
}
