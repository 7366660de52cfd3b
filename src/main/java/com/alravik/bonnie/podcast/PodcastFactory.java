/*
 * Fetches the podcast list for one section over HTTP and parses it into a PodcastContainer.
 * fetchPodcasts builds the URL from the section's slug through urlResolver and runs a blocking
 * OkHttp call with the API headers. It parses the body with a Gson that reads dates through
 * Iso8601DateAdapter, then calls deliverResult. deliverResult sends a valid container to onSuccess
 * and anything else to onError. urlResolver and context must be set before fetching, and
 * subclasses may move the work or the delivery to other threads.
 */
package com.alravik.bonnie.podcast;

import android.content.Context;
import android.util.Log;

import com.alravik.bonnie.models.PodcastContainer;
import com.alravik.bonnie.models.config.sections.PodcastSectionModel;
import com.alravik.bonnie.typeadapters.Iso8601DateAdapter;
import com.alravik.bonnie.utils.ApiHeaders;
import com.alravik.bonnie.utils.HttpClients;
import com.alravik.bonnie.utils.ServerUrls;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.Date;

import okhttp3.Request;
import okhttp3.Response;

public class PodcastFactory {

    ServerUrls urlResolver;
    Context context;

    void fetchPodcasts(PodcastFactoryCallback handler, PodcastSectionModel sectionModel)
    {
        String podcastUrl = buildUrl(sectionModel);

        Request request = new Request.Builder()
                .headers(ApiHeaders.getHeaders(context))
                .url(podcastUrl)
                .build();

        // Starts empty so the catch block can log whatever was read, which is nothing when the
        // call itself failed.
        String body = "";
        try {
            Response response = HttpClients.redirectClient.newCall(request).execute();
            // execute blocks until the response arrives, which is why AsyncPodcastFactory runs
            // this on a background thread.
            body = response.body().string();
            Gson gson = createGson();
            PodcastContainer container = gson.fromJson(body, PodcastContainer.class);
            deliverResult(container, handler, podcastUrl, body);
        }
        catch (JsonSyntaxException | IOException e)
        {
            Log.e("PodcastFactory", "Podcast URL: " + podcastUrl);
            Log.e("PodcastFactory", "Response: " + body);
            e.printStackTrace();
            handler.onError();
        }
    }

    private Gson createGson()
    {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Date.class, new Iso8601DateAdapter());
        return builder.create();
    }

    private String buildUrl(PodcastSectionModel sectionModel)
    {
        // For example, a slug of news gives /podcastservice/view/news, which the resolver turns
        // into the full URL.
        String path = "/podcastservice/view/" + sectionModel.podcastSlug;
        return urlResolver.buildUrl(path, true);
    }

    public void deliverResult(PodcastContainer container, PodcastFactoryCallback handler, String podcastUrl, String body) {
        // A null container, which Gson returns for an empty body, and a container that fails its
        // own isValid check are both reported as errors, with the URL and raw body logged.
        if (container == null || !container.isValid())
        {
            Log.e("PodcastFactory", "Podcast URL: " + podcastUrl);
            Log.e("PodcastFactory", "Error fetching podcasts from PodcastService");
            Log.e("PodcastFactory", "Response: " + body);
            handler.onError();
        }
        else
        {
            handler.onSuccess(container);
        }
    }

    public interface PodcastFactoryCallback
    {
        void onSuccess(PodcastContainer container);
        void onError();
    }
}
