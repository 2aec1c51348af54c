/*
 * Marker class with no state: an instance carries meaning only through its type.
 */
package com.up366.common.event;

public class SDCardNoSpace {
}
