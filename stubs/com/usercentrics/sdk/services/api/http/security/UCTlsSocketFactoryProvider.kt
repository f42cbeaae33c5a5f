// Stand-in for the consent SDK's TLS 1.2 socket-factory setup (not served), which the first-commit copy
// UCRemoteImageService calls before each image download. Every API level the app runs on (24 and up) has
// TLS 1.2 on by default, so no factory is ever needed: the connection keeps the platform's own.
package com.usercentrics.sdk.services.api.http.security

import java.net.URLConnection

object UCTlsSocketFactoryProvider {
    fun installIfNeeded(factory: UCTls12UntrustedSocketFactory, connection: URLConnection) {}
}
