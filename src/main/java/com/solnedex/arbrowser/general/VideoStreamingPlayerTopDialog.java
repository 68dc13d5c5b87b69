/*
 * Shows a full-screen dialog that streams one video URL in a VideoView, with play/pause, stop and
 * close buttons, a seek bar, a time label and a loading row. The constructor builds the phone or
 * tablet layout, wires the listeners and starts playback. onPrepared then sizes the seek bar to
 * the duration and starts a background thread that copies the playback position into the seek bar
 * while isVideoRunning is true. Seek-bar callbacks turn user drags into seeks and refresh the
 * "position/duration" label. Stop releases the player and sets isStopPressed, so the next play
 * press must set the URI again and wait for a fresh onPrepared. Close ends the updater, releases
 * the player, dismisses the dialog and notifies the optional handler.
 */
package com.solnedex.arbrowser.general;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

/**
 * The dialog is its own listener for clicks, preparation, errors, completion and seek-bar events,
 * so every callback reads and writes the same fields on the UI thread. The one exception is the
 * updater thread started by startUpdatingTread.
 */
class VideoStreamingPlayerTopDialog extends Dialog implements View.OnClickListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener {
    protected Context mContext;

    protected Button closeButton, play, stop;

    protected VideoView videView;
    protected MediaController mc;
    protected Handler arInitHandler;
    /**
     * Set by the stop button once stopPlayback has released the player. While it is true, the play
     * button must give the VideoView its URI again instead of just calling start.
     */
    protected boolean isStopPressed = false;
    protected ProgressBar roundBar;
    protected TextView loadingTitlePortrait;
    protected TextView timeView;
    protected SeekBar videoSeekBar;
    protected Bitmap playButtonImage, pauseButtonImage, stopButtonImage;
    protected Drawable closeButtonImage;
    protected Thread thread;
    /**
     * Shared between the UI thread and the updater thread. volatile makes a false written by
     * close, pause, stop or completion visible to the loop, so the loop ends on its next check.
     */
    volatile boolean isVideoRunning = true;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch. onProgressChanged uses it to
     * tell a finger drag apart from progress written by code.
     */
    boolean isInSeekMode = false;
    /**
     * Formatted "m:ss" total length, filled in onPrepared and appended to every later time label.
     */
    protected String durationTime, videoUrl;
    protected int orientationMode;
    protected Uri myUri;

