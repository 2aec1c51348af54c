/*
 * Event with no fields; subscribers react to its type only.
 */
package com.up366.mobile.common.event;

public class AuthLoginout {
}
