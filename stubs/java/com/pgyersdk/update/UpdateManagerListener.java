/*
 * Stand-in for the Pgyer SDK's UpdateManagerListener (not served by any registry): the two
 * outcomes of an update check.
 */
package com.pgyersdk.update;

/** Outcome of PgyUpdateManager.register; called on the main thread. */
public abstract class UpdateManagerListener {

	/** A newer version exists; json is the whole answer of the update service. */
	public abstract void onUpdateAvailable(String json);

	/** No newer version, or the check failed. */
	public abstract void onNoUpdateAvailable();
}
