/*
 * States a Track can hold; catalog queries create every track PAUSED.
 */
package com.mibelix.ringtonium.catalog;

/**
 * Track state
 */
public enum PlaybackState {
	PLAYING, PAUSED, LOADING
}
