package com.ralrozo.an.jmchalllenge;

/**
 * One floating score popup of the board; the board keeps a pool of them.
 */
public class Popup {
}
