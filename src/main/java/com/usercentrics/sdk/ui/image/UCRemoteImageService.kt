/*
 * Downloads an image synchronously, reading the whole response body into memory.
 */
package com.usercentrics.sdk.ui.image

import com.usercentrics.sdk.services.api.http.security.UCTls12UntrustedSocketFactory
import com.usercentrics.sdk.services.api.http.security.UCTlsSocketFactoryProvider
import java.net.URL

internal class UCRemoteImageService : RemoteImageService {
    override fun getImage(imageUrl: String): ByteArray {
        val url = URL(imageUrl)
        val connection = url.openConnection()

        // Runs before inputStream is read, since reading the stream is what connects.
        UCTlsSocketFactoryProvider.installIfNeeded(UCTls12UntrustedSocketFactory, connection)

        val inputStream = connection.inputStream
        return inputStream.readBytes()
    }
}
