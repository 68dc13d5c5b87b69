package com.solnedex.arbrowser.general;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * this class manage the popup (bottom labels) and all it inner content. it
 * expand the popup, and closed it as well. every action event and click on
 * button will affect only in this class.
 */
class PopupLabelManager {

	// Global Modes

	// manual mode
	public static int POPUP_ORIENTATION_ALL = 3;

	// Orientation modes

	// portrait (normal)
	private static final int MODE_PORTRAIT = 0;

	// landscape normal
	private static final int MODE_LANDSCAPE_LEFT = 1;

	// landscape flipped
	private static final int MODE_LANDSCAPE_RIGHT = 2;

	// label animation modes

	// Up mode
	private static final int LABEL_ANIMATION_STATE_UP = 1;

	// Down mode
	private static final int LABEL_ANIMATION_STATE_DOWN = 0;

	// label animation duration in milliseconds
	private static final int LABEL_ANIMATION_DURATION = 200;

	// Title text default size
	private static final int LABEL_TITLE_DEFOULT_TEXT_SIZE = 10;
	private static final int LABEL_TITLE_DEFOULT_TEXT_SIZE_TABLET = 20;

	// Title text default color
	private static final int LABEL_TITLE_DEFOULT_TEXT_COLOR = Color.WHITE;

	// Description text default size
	private static final int LABEL_DESCRIPTION_DEFOULT_TEXT_SIZE = 8;
	private static final int LABEL_DESCRIPTION_DEFOULT_TEXT_SIZE_TABLET = 17;

	// Description text default color
	private static final int LABEL_DESCRIPTION_DEFOULT_TEXT_COLOR = Color.WHITE;

	/**
	 * These start at the phone sizes and are switched to the tablet sizes in the constructor.
	 */
	private int label_Title_Default_Size = LABEL_TITLE_DEFOULT_TEXT_SIZE;
	private int label_Description_Default_Size = LABEL_DESCRIPTION_DEFOULT_TEXT_SIZE;

	// container of all the augmented reality and the virtual objects .
	private FrameLayout ARcontainerLayout;

	// the context of the running activity
	private Context mContext;

	// the poi manager in the same application
	private POIManager poiManager;

	// manage all the actions events
	private ActionManager actionManager;

	// manage & inflate (shows) the listview of the actions
	private ActionListAdapter actionListAdapter;

	// list of all the available actions for the picked POI.
	private ArrayList<POIaction> actionList = new ArrayList<POIaction>();

	// current mode, that we are in
	private int currentOrientationMode = MODE_PORTRAIT;

	// animation state for portrait
	private int labelPortrait_animation_State = LABEL_ANIMATION_STATE_UP;

	// animation state for landscape normal
	private int labelLandscapeLeft_animation_State = LABEL_ANIMATION_STATE_UP;

	// animation state for landscape flipped
	private int labelLandscapeRight_animation_State = LABEL_ANIMATION_STATE_UP;

	// the global animation state, that we are in (UP OR DOWN)
	private int global_animation_State = LABEL_ANIMATION_STATE_UP;

	// indicated if the bottom label is currently showing
	private boolean isBottomLabelShowing = false;

	// indicated if the popup is currently showing
	private boolean isPopupShowing = false;

	// holds the last picked label Index to be shown.
	private int lastPickedLabelIndex = -1;

	// holds the last picked popup Index to be shown.
	private int lastPickedPopupIndex = -1;

	// holds the current popup's orientation.
	private int popupOrientation = MODE_PORTRAIT;

	// holds the current label's orientation.
	private int labelOrientation = MODE_PORTRAIT;

	// automatic set to true to allow showing labels (bottom labels).
	// activities like audio & picture view set it to false.
	private boolean isLabelAlowed = true;

	// determinate if the bottom label is clicksble or not
	private boolean isBottomLabel_Clickble = true;

	// -----------------------Portrait Label Color Etc------------------------
	private RelativeLayout labelParentPortrait = null;
	private RelativeLayout labelPortrait;
	private ImageView poiLabelIconPort;
	private ImageView poiLabelIconLOGO;
	private TextView LabelTitlePort;
	private TextView descritpionPort;

	/**
	 * The arrow slides the label down and is disabled while it is down. The transparent button
	 * over the bottom-right corner stays enabled and brings the label back up.
	 */
	private Button arrowLableButtonPortrait;
	private Button invisibleLableButtonPortrait;

	/**
	 * A tap here opens the popup, but only when isBottomLabel_Clickble is true and the picked POI
	 * has actions.
	 */
	private LinearLayout lableTouchLayoutPortrait;

	// -----------------------Landscape Left Label Color
	// Etc----------------------
	private RelativeLayout labelParentLandscapeLeft = null;
	private RelativeLayout labelLandscapeLeft;
	private ImageView poiLabelIconLandscapeLeft;
	private ImageView poiLabelIconLOGOLandscapeLeft;
	private VerticalTextView LabelTitleLandscapeLeft;
	private VerticalTextView descritpionLandscapeLeft;

	private Button arrowLableButtonLandscapeLeft;
	private Button invisibleLableButtonLandscapeLeft;

	private LinearLayout lableTouchLayoutLandscapeLeft;

	// -----------------------Landscape Right Label Color
	// Etc----------------------
	private RelativeLayout labelParentLandscapeRight = null;
	private RelativeLayout labelLandscapeRight;
	private ImageView poiLabelIconLandscapeRight;
	private ImageView poiLabelIconLOGOLandscapeRight;
	private VerticalTextView LabelTitleLandscapeRight;
	private VerticalTextView descritpionLandscapeRight;

	private Button arrowLableButtonLandscapeRight;
	private Button invisibleLableButtonLandscapeRight;

	private LinearLayout lableTouchLayoutLandscapeRight;

	// -----------------------Portrait Popup Color Etc------------------------
	private RelativeLayout popupParentPortrait;
	private ImageView poiPopupIconPortrait;
	private ImageView poiPopupIconLOGO;
	private TextView popupTitlePortrait;
	private TextView popupDescritpionPortrait;
	private Button closepopupButtonPortrait;
	private ListView actionListPortrait;

	// -----------------------Landscape Left Popup Color
	// Etc----------------------
	private RelativeLayout popupParentLandscapeLeft;
	private ImageView poiPopupIconLandscapeLeft;
	private ImageView poiPopupIconLOGOleft;
	private VerticalTextView popupTitlePortLandscapeLeft;
	private VerticalTextView popupDescritpionLandscapeLeft;
	private Button closepopupButtonLandscapeLeft;
	private RotatedListView actionListLandscapeLeft;

	// -----------------------Landscape Right Popup Color
	// Etc----------------------
	private RelativeLayout popupParentLandscapeRight;
	private ImageView poiPopupIconLandscapeRight;
	private ImageView poiPopupIconLOGOright;
	private VerticalTextView popupTitlePortLandscapeRight;
	private VerticalTextView popupDescritpionLandscapeRight;
	private Button closepopupButtonLandscapeRight;
	private RotatedListView actionListLandscapeRight;

	// ------------------- images for the labels and popups -------------------
	private Drawable arrowDownDrawable;
	private Bitmap arrowDownBitmap;
	private Drawable arrowUPDrawable;
	private Bitmap arrowUPBitmap;
	private Drawable labelPortrait_BG;
	private Drawable labelLandscape_BG;
	private Drawable popupPortrait_BG;
	private Drawable popupLandscape_BG;
	private Drawable closeButtonIcon;
	private Bitmap infoIcon;
	// --------------------------------------------------------------

	// - this handler would restart the showing of the dynamic dots in the AR.
	private Handler ResumeARhandler;

	// - this handler would be use inside the audio, picture...dialog as a
	// callback method to allow the showing of the bottom label again.
	private Handler ResumeBotomLabelHandler;

	// ------------------------Animations---------------------------------

	// Popportrait Animation
	private Animation popupPortraitAnimationUp;

	// Popportrait Animation2
	private Animation popupPortraitAnimationDown;

	// Popup landscape normal Animation
	private Animation popupLandscapeLeftAnimationUp;
	private Animation popupLandscapeLeftAnimationDown;

	// Popup landscape Flipped Animation
	private Animation popupLandscapeRightAnimationUp;
	private Animation popupLandscapeRightAnimationDown;

	/**
	 * Each info icon is visible only while the shown POI has at least one action.
	 */
	private ImageView infoIconPortrait;
	private ImageView infoIconLandscapeL;
	private ImageView infoIconLandscapeR;

	/**
	 * isTablet selects the size set in the constructor and the animation-restore path in
	 * ChangeLayoutOrientation.
	 */
	private boolean isTablet = false;

	// ---------- Life Cycle Methods -----------------------------------------

	public PopupLabelManager(FrameLayout ARcontainerLayout, Context context,
			POIManager poiManager, Handler ResumeARhandler,
			int popupOrientationMode, boolean isTablet) {

		// container for the activity content
		this.ARcontainerLayout = ARcontainerLayout;

		// current POIPicker for this application.
		this.poiManager = poiManager;

		// the current running context
		this.mContext = context;

		// the current running AR handler.
		this.ResumeARhandler = ResumeARhandler;

		this.isTablet = isTablet;

		// 3 (POPUP_ORIENTATION_ALL) keeps the portrait default. Any other value, expected as 0, 1
		// or 2, becomes the starting orientation. Later changes still come through
		// setOrientationChange or ChangeLayoutOrientation.
		if (popupOrientationMode != POPUP_ORIENTATION_ALL) {

			// save the popup orientation
			currentOrientationMode = popupOrientationMode;
		}
		// init the actionManager
		actionManager = new ActionManager(mContext, isTablet);

		// for the buttons in portrait.
		arrowDownDrawable = UtilitiesFunctions.getImageDrawableFromRawFolder(
				mContext, "images/arrow_down.png");
		// Each arrow is loaded twice. The Drawable is used as-is on the portrait button, and the
		// Bitmap is rotated for the landscape buttons.
		arrowDownBitmap = UtilitiesFunctions.getImageBitmapFromRawFolder(
				mContext, "images/arrow_down.png");
		arrowUPDrawable = UtilitiesFunctions.getImageDrawableFromRawFolder(
				mContext, "images/arrow_up.png");
		arrowUPBitmap = UtilitiesFunctions.getImageBitmapFromRawFolder(
				mContext, "images/arrow_up.png");

		labelPortrait_BG = UtilitiesFunctions.getImageDrawableFromRawFolder(
				mContext, "images/portrait_label_bg.png");
		labelLandscape_BG = UtilitiesFunctions.getImageDrawableFromRawFolder(
				mContext, "images/landscape_label_bg.png");

		popupPortrait_BG = UtilitiesFunctions.getImageDrawableFromRawFolder(
				mContext, "images/portrait_popup_bg.png");
		popupLandscape_BG = UtilitiesFunctions.getImageDrawableFromRawFolder(
				mContext, "images/landscape_popup_bg.png");

		closeButtonIcon = UtilitiesFunctions.getImageDrawableFromRawFolder(
				mContext, "images/close_button_icon.png");
		// The info icon is kept as a Bitmap so that each label can get its own rotated copy. The
		// portrait copy is wrapped unrotated in initLandscapeLabelRight.
		infoIcon = UtilitiesFunctions.getImageBitmapFromRawFolder(mContext,
				"images/request_info_icon.png");

		// *************** initialize the UI elements for the right screen
		// ************//

		if (isTablet) {
			// The adapter must exist before the popup init calls, because each popup binds its
			// list to it there. It shares actionList with this class, so one notifyDataSetChanged
			// in showPopup refreshes all three lists.
			actionListAdapter = new ActionListAdapter(mContext, actionList, 19,
					29);
			// Init the Animations
			initAnimations(105);

			// These must be set before any init...Label or init...Popup call. Each text view reads
			// the default sizes once when it is created, and again whenever a POI has no label or
			// gives -1 as its font size.
			label_Title_Default_Size = LABEL_TITLE_DEFOULT_TEXT_SIZE_TABLET;
			label_Description_Default_Size = LABEL_DESCRIPTION_DEFOULT_TEXT_SIZE_TABLET;

			// Init portrait
			initPortraitLabel(160, 500, 80, 7, 14, 34, 12, 25, 2, 8, 120, 250,
					7, 10, 7, 3, 6, 7, 40, 45);
			// Init landscape left
			initLandscapeLabelLeft(160, 500, 80, 7, 14, 12, 34, 25, 8, 2, 120,
					250, 7, 10, 12, 7, 3, 7, 40, 45);
			// Init landscape right
			initLandscapeLabelRight(160, 500, 80, 14, 7, 34, 12, 25, 2, 8, 120,
					250, 10, 7, 3, 6, 5, 7, 40, 45);

			// Init portrait Popup
			initPortraitPopup(500, 500, 90, 120, 475, 80, 10, 17, 40, 13, 2,
					13, 15, 0, 12, 14, 6, 0);
			// Init landscape left
			initLandscapePopupLeft(470, 575, 300, 120, 475, 80, 6, 10, 40, 4, 4,
					8, 3, 6, 0, 6, 0, 6);
			// Init landscape right
			initLandscapePopupRight(470, 575, 300, 120, 475, 80, 8, 10, 40, 7,
					5, 7, 0, 7, 0, 8, 6, 0);

			// Init Listneres for all the Buttons in the Labels
			initLabelPortraitButtons();
			// Listeners are attached only after all three labels exist, because each of these
			// methods reads the views the init calls just created.
			initLabelLandscapeLeftButtons();
			initLabelLandscapeRightButtons();

		} else {
			actionListAdapter = new ActionListAdapter(mContext, actionList, 10,
					16);
			// Init the Animations
			initAnimations(65);

			// Init portrait
			initPortraitLabel(100, 250, 50, 8, 10, 32, 8, 20, 4, 5, 80, 120, 7,
					5, 7, 3, 6, 4, 28, 32);
			// Init landscape left
			initLandscapeLabelLeft(100, 250, 50, 8, 10, 8, 32, 20, 5, 4, 80,
					120, 7, 5, 12, 7, 3, 4, 28, 32);
			// Init landscape right
			initLandscapeLabelRight(100, 250, 50, 10, 8, 32, 8, 20, 4, 5, 80,
					120, 5, 5, 3, 6, 5, 4, 28, 32);

			// Init portrait
			initPortraitPopup(300, 260, 100, 80, 250, 50, 8, 10, 28, 7, 2, 8, 8,
					0, 7, 9, 5, 0);
			// Init landscape left
			initLandscapePopupLeft(250, 300, 10, 70, 250, 47, 7, 8, 28, 2, 1, 4,
					6, 1, 0, 4, 2, 5);
			// Init landscape right
			initLandscapePopupRight(250, 300, 10, 70, 250, 47, 8, 5, 28, 3, 2,
					4, 4, 1, 6, 7, 5, 0);

			// Init Listneres for all the Buttons in the Labels
			initLabelPortraitButtons();
			initLabelLandscapeLeftButtons();
			initLabelLandscapeRightButtons();
		}
		// *********************************************//
		// Popup Buttons listeners
		initPopupsButtonsAndLists();
		// *********************************************//

		ResumeBotomLabelHandler = new Handler() {
			// dispatchMessage is overridden, not handleMessage. So any message, whatever its what
			// or payload, re-enables the labels, and a Runnable posted to this handler is never
			// run. The audio and picture dialogs receive this handler as their way back. Handler()
			// binds to the looper of the thread running the constructor, so that thread must have
			// one.
			public void dispatchMessage(Message msg) {
				// allow the showing of the bottom labels
				isLabelAlowed = true;
			}
		};
	}

