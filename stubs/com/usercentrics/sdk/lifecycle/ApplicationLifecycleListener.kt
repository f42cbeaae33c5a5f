// Stand-in for the consent SDK's application lifecycle listener (not served), with the two members the
// first-commit copy MainApplicationLifecycleListener implements, and its callback type.
package com.usercentrics.sdk.lifecycle

typealias LifecycleListenerCallback = () -> Unit

interface ApplicationLifecycleListener {
    fun setup()
    fun tearDown()
}
