/*
 * Receives a set of user data results in a single call.
 */
package com.alravik.bonnie.images;

import com.alravik.samdroid.models.UserDataBase;

import java.util.Set;

public interface UserDataCallback
{
	public void onUserData(Set<UserDataBase> results);
}
