package com.alravik.bonnie.images;

public interface StringCallback
{
	/**
	 * Receives one string result, named mediaUrn by the signature.
	 */
	void onResult(String mediaUrn);
}
