package com.zentefen.ToolBox;

import java.util.Random;

public final class GameRandom
{
	private static final Random sRandom = new Random();

	/**
	 * A uniform int in [0, max); 0 when max is not positive.
	 */
	public static int getIntRandomZeroTo(int max)
	{
		return max > 0 ? sRandom.nextInt(max) : 0;
	}

	private GameRandom()
	{
	}
}
