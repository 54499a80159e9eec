/*
 * Runs NetworkMgr's jobs against a GameServer on the game port, switching to Host.answerOnce when
 * a test needs a reply the server would not give, or no reply at all. A job is picked by setting
 * nNetKind before connect (1 buy, 2 charge log, 3 presents, as these tests use them), and its
 * outcome is read from shared state such as purchaseState1, bAppAgreement and presentBucks. Each
 * job is settled before the next one starts or teardown runs, since a late disconnect from a
 * finished thread would cut off the next job.
 */
package com.ixdator.realfishingEnfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** Consent, buying, charge logs and presents against the game server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {
	private GameServer server;
	private RealFishingActivity game;

	@Before
	public void setUp() throws Exception {
		// Closes any connection an earlier test left open.
		NetworkMgr.disconnect();
		server = new GameServer(Network.BP_SERVER_PORT, Host.WEB_PORT);
		server.start();
		game = Host.launch(Host.PHONE).get();
	}

	@After
	public void tearDown() throws Exception {
		// Settling first lets the job's thread end before its server goes away; the fake port is
		// closed too in case its test failed before using it.
		Host.settle();
		if (server != null) {
			server.stop();
		}
		if (Host.fakePort != null) {
			Host.fakePort.close();
		}
	}

	/**
	 * Frees the game port for Host.answerOnce; server is left null so tearDown does not stop it a
	 * second time.
	 */
	private void useFakeServer() throws Exception {
		server.stop();
		server = null;
	}

	/**
	 * Waits for the screen to finish, for the connection to close and then for the network thread
	 * to exit, so the next consent starts from an idle NetworkMgr.
	 */
	private AgreementView consent(Intent intent) throws Exception {
		AgreementView view = Robolectric.buildActivity(AgreementView.class, intent).setup().get();
		Host.await(view::isFinishing);
		Host.await(() -> !Network.isConnect());
		Host.settle();
		return view;
	}

	/**
	 * Once the manager is waiting for a reply, moving m_lDisconnectTime back by 60 makes that wait
	 * count as expired at once instead of after real time.
	 */
	private void consentTimesOut() throws Exception {
		Host.await(() -> game.netMgr.getState() == NetworkMgr.RECEIVING);
		game.netMgr.m_lDisconnectTime -= 60;
	}

	@Test
	public void consentOnFirstLaunchAgrees() throws Exception {
		AgreementView view = consent(shadowOf(game).getNextStartedActivity());
		assertEquals(1, game.bAppAgreement);
		assertEquals("인증에 성공 했습니다.", view.resultMsg);
		assertTrue(server.agreedPhones().contains(Host.HEAD_PHONE));
	}

	@Test
	public void consentAlreadyGivenOrBlacklisted() throws Exception {
		// The first consent registers the phone; resetting bAppAgreement to 0 shows that a repeat,
		// and then a blacklisted phone, each set it to 1 again.
		consent(null);
		game.bAppAgreement = 0;
		assertEquals("이미 인증되었습니다.", consent(null).resultMsg);
		assertEquals(1, game.bAppAgreement);

		server.blacklist(Host.HEAD_PHONE);
		game.bAppAgreement = 0;
		assertTrue(consent(null).resultMsg.startsWith("블랙리스트"));
		assertEquals(1, game.bAppAgreement);
	}

	@Test
	public void consentFailedOrUnansweredGivesTwo() throws Exception {
		useFakeServer();
		// This six-byte reply makes the consent fail; further down, a request left unanswered
		// until the timeout also gives 2.
		Host.answerOnce(new byte[] {2, 0, 0, 0, 0x50, 0});
		assertEquals("인증에 실패 했습니다.", consent(null).resultMsg);
		assertEquals(2, game.bAppAgreement);

		game.bAppAgreement = 0;
		Host.answerOnce(null);
		AgreementView view = Robolectric.buildActivity(AgreementView.class).setup().get();
		consentTimesOut();
		Host.await(view::isFinishing);
		assertTrue(view.resultMsg.startsWith("네트워크에 연결이 되지 않습니다."));
		assertEquals(2, game.bAppAgreement);
	}

	@Test
	public void backOnConsentAsksToQuit() throws Exception {
		useFakeServer();
		Host.answerOnce(null);
		AgreementView view = Robolectric.buildActivity(AgreementView.class).setup().get();
		// Back asks before quitting: Negative keeps the screen, Positive closes it and records 2.
		// The pending request is then timed out so the job ends and sets resultMsg before
		// teardown.
		view.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(view.isFinishing());

		view.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(view.isFinishing());
		assertEquals(2, game.bAppAgreement);
		consentTimesOut();
		Host.await(() -> !view.resultMsg.isEmpty());
	}

	@Test
	public void requestHeadCarriesPhoneLengthAndHeader() throws Exception {
		useFakeServer();
		byte[] noPresents = {9, 0, 0, 0, 0x50, 0, 0, 0, 0, 0, 0, 0, 0};
		// The head carries the last ten characters of the phone: "01012345678" gives "1012345678",
		// a ten-digit number is sent whole, and an empty one gives ten NUL bytes.
		for (String phone : new String[] {"01012345678", "0111234567", "0160123456", ""}) {
			RealFishingActivity.strPhoneNumber = phone;
			Future<byte[]> request = Host.answerOnce(noPresents);
			game.netMgr.nNetKind = 3;
			game.netMgr.connect();
			byte[] head = request.get(10, TimeUnit.SECONDS);
			assertEquals("ACMNETCONADM" + (phone.isEmpty() ? "\0".repeat(10) : phone.substring(phone.length() - 10)),
					new String(head, 0, 22, StandardCharsets.US_ASCII));
			assertArrayEquals(new byte[] {2, 0, 0, 0, 0x50, 114}, Arrays.copyOfRange(head, 22, 28));
			// Each round settles before the next one binds the game port again.
			Host.settle();
		}
	}

	/**
	 * purchaseState1 is zeroed so that waiting for a non-zero value waits for this purchase's
	 * answer; bucksIndex picks the PID entry that is sent.
	 */
	private void buy(int index) throws Exception {
		RealFishingActivity.purchaseState1 = 0;
		game.bucksIndex = index;
		game.netMgr.nNetKind = 1;
		game.netMgr.connect();
		Host.await(() -> RealFishingActivity.purchaseState1 != 0);
		Host.settle();
	}

	@Test
	public void buyUnpaidGivesFour() throws Exception {
		buy(1);
		assertEquals(4, RealFishingActivity.purchaseState1);
		assertTrue(server.purchases().isEmpty());
	}

	@Test
	public void buyPaidGivesThreeAndRefusedPacketFour() throws Exception {
		server.setPaid(true);
		buy(1);
		assertEquals(3, RealFishingActivity.purchaseState1);
		assertEquals(List.of("2 5000 bucks_110 Bucks 110"), server.purchases());

		// PID is static and shared by every test, so the changed entry is restored in finally;
		// with "0" the server refuses the packet, records no purchase, and the state is 4.
		String pid = RealFishingActivity.PID[0];
		RealFishingActivity.PID[0] = "0";
		try {
			buy(0);
		} finally {
			RealFishingActivity.PID[0] = pid;
		}
		assertEquals(4, RealFishingActivity.purchaseState1);
		assertEquals(1, server.purchases().size());
	}

	@Test
	public void chargeLogReachesServer() throws Exception {
		game.logNumber = 111;
		game.netMgr.logCharge = 3000;
		game.netMgr.nNetKind = 2;
		game.netMgr.connect();
		Host.await(() -> !server.logs().isEmpty());
		assertEquals(List.of("111 3000 낚시대 수리"), server.logs());
		Host.await(() -> !Network.isConnect());
	}

	@Test
	public void presentsAddTheirBucksAndAnEmptyReplyNone() throws Exception {
		server.addPresent(Host.HEAD_PHONE, 300);
		server.addPresent(Host.HEAD_PHONE, 500);
		game.netMgr.nNetKind = 3;
		game.netMgr.connect();
		// The two presents, 300 and 500, add up to 800.
		Host.await(() -> game.presentBucks == 800);

		Host.settle();
		useFakeServer();
		// This reply carries no presents, so presentBucks stays 800; nNetKind is still 3 from the
		// first round.
		Future<byte[]> request = Host.answerOnce(new byte[] {0, 0, 0, 0});
		game.netMgr.connect();
		request.get(10, TimeUnit.SECONDS);
		Host.settle();
		assertEquals(800, game.presentBucks);
	}
}
