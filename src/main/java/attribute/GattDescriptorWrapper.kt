package attribute

/**
 * A descriptor as the GATT connection takes it.
 */
interface GattDescriptorWrapper
