/*
 * Receives one value of type T through accept.
 */
package com.alravik.bonnie.images;

public interface ValueCallback<T>
{
	void accept(T t);
}
