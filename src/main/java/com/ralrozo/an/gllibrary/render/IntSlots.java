/*
 * Groups three static int fields that any code in this package can read and set.
 */
package com.ralrozo.an.gllibrary.render;

class IntSlots
{
	public static int	firstSlot;
	public static int	secondSlot;
	public static int	thirdSlot;
};
