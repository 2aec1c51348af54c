package com.up366.common.event;

/**
 * Posted when the cached network state changes.
 */
public class NetStatusChangeEvent {
}
