/*
 * Posts a message to the studio as one multipart form, on the IO dispatcher, to a URL taken from
 * string resources. Caller-supplied fields become form parts, with null optional values sent as
 * empty strings. The message text is added only when it is not blank. Each attachment becomes a
 * file part whose filename gets an extension from the file or from its MIME type. A non-2xx reply
 * throws, and success returns true.
 */
package app.dalnoza

import okhttp3.Request as B_2
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody as y_2
import android.content.Context
import android.webkit.MimeTypeMap
import okhttp3.OkHttpClient
import de.telbevex.android.app2.R
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SendMessageToStudioRemoteSource(
    context: Context
) {
    private val baseUrl = context.getString(R.string.message_to_studio_url)
    /**
     * The client is built lazily on the first send, so creating this class builds no client;
     * connect is bounded to 15 s and read and write to 30 s.
     */
    private val client by lazy {
        // app.common.HttpClientFactory.createHttpClientBuilder() once that is in the build
        OkHttpClient.Builder()
            .connectTimeout(15L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .writeTimeout(30L, TimeUnit.SECONDS)
            .build()
    }

    suspend fun sendMessageToStudio(
        userName: String,
        radioId: String,
        message: String,
        category: String,
        userEmail: String?,
        userPhone: String?,
        cityName: String?,
        androidVersion: String?,
        appVersion: String?,
        deviceModel: String?,
        messageText: String?,
        attachments: List<AttachmentToSend>,
    ): Boolean = withContext(Dispatchers.IO) {
        // FORM makes the body multipart/form-data, and these eleven keys are added on every call,
        // empty or not.
        val bodyBuilder = y_2.Builder().setType(y_2.FORM)
            .addFormDataPart("cat", category)
            .addFormDataPart("check", radioId)
            .addFormDataPart("author", userName)
            .addFormDataPart("title", message)
            .addFormDataPart("email", userEmail.orEmpty())
            .addFormDataPart("phone", userPhone.orEmpty())
            .addFormDataPart("city", cityName.orEmpty())
            .addFormDataPart("os", androidVersion.orEmpty())
            .addFormDataPart("app_version", appVersion.orEmpty())
            .addFormDataPart("phone_model", deviceModel.orEmpty())

        if (!messageText.isNullOrBlank()) {
            bodyBuilder.addFormDataPart("text", messageText)
        }

        if (attachments.isNotEmpty()) {
            // The part name is the attachment's argName, so duplicate argNames produce repeated
            // fields. The filename keeps the base name and appends the resolved extension, e.g.
            // file "clip" with video/mp4 becomes "clip.mp4".
            attachments.forEach { attachment ->
                val fileRequestBody = attachment.file.asRequestBody(attachment.mimeType.toMediaTypeOrNull())
                val extension = resolveExtension(attachment.file, attachment.mimeType)
                bodyBuilder.addFormDataPart(attachment.argName, attachment.file.nameWithoutExtension + extension, fileRequestBody)
            }
        }

        val request = B_2.Builder()
            .url(baseUrl)
            .post(bodyBuilder.build())
            .build()

        // execute blocks the thread, which is why the whole body runs on Dispatchers.IO; network
        // and timeout errors propagate to the caller as exceptions.
        val response = client.newCall(request).execute()
        // Any non-2xx status becomes an exception carrying the code, so callers see either true or
        // a throw, never false.
        if (!response.isSuccessful) {
            @Suppress("TooGenericExceptionThrown")
            val exception = IllegalStateException("fail response: code:${response.code}")
            throw exception
        }
        true
    }

    data class AttachmentToSend(
        val argName: String,
        val file: File,
        val mimeType: String
    )

    /**
     * Prefers the file's own extension and otherwise asks Android's MIME map. If neither yields
     * one, it returns an empty string, so the upload name is the bare base name.
     */
    private fun resolveExtension(file: File, mimeType: String): String {
        return if (!file.extension.isBlank()) {
            ".${file.extension}"
        } else {
            val mime = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
            if (mime != null && mime.isBlank().not()) ".$mime" else ""
        }
    }
}
