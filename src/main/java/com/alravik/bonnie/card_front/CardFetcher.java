/*
 * Builds OkHttp requests for card-service endpoints, executes them synchronously and parses the
 * JSON replies into CardContainer subclasses, recording failures in NewRelic and logcat. There are
 * two paths. searchCards, loadSection and loadCard go through loadContainer and then deliver,
 * which ends in onLoadFailed or onCardsLoaded on the listener. fetchNews and fetchCardsByIds go
 * through fetchContainer and return the container, or null. Every call blocks its caller unless a
 * subclass overrides loadContainer and deliver, and context and urls must be assigned before any
 * call.
 */
package com.alravik.bonnie.card_front;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.cards.CardContainer;
import com.alravik.bonnie.models.cards.CardsByIdsBody;
import com.alravik.bonnie.models.cards.MultipleCardContainer;
import com.alravik.bonnie.models.cards.SingleCardContainer;
import com.alravik.bonnie.models.config.sections.CardFrontSectionModel;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.utils.ApiHeaders;
import com.alravik.bonnie.utils.HttpClients;
import com.alravik.bonnie.utils.ServerUrls;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.newrelic.agent.android.NewRelic;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CardFetcher {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * These are package-private so that same-package subclasses can assign them.
     */
    Context context;
    ServerUrls urls;

    public void searchCards(String query, CardFrontListener<MultipleCardContainer> listener, SectionModel offlineSection) {
        Request request = buildSearchRequest(query);
        loadContainer(request, offlineSection, MultipleCardContainer.class, listener);
    }

    public void loadSection(CardFrontSectionModel section, CardFrontListener<MultipleCardContainer> listener, SectionModel offlineSection) {
        Request request = buildRequest(section, null);
        loadContainer(request, offlineSection, MultipleCardContainer.class, listener);
    }

    public void loadCard(String id, CardFrontListener<SingleCardContainer> listener, SectionModel offlineSection) {
        Request request = buildCardRequest(id);
        loadContainer(request, offlineSection, SingleCardContainer.class, listener);
    }

    /**
     * Returns null when the request fails, the body does not parse, or the container is not valid.
     */
    public MultipleCardContainer fetchNews() {
        Request request = new Request.Builder()
                .headers(ApiHeaders.getHeaders(context))
                .url(urls.buildUrl("/cardservice/androidNews", true)).build();
        return fetchContainer(request, MultipleCardContainer.class);
    }

    /**
     * cards runs parallel to assetIds and is the fallback for any chunk whose fetch fails.
     */
    public MultipleCardContainer fetchCardsByIds(List<Integer> assetIds, List<Card> cards) {
        if (assetIds.size() != cards.size())
            throw new IllegalArgumentException("Asset IDs and Cards must be the same size");

        MultipleCardContainer container = new MultipleCardContainer();
        int chunkSize = 100;
        // For example, 250 ids give ceil(2.5) = 3 POSTs covering [0,100), [100,200) and [200,250);
        // an empty list gives no requests and an empty container.
        int chunks = (int) Math.ceil(((double) assetIds.size()) / chunkSize);

        for (int i = 0; i < chunks; i++) {
            int endIndex = Math.min((i + 1) * chunkSize, assetIds.size());
            List<Integer> ids = assetIds.subList(i * chunkSize, endIndex);
            CardsByIdsBody body = new CardsByIdsBody(ids);
            Request request = new Request.Builder()
                    .headers(ApiHeaders.getHeaders(context))
                    .url(urls.buildUrl("/cardservice/cards", true))
                    .post(RequestBody.create(JSON_TYPE, new Gson().toJson(body)))
                    .build();

            MultipleCardContainer cardContainer = fetchContainer(request, MultipleCardContainer.class);

            // When fetchContainer returns null, the caller's own cards for that index range are
            // kept, so a failed chunk still contributes its entries.
            if (cardContainer == null) {
                container.cards.addAll(cards.subList(i * chunkSize, endIndex));
            } else {
                container.cards.addAll(cardContainer.cards);
            }
        }

        return container;
    }
    
    /**
     * Passing null headers means the default API headers are used.
     */
    public Request buildRequest(CardFrontSectionModel section, Headers headers) {
        if(headers == null)
            headers = ApiHeaders.getHeaders(context);
        Request.Builder builder = new Request.Builder()
                .headers(headers);

        // The built URL must be parseable, since HttpUrl.parse returns null otherwise and
        // newBuilder would then throw.
        HttpUrl url = HttpUrl.parse(urls.buildUrl("/" + section.endpoint, true));
        HttpUrl.Builder urlBuilder = url.newBuilder();

        RequestBody body = null;

        // For any method other than GET, the data goes out verbatim as a JSON body. For GET, each
        // top-level member of an object becomes a query parameter, for example {"limit":10} gives
        // ?limit=10. GET data that is not an object is dropped.
        if(section.data != null) {
            if(!section.method.equalsIgnoreCase("GET")) {
                body = RequestBody.create(JSON_TYPE, section.data.toString());
            } else {
                if(section.data.isJsonObject()) {
                    JsonObject json = (JsonObject) section.data;

                    for(Map.Entry<String, JsonElement> entry : json.entrySet()) {
                        // Each value is read with getAsString, so values are expected to be JSON
                        // primitives.
                        urlBuilder.addQueryParameter(entry.getKey(), entry.getValue().getAsString());
                    }
                }
            }
        }

        builder.url(urlBuilder.build());
        // OkHttp forbids a body on GET and requires one for methods such as POST, so a non-GET
        // section needs non-null data here.
        builder.method(section.method, body);

        return builder.build();
    }

    private Request buildSearchRequest(String query) {
        // Uri.encode keeps the query a single path segment; for example "a b/c" becomes
        // "a%20b%2Fc".
        String encodeString = Uri.encode(query);
        String searchUrl = urls.buildUrl("/cardservice/search/" + encodeString, true);
        return new Request.Builder()
                .headers(ApiHeaders.getHeaders(context))
                .url(searchUrl)
                .build();
    }

    private Request buildCardRequest(String id) {
        // Unlike the search query, the id is inserted without encoding.
        String searchUrl = urls.buildUrl("/cardservice/card/" + id, true);
        return new Request.Builder()
                .headers(ApiHeaders.getHeaders(context))
                .url(searchUrl)
                .build();
    }

    <T extends CardContainer> void loadContainer(final Request request, final SectionModel offlineSection, Class<T> clazz, final CardFrontListener<T> listener) {
        // This is an empty string if the call threw, which Gson parses to null, so the listener
        // ends in onLoadFailed.
        final String responseString = executeRequest(request);
        String summary = "Request: " + request.method() + ' ' + request.url().toString() +
               ' ' + request.body();

        T container = null;
        try {
            container = GsonProvider.createGson().fromJson(responseString, clazz);
        } catch (RuntimeException ex) {
            Map<String, Object> errorMap = new HashMap<String, Object>();
            errorMap.put("Request URL", request.url().toString());
            errorMap.put("Request Method", request.method());
            errorMap.put("Request Headers", request.headers().toMultimap());
            errorMap.put("Request Body", request.body());
            errorMap.put("Response Body", responseString);
            errorMap.put("Error Reason", ex.getMessage());
            NewRelic.recordEvent("Card Load Failure", errorMap);

            String err = "Error parsing card container: " + responseString;
            Log.e("CardFactory", err, ex);
            Log.e("CardFactory", summary);
        }

        // deliver is called on every outcome; AsyncCardFetcher overrides it to move this step to
        // the UI thread.
        deliver(request, offlineSection, container, responseString, listener);
    }

    /**
     * Same parse and report steps as loadContainer, but the result is returned instead of
     * delivered, and classification defaulting and init are not applied.
     */
    private <T extends CardContainer> T fetchContainer(Request request, Class<T> clazz) {
        String responseString = executeRequest(request);

        String summary = "Request: " + request.method() + ' ' + request.url().toString() +
                ' ' + request.body();

        T container = null;
        try {
            container = GsonProvider.createGson().fromJson(responseString, clazz);
        } catch (RuntimeException ex) {
            Map<String, Object> errorMap = new HashMap<String, Object>();
            errorMap.put("Request URL", request.url().toString());
            errorMap.put("Request Method", request.method());
            errorMap.put("Request Headers", request.headers().toMultimap());
            errorMap.put("Request Body", request.body());
            errorMap.put("Response Body", responseString);
            errorMap.put("Error Reason", ex.getMessage());
            NewRelic.recordEvent("Card Load Failure", errorMap);

            String err = "Error parsing card container: " + responseString;
            Log.e("CardFactory", err, ex);
            Log.e("CardFactory", summary);
        }

        if (container == null || !container.isValid()) {
            reportLoadFailure(request, responseString, container);
            container = null;
        }

        return container;
    }

    private String executeRequest(Request request) {
        String responseString;

        try {
            // The body is read whatever the HTTP status, so an error response is handed to the
            // parser like any other body.
            OkHttpClient client = HttpClients.redirectClient;
            Call call = client.newCall(request);
            Response response = call.execute();
            responseString = response.body().string();
        } catch (IOException | RuntimeException ex) {
            // The empty string stands for a failure downstream; both callers turn it into a null
            // container.
            responseString = "";

            Map<String, Object> errorMap = new HashMap<String, Object>();
            errorMap.put("Request URL", request.url().toString());
            errorMap.put("Request Method", request.method());
            errorMap.put("Request Headers", request.headers().toMultimap());
            errorMap.put("Request Body", request.body());
            errorMap.put("Response Body", responseString);
            errorMap.put("Error Reason", ex.getMessage());
            NewRelic.recordEvent("Card Load Failure", errorMap);

            String summary = "Request: " + request.method() + ' ' + request.url().toString() +
                    ' ' + request.body();
            String err = "Error fetching response: " + responseString;
            Log.e("CardFactory", err, ex);
            Log.e("CardFactory", summary);

            ex.printStackTrace();
        }

        return responseString;
    }

    <T extends CardContainer> void deliver(Request request, SectionModel offlineSection, final T container, String responseString, CardFrontListener<T> listener) {
        if (container == null || !container.isValid()) {
            reportLoadFailure(request, responseString, container);
            listener.onLoadFailed();
        } else {
            // A missing classification is filled from the container's default before init, so
            // listeners can dereference it.
            if(container.classification == null) {
                container.classification = container.getDefaultClassification();
            }

            container.init(offlineSection);

            listener.onCardsLoaded(container);
        }
    }

    private void reportLoadFailure(Request request, String responseString, CardContainer container) {
        // The reason comes from the server's container and is empty when there is no container at
        // all.
        String reason = container == null ? "" : container.reason;
        Log.e("CardFactory", "Error fetching cards from CardService, reason: " + reason);

        Map<String, Object> errorMap = new HashMap<String, Object>();
        errorMap.put("Request URL", request.url().toString());
        errorMap.put("Request Method", request.method());
        errorMap.put("Request Headers", request.headers().toMultimap());
        errorMap.put("Request Body", request.body());
        errorMap.put("Response Body", responseString);
        errorMap.put("Error Reason", reason);
        NewRelic.recordEvent("Card Load Failure", errorMap);
    }
}
