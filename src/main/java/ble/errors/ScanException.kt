package ble.errors

/**
 * A scan that failed, or a notification stream that could not start or was cut off.
 */
class ScanException(message: String) : Exception(message)
