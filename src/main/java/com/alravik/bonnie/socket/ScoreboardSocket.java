/*
 * requestScoreboard records each model by front UUID and sends the whole batch as JSON. Incoming
 * text other than "ping" is parsed as a list of messages, and each message is matched to its
 * stored model by front UUID. Matched messages are cached and the list is posted on the EventBus.
 * After a failed send, a close or a failure, a single-thread executor reconnects after five
 * seconds and re-sends the models. This stops once disconnect shuts the executor down.
 */
package com.alravik.bonnie.socket;

import android.util.Log;

import com.alravik.bonnie.banners.BannerManager;
import com.alravik.bonnie.models.config.ScoreboardModel;
import com.alravik.bonnie.models.scoreboard.ScoreboardMessage;
import com.alravik.bonnie.utils.HttpClients;
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

/**
 * One websocket to one URL. It keeps one model per front UUID and the latest message per model,
 * and retries five seconds after a send fails. Both maps are used under this object's lock, since
 * requests and messages come on different threads.
 */
public class ScoreboardSocket extends WebSocketListener {
	/**
	 * Gson needs the generic list type, which is captured once and reused to parse every frame.
	 */
	private static final Type listType = new TypeToken<List<ScoreboardMessage>>() {}.getType();
	private final String url;
	private WebSocket socket;
	private final Map<String, ScoreboardModel> modelsByFrontUuid = new HashMap<>();
	/**
	 * Keyed by model, so lookups depend on ScoreboardModel's equals and hashCode; a newer message
	 * replaces the older one.
	 */
	private final Map<ScoreboardModel, ScoreboardMessage> messagesByModel = new HashMap<>();
	private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);

	ScoreboardSocket(String url) {
		this.url = url;
		// The connection opens in the constructor, so requestScoreboard can send straight after
		// construction.
		connect();
	}

	private void connect() {
		okhttp3.Request.Builder requestBuilder = new Request.Builder().url(url);
		// requestBuilder is always a Request.Builder here, so the request is built through New
		// Relic's OkHttp3Instrumentation.
		Request request = requestBuilder instanceof okhttp3.Request.Builder ? OkHttp3Instrumentation.build(requestBuilder) : requestBuilder.build();
		socket = HttpClients.streamingClient.newWebSocket(request, this);
	}

	synchronized void requestScoreboard(ScoreboardModel... models) {
		for(ScoreboardModel model : models) {
			ScoreboardModel existing = modelsByFrontUuid.get(model.frontUuid);
			// The stored model is replaced only when none exists or canUpgrade allows it. All
			// passed models are still sent, whether or not they were stored.
			if (existing == null || model.canUpgrade(existing))
				modelsByFrontUuid.put(model.frontUuid, model);
		}
		String serializedMessage = BannerManager.GSON.toJson(models);
		// OkHttp's send returns false when the socket is closing or closed; in that case the same
		// models are retried.
		if(!socket.send(serializedMessage)) { //Sending after the mSocket has been closed.
			Log.e("SocketAdapter", "Failed to send scoreboard request to mSocket! Is the mSocket closed?");
			scheduleReconnect(models);
		}
	}

	private void scheduleReconnect(final ScoreboardModel... models) {
		if(executor.isShutdown()) {
			Log.d("SocketAdapter", "Not reconnecting because the thread pool is shutdown");
		}
		else {
			// After five seconds a new socket replaces the field and the request is repeated. If
			// that send fails too, another retry is scheduled.
			executor.schedule(() -> {
				connect();
				requestScoreboard(models);
			}, 5000, TimeUnit.MILLISECONDS);
		}
	}

	@Override
	public void onMessage(WebSocket webSocket, String text) {
		if(!"ping".equals(text)) {
			List<ScoreboardMessage> messages = new ArrayList<>();

			try {
				// A malformed frame leaves the empty list in place, and that empty list is still
				// posted.
				messages = BannerManager.GSON.fromJson(text, listType);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			processMessages(messages);
			// Posting after processing means subscribers get the same list, with debug and
			// unmatched messages removed and scoreboardModel set.
			EventBus.getDefault().post(messages);
		}
	}

	private synchronized void processMessages(List<ScoreboardMessage> messages) {
		Iterator<ScoreboardMessage> iter = messages.iterator();

		while(iter.hasNext()) {
			ScoreboardMessage message = iter.next();
		    // Debug messages are dropped from the posted list and never cached.
		    if(message.isDebug) {
			    iter.remove();
		    } else {
			    ScoreboardModel model = modelsByFrontUuid.get(message.frontUuid);

			    if (model == null) {
				    Log.e("SocketAdapter", "Unable to find ScoreboardModel for front: " + message.frontUuid);
				    iter.remove();
			    } else {
				    // Attaches the registered model so subscribers can tell which request the
				    // update answers.
				    message.scoreboardModel = model;
				    messagesByModel.put(model, message);
			    }
		    }
    	}
	}

	/**
	 * Takes a snapshot array under the lock, used to re-request every model after a reconnect.
	 */
	private synchronized ScoreboardModel[] allModels() {
		Collection<ScoreboardModel> models = modelsByFrontUuid.values();
		ScoreboardModel[] requests = new ScoreboardModel[models.size()];
		return models.toArray(requests);
	}

	/**
	 * After a normal close, a reconnect happens only while SocketRegistry.reconnectEnabled is
	 * true; onFailure below does not check the flag.
	 */
	@Override
	public void onClosed(WebSocket webSocket, int code, String reason) {
		//reconnect if possible
		if(SocketRegistry.reconnectEnabled)
			scheduleReconnect(allModels());
	}

	@Override
	public void onFailure(WebSocket webSocket, Throwable t, Response response) {
		//reconnect if possible
		Log.e("SocketAdapter", "Socket failed: " + (response == null ? "" : response.toString()), t);
		scheduleReconnect(allModels());
	}

	void disconnect() {
		Log.v("SocketAdapter", "Disconnecting socket: " + socket);
		// 1001 is the WebSocket "going away" close code.
		socket.close(1001, null);
		// Shutting the executor cancels pending reconnects, and scheduleReconnect does nothing
		// from then on.
		executor.shutdownNow();
	}

	/**
	 * Returns the cached messages in the order of the given models, skipping models that have no
	 * message yet.
	 */
	public synchronized List<ScoreboardMessage> getMessages(ScoreboardModel...models) {
		List<ScoreboardMessage> messages = new ArrayList<>();

		for(ScoreboardModel model : models) {
			ScoreboardMessage message = messagesByModel.get(model);
			if(message != null)
				messages.add(message);
		}
		return messages;
	}
}
