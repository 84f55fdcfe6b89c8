/*
 * Scan modes, each carrying the platform ScanSettings constant it maps to.
 */
package ble.scan

import android.bluetooth.le.ScanSettings

enum class ScanMode(val value: Int) {
    SCAN_MODE_BALANCED(ScanSettings.SCAN_MODE_BALANCED)
}
