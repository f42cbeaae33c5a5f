/*
 * Enumerates ad kinds, each tied to a fixed integer code returned by getValue.
 */
package de.telbevex.android.model;

public enum AdType {
    DEFAULT(0), DFP(1);

    private final int value;

    AdType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
