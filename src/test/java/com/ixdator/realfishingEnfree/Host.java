package com.ixdator.realfishingEnfree;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

/** Plays Android's part for the tests and the start: the device, the launcher and the wait. */
final class Host {
	static final String PHONE = "01012345678";
	/** The phone as the request head carries it. */
	static final String HEAD_PHONE = "1012345678";
	static final int WEB_PORT = URI.create(System.getProperty("realfishing.web")).getPort();
	/** The last fake game port, closed after each test so that a failed one frees it. */
	static ServerSocket fakePort;

	private Host() {
	}

	/** A fresh process with the given line-1 number, started from the launcher. */
	static ActivityController<RealFishingActivity> launch(String phone) {
		Global.bLaunch = false;
		RealFishingActivity.purchaseState1 = 0;
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager)app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(phone);
		return Robolectric.buildActivity(RealFishingActivity.class).setup();
	}

	/** Runs the main looper until done holds, for at most ten seconds. */
	static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Ends a network job and waits for its thread to finish, as its last disconnect would undo a
	 * job started before it.
	 */
	static void settle() throws InterruptedException {
		NetworkMgr.disconnect();
		await(() -> Thread.getAllStackTraces().values().stream().noneMatch(Host::runsNetworkMgr));
	}

	private static boolean runsNetworkMgr(StackTraceElement[] stack) {
		return Arrays.stream(stack).anyMatch(frame -> frame.getClassName().equals(NetworkMgr.class.getName())
				&& frame.getMethodName().equals("run"));
	}

	/** Takes one request on the game port and answers it with reply, or holds it unanswered. */
	static Future<byte[]> answerOnce(byte[] reply) throws Exception {
		ServerSocket server = new ServerSocket(Network.BP_SERVER_PORT, 1, InetAddress.getLoopbackAddress());
		fakePort = server;
		return Executors.newSingleThreadExecutor().submit(() -> {
			Socket accepted;
			try (ServerSocket s = server) {
				accepted = s.accept();
			}
			try (Socket client = accepted) {
				DataInputStream in = new DataInputStream(client.getInputStream());
				byte[] request = new byte[27];
				in.readFully(request);
				request = Arrays.copyOf(request, 26 + (request[22] & 0xFF));
				in.readFully(request, 27, request.length - 27);
				if (reply != null) {
					client.getOutputStream().write(reply);
				}
				in.read();
				return request;
			}
		});
	}
}
