package com.telleza.mantiz.ui.settings

import servicemode.ServiceModeGate
import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.binding.ServiceModeActivityBinding
import app.data.PongPacket
import app.rifle.RifleManager
import com.telleza.mantiz.BuildConfig
import com.telleza.mantiz.R
import kotlinx.coroutines.launch
import ble.device.BleDevice

/**
 * Hidden technician activity available only once Service Mode has been unlocked.
 *
 * Shows app, Bluetooth and rifle diagnostics, the trigger states and a ping test to verify the
 * connection between the rifle and the app.
 */
class ServiceModeActivity : AppCompatActivity() {

    /** Binding to the activity's view elements. */
    private lateinit var binding : ServiceModeActivityBinding

    /**
     * Orders paired Bluetooth devices by name, or by address where no name is known.
     */
    class DeviceNameComparator : Comparator<BluetoothDevice> {
        /**
         * The name needs BLUETOOTH_CONNECT on API 31+. Only devices from bondedDevices reach this,
         * and that set is empty unless the permission is held. A null name sorts by the address
         * instead.
         */
        @SuppressLint("MissingPermission")
        override fun compare(a: BluetoothDevice, b: BluetoothDevice): Int
            = compareValues(a.name ?: a.address, b.name ?: b.address)
    }

    /**
     * Provides programmatic access to the [RifleManager] service singleton.
     */
    private val rifleManager: RifleManager
        get() = RifleManager.instance

    /**
     * Enables or disables the ping button and refreshes the Bluetooth information.
     * @param ready Indicates whether the rifle is connected and ready to communicate.
     */
    private fun onReadyChanged(ready: Boolean) {
        binding.pingRifleButton.isEnabled = ready
        refreshBluetoothInfo()
    }

    /**
     * Updates Bluetooth device display.
     * @param device Currently known rifle device; may be null.
     */
    private fun onBleDeviceChanged(device: BleDevice?) {
        refreshBluetoothInfo()
    }

    /**
     * Updates Bluetooth device display.
     * @param status New connection status value; ignored.
     */
    private fun onConnectionStatusChanged(status: Int?) {
       refreshBluetoothInfo()
    }

    /**
     * Updates the table with the rifle replies to a ping.
     * @param packet Reply received from the rifle.
     */
    private fun onPongReceived(packet: PongPacket) {
        binding.rifleFirmwareValue.text = packet.rifleFirmwareVersion
        // A blank BLE firmware version shows as unknown. The rifle firmware text is shown as
        // received.
        binding.bluetoothFirmwareValue.text = packet.bleFirmwareVersion
            .ifBlank { getString(R.string.service_unknown) }
        binding.batteryValue.text = getString(R.string.service_battery_value, packet.batteryLevel)
        binding.pingStatusValue.text = getString(R.string.service_ping_received)
    }

    /**
     * Updates the displayed Bluetooth information panel using current service-owned state values.
     */
    @SuppressLint("MissingPermission")
    private fun refreshBluetoothInfo() {
        val manager: BluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val adapter: BluetoothAdapter = manager.adapter
        // BLUETOOTH_CONNECT only exists from API 31, so older releases count as granted.
        val hasBleConnectPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
            ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) ==
        PackageManager.PERMISSION_GRANTED

        // Without the permission the set is empty, so the count shows 0 and the list falls back to
        // the no paired devices text.
        val bondedDevices = if (hasBleConnectPermission) adapter.bondedDevices else emptySet()
        val bondedDeviceList = bondedDevices
            .sortedWith(DeviceNameComparator())
            .joinToString(separator = "\n") { device ->
            describeDevice(device)
        }.let { list -> list.ifBlank { getString(R.string.service_no_paired_devices) } }

