/*
 * Shows the user's favorite cards in a RecyclerView, or an empty-state view when there are none. A
 * subclass assigns the views, adapter, configManager and favoritesProvider, then calls setupViews.
 * setupViews either shows a restored cardContainer or opens a non-cancelable progress dialog and
 * asks the provider to load favorites, and the provider answers through onCardsLoaded or
 * onLoadFailed. cardContainer is the shared state: it feeds the adapter and maps click positions
 * back to cards. The dialog's skip button cancels the background task tagged favoriteUpdateThread
 * and shows the favorites already stored locally.
 */
package com.alravik.bonnie.favorites;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alravik.bonnie.card_front.CardFrontAdapter;
import com.alravik.bonnie.card_front.CardFrontListener;
import com.alravik.bonnie.card_front.layouts.CardLayout;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.CardBase;
import com.alravik.bonnie.models.cards.MultipleCardContainer;
import com.alravik.bonnie.models.config.sections.CardFrontSectionModel;
import com.alravik.bonnie.utils.BaseActivity;
import com.alravik.dolly.Indy500.R;

import java.util.ArrayList;

public class FavoritesActivityBase extends BaseActivity implements View.OnClickListener, CardFrontListener<MultipleCardContainer>
{

	private static String TAG = "FavoritesActivity";

	RecyclerView recyclerView;
	LinearLayout emptyView;
	TextView emptyText;
	TextView emptyInstructionsText;

	CardFrontAdapter adapter;
	ConfigManager configManager;
	FavoritesProvider favoritesProvider;

	private com.afollestad.materialdialogs.MaterialDialog progressDialog;

	/**
	 * Null until favorites load or saved state is restored; setupViews treats null as the signal
	 * to fetch.
	 */
	MultipleCardContainer cardContainer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Rebinds visible rows each time the screen returns; adapter is null only before the
		// subclass assigns it.
		if(adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * Requires views, adapter and configManager to be set. A restored container is shown as is;
	 * otherwise a progress dialog opens and favorites are fetched.
	 */
	void setupViews()
	{
		emptyText.setText(configManager.getString(R.string.favorites_empty_text));
		emptyInstructionsText.setText(configManager.getString(R.string.favorites_empty_instructions));

		recyclerView.setAdapter(adapter);
		recyclerView.setHasFixedSize(true);

		adapter.setOnItemClickListener(this);
		CardLayout.defaultLayout.applyDefault(recyclerView);
		// The adapter gets a section built here with pattern "default" rather than one taken from
		// configuration.
		CardFrontSectionModel section = new CardFrontSectionModel();
		section.pattern = "default";
		adapter.setSection(section);

		if(cardContainer == null)
		{
			progressDialog = createUpdateDialog().show();
			requestFavorites();
		}
		else
			onCardsLoaded(cardContainer);
	}

	private com.afollestad.materialdialogs.MaterialDialog.Builder createUpdateDialog()
	{
		com.afollestad.materialdialogs.MaterialDialog.Builder builder = new com.afollestad.materialdialogs.MaterialDialog.Builder(this)
				.content(configManager.getString(R.string.favorites_update_dialog_content))
				.progress(true, 0)
				.widgetColorRes(R.color.primaryColor)
				.negativeText(R.string.favorites_update_skip)
				.negativeColorRes(R.color.primaryColor)
				.onNegative((dialog, action) ->
					   {
						   // skipping cancels the pending update and shows the stored favorites
						   org.androidannotations.api.BackgroundExecutor.cancelAll("favoriteUpdateThread", true);
						   onCardsLoaded(new MultipleCardContainer(favoritesProvider.getFavorites()));
					   })
				.cancelable(false);

		return builder;
	}

	void requestFavorites()
	{
		favoritesProvider.loadFavoritesContainer(this);
	}


	@Override
	public void onClick(View view)
	{
		// The view's layout position indexes cardContainer.cards, which is the same order
		// onCardsLoaded gave the adapter.
		int position = recyclerView.getChildLayoutPosition(view);
		((CardBase) cardContainer.cards.get(position)).handleClick(this, cardContainer.cards);
	}

	public void finishScreen()
	{
		supportFinishAfterTransition();
	}

	@Override
	protected void attachBaseContext(Context context)
	{
		super.attachBaseContext(uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper.wrap(context));
	}

	@Override
	public void onLoadFailed()
	{
		// Only logs, so the progress dialog stays open and skip remains the way out.
		Log.d(TAG, "Cards failed to load");
	}

	@Override
	public void onCardsLoaded(MultipleCardContainer cards)
	{
		this.cardContainer = cards;
		// progressDialog is null when a restored container was shown, since setupViews opened no
		// dialog then.
		if(progressDialog != null)
			progressDialog.dismiss();

		if(cards.cards.isEmpty())
		{
			emptyView.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
		}
		else
		{
			recyclerView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			// The adapter gets its own copy of the list, so later changes to cardContainer.cards
			// don't alter the adapter's list directly.
			adapter.setCards(new ArrayList<>(cards.cards));
			adapter.notifyDataSetChanged();
		}
	}

}
