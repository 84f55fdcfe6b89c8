/*
 * Scan callback types, each carrying the platform ScanSettings constant it maps to.
 */
package ble.scan

import android.bluetooth.le.ScanSettings

enum class CallbackType(val value: Int) {
    CALLBACK_TYPE_ALL_MATCHES(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
}
