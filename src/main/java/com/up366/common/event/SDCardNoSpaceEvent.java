/*
 * Marker class with no state: an instance carries only its type.
 */
package com.up366.common.event;

public class SDCardNoSpaceEvent {
}
