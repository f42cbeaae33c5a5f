package de.daltalix.lib.iomb.measurements.common

import de.daltalix.lib.iomb.measurements.common.network.NetworkMonitor.NetworkType

/**
 * Maps the internal client info to the [ClientInfoLegacyMapping].
 */
internal fun ClientInfoBuilder.InfoInternal.toLegacyMapping(): ClientInfoLegacyMapping {
    // Identifiers are dropped when uuids is null, and only the first carrier's name is kept, with
    // an empty string if there is none. NO_PERMISSION and NO_NETWORK both give a null networkType,
    // so a missing permission and being offline look the same.
    return ClientInfoLegacyMapping(
        identifiers = uuids?.toLegacyMapping(),
        screen = screen.toLegacyMapping(),
        displayLanguage = locale.language,
        displayCountry = locale.country,
        carrierName = carrier.carriers.firstOrNull()?.name.orEmpty(),
        networkType = if (network == NetworkType.NO_PERMISSION || network == NetworkType.NO_NETWORK) null else network.typeValue,
        // use legacy operation system identifier
        osId = osIdentifier,
        osVersion = osVersion,
        // use this legacy fix value for model
        model = platform,
        // use legacy "manufacturer" for devicename
        manufacturer = deviceName
    )
}

/**
 * Maps the internal DeviceIdentifiers to the [ClientInfoLegacyMapping.DeviceIdentifiers].
 */
internal fun ClientInfoBuilder.InfoInternal.DeviceIdentifiers.toLegacyMapping(): ClientInfoLegacyMapping.DeviceIdentifiers {
    // Each value is copied field by field, so the hashed forms are passed on as given and never
    // recomputed here.
    return ClientInfoLegacyMapping.DeviceIdentifiers(
        installationId = installationId,
        installationIdSHA256 = installationIdSHA256,
        advertisingIdentifier = advertisingIdentifier,
        advertisingIdentifierSHA256 = advertisingIdentifierSHA256,
        androidId = androidId,
        androidIdSHA256 = androidIdSHA256
    )
}

/**
 * Maps the internal Screen to the [ClientInfoLegacyMapping.Screen].
 */
internal fun ClientInfoBuilder.InfoInternal.Screen.toLegacyMapping(): ClientInfoLegacyMapping.Screen {
    return ClientInfoLegacyMapping.Screen(
        resolution = resolution,
        dpi = dpi,
        size = size
    )
}
