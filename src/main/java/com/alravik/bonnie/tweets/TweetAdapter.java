package com.alravik.bonnie.tweets;

import android.content.Context;
import android.view.ViewGroup;

import com.alravik.bonnie.utils.BaseViewHolder;
import com.alravik.bonnie.utils.BaseListAdapter;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.d_2;

/**
 * Each row is reused: it is created empty and given its tweet at bind time.
 */
public class TweetAdapter extends BaseListAdapter<Tweet, d_2> {

    private Context context;

    public TweetAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected d_2 createView(ViewGroup viewGroup, int viewType) {
        // There is no tweet yet. onBindViewHolder sets one for each position.
        return new d_2(context, (Tweet) null);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<d_2> holder, int position) {
        Tweet currentTweet = getItem(position);
        holder.getView().setTweet(currentTweet);
    }
}
