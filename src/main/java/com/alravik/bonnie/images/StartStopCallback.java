/*
 * Lets a caller start and later stop whatever implements it.
 */
package com.alravik.bonnie.images;

public interface StartStopCallback
{
	public void start();
	public void stop();
}
