/*
 * Subscription options screen. onCreate registers this instance on its own notifier, obtains a
 * layout inflater and the config manager, and then sets the layout, and every setContentView
 * overload fires onViewChanged. That method looks up the page's single views and groups the
 * per-plan views into parallel lists, ordered monthly subscription, yearly subscription and
 * monthly full access, before calling the parent's initBilling. The up button closes the screen,
 * and IntentBuilder launches the activity from a context or a support fragment.
 */
package com.alravik.bonnie.subscription;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.dolly.Indy500.R;

import java.util.ArrayList;

import org.androidannotations.api.builder.PostActivityStarter;

public final class SubscriptionOptionsActivity_
        extends SubscriptionOptionsActivity
        implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Holds listeners for this activity only; registerHelper adds this activity to it during
     * onCreate.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier annotationHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is swapped to annotationHelper so that registerHelper's
        // registration targets this instance, and it is restored after the parent's onCreate.
        org.androidannotations.api.view.OnViewChangedNotifier previousHelper = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(annotationHelper);
        registerHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousHelper);
        // The layout is set only after the parent's onCreate, and setting it triggers view binding
        // and initBilling.
        setContentView(R.layout.activity_subscription_options);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; an id that maps to a different view type fails at the caller's cast.
        return (T) findViewById(id);
    }

    private void registerHelper(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both fields are set before the parent's onCreate and before any view binding, so they
        // are available from that point on.
        this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        config = ThreadedConfigManager.getInstance(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged(this);
    }

    public static SubscriptionOptionsActivity_.IntentBuilder newBuilder(Context context) {
        return new SubscriptionOptionsActivity_.IntentBuilder(context);
    }

    public static SubscriptionOptionsActivity_.IntentBuilder newBuilderForFragment(Fragment fragment) {
        return new SubscriptionOptionsActivity_.IntentBuilder(fragment);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews viewFinder) {
        this.legalLinks = ((LinearLayout) viewFinder.internalFindViewById(R.id.container_legal));
        this.featuresFooter = ((TextView) viewFinder.internalFindViewById(R.id.tv_features_footer));
        this.featuresHeader = ((TextView) viewFinder.internalFindViewById(R.id.tv_features_header));
        this.promoText = ((TextView) viewFinder.internalFindViewById(R.id.tv_promo_text));
        this.faHeader = ((TextView) viewFinder.internalFindViewById(R.id.tv_full_access_header));
        this.faDescription = ((TextView) viewFinder.internalFindViewById(R.id.tv_full_access_desc));
        this.helpLink = ((TextView) viewFinder.internalFindViewById(R.id.tv_help));
        // Each plan's views are fetched in the same order (monthly, yearly, full access), so a
        // given index refers to the same plan in every list as long as no view is missing.
        ArrayList<TextView> headers = new ArrayList<>();
        TextView smh = ((TextView) viewFinder.internalFindViewById(R.id.tv_sub_monthly_header));
        TextView syh = ((TextView) viewFinder.internalFindViewById(R.id.tv_sub_yearly_header));
        TextView fah = ((TextView) viewFinder.internalFindViewById(R.id.tv_full_access_monthly_header));

        ArrayList<TextView> dollars = new ArrayList<>();
        TextView smd = ((TextView) viewFinder.internalFindViewById(R.id.tv_sub_monthly_dollars));
        TextView syd = ((TextView) viewFinder.internalFindViewById(R.id.tv_sub_yearly_dollars));
        TextView fad = ((TextView) viewFinder.internalFindViewById(R.id.tv_full_access_monthly_dollars));

        ArrayList<TextView> cents = new ArrayList<>();
        TextView smc = ((TextView) viewFinder.internalFindViewById(R.id.tv_sub_monthly_cents));
        TextView syc = ((TextView) viewFinder.internalFindViewById(R.id.tv_sub_yearly_cents));
        TextView fac = ((TextView) viewFinder.internalFindViewById(R.id.tv_full_access_monthly_cents));

        ArrayList<ViewGroup> containers = new ArrayList<>();
        ViewGroup smContainer = (ViewGroup) viewFinder.internalFindViewById(R.id.container_sub_monthly);
        ViewGroup syContainer = (ViewGroup) viewFinder.internalFindViewById(R.id.container_sub_yearly);
        ViewGroup faContainer = (ViewGroup) viewFinder.internalFindViewById(R.id.container_full_access_monthly);

        ArrayList<Button> subActions = new ArrayList<>();
        Button smButton = ((Button) viewFinder.internalFindViewById(R.id.btn_sub_monthly));
        Button syButton = ((Button) viewFinder.internalFindViewById(R.id.btn_sub_yearly));
        Button faButton = ((Button) viewFinder.internalFindViewById(R.id.btn_full_access_monthly));

        // The feature text is split over two columns, which go into a list of their own.
        ArrayList<TextView> featureCols = new ArrayList<>();
        TextView feature1 = ((TextView) viewFinder.internalFindViewById(R.id.tv_subscribe_features_1));
        TextView feature2 = ((TextView) viewFinder.internalFindViewById(R.id.tv_subscribe_features_2));

        // Missing views are skipped rather than stored as null, so a list can hold fewer than
        // three entries and later plans shift down. For example, without the monthly header,
        // headers[0] is the yearly header while dollars[0] is still the monthly price.
        if (smh != null) {
            headers.add(smh);
        }
        if (syh != null) {
            headers.add(syh);
        }
        if (fah != null) {
            headers.add(fah);
        }

        if (smd != null) {
            dollars.add(smd);
        }
        if (syd != null) {
            dollars.add(syd);
        }
        if (fad != null) {
            dollars.add(fad);
        }

        if (smc != null) {
            cents.add(smc);
        }
        if (syc != null) {
            cents.add(syc);
        }
        if (fac != null) {
            cents.add(fac);
        }

        // Rows stay in plan order and line up with the price and button lists when all three plans
        // are present.
        if (smContainer != null) {
            containers.add(smContainer);
        }
        if (syContainer != null) {
            containers.add(syContainer);
        }
        if (faContainer != null) {
            containers.add(faContainer);
        }

        if (smButton != null) {
            subActions.add(smButton);
        }
        if (syButton != null) {
            subActions.add(syButton);
        }
        if (faButton != null) {
            subActions.add(faButton);
        }

        if (feature1 != null) {
            featureCols.add(feature1);
        }
        if (feature2 != null) {
            featureCols.add(feature2);
        }

        // The lists are handed to the parent's fields only after every lookup is done, just before
        // initBilling.
        titles = headers;
        dollarViews = dollars;
        centViews = cents;
        rows = containers;
        buyButtons = subActions;
        featureColumns = featureCols;

        // Billing starts each time content is set, since every setContentView overload reaches
        // this method.
        initBilling();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The home/up item closes the screen; all other items go to the parent's handler.
        if (item.getItemId() == android.R.id.home) {
            closeScreen();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    public static class IntentBuilder
            extends org.androidannotations.api.builder.ActivityIntentBuilder<SubscriptionOptionsActivity_.IntentBuilder> {

        private Fragment supportFragment;
        private android.app.Fragment fragment;

        /**
         * With a plain context, startForResult uses that context directly, going through
         * ActivityCompat when it is an activity.
         */
        public IntentBuilder(Context context) {
            super(context, SubscriptionOptionsActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // Only this constructor sets supportFragment, so results from startForResult() go back to that
            // fragment's onActivityResult.
            super(fragment.getActivity(), SubscriptionOptionsActivity_.class);
            this.supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment takes priority, and its call leaves out lastOptions. The later
            // branches pass those options along, and a non-activity context starts the screen with
            // no result delivered.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }
}