    public VideoStreamingPlayerTopDialog(Context context, String videoURL, Handler arInitHandler, int orientationMode,
                                         boolean tabMode) {
        // The translucent, title-less theme lets the layout's own dark background fill the window.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;

        videoUrl = videoURL;
        this.arInitHandler = arInitHandler;
        this.orientationMode = orientationMode;
        // The back key and outside touches do not dismiss the dialog, so the close button path,
        // which stops playback and sends the handler message, is the exit this class offers.
        setCancelable(false);
        // A window feature must be requested before setContentView, so this call has to stay ahead
        // of the layout step below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        playButtonImage = UtilitiesFunctions.getImageBitmapFromRawFolder(mContext,
                "images/play_button.png");
        pauseButtonImage = UtilitiesFunctions.getImageBitmapFromRawFolder(mContext,
                "images/pause_button.png");
        stopButtonImage = UtilitiesFunctions.getImageBitmapFromRawFolder(mContext,
                "images/stop_button.png");
        closeButtonImage = UtilitiesFunctions.getImageDrawableFromRawFolder(mContext,
                "images/close_button_icon.png");
        // Both layout builders assign every view field (videView, play, stop, closeButton,
        // videoSeekBar, timeView, roundBar, loadingTitlePortrait). They must run before
        // initButtonsViews and before any videView call, or those fields would still be null.
        if (tabMode)
            setContentView(initTabPortretView());
        else
            setContentView(initPortretView());
        initButtonsViews();
        myUri = Uri.parse(videoURL);
        videView.setVideoURI(myUri);
        videView.requestFocus();
        videView.setZOrderMediaOverlay(true);
        videView.setOnPreparedListener(this);
        videView.setOnCompletionListener(this);
        videView.setOnErrorListener(this);
        // start is called before preparation finishes. VideoView keeps the request and begins
        // playing once prepared, and the listeners registered above are already in place for that
        // moment.
        videView.start();
        // The button shows the pause image at once because playback has been requested, even
        // though frames appear only after onPrepared.
        play.setBackgroundDrawable(new BitmapDrawable(pauseButtonImage));

    }

    /**
     * Registers this dialog as the listener for the three buttons and the seek bar. It depends on
     * the layout having created those views first.
     */
    private void initButtonsViews() {
        closeButton.setOnClickListener(this);
        play.setOnClickListener(this);
        stop.setOnClickListener(this);
        videoSeekBar.setOnSeekBarChangeListener(this);

    }

    public void onClick(View v) {
        if (v == closeButton) {
            // The handler is optional. When present it receives message 0 after the dialog is
            // dismissed. The updater loop ends and the player is released first.
            isVideoRunning = false;
            videView.stopPlayback();
            this.dismiss();
            if (arInitHandler != null)
                arInitHandler.sendEmptyMessage(0);

        } else if (v == play) {
            // After a stop the player has been released, so the URI is set again and the loading
            // spinner is shown. The seek bar and updater come back only when onPrepared fires for
            // the new preparation.
            if (isStopPressed) {
                videView.setVideoURI(myUri);
                videView.requestFocus();
                videView.setZOrderMediaOverlay(true);
                roundBar.setVisibility(View.VISIBLE);
                loadingTitlePortrait
                        .setVisibility(View.VISIBLE);
                loadingTitlePortrait.setText("Loading..");
                videView.start();
                isStopPressed = false;
                play.setBackgroundDrawable(new BitmapDrawable(
                        pauseButtonImage));
                isVideoRunning = true;

            } else if (!videView.isPlaying()) {
                videView.start();
                roundBar.setVisibility(View.GONE);
                loadingTitlePortrait
                        .setVisibility(View.VISIBLE);
                loadingTitlePortrait.setText("Playing...");
                play.setBackgroundDrawable(new BitmapDrawable(
                        pauseButtonImage));
                startUpdatingTread();

            } else {
                if (videView.isPlaying() && videView.canPause()) {
                    ;
                }
                // Pause branch: the icon switches back to play, and clearing isVideoRunning lets
                // the updater loop finish. The next press then goes through the resume branch
                // above.
                play.setBackgroundDrawable(new BitmapDrawable(
                        playButtonImage));
                videView.pause();
                roundBar.setVisibility(View.GONE);
                loadingTitlePortrait
                        .setVisibility(View.VISIBLE);
                loadingTitlePortrait.setText("Paused!");
                isVideoRunning = false;

            }

        } else if (v == stop) {
            if (videView.isPlaying()) {
                ;
            }
            // Stop clears isVideoRunning before releasing the player, so the updater loop is told
            // to end as the player is torn down.
            try {
                isVideoRunning = false;
                videView.stopPlayback();

                roundBar.setVisibility(View.GONE);
                loadingTitlePortrait.setVisibility(View.INVISIBLE);

            } catch (Exception e) {
            }
            play.setBackgroundDrawable(new BitmapDrawable(
                    playButtonImage));
            // This flag routes the next play press to the branch that reloads the URI.
            isStopPressed = true;
            // The seek bar stays hidden until the next onPrepared shows it again with a fresh
            // maximum.
            videoSeekBar.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * getDuration is in milliseconds, so the seek bar's range, the updater's
     * setProgress(getCurrentPosition()) and seekTo(progress) all share one unit. For a 125400 ms
     * clip the max is 125400 and the label starts as "0:00/2:05".
     */
    public void onPrepared(MediaPlayer mediaPlayer) {
        videoSeekBar.setMax(videView.getDuration());
        durationTime = getConvertedTimeString(videView.getDuration());
        videoSeekBar.setVisibility(View.VISIBLE);
        timeView.setText("0:00/" + durationTime);
        roundBar.setVisibility(View.GONE);
        loadingTitlePortrait.setVisibility(View.VISIBLE);
        loadingTitlePortrait.setText("Playing...");
        // Each preparation, including the one after a stop-then-play, starts its own updater
        // thread.
        startUpdatingTread();

    }

    /**
     * Returning false tells MediaPlayer the error was not handled, so it then calls onCompletion.
     * That resets the play icon, ends the updater and hides the loading row after the toast.
     */
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Toast.makeText(mContext, "Unable To load Vieo !", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Reached at the natural end and after an error. A later play press finds the player not
     * playing and takes the resume branch.
     */
    public void onCompletion(MediaPlayer mp) {
        play.setBackgroundDrawable(new BitmapDrawable(playButtonImage));
        isVideoRunning = false;
        roundBar.setVisibility(View.GONE);
        loadingTitlePortrait.setVisibility(View.INVISIBLE);
    }

    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Seek only on the user's own drag. Without this check, every progress write from the
        // updater, which keeps running during a drag, would seek the player back.
        if (isInSeekMode && fromUser) {
            videView.seekTo(progress);
        }
        // The icon also flips to play when progress reaches the maximum, whether that came from
        // the updater or from a drag to the end.
        if (progress == seekBar.getMax()) {
            play.setBackgroundDrawable(new BitmapDrawable(playButtonImage));
        }
        // The label is built from the player's own position rather than from progress, so during a
        // drag it shows where the player has actually sought to.
        String newTimePos = getConvertedTimeString(videView
                .getCurrentPosition());
        timeView.setText(newTimePos + "/" + durationTime);
    }

    /**
     * Raising isInSeekMode lets onProgressChanged forward this drag to seekTo. The updater thread
     * is also suspended. If no updater has started yet, thread is null and the exception is
     * caught, leaving only the flag change.
     */
    @SuppressWarnings("deprecation")
    public void onStartTrackingTouch(SeekBar seekBar) {
        try {
            isInSeekMode = true;
            thread.suspend();
        } catch (Exception ex) {
        }
    }

    /**
     * Clears the seek flag and resumes the suspended updater so the bar follows playback again. A
     * null thread is handled as in onStartTrackingTouch.
     */
    @SuppressWarnings("deprecation")
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            isInSeekMode = false;
            thread.resume();
        } catch (Exception ex) {
        }
    }

    /**
     * Sets isVideoRunning before starting the thread; the loop would exit at once if the flag were
     * still false from a pause or completion. Each call stores a new thread in the field, and
     * suspend/resume act on the most recent one.
     */
    private void startUpdatingTread() {

        isVideoRunning = true;
        thread = new Thread(new Runnable() {
            public void run() {
                // The flag is read on every pass, so any UI-thread handler that clears it ends
                // this loop. setProgress then triggers onProgressChanged with fromUser false,
                // which refreshes the time label without seeking.
                while (isVideoRunning) {
                    try {
                        videoSeekBar.setProgress(videView
                                .getCurrentPosition());
                    } catch (Exception e) {
                    }

                }

            }

        });
        thread.start();

    }

    /**
     * Turns milliseconds into "m:ss", with minutes left unbounded. Integer division drops the
     * sub-second part before rounding, so 125400 becomes 125 seconds, giving 2 minutes and 5
     * seconds, or "2:05". 59999 becomes "0:59", and 3600000 becomes "60:00".
     */
    public String getConvertedTimeString(int time) {
        int sec = 0, mine = 0;
        try {
            int temp = Math.round(time / 1000);
            mine = temp / 60;
            sec = temp % 60;

        } catch (Exception ex) {
        }
        String tempStr;

        // Seconds below ten get a leading zero so the label keeps two digits, for example 65000
        // gives "1:05" and not "1:5".
        if (sec < 10) {
            tempStr = String.valueOf(mine) + ":0" + String.valueOf(sec);
        } else {
            tempStr = String.valueOf(mine) + ":" + String.valueOf(sec);
        }
        return tempStr;
    }

    /**
     * Builds the phone layout, a RelativeLayout chained top to bottom: video, time label, seek
     * bar, button row, loading row. The close button sits at the top right. The ids 1 to 5 exist
     * only so the BELOW rules can reference the view above.
     */
    @SuppressWarnings("deprecation")
    private RelativeLayout initPortretView() {
        RelativeLayout parentPortrait = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams rellayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        parentPortrait.setLayoutParams(rellayoutParams);
        parentPortrait.setBackgroundColor(Color.parseColor("#1e1d1d"));

        videView = new VideoView(mContext);
        rellayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                (int) dpiToPixels(230f));
        // The 55 dp top margin leaves room above the video for the close button, which is pinned 9
        // dp from the top.
        rellayoutParams.setMargins((int) dpiToPixels(20f), (int) dpiToPixels(55f), (int) dpiToPixels(20f), 0);

        videView.setLayoutParams(rellayoutParams);
        videView.setDrawingCacheBackgroundColor(Color.parseColor("#181818"));
        videView.setDrawingCacheEnabled(true);
        videView.setId(1);
        parentPortrait.addView(videView);

        timeView = new TextView(mContext);
        rellayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rellayoutParams.setMargins(0, (int) dpiToPixels(8f), 0, 0);
        rellayoutParams.addRule(RelativeLayout.BELOW, videView.getId());
        rellayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        timeView.setLayoutParams(rellayoutParams);
        timeView.setText("");
        timeView.setTextColor(Color.WHITE);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SpToPixels(11f));
        timeView.setId(2);
        parentPortrait.addView(timeView);

        videoSeekBar = new SeekBar(mContext);
        rellayoutParams = new RelativeLayout.LayoutParams((int) dpiToPixels(230f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rellayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rellayoutParams.setMargins(0, (int) dpiToPixels(8f), 0, 0);
        rellayoutParams.addRule(RelativeLayout.BELOW, timeView.getId());
        videoSeekBar.setLayoutParams(rellayoutParams);
        videoSeekBar.setId(3);
        parentPortrait.addView(videoSeekBar);

        LinearLayout buttonHolder = new LinearLayout(mContext);
        buttonHolder.setGravity(Gravity.CENTER_HORIZONTAL);
        buttonHolder.setOrientation(LinearLayout.HORIZONTAL);

        rellayoutParams = new RelativeLayout.LayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        rellayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rellayoutParams.addRule(RelativeLayout.BELOW, videoSeekBar.getId());
        rellayoutParams.setMargins(0, (int) dpiToPixels(15f), 0, 0);
        buttonHolder.setLayoutParams(rellayoutParams);
        buttonHolder.setId(4);
        parentPortrait.addView(buttonHolder);

        play = new Button(mContext);
        play.setBackgroundDrawable(new BitmapDrawable(playButtonImage));
        LinearLayout.LayoutParams linlayoutParams = new LinearLayout.LayoutParams(
                new ViewGroup.LayoutParams((int) dpiToPixels(45f),
                        (int) dpiToPixels(45f)));
        // The right margin on play alone sets the gap between play and stop in the centred row.
        linlayoutParams.setMargins(0, 0, (int) dpiToPixels(15f), 0);

        play.setLayoutParams(linlayoutParams);

        buttonHolder.addView(play);

        stop = new Button(mContext);
        stop.setBackgroundDrawable(new BitmapDrawable(stopButtonImage));
        linlayoutParams = new LinearLayout.LayoutParams(
                new ViewGroup.LayoutParams((int) dpiToPixels(45f),
                        (int) dpiToPixels(45f)));
        stop.setLayoutParams(linlayoutParams);
        buttonHolder.addView(stop);

        closeButton = new Button(mContext);
        closeButton.setBackgroundDrawable(closeButtonImage);
        rellayoutParams = new RelativeLayout.LayoutParams(
                new ViewGroup.LayoutParams((int) dpiToPixels(28f),
                        (int) dpiToPixels(28f)));
        rellayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rellayoutParams.setMargins(0, (int) dpiToPixels(9f), (int) dpiToPixels(9f), 0);

        closeButton.setLayoutParams(rellayoutParams);
        parentPortrait.addView(closeButton);

        // Progress Holder

        LinearLayout progressHolderPortrait = new LinearLayout(mContext);
        progressHolderPortrait.setGravity(Gravity.CENTER);
        progressHolderPortrait.setOrientation(LinearLayout.HORIZONTAL);
        rellayoutParams = new RelativeLayout.LayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        rellayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rellayoutParams.setMargins(0, (int) dpiToPixels(20f), 0, 0);
        rellayoutParams.addRule(RelativeLayout.BELOW, buttonHolder.getId());
        progressHolderPortrait.setLayoutParams(rellayoutParams);
        progressHolderPortrait.setId(5);

        loadingTitlePortrait = new TextView(mContext);
        rellayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingTitlePortrait.setLayoutParams(rellayoutParams);
        loadingTitlePortrait.setText("Loading..");
        loadingTitlePortrait.setTextColor(Color.WHITE);
        loadingTitlePortrait.setTextSize(TypedValue.COMPLEX_UNIT_PX, SpToPixels(12f));
        progressHolderPortrait.addView(loadingTitlePortrait);

        // The indeterminate spinner sits beside the status text. The click and player callbacks
        // show it while loading and hide it once playback is prepared, paused, stopped or
        // finished.
        roundBar = new ProgressBar(mContext);
        roundBar.setIndeterminate(true);
        rellayoutParams = new RelativeLayout.LayoutParams((int) dpiToPixels(25f),
                (int) dpiToPixels(25f));
        roundBar.setLayoutParams(rellayoutParams);
        progressHolderPortrait.addView(roundBar);

        parentPortrait.addView(progressHolderPortrait);

        return parentPortrait;

    }

    /**
     * Tablet variant of initPortretView with the same view order, ids and field assignments. Only
     * sizes differ: a centred 600x500 dp video, 75 dp buttons, a 40 dp close button and larger
     * text.
     */
    @SuppressWarnings("deprecation")
    private RelativeLayout initTabPortretView() {
        RelativeLayout parentPortrait = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams rellayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        parentPortrait.setLayoutParams(rellayoutParams);
        parentPortrait.setBackgroundColor(Color.parseColor("#1e1d1d"));

        videView = new VideoView(mContext);
        rellayoutParams = new RelativeLayout.LayoutParams((int) dpiToPixels(600f),
                (int) dpiToPixels(500f));
        rellayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rellayoutParams.setMargins(0, (int) dpiToPixels(30f), 0, 0);
        videView.setLayoutParams(rellayoutParams);
        videView.setDrawingCacheBackgroundColor(Color.parseColor("#181818"));
        videView.setDrawingCacheEnabled(true);
        videView.setId(1);
        parentPortrait.addView(videView);

        timeView = new TextView(mContext);
        rellayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rellayoutParams.setMargins(0, (int) dpiToPixels(8f), 0, 0);
        rellayoutParams.addRule(RelativeLayout.BELOW, videView.getId());
        rellayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        timeView.setLayoutParams(rellayoutParams);
        timeView.setText("");
        timeView.setTextColor(Color.WHITE);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SpToPixels(16f));
        timeView.setId(2);
        parentPortrait.addView(timeView);

        videoSeekBar = new SeekBar(mContext);
        rellayoutParams = new RelativeLayout.LayoutParams((int) dpiToPixels(300f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rellayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rellayoutParams.setMargins(0, (int) dpiToPixels(10f), 0, 0);
        rellayoutParams.addRule(RelativeLayout.BELOW, timeView.getId());
        videoSeekBar.setLayoutParams(rellayoutParams);
        videoSeekBar.setId(3);
        parentPortrait.addView(videoSeekBar);

        LinearLayout buttonHolder = new LinearLayout(mContext);
        buttonHolder.setGravity(Gravity.CENTER_HORIZONTAL);
        buttonHolder.setOrientation(LinearLayout.HORIZONTAL);

        rellayoutParams = new RelativeLayout.LayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        rellayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rellayoutParams.addRule(RelativeLayout.BELOW, videoSeekBar.getId());
        rellayoutParams.setMargins(0, (int) dpiToPixels(15f), 0, 0);
        buttonHolder.setLayoutParams(rellayoutParams);
        buttonHolder.setId(4);
        parentPortrait.addView(buttonHolder);

        play = new Button(mContext);
        play.setBackgroundDrawable(new BitmapDrawable(playButtonImage));
        LinearLayout.LayoutParams linlayoutParams = new LinearLayout.LayoutParams(
                new ViewGroup.LayoutParams((int) dpiToPixels(75f),
                        (int) dpiToPixels(75f)));
        linlayoutParams.setMargins(0, 0, (int) dpiToPixels(30f), 0);

        play.setLayoutParams(linlayoutParams);

        buttonHolder.addView(play);

        stop = new Button(mContext);
        stop.setBackgroundDrawable(new BitmapDrawable(stopButtonImage));
        linlayoutParams = new LinearLayout.LayoutParams(
                new ViewGroup.LayoutParams((int) dpiToPixels(75f),
                        (int) dpiToPixels(75f)));
        stop.setLayoutParams(linlayoutParams);
        buttonHolder.addView(stop);

        closeButton = new Button(mContext);
        closeButton.setBackgroundDrawable(closeButtonImage);
        rellayoutParams = new RelativeLayout.LayoutParams(
                new ViewGroup.LayoutParams((int) dpiToPixels(40f),
                        (int) dpiToPixels(40f)));
        rellayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rellayoutParams.setMargins(0, (int) dpiToPixels(9f), (int) dpiToPixels(9f), 0);

        closeButton.setLayoutParams(rellayoutParams);
        parentPortrait.addView(closeButton);

        // Progress Holder

        LinearLayout progressHolderPortrait = new LinearLayout(mContext);
        progressHolderPortrait.setGravity(Gravity.CENTER);
        progressHolderPortrait.setOrientation(LinearLayout.HORIZONTAL);
        rellayoutParams = new RelativeLayout.LayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        rellayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rellayoutParams.setMargins(0, (int) dpiToPixels(20f), 0, 0);
        rellayoutParams.addRule(RelativeLayout.BELOW, buttonHolder.getId());
        progressHolderPortrait.setLayoutParams(rellayoutParams);
        progressHolderPortrait.setId(5);

        loadingTitlePortrait = new TextView(mContext);
        rellayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingTitlePortrait.setLayoutParams(rellayoutParams);
        loadingTitlePortrait.setText("Loading..");
        loadingTitlePortrait.setTextColor(Color.WHITE);
        loadingTitlePortrait.setTextSize(TypedValue.COMPLEX_UNIT_PX, SpToPixels(19f));
        progressHolderPortrait.addView(loadingTitlePortrait);

        roundBar = new ProgressBar(mContext);
        roundBar.setIndeterminate(true);
        rellayoutParams = new RelativeLayout.LayoutParams((int) dpiToPixels(35f),
                (int) dpiToPixels(35f));
        roundBar.setLayoutParams(rellayoutParams);
        progressHolderPortrait.addView(roundBar);

        parentPortrait.addView(progressHolderPortrait);

        return parentPortrait;

    }

    /**
     * Converts dp to pixels with the display density, rounds to a whole pixel and returns it as a
     * float for the int casts in the layout code. At density 2.0, 45 dp gives 90 px, and at 1.5 it
     * gives 67.5, which rounds to 68.
     */
    private float dpiToPixels(float dpiNumber) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpiNumber, mContext.getResources().getDisplayMetrics()));
    }

    /**
     * Like dpiToPixels but uses the scaled density, so text also follows the user's font-size
     * setting. At a scaled density of 3.0, 12 sp gives 36 px, which the layouts pass with
     * COMPLEX_UNIT_PX so it is not scaled again.
     */
    private float SpToPixels(float spiNumber) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spiNumber, mContext.getResources().getDisplayMetrics()));
    }

}
