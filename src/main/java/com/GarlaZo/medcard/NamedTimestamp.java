/*
 * Plain holder pairing a name with a long timestamp value.
 */
package com.GarlaZo.medcard;

public class NamedTimestamp {
    public String name;
    public long   timestamp;
}
