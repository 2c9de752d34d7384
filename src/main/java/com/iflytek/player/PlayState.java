/*
 * The service starts UNINIT, becomes READY in onCreate and returns to READY after stop, completion
 * or error.
 */
package com.iflytek.player;

/**
 * States of the player service and of the stream player.
 */
public enum PlayState {
	UNINIT, READY, PREPARE, OPENING, PLAYING, PAUSED
}
