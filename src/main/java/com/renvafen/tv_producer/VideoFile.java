package com.renvafen.tv_producer;

/**
 * One recording in the file list: name, size in bytes, length in seconds, and its tick.
 */
public class VideoFile
{
	private String name = "";
	/**
	 * Size in bytes; the list shows 1572864 as 1.50MB.
	 */
	private int size = 0;
	/**
	 * Length in seconds; the list shows 125 seconds as 02:05.
	 */
	private float time = 0;
	private boolean selected = false;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getSize()
	{
		return size;
	}

	public void setSize(int size)
	{
		this.size = size;
	}

	public float getTime()
	{
		return time;
	}

	public void setTime(float time)
	{
		this.time = time;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}
}
