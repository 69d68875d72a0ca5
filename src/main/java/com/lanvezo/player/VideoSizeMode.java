/*
 * Lists the three sizes the player's layout can be set to.
 */
package com.lanvezo.player;

/**
 * The player's size: the whole screen, or the top of a portrait screen at 16:9 or 4:3.
 */
public enum VideoSizeMode {
	SCREEN_FULL, SCREEN_HALF_16_9, SCREEN_HALF_4_3
}
