package com.galraren.petpal;

/**
 * What a KeyPalDevice reports to: ServiceBLE.
 */
public interface KeyPalDeviceImp {

    /** The tag is connected. */
    void add(KeyPalDevice device);

    /** The tag's connection state, signal or battery changed. */
    void update(KeyPalDevice device);

    /** The signal dropped below the tag's RSSI pointer. */
    void nearUpdate(KeyPalDevice device);
}
