/*
 * Carries no data; listeners react only to the class of the event.
 */
package com.up366.multimedia.event;

public class MediaStopEvent {
}
