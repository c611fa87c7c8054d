package com.nortalio.player;

/**
 * A generated class to hold constant values that the data binding
 * library and system needs.
 */
@SuppressWarnings("unused")
public class BR {
    /**
     * Generated constant that the binding library reads, so the value should stay unchanged.
     */
    public static final int _all = 0;
}
