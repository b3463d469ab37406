package com.obvitra;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obvitra.cache.MYunUserDataCache;
import com.obvitra.net.OKHttpUtil;
import com.obvitra.observer.JEventSubject;
import com.obvitra.view.LoadingAlert;

/**
 * Parent of every screen. It keeps track of the current activity, subscribes the activity to the
 * event types it declares, shows the shared loading spinner and cancels its requests when it is
 * destroyed.
 */
public abstract class Base extends FragmentActivity {

	/** The activity most recently created or resumed. */
	private static Base instance;

	/** The loader on screen, whichever activity showed it; null when none is shown. */
	private static LoadingAlert showingLoad;

	protected Context context;

	private LoadingAlert loadingAlert;

	/** Tag of this activity's requests; unique per instance. */
	private final String tag = getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this));

	private final JEventSubject.JEventObserver observer = new JEventSubject.JEventObserver() {
		@Override
		public void onEvent(String eventType, Object data) {
			onChange(eventType, data);
		}
	};

	/**
	 * The current activity. It is set before subclass code in onCreate runs and again in
	 * onResume, so after a child screen closes it points back to the screen underneath.
	 */
	public static Base getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instance = this;
		context = this;
		// Every screen draws its own header.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		// Registered until onDestroy, so events also reach screens that are not in front.
		String[] types = getObserverEventType();
		if (types != null) {
			JEventSubject.getInstance().registerObserver(observer, types);
		}
	}

	@Override
	protected void onResume() {
		instance = this;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		JEventSubject.getInstance().unregisterObserver(observer);
		// Calls still pending end in onFailure("Canceled").
		OKHttpUtil.getInstance().cancelTag(getTag());
		if (loadingAlert != null) {
			if (loadingAlert.isShowing()) {
				loadingAlert.dismiss();
			}
			if (showingLoad == loadingAlert) {
				showingLoad = null;
			}
		}
		super.onDestroy();
	}

	/**
	 * Called for each event of a type returned by getObserverEventType, with the sender's own
	 * eventType and data.
	 */
	protected abstract void onChange(String eventType, Object data);

	/**
	 * Event types this screen listens to; null for none.
	 */
	protected abstract String[] getObserverEventType();

	/**
	 * Shows the loading spinner over this activity. Calling it again while shown does nothing; a
	 * spinner left on another activity is closed first. Nothing is shown while finishing.
	 */
	public void showLoad() {
		if (isFinishing()) {
			return;
		}
		if (loadingAlert == null) {
			loadingAlert = new LoadingAlert(this);
		}
		if (showingLoad != null && showingLoad != loadingAlert && showingLoad.isShowing()) {
			showingLoad.dismiss();
		}
		if (!loadingAlert.isShowing()) {
			loadingAlert.show();
		}
		showingLoad = loadingAlert;
	}

	/**
	 * Closes the spinner, even one shown by another activity. Safe to call when none is shown.
	 */
	public void hideLoad() {
		if (showingLoad != null && showingLoad.isShowing()) {
			showingLoad.dismiss();
		}
		showingLoad = null;
	}

	/** Tag put on every request started while this activity is current. */
	public Object getTag() {
		return tag;
	}

	/** Whether a user is cached; it never opens the login screen. */
	public boolean isLogin() {
		return MYunUserDataCache.getInstance().isLogin();
	}

	public boolean isLoginBool() {
		return MYunUserDataCache.getInstance().isLogin();
	}
}
