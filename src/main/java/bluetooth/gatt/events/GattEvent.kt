/*
 * Represents each finished callback or state change as one object matched by type. GattClient's
 * requests wait on ServicesDiscovered, CharacteristicRead, CharacteristicWrite and
 * DescriptorWrite. Its collector reacts to Connected and Disconnected, and Closed ends that
 * collector. Status fields hold the raw platform status, where 0 is GATT_SUCCESS.
 */
package bluetooth.gatt.events

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import bluetooth.gatt.models.BondStateCode

/**
 * The BluetoothGattCallback callbacks and the bond state of a GATT connection, as events.
 */
sealed class GattEvent {
    class Mtu(val mtu: Int, val status: Int) : GattEvent()
    class PhyRead(val txPhy: Int, val rxPhy: Int, val status: Int) : GattEvent()
    class PhyUpdate(val txPhy: Int, val rxPhy: Int, val status: Int) : GattEvent()
    class CharacteristicRead(val characteristic: BluetoothGattCharacteristic, val value: ByteArray, val status: Int) : GattEvent()
    class CharacteristicWrite(val characteristic: BluetoothGattCharacteristic, val status: Int) : GattEvent()
    class DescriptorRead(val descriptor: BluetoothGattDescriptor, val value: ByteArray, val status: Int) : GattEvent()
    class DescriptorWrite(val descriptor: BluetoothGattDescriptor, val status: Int) : GattEvent()
    class ServicesDiscovered(val status: Int) : GattEvent()
    class ReadRemoteRssi(val rssi: Int, val status: Int) : GattEvent()
    class Connected(val status: Int) : GattEvent()
    class Disconnected(val status: Int) : GattEvent()
    object Discovering : GattEvent()
    class BondStateChanged(val state: BondStateCode) : GattEvent()
    object Closed : GattEvent()
}
