package com.jaldalin.magicvideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The device's part under Robolectric, for the start and the tests: a Wi-Fi connection, the
 * services the manifest declares bound as a device binds them, the screens a test starts destroyed
 * after it, and the main looper run while network answers arrive.
 */
public class Host {

	/** The screens started since the last destroyScreens. */
	private static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	/** The device is on Wi-Fi. */
	public static void onWifi() {
		ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(connectivityManager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(connectivityManager).setActiveNetworkInfo(wifi);
	}

	/**
	 * Robolectric hands a bound connection no binder of its own: each service of the manifest is
	 * created here and its onBind binder goes to whoever binds it.
	 */
	public static void bindsServices() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		ServiceInfo[] services = application.getPackageManager()
				.getPackageInfo(application.getPackageName(), PackageManager.GET_SERVICES).services;
		for (ServiceInfo info : services) {
			ComponentName name = new ComponentName(application.getPackageName(), info.name);
			Intent intent = new Intent().setComponent(name);
			Service service = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class), intent)
					.create().get();
			shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent, name,
					service.onBind(intent));
		}
	}

	/** Starts the screen as the system does (created, started, resumed, laid out); intent may be null. */
	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		screens.add(screen);
		return screen.get();
	}

	/**
	 * Turns the device to these qualifiers (as "+land") and hands the change to the screen as the
	 * system does; returns the screen that shows afterwards.
	 */
	public static Activity turn(Activity activity, String qualifiers) {
		RuntimeEnvironment.setQualifiers(qualifiers);
		for (ActivityController<?> screen : screens) {
			if (screen.get() == activity) {
				return screen.configurationChange().get();
			}
		}
		throw new AssertionError("not started here");
	}

	/**
	 * Pauses, stops and destroys the screens the test started, as the system destroys screens that
	 * are finished or left, so that none of them answers in a later test (call it after each test).
	 */
	public static void destroyScreens() {
		List<ActivityController<?>> started = new ArrayList<ActivityController<?>>(screens);
		screens.clear();
		for (ActivityController<?> screen : started) {
			screen.pause().stop().destroy();
		}
	}

	/**
	 * Runs the main looper (posted work, delayed messages, async-http answers) until the condition
	 * holds or the time is up; returns whether it holds.
	 */
	public static boolean runUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		return true;
	}

	/** Runs the main looper for this long. */
	public static void run(long millis) throws InterruptedException {
		runUntil(() -> false, millis);
	}
}
