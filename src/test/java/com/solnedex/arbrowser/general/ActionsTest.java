/*
 * Tests each popup action end to end. A POI is placed, its popup opened and its single action
 * clicked; the test then checks dialogs, started intents, toasts and the requests reaching
 * ArTestSupport's loopback servers. Audio and video run on Robolectric's media shadows. Picture,
 * Facebook and Twitter make real HTTP requests to loopback, and Twitter's fixed https host is
 * redirected by a URL stream handler installed once per JVM. Background work is awaited by polling
 * while the main looper is idled, and private fields are read by name through ArTestSupport.get.
 */
package com.solnedex.arbrowser.general;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.android.Facebook;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/** The actions of a POI's popup. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActionsTest {

	/**
	 * Set if any redirected Twitter request runs on the main thread; volatile because requests
	 * come from background threads.
	 */
	static volatile boolean twitterReachedOnTheUiThread;

	static {
		// Twitter's hosts are written in the code: in tests their https addresses lead to loopback.
		try {
			// The factory can be set only once per JVM, and a second attempt throws an Error;
			// catching it lets the class still load. Returning null for other protocols keeps
			// their default handlers.
			URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
				protected URLConnection openConnection(URL url) throws IOException {
					// Any other https host fails, so no test reaches an outside server over https.
					if (!"api.twitter.com".equals(url.getHost()))
						throw new IOException("tests reach only loopback");
					twitterReachedOnTheUiThread |= android.os.Looper.getMainLooper().isCurrentThread();
					// getFile keeps the path and query, which are sent to the base address in
					// test.twitter.server; the Twitter tests set it before posting.
					return new URL(System.getProperty("test.twitter.server") + url.getFile()).openConnection();
				}
			});
		} catch (Error alreadySet) {
		}
	}

	/**
	 * JUnit makes a new instance per test, so each test has its own support. The view starts
	 * lazily in choose or explicitly in the test.
	 */
	ArTestSupport ar = new ArTestSupport();
	POI poi;

	@After
	public void tearDown() {
		ar.stop();
	}

	// The app's POI gets the label; the user opens its popup and chooses the action.
	private void choose(POIaction action) {
		// The view and POI are created on the first call only, so a test calling choose several
		// times reuses them and only swaps the action.
		if (ar.view == null)
			ar.start(0, false, null);
		if (poi == null) {
			poi = ar.addPoi("Tower");
			poi.setLatitude(48.85);
			poi.setLongitude(2.35);
			ar.surfaceReady();
			ArTestSupport.place(poi, 0);
			ar.frames(14);
		}
		// Exactly one action, so row 0 of the list is the chosen one.
		poi.getPoiActionList().clear();
		poi.addPoiActionToList(action);
		// Opens the popup directly by POI ID, without a touch on the GL scene.
		ar.labels().showPopup(0);
		ListView actions = (ListView) ArTestSupport.get(ar.labels(), "actionListPortrait");
		// Row 0 of the portrait list, because the tests start with orientation mode 0, portrait.
		actions.performItemClick(null, 0, 0);
	}

	private boolean labelsAllowed() {
		// The popup manager's private flag is false while an action's dialog or download holds the
		// screen.
		return (Boolean) ArTestSupport.get(ar.labels(), "isLabelAlowed");
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 500 rounds of 10 ms, about 5 s, calling ArTestSupport.idle between sleeps so work
		// posted to the main thread can run.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			ArTestSupport.idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private static String text(Object dialog, String name) {
		TextView view = (TextView) ArTestSupport.get(dialog, name);
		// A hidden view counts as an empty string, so asserting empty text also passes when the
		// title is hidden.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
	}

	private static void click(Object dialog, String name) {
		((View) ArTestSupport.get(dialog, name)).performClick();
	}

	private Dialog chooseAudio(String song) {
		// The song is registered as 60000 ms long and prepared 50 ms after preparation starts,
		// which is why the tests idle 60 ms before expecting playback.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ar.activity, Uri.parse(song)), new ShadowMediaPlayer.MediaInfo(60000, 50));
		POIaction audio = new POIaction();
		audio.setAudioAction(song);
		choose(audio);
		// The audio player is the latest dialog shown.
		return ShadowDialog.getLatestDialog();
	}

	// J12
	@Test
	public void audioPlaysPausesStopsReplaysAndCloses() {
		Dialog dialog = chooseAudio("http://127.0.0.1/song.mp3");
		assertTrue(dialog instanceof AudioStreamingPlayerDialog);
		// The labels are switched off while the audio dialog is open.
		assertFalse("the labels stop", labelsAllowed());
		assertFalse(ar.labelShown("labelParentPortrait"));
		assertEquals("Loading...", text(dialog, "loadingTitlePortrait"));
		MediaPlayer player = (MediaPlayer) ArTestSupport.get(dialog, "mediaPlayer");
		// EMULATE reports calls made in a wrong player state as a real player would, instead of
		// ignoring them.
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		click(dialog, "playAndPauseButton"); // a tap while it loads: it plays once prepared
		// 60 ms passes the 50 ms preparation delay, so the pending play starts.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
		assertTrue(player.isPlaying());
		assertEquals("Playing...", text(dialog, "loadingTitlePortrait"));

		click(dialog, "playAndPauseButton");
		assertFalse(player.isPlaying());
		assertEquals("Paused!", text(dialog, "loadingTitlePortrait"));
		click(dialog, "playAndPauseButton");
		assertTrue(player.isPlaying());

		click(dialog, "stopButton");
		assertFalse(player.isPlaying());
		// After stop the title is empty or hidden.
		assertEquals("", text(dialog, "loadingTitlePortrait"));
		click(dialog, "playAndPauseButton"); // replay: prepared again
		// The replay title has two dots, unlike the three of the first load.
		assertEquals("Loading..", text(dialog, "loadingTitlePortrait"));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
		assertTrue(player.isPlaying());

		click(dialog, "closeButton");
		ArTestSupport.idle();
		assertFalse(dialog.isShowing());
		// Closing switches the labels back on, so the bottom label can show again.
		assertTrue("the labels come back", labelsAllowed());
		ar.labels().showBottomLabel(0);
		assertTrue(ar.labelShown("labelParentPortrait"));
	}

	@Test
	public void audioClosedWithTheBackKeyReleasesThePlayer() {
		Dialog dialog = chooseAudio("http://127.0.0.1/song.mp3");
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
		MediaPlayer player = (MediaPlayer) ArTestSupport.get(dialog, "mediaPlayer");
		// The back key closes the dialog in the same way as the close button.
		dialog.onBackPressed();
		ArTestSupport.idle();
		assertFalse(dialog.isShowing());
		// END is the state after release().
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertTrue("the labels come back", labelsAllowed());
	}

	@Test
	public void audioErrorToastsAndDropsThePlayer() {
		Dialog dialog = chooseAudio("http://127.0.0.1/broken.mp3");
		shadowOf((MediaPlayer) ArTestSupport.get(dialog, "mediaPlayer")).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertEquals("Unable to play file !", ShadowToast.getTextOfLatestToast());
		// After an error the dialog drops its player, so the play click that follows finds nothing
		// to play and must not throw.
		assertNull(ArTestSupport.get(dialog, "mediaPlayer"));
		click(dialog, "playAndPauseButton"); // nothing left to play
		click(dialog, "closeButton");
		assertFalse(dialog.isShowing());
	}

	// J13
	@Test
	public void videoTakesTheScreenAndGivesTheArViewBackWhenClosed() throws Exception {
		POIaction video = new POIaction();
		video.setVideoAction("http://127.0.0.1/film.mp4");
		choose(video);

		// The video action removes the GL view and radar for as long as the dialog shows.
		assertEquals("the AR view is emptied", 0, ar.view.getChildCount());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof VideoStreamingPlayerTopDialog);
		VideoView videoView = (VideoView) ArTestSupport.get(dialog, "videView");
		assertEquals("http://127.0.0.1/film.mp4", shadowOf(videoView).getVideoURIString());
		// The video starts on its own, so the first play click pauses it.
		assertEquals(ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());

		click(dialog, "play");
		assertEquals(ShadowVideoView.PAUSE, shadowOf(videoView).getCurrentVideoState());
		assertEquals("Paused!", text(dialog, "loadingTitlePortrait"));
		click(dialog, "stop");
		assertEquals(ShadowVideoView.STOP, shadowOf(videoView).getCurrentVideoState());
		// Play after stop reloads the video, so it starts again showing the loading title.
		click(dialog, "play"); // stop and reload
		assertEquals(ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());
		assertEquals("Loading..", text(dialog, "loadingTitlePortrait"));
		// Calling the prepared listener by hand starts the progress updater thread read next.
		shadowOf(videoView).getOnPreparedListener().onPrepared(null); // the updater starts

		Thread updater = (Thread) ArTestSupport.get(dialog, "thread");
		click(dialog, "closeButton");
		// Allows up to 2 s for the updater to notice the dialog closing.
		updater.join(2000);
		assertFalse("the updater ends with the dialog", updater.isAlive());
		assertEquals(ShadowVideoView.STOP, shadowOf(videoView).getCurrentVideoState());
		ArTestSupport.idle();
		assertFalse(dialog.isShowing());
		// ARbrowserView's resume handler added both views back in the start order, restarted the
		// sensors and flagged a refresh.
		assertTrue(ar.view.getChildAt(0) instanceof GLSurfaceArView);
		assertTrue(ar.view.getChildAt(1) instanceof RadarRenderer);
		assertTrue(shadowOf(ar.sensorManager).hasListener(ar.sensors()));
		assertTrue(ar.poiManager().isToRefresh());
		ar.labels().showBottomLabel(0);
		assertTrue("the label shows again", ar.labelShown("labelParentPortrait"));
	}

	@Test
	public void videoTimesAreMinutesAndSecondsAndAnErrorToasts() {
		POIaction video = new POIaction();
		video.setVideoAction("http://127.0.0.1/film.mp4");
		choose(video);
		VideoStreamingPlayerTopDialog dialog = (VideoStreamingPlayerTopDialog) ShadowDialog.getLatestDialog();
		// Milliseconds are cut to whole seconds: 125999 ms is 125 s, shown as 2:05. 3725000 ms is
		// 3725 s, shown as 62:05, because minutes do not roll into hours. A negative time shows
		// 0:00.
		assertEquals("2:05", dialog.getConvertedTimeString(125999));
		assertEquals("62:05", dialog.getConvertedTimeString(3725000));
		assertEquals("0:00", dialog.getConvertedTimeString(-1));
		VideoView videoView = (VideoView) ArTestSupport.get(dialog, "videView");
		SeekBar bar = (SeekBar) ArTestSupport.get(dialog, "videoSeekBar");
		bar.setMax(60000);
		// Only a change marked as from the user during a touch seeks. 20000 seeks, while
		// setProgress(5000), called as the updater would, leaves the position at 20000.
		dialog.onStartTrackingTouch(bar);
		dialog.onProgressChanged(bar, 20000, true); // the user's drag seeks
		bar.setProgress(5000); // as the updater writes it: no seek
		assertEquals(20000, videoView.getCurrentPosition());
		// A video error shows a toast; the close that follows must still work.
		shadowOf(videoView).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertEquals("Unable To load Vieo !", ShadowToast.getTextOfLatestToast());
		click(dialog, "closeButton");
	}

	// J14
	@Test
	public void intentActionsStartThePhoneSmsMailAndMap() {
		POIaction call = new POIaction();
		call.setPhoneAction("123");
		choose(call);
		Intent started = shadowOf(ar.activity).getNextStartedActivity();
		// The phone action calls the number directly rather than only opening the dialler.
		assertEquals(Intent.ACTION_CALL, started.getAction());
		assertEquals("tel:123", started.getDataString());

		POIaction sms = new POIaction();
		sms.setSmsAction("456");
		choose(sms);
		assertEquals("sms:456", shadowOf(ar.activity).getNextStartedActivity().getDataString());

		POIaction mail = new POIaction();
		mail.setEmailAction("a@b.example", "Subject", "Text");
		choose(mail);
		started = shadowOf(ar.activity).getNextStartedActivity();
		// Mail goes through a chooser wrapping an ACTION_SEND intent.
		assertEquals(Intent.ACTION_CHOOSER, started.getAction());
		Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The address list holds the given address followed by an empty second entry.
		assertArrayEquals(new String[] {"a@b.example", ""}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Text", send.getStringExtra(Intent.EXTRA_TEXT));

		POIaction map = new POIaction();
		map.setMapDirectionAction(true);
		choose(map);
		started = shadowOf(ar.activity).getNextStartedActivity();
		// saddr is the user's location and daddr the POI position set in choose.
		assertEquals("http://maps.google.com/maps?saddr=52.5,13.4&daddr=48.85,2.35", started.getDataString());
		assertEquals("com.google.android.apps.maps", started.getComponent().getPackageName());
	}

	@Test
	public void mapDirectionsWithoutALocationToast() {
		POIaction map = new POIaction();
		map.setMapDirectionAction(true);
		choose(map);
		// Takes the first started activity off the queue, so the null check below sees only the
		// second choice.
		shadowOf(ar.activity).getNextStartedActivity();
		ar.view.setMyLocation(null);
		choose(map);
		// With no location nothing starts; a toast explains instead.
		assertNull(shadowOf(ar.activity).getNextStartedActivity());
		assertEquals("Your current location not availble !", ShadowToast.getTextOfLatestToast());
	}

	// J15
	@Test
	public void pictureIsDownloadedAtHalfSizeAndShown() throws Exception {
		POIaction action = new POIaction();
		action.setPictureAction(ar.serve("/picture.png", ArTestSupport.png(16, Color.BLUE)));
		choose(action);
		// The labels are off while the picture downloads.
		assertFalse(labelsAllowed());

		waitFor(() -> ShadowDialog.getLatestDialog() instanceof PictureActionShowDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ImageView image = (ImageView) ArTestSupport.get(dialog, "picImage");
		// The served PNG is 16 px wide and the shown bitmap 8 px: it is downloaded at half size.
		assertEquals(8, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		click(dialog, "closeButton");
		ArTestSupport.idle();
		assertFalse(dialog.isShowing());
		assertTrue(labelsAllowed());
	}

	@Test
	public void pictureThatFailsFiveTimesToastsAndTheLabelsComeBack() throws Exception {
		POIaction action = new POIaction();
		action.setPictureAction(ar.serve("/missing.png", "no picture".getBytes()));
		choose(action);
		// When every attempt has failed, the labels come back without a dialog.
		waitFor(this::labelsAllowed);
		assertEquals("Unable to load picture..!", ShadowToast.getTextOfLatestToast());
		// Five requests: the download is tried five times before the toast.
		assertEquals(5, ar.requests.size());
	}

	// J16
	@Test
	public void facebookWithoutAnAppIdToasts() {
		POIaction share = new POIaction();
		share.setFaceBookAction("Look");
		choose(share);
		// Without setFaceBookAppId the share stops at once.
		assertEquals("No valid FaceBook app ID !", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void facebookWithoutASessionStartsTheLoginAndSavesItsSession() throws Exception {
		POIaction share = new POIaction();
		share.setFaceBookAction("Look");
		ar.start(0, false, null);
		ar.view.setFaceBookAppId("1234");
		choose(share);
		// With no saved session, sharing first starts the SDK's login activity for a result.
		IntentForResult login = shadowOf(ar.activity).getNextStartedActivityForResult();
		assertEquals("com.facebook.LoginActivity", login.intent.getComponent().getClassName());

		// the SDK's login activity succeeds; the app hands its result on from onActivityResult
		Class<?> request = Class.forName("com.facebook.AuthorizationClient$AuthorizationRequest");
		// Builds the SDK's successful login result through its private factory, from the request
		// that the login intent carried.
		Method tokenResult = Class.forName("com.facebook.AuthorizationClient$Result")
				.getDeclaredMethod("createTokenResult", request, AccessToken.class);
		tokenResult.setAccessible(true);
		AccessToken token = AccessToken.createFromExistingAccessToken("login-token",
				new Date(System.currentTimeMillis() + 3600000), null, AccessTokenSource.WEB_VIEW, Arrays.asList("publish_stream"));
		Intent result = new Intent().putExtra("com.facebook.LoginActivity:Result",
				(Serializable) tokenResult.invoke(null, login.intent.getSerializableExtra("request"), token));
		// The app would make this call from its onActivityResult.
		ar.view.processFaceBookAuthorizationCallback(login.requestCode, Activity.RESULT_OK, result);
		waitFor(() -> "Successful Login !  ".equals(ShadowToast.getTextOfLatestToast()));
		// The login's token is saved in the FacebookUserSession preferences under access_token.
		assertEquals("login-token", ar.activity.getSharedPreferences("FacebookUserSession", Context.MODE_PRIVATE)
				.getString("access_token", null));

		// the next share posts with the saved session
		ArTestSupport.set(new Facebook("1234"), "GRAPH_BASE_URL", ar.serve("/graph/", "{\"id\":\"1_2\"}".getBytes()));
		choose(share);
		waitFor(() -> "You successfully shared :) !".equals(ShadowToast.getTextOfLatestToast()));
		// The share used the token saved by the login.
		assertTrue(ar.requests.get(0), ar.requests.get(0).contains("login-token"));
	}

	@Test
	public void facebookWithASavedSessionPostsInTheBackground() throws Exception {
		ar.start(0, false, null);
		Facebook session = new Facebook("1234");
		session.setAccessToken("saved-token");
		session.setAccessExpires(System.currentTimeMillis() + 3600000);
		// A session saved before sharing, so no login is started.
		FaceBookManager.save(session, ar.activity);
		ArTestSupport.set(session, "GRAPH_BASE_URL", ar.serve("/graph/", "{\"id\":\"1_2\"}".getBytes()));
		ar.view.setFaceBookAppId("1234");
		POIaction share = new POIaction();
		share.setPictureAction("http://127.0.0.1/p.png"); // the picture link, then the action
		share.setFaceBookAction("Look at this");
		choose(share);

		waitFor(() -> "You successfully shared :) !".equals(ShadowToast.getTextOfLatestToast()));
		String post = ar.requests.get(0);
		assertTrue(post, post.startsWith("POST /graph/me/feed"));
		// The post carries the share text, the POI's title and description, the picture link and
		// the saved token.
		for (String value : new String[] {"Look at this", "Tower", "Tower description", "http://127.0.0.1/p.png", "saved-token"})
			assertTrue(value, post.contains(value));

		// the server refuses the post, as with a revoked token
		ArTestSupport.set(session, "GRAPH_BASE_URL", ar.serve("/refused/",
				"{\"error\":{\"message\":\"Error validating access token\",\"type\":\"OAuthException\",\"code\":190}}".getBytes()));
		// A Graph error body instead of a post ID makes the share fail with a toast.
		choose(share);
		waitFor(() -> "Unable to post a message".equals(ShadowToast.getTextOfLatestToast()));
	}

	// J17
	@Test
	public void twitterRefusesWithoutCredentialsOrText() throws Exception {
		POIaction tweet = new POIaction();
		tweet.setTwitterAction("Hello");
		choose(tweet);
		// No Twitter credentials have been set yet.
		assertEquals("Not valid twitter credentials !", ShadowToast.getTextOfLatestToast());
		ar.view.setTwitterAppCredentials("key", "secret", "arapp", "callback");
		tweet.setTwitterAction("");
		// With credentials set, empty text is refused before any login or request.
		choose(tweet);
		assertEquals("Not valid Twitt text!", ShadowToast.getTextOfLatestToast());

		// a login callback when no login was started in this process, as after a restart
		ArTestSupport.set(ArTestSupport.get(ArTestSupport.get(ar.labels(), "actionManager"), "myTwitterManager"), "provider", null);
		ar.view.processTwitterAuthorizationCallback(new Intent(Intent.ACTION_VIEW, Uri.parse("arapp://callback?oauth_verifier=v")));
		// With no login started in this process, the callback fails with a toast.
		waitFor(() -> "Twitter login failed !".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void twitterPostsWithTheSavedToken() throws Exception {
		// The loopback base URL with its trailing slash removed, so the redirected path, which
		// starts with a slash, joins it cleanly.
		System.setProperty("test.twitter.server", ar.serve("/", STATUS.getBytes()).replaceAll("/$", ""));
		ar.start(0, false, null);
		// A saved access token and secret, so the tweet is posted without a browser login.
		ar.activity.getSharedPreferences("twitter_prefkey", Context.MODE_PRIVATE).edit()
				.putString("accessTokenToken", "at").putString("accessTokenSecret", "as").commit();
		ar.view.setTwitterAppCredentials("key", "secret", "arapp", "callback");
		POIaction tweet = new POIaction();
		tweet.setTwitterAction("Hello tower");
		choose(tweet);
		waitFor(() -> "Succsesfully posted".equals(ShadowToast.getTextOfLatestToast()));
		// The status text may be encoded with + or %20.
		assertTrue(ar.requests.get(0), ar.requests.get(0).matches("POST /1.1/statuses/update.json.*status=Hello(\\+|%20)tower.*"));
	}

	@Test
	public void twitterLogsInThroughTheBrowserAndPostsOnTheCallback() throws Exception {
		// One server answers the request token, access token and status update paths.
		String server = ar.serve("/oauth/request_token", "oauth_token=rt&oauth_token_secret=rs&oauth_callback_confirmed=true".getBytes());
		ar.serve("/oauth/access_token", "oauth_token=at&oauth_token_secret=as".getBytes());
		ar.serve("/1.1/", STATUS.getBytes());
		// The base address is the server URL with the request-token path removed.
		System.setProperty("test.twitter.server", server.replace("/oauth/request_token", ""));
		ar.start(0, false, null);
		ar.view.setTwitterAppCredentials("key", "secret", "arapp", "callback");
		POIaction tweet = new POIaction();
		tweet.setTwitterAction("Hello tower");
		choose(tweet);

		waitFor(() -> shadowOf(ar.activity).peekNextStartedActivity() != null);
		Intent browser = shadowOf(ar.activity).getNextStartedActivity();
		// The browser is sent to Twitter's authorize page with the request token from the loopback
		// server.
		assertEquals("https://api.twitter.com/oauth/authorize?oauth_token=rt", browser.getDataString());
		// The callback carries the verifier that is exchanged for the access token.
		ar.view.processTwitterAuthorizationCallback(new Intent(Intent.ACTION_VIEW, Uri.parse("arapp://callback?oauth_verifier=v")));
		waitFor(() -> "Succsesfully posted".equals(ShadowToast.getTextOfLatestToast()));
		// The exchanged token is saved for the next tweet.
		assertEquals("at", ar.activity.getSharedPreferences("twitter_prefkey", Context.MODE_PRIVATE).getString("accessTokenToken", null));
		// Every redirected request ran off the main thread.
		assertFalse("Twitter's tokens come off the UI thread", twitterReachedOnTheUiThread);
	}

	/**
	 * A status reply the Twitter client parses after a post; the loopback server returns it in
	 * both posting tests.
	 */
	static final String STATUS = "{\"id\":1,\"id_str\":\"1\",\"text\":\"Hello tower\",\"created_at\":\"Wed Aug 27 13:08:45 +0000 2008\","
			+ "\"user\":{\"id\":2,\"screen_name\":\"u\",\"created_at\":\"Wed Aug 27 13:08:45 +0000 2008\"}}";
}
