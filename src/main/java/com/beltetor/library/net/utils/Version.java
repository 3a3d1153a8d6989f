/*
 * Exposes the library version string as an interface constant.
 */
package com.beltetor.library.net.utils;

public interface Version {
    String VERSION = "0.0.6";
}
