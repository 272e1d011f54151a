package com.android.xztechan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import interfaceserver.InterfaceServer;

import java.util.function.BooleanSupplier;

/** Shared by the tests: the server replacement, and waiting for the app's background work. */
public final class TestSupport {

	private TestSupport() {
	}

	public static InterfaceServer server() {
		return InterfaceServer.ensureStarted();
	}

	/** Runs the main looper until the condition holds (background AsyncTasks post back to it). */
	public static void waitUntil(BooleanSupplier condition) {
		// Gives up after 15 seconds. The looper is idled before each check so posted results are
		// delivered, and the 20 ms sleep gives background threads time to work.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not reached in time");
	}
}
