/*
 * Empty event type: posting it carries no data, only its type.
 */
package com.teltelio.findip.events;

public class AdviewUpdateEvent {
}
