/*
 * Plain mutable holder of two flags, an int and a float.
 */
package com.renvafen.tv_producer;

public class RecordInfo
{
	public boolean remote = false;
	public boolean camera = false;
	public int panda = 0;
	public float time = 0;
}
