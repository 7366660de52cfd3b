/*
 * Shows a video card as an inline preview: a thumbnail plus headline, byline and age, and tapping
 * the thumbnail opens the full video screen. Setup follows a fixed order: onCreate swaps in this
 * fragment's change notifier, registers itself, and loads the card first from the arguments and
 * then from saved state. onCreateView inflates the preview layout, and onViewCreated fires the
 * notifier so onViewChanged can bind each view, attach the click handler and fill the views
 * through bindCard. The card is written to the saved state so that it survives recreation, and
 * onDestroyView releases all view references.
 */
package com.alravik.bonnie.card_front.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alravik.bonnie.models.cards.VideoCard;
import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InlineVideoPreviewFragment extends VideoPreviewFragment implements HasViews, OnViewChangedListener {

    private View contentView;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap brackets init, so the registration inside init goes to this fragment's
        // notifier; the previous one is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no content view exists, before onCreateView or after onDestroyView.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            // The preview layout is inflated only when the superclass returns no view.
            contentView = inflater.inflate(R.layout.fragment_video_preview, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references into the destroyed view tree while the fragment instance itself may
        // be kept.
        contentView = null;
        thumbnailView = null;
        headlineView = null;
        bylineView = null;
        timeAgoView = null;
        videoContainer = null;
    }

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The arguments are read first and the saved state second, so after recreation the saved
        // card replaces the one from the arguments.
        injectFragmentArguments();
        restoreSavedInstanceState(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds the views and the card.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    public static InlineVideoPreviewFragment.Builder builder() {
        return new InlineVideoPreviewFragment.Builder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        thumbnailView = (ImageView) hasViews.internalFindViewById(R.id.iv_video_thumb);
        headlineView = (TextView) hasViews.internalFindViewById(R.id.tv_headline);
        bylineView = (TextView) hasViews.internalFindViewById(R.id.tv_byline);
        timeAgoView = (TextView) hasViews.internalFindViewById(R.id.tv_timeago);
        videoContainer = hasViews.internalFindViewById(R.id.video_container);
        // The tap target is a separate container and is looked up locally instead of being kept as
        // a field.
        View thumbContainer = hasViews.internalFindViewById(R.id.video_thumb_container);
        // The click handler is attached only when the layout contains this container.
        if (thumbContainer != null) {
            thumbContainer.setOnClickListener(
                    new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openVideoActivity();
                        }
                    });
        }
        // Runs after all the lookups because bindCard writes into each of the views found above.
        bindCard();
    }

    private void injectFragmentArguments() {
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("videoCard")) {
            videoCard = (VideoCard) arguments.getSerializable("videoCard");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that restoreSavedInstanceState reads, so the card survives
        // recreation even if the arguments change.
        outState.putSerializable("videoCard", videoCard);
    }

    private void restoreSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Any non-null saved state sets the field, and the value is null if the key is absent.
            videoCard = (VideoCard) savedInstanceState.getSerializable("videoCard");
        }
    }

    /**
     * build() returns a new preview fragment typed as its base class, with whatever videoCard(...)
     * stored in its arguments.
     */
    public static class Builder extends FragmentBuilder<InlineVideoPreviewFragment.Builder, VideoPreviewFragment> {

        public VideoPreviewFragment build() {
            InlineVideoPreviewFragment fragment = new InlineVideoPreviewFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public InlineVideoPreviewFragment.Builder videoCard(VideoCard videoCard) {
            args.putSerializable("videoCard", videoCard);
            return this;
        }
    }

}
