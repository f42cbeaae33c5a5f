/*
 * Defines two constants, V1 then V2, whose declaration order gives ordinals 0 and 1.
 */
package com.usercentrics.sdk.v2.settings.data

enum class SettingsAppVersion {
    V1,
    V2;
}
