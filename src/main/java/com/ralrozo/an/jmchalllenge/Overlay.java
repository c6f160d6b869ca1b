package com.ralrozo.an.jmchalllenge;

/**
 * An overlay drawn over the board.
 */
public class Overlay {
}
