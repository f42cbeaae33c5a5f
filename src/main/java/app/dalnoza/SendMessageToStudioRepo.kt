/*
 * Prepares a user message and sends it to the studio through the remote source. Data behind a
 * content URI can first be copied into a temp file. Sending stamps a title with the current time,
 * numbers the media parts, and appends any audio as an mp3 part. Exceptions from sending are
 * logged and reported as false rather than thrown.
 */
package app.dalnoza

import android.content.Context
import android.net.Uri
import app.common.CrashLogger
import app.common.MimeTypeResolver
import de.telbevex.android.app2.R
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SendMessageToStudioRepo(
    val context: Context,
) {
    private val remoteSource = SendMessageToStudioRemoteSource(context)
    private val category = "UserMessage"
    /**
     * The radio id and the fixed category are read once per instance and sent with every message.
     */
    private val radioId = context.getString(R.string.radio_id)
    private val dateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())

    /**
     * Returns null when the resolver gives no stream. Otherwise it returns a temp file prefixed
     * msg_to_studio in filesDir that holds a full copy of the URI's data.
     */
    suspend fun copyUriToFile(uri: Uri, filesDir: File, suffix: String = "") = withContext(Dispatchers.IO) {
        context.contentResolver.openInputStream(uri)?.use { input ->
            val file = File.createTempFile("msg_to_studio", suffix, filesDir)
            FileOutputStream(file).use { file ->
                val buf = ByteArray(4096)
                var n: Int
                // Reads up to 4096 bytes at a time and writes only the n bytes actually read,
                // stopping when read returns -1 at the end of the stream.
                while ((input.read(buf).also { n = it }) != -1) {
                    file.write(buf, 0, n)
                }
                file.flush()
            }
            file
        }
    }

    suspend fun sendMessageToStudio(
        userName: String,
        userEmail: String?,
        userPhone: String?,
        cityName: String?,
        messageToStudio: String?,
        audioFile: File?,
        mediaFiles: List<AttachmentWithMimeType>
    ): Boolean {
        // The title template receives the send time as day.month.year hour:minute in the device's
        // default locale.
        val dateTimeText = dateFormat.format(Date(System.currentTimeMillis()))
        val messageTitle = context.getString(R.string.message_title_template, dateTimeText)
        // Part names start at 1 in list order, so three media files become file1, file2 and file3.
        val attachments = mediaFiles.mapIndexed { ind, file ->
            SendMessageToStudioRemoteSource.AttachmentToSend(
                "file${ind + 1}",
                file.file,
                file.mimeType
            )
        }.toMutableList()
        // Audio is added last under the fixed name mp3, and a MIME type that cannot be resolved is
        // passed as an empty string.
        audioFile?.also { attachments.add(SendMessageToStudioRemoteSource.AttachmentToSend("mp3", it, MimeTypeResolver.getMimeTypeForFile(context, it).orEmpty())) }

        // Catches any exception, including the remote source's non-2xx error, wraps it for the
        // crash logger and returns false.
        return try {
            remoteSource.sendMessageToStudio(
                userName,
                radioId,
                messageTitle,
                category,
                userEmail = userEmail,
                userPhone = userPhone,
                cityName = cityName,
                androidVersion = DeviceInfo.getAndroidVersion(),
                appVersion = DeviceInfo.getAppVersion(),
                deviceModel = DeviceInfo.getDeviceModel(),
                messageText = messageToStudio,
                attachments = attachments,
            )
        } catch (e: Exception) {
            CrashLogger.recordException(IllegalStateException("Cannot send message to studio", e))
            false
        }
    }
}
