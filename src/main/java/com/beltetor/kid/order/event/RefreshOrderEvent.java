/*
 * An empty class with no fields or methods, so only its type carries meaning.
 */
package com.beltetor.kid.order.event;

public class RefreshOrderEvent {
}
