package com.obvitra.observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide event bus. Base registers each activity for the types it returns from
 * getObserverEventType() and unregisters it in onDestroy, so background activities get events
 * too. Events are delivered on the caller's thread (always the main thread here).
 */
public class JEventSubject {

	/** Receiver of events; Base wraps its onChange in one of these. */
	public interface JEventObserver {
		void onEvent(String eventType, Object data);
	}

	private static JEventSubject instance;

	private final Map<String, List<JEventObserver>> observers = new HashMap<String, List<JEventObserver>>();

	public static JEventSubject getInstance() {
		if (instance == null) {
			synchronized (JEventSubject.class) {
				if (instance == null) {
					instance = new JEventSubject();
				}
			}
		}
		return instance;
	}

	public void registerObserver(JEventObserver observer, String[] eventTypes) {
		for (String type : eventTypes) {
			List<JEventObserver> list = observers.get(type);
			if (list == null) {
				list = new ArrayList<JEventObserver>();
				observers.put(type, list);
			}
			if (!list.contains(observer)) {
				list.add(observer);
			}
		}
	}

	public void unregisterObserver(JEventObserver observer) {
		for (List<JEventObserver> list : observers.values()) {
			list.remove(observer);
		}
	}

	/**
	 * Calls every observer registered for eventType with the same eventType instance and data
	 * (which may be null). A copy of the list is walked, and an observer unregistered meanwhile
	 * is skipped.
	 */
	public void notifyObserver(String eventType, Object data) {
		List<JEventObserver> list = observers.get(eventType);
		if (list == null) {
			return;
		}
		for (JEventObserver observer : new ArrayList<JEventObserver>(list)) {
			if (list.contains(observer)) {
				observer.onEvent(eventType, data);
			}
		}
	}
}
