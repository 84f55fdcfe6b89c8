/*
 * A device address with a bond state, as passed to bond-state registration.
 */
package bluetooth

import bluetooth.gatt.models.BondStateCode

class BluetoothDeviceInfo(val address: String, val bondState: BondStateCode)
