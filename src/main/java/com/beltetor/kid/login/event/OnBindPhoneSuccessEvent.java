/*
 * Empty class with no members, so only its type can carry meaning.
 */
package com.beltetor.kid.login.event;

public class OnBindPhoneSuccessEvent {
}
