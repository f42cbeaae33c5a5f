/*
 * Lists the two layouts a first layer can take: banner or wall.
 */
package com.usercentrics.sdk.v2.settings.data

enum class FirstLayerVariant {
    BANNER,
    WALL;
}
