/*
 * Lists three permission requirement states; ordinal and values() follow this declared order.
 */
package app.traffic2

enum class PermissionRequirement {
    NOT_NEEDED, DEVICE_PERM_NEEDED, SYSTEM_PERM_NEEDED
}
