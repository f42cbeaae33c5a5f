/*
 * Exposes compile-time constants through internal getters, so callers read them as properties.
 * currentTimeMillis reads the system clock again on every access. As written, isEnabled is false
 * and both UI flag names hold the same class name.
 */
package consent.bridge

internal val isEnabled: Boolean
    get() = IS_ENABLED

internal val uiFlagClassName: String
    get() = UI_FLAG_CLASS_NAME

internal val uiFlagClassAlias: String
    get() = UI_FLAG_CLASS_NAME_ALIAS

internal val currentTimeMillis: Long
    get() = System.currentTimeMillis()

private const val IS_ENABLED: Boolean = false
private const val UI_FLAG_CLASS_NAME: String = "com.usercentrics.sdk.bridge.UCPredefinedUIFlag"
private const val UI_FLAG_CLASS_NAME_ALIAS: String = "com.usercentrics.sdk.bridge.UCPredefinedUIFlag"
