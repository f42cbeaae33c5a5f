package app.dalnoza

import Gd.B_2
import Gd.C_2
import Gd.x
import Gd.y_2
import android.content.Context
import android.webkit.MimeTypeMap
import app.common.createHttpClientBuilder
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SendMessageToStudioRemoteSource(
    context: Context
) {
    private val baseUrl = context.getString(R.string.message_to_studio_url)
    private val client by lazy {
        createHttpClientBuilder()
            .c(15L, TimeUnit.SECONDS)
            .L(30L, TimeUnit.SECONDS)
            .H(30L, TimeUnit.SECONDS)
            .b()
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
        val bodyBuilder = y_2.a_2().f(y_2.l)
            .a("cat", category)
            .a("check", radioId)
            .a("author", userName)
            .a("title", message)
            .a("email", userEmail.orEmpty())
            .a("phone", userPhone.orEmpty())
            .a("city", cityName.orEmpty())
            .a("os", androidVersion.orEmpty())
            .a("app_version", appVersion.orEmpty())
            .a("phone_model", deviceModel.orEmpty())

        // The "text" field is sent only when there is non-blank text; every other field is always
        // sent, with null replaced by an empty string.
        if (!messageText.isNullOrBlank()) {
            bodyBuilder.a("text", messageText)
        }

        if (attachments.isNotEmpty()) {
            attachments.forEach { attachment ->
                val fileRequestBody = C_2.a.e(attachment.file, x.e.a(attachment.mimeType))
                // Keeps the file's own extension; otherwise derives one from the MIME type, or
                // uses none.
                val extension = resolveExtension(attachment.file, attachment.mimeType)
                // The part name sent is the file's base name plus the resolved extension, e.g.
                // "msg_to_studio123" + ".mp4".
                bodyBuilder.b(attachment.argName, attachment.file.nameWithoutExtension + extension, fileRequestBody)
            }
        }

        val request = B_2.a_2()
            .s(baseUrl)
            .j(bodyBuilder.e())
            .b()

        // This call blocks, which is why the whole method runs on Dispatchers.IO.
        val response = client.a(request).s()
        // Any unsuccessful response throws with its status code, so a return value is only ever
        // true.
        if (!response.V()) {
            @Suppress("TooGenericExceptionThrown")
            val exception = IllegalStateException("fail response: code:${response.l()}")
            throw exception
        }
        true
    }

    data class AttachmentToSend(
        val argName: String,
        val file: File,
        val mimeType: String
    )

    private fun resolveExtension(file: File, mimeType: String): String {
        /**
         * Files without an extension, such as temp copies made with an empty suffix, fall through
         * to a MIME lookup.
         */
        return if (!file.extension.isBlank()) {
            ".${file.extension}"
        } else {
            val mime = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
            // An unknown or blank MIME mapping yields an empty extension rather than a bare dot.
            if (mime != null && mime.isBlank().not()) ".$mime" else ""
        }
    }
}
