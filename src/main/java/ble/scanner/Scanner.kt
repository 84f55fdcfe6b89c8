/*
 * Wraps the platform BLE scanner in a cold flow. Each collection starts its own scan with the
 * given filters and settings, and the scan stops when the collector cancels or the flow closes.
 * Single results and batched results are emitted one at a time.
 */
package ble.scanner

import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import ble.errors.ScanException
import ble.scan.ScanFilter
import ble.scan.ScanSettings
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

@SuppressLint("MissingPermission")
class Scanner(private val context: Context) {

    /**
     * Scans while the flow is collected; fails with [ScanException] when Bluetooth is off or the scan fails.
     */
    fun scan(filter: List<ScanFilter>, settings: ScanSettings): Flow<ScanResult> = callbackFlow {
        // bluetoothLeScanner is null while Bluetooth is off, so the flow fails before any scan
        // starts.
        val scanner = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter.bluetoothLeScanner
            ?: throw ScanException("Bluetooth is off")
        val callback = object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult) {
                // trySend drops a result when the flow's buffer is full instead of blocking the
                // scan callback.
                trySend(result)
            }

            override fun onBatchScanResults(results: MutableList<ScanResult>) {
                // Batches come when reportDelayMillis is above zero; each result is still sent on
                // its own.
                results.forEach { trySend(it) }
            }

            override fun onScanFailed(errorCode: Int) {
                // Closing with the exception ends collection with that error, and awaitClose then
                // stops the scan.
                close(ScanException("Scan failed with error $errorCode"))
            }
        }
        // Each filter becomes one platform filter on the device name. An empty list means no
        // filtering.
        val filters = filter.map { android.bluetooth.le.ScanFilter.Builder().setDeviceName(it.name).build() }
        val scanSettings = android.bluetooth.le.ScanSettings.Builder()
            .setScanMode(settings.scanMode.value)
            .setReportDelay(settings.reportDelayMillis)
            .setLegacy(settings.onlyLegacy)
            .setCallbackType(settings.callbackType.value)
            .build()
        scanner.startScan(filters, scanSettings, callback)
        // Suspends until the flow closes or is cancelled, then stops this callback's scan.
        awaitClose { scanner.stopScan(callback) }
    }
}
