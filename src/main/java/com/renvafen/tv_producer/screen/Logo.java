/*
 * Logo screen whose init, called by ViewProducer.init_logo, has an empty body.
 */
package com.renvafen.tv_producer.screen;

public class Logo
{
	public void init()
	{
	}
}
