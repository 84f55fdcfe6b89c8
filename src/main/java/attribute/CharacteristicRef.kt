package attribute

/**
 * A characteristic as the GATT connection takes it.
 */
interface CharacteristicRef
