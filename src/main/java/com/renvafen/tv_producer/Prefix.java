package com.renvafen.tv_producer;

/**
 * A screen size and the asset folder label used for it.
 */
public class Prefix
{
	public int width;
	public int height;
	public String prefix;

	/**
	 * For example width 1280, height 720 and the label "1280 x 720".
	 */
	public Prefix(int width, int height, String prefix)
	{
		this.width = width;
		this.height = height;
		this.prefix = prefix;
	}
}
