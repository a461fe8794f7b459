/*
 * Callback through which a chosen calendar day reaches its listener.
 */
package com.GarlaZo.medcard;

public interface EventCallback {
    void onEventSelected(EventDay event);
}
