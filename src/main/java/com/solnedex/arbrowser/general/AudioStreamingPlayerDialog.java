/*
 * Shows a modal audio player over the current screen that streams one URL through MediaPlayer,
 * with play/pause, stop and close buttons, a status label and a spinner. The constructor loads the
 * button and background bitmaps, builds one of three layouts in code (portrait, also used on every
 * tablet, or landscape aligned left or right), wires the buttons to onClick and then starts
 * asynchronous preparation. onPrepared starts playback, and onCompletion and onError end it. The
 * flags isPreparing and isStopPressed, together with whether mediaPlayer is null, decide what a
 * Play press does. Closing, by the Close button or the back key, releases the player, sends
 * message 0 to the handler given to the constructor and dismisses the dialog.
 */
package com.solnedex.arbrowser.general;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

/**
 * Acts as its own click, prepared, error and completion listener, so every callback runs on this
 * one object and reads and writes the same fields.
 */
class AudioStreamingPlayerDialog extends Dialog implements View.OnClickListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

	// Modes
	private static final int MODE_PORTRAIT = 0;
	/**
	 * These are the values compared against currentOrientation. Phones pick their layout by them;
	 * tablets ignore them and always get the portrait layout.
	 */
	private static final int MODE_LANDSCAPE_LEFT = 1;
	private static final int MODE_LANDSCAPE_RIGHT = 2;

	// the button items
	private Button playAndPauseButton;
	private Button stopButton;
	private Button closeButton;
	/**
	 * Indeterminate spinner. loadAudio and a Play press after Stop show it, and onPrepared and
	 * onCompletion set it to GONE.
	 */
	private ProgressBar roundBar; // the round progress bar

	// the loading titles (loading... , playing ...)
	private TextView loadingTitlePortrait; // for portrait and tablets mode
	/**
	 * Only one of the two labels is created. Tablets and portrait phones get loadingTitlePortrait,
	 * phones in either landscape mode get this one, and the other field stays null. That is why
	 * every label update branches on isTablet and currentOrientation exactly as the constructor
	 * does.
	 */
	private VerticalTextView loadingTitleLandscape; // for landscape mode

	// button images
	private Bitmap playButtonImage;
	private Bitmap pauseButtonImage;
	private Bitmap stopButtonImage;
	private Drawable closeButtonImage;

	// bg images
	private Drawable portaritBGimage;
	private Drawable landscapeBGimage;

	// media player service
	private MediaPlayer mediaPlayer;
	private String audioURL;
	/**
	 * Set by the Stop button. On the next Play press the player is prepared again instead of
	 * started, and the flag is cleared.
	 */
	private boolean isStopPressed = false;
	/**
	 * True from prepareAsync until onPrepared. Play does not call start() meanwhile, since
	 * onPrepared starts the player.
	 */
	private boolean isPreparing = false;
	/**
	 * Kept from loadAudio so a Play press after Stop can give the same source to the player again.
	 */
	private Uri myUri;

	// --- general information ---
	Context mContext;
	/**
	 * Assigned only in the constructor, so the layout and label branches chosen there stay
	 * consistent for the life of the dialog.
	 */
	private int currentOrientation = MODE_PORTRAIT;
	private boolean isTablet = false;

	// -- services --
	private Handler ResumeBotomLabelHandler;

	/**
	 * The caller passes the orientation mode and the tablet flag. The handler must be non-null,
	 * because closing sends it message 0.
	 */
	public AudioStreamingPlayerDialog(Context context, String audioURL,
			int currentOrientation, Handler ResumeBotomLabelHandler,
			boolean isTablet) {
		// The translucent, title-less theme lets the screen underneath show around the player
		// panel.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
		this.audioURL = audioURL;
		this.currentOrientation = currentOrientation;
		this.ResumeBotomLabelHandler = ResumeBotomLabelHandler;
		this.isTablet = isTablet;

		// Window features must be requested before setContentView adds content, so this call has
		// to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// -- loading the images --
		playButtonImage = UtilitiesFunctions.getImageBitmapFromRawFolder(
				mContext, "images/play_button.png");
		pauseButtonImage = UtilitiesFunctions.getImageBitmapFromRawFolder(
				mContext, "images/pause_button.png");
		stopButtonImage = UtilitiesFunctions.getImageBitmapFromRawFolder(
				mContext, "images/stop_button.png");
		closeButtonImage = UtilitiesFunctions.getImageDrawableFromRawFolder(
				mContext, "images/close_button_icon.png");
		portaritBGimage = UtilitiesFunctions.getImageDrawableFromRawFolder(
				mContext, "images/audio_portrait_bg.png");
		landscapeBGimage = UtilitiesFunctions.getImageDrawableFromRawFolder(
				mContext, "images/audio_landscape_bg.png");

		// The bitmaps above must be loaded before this point, because the layout builders paint
		// them onto the buttons and the panel. Tablets get the portrait layout at larger sizes: a
		// panel 450 dp wide and 260 dp tall, 150 dp from the top, with 80 dp buttons spaced 30 dp
		// apart and a 23 sp label.
		if (isTablet) {
			setContentView(initPortraitView(260, 450, 150, 40, 80, 30, 40, 8,
					8, 50, 40, 23));
		} else {
			// On phones the mode picks the builder. Portrait uses a 250 by 160 dp panel. The
			// landscape builders take height 250 and width 160, the same numbers swapped so the
			// panel stands upright, plus a 50 dp margin from the screen side the panel hugs.
			if (currentOrientation == MODE_PORTRAIT) { // Portrait Mode

				setContentView(initPortraitView(160, 250, 150, 35, 45, 15, 28,
						5, 5, 35, 25, 12));
			} else if (currentOrientation == MODE_LANDSCAPE_LEFT) { // landscape
																		// mode
																		// (left
																		// aligned)

				setContentView(initLandscapeLeftView(250, 160, 50, 35, 45, 15,
						28, 5, 5, 35, 25, 12));
			} else if (currentOrientation == MODE_LANDSCAPE_RIGHT) { // landscape
																		// mode
																		// (right
																		// aligned)

				setContentView(initLandscapeRightView(250, 160, 50, 35, 45, 15,
						28, 5, 5, 35, 25, 12));
			}
		}

		// assign the listeners
		initPlayerButtons();
		// The back key closes the player the way the Close button does.
		setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				// Passing the closeButton field makes onClick take its close branch, because
				// onClick tells the buttons apart by reference.
				onClick(closeButton);
			}
		});

		// make it loading the audio file and play
		loadAudio();
	}

	// the listener
	public void onClick(View argView) {
		// Buttons are matched by identity against the fields set by whichever layout builder ran.
		// In the branch below, "not playing" covers paused, completed, stopped and still-preparing
		// states alike. Each of those first switches the icon to pause and the label to a playing
		// text, then decides how to get sound.
		if (argView == playAndPauseButton) {
			// the player is gone after a playback error
			if (mediaPlayer == null) {
				return;
			}
			// pause and resuming the audio if the audio is already playing
			if (!mediaPlayer.isPlaying() == true) {
				// show the pause button
				if (isTablet) {
					playAndPauseButton
							.setBackgroundDrawable(new BitmapDrawable(
									pauseButtonImage));
					loadingTitlePortrait.setVisibility(TextView.VISIBLE);
					loadingTitlePortrait.setText("Playing...");
				} else {
					if (currentOrientation == MODE_PORTRAIT) { // Portrait Mode
						playAndPauseButton
								.setBackgroundDrawable(new BitmapDrawable(
										pauseButtonImage));
						loadingTitlePortrait.setVisibility(TextView.VISIBLE);
						loadingTitlePortrait.setText("Playing...");
					} else if (currentOrientation == MODE_LANDSCAPE_LEFT) { // landscape
																			// mode
																			// (left
																			// aligned)
						playAndPauseButton
								.setBackgroundDrawable(UtilitiesFunctions
										.getRotatedImageFromBitmap(mContext,
												pauseButtonImage, 90));
						loadingTitleLandscape.setVisibility(TextView.VISIBLE);
						loadingTitleLandscape.setText("Playing..");
					} else if (currentOrientation == MODE_LANDSCAPE_RIGHT) { // landscape
																				// mode
																				// (right
																				// aligned)
						playAndPauseButton
								.setBackgroundDrawable(UtilitiesFunctions
										.getRotatedImageFromBitmap(mContext,
												pauseButtonImage, -90));
						loadingTitleLandscape.setVisibility(TextView.VISIBLE);
						loadingTitleLandscape.setText("Playing...");
					}
				}

				// After Stop the player must be prepared again before it can play. Any exception
				// from setDataSource is swallowed, so prepareAsync still runs on the source the
				// player already holds. onPrepared will then start playback and hide the spinner.
				if (isStopPressed == true) {
					try {
						mediaPlayer.setDataSource(mContext, myUri);
					} catch (IllegalArgumentException e) {
					} catch (SecurityException e) {
					} catch (IllegalStateException e) {
					} catch (IOException e) {
					}

					// replay the audio
					if (isTablet) {
						loadingTitlePortrait.setVisibility(TextView.VISIBLE);
						loadingTitlePortrait.setText("Loading..");
					} else {
						if (currentOrientation == MODE_PORTRAIT) { // Portrait
																	// Mode
							loadingTitlePortrait.setVisibility(TextView.VISIBLE);
							loadingTitlePortrait.setText("Loading..");
						} else {
							loadingTitleLandscape
									.setVisibility(TextView.VISIBLE);
							loadingTitleLandscape.setText("Loading..");
						}
					}

					roundBar.setVisibility(ProgressBar.VISIBLE);
					mediaPlayer.prepareAsync();
					// Setting isPreparing makes a second Play press before onPrepared skip
					// start(). Clearing isStopPressed makes later presses resume normally.
					isPreparing = true;
					isStopPressed = false;
				} else if (!isPreparing) {
					// This resumes a paused player. After onCompletion it plays the track again
					// from the beginning, since the player stays prepared. While preparation is
					// still pending, the press changes only the icon and label.
					mediaPlayer.start();
				}

			} else {
				if (isTablet) {
					// it is playing. . make it pause
					loadingTitlePortrait.setVisibility(TextView.VISIBLE);
					loadingTitlePortrait.setText("Paused!");
					playAndPauseButton
							.setBackgroundDrawable(new BitmapDrawable(
									playButtonImage));
				} else {
					// it is playing. . make it pause
					if (currentOrientation == MODE_PORTRAIT) { // Portrait Mode
						loadingTitlePortrait.setVisibility(TextView.VISIBLE);
						loadingTitlePortrait.setText("Paused!");
						playAndPauseButton
								.setBackgroundDrawable(new BitmapDrawable(
										playButtonImage));
					} else if (currentOrientation == MODE_LANDSCAPE_LEFT) { // landscape
																			// mode
																			// (left
																			// aligned)
						loadingTitleLandscape.setVisibility(TextView.VISIBLE);
						loadingTitleLandscape.setText("Paused!");
						playAndPauseButton
								.setBackgroundDrawable(UtilitiesFunctions
										.getRotatedImageFromBitmap(mContext,
												playButtonImage, 90));
					} else if (currentOrientation == MODE_LANDSCAPE_RIGHT) { // landscape
																				// mode
																				// (right
																				// aligned)
						loadingTitleLandscape.setVisibility(TextView.VISIBLE);
						loadingTitleLandscape.setText("Paused!");
						playAndPauseButton
								.setBackgroundDrawable(UtilitiesFunctions
										.getRotatedImageFromBitmap(mContext,
												playButtonImage, -90));
					}
				}

				// Pause keeps the position, and the next Play press resumes through start().
				mediaPlayer.pause();

			}
		} else if (argView == stopButton) {
			// stop the audio if being played
			if (mediaPlayer != null && mediaPlayer.isPlaying() == true) {
				// Stop acts only while audio is playing, so a paused player ignores it. stop()
				// leaves the player in its Stopped state, which is why isStopPressed forces
				// preparation again on the next Play press.
				mediaPlayer.stop();
				isStopPressed = true;
				// make it stop mode
				if (isTablet) {
					// In the stopped look the label is hidden, not given a text, and the icon goes
					// back to play.
					loadingTitlePortrait.setVisibility(TextView.INVISIBLE);
					playAndPauseButton
							.setBackgroundDrawable(new BitmapDrawable(
									playButtonImage));
				} else {
					if (currentOrientation == MODE_PORTRAIT) { // Portrait Mode
						loadingTitlePortrait.setVisibility(TextView.INVISIBLE);
						playAndPauseButton
								.setBackgroundDrawable(new BitmapDrawable(
										playButtonImage));
					} else if (currentOrientation == MODE_LANDSCAPE_LEFT) { // landscape
																			// mode
																			// (left
																			// aligned)
						loadingTitleLandscape.setVisibility(TextView.INVISIBLE);
						playAndPauseButton
								.setBackgroundDrawable(UtilitiesFunctions
										.getRotatedImageFromBitmap(mContext,
												playButtonImage, 90));
					} else if (currentOrientation == MODE_LANDSCAPE_RIGHT) { // landscape
																				// mode
																				// (right
																				// aligned)
						loadingTitleLandscape.setVisibility(TextView.INVISIBLE);
						playAndPauseButton
								.setBackgroundDrawable(UtilitiesFunctions
										.getRotatedImageFromBitmap(mContext,
												playButtonImage, -90));
					}
				}

			}
		} else if (argView == closeButton) {
			// make it stop and released anc close the viewer
			if (mediaPlayer != null) {
				// Stop runs only if playing. Then reset and release free the native player, and
				// nulling the field makes the null checks in the Play and Stop branches skip it
				// afterwards.
				if (mediaPlayer.isPlaying() == true) {
					mediaPlayer.stop();
				}

				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}

			// resume the message from the handler
			ResumeBotomLabelHandler.sendEmptyMessage(0);
			// Dismissal comes after the handler message, so the receiver is notified even though
			// the dialog is going away.
			this.dismiss();
		}
	}

	/**
	 * Creates the player, starts asynchronous preparation and shows the loading state. Any
	 * exception is logged and shown in a toast, and the dialog stays open.
	 */
	private void loadAudio() {
		try {
			// The parsed Uri is kept in a field for the replay path in onClick.
			myUri = Uri.parse(audioURL);

			mediaPlayer = new MediaPlayer();
			// STREAM_MUSIC ties playback to the media volume stream.
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(mContext, myUri);
			// Listeners are registered before prepareAsync so that the onPrepared or onError
			// callback for this preparation reaches this object.
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnCompletionListener(this);

			mediaPlayer.prepareAsync();
			// The flag is set only after prepareAsync returns. If any earlier step throws, it
			// stays false.
			isPreparing = true;

			// The pause icon is shown right away because onPrepared starts playback without
			// another press.
			if (isTablet) {
				playAndPauseButton
						.setBackgroundDrawable(new BitmapDrawable(
								pauseButtonImage));
				loadingTitlePortrait.setVisibility(TextView.VISIBLE);
				loadingTitlePortrait.setText("Loading...");
			} else {
				if (currentOrientation == MODE_PORTRAIT) { // Portrait Mode
					playAndPauseButton
							.setBackgroundDrawable(new BitmapDrawable(
									pauseButtonImage));
					loadingTitlePortrait.setVisibility(TextView.VISIBLE);
					loadingTitlePortrait.setText("Loading...");
				} else if (currentOrientation == MODE_LANDSCAPE_LEFT) { // landscape
																		// mode
																		// (left
																		// aligned)
					playAndPauseButton
							.setBackgroundDrawable(UtilitiesFunctions
									.getRotatedImageFromBitmap(mContext,
											pauseButtonImage, 90));
					loadingTitleLandscape.setVisibility(TextView.VISIBLE);
					loadingTitleLandscape.setText("Loading...");
				} else if (currentOrientation == MODE_LANDSCAPE_RIGHT) { // landscape
																			// mode
																			// (right
																			// aligned)
					playAndPauseButton
							.setBackgroundDrawable(UtilitiesFunctions
									.getRotatedImageFromBitmap(mContext,
											pauseButtonImage, -90));
					loadingTitleLandscape.setVisibility(TextView.VISIBLE);
					loadingTitleLandscape.setText("Loading...");
				}
			}

			// The spinner stays visible until onPrepared or onCompletion hides it.
			roundBar.setVisibility(ProgressBar.VISIBLE);
		} catch (Exception e) {
			// A failure anywhere above skips the loading UI. The title and spinner stay hidden, as
			// initPlayerButtons left them, and the player is dropped as after a playback error.
			Log.e("SampleApp", "Failed to invoke audio", e);
			// The null check covers a failure in Uri.parse, which happens before the player is
			// created.
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			Toast.makeText(mContext, "Unable to play file !", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Runs when asynchronous preparation finishes, both the first time from loadAudio and after a
	 * Play press that follows Stop. It clears isPreparing before starting, so later Play presses
	 * call start() or pause() directly. It works on the field, which holds the same player passed
	 * in.
	 */
	public void onPrepared(MediaPlayer player) {
		isPreparing = false;
		mediaPlayer.start();

		if (isTablet) {
			loadingTitlePortrait.setVisibility(TextView.VISIBLE);
			loadingTitlePortrait.setText("Playing...");
		} else {
			if (currentOrientation == MODE_PORTRAIT) { // Portrait Mode
				loadingTitlePortrait.setVisibility(TextView.VISIBLE);
				loadingTitlePortrait.setText("Playing...");
			} else {
				loadingTitleLandscape.setVisibility(TextView.VISIBLE);
				loadingTitleLandscape.setText("Playing...");
			}
		}

		roundBar.setVisibility(ProgressBar.GONE);
	}

	/**
	 * Puts the controls back in the stopped look: label hidden, play icon, spinner gone. It does
	 * not touch the flags, so the next Play press goes down the start() path and plays the track
	 * again without preparing it.
	 */
	public void onCompletion(MediaPlayer mp) {

		if (isTablet) {
			loadingTitlePortrait.setVisibility(TextView.INVISIBLE);
			playAndPauseButton.setBackgroundDrawable(new BitmapDrawable(
					playButtonImage));
		} else {
			if (currentOrientation == MODE_PORTRAIT) { // Portrait Mode
				loadingTitlePortrait.setVisibility(TextView.INVISIBLE);
				playAndPauseButton.setBackgroundDrawable(new BitmapDrawable(
						playButtonImage));
			} else if (currentOrientation == MODE_LANDSCAPE_LEFT) { // landscape
																	// mode
																	// (left
																	// aligned)
				loadingTitleLandscape.setVisibility(TextView.INVISIBLE);
				playAndPauseButton
						.setBackgroundDrawable(UtilitiesFunctions
								.getRotatedImageFromBitmap(mContext,
										playButtonImage, 90));
			} else if (currentOrientation == MODE_LANDSCAPE_RIGHT) { // landscape
																		// mode
																		// (right
																		// aligned)
				loadingTitleLandscape.setVisibility(TextView.INVISIBLE);
				playAndPauseButton
						.setBackgroundDrawable(UtilitiesFunctions
								.getRotatedImageFromBitmap(mContext,
										playButtonImage, -90));
			}
		}

		roundBar.setVisibility(ProgressBar.GONE);
	}

	/**
	 * Drops the player entirely. Afterwards Play returns early, Stop does nothing and Close skips
	 * the release but still notifies the handler and dismisses. Returning true marks the error as
	 * handled, so MediaPlayer does not also call onCompletion.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mediaPlayer.stop();
		mediaPlayer.reset();
		mediaPlayer.release();
		mediaPlayer = null;

		Toast.makeText(mContext, "Unable to play file !", Toast.LENGTH_SHORT)
				.show();
		return true;
	}

	// init the portrait view
	private LinearLayout initPortraitView(int playerHeight, int playerWidth,
			int playerTopMargin, int buttonHolderTopMargin, int buttonsSize,
			int buttonsDisance, int closeButtonSize, int closeButtonTopMargin,
			int closeButtonRightMargin, int progressHolderTopMargin,
			int roungProgressIconSize, int textSize) {

		// Builds a full-screen row that centers a fixed-size RelativeLayout panel horizontally.
		// Inside the panel are a horizontal row with play and stop, a close button pinned
		// top-right, and, below the row, a holder with the label and the spinner. All sizes are in
		// dp except textSize, which is in sp.
		LinearLayout audioParentPortrait = new LinearLayout(mContext);
		audioParentPortrait.setGravity(Gravity.CENTER_HORIZONTAL);
		audioParentPortrait.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		RelativeLayout playerPortrait = new RelativeLayout(mContext);
		LinearLayout.LayoutParams linlayoutParams = new LinearLayout.LayoutParams(
				new LayoutParams((int) dpiToPixels(playerWidth),
						(int) dpiToPixels(playerHeight)));

		// Only a top margin is set, so the panel sits centered horizontally and playerTopMargin dp
		// below the top, for example 150 dp on phones.
		linlayoutParams.setMargins(0, (int) dpiToPixels(playerTopMargin), 0, 0);
		playerPortrait.setLayoutParams(linlayoutParams);
		playerPortrait.setBackgroundDrawable(portaritBGimage);
		audioParentPortrait.addView(playerPortrait);

		LinearLayout buttonHolderPortrait = new LinearLayout(mContext);
		buttonHolderPortrait.setGravity(Gravity.CENTER_HORIZONTAL);
		buttonHolderPortrait.setOrientation(LinearLayout.HORIZONTAL);

		RelativeLayout.LayoutParams rellayoutParams = new RelativeLayout.LayoutParams(
				new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
		rellayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rellayoutParams.setMargins(0, (int) dpiToPixels(buttonHolderTopMargin),
				0, 0);
		buttonHolderPortrait.setLayoutParams(rellayoutParams);
		// The id only needs to be unique inside this panel, because the progress holder refers to
		// it with BELOW.
		buttonHolderPortrait.setId(1);
		playerPortrait.addView(buttonHolderPortrait);

		this.playAndPauseButton = new Button(mContext);
		playAndPauseButton.setBackgroundDrawable(new BitmapDrawable(
				playButtonImage));
		linlayoutParams = new LinearLayout.LayoutParams(new LayoutParams(
				(int) dpiToPixels(buttonsSize), (int) dpiToPixels(buttonsSize)));
		// The right margin on play is the gap before stop, for example 15 dp on phones and 30 dp
		// on tablets.
		linlayoutParams.setMargins(0, 0, (int) dpiToPixels(buttonsDisance), 0);
		playAndPauseButton.setLayoutParams(linlayoutParams);
		buttonHolderPortrait.addView(playAndPauseButton);

		this.stopButton = new Button(mContext);
		stopButton.setBackgroundDrawable(new BitmapDrawable(stopButtonImage));
		linlayoutParams = new LinearLayout.LayoutParams(new LayoutParams(
				(int) dpiToPixels(buttonsSize), (int) dpiToPixels(buttonsSize)));
		stopButton.setLayoutParams(linlayoutParams);
		buttonHolderPortrait.addView(stopButton);

		this.closeButton = new Button(mContext);
		closeButton.setBackgroundDrawable(closeButtonImage);
		rellayoutParams = new RelativeLayout.LayoutParams(new LayoutParams(
				(int) dpiToPixels(closeButtonSize),
				(int) dpiToPixels(closeButtonSize)));
		// Pinned to the panel's right edge, inset by closeButtonRightMargin and dropped by
		// closeButtonTopMargin.
		rellayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rellayoutParams.setMargins(0,
				(int) dpiToPixels(closeButtonTopMargin),
				(int) dpiToPixels(closeButtonRightMargin), 0);
		closeButton.setLayoutParams(rellayoutParams);
		playerPortrait.addView(closeButton);

		LinearLayout progressHolderPortrait = new LinearLayout(mContext);
		progressHolderPortrait.setGravity(Gravity.CENTER);
		progressHolderPortrait.setOrientation(LinearLayout.HORIZONTAL);
		rellayoutParams = new RelativeLayout.LayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		rellayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rellayoutParams.setMargins(0,
				(int) dpiToPixels(progressHolderTopMargin), 0, 0);
		rellayoutParams.addRule(RelativeLayout.BELOW,
				buttonHolderPortrait.getId());
		progressHolderPortrait.setLayoutParams(rellayoutParams);

		loadingTitlePortrait = new TextView(mContext);
		rellayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loadingTitlePortrait.setLayoutParams(rellayoutParams);
		loadingTitlePortrait.setText("Loading..");
		loadingTitlePortrait.setTextColor(Color.WHITE);
		// SpToPixels returns a whole-pixel value, so setTextSize takes it in pixels.
		loadingTitlePortrait.setTextSize(TypedValue.COMPLEX_UNIT_PX, SpToPixels(textSize));
		progressHolderPortrait.addView(loadingTitlePortrait);

		// Each builder creates its own spinner and stores it in the shared field, which every
		// later visibility change uses.
		roundBar = new ProgressBar(mContext);
		roundBar.setIndeterminate(true);
		rellayoutParams = new RelativeLayout.LayoutParams(
				(int) dpiToPixels(roungProgressIconSize),
				(int) dpiToPixels(roungProgressIconSize));
		roundBar.setLayoutParams(rellayoutParams);
		progressHolderPortrait.addView(roundBar);
		playerPortrait.addView(progressHolderPortrait);

		return audioParentPortrait;
	}

	// init landscape Left View
	private LinearLayout initLandscapeLeftView(int playerHeight,
			int playerWidth, int playerRightMargin,
			int buttonHolderRightMargin, int buttonsSize, int buttonsDisance,
			int closeButtonSize, int closeButtonRightMargin,
			int closeButtonButtomMargin, int progressHolderRightMargin,
			int roungProgressIconSize, int textSize) {

		// Mirrors the portrait layout sideways. The panel hugs the right screen edge, centered
		// vertically. The play and stop column sits at the panel's right, the label and spinner
		// column to its left through LEFT_OF id 2, and the close button at the bottom right.
		LinearLayout audioParentPortrait = new LinearLayout(mContext);
		audioParentPortrait.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		audioParentPortrait.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		RelativeLayout playerPortrait = new RelativeLayout(mContext);
		LinearLayout.LayoutParams linlayoutParams = new LinearLayout.LayoutParams(
				new LayoutParams((int) dpiToPixels(playerWidth),
						(int) dpiToPixels(playerHeight)));
		// The right margin is playerRightMargin, 50 dp on phones, which keeps the panel off the
		// right edge.
		linlayoutParams.setMargins(0, 0, (int) dpiToPixels(playerRightMargin),
				0);
		playerPortrait.setLayoutParams(linlayoutParams);
		playerPortrait.setBackgroundDrawable(landscapeBGimage);
		audioParentPortrait.addView(playerPortrait);

		LinearLayout buttonHolderPortrait = new LinearLayout(mContext);
		buttonHolderPortrait.setGravity(Gravity.CENTER_VERTICAL);
		buttonHolderPortrait.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams rellayoutParams = new RelativeLayout.LayoutParams(
				new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
		rellayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rellayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rellayoutParams.setMargins(0, 0,
				(int) dpiToPixels(buttonHolderRightMargin), 0);
		buttonHolderPortrait.setLayoutParams(rellayoutParams);
		buttonHolderPortrait.setId(2);
		playerPortrait.addView(buttonHolderPortrait);

		this.playAndPauseButton = new Button(mContext);
		linlayoutParams = new LinearLayout.LayoutParams(new LayoutParams(
				(int) dpiToPixels(buttonsSize), (int) dpiToPixels(buttonsSize)));
		// The bottom margin on play is the gap above stop, which is added after it in this
		// vertical column.
		linlayoutParams.setMargins(0, 0, 0, (int) dpiToPixels(buttonsDisance));
		playAndPauseButton.setLayoutParams(linlayoutParams);
		// The play icon goes through getRotatedImageFromBitmap with 90 here and -90 in the
		// right-aligned layout. onClick, loadAudio and onCompletion repeat the same angle per
		// mode.
		playAndPauseButton
				.setBackgroundDrawable(UtilitiesFunctions
						.getRotatedImageFromBitmap(mContext, playButtonImage,
								90));
		buttonHolderPortrait.addView(playAndPauseButton);

		this.stopButton = new Button(mContext);
		linlayoutParams = new LinearLayout.LayoutParams(new LayoutParams(
				(int) dpiToPixels(buttonsSize), (int) dpiToPixels(buttonsSize)));
		stopButton.setLayoutParams(linlayoutParams);
		stopButton.setBackgroundDrawable(new BitmapDrawable(stopButtonImage));
		buttonHolderPortrait.addView(stopButton);

		this.closeButton = new Button(mContext);
		closeButton.setBackgroundDrawable(closeButtonImage);
		rellayoutParams = new RelativeLayout.LayoutParams(new LayoutParams(
				(int) dpiToPixels(closeButtonSize),
				(int) dpiToPixels(closeButtonSize)));
		rellayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rellayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rellayoutParams.setMargins(0, 0,
				(int) dpiToPixels(closeButtonRightMargin),
				(int) dpiToPixels(closeButtonButtomMargin));
		closeButton.setLayoutParams(rellayoutParams);
		playerPortrait.addView(closeButton);

		LinearLayout progressHolderPortrait = new LinearLayout(mContext);
		progressHolderPortrait.setGravity(Gravity.CENTER);
		progressHolderPortrait.setOrientation(LinearLayout.VERTICAL);
		rellayoutParams = new RelativeLayout.LayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		rellayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rellayoutParams.setMargins(0, 0,
				(int) dpiToPixels(progressHolderRightMargin), 0);
		// LEFT_OF ties the label and spinner column to the button column through the id set above.
		rellayoutParams.addRule(RelativeLayout.LEFT_OF,
				buttonHolderPortrait.getId());
		progressHolderPortrait.setLayoutParams(rellayoutParams);

		loadingTitleLandscape = new VerticalTextView(mContext, true);
		rellayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loadingTitleLandscape.setLayoutParams(rellayoutParams);
		loadingTitleLandscape.setText("Loading..");
		loadingTitleLandscape.setTextColor(Color.WHITE);
		loadingTitleLandscape.setTextSize(TypedValue.COMPLEX_UNIT_PX, SpToPixels(textSize));
		progressHolderPortrait.addView(loadingTitleLandscape);

		roundBar = new ProgressBar(mContext);
		roundBar.setIndeterminate(true);
		rellayoutParams = new RelativeLayout.LayoutParams(
				(int) dpiToPixels(roungProgressIconSize),
				(int) dpiToPixels(roungProgressIconSize));
		roundBar.setLayoutParams(rellayoutParams);
		progressHolderPortrait.addView(roundBar);
		playerPortrait.addView(progressHolderPortrait);

		return audioParentPortrait;
	}

	// init landscape Right View
	private LinearLayout initLandscapeRightView(int playerHeight,
			int playerWidth, int playerLeftMargin, int buttonHolderLeftMargin,
			int buttonsSize, int buttonsDisance, int closeButtonSize,
			int closeButtonLeftMargin, int closeButtonButtomMargin,
			int progressHolderLeftMargin, int roungProgressIconSize,
			int textSize) {

		// The panel hugs the left screen edge, centered vertically. The button column sits at the
		// panel's left, the label and spinner column to its right through RIGHT_OF id 3, and the
		// close button at the top left.
		LinearLayout audioParentPortrait = new LinearLayout(mContext);
		audioParentPortrait.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		audioParentPortrait.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		RelativeLayout playerPortrait = new RelativeLayout(mContext);
		LinearLayout.LayoutParams linlayoutParams = new LinearLayout.LayoutParams(
				new LayoutParams((int) dpiToPixels(playerWidth),
						(int) dpiToPixels(playerHeight)));
		linlayoutParams.setMargins((int) dpiToPixels(playerLeftMargin), 0, 0, 0);
		playerPortrait.setLayoutParams(linlayoutParams);
		playerPortrait.setBackgroundDrawable(landscapeBGimage);
		audioParentPortrait.addView(playerPortrait);

		LinearLayout buttonHolderPortrait = new LinearLayout(mContext);
		buttonHolderPortrait.setGravity(Gravity.CENTER_VERTICAL);
		buttonHolderPortrait.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams rellayoutParams = new RelativeLayout.LayoutParams(
				new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
		rellayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rellayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rellayoutParams.setMargins((int) dpiToPixels(buttonHolderLeftMargin),
				0, 0, 0);
		buttonHolderPortrait.setLayoutParams(rellayoutParams);
		buttonHolderPortrait.setId(3);
		playerPortrait.addView(buttonHolderPortrait);

		this.playAndPauseButton = new Button(mContext);
		playAndPauseButton
				.setBackgroundDrawable(UtilitiesFunctions
						.getRotatedImageFromBitmap(mContext, playButtonImage,
								-90));
		linlayoutParams = new LinearLayout.LayoutParams(new LayoutParams(
				(int) dpiToPixels(buttonsSize), (int) dpiToPixels(buttonsSize)));
		// The top margin on play spaces it below stop, because stop is added to the column first.
		linlayoutParams.setMargins(0, (int) dpiToPixels(buttonsDisance), 0, 0);
		playAndPauseButton.setLayoutParams(linlayoutParams);

		this.stopButton = new Button(mContext);
		stopButton.setBackgroundDrawable(new BitmapDrawable(stopButtonImage));
		linlayoutParams = new LinearLayout.LayoutParams(new LayoutParams(
				(int) dpiToPixels(buttonsSize), (int) dpiToPixels(buttonsSize)));
		stopButton.setLayoutParams(linlayoutParams);
		buttonHolderPortrait.addView(stopButton);
		// Because stop is added before play, play sits below stop in this column, the reverse of
		// the left-aligned layout.
		buttonHolderPortrait.addView(playAndPauseButton);

		this.closeButton = new Button(mContext);
		closeButton.setBackgroundDrawable(closeButtonImage);
		rellayoutParams = new RelativeLayout.LayoutParams(new LayoutParams(
				(int) dpiToPixels(closeButtonSize),
				(int) dpiToPixels(closeButtonSize)));
		rellayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rellayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The button is pinned to the top here, so closeButtonButtomMargin is applied as its top
		// margin.
		rellayoutParams.setMargins((int) dpiToPixels(closeButtonLeftMargin),
				(int) dpiToPixels(closeButtonButtomMargin), 0, 0);
		closeButton.setLayoutParams(rellayoutParams);
		playerPortrait.addView(closeButton);

		LinearLayout progressHolderPortrait = new LinearLayout(mContext);
		progressHolderPortrait.setGravity(Gravity.CENTER_VERTICAL);
		progressHolderPortrait.setOrientation(LinearLayout.VERTICAL);
		rellayoutParams = new RelativeLayout.LayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		rellayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rellayoutParams.setMargins((int) dpiToPixels(progressHolderLeftMargin),
				0, 0, 0);
		rellayoutParams.addRule(RelativeLayout.RIGHT_OF,
				buttonHolderPortrait.getId());
		progressHolderPortrait.setLayoutParams(rellayoutParams);

		loadingTitleLandscape = new VerticalTextView(mContext, false);
		rellayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A 4 dp right margin separates the label from the spinner stacked in the same column.
		rellayoutParams.setMargins(0, 0, (int) dpiToPixels(4), 0);
		loadingTitleLandscape.setLayoutParams(rellayoutParams);
		loadingTitleLandscape.setText("Loading..");
		loadingTitleLandscape.setTextColor(Color.WHITE);
		loadingTitleLandscape.setTextSize(TypedValue.COMPLEX_UNIT_PX, SpToPixels(textSize));
		progressHolderPortrait.addView(loadingTitleLandscape);

		roundBar = new ProgressBar(mContext);
		roundBar.setIndeterminate(true);
		rellayoutParams = new RelativeLayout.LayoutParams(
				(int) dpiToPixels(roungProgressIconSize),
				(int) dpiToPixels(roungProgressIconSize));
		roundBar.setLayoutParams(rellayoutParams);
		progressHolderPortrait.addView(roundBar);
		playerPortrait.addView(progressHolderPortrait);

		return audioParentPortrait;
	}

	// init the play buttons
	private void initPlayerButtons() {
		// This must run after a layout builder, because the button, label and spinner fields are
		// only set there. It hides the label and spinner until loadAudio shows them, so if loading
		// fails they stay hidden.
		playAndPauseButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		if (isTablet) {
			loadingTitlePortrait.setVisibility(TextView.INVISIBLE);
		} else {
			if (currentOrientation == MODE_PORTRAIT) { // Portrait Mode
				loadingTitlePortrait.setVisibility(TextView.INVISIBLE);
			} else {
				loadingTitleLandscape.setVisibility(TextView.INVISIBLE);
			}
		}

		roundBar.setVisibility(ProgressBar.GONE);
	}

	// Calculate a size (in dpi) to pixels
	private float dpiToPixels(float dpiNumber) {
		// Rounds to whole pixels and returns the result as a float, which callers cast back to
		// int. For example, 45 dp at density 1.5 gives 67.5, which rounds to 68.
		return (int) Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dpiNumber, mContext
						.getResources().getDisplayMetrics()));
	}

	private float SpToPixels(float spiNumber) {
		// Works like dpiToPixels but scales by scaledDensity, so the user's font size setting is
		// included. For example, 12 sp at scaledDensity 2.0 gives 24 px, which the label builders
		// pass to setTextSize in pixel units.
		return (int) Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, spiNumber, mContext.getResources()
						.getDisplayMetrics()));
	}
}