        // The argument order must match the placeholders of service_bluetooth_information_value:
        // adapter state, permission, connected, device name, status, scan busy, paired count,
        // list.
        binding.bluetoothInformationValue.text = getString(
            R.string.service_bluetooth_information_value,
            describeAdapterState(adapter),
            getString(
                if (hasBleConnectPermission) R.string.service_granted
                else R.string.service_not_granted
            ),
            getString(
                if (rifleManager.connected.value == true) R.string.service_yes
                else R.string.service_no
            ),
            rifleManager.deviceStateStream.value?.name ?: rifleManager.deviceName.ifBlank { getString(R.string.service_none) },
            rifleManager.connectionStatus.value ?: 0,
            getString(if (rifleManager.isScanBusy) R.string.service_yes else R.string.service_no),
            bondedDevices.size,
            bondedDeviceList
        )
    }

    /** 
     * Formats one line of the paired device list.
     * @param device A member of the set returned by the Bluetooth adapter.
     * @return Paired device name and address.
     */
    private fun describeDevice(device: BluetoothDevice): CharSequence
        = "• " + (device.name ?: getString(R.string.service_unknown_device)) + " (" + device.address + ")"

    /**
     * Configures the field-test trigger indicator according to the returned status of the sensor.
     * @param view Indicator to update, changing text according to the state.
     * @param pressed Indicates whether the sensor is reporting a Pressed state.
     */
    private fun showTriggerState(view: TextView, pressed: Boolean) {
        view.text = getString(if (pressed) R.string.service_pressed else R.string.service_released)
        view.setTextColor(ContextCompat.getColor(this, if (pressed) R.color.success_green else R.color.tile_active_smalltext))
    }

    /**
     * Converts the adapter state into a short radio diagnostic summary message.
     * @param adapter Bluetooth adapter of the device.
     * @return Localized name of the adapter state.
     */
    private fun describeAdapterState(adapter: BluetoothAdapter): String {
        // Any state outside the four listed shows as unknown.
        return when (adapter.state) {
            BluetoothAdapter.STATE_OFF -> getString(R.string.service_off)
            BluetoothAdapter.STATE_TURNING_ON -> getString(R.string.service_turning_on)
            BluetoothAdapter.STATE_ON -> getString(R.string.service_on)
            BluetoothAdapter.STATE_TURNING_OFF -> getString(R.string.service_turning_off)
            else -> getString(R.string.service_unknown)
        }
    }

    /**
     * Closes the Service Mode screen.
     * @param view Navigation button; the value will be ignored.
     */
    private fun onBackClicked(view: View) {
        finish()
    }

    /**
     * Sends a ping to the connected rifle.
     * @param view The value will be ignored.
     */
    private fun onPingClicked(view: View) {
        // The text stays on waiting until a reply arrives through the version observer, which
        // calls onPongReceived; no timeout is shown here.
        binding.pingStatusValue.text = getString(R.string.service_ping_waiting)
        // lifecycleScope cancels the send if the activity is destroyed first.
        lifecycleScope.launch {
            rifleManager.sendPing()
        }
    }

    /**
     * Shows the state of the fire trigger.
     * @param pressed Indicates whether the fire trigger is engaged.
     */
    private fun onFireTriggerChanged(pressed: Boolean) {
        showTriggerState(binding.fireTriggerValue, pressed)
    }

    /**
     * Shows the state of the extra trigger.
     * @param pressed Indicates whether the extra trigger is engaged.
     */
    private fun onExtraTriggerChanged(pressed: Boolean) {
        showTriggerState(binding.extraTriggerValue, pressed)
    }

    /**
     * Shows the state of the blast trigger.
     * @param pressed Indicates whether the blast trigger is engaged.
     */
    private fun onBlastTriggerChanged(pressed: Boolean) {
        showTriggerState(binding.blastTriggerValue, pressed)
    }

    /**
     * Closes at once unless Service Mode is enabled; otherwise sets up the views and observers.
     * @param savedInstanceState Saved state passed on to the superclass.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is checked on every creation, including recreation. Returning before inflating
        // means binding is never set, and an activity finished in onCreate goes straight to
        // onDestroy, so onResume never reads it.
        if (!ServiceModeGate.isEnabled(this)) {
            finish()
            return
        }

        binding = ServiceModeActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.serviceBackButton.setOnClickListener { onBackClicked(it) }
        binding.pingRifleButton.setOnClickListener { onPingClicked(it) }
        // The observers follow this activity's lifecycle. Values that are already set are
        // delivered once it starts, so the panels fill in without waiting for a change.
        rifleManager.modeALive.observe(this) { flag -> onFireTriggerChanged(flag) }
        rifleManager.modeBLive.observe(this) { flag -> onExtraTriggerChanged(flag) }
        rifleManager.modeCLive.observe(this) { flag -> onBlastTriggerChanged(flag) }
        rifleManager.connected.observe(this) { connected -> onReadyChanged(connected) }
        rifleManager.deviceStateStream.observe(this) { device -> onBleDeviceChanged(device) }
        rifleManager.connectionStatus.observe(this) { statusCode -> onConnectionStatusChanged(statusCode) }
        rifleManager.versionLiveData.observe(this) { pongPacket -> onPongReceived(pongPacket) }

        // A null connected value counts as not connected, so ping stays disabled until a connection
        // is reported.
        binding.pingRifleButton.isEnabled = rifleManager.connected.value == true
        binding.appInformationValue.text = getString(
            R.string.service_app_information_value,
            BuildConfig.VERSION_NAME,
            BuildConfig.VERSION_CODE,
            Build.MANUFACTURER,
            Build.MODEL,
            Build.VERSION.RELEASE,
            Build.VERSION.SDK_INT
        )
    }

    /**
     * Refreshes the Bluetooth information panel.
     */
    override fun onResume() {
        super.onResume()
        // Permission grants and adapter on/off changes have no observer, so resuming is where they
        // get picked up.
        refreshBluetoothInfo()
    }
}
