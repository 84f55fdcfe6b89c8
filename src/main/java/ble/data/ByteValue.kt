package ble.data

/**
 * Bytes read from or written to a GATT attribute.
 */
class ByteValue(val bytes: ByteArray)
