/*
 * Debug screen for testers: it shows configuration update and version text, a build revision and
 * the server's /version reply, and lets the tester switch the server and SAM environments, reload
 * configuration, inject a sample breaking news banner and reset dismissed banners.
 * refreshDebugInfo fills the views and starts the asynchronous /version request, whose body or an
 * error string lands in loadResultText. Choosing a different server environment stores it and
 * fetches the version again.
 */
package com.alravik.bonnie;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alravik.bonnie.banners.BannerManager;
import com.alravik.bonnie.banners.BannerPreferences;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.images.StartStopCallback;
import com.alravik.bonnie.models.config.banners.breaking_news.BreakingNewsBanner;
import com.alravik.bonnie.models.config.banners.breaking_news.BreakingNewsBannerResult;
import com.alravik.bonnie.utils.ApiHeaders;
import com.alravik.bonnie.utils.AdobeAnalyticsTracker;
import com.alravik.bonnie.utils.BaseActivity;
import com.alravik.bonnie.utils.HttpClients;
import com.alravik.bonnie.utils.ServerUrls;
import com.alravik.dolly.Indy500.R;
import com.alravik.samdroid.SamFacade;
import com.alravik.samdroid.SamConfig;
import com.alravik.samdroid.models.Environment;
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;
import com.session.tracking.SessionTracker;

import java.io.IOException;
import java.util.Arrays;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DebugActivity extends BaseActivity {
    ConfigManager configManager;
    AdobeAnalyticsTracker analyticsTracker;
    ServerUrls serverUrls;
    BannerManager bannerManager;
    BannerPreferences bannerPreferences;
    ClipboardManager clipboardManager;

    TextView versionText;
    TextView buildText;
    Button actionButton;
    TextView loadResultText;
    TextView revisionText;
    Spinner settingsSpinner;
    Spinner samEnvironmentSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Debug");
    }

    @Override
    protected void onResume() {
        super.onResume();
        SessionTracker.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SessionTracker.onPause();
    }

    void refreshDebugInfo() {
        updateVersionTexts();
        populateSpinners();
        fetchVersion();
        // The same revision literal is copied in copyGitRevision, so the two must be changed
        // together.
        revisionText.setText("e2449ca9c470cfdca7384dd1d77262f566200c59");
    }

    @SuppressLint("SetTextI18n")
    void loadConfig() {
        // The placeholders stay until the callback's start() refills them from the stored values;
        // stop() only shows the load error toast.
        versionText.setText("Loading...");
        buildText.setText("Loading...");
        configManager.loadConfigAndNotify(null, new StartStopCallback() {
            @Override
            public void start() {
                updateVersionTexts();
            }

            @Override
            public void stop() {
                Toast.makeText(DebugActivity.this, getString(R.string.config_load_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    void showBreakingNewsBanner() {
        // Builds a banner locally with a fixed tag and an empty JSON payload, sets a fixed message
        // on its result, and saves that result through the banner manager.
        BreakingNewsBanner banner = new BreakingNewsBanner();
        banner.tag = "TAG";
        BreakingNewsBannerResult result = banner.getBannerResult(new com.google.gson.JsonPrimitive(""));
        result.message = "This is a breaking news banner! Something important is probably happening!";
        bannerManager.saveResult(result);
    }

    void resetDismissedBanners() {
        // Removing the stored list brings back its default, the empty list "[]", so previously
        // dismissed banners appear again.
        bannerPreferences.getDismissed().remove();
        Toast.makeText(DebugActivity.this, "Reset all dismissed banners", Toast.LENGTH_SHORT).show();
    }

    void copyGitRevision() {
        // Copies the same literal that refreshDebugInfo shows in revisionText, under the clip
        // label Git Revision.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("Git Revision", "e2449ca9c470cfdca7384dd1d77262f566200c59"));
        Toast.makeText(DebugActivity.this, "Git revision copied to clipboard", Toast.LENGTH_SHORT).show();
    }

    public void onSettingSelected(boolean changed, String selection) {
        // Only a changed selection switches the environment and re-fetches the version.
        if (changed) {
            setLoadResult(getString(R.string.debug_loading_version));
            serverUrls.setEnvironment(selection);
            fetchVersion();
        }
    }

    public void onEnvironmentSelected(boolean changed, Environment selection) {
        if (changed) {
            Log.d("DebugScreenActivity", "Changing SAM environment to " + selection);
            // SAM is reconfigured with its current config, changing only the environment.
            SamConfig config = SamFacade.getConfig();
            config.setEnvironment(selection);
            SamFacade.configure(config);

        }
    }

    private void updateVersionTexts() {
        versionText.setText(configManager.getLastUpdatedText());
        buildText.setText(configManager.getStoredVersion());
    }

    private void populateSpinners() {
        // Spinner entries are the keys of ENVIRONMENT_URLS, in that set's iteration order.
        Set<String> environments = ServerUrls.ENVIRONMENT_URLS.keySet();
        String[] items = environments.toArray(new String[environments.size()]);

        ArrayAdapter<CharSequence> settingsAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, items);
        settingsSpinner.setAdapter(settingsAdapter);
        String current = serverUrls.getCurrentEnvironment();

        // Falls back to the first entry when the current environment is not listed
        int selectedPosition = 0;
        for (int index = 0; index < items.length; index++) {
            // Matching ignores case: with items production and staging and a current value of
            // STAGING, position 1 is selected.
            if (current.equalsIgnoreCase(items[index])) {
                selectedPosition = index;
                break;
            }
        }
        settingsSpinner.setSelection(selectedPosition);

        // The SAM spinner reads the live SAM config, so it is hidden when SAM is not initialized;
        // it lists every Environment value with the active one selected.
        if (SamFacade.isInitialized()) {
            Environment[] samEnvironments = Environment.values();
            Environment activeSamEnvironment = SamFacade.getConfig().getEnvironment();
            samEnvironmentSpinner.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, samEnvironments));
            samEnvironmentSpinner.setSelection(Arrays.asList(samEnvironments).indexOf(activeSamEnvironment));
        } else {
            samEnvironmentSpinner.setVisibility(View.GONE);
        }
    }

    public void fetchVersion() {
        // Requests /version with the API headers through the redirect client; the request and the
        // call are built through the New Relic OkHttp3 instrumentation wrappers.
        final OkHttpClient redirectClient = HttpClients.redirectClient;
        Request.Builder requestBuilder = new Request.Builder()
                .headers(ApiHeaders.getHeaders(this))
                .url(serverUrls.buildUrl("/version", false));
        Request request;
        if (!(requestBuilder instanceof Request.Builder)) {
            request = requestBuilder.build();
        } else {
            request = OkHttp3Instrumentation.build(requestBuilder);
        }
        Call call;
        if (!(redirectClient instanceof okhttp3.OkHttpClient)) {
            call = redirectClient.newCall(request);
        } else {
            call = OkHttp3Instrumentation.newCall(redirectClient, request);
        }
        // The call is asynchronous: a network failure shows the debug error text, and any
        // response, whatever its status, shows its body as-is.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException error) {
                setLoadResult(getString(R.string.debug_error));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                setLoadResult(response.body().string());
            }
        });
    }

    void setLoadResult(String text) {
        loadResultText.setText(text);
    }

    /**
     * Finishes the activity, running the reverse of its entry transition when one was set.
     */
    public void finishWithTransition() {
        supportFinishAfterTransition();
    }
}
