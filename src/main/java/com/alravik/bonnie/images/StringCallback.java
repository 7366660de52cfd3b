package com.alravik.bonnie.images;

public interface StringCallback
{
	/**
	 * Receives one string result.
	 */
	void onResult(String result);
}
