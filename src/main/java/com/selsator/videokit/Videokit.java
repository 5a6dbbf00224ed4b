/*
 * Exposes functions of the native videokit library for running commands and reading and writing
 * video frames. The static block loads that library when the class first initializes, before any
 * of these methods can be called.
 */
package com.selsator.videokit;

public final class Videokit
{
	public static native void cmdrun(String cmd[]);

	public static native int open(String path, int width, int height);

	public static native int setvideo(String path);

	public static native int setaudio(String wave);

	public static native int getframe(float time, int delay);

	public static native int setbuffer(int width, int height, int[] buffer);
	
	public static native int writeframe(int[] rgb, float t, int d);

	public static native int close();

	static
	{
		System.loadLibrary("videokit");
	}
}
