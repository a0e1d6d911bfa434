package com.mibelix.ringtonium.soundfile;

/**
 * Told how far a long file operation is; returning false asks it to stop.
 */
public interface ProgressCallback {
	boolean onProgress(double fractionComplete);
}
