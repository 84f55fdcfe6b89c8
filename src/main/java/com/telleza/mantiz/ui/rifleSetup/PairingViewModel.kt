/*
 * Holds the pairing screen's observable state: a Bluetooth status message derived from the adapter
 * kept by RiflePairingSetup, a permission flag, the chosen rifle and a search log. The status is
 * first set in init and recomputed by setStep. searchForRifle records the rifle and hands the scan
 * to RifleManager. Mutable holders stay private and are exposed through getters as read-only
 * LiveData.
 */
package com.telleza.mantiz.ui.rifleSetup

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.rifle.RifleManager
import app.util.AppUtils
import java.util.UUID

class PairingViewModel : ViewModel() {

    /**
     * Stores the step, then re-derives the status from the adapter. A null adapter gives the
     * unsupported text, a disabled one gives the enable prompt, and an enabled one gives the
     * confirmation. Assigning value directly needs the main thread.
     */
    @MainThread
    fun setStep(stepIndex: Int) {
        this.stepIndex.value = stepIndex
        if (RiflePairingSetup.bluetoothAdapter() == null) {
            statusMessage.value = "Bluetooth is unsupported or initialization failed"
        } else if (!RiflePairingSetup.bluetoothAdapter()!!.isEnabled) {
            statusMessage.value = "Please enable bluetooth to continue"
        } else if (RiflePairingSetup.bluetoothAdapter()!!.isEnabled) {
            statusMessage.value = "Bluetooth is now enabled"
        }
    }

    private val permissionGranted: MutableLiveData<Boolean> = MutableLiveData()
    fun getPermissionGranted(): LiveData<Boolean> {
        return permissionGranted
    }

    // Once the value has been set to false it is never changed again
    @MainThread
    fun updatePermissionGranted(granted: Boolean) {
        // Both null (never set) and true allow an overwrite, so updates of true, false, true leave
        // the value false.
        if (permissionGranted.value != false) {
            permissionGranted.value = granted
        }
    }

    private val statusMessage = MutableLiveData<String?>()
    fun getStatusMessage(): LiveData<String?> {
        return statusMessage
    }

    private val stepIndex = MutableLiveData<Int?>()

    private val selectedRifle = MutableLiveData<String?>()

    private val searchLog = MutableLiveData<String?>()
    fun getSearchLog(): LiveData<String?> {
        return searchLog
    }

    @MainThread
    fun searchForRifle(rifle: String) {
        // The log entry is written before the scan starts. The scan receives viewModelScope, which
        // is cancelled when this ViewModel is cleared.
        AppUtils.setLiveValue(searchLog, "searchForRifle($rifle)")
        selectedRifle.value = rifle
        RifleManager.instance.startScanAndConnect(rifle, viewModelScope)
    }

    private val ACTION_GATT_CONNECTED: String =
        "com.telleza.mantiz.bluetooth_le.ACTION_GATT_CONNECTED"
    private val ACTION_GATT_DISCONNECTED: String =
        "com.telleza.mantiz.bluetooth_le.ACTION_GATT_DISCONNECTED"
    private val REQUEST_TIMEOUT: String =
        "com.telleza.mantiz.bluetooth_le.REQUEST_TIMEOUT"
    private val ACTION_GATT_CONNECTING: String =
        "com.telleza.mantiz.bluetooth_le.ACTION_GATT_CONNECTING"

    /**
     * Declared above gattAttributes, which reads it while the object is being constructed.
     */
    private val rxTxUuid = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb")

    /**
     * Kotlin runs initializers in declaration order, so statusMessage above is already created
     * here. If it were declared below this block, it would still be null at this point.
     */
    init {
        if (RiflePairingSetup.bluetoothAdapter() == null) {
            statusMessage.value = "Bluetooth is unsupported on your device or initialization failed"
        } else if (!RiflePairingSetup.bluetoothAdapter()!!.isEnabled) {
            statusMessage.value = "Please enable bluetooth to continue"
        } else if (RiflePairingSetup.bluetoothAdapter()!!.isEnabled) {
            statusMessage.value = "Bluetooth is now enabled"
        }
    }

    /**
     * These must stay above gattAttributes. If they were moved below it, toString would be called
     * on a null UUID during construction and throw.
     */
    private val deviceInfoServiceUuid = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb")
    private val serviceUuid = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb")

    // Display names of the known GATT services and characteristics
    private val gattAttributes: HashMap<String, String> = hashMapOf(
        serviceUuid.toString() to "BT05",
        deviceInfoServiceUuid.toString() to "Device Information Service",
        rxTxUuid.toString() to "RX/TX data",
        "00002a29-0000-1000-8000-00805f9b34fb" to "Manufacturer Name String"
    )
}
