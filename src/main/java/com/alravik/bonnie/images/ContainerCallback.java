/*
 * Lets a component attach to a given ViewGroup and later detach.
 */
package com.alravik.bonnie.images;

import android.view.ViewGroup;

public interface ContainerCallback
{
	public void attach(ViewGroup container);
	public void detach();
}
