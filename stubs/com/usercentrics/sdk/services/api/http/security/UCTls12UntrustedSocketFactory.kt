// Stand-in for the consent SDK's TLS 1.2 socket factory (not served), which the first-commit copy
// UCRemoteImageService names to UCTlsSocketFactoryProvider; never installed here (see there).
package com.usercentrics.sdk.services.api.http.security

object UCTls12UntrustedSocketFactory
