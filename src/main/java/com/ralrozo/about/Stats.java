/*
 * Groups five integer counters, each starting at zero.
 */
package com.ralrozo.about;

public class Stats{
	int primary;
	int secondary;
	int tertiary;
	int quaternary;
	int quinary;
}
