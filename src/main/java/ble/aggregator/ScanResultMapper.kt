/*
 * Turns one scan result into a one-element device list, keeping the name, which may be null, as it
 * was at scan time.
 */
package ble.aggregator

import android.annotation.SuppressLint
import android.bluetooth.le.ScanResult
import ble.device.BleDevice

class ScanResultMapper {

    @SuppressLint("MissingPermission")
    fun toDevices(result: ScanResult): List<BleDevice> = listOf(BleDevice(result.device, result.device.name))
}
