/*
 * Adapts a gallery's slides to a RecyclerView. Position 0 becomes a header view built from the
 * gallery card, and every other position becomes an item view. Both kinds are SlideImageView, so
 * binding only loads the slide image and sets the click listener. The gallery card and click
 * listener are set by callers before items are created and bound, and the context comes from the
 * GalleryAdapter_ subclass. Recycled views have their image cleared.
 */
package com.alravik.bonnie.card_front.photo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.card_front.cards.PhotoGalleryHeaderCardView;
import com.alravik.bonnie.card_front.cards.PhotoGalleryItemView;
import com.alravik.bonnie.card_front.cards.SlideImageView;
import com.alravik.bonnie.models.cards.GalleryCard;
import com.alravik.bonnie.models.cards.Slide;
import com.alravik.bonnie.utils.BaseListAdapter;
import com.alravik.bonnie.utils.BaseViewHolder;

import java.lang.ref.WeakReference;

/**
 * Gallery adapter that uses SlideImageView to present images.
 */
public class GalleryAdapter extends BaseListAdapter {
	/**
	 * Set by GalleryAdapter_. Used when item views are created.
	 */
	Context context;
	/**
	 * Read only when the header view is created, so it must be set before the first layout pass.
	 */
	private GalleryCard galleryCard;
	/**
	 * Held weakly, so the adapter does not keep the listener's owner alive; once that owner is
	 * collected, bound views get a null listener.
	 */
	private WeakReference<View.OnClickListener> clickListenerRef;

	@Override
	protected View createView(ViewGroup parent, int viewType) {
		return createItemView(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// The cast holds because createView only ever returns SlideImageView views.
		bindSlide((BaseViewHolder<SlideImageView>) viewHolder, position);
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
		recycleViewHolder((BaseViewHolder<SlideImageView>) viewHolder);
	}

	@Override
	public int getItemViewType(int position) {
		// Header and children
		return position == 0 ? 0 : 1;
	}

	/**
	 * View type 0 (position 0) gets the header built from galleryCard; type 1 (any other position)
	 * gets a plain item view.
	 */
	protected SlideImageView createItemView(ViewGroup parent, int viewType) {
		SlideImageView galleryImageView;
		if (viewType == 0) {
			galleryImageView = PhotoGalleryHeaderCardView.create(context, galleryCard);
		} else {
			galleryImageView = PhotoGalleryItemView.build(context);
		}

		return galleryImageView;
	}

	public void bindSlide(BaseViewHolder<SlideImageView> holder, int position) {
		// Every item, including the header at position 0, is cast to Slide and loaded as an image.
		Slide slide = (Slide) getItem(position);
		SlideImageView galleryCardView = holder.getView();
		galleryCardView.loadImage(slide);
		// setClickListener must have been called before the first bind, because the reference is
		// dereferenced directly here.
		galleryCardView.setOnClickListener(clickListenerRef.get());
	}

	public void recycleViewHolder(BaseViewHolder<SlideImageView> holder) {
		SlideImageView slideImageView = holder.getView();
		// Clears the image when the view is recycled, so a reused view does not briefly show the
		// previous slide.
		slideImageView.clearImage();
	}

	public void setGalleryCard(GalleryCard galleryCard) {
		this.galleryCard = galleryCard;
	}

	public void setClickListener(View.OnClickListener listener) {
		this.clickListenerRef = new WeakReference<>(listener);
	}
}
