package com.ralrozo.an.jmchalllenge;

/**
 * Tracks the moves made on the board.
 */
public class MoveTracker {
}
