/*
 * Shares one ScoreboardSocket per URL. subscribe creates the socket on first use and adds the
 * models to it. disconnectAll closes every socket, clears the cache and turns off reconnecting
 * after normal closes.
 */
package com.alravik.bonnie.socket;

import com.alravik.bonnie.models.config.ScoreboardModel;

import java.util.HashMap;
import java.util.Map;

public class SocketRegistry {
	private static Map<String, ScoreboardSocket> cache = new HashMap<>();
	/**
	 * ScoreboardSocket.onClosed reads this flag; nothing shown here sets it to true.
	 */
	public static boolean reconnectEnabled = false;
	public static ScoreboardSocket subscribe(String url, ScoreboardModel...models) {
		ScoreboardSocket socket;
		socket = cache.get(url);
		if(socket == null) {
			socket = new ScoreboardSocket(url);
			cache.put(url, socket);
		}

		// This also runs for cached sockets, so a later subscriber's models are added and sent on
		// the existing connection.
		socket.requestScoreboard(models);
		return socket;
	}

	public static void disconnectAll() {
		reconnectEnabled = false;

		for(ScoreboardSocket socket : cache.values()) {
			socket.disconnect();
		}
		cache.clear();
	}
}
