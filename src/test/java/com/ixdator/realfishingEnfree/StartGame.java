/*
 * Runs the game's start path once, printing each step rather than checking it. It starts a
 * GameServer on this machine and launches the game with the phone from the realfishing.phone
 * property, or Host.PHONE. It then drives the consent screen the launch queued until it finishes,
 * and delivers the queued push registration. The finally block settles the network job before
 * stopping the server, so the ports are free again.
 */
package com.ixdator.realfishingEnfree;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game with Robolectric as its Android host, against the game-server stand-in on this
 * machine: mvn -B test -Dtest=StartGame [-Drealfishing.phone=01012345678]
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void start() throws Exception {
		GameServer server = new GameServer(Network.BP_SERVER_PORT, Host.WEB_PORT);
		server.start();
		try {
			String phone = System.getProperty("realfishing.phone", Host.PHONE);
			RealFishingActivity game = Host.launch(phone).get();
			System.out.println("[start] opened " + game.getClass().getSimpleName() + ", phone " + RealFishingActivity.strPhoneNumber);

			Intent consent = shadowOf(game).getNextStartedActivity();
			Intent registration = shadowOf(game).getNextStartedService();
			AgreementView view = Robolectric.buildActivity(AgreementView.class, consent).setup().get();
			System.out.println("[start] opened " + view.getClass().getSimpleName());
			Host.await(view::isFinishing);
			System.out.println("[start] consent: " + view.resultMsg + " bAppAgreement=" + game.bAppAgreement);
			Robolectric.buildIntentService(GCMIntentService.class, registration).create().handleIntent();
			System.out.println("[start] push token recorded by the server: " + server.tokens("00139"));
		} finally {
			Host.settle();
			server.stop();
		}
	}
}
