/*
 * Binds a list of Twitter Kit tweets to a RecyclerView, one TweetView per row: createView builds
 * an empty TweetView, and onBindViewHolder gives it the tweet at that position, so a recycled row
 * shows a new tweet by swapping its content.
 */
package com.alravik.bonnie.tweets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alravik.bonnie.utils.BaseViewHolder;
import com.alravik.bonnie.utils.BaseListAdapter;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.TweetView;

public class TweetAdapter extends BaseListAdapter<Tweet, TweetView> {

    private Context context;

    public TweetAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected TweetView createView(ViewGroup viewGroup, int viewType) {
        // The view starts without a tweet; a tweet is only set later, when the row is bound.
        return new TweetView(context, (Tweet) null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Tweet currentTweet = getItem(position);
        ((BaseViewHolder<TweetView>) holder).getView().setTweet(currentTweet);
    }
}
