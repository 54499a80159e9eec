/*
 * Drives the game's non-network jobs under Robolectric, each test starting from a fresh launch
 * made by Host.launch. The launch queues a start of the consent screen and a start of the
 * push-registration service, and setUp takes both off the shadow queues, so later assertions see
 * only what the test itself triggers. The push tests hand GCMIntentService intents to it directly,
 * then read back the notification, the vibration and the WakeUpActivity start. The dialog tests
 * click the newest AlertDialog and then run the main looper so that work posted by a button has
 * happened. The banner tests go through the TapjoyConnect stub, and the file tests through Util's
 * helpers on Robolectric's directories.
 */
package com.ixdator.realfishingEnfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.android.FacebookMainView;
import com.tapjoy.TapjoyConnect;

import gameserver.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The start, push, wake-up, Facebook, the ad banner and the file helpers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class AppJobsTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private RealFishingActivity game;
	private Intent consent;
	private Intent registration;

	@Before
	public void setUp() {
		// Host.launch resets Global.bLaunch and the purchase state, so every test gets the consent
		// start as if the process were new.
		game = Host.launch(Host.PHONE).get();
		// onCreate queued these two starts; reading them here empties the queues, so a later
		// getNextStartedActivity returns only a start made during the test.
		consent = shadowOf(game).getNextStartedActivity();
		registration = shadowOf(game).getNextStartedService();
	}

	/**
	 * Runs work posted to the main thread, such as what a dialog button or a banner message
	 * schedules, so that a test checks its effects only after they have happened.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	@Test
	public void startShowsGameOpensConsentOnceAndRegistersForPush() {
		assertSame(game, RealFishingActivity.mMainActivity);
		assertEquals(Host.PHONE, RealFishingActivity.strPhoneNumber);
		assertNotNull(game.netMgr);
		assertEquals(1, ((ViewGroup)game.findViewById(android.R.id.content)).getChildCount());
		assertEquals(AgreementView.class.getName(), consent.getComponent().getClassName());
		assertEquals("com.google.android.c2dm.intent.REGISTRATION", registration.getAction());
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());

		// A second activity in the same process finds Global.bLaunch already true, so it must not
		// open the consent screen again.
		RealFishingActivity again = Robolectric.buildActivity(RealFishingActivity.class).setup().get();
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void pushRegistrationReachesServer() throws Exception {
		// The server binds the game port and the web port taken from the realfishing.web property;
		// stopping it in finally frees both for the next test.
		GameServer server = new GameServer(Network.BP_SERVER_PORT, Host.WEB_PORT);
		server.start();
		try {
			// handleIntent runs the service on this thread, so the registration has reached the
			// server when the assertion runs. The id is a random UUID put in by the GCMRegistrar
			// stub, so the expected token is read from the captured intent.
			Robolectric.buildIntentService(GCMIntentService.class, registration).create().handleIntent();
			assertEquals(List.of(registration.getStringExtra("registration_id")), server.tokens("00139"));
		} finally {
			server.stop();
		}
	}

	/**
	 * Sets the task the device reports on top and whether the screen is on, then delivers message
	 * as the service expects it: its UTF-8 bytes as signed decimals joined by spaces, so "on"
	 * becomes "111 110" and non-ASCII characters give negative numbers. Returns the notification
	 * posted with id 0.
	 */
	private Notification push(String topPackage, boolean screenOn, String message) {
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(topPackage, topPackage + ".Main");
		shadowOf((ActivityManager)app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(top));
		shadowOf((PowerManager)app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(screenOn);
		StringBuilder bytes = new StringBuilder();
		for (byte b : message.getBytes(StandardCharsets.UTF_8)) {
			bytes.append(bytes.length() == 0 ? "" : " ").append(b);
		}
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", bytes.toString());
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
		return shadowOf((NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
	}

	@Test
	public void pushMessageNotifiesVibratesAndWakes() {
		// Another app on top with the screen on is the case in which the service also vibrates and
		// starts WakeUpActivity, besides notifying.
		Notification notification = push("com.example.other", true, "대어 fish");
		// The decoded text is kept in the static strPushMsg, which WakeUpActivity shows as its
		// dialog message.
		assertEquals("대어 fish", GCMIntentService.strPushMsg);
		assertEquals("대어 fish", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(app.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(RealFishingActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		assertArrayEquals(new long[] {200, 200, 200, 200},
				shadowOf((Vibrator)app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
		assertEquals(WakeUpActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pushWithGameOnTopOrScreenOffOnlyNotifies() {
		// With the game's own package on top there is no wake-up; the second push, with the screen
		// off, replaces notification 0, so only its text is checked.
		push(app.getPackageName(), true, "on top");
		assertEquals("off", push("com.example.other", false, "off").extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void wakeUpDialogOpensGame() {
		// WakeUpActivity reads this static when it builds its dialog, so it is set before the
		// activity is built.
		GCMIntentService.strPushMsg = "hello";
		WakeUpActivity wake = Robolectric.buildActivity(WakeUpActivity.class).setup().get();
		// Creating the activity takes a wake lock, and ShadowPowerManager keeps the newest one.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(app.getString(R.string.app_name), dialog.getTitle().toString());
		assertEquals("hello", dialog.getMessage().toString());

		click(DialogInterface.BUTTON_POSITIVE);
		Intent open = shadowOf(wake).getNextStartedActivity();
		assertEquals(RealFishingActivity.class.getName(), open.getComponent().getClassName());
		// CLEAR_TOP with SINGLE_TOP reuses a running game activity instead of stacking a new one
		// on it.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP,
				open.getFlags());
		assertTrue(wake.isFinishing());
	}

	@Test
	public void wakeUpClosesOnCancelAndOnStop() {
		WakeUpActivity wake = Robolectric.buildActivity(WakeUpActivity.class).setup().get();
		click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(wake.isFinishing());
		assertNull(shadowOf(wake).getNextStartedActivity());

		// Leaving through stop, with no button pressed, must also finish the activity.
		ActivityController<WakeUpActivity> stopped = Robolectric.buildActivity(WakeUpActivity.class).setup();
		assertTrue(stopped.pause().stop().get().isFinishing());
	}

	/**
	 * mType is static and set before the activity is built so that it takes the wall-feed path.
	 * The login request it started is answered with result and an access_token extra; the Facebook
	 * stub accepts the login only for RESULT_OK with a token and cancels otherwise.
	 */
	private FacebookMainView facebookLogin(int result) {
		FacebookMainView.mType = FacebookMainView.FB_WALLFEED;
		FacebookMainView facebook = Robolectric.buildActivity(FacebookMainView.class).setup().get();
		ShadowActivity shadow = shadowOf(facebook);
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, result,
				new Intent().putExtra("access_token", "token"));
		idle();
		return facebook;
	}

	@Test
	public void facebookWallFeedPostsAndCloses() {
		FacebookMainView facebook = facebookLogin(Activity.RESULT_OK);
		// After login the Facebook stub shows its feed dialog, titled with the action, here
		// "feed".
		assertEquals("feed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(facebook.isFinishing());
		// Finishing resets the static mType to FB_NONE, so the next open starts clean.
		assertEquals(FacebookMainView.FB_NONE, FacebookMainView.mType);
	}

	@Test
	public void facebookClosesOnCancelledLoginSkippedFeedAndBack() {
		assertTrue(facebookLogin(Activity.RESULT_CANCELED).isFinishing());

		FacebookMainView skipped = facebookLogin(Activity.RESULT_OK);
		// Cancel in the stub completes the dialog with an empty Bundle, a feed with no post id,
		// and that too must close the activity.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(skipped.isFinishing());

		FacebookMainView.mType = FacebookMainView.FB_WALLFEED;
		// Back before any login result must still close the activity and reset mType.
		FacebookMainView back = Robolectric.buildActivity(FacebookMainView.class).setup().get();
		back.onBackPressed();
		assertTrue(back.isFinishing());
		assertEquals(FacebookMainView.FB_NONE, FacebookMainView.mType);
	}

	/**
	 * The Tapjoy stub builds the banner and calls the handler the activity registered with it;
	 * idle then runs any work that placement posts.
	 */
	private View banner(int width, int height, int x, int y) {
		TapjoyConnect.getTapjoyConnectInstance().showBannerAd(game, width, height, x, y);
		idle();
		return TapjoyConnect.getTapjoyConnectInstance().getBannerAdView();
	}

	@Test
	public void wideBannerShrinksToScreenWidth() {
		// The screen is 320 dp wide at mdpi, so 320 px: a 480 x 75 banner is cut to 320 wide and
		// its height scaled by the same ratio, 75 × 320 / 480 = 50. The LinearLayout holding it
		// carries y as its top padding.
		View banner = banner(480, 75, 0, 10);
		assertEquals(320, banner.getLayoutParams().width);
		assertEquals(50, banner.getLayoutParams().height);
		LinearLayout layer = (LinearLayout)banner.getParent();
		assertEquals(10, layer.getPaddingTop());
		assertSame(game.getWindow().getDecorView(), layer.getRootView());
	}

	@Test
	public void narrowBannerKeptAndRemovalClearsIt() {
		// A width of 300 px already fits the 320 px screen, so it is kept as given.
		View banner = banner(300, 50, 0, 0);
		assertEquals(300, banner.getLayoutParams().width);
		LinearLayout layer = (LinearLayout)banner.getParent();
		// removeBannerAd sends a non-null message, which the activity's handler takes as the
		// banner coming down.
		TapjoyConnect.getTapjoyConnectInstance().removeBannerAd();
		idle();
		assertEquals(0, layer.getChildCount());
	}

	@Test
	public void fileHelpers() throws Exception {
		// A bare name is stored in the app's files directory, as the read by absolute path shows;
		// ReadFile takes either form and gives null for a missing file.
		Util.WriteFile("save.dat", new byte[] {1, 2, 3});
		assertTrue(Util.FileExist("save.dat"));
		assertArrayEquals(new byte[] {1, 2, 3}, Util.ReadFile(new File(app.getFilesDir(), "save.dat").getPath()));
		assertArrayEquals(new byte[] {1, 2, 3}, Util.ReadFile("save.dat"));
		assertNull(Util.ReadFile(new File(app.getFilesDir(), "missing.dat").getPath()));

		File old = new File(Environment.getExternalStorageDirectory(), "old.dat");
		old.getParentFile().mkdirs();
		assertTrue(old.createNewFile());
		// DeleteFile resolves its path against the external storage root, so "/old.dat" names the
		// file made above.
		Util.DeleteFile("/old.dat");
		assertFalse(old.exists());
	}
}