	/**
	 * This clears the two flags only and leaves every view attached. showCorrectOrientationPopup
	 * adds the popup without removing it first, and ViewGroup.addView throws IllegalStateException
	 * for a view that still has a parent. So the popup view must already be detached, for example
	 * after removeAllViews, before the next showPopup.
	 */
	protected void resetPopupsStatus() {
		isBottomLabelShowing = false;
		isPopupShowing = false;

	}

	// ----------------------------- initialize and create the UI elements
	// ----------------------------//

	/**
	 * init all the animations used by the labels
	 */
	private void initAnimations(int animationTreshold) {

		// popup animation for portrait Up mode
		popupPortraitAnimationUp = new TranslateAnimation(0, 0,
				dpiToPixels(animationTreshold), 0);
		// The threshold is in dp and converted once here. For example, 65 dp at density 2.0 gives
		// 130 px. TranslateAnimation takes (fromX, toX, fromY, toY). A view animation never moves
		// the view's layout position, so fill-after is what keeps the label drawn at its slid
		// offset between the down and up animations.
		popupPortraitAnimationUp.setDuration(LABEL_ANIMATION_DURATION);
		popupPortraitAnimationUp.setFillAfter(true);
		popupPortraitAnimationUp.setFillEnabled(true);
		popupPortraitAnimationUp.setFillBefore(true);

		// popup animation for portrait Down mode
		popupPortraitAnimationDown = new TranslateAnimation(0, 0, 0,
				dpiToPixels(animationTreshold));
		// Down ends at +threshold on Y. Up starts at that same offset, so the two animations join
		// without a jump.
		popupPortraitAnimationDown.setDuration(LABEL_ANIMATION_DURATION);
		popupPortraitAnimationDown.setFillAfter(true);
		popupPortraitAnimationDown.setFillEnabled(true);
		popupPortraitAnimationDown.setFillBefore(true);

		// popup animation for landscape normal mode UP mode
		popupLandscapeLeftAnimationUp = new TranslateAnimation(
				-dpiToPixels(animationTreshold), 0, 0, 0);
		// The left landscape label is pinned to the parent's left edge, so it slides along
		// negative X toward that edge. Up starts from -threshold back to 0.
		popupLandscapeLeftAnimationUp.setDuration(LABEL_ANIMATION_DURATION);
		popupLandscapeLeftAnimationUp.setFillAfter(true);
		popupLandscapeLeftAnimationUp.setFillEnabled(true);
		popupLandscapeLeftAnimationUp.setFillBefore(true);

		// popup animation for landscape normal mode Down mode
		popupLandscapeLeftAnimationDown = new TranslateAnimation(0,
				-dpiToPixels(animationTreshold), 0, 0);
		popupLandscapeLeftAnimationDown.setDuration(LABEL_ANIMATION_DURATION);
		popupLandscapeLeftAnimationDown.setFillAfter(true);
		popupLandscapeLeftAnimationDown.setFillEnabled(true);
		popupLandscapeLeftAnimationDown.setFillBefore(true);

		// popup animation for landscape flipped mode Up mode
		popupLandscapeRightAnimationUp = new TranslateAnimation(
				dpiToPixels(animationTreshold), 0, 0, 0);
		// The right landscape label is pinned to the right edge, so its offset is positive X, the
		// mirror of the left side.
		popupLandscapeRightAnimationUp.setDuration(LABEL_ANIMATION_DURATION);
		popupLandscapeRightAnimationUp.setFillAfter(true);
		popupLandscapeRightAnimationUp.setFillBefore(true);

		// popup animation for landscape flipped mode Down mode
		popupLandscapeRightAnimationDown = new TranslateAnimation(0,
				dpiToPixels(animationTreshold), 0, 0);
		popupLandscapeRightAnimationDown.setDuration(LABEL_ANIMATION_DURATION);
		popupLandscapeRightAnimationDown.setFillAfter(true);
		popupLandscapeRightAnimationDown.setFillEnabled(true);
		popupLandscapeRightAnimationDown.setFillBefore(true);

	}

