package com.ralrozo.an.jmchalllenge;

/**
 * One playing piece of the board.
 */
public class Piece {
}
