/*
 * Names the three kinds of stream the player can be set to play.
 */
package com.lanvezo.player;

/**
 * What the player plays: a program on demand, a live channel, or a past programme of a channel.
 */
public enum PlayerStreamMode {
	DEMAND, LIVE, REPLAY
}