	// --------------------
	private float dpiToPixels(float dpiNumber) {

		// The result is rounded to whole pixels: 7 dp at density 1.5 is 10.5, which becomes 11.
		// The value is returned as a float, but the (int) casts in callers lose nothing.
		float number = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dpiNumber, mContext.getResources()
						.getDisplayMetrics()));

		return number;
	}

	/**
	 * This uses scaledDensity, so it follows the user's font scale. For example, 10 sp at
	 * scaledDensity 2.0 gives 20.
	 */
	private float SpToPixels(float spiNumber) {

		float number = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, spiNumber, mContext.getResources()
						.getDisplayMetrics()));

		return number;
	}

	/**
	 * initialize the portrait label
	 */
	private void initPortraitLabel(int labelHeight, int labelWidth,
			int iconSize, int iconLeftMargin, int iconTopMargin,
			int logoRightMargin, int logoButtomMargin, int infoIconSize,
			int infoIconRightMargin, int infoIconBottomMargin,
			int touchLayHeight, int touchLayWidth, int titleLeftMargin,
			int titleTopMargin, int descriptionLeftMargin,
			int descriptionTopMargin, int descriptionRightMargin,
			int arrowButtonMargin, int arrowButtonSize,
			int arrowInvisibleButtonSize) {

		// main layout
		labelParentPortrait = new RelativeLayout(mContext);
		// This full-size parent is what gets added to and removed from ARcontainerLayout. The
		// visible label inside it is positioned by RelativeLayout rules. FILL_PARENT and
		// MATCH_PARENT are the same value.
		labelParentPortrait.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.FILL_PARENT));

		labelPortrait = new RelativeLayout(mContext);
		// Phone values give a 250 x 100 dp label, which is 375 x 150 px at density 1.5, pinned to
		// the bottom center.
		LayoutParams layoutParams = new LayoutParams((int) dpiToPixels(labelWidth),
				(int) dpiToPixels(labelHeight));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		labelPortrait.setBackgroundDrawable(labelPortrait_BG);
		labelPortrait.setLayoutParams(layoutParams);
		labelParentPortrait.addView(labelPortrait);

		// POI Icon
		poiLabelIconPort = new ImageView(mContext);
		layoutParams = new LayoutParams((int) dpiToPixels(iconSize), (int) dpiToPixels(iconSize));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.setMargins((int) dpiToPixels(iconLeftMargin),
				(int) dpiToPixels(iconTopMargin), 0, 0);
		poiLabelIconPort.setLayoutParams(layoutParams);
		// Ids exist only for RelativeLayout rules and must be unique within each parent. The same
		// number may appear in different parents, such as 3 here and in the portrait popup.
		poiLabelIconPort.setId(1);
		labelPortrait.addView(poiLabelIconPort);

		// Logo of company.
		poiLabelIconLOGO = new ImageView(mContext);
		layoutParams = new LayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.setMargins(0, 0, (int) dpiToPixels(logoRightMargin),
				(int) dpiToPixels(logoButtomMargin));

		poiLabelIconLOGO.setLayoutParams(layoutParams);
		labelPortrait.addView(poiLabelIconLOGO);

		// Info Icon

		infoIconPortrait = new ImageView(mContext);
		layoutParams = new LayoutParams(new ViewGroup.LayoutParams((int) dpiToPixels(infoIconSize),
				(int) dpiToPixels(infoIconSize)));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.setMargins(0, 0, (int) dpiToPixels(infoIconRightMargin),
				(int) dpiToPixels(infoIconBottomMargin));

		infoIconPortrait.setLayoutParams(layoutParams);

		labelPortrait.addView(infoIconPortrait);

		// touch layout that opens the popup
		lableTouchLayoutPortrait = new LinearLayout(mContext);
		layoutParams = new LayoutParams(new ViewGroup.LayoutParams((int) dpiToPixels(touchLayWidth),
				(int) dpiToPixels(touchLayHeight)));
		lableTouchLayoutPortrait.setLayoutParams(layoutParams);
		lableTouchLayoutPortrait.setGravity(Gravity.LEFT);
		lableTouchLayoutPortrait.setOrientation(LinearLayout.VERTICAL);
		// The rules added after setLayoutParams still apply, because the same params object is
		// mutated before the first layout pass.
		layoutParams.addRule(RelativeLayout.RIGHT_OF, poiLabelIconPort
				.getId());
		// These 10 dp and 8 dp offsets are fixed here, not taken from the parameters.
		layoutParams.setMargins((int) dpiToPixels(10), (int) dpiToPixels(8), 0, 0);
		labelPortrait.addView(lableTouchLayoutPortrait);

		// The arrow to move down the label
		arrowLableButtonPortrait = new Button(mContext);
		layoutParams = new LayoutParams((int) dpiToPixels(arrowButtonSize),
				(int) dpiToPixels(arrowButtonSize));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.setMargins(0, (int) dpiToPixels(arrowButtonMargin), 0, 0);
		arrowLableButtonPortrait.setLayoutParams(layoutParams);
		arrowLableButtonPortrait.setBackgroundDrawable(arrowDownDrawable);
		// The title's LEFT_OF rule below refers to this id. RelativeLayout resolves rules by id at
		// measure time, so adding the arrow after the description is fine.
		arrowLableButtonPortrait.setId(21);

		// Title of the Call out.
		LabelTitlePort = new TextView(mContext);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins((int) dpiToPixels(titleLeftMargin),
				(int) dpiToPixels(titleTopMargin), 0, 0);
		layoutParams.addRule(RelativeLayout.RIGHT_OF, poiLabelIconPort.getId());
		layoutParams.addRule(RelativeLayout.LEFT_OF, arrowLableButtonPortrait
				.getId());
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		LabelTitlePort.setLayoutParams(layoutParams);
		LabelTitlePort.setText("title");
		LabelTitlePort.setTextColor(LABEL_TITLE_DEFOULT_TEXT_COLOR);
		LabelTitlePort.setTextSize(TypedValue.COMPLEX_UNIT_PX, SpToPixels(label_Title_Default_Size));
		LabelTitlePort.setMaxLines(2);
		LabelTitlePort.setId(2);

		labelPortrait.addView(LabelTitlePort);

		descritpionPort = new TextView(mContext);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// setMargins takes (left, top, right, bottom). Here descriptionTopMargin becomes the right
		// margin and descriptionRightMargin the bottom margin, and the top margin is always 0.
		// With phone values that is 7, 0, 3 and 6 dp.
		layoutParams.setMargins((int) dpiToPixels(descriptionLeftMargin),
				0, (int) dpiToPixels(descriptionTopMargin), (int) dpiToPixels(descriptionRightMargin));
		layoutParams.addRule(RelativeLayout.RIGHT_OF, poiLabelIconPort.getId());
		layoutParams.addRule(RelativeLayout.BELOW, LabelTitlePort.getId());
		descritpionPort.setLayoutParams(layoutParams);
		descritpionPort.setText("descritpion");
		descritpionPort.setTextColor(LABEL_DESCRIPTION_DEFOULT_TEXT_COLOR);
		descritpionPort.setId(3);
		descritpionPort.setMaxLines(3);
		descritpionPort.setTextSize(TypedValue.COMPLEX_UNIT_PX, SpToPixels(label_Description_Default_Size));

		labelPortrait.addView(descritpionPort);
		labelPortrait.addView(arrowLableButtonPortrait);

		// invisible button to move the label up again
		invisibleLableButtonPortrait = new Button(mContext);
		// Worked check for portrait on a phone. The label is 100 dp tall and slides down 65 dp
		// (initAnimations(65)), which leaves 35 dp inside the parent's bottom edge. This 32 dp
		// button with a 3 dp bottom margin fits in that strip, so it can still be tapped while the
		// label is down. On a tablet: 160 - 105 = 55 dp, against 45 + 3 = 48 dp.
		layoutParams = new LayoutParams((int) dpiToPixels(arrowInvisibleButtonSize),
				(int) dpiToPixels(arrowInvisibleButtonSize));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.setMargins((int) dpiToPixels(3), 0, 0, (int) dpiToPixels(3));

		// The transparent background makes the button invisible, but it is still enabled and
		// clickable. It is never disabled, so it is the only way back up once the arrow is
		// disabled.
		invisibleLableButtonPortrait.setLayoutParams(layoutParams);
		invisibleLableButtonPortrait
				.setBackgroundColor(Color.TRANSPARENT);

		labelPortrait.addView(invisibleLableButtonPortrait);

	}

	/**
	 * initialize the landscape left label
	 */
	private void initLandscapeLabelLeft(int labelHeight, int labelWidth,
			int iconSize, int iconTopMargin, int iconRightMargin,
			int logoLefttMargin, int logoBottomMargin, int infoIconSize,
			int infoIconLeftMargin, int infoIconBottomMargin,
			int touchLayHeight, int touchLayWidth, int titleTopMargin,
			int titleRightMargin, int descriptionLeftMargin,
			int descriptionTopMargin, int descriptionBottomMargin,
			int arrowButtonMargin, int arrowButtonSize,
			int arrowInvisibleButtonSize) {

		// main layout
		labelParentLandscapeLeft = new RelativeLayout(mContext);
		labelParentLandscapeLeft.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.FILL_PARENT));

		labelLandscapeLeft = new RelativeLayout(mContext);
		// Width and height are swapped for the vertical label. With phone values the left label is
		// 100 dp wide and 250 dp tall, centered on the left edge.
		LayoutParams layoutParams = new LayoutParams(
				new ViewGroup.LayoutParams((int) dpiToPixels(labelHeight), (int) dpiToPixels(labelWidth)));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		labelLandscapeLeft.setBackgroundDrawable(labelLandscape_BG);
		labelLandscapeLeft.setLayoutParams(layoutParams);
		labelParentLandscapeLeft.addView(labelLandscapeLeft);

		// -------------------------------------------------//
		poiLabelIconLandscapeLeft = new ImageView(mContext);
		layoutParams = new LayoutParams(
				(int) dpiToPixels(iconSize), (int) dpiToPixels(iconSize));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.setMargins(0, (int) dpiToPixels(iconTopMargin),
				(int) dpiToPixels(iconRightMargin), 0);
		poiLabelIconLandscapeLeft.setLayoutParams(layoutParams);
		poiLabelIconLandscapeLeft.setId(4);

		labelLandscapeLeft.addView(poiLabelIconLandscapeLeft);

		// -------------------------------------------------------//

		poiLabelIconLOGOLandscapeLeft = new ImageView(mContext);
		layoutParams = new LayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.setMargins((int) dpiToPixels(logoLefttMargin), 0, 0,
				(int) dpiToPixels(logoBottomMargin));
		poiLabelIconLOGOLandscapeLeft.setLayoutParams(layoutParams);
		labelLandscapeLeft.addView(poiLabelIconLOGOLandscapeLeft);

		// --------------------------------------------------//
		// Info Icon

		infoIconLandscapeL = new ImageView(mContext);

		layoutParams = new LayoutParams(new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(
				(int) dpiToPixels(infoIconSize), (int) dpiToPixels(infoIconSize))));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.setMargins((int) dpiToPixels(infoIconLeftMargin), 0, 0, (int) dpiToPixels(infoIconBottomMargin));

		infoIconLandscapeL.setLayoutParams(layoutParams);
		// The rotated info icon is created once here. Its visibility is toggled later in
		// updateLabelInfo.
		infoIconLandscapeL.setBackgroundDrawable(UtilitiesFunctions
				.getRotatedImageFromBitmap(mContext, infoIcon, 90));
		labelLandscapeLeft.addView(infoIconLandscapeL);

		// --------------------------------------------------//

		lableTouchLayoutLandscapeLeft = new LinearLayout(mContext);
		// The touch area is swapped the same way: 80 x 120 dp in portrait becomes 80 wide x 120
		// tall on a phone.
		layoutParams = new LayoutParams(new ViewGroup.LayoutParams((int) dpiToPixels(touchLayHeight),
				(int) dpiToPixels(touchLayWidth)));
		lableTouchLayoutLandscapeLeft.setLayoutParams(layoutParams);
		lableTouchLayoutLandscapeLeft.setGravity(Gravity.RIGHT);
		lableTouchLayoutLandscapeLeft
				.setOrientation(LinearLayout.HORIZONTAL);

		layoutParams.addRule(RelativeLayout.BELOW, poiLabelIconLandscapeLeft
				.getId());
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.setMargins(0, (int) dpiToPixels(10), (int) dpiToPixels(8), 0);

		labelLandscapeLeft.addView(lableTouchLayoutLandscapeLeft);
		// ---------------------------------------------------//

		// The arrow to move down the label
		arrowLableButtonLandscapeLeft = new Button(mContext);
		layoutParams = new LayoutParams((int) dpiToPixels(arrowButtonSize),
				(int) dpiToPixels(arrowButtonSize));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams
				.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.setMargins(0, 0, (int) dpiToPixels(arrowButtonMargin), 0);
		arrowLableButtonLandscapeLeft.setLayoutParams(layoutParams);
		arrowLableButtonLandscapeLeft
				.setBackgroundDrawable(UtilitiesFunctions
						.getRotatedImageFromBitmap(mContext, arrowDownBitmap,
								90));
		arrowLableButtonLandscapeLeft.setId(22);

		// -------------------------------------//
		// Title of the Call out.
		LabelTitleLandscapeLeft = new VerticalTextView(mContext, true);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, (int) dpiToPixels(titleTopMargin),
				(int) dpiToPixels(titleRightMargin), 0);
		layoutParams.addRule(RelativeLayout.BELOW, poiLabelIconLandscapeLeft
				.getId());
		layoutParams.addRule(RelativeLayout.ABOVE, arrowLableButtonLandscapeLeft
				.getId());
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		LabelTitleLandscapeLeft.setLayoutParams(layoutParams);
		LabelTitleLandscapeLeft.setTextColor(LABEL_TITLE_DEFOULT_TEXT_COLOR);
		LabelTitleLandscapeLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, SpToPixels(label_Title_Default_Size));

		LabelTitleLandscapeLeft.setId(5);
		LabelTitleLandscapeLeft.setMaxLines(2);
		labelLandscapeLeft.addView(LabelTitleLandscapeLeft);

		// The description of the Call out.

		descritpionLandscapeLeft = new VerticalTextView(mContext, true);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins((int) dpiToPixels(descriptionLeftMargin),
				(int) dpiToPixels(descriptionTopMargin), 0,
				(int) dpiToPixels(descriptionBottomMargin));
		layoutParams.addRule(RelativeLayout.BELOW, poiLabelIconLandscapeLeft
				.getId());
		layoutParams.addRule(RelativeLayout.LEFT_OF, LabelTitleLandscapeLeft.getId());
		descritpionLandscapeLeft.setLayoutParams(layoutParams);
		descritpionLandscapeLeft.setTextColor(LABEL_DESCRIPTION_DEFOULT_TEXT_COLOR);
		descritpionLandscapeLeft.setId(6);
		descritpionLandscapeLeft.setMaxLines(3);
		descritpionLandscapeLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, SpToPixels(label_Description_Default_Size));

		labelLandscapeLeft.addView(descritpionLandscapeLeft);

		labelLandscapeLeft.addView(arrowLableButtonLandscapeLeft);

		// Invisble button for Landscape Left

		invisibleLableButtonLandscapeLeft = new Button(mContext);
		layoutParams = new LayoutParams((int) dpiToPixels(arrowInvisibleButtonSize),
				(int) dpiToPixels(arrowInvisibleButtonSize));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.setMargins((int) dpiToPixels(3), 0, 0, (int) dpiToPixels(2));

		invisibleLableButtonLandscapeLeft.setLayoutParams(layoutParams);
		invisibleLableButtonLandscapeLeft
				.setBackgroundColor(Color.TRANSPARENT);

		labelLandscapeLeft.addView(invisibleLableButtonLandscapeLeft);

	}

	/**
	 * initialize the landscape right label
	 */
	private void initLandscapeLabelRight(int labelHeight, int labelWidth,
			int iconSize, int iconLeftMargin, int iconBottomMargin,
			int logoTopMargin, int logoRightMargin, int infoIconSize,
			int infoIconTopMargin, int infoIconRightMargin,
			int touchLayHeight, int touchLayWidth, int titleLeftMargin,
			int titleBottomMargin, int descriptionTopMargin,
			int descriptionRightMargin, int descriptionBottomMargin,
			int arrowButtonMargin, int arrowButtonSize,
			int arrowInvisibleButtonSize) {
		// main layout
		labelParentLandscapeRight = new RelativeLayout(mContext);
		labelParentLandscapeRight.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.FILL_PARENT));

		labelLandscapeRight = new RelativeLayout(mContext);
		// This mirrors the left label but is pinned to the right edge, with the same swapped width
		// and height.
		LayoutParams layoutParams = new LayoutParams(new ViewGroup.LayoutParams(
				(int) dpiToPixels(labelHeight), (int) dpiToPixels(labelWidth)));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		labelLandscapeRight.setBackgroundDrawable(labelLandscape_BG);
		labelLandscapeRight.setLayoutParams(layoutParams);
		labelParentLandscapeRight.addView(labelLandscapeRight);

		// -------------------------------------------------//
		poiLabelIconLandscapeRight = new ImageView(mContext);
		layoutParams = new LayoutParams((int) dpiToPixels(iconSize),
				(int) dpiToPixels(iconSize));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.setMargins((int) dpiToPixels(iconLeftMargin), 0, 0,
				(int) dpiToPixels(iconBottomMargin));
		poiLabelIconLandscapeRight.setLayoutParams(layoutParams);
		poiLabelIconLandscapeRight.setId(7);

		labelLandscapeRight.addView(poiLabelIconLandscapeRight);

		// -------------------------------------------------------//

		poiLabelIconLOGOLandscapeRight = new ImageView(mContext);
		layoutParams = new LayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.setMargins(0, (int) dpiToPixels(logoTopMargin), (int) dpiToPixels(logoRightMargin), 0);
		poiLabelIconLOGOLandscapeRight.setLayoutParams(layoutParams);
		labelLandscapeRight.addView(poiLabelIconLOGOLandscapeRight);

		// --------------------------------------------------//
		// Info Icon

		infoIconLandscapeR = new ImageView(mContext);

		layoutParams = new LayoutParams(new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(
				(int) dpiToPixels(infoIconSize), (int) dpiToPixels(infoIconSize))));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.setMargins(0, (int) dpiToPixels(infoIconTopMargin), (int) dpiToPixels(infoIconRightMargin), 0);

		infoIconLandscapeR.setLayoutParams(layoutParams);
		// infoIconPortrait is first given its image here, not in initPortraitLabel. So
		// initPortraitLabel must run before this method, or this line throws a
		// NullPointerException. Without this call the portrait info icon has no image.
		infoIconPortrait.setBackgroundDrawable(new BitmapDrawable(infoIcon));
		infoIconLandscapeR.setBackgroundDrawable(UtilitiesFunctions
				.getRotatedImageFromBitmap(mContext, infoIcon, -90));
		labelLandscapeRight.addView(infoIconLandscapeR);
		// --------------------------------------------------//

		lableTouchLayoutLandscapeRight = new LinearLayout(mContext);
		layoutParams = new LayoutParams(new ViewGroup.LayoutParams((int) dpiToPixels(touchLayHeight),
				(int) dpiToPixels(touchLayWidth)));
		lableTouchLayoutLandscapeRight.setLayoutParams(layoutParams);
		lableTouchLayoutLandscapeRight.setGravity(Gravity.LEFT);
		lableTouchLayoutLandscapeRight.setOrientation(LinearLayout.HORIZONTAL);

		layoutParams.addRule(RelativeLayout.ABOVE, poiLabelIconLandscapeRight
				.getId());
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.setMargins((int) dpiToPixels(10), 0, 0, (int) dpiToPixels(8));

		labelLandscapeRight.addView(lableTouchLayoutLandscapeRight);
		// ---------------------------------------------------//

		// The arrow to move down the label

		arrowLableButtonLandscapeRight = new Button(mContext);
		layoutParams = new LayoutParams((int) dpiToPixels(arrowButtonSize),
				(int) dpiToPixels(arrowButtonSize));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.setMargins((int) dpiToPixels(arrowButtonMargin), 0, 0, 0);
		arrowLableButtonLandscapeRight.setLayoutParams(layoutParams);
		arrowLableButtonLandscapeRight
				.setBackgroundDrawable(UtilitiesFunctions
						.getRotatedImageFromBitmap(mContext, arrowDownBitmap,
								-90));

		arrowLableButtonLandscapeRight.setId(23);

		// -------------------------------------//
		// Title of the Call out.
		LabelTitleLandscapeRight = new VerticalTextView(mContext, false);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins((int) dpiToPixels(titleLeftMargin), 0, 0,
				(int) dpiToPixels(titleBottomMargin));
		layoutParams.addRule(RelativeLayout.ABOVE, poiLabelIconLandscapeRight
				.getId());
		layoutParams.addRule(RelativeLayout.BELOW, arrowLableButtonLandscapeRight
				.getId());
		layoutParams.addRule(RelativeLayout.ALIGN_LEFT);
		LabelTitleLandscapeRight.setLayoutParams(layoutParams);
		LabelTitleLandscapeRight.setText("title");
		LabelTitleLandscapeRight.setTextColor(LABEL_TITLE_DEFOULT_TEXT_COLOR);
		LabelTitleLandscapeRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, SpToPixels(label_Title_Default_Size));

		LabelTitleLandscapeRight.setMaxLines(2);

		LabelTitleLandscapeRight.setId(8);

		labelLandscapeRight.addView(LabelTitleLandscapeRight);

		// The description of the Call out.

		descritpionLandscapeRight = new VerticalTextView(mContext, false);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, (int) dpiToPixels(descriptionTopMargin),
				(int) dpiToPixels(descriptionRightMargin),
				(int) dpiToPixels(descriptionBottomMargin));
		layoutParams.addRule(RelativeLayout.ABOVE, poiLabelIconLandscapeRight
				.getId());
		layoutParams.addRule(RelativeLayout.RIGHT_OF, LabelTitleLandscapeRight.getId());
		descritpionLandscapeRight.setLayoutParams(layoutParams);
		descritpionLandscapeRight.setText("descritpion");
		descritpionLandscapeRight.setTextColor(LABEL_DESCRIPTION_DEFOULT_TEXT_COLOR);
		descritpionLandscapeRight.setMaxLines(3);
		descritpionLandscapeRight.setId(9);
		descritpionLandscapeRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, SpToPixels(label_Description_Default_Size));

		labelLandscapeRight.addView(descritpionLandscapeRight);

		labelLandscapeRight.addView(arrowLableButtonLandscapeRight);

		// Invisble button for Landscape Right

		invisibleLableButtonLandscapeRight = new Button(mContext);
		layoutParams = new LayoutParams((int) dpiToPixels(arrowInvisibleButtonSize),
				(int) dpiToPixels(arrowInvisibleButtonSize));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.setMargins((int) dpiToPixels(3), (int) dpiToPixels(4), 0, 0);

		invisibleLableButtonLandscapeRight.setLayoutParams(layoutParams);
		invisibleLableButtonLandscapeRight
				.setBackgroundColor(Color.TRANSPARENT);

		labelLandscapeRight.addView(invisibleLableButtonLandscapeRight);

	}

	/**
	 * initialize the portrait Popup
	 */
	private void initPortraitPopup(int popupHeight, int popupWidth,
			int popupUpMargin, int popupLabelHeight, int popupLabelWidth,
			int iconSize, int iconLeftMargin, int iconTopMargin,
			int closeButtonSize, int closeButtonTopMargin,
			int closeButtonRightMargin, int popupTitleUpMargin,
			int actionListLeftMargin, int actionListTopMargin,
			int actionListRightMargin, int actionListBottomMargin,
			int logoRightMargin, int logoButtomMargin) {
		// parentLayout for the Portrait
		popupParentPortrait = new RelativeLayout(mContext);
		LayoutParams layoutParams = new LayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.FILL_PARENT));
		popupParentPortrait.setLayoutParams(layoutParams);

		// Popup Portrait Layout
		RelativeLayout popup = new RelativeLayout(mContext);
		// With phone values the portrait popup is 260 dp wide and 300 dp tall, 100 dp below the
		// top and centered horizontally.
		layoutParams = new LayoutParams((int) dpiToPixels(popupWidth),
				(int) dpiToPixels(popupHeight));
		layoutParams.setMargins(0, (int) dpiToPixels(popupUpMargin),
				0, 0);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		popup.setLayoutParams(layoutParams);
		popup.setBackgroundDrawable(popupPortrait_BG);
		popupParentPortrait.addView(popup);

		// Popup Portrait Label layout
		RelativeLayout popuplabelHolder = new RelativeLayout(mContext);
		layoutParams = new LayoutParams(new ViewGroup.LayoutParams((int) dpiToPixels(popupLabelWidth),
				(int) dpiToPixels(popupLabelHeight)));
		layoutParams.addRule(RelativeLayout.ALIGN_TOP);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		popuplabelHolder.setLayoutParams(layoutParams);
		popuplabelHolder.setId(10);
		popup.addView(popuplabelHolder);

		// POI Icon
		poiPopupIconPortrait = new ImageView(mContext);
		layoutParams = new LayoutParams((int) dpiToPixels(iconSize),
				(int) dpiToPixels(iconSize));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.setMargins((int) dpiToPixels(iconLeftMargin),
				(int) dpiToPixels(iconTopMargin), 0, 0);
		poiPopupIconPortrait.setLayoutParams(layoutParams);
		poiPopupIconPortrait.setId(11);

		popuplabelHolder.addView(poiPopupIconPortrait);

		// Logo of company.

		poiPopupIconLOGO = new ImageView(mContext);
		layoutParams = new LayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.setMargins(0, 0, (int) dpiToPixels(logoRightMargin),
				(int) dpiToPixels(logoButtomMargin));

		poiPopupIconLOGO.setLayoutParams(layoutParams);
		popuplabelHolder.addView(poiPopupIconLOGO);

		// The button to close the popup( close_button_icon.png)

		closepopupButtonPortrait = new Button(mContext);
		layoutParams = new LayoutParams((int) dpiToPixels(closeButtonSize),
				(int) dpiToPixels(closeButtonSize));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.setMargins(0, (int) dpiToPixels(closeButtonTopMargin),
				(int) dpiToPixels(closeButtonRightMargin), 0);
		closepopupButtonPortrait.setLayoutParams(layoutParams);
		closepopupButtonPortrait.setBackgroundDrawable(closeButtonIcon);
		closepopupButtonPortrait.setId(24);

		// Title of the Popup
		popupTitlePortrait = new TextView(mContext);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins((int) dpiToPixels(7), (int) dpiToPixels(popupTitleUpMargin), 0, 0);
		layoutParams.addRule(RelativeLayout.RIGHT_OF, poiPopupIconPortrait.getId());
		layoutParams.addRule(RelativeLayout.LEFT_OF, closepopupButtonPortrait.getId());
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		popupTitlePortrait.setLayoutParams(layoutParams);
		popupTitlePortrait.setTextColor(LABEL_TITLE_DEFOULT_TEXT_COLOR);
		popupTitlePortrait.setTextSize(TypedValue.COMPLEX_UNIT_PX, SpToPixels(label_Title_Default_Size));
		popupTitlePortrait.setMaxLines(1);
		popupTitlePortrait.setId(12);

		popuplabelHolder.addView(popupTitlePortrait);

		// The description of the Popup

		popupDescritpionPortrait = new TextView(mContext);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		layoutParams.setMargins((int) dpiToPixels(7), 0, (int) dpiToPixels(3), (int) dpiToPixels(2));
		layoutParams.addRule(RelativeLayout.RIGHT_OF, poiPopupIconPortrait.getId());
		layoutParams.addRule(RelativeLayout.BELOW, popupTitlePortrait.getId());
		popupDescritpionPortrait.setLayoutParams(layoutParams);
		popupDescritpionPortrait.setTextColor(LABEL_DESCRIPTION_DEFOULT_TEXT_COLOR);
		popupDescritpionPortrait.setId(3);
		popupDescritpionPortrait.setMaxLines(3);
		popupDescritpionPortrait.setTextSize(TypedValue.COMPLEX_UNIT_PX, SpToPixels(label_Description_Default_Size));

		popuplabelHolder.addView(popupDescritpionPortrait);
		// Add the button
		popuplabelHolder.addView(closepopupButtonPortrait);

		// The list view of all the actions
		actionListPortrait = new ListView(mContext);
		layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.BELOW, popuplabelHolder.getId());
		// The action list sits below the label holder id 10 and fills the rest of the popup.
		layoutParams.setMargins((int) dpiToPixels(actionListLeftMargin), actionListTopMargin, (int) dpiToPixels(actionListRightMargin), (int) dpiToPixels(actionListBottomMargin));
		actionListPortrait.setLayoutParams(layoutParams);

		popup.addView(actionListPortrait);

		// -------------------------------------------------------------//
		actionListPortrait.setAdapter(actionListAdapter);

	}

	/**
	 * initialize the landscape Left Popup
	 */
	private void initLandscapePopupLeft(int popupHeight, int popupWidth,
			int popupUpMargin, int popupLabelHeight, int popupLabelWidth,
			int iconSize, int iconTopMargin, int iconRightMargin,
			int closeButtonSize, int closeButtonRightMargin,
			int closeButtonBottomMargin, int popupTitleUpMargin,
			int actionListLeftMargin, int actionListTopMargin,
			int actionListRightMargin, int actionListBottomMargin,
			int logoLefttMargin, int logoBottomMargin) {
		// parentLayout for the landscape left

		popupParentLandscapeLeft = new RelativeLayout(mContext);
		LayoutParams layoutParams = new LayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.FILL_PARENT));
		popupParentLandscapeLeft.setLayoutParams(layoutParams);

		// Popup Layout
		RelativeLayout popup = new RelativeLayout(mContext);
		layoutParams = new LayoutParams((int) dpiToPixels(popupWidth),
				(int) dpiToPixels(popupHeight));
		layoutParams.setMargins(0, 0, (int) dpiToPixels(popupUpMargin), 0);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

		popup.setLayoutParams(layoutParams);
		popup.setBackgroundDrawable(popupLandscape_BG);
		popupParentLandscapeLeft.addView(popup);

		// Popup Label layout
		RelativeLayout popuplabelHolder = new RelativeLayout(mContext);
		// The label holder's width and height are swapped for landscape, as the labels are.
		layoutParams = new LayoutParams(new ViewGroup.LayoutParams((int) dpiToPixels(popupLabelHeight),
				(int) dpiToPixels(popupLabelWidth)));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		popuplabelHolder.setLayoutParams(layoutParams);
		popuplabelHolder.setId(13);
		popup.addView(popuplabelHolder);

		// POI Icon
		poiPopupIconLandscapeLeft = new ImageView(mContext);
		layoutParams = new LayoutParams((int) dpiToPixels(iconSize),
				(int) dpiToPixels(iconSize));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.setMargins(0, (int) dpiToPixels(iconTopMargin),
				(int) dpiToPixels(iconRightMargin), 0);
		poiPopupIconLandscapeLeft.setLayoutParams(layoutParams);
		poiPopupIconLandscapeLeft.setId(14);

		popuplabelHolder.addView(poiPopupIconLandscapeLeft);

		// Logo of company.

		poiPopupIconLOGOleft = new ImageView(mContext);
		layoutParams = new LayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.setMargins((int) dpiToPixels(logoLefttMargin), 0, 0,
				(int) dpiToPixels(logoBottomMargin));

		poiPopupIconLOGOleft.setLayoutParams(layoutParams);
		popuplabelHolder.addView(poiPopupIconLOGOleft);

		// The button to close the popup( close_button_icon.png)

		closepopupButtonLandscapeLeft = new Button(mContext);
		layoutParams = new LayoutParams((int) dpiToPixels(closeButtonSize),
				(int) dpiToPixels(closeButtonSize));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.setMargins(0, 0, (int) dpiToPixels(closeButtonRightMargin),
				(int) dpiToPixels(closeButtonBottomMargin));
		closepopupButtonLandscapeLeft.setLayoutParams(layoutParams);
		closepopupButtonLandscapeLeft.setBackgroundDrawable(closeButtonIcon);
		closepopupButtonLandscapeLeft.setId(25);

		// Title of the Popup
		popupTitlePortLandscapeLeft = new VerticalTextView(mContext, true);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, (int) dpiToPixels(7), (int) dpiToPixels(popupTitleUpMargin), 0);
		layoutParams.addRule(RelativeLayout.BELOW, poiPopupIconLandscapeLeft.getId());
		layoutParams.addRule(RelativeLayout.ABOVE, closepopupButtonLandscapeLeft.getId());
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		popupTitlePortLandscapeLeft.setLayoutParams(layoutParams);
		popupTitlePortLandscapeLeft.setTextColor(LABEL_TITLE_DEFOULT_TEXT_COLOR);
		popupTitlePortLandscapeLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, SpToPixels(label_Title_Default_Size));
		popupTitlePortLandscapeLeft.setId(15);
		popupTitlePortLandscapeLeft.setMaxLines(1);

		popuplabelHolder.addView(popupTitlePortLandscapeLeft);

		// The description of the Popup

		popupDescritpionLandscapeLeft = new VerticalTextView(mContext, true);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, (int) dpiToPixels(7), 0, (int) dpiToPixels(6));
		layoutParams.addRule(RelativeLayout.BELOW, poiPopupIconLandscapeLeft.getId());
		layoutParams.addRule(RelativeLayout.LEFT_OF, popupTitlePortLandscapeLeft.getId());
		popupDescritpionLandscapeLeft.setLayoutParams(layoutParams);
		popupDescritpionLandscapeLeft.setTextColor(LABEL_DESCRIPTION_DEFOULT_TEXT_COLOR);
		popupDescritpionLandscapeLeft.setId(16);
		popupDescritpionLandscapeLeft.setMaxLines(3);
		popupDescritpionLandscapeLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, SpToPixels(label_Description_Default_Size));

		popuplabelHolder.addView(popupDescritpionLandscapeLeft);
		// Add the button
		popuplabelHolder.addView(closepopupButtonLandscapeLeft);

		// The list view of all the actions LEFT

		actionListLandscapeLeft = new RotatedListView(mContext, 90);
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.LEFT_OF, popuplabelHolder.getId());
		layoutParams.setMargins((int) dpiToPixels(actionListLeftMargin), (int) dpiToPixels(actionListTopMargin), 0, (int) dpiToPixels(actionListBottomMargin));

		actionListLandscapeLeft.setLayoutParams(layoutParams);

		popup.addView(actionListLandscapeLeft);

		// -------------------------------------------------------------//
		actionListLandscapeLeft.setAdapter(actionListAdapter);

	}

	/**
	 * initialize the landscape Right popup
	 */
	private void initLandscapePopupRight(int popupHeight, int popupWidth,
			int popupUpMargin, int popupLabelHeight, int popupLabelWidth,
			int iconSize, int iconLeftMargin, int iconBottomMargin,
			int closeButtonSize, int closeButtonLeftMargin,
			int closeButtonTopMargin, int popupTitleUpMargin,
			int actionListLeftMargin, int actionListTopMargin,
			int actionListRightMargin, int actionListBottomMargin,
			int logoTopMargin, int logoRightMargin) {
		// parentLayout for the landscape right

		popupParentLandscapeRight = new RelativeLayout(mContext);
		LayoutParams layoutParams = new LayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.FILL_PARENT));
		popupParentLandscapeRight.setLayoutParams(layoutParams);

		// Popup Layout
		RelativeLayout popup = new RelativeLayout(mContext);
		layoutParams = new LayoutParams((int) dpiToPixels(popupWidth),
				(int) dpiToPixels(popupHeight));
		layoutParams.setMargins((int) dpiToPixels(popupUpMargin), 0, 0, 0);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

		popup.setLayoutParams(layoutParams);
		popup.setBackgroundDrawable(popupLandscape_BG);
		popupParentLandscapeRight.addView(popup);

		// Popup Label layout
		RelativeLayout popuplabelHolder = new RelativeLayout(mContext);
		layoutParams = new LayoutParams(new ViewGroup.LayoutParams((int) dpiToPixels(popupLabelHeight),
				(int) dpiToPixels(popupLabelWidth)));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		popuplabelHolder.setLayoutParams(layoutParams);
		popuplabelHolder.setId(17);
		popup.addView(popuplabelHolder);

		// POI Icon
		poiPopupIconLandscapeRight = new ImageView(mContext);
		layoutParams = new LayoutParams((int) dpiToPixels(iconSize),
				(int) dpiToPixels(iconSize));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.setMargins((int) dpiToPixels(iconLeftMargin), 0, 0,
				(int) dpiToPixels(iconBottomMargin));
		poiPopupIconLandscapeRight.setLayoutParams(layoutParams);
		poiPopupIconLandscapeRight.setId(18);

		popuplabelHolder.addView(poiPopupIconLandscapeRight);

		// Logo of company.

		poiPopupIconLOGOright = new ImageView(mContext);
		layoutParams = new LayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.setMargins(0, (int) dpiToPixels(logoTopMargin), 
				(int) dpiToPixels(logoRightMargin), 0);

		poiPopupIconLOGOright.setLayoutParams(layoutParams);
		popuplabelHolder.addView(poiPopupIconLOGOright);

		// The button to close the popup( close_button_icon.png)

		closepopupButtonLandscapeRight = new Button(mContext);
		layoutParams = new LayoutParams((int) dpiToPixels(closeButtonSize),
				(int) dpiToPixels(closeButtonSize));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.setMargins((int) dpiToPixels(closeButtonLeftMargin),
				(int) dpiToPixels(closeButtonTopMargin), 0, 0);
		closepopupButtonLandscapeRight.setLayoutParams(layoutParams);
		closepopupButtonLandscapeRight.setBackgroundDrawable(closeButtonIcon);
		closepopupButtonLandscapeRight.setId(27);

		// Title of the Popup
		popupTitlePortLandscapeRight = new VerticalTextView(mContext, false);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins((int) dpiToPixels(popupTitleUpMargin), (int) dpiToPixels(7), 
				0, (int) dpiToPixels(4));
		layoutParams.addRule(RelativeLayout.ABOVE, poiPopupIconLandscapeRight
				.getId());
		layoutParams.addRule(RelativeLayout.BELOW, closepopupButtonLandscapeRight
				.getId());
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		popupTitlePortLandscapeRight.setLayoutParams(layoutParams);
		popupTitlePortLandscapeRight.setText("title");
		popupTitlePortLandscapeRight.setTextColor(LABEL_TITLE_DEFOULT_TEXT_COLOR);
		popupTitlePortLandscapeRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, SpToPixels(label_Title_Default_Size));
		popupTitlePortLandscapeRight.setMaxLines(1);
		popupTitlePortLandscapeRight.setId(19);

		popuplabelHolder.addView(popupTitlePortLandscapeRight);

		// The description of the Popup

		popupDescritpionLandscapeRight = new VerticalTextView(mContext, false);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, (int) dpiToPixels(3), 0, (int) dpiToPixels(4));
		layoutParams.addRule(RelativeLayout.ABOVE,
				poiPopupIconLandscapeRight.getId());
		layoutParams.addRule(RelativeLayout.RIGHT_OF, popupTitlePortLandscapeRight.getId());

		popupDescritpionLandscapeRight.setLayoutParams(layoutParams);
		popupDescritpionLandscapeRight.setText("descritpion");
		popupDescritpionLandscapeRight.setTextColor(LABEL_DESCRIPTION_DEFOULT_TEXT_COLOR);
		popupDescritpionLandscapeRight.setId(20);
		popupDescritpionLandscapeRight.setMaxLines(3);
		popupDescritpionLandscapeRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, SpToPixels(label_Description_Default_Size));

		popuplabelHolder.addView(popupDescritpionLandscapeRight);
		// Add the button
		popuplabelHolder.addView(closepopupButtonLandscapeRight);

		// The list view of all the actions RIGHT

		actionListLandscapeRight = new RotatedListView(mContext, -90);
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.RIGHT_OF, popuplabelHolder.getId());
		layoutParams.setMargins((int) dpiToPixels(actionListLeftMargin), (int) dpiToPixels(actionListTopMargin), (int) dpiToPixels(actionListRightMargin), (int) dpiToPixels(actionListBottomMargin));

		actionListLandscapeRight.setLayoutParams(layoutParams);

		popup.addView(actionListLandscapeRight);

		// -------------------------------------------------------------//
		actionListLandscapeRight.setAdapter(actionListAdapter);

	}

	// ----------------------------- buttons initialization ----------------------------//

	/**
	 * init the portrait labels buttons
	 */
	private void initLabelPortraitButtons() {
		/**
		 * animates this label and its content Down
		 */
		arrowLableButtonPortrait.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// animation here
				animateButtomLabelDOWN();

			}
		});
		/**
		 * animates this label and its content Up
		 */
		invisibleLableButtonPortrait
				.setOnClickListener(new View.OnClickListener() {

					// animateButtomLabelUP does nothing unless the current orientation's label is
					// DOWN, so taps on this button while the label is up have no effect.
					public void onClick(View v) {
						// animation here
						animateButtomLabelUP();

					}
				});

		// This listener depends on lastPickedLabelIndex, set by showBottomLabel. It does nothing
		// while isBottomLabel_Clickble is false, or while the layout is disabled because the label
		// is down.
		lableTouchLayoutPortrait.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// set the true action of opening the current popup.
				if (isBottomLabel_Clickble) {
					// get the correct POI

					POI poi = poiManager
							.getPoiByIndex(lastPickedLabelIndex);

					// When no POI is found for the stored index, the stale label is removed. A POI
					// with an empty action list leaves the label in place, matching its hidden
					// info icon.
					if (poi != null) {
						// checks if we have any actions to show.
						if (poi.getPoiActionList().isEmpty() == false) {
							// show the correct popup
							showPopup(lastPickedLabelIndex);
						}
					}else{						
						removeCurrentLabel(getOrientation());						
					}
				}
			}
		});
	}

	/**
	 * init the landscape left labels buttons
	 */
	private void initLabelLandscapeLeftButtons() {
		/**
		 * animates this label and its content Down
		 */
		arrowLableButtonLandscapeLeft
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// animation here
						animateButtomLabelDOWN();

					}
				});
		/**
		 * animates this label and its content Up
		 */
		invisibleLableButtonLandscapeLeft
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// animation here
						animateButtomLabelUP();

					}
				});
		lableTouchLayoutLandscapeLeft
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// set the true action of opening the current popup.
						if (isBottomLabel_Clickble) {
							// get the correct POI

							POI poi = poiManager
									.getPoiByIndex(lastPickedLabelIndex);
							// This follows the same rules as the portrait touch handler.
							if (poi != null) {
								// checks if we have any actions to show.
								if (poi.getPoiActionList().isEmpty() == false) {
									// show the correct popup
									showPopup(lastPickedLabelIndex);
								}
							}else{
								removeCurrentLabel(getOrientation());
							}
						}
					}
				});
	}

	/**
	 * init the landscape right labels buttons
	 */
	private void initLabelLandscapeRightButtons() {
		/**
		 * animates this label and its content Down
		 */
		arrowLableButtonLandscapeRight
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// animation here
						animateButtomLabelDOWN();

					}
				});
		/**
		 * animates this label and its content Up
		 */
		invisibleLableButtonLandscapeRight
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// animation here
						animateButtomLabelUP();

					}
				});
		lableTouchLayoutLandscapeRight
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// set the true action of opening the current popup.
						if (isBottomLabel_Clickble) {
							// get the correct POI
							POI poi = poiManager
									.getPoiByIndex(lastPickedLabelIndex);
							// This follows the same rules as the portrait touch handler.
							if (poi != null) {
								// checks if we have any actions to show.
								if (poi.getPoiActionList().isEmpty() == false) {
									// show the correct popup
									showPopup(lastPickedLabelIndex);
								}
							}else{
								removeCurrentLabel(getOrientation());
							}
						}
					}
				});
	}

	/**
	 * init the listeners of the popups close buttons and action lists
	 */
	private void initPopupsButtonsAndLists() {
		/*
		 * the button listener
		 */

		closepopupButtonPortrait
				.setOnClickListener(new View.OnClickListener() {
					// The popup removed is the one for the current orientation, from
					// getOrientation(), not popupOrientation.
					public void onClick(View v) {
						// permanently close the popup.
						removeCurrentPopup(getOrientation());

					}
				});

		closepopupButtonLandscapeLeft
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// remove the popup.
						removeCurrentPopup(getOrientation());
					}
				});

		closepopupButtonLandscapeRight
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// remove the popup.
						removeCurrentPopup(getOrientation());
					}
				});
		// ---------------------------------------------------------//

		/*
		 * the actionList listener
		 */
		actionListPortrait.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				// pos indexes actionList directly, because the adapter reads the same list.
				// removeCurrentPopup runs first but does not touch actionList, so startAction(pos)
				// still sees the entries of the popup that was just closed.
				if (actionList.isEmpty() == false) {

					// Start the action/event if its exist
					removeCurrentPopup(getOrientation());
					startAction(pos);
				}
			}
		});
		actionListLandscapeLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				if (actionList.isEmpty() == false) {

					// Start the action/event if its exist
					removeCurrentPopup(getOrientation());
					startAction(pos);
				}

			}
		});
		actionListLandscapeRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				if (actionList.isEmpty() == false) {

					// Start the action/event if its exist
					removeCurrentPopup(getOrientation());

					startAction(pos);
				}

			}
		});
	}

	/**
	 * begin an action event. this method picks the wanted action for a list
	 * brought to it by its index, then operates the action if it exists.
	 * 
	 * @param actionIndex
	 *            the position of the action in the list.
	 */
	private void startAction(int actionIndex) {

		POI poi;
		POIlabel label;

		// The values 0 to 9 of getCurrentSetAction select the action. Any other value does
		// nothing. actionIndex must be a valid position in actionList, or get() throws
		// IndexOutOfBoundsException.
		switch (actionList.get(actionIndex).getCurrentSetAction()) {
		case POIaction.AUDIO_ACTION:
			// audio: stop showing the bottom label
			isLabelAlowed = false;
			//remove the AR labels fist if the label_ARView if visible. might contain the point of interest that still collaps with the Audio label.
			try {
				// Any exception from the removal is swallowed so the audio dialog still starts.
				// isLabelAlowed stays false until ResumeBotomLabelHandler receives a message.
				// Until then showBottomLabel ignores every call, including -1 clears.
				removeCurrentLabel(getOrientation());
			} catch (Exception e) {
				
			}

			// call the Audio Dialog here
			actionManager
					.startAudioActionDialog(actionList.get(actionIndex)
							.getAudioURL(), getOrientation(),
							ResumeBotomLabelHandler);

			break;
		// removeAllViews detaches everything in the container, including any label or popup
		// parent. Both flags are already false on this path: showing the popup removed the label,
		// and the item click removed the popup. ResumeARhandler goes to the video dialog so the AR
		// content can be restarted afterwards.
		case POIaction.VIDEO_ACTION:
			// video: clean the current view screen from all dynamic objects.
			ARcontainerLayout.removeAllViews();

			// start the Video action event.
			actionManager.startVideoActionDialog(actionList.get(actionIndex)
					.getVideoURL(), ResumeARhandler, getOrientation());
			break;
		case POIaction.PHONE_ACTION:
			actionManager.startPhoneCallAction(actionList.get(actionIndex)
					.getPhoneNumber());
			break;
		case POIaction.WEB_ACTION:
			actionManager.startWebAction(actionList.get(actionIndex).getWebURL());
			break;
		case POIaction.EMAIL_ACTION:
			actionManager.startEmailAction(actionList.get(actionIndex)
					.getEmailID(), actionList.get(actionIndex)
					.getEmailSubject(),
					actionList.get(actionIndex).getEmailMessage());
			break;
		case POIaction.SMS_ACTION:
			actionManager.startSmsAction(actionList.get(actionIndex)
					.getSmsNumber());
			break;
		// The POI is taken from lastPickedPopupIndex, which showPopup sets. It must be a valid
		// index into getPoiList(). This uses get() rather than getPoiByIndex, so there is no null
		// fallback for a bad index. A POI without a label still posts, with empty title and
		// description.
		case POIaction.FACEBOOK_ACTION:

			// get the POI
			poi = poiManager.getPoiList().get(
					lastPickedPopupIndex);
			// get the label info.
			label = poi.getPoiLabelProperty();

			// in case there is no label.
			if (label != null) {
				// start the action
				actionManager.startFaceBookAction(poi.getPoiLabelProperty()
						.getLabelTitle(), poi.getPoiLabelProperty()
						.getLabelDescription(), actionList.get(actionIndex)
						.getFaceBookMessage(),
						actionList.get(actionIndex).getPicturURL());
			} else {
				// start the facebook with empty strings as title & description
				actionManager.startFaceBookAction("", "", actionList.get(
						actionIndex).getFaceBookMessage(),
						actionList.get(actionIndex).getPicturURL());
			}

			break;
		case POIaction.TWITER_ACTION:
			actionManager.startTwitterAction(actionList.get(actionIndex)
					.getTwitterMessage());
			break;
		case POIaction.MAP_DIRECTION_ACTION:

			// This has the same precondition as the Facebook case: lastPickedPopupIndex must index
			// getPoiList().
			actionManager.startMapDirectionsAction(poiManager.getPoiList().get(
					lastPickedPopupIndex), poiManager.getMyCurrentLocation());
			break;
		case POIaction.PICTURE_ACTION:
			// picture view: stop showing the bottom label
			isLabelAlowed = false;

			//remove the AR labels fist if the label_ARView if visible. might contain the point of interest that still collaps with the PictureViewer label.
			try {
				// This is the same as the audio case. The picture dialog gets
				// ResumeBotomLabelHandler so that the bottom labels can return when it ends.
				removeCurrentLabel(getOrientation());
			} catch (Exception e) {
				
			}			
			
			actionManager.startPictureViewActionDialog(actionList.get(
					actionIndex).getPicturURL(), getOrientation(),
					ResumeBotomLabelHandler);
			break;
		default:
			break;
		}
	}

	// ----------------------------- animations and views ----------------------------//

	private void animateButtomLabelUP() {

		// ---------for Portrait---------------------------------//
		if (getOrientation() == MODE_PORTRAIT) {
			// normal portrait mode
			// check if we're not already Up
			if (labelPortrait_animation_State == LABEL_ANIMATION_STATE_DOWN) {

				// Both controls were disabled by animateButtomLabelDOWN and must be re-enabled
				// before the label is usable again.
				arrowLableButtonPortrait.setEnabled(true);
				lableTouchLayoutPortrait.setEnabled(true);
				// While the label is up the arrow shows the down image, and while it is down it
				// shows the up image.
				arrowLableButtonPortrait.setBackgroundDrawable(arrowDownDrawable);
				labelPortrait.startAnimation(popupPortraitAnimationUp);

				labelPortrait_animation_State = LABEL_ANIMATION_STATE_UP;
				// The per-orientation flag and the global flag move together here, so
				// ChangeLayoutOrientation can compare them.
				global_animation_State = LABEL_ANIMATION_STATE_UP;

			}
		} else if (getOrientation() == MODE_LANDSCAPE_LEFT) {
			// landscape normal mode
			if (labelLandscapeLeft_animation_State == LABEL_ANIMATION_STATE_DOWN)

			{
				arrowLableButtonLandscapeLeft.setEnabled(true);
				lableTouchLayoutLandscapeLeft.setEnabled(true);
				// Landscape arrows are rotated copies of the bitmap, +90 on the left and -90 on
				// the right. A new rotated drawable is made on every toggle.
				arrowLableButtonLandscapeLeft
						.setBackgroundDrawable(UtilitiesFunctions
								.getRotatedImageFromBitmap(mContext,
										arrowDownBitmap, 90));
				labelLandscapeLeft.startAnimation(popupLandscapeLeftAnimationUp);

				labelLandscapeLeft_animation_State = LABEL_ANIMATION_STATE_UP;
				global_animation_State = LABEL_ANIMATION_STATE_UP;

			}
		} else if (getOrientation() == MODE_LANDSCAPE_RIGHT) {
			// landscape flipped mode
			if (labelLandscapeRight_animation_State == LABEL_ANIMATION_STATE_DOWN) {

				arrowLableButtonLandscapeRight.setEnabled(true);
				lableTouchLayoutLandscapeRight.setEnabled(true);
				arrowLableButtonLandscapeRight
						.setBackgroundDrawable(UtilitiesFunctions
								.getRotatedImageFromBitmap(mContext,
										arrowDownBitmap, -90));
				labelLandscapeRight.startAnimation(
						popupLandscapeRightAnimationUp);
				labelLandscapeRight_animation_State = LABEL_ANIMATION_STATE_UP;
				global_animation_State = LABEL_ANIMATION_STATE_UP;

			}
		}

	}

	/**
	 * There is no DOWN-state guard here, unlike animateButtomLabelUP. A repeated tap is stopped
	 * only because the arrow is disabled below. ChangeLayoutOrientation calls this directly to
	 * replay the down state after a rotation.
	 */
	private void animateButtomLabelDOWN() {
		// Portrait Mode.
		if (this.getOrientation() == MODE_PORTRAIT) {
			// set the correct button arrow&animation
			arrowLableButtonPortrait.setBackgroundDrawable(arrowUPDrawable);
			labelPortrait.startAnimation(popupPortraitAnimationDown);
			// Disabling both the arrow and the touch layout leaves the invisible button as the
			// only live control while the label is down. A collapsed label therefore cannot open
			// the popup.
			arrowLableButtonPortrait.setEnabled(false);
			lableTouchLayoutPortrait.setEnabled(false);
			labelPortrait_animation_State = LABEL_ANIMATION_STATE_DOWN;
			// The global state survives orientation changes. ChangeLayoutOrientation reads it to
			// replay the same state on the new orientation's label.
			global_animation_State = LABEL_ANIMATION_STATE_DOWN;

		} else if (this.getOrientation() == MODE_LANDSCAPE_LEFT) {
			// landscape normal mode
			arrowLableButtonLandscapeLeft
					.setBackgroundDrawable(UtilitiesFunctions
							.getRotatedImageFromBitmap(mContext, arrowUPBitmap,
									90));
			labelLandscapeLeft.startAnimation(
					popupLandscapeLeftAnimationDown);
			arrowLableButtonLandscapeLeft.setEnabled(false);
			lableTouchLayoutLandscapeLeft.setEnabled(false);
			labelLandscapeLeft_animation_State = LABEL_ANIMATION_STATE_DOWN;
			global_animation_State = LABEL_ANIMATION_STATE_DOWN;
		} else if (this.getOrientation() == MODE_LANDSCAPE_RIGHT) {
			// landscape flipped mode
			arrowLableButtonLandscapeRight
					.setBackgroundDrawable(UtilitiesFunctions
							.getRotatedImageFromBitmap(mContext, arrowUPBitmap,
									-90));
			labelLandscapeRight.startAnimation(
					popupLandscapeRightAnimationDown);
			arrowLableButtonLandscapeRight.setEnabled(false);
			lableTouchLayoutLandscapeRight.setEnabled(false);
			labelLandscapeRight_animation_State = LABEL_ANIMATION_STATE_DOWN;
			global_animation_State = LABEL_ANIMATION_STATE_DOWN;

		}
	}

	/**
	 * initiate and show the Bottom label .
	 * 
	 * @param poi_Index
	 *            the poi index to get the correct content to show in the Label
	 *            (-1 => clear this label).
	 */
	protected void showBottomLabel(int poi_Index) {

		// show bottom label only if allowed
		if (isLabelAlowed) {
			// check if the current poi index is valid or not
			if (poi_Index != -1) {
				// set the current poi index for this popup
				lastPickedLabelIndex = poi_Index;

				// get the current mode
				int orientation = getOrientation();

				// initiate and show the label for the first time
				if ((isBottomLabelShowing == false)
						&& (isPopupShowing == false)) {
					// show the correct orientation label
					showCorrectOrientationLabel(orientation);
					// update the poi information on this label
					if (global_animation_State == LABEL_ANIMATION_STATE_UP) {
						// On first show the content is filled only while the global state is UP. A
						// label restored in DOWN keeps whatever text it last had.
						// lastPickedLabelIndex already points at the new POI either way.
						updateLabelInfo(poi_Index);
					}
				} else if ((isBottomLabelShowing == true)
						&& (isPopupShowing == false)) {
					// update the poi information on this label only if its Up
					// mode
					if (global_animation_State == LABEL_ANIMATION_STATE_UP) {
						// While a popup is showing, neither branch runs, so only
						// lastPickedLabelIndex is updated.
						updateLabelInfo(poi_Index);
					}
				}
			}
			// in case the poi index is -1 (means that its invisible to the user
			// view now therefore may remove it)
			else {
				// remove the label only if there is one showing right now
				if ((isBottomLabelShowing == true)
						&& (lastPickedLabelIndex != -1)) {
					// The label is removed only if one is attached and a POI was picked before. In
					// every case the stored index then becomes -1, which the touch handlers later
					// pass to getPoiByIndex.
					removeCurrentLabel(getOrientation());
				}

				// show nothing or clear this label
				lastPickedLabelIndex = poi_Index;
			}
		}
	}

	/**
	 * ensure the correct label orientation by removing the current label if
	 * needed and inflate the new correct one in the correct position.
	 * 
	 * @param orientation
	 *            the current application mode
	 */
	private void showCorrectOrientationLabel(int orientation) {
		// determine if showing the label
		boolean isToAdd = false;

		// The first show only sets the flag. When the label is already showing, it is re-added
		// only if the requested orientation differs from labelOrientation.
		if (isBottomLabelShowing == false) {
			isToAdd = true;
			// set showing mode to true
			isBottomLabelShowing = true;
		} else {
			// we are showing this popup allready

			// checks if the current orientation is the one in use already or
			// not.
			if (orientation != labelOrientation) {
				// store the new Label orientation
				labelOrientation = orientation;
				// remove the label of the stored orientation
				removeCurrentLabel(labelOrientation);

				isToAdd = true;
			}

		}
		// add only in needed situations
		if (isToAdd) {
			if (orientation == MODE_PORTRAIT) {
				// inflate the bottom portrait label_ARView
				ARcontainerLayout.removeView(labelParentPortrait);
				ARcontainerLayout.addView(labelParentPortrait, new ViewGroup.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.FILL_PARENT));

			} else if (orientation == MODE_LANDSCAPE_LEFT) {
				// inflate the bottom landscape label_ARView
				ARcontainerLayout.removeView(labelParentLandscapeLeft);
				ARcontainerLayout.addView(labelParentLandscapeLeft,
						new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
								LayoutParams.FILL_PARENT));

			} else if (orientation == MODE_LANDSCAPE_RIGHT) {
				// inflate the bottom landscape label_ARView
				ARcontainerLayout.removeView(labelParentLandscapeRight);
				ARcontainerLayout.addView(labelParentLandscapeRight,
						new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
								LayoutParams.FILL_PARENT));

			}

		}
	}

	/**
	 * updates all the needed text fields and label & POI icons.
	 * 
	 * @param poi_Index
	 *            the index of the needed POI to display.
	 */
	private void updateLabelInfo(int poi_Index) {

		// update the label information on portrait mode
		if (this.getOrientation() == MODE_PORTRAIT) {

			// Only the current orientation's views are refreshed. The other two orientations keep
			// stale content until a later call in that orientation.
			POI poi = poiManager
					.getPoiByIndex(poi_Index);

			if (poi != null) {
				// update the POI's label style which contain the changes in
				// each
				// label_ARView
				POIlabel poIlabel = poi.getPoiLabelProperty();
				Typeface tempTypeface;
				String fontColor;
				int colorValue;
				int fontSize;
				// in case that we have at least once label on this poi
				if (poIlabel != null) {
					// -------------update title---------------//
					tempTypeface = poIlabel.getLabelTitleFontType();
					if (tempTypeface != null) {
						LabelTitlePort.setTypeface(tempTypeface);
					} else {
						LabelTitlePort.setTypeface(Typeface.DEFAULT);
					}

					fontSize = poIlabel.getLabelTitleFontSize();

					// A font size of -1 means "not set" and falls back to
					// label_Title_Default_Size.
					if (fontSize != -1) {
						LabelTitlePort.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) SpToPixels(fontSize));
					} else {
						LabelTitlePort.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) SpToPixels(label_Title_Default_Size));
					}

					fontColor = poIlabel.getLabelTitleFontColor();

					if (fontColor != null) {
						// Color.parseColor throws for an unknown string, the exception is
						// swallowed, and the view keeps its current color. A null color string
						// resets the text to white instead.
						try {
							colorValue = Color.parseColor(fontColor);
							LabelTitlePort.setTextColor(colorValue);
						} catch (Exception e) {

						}
					} else {
						LabelTitlePort.setTextColor(Color.WHITE);

					}
					// ---------description------------------//

					tempTypeface = poIlabel
							.getLabelDescriptionFontType();
					if (tempTypeface != null) {
						descritpionPort.setTypeface(tempTypeface);
					} else {
						descritpionPort.setTypeface(Typeface.DEFAULT);
					}

					fontSize = poIlabel.getLabelDescriptionFontSize();

					if (fontSize != -1) {
						descritpionPort.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) SpToPixels(fontSize));
					} else {
						descritpionPort.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) SpToPixels(label_Description_Default_Size));
					}

					fontColor = poIlabel.getLabelDescriptionFontColor();

					if (fontColor != null) {
						try {
							colorValue = Color.parseColor(fontColor);
							descritpionPort.setTextColor(colorValue);
						} catch (Exception e) {

						}
					} else {
						descritpionPort.setTextColor(Color.WHITE);

					}
					// ---------------------------//
				}// in case that we dont have any label showing at this poi
				else {
					// -------------update title--------------//
					LabelTitlePort.setTypeface(Typeface.DEFAULT);

					LabelTitlePort.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) SpToPixels(label_Title_Default_Size));

					LabelTitlePort.setTextColor(Color.WHITE);
					// ----------description-----------------//
					descritpionPort.setTypeface(Typeface.DEFAULT);

					descritpionPort.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) SpToPixels(label_Description_Default_Size));

					descritpionPort.setTextColor(Color.WHITE);
					// --------------------------------------//
				}
				// ----------------update Icons----------------------//
				// set the POI's icon

				if (poi.getIconBitmap() != null) {
					// A null icon bitmap leaves whatever icon the view already shows from an
					// earlier POI.
					poiLabelIconPort.setBackgroundDrawable(new BitmapDrawable(
							poi.getIconBitmap()));
				}

				// updates the Label's icon,title & description if exists
				POIlabel label = poi
						.getPoiLabelProperty();
				if (label != null) {
					LabelTitlePort.setText(label.getLabelTitle());
					descritpionPort.setText(label.getLabelDescription());

					if (label.getLabellogoBitmap() != null) {
						// The logo is replaced only when the label has one. A POI without a logo,
						// or without a label, keeps the previous logo.
						poiLabelIconLOGO.setBackgroundDrawable(new BitmapDrawable(label.getLabellogoBitmap()));
					}
				} else {
					// reset this label from old info

					LabelTitlePort.setText("");
					descritpionPort.setText("");
				}
				// ---------------show or hide Info Iocn ---------------------//

				if (poi.getPoiActionList().isEmpty() == false) {
					// show info icon

					infoIconPortrait.setVisibility(View.VISIBLE);

				} else {
					// hide info icon
					infoIconPortrait.setVisibility(View.INVISIBLE);

				}

			}
		}
		// update the label information on landscape left normal mode
		else if (this.getOrientation() == MODE_LANDSCAPE_LEFT) {
			POI poi = poiManager
					.getPoiByIndex(poi_Index);

			if (poi != null) {
				// update the POI's label style which contain the changes in
				// each
				// label_ARView 

				POIlabel poIlabel = poi.getPoiLabelProperty();
				Typeface tempTypeface;
				String fontColor;
				int colorValue;
				int fontSize;
				// in case that we have at least once label on this poi
				if (poIlabel != null) {
					// -------------update title---------------//
					tempTypeface = poIlabel.getLabelTitleFontType();
					if (tempTypeface != null) {
						LabelTitleLandscapeLeft.setTypeface(tempTypeface);
					} else {
						LabelTitleLandscapeLeft.setTypeface(Typeface.DEFAULT);
					}

					fontSize = poIlabel.getLabelTitleFontSize();

					if (fontSize != -1) {
						LabelTitleLandscapeLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) SpToPixels(fontSize));
					} else {
						LabelTitleLandscapeLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) SpToPixels(label_Title_Default_Size));
					}

					fontColor = poIlabel.getLabelTitleFontColor();

					if (fontColor != null) {
						try {
							colorValue = Color.parseColor(fontColor);
							LabelTitleLandscapeLeft.setTextColor(colorValue);
						} catch (Exception e) {

						}
					} else {
						LabelTitleLandscapeLeft.setTextColor(Color.WHITE);

					}
					// ---------description------------------//

					tempTypeface = poIlabel
							.getLabelDescriptionFontType();
					if (tempTypeface != null) {
						descritpionLandscapeLeft.setTypeface(tempTypeface);
					} else {
						descritpionLandscapeLeft.setTypeface(Typeface.DEFAULT);
					}

					fontSize = poIlabel.getLabelDescriptionFontSize();

					if (fontSize != -1) {
						descritpionLandscapeLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) SpToPixels(fontSize));
					} else {
						descritpionLandscapeLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) SpToPixels(label_Description_Default_Size));
					}

					fontColor = poIlabel.getLabelDescriptionFontColor();

					if (fontColor != null) {
						try {
							colorValue = Color.parseColor(fontColor);
							descritpionLandscapeLeft.setTextColor(colorValue);
						} catch (Exception e) {

						}
					} else {
						descritpionLandscapeLeft.setTextColor(Color.WHITE);

					}
					// ---------------------------//
				}// in case that we dont have any label showing at this poi
				else {
					// -------------update title--------------//
					LabelTitleLandscapeLeft.setTypeface(Typeface.DEFAULT);

					LabelTitleLandscapeLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) SpToPixels(label_Title_Default_Size));

					LabelTitleLandscapeLeft.setTextColor(Color.WHITE);
					// ----------description-----------------//
					descritpionLandscapeLeft.setTypeface(Typeface.DEFAULT);

					descritpionLandscapeLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) SpToPixels(label_Description_Default_Size));
					descritpionLandscapeLeft.setTextColor(Color.WHITE);
					// --------------------------------------//
				}

				// ----------------update Icons----------------------//
				// set the POI's icon

				if (poi.getIconBitmap() != null) {
					// The left landscape views use images rotated +90, and the right ones -90, to
					// match their side.
					poiLabelIconLandscapeLeft
							.setBackgroundDrawable(UtilitiesFunctions
									.getRotatedImageFromBitmap(mContext,
											poi.getIconBitmap(), 90));
				}

				// updates the Label's icon,title & description if exists
				POIlabel label = poi
						.getPoiLabelProperty();
				if (label != null) {
					LabelTitleLandscapeLeft.setText(label.getLabelTitle());
					descritpionLandscapeLeft.setText(label
							.getLabelDescription());

					if (label.getLabellogoBitmap() != null) {
						poiLabelIconLOGOLandscapeLeft.setBackgroundDrawable(UtilitiesFunctions
								.getRotatedImageFromBitmap(mContext, label.getLabellogoBitmap(), 90));
					}
				} else {
					// reset this label from old info
					LabelTitleLandscapeLeft.setText("");
					descritpionLandscapeLeft.setText("");
				}

				// -------------------check if to show the info icon
				// -------------------//
				if (poi.getPoiActionList().isEmpty() == false) {
					// show info icon
					infoIconLandscapeL.setVisibility(View.VISIBLE);
				} else {
					// hide info icon
					infoIconLandscapeL.setVisibility(View.INVISIBLE);

				}
			}

		}
		// update the label information on landscape flipped mode
		else if (this.getOrientation() == MODE_LANDSCAPE_RIGHT) {

			POI poi = poiManager
					.getPoiByIndex(poi_Index);

			if (poi != null) {
				// update the POI's label style which contain the changes in
				// each
				// label_ARView 

				POIlabel poIlabel = poi.getPoiLabelProperty();
				Typeface tempTypeface;
				String fontColor;
				int colorValue;
				int fontSize;
				// in case that we have at least once label on this poi
				if (poIlabel != null) {
					// -------------update title---------------//
					tempTypeface = poIlabel.getLabelTitleFontType();
					if (tempTypeface != null) {
						LabelTitleLandscapeRight.setTypeface(tempTypeface);
					} else {
						LabelTitleLandscapeRight.setTypeface(Typeface.DEFAULT);
					}

					fontSize = poIlabel.getLabelTitleFontSize();

					if (fontSize != -1) {
						LabelTitleLandscapeRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) SpToPixels(fontSize));
					} else {
						LabelTitleLandscapeRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) SpToPixels(label_Title_Default_Size));
					}

					fontColor = poIlabel.getLabelTitleFontColor();

					if (fontColor != null) {
						try {
							colorValue = Color.parseColor(fontColor);
							LabelTitleLandscapeRight.setTextColor(colorValue);
						} catch (Exception e) {

						}
					} else {
						LabelTitleLandscapeRight.setTextColor(Color.WHITE);

					}
					// ---------description------------------//

					tempTypeface = poIlabel.getLabelDescriptionFontType();
					if (tempTypeface != null) {
						descritpionLandscapeRight.setTypeface(tempTypeface);
					} else {
						descritpionLandscapeRight.setTypeface(Typeface.DEFAULT);
					}

					fontSize = poIlabel.getLabelDescriptionFontSize();

					if (fontSize != -1) {
						descritpionLandscapeRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) SpToPixels(fontSize));
					} else {
						descritpionLandscapeRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) SpToPixels(label_Description_Default_Size));
					}

					fontColor = poIlabel.getLabelDescriptionFontColor();

					if (fontColor != null) {
						try {
							colorValue = Color.parseColor(fontColor);
							descritpionLandscapeRight.setTextColor(colorValue);
						} catch (Exception e) {

						}
					} else {
						descritpionLandscapeRight.setTextColor(Color.WHITE);

					}
					// ---------------------------//
				}// in case that we dont have any label showing at this poi
				else {
					// -------------update title--------------//
					LabelTitleLandscapeRight.setTypeface(Typeface.DEFAULT);

					LabelTitleLandscapeRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) SpToPixels(label_Title_Default_Size));

					LabelTitleLandscapeRight.setTextColor(Color.WHITE);
					// ----------description-----------------//
					descritpionLandscapeRight.setTypeface(Typeface.DEFAULT);

					descritpionLandscapeRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) SpToPixels(label_Description_Default_Size));
					descritpionLandscapeRight.setTextColor(Color.WHITE);
					// --------------------------------------//
				}

				// ----------------update Icons----------------------//
				// set the POI's icon
				if (poi.getIconBitmap() != null) {
					poiLabelIconLandscapeRight
							.setBackgroundDrawable(UtilitiesFunctions
									.getRotatedImageFromBitmap(mContext,
											poi.getIconBitmap(), -90));
				}

				// updates the Label's icon,title & description if exists
				POIlabel label = poi
						.getPoiLabelProperty();

				if (label != null) {
					LabelTitleLandscapeRight.setText(label.getLabelTitle());
					descritpionLandscapeRight.setText(label
							.getLabelDescription());

					if (poi.getPoiLabelProperty().getLabellogoBitmap() != null) {
						poiLabelIconLOGOLandscapeRight
								.setBackgroundDrawable(UtilitiesFunctions
										.getRotatedImageFromBitmap(
												mContext,
												label.getLabellogoBitmap(), -90));
					}
				} else {
					// reset this label from old info
					LabelTitleLandscapeRight.setText("");
					descritpionLandscapeRight.setText("");
				}

				// -------------------check if to show the info icon
				// -------------------//
				if (poi.getPoiActionList().isEmpty() == false) {
					// show info icon
					infoIconLandscapeR.setVisibility(View.VISIBLE);
				} else {
					// hide info icon
					infoIconLandscapeR.setVisibility(View.INVISIBLE);

				}
			}

		}

	}

	/**
	 * show the popup according tho the choose POI by its index.
	 * 
	 * @param poiIndex
	 *            the index of the poi, chosen for the popup.
	 */
	protected void showPopup(int poiIndex) {

		// lastPickedPopupIndex is stored and the popup is attached before the content is filled. A
		// null POI still leaves the popup showing, with its previous text and an empty action
		// list.
		int orientation = getOrientation();
		POI poi = null;
		// set the selected poi for this popup.
		lastPickedPopupIndex = poiIndex;

		// show the correct popup orientation
		showCorrectOrientationPopup(orientation);

		if (orientation == MODE_PORTRAIT) {
			poi = poiManager.getPoiByIndex(poiIndex);
			if (poi != null) {
				POIlabel poIlabel = poi.getPoiLabelProperty();
				Typeface tempTypeface;
				String fontColor;
				int colorValue;
				int fontSize;
				if (poIlabel != null) {
					// -------------update title---------------//
					tempTypeface = poIlabel.getLabelTitleFontType();
					if (tempTypeface != null) {
						popupTitlePortrait.setTypeface(tempTypeface);
					} else {
						popupTitlePortrait.setTypeface(Typeface.DEFAULT);
					}

					fontSize = poIlabel.getLabelTitleFontSize();

					if (fontSize != -1) {
						popupTitlePortrait.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) SpToPixels(fontSize));
					} else {
						popupTitlePortrait.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) SpToPixels(label_Title_Default_Size));
					}

					fontColor = poIlabel.getLabelTitleFontColor();

					if (fontColor != null) {
						try {
							colorValue = Color.parseColor(fontColor);
							popupTitlePortrait.setTextColor(colorValue);
						} catch (Exception e) {

						}
					} else {
						popupTitlePortrait.setTextColor(Color.WHITE);

					}
					// ---------description------------------//

					tempTypeface = poIlabel
							.getLabelDescriptionFontType();
					if (tempTypeface != null) {
						popupDescritpionPortrait.setTypeface(tempTypeface);
					} else {
						popupDescritpionPortrait.setTypeface(Typeface.DEFAULT);
					}

					fontSize = poIlabel.getLabelDescriptionFontSize();

					if (fontSize != -1) {
						popupDescritpionPortrait.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) SpToPixels(fontSize));
					} else {
						popupDescritpionPortrait.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) SpToPixels(label_Description_Default_Size));
					}

					fontColor = poIlabel.getLabelDescriptionFontColor();

					if (fontColor != null) {
						try {
							colorValue = Color.parseColor(fontColor);
							popupDescritpionPortrait.setTextColor(colorValue);
						} catch (Exception e) {

						}
					} else {
						popupDescritpionPortrait.setTextColor(Color.WHITE);

					}
					// ---------------------------//
					if (poIlabel.getLabellogoBitmap() != null) {
						poiPopupIconLOGO.setBackgroundDrawable(new BitmapDrawable(
								poIlabel.getLabellogoBitmap()));
					}

				}// in case that we dont have any label showing at this poi
				else {
					// -------------update title--------------//
					popupTitlePortrait.setTypeface(Typeface.DEFAULT);

					popupTitlePortrait.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) SpToPixels(label_Title_Default_Size));

					popupTitlePortrait.setTextColor(Color.WHITE);
					// ----------description-----------------//
					popupDescritpionPortrait.setTypeface(Typeface.DEFAULT);

					popupDescritpionPortrait.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) SpToPixels(label_Description_Default_Size));
					popupDescritpionPortrait.setTextColor(Color.WHITE);
					// --------------------------------------//
				}
				// ----------------------------------------------//
				// set the POI's icon

				if (poi.getIconBitmap() != null) {
					poiPopupIconPortrait.setBackgroundDrawable(new BitmapDrawable(
							poi.getIconBitmap()));
				}

				// updates the popup title & description with matching fonts,if
				// exists
				if (poi.getPoiLabelProperty() != null) {
					popupTitlePortrait.setText(poi.getPoiLabelProperty()
							.getLabelTitle());
					popupDescritpionPortrait.setText(poi.getPoiLabelProperty()
							.getLabelDescription());
				} else {
					popupTitlePortrait.setText("");
					popupDescritpionPortrait.setText("");
				}

			}

		} else if (orientation == MODE_LANDSCAPE_LEFT) {
			poi = poiManager.getPoiByIndex(poiIndex);
			if (poi != null) {
				POIlabel poIlabel = poi.getPoiLabelProperty();
				Typeface tempTypeface;
				String fontColor;
				int colorValue;
				int fontSize;
				if (poIlabel != null) {
					// -------------update title---------------//
					tempTypeface = poIlabel.getLabelTitleFontType();
					if (tempTypeface != null) {
						popupTitlePortLandscapeLeft.setTypeface(tempTypeface);
					} else {
						popupTitlePortLandscapeLeft.setTypeface(Typeface.DEFAULT);
					}

					fontSize = poIlabel.getLabelTitleFontSize();

					if (fontSize != -1) {
						popupTitlePortLandscapeLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) SpToPixels(fontSize));
					} else {
						popupTitlePortLandscapeLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) SpToPixels(label_Title_Default_Size));
					}

					fontColor = poIlabel.getLabelTitleFontColor();

					if (fontColor != null) {
						try {
							colorValue = Color.parseColor(fontColor);
							popupTitlePortLandscapeLeft.setTextColor(colorValue);
						} catch (Exception e) {

						}
					} else {
						popupTitlePortLandscapeLeft.setTextColor(Color.WHITE);

					}
					// ---------description------------------//

					tempTypeface = poIlabel.getLabelDescriptionFontType();
					if (tempTypeface != null) {
						popupDescritpionLandscapeLeft.setTypeface(tempTypeface);
					} else {
						popupDescritpionLandscapeLeft.setTypeface(Typeface.DEFAULT);
					}

					fontSize = poIlabel.getLabelDescriptionFontSize();

					if (fontSize != -1) {
						popupDescritpionLandscapeLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) SpToPixels(fontSize));
					} else {
						popupDescritpionLandscapeLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) SpToPixels(label_Description_Default_Size));
					}

					fontColor = poIlabel.getLabelDescriptionFontColor();

					if (fontColor != null) {
						try {
							colorValue = Color.parseColor(fontColor);
							popupDescritpionLandscapeLeft.setTextColor(colorValue);
						} catch (Exception e) {

						}
					} else {
						popupDescritpionLandscapeLeft.setTextColor(Color.WHITE);

					}
					// ---------------------------//
					if (poIlabel.getLabellogoBitmap() != null) {
						poiPopupIconLOGOleft
								.setBackgroundDrawable(UtilitiesFunctions
										.getRotatedImageFromBitmap(mContext, poIlabel
														.getLabellogoBitmap(), 90));
					}

				}// in case that we dont have any label showing at this poi
				else {
					// -------------update title--------------//
					popupTitlePortLandscapeLeft.setTypeface(Typeface.DEFAULT);

					popupTitlePortLandscapeLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) SpToPixels(label_Title_Default_Size));

					popupTitlePortLandscapeLeft.setTextColor(Color.WHITE);
					// ----------description-----------------//
					popupDescritpionLandscapeLeft.setTypeface(Typeface.DEFAULT);

					popupDescritpionLandscapeLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) SpToPixels(label_Description_Default_Size));
					popupDescritpionLandscapeLeft.setTextColor(Color.WHITE);
					// --------------------------------------//
				}
				// ----------------------------------------------//
				// set the POI's icon

				if (poi.getIconBitmap() != null) {
					poiPopupIconLandscapeLeft
							.setBackgroundDrawable(UtilitiesFunctions
									.getRotatedImageFromBitmap(mContext,
											poi.getIconBitmap(), 90));
				}

				// updates the popup title & description with matching fonts,if
				// exists
				if (poi.getPoiLabelProperty() != null) {
					popupTitlePortLandscapeLeft.setText(poi
							.getPoiLabelProperty().getLabelTitle());
					popupDescritpionLandscapeLeft.setText(poi
							.getPoiLabelProperty().getLabelDescription());
				} else {
					popupTitlePortLandscapeLeft.setText("");
					popupDescritpionLandscapeLeft.setText("");
				}
			}
		} else if (orientation == MODE_LANDSCAPE_RIGHT) {
			poi = poiManager.getPoiByIndex(poiIndex);
			if (poi != null) {
				POIlabel poIlabel = poi.getPoiLabelProperty();
				Typeface tempTypeface;
				String fontColor;
				int colorValue;
				int fontSize;
				if (poIlabel != null) {
					// -------------update title---------------//
					tempTypeface = poIlabel.getLabelTitleFontType();
					if (tempTypeface != null) {
						popupTitlePortLandscapeRight.setTypeface(tempTypeface);
					} else {
						popupTitlePortLandscapeRight.setTypeface(Typeface.DEFAULT);
					}

					fontSize = poIlabel.getLabelTitleFontSize();

					if (fontSize != -1) {
						popupTitlePortLandscapeRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) SpToPixels(fontSize));
					} else {
						popupTitlePortLandscapeRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) SpToPixels(label_Title_Default_Size));
					}

					fontColor = poIlabel.getLabelTitleFontColor();

					if (fontColor != null) {
						try {
							colorValue = Color.parseColor(fontColor);
							popupTitlePortLandscapeRight.setTextColor(colorValue);
						} catch (Exception e) {

						}
					} else {
						popupTitlePortLandscapeRight.setTextColor(Color.WHITE);

					}
					// ---------description------------------//

					tempTypeface = poIlabel
							.getLabelDescriptionFontType();
					if (tempTypeface != null) {
						popupDescritpionLandscapeRight.setTypeface(tempTypeface);
					} else {
						popupDescritpionLandscapeRight.setTypeface(Typeface.DEFAULT);
					}

					fontSize = poIlabel.getLabelDescriptionFontSize();

					if (fontSize != -1) {
						popupDescritpionLandscapeRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) SpToPixels(fontSize));
					} else {
						popupDescritpionLandscapeRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) SpToPixels(label_Description_Default_Size));
					}

					fontColor = poIlabel.getLabelDescriptionFontColor();

					if (fontColor != null) {
						try {
							colorValue = Color.parseColor(fontColor);
							popupDescritpionLandscapeRight.setTextColor(colorValue);
						} catch (Exception e) {

						}
					} else {
						popupDescritpionLandscapeRight.setTextColor(Color.WHITE);

					}
					// ---------------------------//
					if (poIlabel.getLabellogoBitmap() != null) {
						poiPopupIconLOGOright
								.setBackgroundDrawable(UtilitiesFunctions
										.getRotatedImageFromBitmap(mContext, poIlabel
														.getLabellogoBitmap(), -90));
					}

				}// in case that we dont have any label showing at this poi
				else {
					// -------------update title--------------//
					popupTitlePortLandscapeRight.setTypeface(Typeface.DEFAULT);

					popupTitlePortLandscapeRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) SpToPixels(label_Title_Default_Size));

					popupTitlePortLandscapeRight.setTextColor(Color.WHITE);
					// ----------description-----------------//
					popupDescritpionLandscapeRight.setTypeface(Typeface.DEFAULT);

					popupDescritpionLandscapeRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) SpToPixels(label_Description_Default_Size));
					popupDescritpionLandscapeRight.setTextColor(Color.WHITE);
					// --------------------------------------//
				}
				// ----------------------------------------------//
				// set the POI's icon

				if (poi.getIconBitmap() != null) {
					poiPopupIconLandscapeRight
							.setBackgroundDrawable(UtilitiesFunctions
									.getRotatedImageFromBitmap(mContext,
											poi.getIconBitmap(), -90));
				}

				// updates the popup title & description with matching fonts,if
				// exists
				if (poi.getPoiLabelProperty() != null) {
					popupTitlePortLandscapeRight.setText(poi
							.getPoiLabelProperty().getLabelTitle());
					popupDescritpionLandscapeRight.setText(poi
							.getPoiLabelProperty().getLabelDescription());

				} else {
					popupTitlePortLandscapeRight.setText("");
					popupDescritpionLandscapeRight.setText("");

				}

			}
		}
		// actionList is cleared on every call. So a null POI, or one without actions, shows an
		// empty list, and item clicks are then ignored by the isEmpty check. addAll copies the
		// POI's entries into the shared list, and notifyDataSetChanged refreshes all three
		// ListViews.
		actionList.clear();

		// update the actionList
		if (poi != null && poi.getPoiActionList().isEmpty() == false) {
			actionList.addAll(poi.getPoiActionList());
		}
		// refresh the List
		actionListAdapter.notifyDataSetChanged();

	}

	/**
	 * ensure the correct popup orientation by removing the current popup if
	 * needed and inflate the new correct one in the correct position.
	 * 
	 * @param orientation
	 *            the current application mode
	 */
	private void showCorrectOrientationPopup(int orientation) {
		// determine if showing the popup
		boolean isToAdd = false;

		// On first show, the bottom label for this orientation is removed before the popup is
		// added. So this path never leaves a label and a popup attached together.
		if (isPopupShowing == false) {
			isPopupShowing = true;
			// remove bottom label first
			removeCurrentLabel(orientation);
			isToAdd = true;

		} else {
			// we are showing this popup allready

			// checks if the current orientation is the one in use already or
			// not.
			if (orientation != popupOrientation) {
				// remove the old popup
				removeCurrentPopup(popupOrientation);
				// store the new popup orientation
				popupOrientation = orientation;

				isToAdd = true;
			}

		}
		// add only in needed situations
		if (isToAdd) {
			// The popup is added with no removeView before it. The popup parent must not already
			// be in ARcontainerLayout, or addView throws IllegalStateException.
			if (orientation == MODE_PORTRAIT) {
				// inflate the portrait popup
				ARcontainerLayout.addView(popupParentPortrait,
						new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
								LayoutParams.FILL_PARENT));

			} else if (orientation == MODE_LANDSCAPE_LEFT) {
				// inflate the landscape left popup
				ARcontainerLayout.addView(popupParentLandscapeLeft,
						new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
								LayoutParams.FILL_PARENT));

			} else if (orientation == MODE_LANDSCAPE_RIGHT) {
				// inflate the landscape right popup
				ARcontainerLayout.addView(popupParentLandscapeRight,
						new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
								LayoutParams.FILL_PARENT));

			}

		}

	}

	// ----------------------------- AR label_ARView layer change and getters/setters ----------------------------//

	/**
	 * clears & remove the current label according to the orientation given.
	 * 
	 * @param orientation
	 *            the current orientation.
	 */
	void removeCurrentLabel(int orientation) {
		// Re-enabling here makes the label interactive the next time it is added. The
		// per-orientation animation state is left as it was. An orientation value other than 0, 1
		// or 2 removes nothing, but still clears the flag.
		if (orientation == MODE_PORTRAIT) {
			// set it enabled for the first use.
			arrowLableButtonPortrait.setEnabled(true);
			lableTouchLayoutPortrait.setEnabled(true);
			ARcontainerLayout.removeView(labelParentPortrait);

		} else if (orientation == MODE_LANDSCAPE_LEFT) {
			arrowLableButtonLandscapeLeft.setEnabled(true);
			lableTouchLayoutLandscapeLeft.setEnabled(true);
			ARcontainerLayout.removeView(labelParentLandscapeLeft);

		} else if (orientation == MODE_LANDSCAPE_RIGHT) {
			arrowLableButtonLandscapeRight.setEnabled(true);
			lableTouchLayoutLandscapeRight.setEnabled(true);
			ARcontainerLayout.removeView(labelParentLandscapeRight);

		}
		// label_ARView is no longer showing

		isBottomLabelShowing = false;
	}

	/**
	 * clears & remove the current popup according to the orientation given.
	 * 
	 * @param orientation
	 *            the current orientation.
	 */
	private void removeCurrentPopup(int orientation) {
		// Only the view and the flag change here. actionList and lastPickedPopupIndex keep their
		// values, which startAction relies on right after a list item click.
		if (orientation == MODE_PORTRAIT) {
			ARcontainerLayout.removeView(popupParentPortrait);

		} else if (orientation == MODE_LANDSCAPE_LEFT) {
			ARcontainerLayout.removeView(popupParentLandscapeLeft);

		} else if (orientation == MODE_LANDSCAPE_RIGHT) {
			ARcontainerLayout.removeView(popupParentLandscapeRight);

		}
		isPopupShowing = false;
	}

	/**
	 * this function re-organizes all the label_ARView & poPup layouts to fit the last
	 * orientation that was requested.
	 * 
	 * @param newOrientation
	 *            the new orientation to be updated.
	 */
	protected void ChangeLayoutOrientation(int newOrientation) {

		// bottom label pending to be showed
		if (isBottomLabelShowing == true) {
			// first, clean the current label_ARView
			removeCurrentLabel(getOrientation());

			// update the pending request to the new oriantation
			setOrientationChange(newOrientation);

			// update the label according to the last selected poi.
			showBottomLabel(lastPickedLabelIndex);

			// restore the old animation status
			if (isTablet) {
				// On a tablet, a label that was down is replayed down on the new orientation. A
				// label that was up only gets its arrow image reset, without animating. The label
				// was just removed and re-added by showBottomLabel above, with the orientation
				// already switched.
				if (global_animation_State == LABEL_ANIMATION_STATE_DOWN) {
					animateButtomLabelDOWN();
				} else if (global_animation_State == LABEL_ANIMATION_STATE_UP) {
					if (getOrientation() == MODE_PORTRAIT) {
						arrowLableButtonPortrait
								.setBackgroundDrawable(arrowDownDrawable);

					} else if (getOrientation() == MODE_LANDSCAPE_LEFT) {
						arrowLableButtonLandscapeLeft
								.setBackgroundDrawable(UtilitiesFunctions
										.getRotatedImageFromBitmap(mContext,
												arrowDownBitmap, 90));

					} else if (getOrientation() == MODE_LANDSCAPE_RIGHT) {
						arrowLableButtonLandscapeRight
								.setBackgroundDrawable(UtilitiesFunctions
										.getRotatedImageFromBitmap(mContext,
												arrowDownBitmap, -90));

					}
				}
			} else if ((global_animation_State != labelPortrait_animation_State)
					|| (global_animation_State != labelLandscapeLeft_animation_State)
					|| (global_animation_State != labelLandscapeRight_animation_State)) {
				// On a phone, the animation is replayed only when any of the three per-orientation
				// states differs from the global state. After the replay, the current
				// orientation's state equals the global one.
				if (global_animation_State == LABEL_ANIMATION_STATE_DOWN) {
					animateButtomLabelDOWN();
				} else if (global_animation_State == LABEL_ANIMATION_STATE_UP) {
					animateButtomLabelUP();
				}
			}
		}
		// popup label_ARView pending to be showed
		else if (isPopupShowing) {
			// clean the old popup from the screen
			removeCurrentPopup(getOrientation());

			// update the current orientation graphix to the Last requested
			setOrientationChange(newOrientation);

			// we are no longer showing bottom label.
			isBottomLabelShowing = false;

			// show the correct popup according to the last chosen poi.
			showPopup(lastPickedPopupIndex);
		} else {
			// just update the current orientation graphix.
			currentOrientationMode = newOrientation;
		}


	}

	/**
	 * set the current FaceBook application Id.
	 * 
	 * @param appId
	 */
	protected void setFaceBookappId(String appId) {
		actionManager.setFaceBookappId(appId);
	}

	/**
	 * set the current camera's Orientation.
	 * 
	 * @param orientation
	 */
	protected synchronized void setOrientationChange(int orientation) {
		// Orientation is read and written here under this object's monitor. The rest of the class
		// is unguarded and touches views, so it belongs on the UI thread.
		currentOrientationMode = orientation;
	}

	/**
	 * get the current camera's Orientation.
	 * 
	 * @return the current orientation.
	 */
	private synchronized int getOrientation() {
		return currentOrientationMode;
	}

	/**
	 * get if the popup is current Showing or not.
	 * 
	 * @return true, if showing.
	 */
	protected synchronized boolean isPopupShowing() {
		// This is true from the first showCorrectOrientationPopup until removeCurrentPopup or
		// resetPopupsStatus.
		return isPopupShowing;
	}

	// ------------------------------------ Special Actions
	// --------------------------//

	/**
	 * Process the twitter callback for authorization.
	 * 
	 * @param intent
	 */
	public void processTwitterAuthorizationCallback(Intent intent) {
		actionManager.processAuthorizationCallback(intent);
	}

	/**
	 * Process the result of the FaceBook login, handed on from the Activity's onActivityResult.
	 */
	public void processFaceBookAuthorizationCallback(int requestCode, int resultCode, Intent data) {
		actionManager.processFaceBookAuthorizationCallback(requestCode, resultCode, data);
	}

	/**
	 * Set the twitter application credentials
	 * 
	 * @param consumerKey
	 * @param consumerSecret
	 * @param CallbackScheme
	 * @param CallbackHost
	 */
	protected void setTwitterAppCredentials(String consumerKey,
			String consumerSecret, String CallbackScheme, String CallbackHost) {
		// The credentials are forwarded to ActionManager and not kept in this class.
		actionManager.setTwitterAppCredentials(consumerKey, consumerSecret,
				CallbackScheme, CallbackHost);
	}

	// ---------------------------- setters & getters-----------------------//
	/**
	 * set if the bottom label is clickble or not.
	 * 
	 * @param isClickble
	 */
	protected void setPopupClickable(boolean isClickble) {

		// This flag gates only the three label touch layouts. The arrow and invisible buttons,
		// close buttons and action lists ignore it.
		isBottomLabel_Clickble = isClickble;
	}

}
