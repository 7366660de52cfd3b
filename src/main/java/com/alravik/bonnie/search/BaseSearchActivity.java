/*
 * Runs a card search from an ACTION_SEARCH intent and shows the matches. performSearch reads the
 * query, starts searchCards with this activity as the listener, and shows a progress dialog that
 * cannot be cancelled. onCardsLoaded or onLoadFailed then closes that dialog. On success they show
 * the results list, with matched headline words coloured and a count header; otherwise they show
 * the empty state or a toast. Views, searchService, resultsAdapter and configManager are not
 * created here and must be assigned before onCreate and performSearch use them. onClick sends a
 * tapped card either to the paywall dialog or to the card's own click handling.
 */
package com.alravik.bonnie.search;

import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alravik.bonnie.card_front.CardFetcher;
import com.alravik.bonnie.card_front.CardFrontAdapter;
import com.alravik.bonnie.card_front.CardFrontListener;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.CardBase;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.cards.MultipleCardContainer;
import com.alravik.bonnie.models.config.sections.CardFrontSectionModel;
import com.alravik.bonnie.paywall.PaywallDialogFragment_;
import com.alravik.bonnie.utils.AnalyticsTracker;
import com.alravik.bonnie.utils.BaseActivity;
import com.alravik.bonnie.utils.DimensionUtils;
import com.alravik.bonnie.utils.SdkVersions;
import com.alravik.dolly.Indy500.R;
import com.newrelic.agent.android.NewRelic;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseSearchActivity extends BaseActivity implements View.OnClickListener, CardFrontListener<MultipleCardContainer> {

    RecyclerView resultsList;
    CoordinatorLayout resultsContainer;
    LinearLayout emptyView;
    TextView resultsCountText;
    TextView emptyQueryText;
    TextView noResultsText;
    TextView emptyHeaderText;
    TextView emptyFooterText;
    CardFetcher searchService;
    CardFrontAdapter resultsAdapter;
    ConfigManager configManager;

    private MaterialDialog progressDialog;

    /**
     * Set by performSearch; the empty state, the highlighting and the count header all read it.
     */
    private String query;
    /**
     * Assigned only when a load returns at least one card; highlightMatches and onClick read its
     * card list.
     */
    private MultipleCardContainer results;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NewRelic.setInteractionName("Display SearchActivity");
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // configManager must already be assigned here.
        this.setTitle(configManager.getString(R.string.search_title));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter may still be null here; when it is set, all its rows are rebound on every
        // resume.
        if (resultsAdapter != null) {
            resultsAdapter.notifyDataSetChanged();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void performSearch() {
        noResultsText.setText(configManager.getString(R.string.search_no_results));
        emptyHeaderText.setText(configManager.getString(R.string.search_empty_header));
        emptyFooterText.setText(configManager.getString(R.string.search_empty_footer));
        Intent intent = getIntent();

        // Any intent that is not a search closes the activity, using its exit transition.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            if (SdkVersions.isLollipopOrNewer()) {
                resultsCountText.setElevation(DimensionUtils.dpToPx(this, 4f));
            }

            query = intent.getStringExtra(SearchManager.QUERY);
            // The search starts before the dialog is built; its result arrives later through
            // onCardsLoaded or onLoadFailed.
            searchService.searchCards(query, this, null);

            progressDialog = new MaterialDialog.Builder(this)
                    .content(configManager.getString(R.string.search_content) + " '" + query + "'")
                    .progress(true, 0)
                    .widgetColorRes(R.color.primaryColor)
                    .cancelable(false)
                    .show();
        } else {
            supportFinishAfterTransition();
        }
    }

    void showEmptyState() {
        emptyQueryText.setText(query);
        resultsList.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCardsLoaded(MultipleCardContainer cardContainer) {
        resultsList.setAdapter(resultsAdapter);
        cardContainer.classification.layoutProvider.applyDefault(resultsList);
        resultsAdapter.setViewTypeResolver(cardContainer.classification.layoutProvider);
        CardFrontSectionModel cardFrontModel = new CardFrontSectionModel();
        cardFrontModel.showSource = false;
        cardFrontModel.pattern = "default";
        resultsAdapter.setSection(cardFrontModel);

        // The dialog is dismissed only if it is still showing.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // With no cards, the empty state shows the query and results keeps its earlier value.
        if (cardContainer.cards.isEmpty()) {
            showEmptyState();
            return;
        }

        this.results = cardContainer;
        highlightMatches();
        resultsContainer.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        int size = cardContainer.cards.size();
        // The plural form is chosen by size, and the string is formatted with size and the query.
        // The query is then appended after a space, and the whole title is uppercased in the
        // default locale.
        String totalResults = this.getResources().getQuantityString(R.plurals.results, size, size, query);
        String resultsTitle = totalResults + " " + query;
        resultsTitle = resultsTitle.toUpperCase(Locale.getDefault());
        Spannable toolbarTitle = new SpannableString(resultsTitle);
        // The colour span runs from the end of the count text to the end of the title. For
        // example, a count text of 9 characters with the query "rain" colours characters 9 to 14,
        // which is " RAIN".
        toolbarTitle.setSpan(new ForegroundColorSpan(android.support.v4.content.ContextCompat.getColor(this, R.color.primaryColor)), totalResults.length(), resultsTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        resultsCountText.setVisibility(View.VISIBLE);
        resultsCountText.setText(toolbarTitle, TextView.BufferType.SPANNABLE);

        resultsAdapter.setOnItemClickListener(this);
        // The adapter gets its own list holding the same cards as the container.
        List<Card> allCards = new ArrayList<>();
        allCards.addAll(cardContainer.cards);
        resultsAdapter.setCards(allCards);
    }

    @Override
    public void onLoadFailed() {
        // Failure reveals the query text view, closes the progress dialog and shows a short error
        // toast.
        emptyQueryText.setVisibility(View.VISIBLE);
        progressDialog.dismiss();
        Toast.makeText(this, configManager.getString(R.string.search_error), Toast.LENGTH_SHORT).show();
    }

    private void highlightMatches() {
        // The query is split on single spaces and the words are joined as alternatives. For "red
        // car", the pattern matches either word, ignoring case. A headline "Red Car sale" then
        // gets coloured spans over characters 0 to 3 and 4 to 7.
        String[] words = query.split(" ");
        for (int index = 0; index < words.length; index++) {
            // Match the query words literally, not as regex syntax
            words[index] = Pattern.quote(words[index]);
        }
        Pattern pattern = Pattern.compile(TextUtils.join("|", words), Pattern.CASE_INSENSITIVE);
        int color = android.support.v4.content.ContextCompat.getColor(this, R.color.primaryColor);

        for (Card card : results.cards) {
            Spannable highlightedHeadline = new SpannableString(card.headline);
            Matcher matcher = pattern.matcher(card.headline);
            while (matcher.find()) {
                highlightedHeadline.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            // The plain headline is kept; the coloured copy is stored separately on the card.
            card.headlineSpan = highlightedHeadline;
        }
    }

    /**
     * Opens the clicked card, or shows the paywall dialog if the card is locked.
     *
     * @param view The view that the user clicked
     */
    @Override
    public void onClick(View view) {
        // The layout position of the clicked row is used as the adapter index to fetch its card.
        int position = resultsList.getChildLayoutPosition(view);
        Card selectedCard = (Card) resultsAdapter.getItem(position);
        if (selectedCard.shouldShowLockIcon()){
            AnalyticsTracker.logEventWithValues("Pay Walled", selectedCard.getLocalyticsValues());
            PaywallDialogFragment_.newBuilder().build().show(getSupportFragmentManager(), "PaywallDialog");
        } else {
            // The card receives the full result list along with the activity.
            selectedCard.handleClick(this, results.cards);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by CalligraphyContextWrapper before the activity uses it.
        super.attachBaseContext(uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so a later getIntent, such as the one in performSearch,
        // returns the new one.
        setIntent(intent);
    }

    public void closeSearch() {
        supportFinishAfterTransition();
    }

}
