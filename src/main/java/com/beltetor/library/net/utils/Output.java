/*
 * Receives one text message through write; implementers decide where it goes.
 */
package com.beltetor.library.net.utils;

public interface Output {

void write(String msg);
}
