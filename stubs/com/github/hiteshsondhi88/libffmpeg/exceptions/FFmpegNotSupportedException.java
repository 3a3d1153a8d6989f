/*
 * Stand-in for FFmpegAndroid's exception (see FFmpeg). The app catches it around loadBinary; here
 * a missing program is reported through the handler instead.
 */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {
}
