/*
 * LocalFileItem reports TypeLocalMusic and NetUrlItem reports TypeNetUrl; matches compares this
 * type first.
 */
package com.iflytek.player;

/**
 * Where a playable item's sound comes from.
 */
public enum PlayerType {
	TypeLocalMusic, TypeNetUrl
}
