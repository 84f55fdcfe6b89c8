package bluetooth.gatt.operations

/**
 * A GATT operation whose result has arrived.
 */
enum class GattOperation {
    MTU,
    PHY_READ,
    PHY_UPDATE,
    CHARACTERISTIC_READ,
    CHARACTERISTIC_WRITE,
    DESCRIPTOR_READ,
    DESCRIPTOR_WRITE,
    SERVICES_DISCOVERED,
    READ_REMOTE_RSSI
}
