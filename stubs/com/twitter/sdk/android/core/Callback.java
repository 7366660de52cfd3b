// Stand-in for Twitter Kit (not served by any registry): the answer to an asynchronous request,
// handed over on the main thread.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
