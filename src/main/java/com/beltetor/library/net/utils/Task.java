/*
 * Something running that can be halted through a single stop call.
 */
package com.beltetor.library.net.utils;

public interface Task {
	void stop();
}
