/*
 * Lazily builds one shared sender whose only call passes an event to the JEventSubject singleton.
 */
package com.obvitra.observer;

/**
 * Facade over JEventSubject: both reach the same observers.
 */
public class SendNotify {

	private static SendNotify instance;

	public static SendNotify getInstance() {
		if (instance == null) {
			synchronized (SendNotify.class) {
				if (instance == null) {
					instance = new SendNotify();
				}
			}
		}
		return instance;
	}

	public void SendNotifyActivity(String eventType, Object data) {
		// Delivery is synchronous, so observers run before this returns; a type with no observers
		// is ignored.
		JEventSubject.getInstance().notifyObserver(eventType, data);
	}
}
