/*
 * Scan options that Scanner copies field by field into the platform settings builder.
 */
package ble.scan

data class ScanSettings(
    val scanMode: ScanMode,
    val reportDelayMillis: Long,
    val onlyLegacy: Boolean,
    val callbackType: CallbackType
)
