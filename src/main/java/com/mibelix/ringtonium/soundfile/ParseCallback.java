package com.mibelix.ringtonium.soundfile;

/**
 * Told how far LibMP3.parse is; returning false asks it to stop.
 */
public interface ParseCallback extends ProgressCallback {
}
