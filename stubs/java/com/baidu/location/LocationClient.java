package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient (the SDK is not on Maven Central). It keeps
 * its listeners and options, and never reports a location.
 */
public final class LocationClient {

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	/** registers a listener */
	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** unregisters a listener */
	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	/** sets the options */
	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** starts locating: this stand-in has no location source, so no listener is ever called */
	public void start() {
		started = true;
	}

	/** stops locating */
	public void stop() {
		started = false;
	}
}
