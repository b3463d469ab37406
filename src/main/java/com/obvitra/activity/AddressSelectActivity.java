/*
 * Activity shell that subscribes to no observer events and handles no changes.
 */
package com.obvitra.activity;

import com.obvitra.Base;

public class AddressSelectActivity extends Base {
	@Override
	protected String[] getObserverEventType() {
		return null;
	}

	@Override
	protected void onChange(String eventType, Object data) {		
	}

}
