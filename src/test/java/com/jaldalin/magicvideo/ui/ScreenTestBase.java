package com.jaldalin.magicvideo.ui;

import com.jaldalin.magicvideo.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

import stubserver.StubServer;

/**
 * What every test of the app's screens starts from: the stand-in server up before MyApplication
 * starts the ad SDK, the device on Wi-Fi with the manifest's services bound, and the screens a
 * test started destroyed after it, as a device destroys finished screens.
 */
public abstract class ScreenTestBase {

	@BeforeClass
	public static void startServer() {
		StubServer.ensureStarted();
	}

	@Before
	public void setUp() throws Exception {
		Host.onWifi();
		Host.bindsServices();
	}

	@After
	public void destroyScreens() {
		Host.destroyScreens();
	}
}
