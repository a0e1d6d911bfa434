/*
 * Runs a swipeable tutorial of up to seven pages in a ViewFlipper, with a row of page indicators,
 * an optional page asking for a subscriber email and a last page that can open a video link passed
 * in the launching intent. Each page root is tagged with its index in pageLayouts, and that index,
 * not the flipper's child position, drives the indicators, the rate images and the swipe limits.
 * Swipes run a two-half flip whose first half ends in onAnimationEnd, which refreshes indicators
 * and images. onStop saves the email and starts a SubscribeTask for a valid new address.
 */
package com.mibelix.ringtonium.activity.infoscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mibelix.ringtonium.R;
import com.mibelix.ringtonium.task.SubscribeTask;
import com.mibelix.ringtonium.utils.AppPrefs;
import com.mibelix.ringtonium.utils.DurationFormatter;
import com.mibelix.ringtonium.utils.FlipAnimation;
import com.mibelix.ringtonium.view.ImageViewSizeListen;
import com.mibelix.ringtonium.view.OnSizeChangedListener;
import com.flurry.android.FlurryAgent;

public class TutorialActivity extends Activity implements TextWatcher, View.OnClickListener, View.OnTouchListener, Animation.AnimationListener,
		TextView.OnEditorActionListener, OnSizeChangedListener {

	public static final String VIDEO_NAME = "VIDEO_NAME";
	public static final String VIDEO_LINK = "VIDEO_LINK";

	/**
	 * The three tables run in parallel with one entry per page. Index 5 is the email page, and -1
	 * marks pages without label coordinates.
	 */
	private static final int[] pageIndicatorIds = new int[] { R.id.iv_pi_1, R.id.iv_pi_2, R.id.iv_pi_3, R.id.iv_pi_4, R.id.iv_pi_5, R.id.iv_pi_6, R.id.iv_pi_7 };
	private static final int[] pageLayouts = new int[] { R.layout.tutor_page_start, R.layout.tutor_page_1, R.layout.tutor_page_2, R.layout.tutor_page_3, R.layout.tutor_page_4,
			R.layout.tutor_page_email, R.layout.tutor_page_share };
	private static final int[] pageCoordinateResources = new int[] { -1, R.array.xml_tutor_pb_11, R.array.xml_tutor_pb_21, R.array.xml_tutor_pb_31, R.array.xml_tutor_pb_41, -1, -1 };

	private ViewFlipper flipper = null;
	private ImageButton[] pageIndicators;
	private ImageViewSizeListen[] pageImages;
	private float touchStartX;
	/**
	 * The minimum horizontal travel in pixels for a swipe, set in onCreate to 0.4 of the screen's
	 * horizontal dots per inch, e.g. 128 pixels at 320 dpi.
	 */
	private float swipeThreshold;

	private String videoName = null;
	private String videoLink = null;

	/**
	 * Starts as the stored subscriber email and then follows whatever is typed into the email
	 * field; onStop writes it back.
	 */
	private String email = null;

	/**
	 * Builds one half of a flip. The first half fades from 1.0 to 0.05 while decelerating, the
	 * second fades back in while accelerating, and both last 400 ms; the flipper's centre is
	 * handed to FlipAnimation.
	 */
	private Animation createFlipAnimation(float from, float to, boolean firstHalf) {
		float centerX = flipper.getWidth() / 2.0f;
		float centerY = flipper.getHeight() / 2.0f;
		FlipAnimation rotation;
		AlphaAnimation alpha;
		AnimationSet set = new AnimationSet(true);

		if (firstHalf) {
			set.setInterpolator(new DecelerateInterpolator());
			rotation = new FlipAnimation(from, to, centerX, centerY, true);
			alpha = new AlphaAnimation(1.0f, 0.05f);
			alpha.setFillAfter(true);
		} else {
			set.setInterpolator(new AccelerateInterpolator());
			rotation = new FlipAnimation(from, to, centerX, centerY, false);
			alpha = new AlphaAnimation(0.05f, 1.0f);
			alpha.setFillAfter(true);
		}

		set.addAnimation(rotation);
		set.addAnimation(alpha);
		set.setDuration(400);

		return set;
	}

	private void inflatePages() {
		final LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pageImages = new ImageViewSizeListen[pageIndicatorIds.length];

		for (int i = 0; i < pageLayouts.length; ++i) {
			// the email page is skipped when a valid email is already stored
			if (i == 5 && DurationFormatter.isValidEmail(email) == true)
			continue;

			// Because index 5 may be skipped, the tag below keeps later pages at their pageLayouts
			// index, so the share page stays 6 and still lines up with indicator 6 and the limit
			// in onTouch.
			View v = inflater.inflate(pageLayouts[i], null);
			v.setTag(i);
			v.setOnTouchListener(this);

			flipper.addView(v);
			pageImages[i] = null;

			int layout = pageLayouts[i];
			if (layout == R.layout.tutor_page_1 || layout == R.layout.tutor_page_2 || layout == R.layout.tutor_page_3 || layout == R.layout.tutor_page_4) {
				pageImages[i] = (ImageViewSizeListen) v.findViewById(R.id.iv_base);
				// The image keeps its page root as its tag, so onSizeChanged can reach both the
				// page index and the label views from the image alone.
				pageImages[i].setTag(v);
				pageImages[i].setOnSizeChangedListener(this);
			} else if (layout == R.layout.tutor_page_email) {
				Button b = (Button) v.findViewById(R.id.btn_skip);
				b.setOnClickListener(this);
				// With an email already present, the skip button is hidden and the field is shown
				// directly; otherwise the user must press skip to reveal the field.
				b.setVisibility((email != null && email.length() > 0) ? View.INVISIBLE : View.VISIBLE);

				EditText et = (EditText) v.findViewById(R.id.et_email);
				et.setText(email);
				et.setImeOptions(EditorInfo.IME_ACTION_DONE);
				et.setOnEditorActionListener(this);
				et.addTextChangedListener(this);

				et.setVisibility((email != null && email.length() > 0) ? View.VISIBLE : View.INVISIBLE);
			} else if (layout == R.layout.tutor_page_share) {
				v.findViewById(R.id.btn_gogo).setOnClickListener(this);

				Button btnShare = (Button) v.findViewById(R.id.btn_share);
				btnShare.setOnClickListener(this);
				btnShare.setText(videoName);
				
				// Without a link, the share button keeps the visibility its layout gives it.
				if (videoLink != null && videoLink.length() > 0) {
					btnShare.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void showNextPage() {
		// Set the first animation to be displayed
		// when the next button is pressed
		Animation rotationOut = createFlipAnimation(0, -90, true);
		// Listen for the animationEnd event so that we
		// replace the views just before the second
		// rotation starts
		rotationOut.setAnimationListener(this);
		// Only the outgoing half has a listener, so onAnimationEnd fires once the old page has
		// finished turning away.
		flipper.setOutAnimation(rotationOut);

		// Set the animation to be displayed when going
		// to the next view
		Animation rotationIn = createFlipAnimation(90, 0, false);
		// Skip the first part of the animation
		rotationIn.setStartOffset(400);
		flipper.setInAnimation(rotationIn);

		// Flip to next item
		flipper.showNext();
	}

	private int getCurrentPageIndex() {
		// Returns the pageLayouts index stored on the shown page, or 0 when the tag is not an
		// Integer.
		int page = 0;

		Object view = flipper.getCurrentView().getTag();
		if (view instanceof Integer)
			page = (Integer) view;

		return page;
	}

	@Override
	public final void onSizeChanged(final View v, final int l, final int t, int w, int h) {
		// Only the images on pages 1 to 4 register this listener, so pageIndex is 1 to 4 here and
		// the -1 entries of pageCoordinateResources are never loaded.
		View root = (View) v.getTag();
		int pageIndex = (Integer) root.getTag();
		int coordResource = pageCoordinateResources[pageIndex];

		TypedArray coords = this.getResources().obtainTypedArray(coordResource);
		try {
			// Each label takes five entries: x, y, width and height as fractions of the image
			// size, then the TextView id. For example, x 0.25 on a 400-pixel-wide image gives 100,
			// and the image's left edge l is then added for the final position.
			for (int i = 0; i < coords.length(); i = i + 5) {

				// first read coordinates
				int x = Math.round(coords.getFloat(i + 0, 0) * w);
				int y = Math.round(coords.getFloat(i + 1, 0) * h);
				int width = Math.round(coords.getFloat(i + 2, 0) * w);
				int height = Math.round(coords.getFloat(i + 3, 0) * h);

				// getting view
				int viewRes = coords.getResourceId(i + 4, -1);
				TextView target = (TextView) root.findViewById(viewRes);

				// setting TextView margins and size
				if (target != null) {
					target.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, x + l, y + t));
				}

			}
		} finally {
			coords.recycle();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		email = s.toString();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// This runs at the end of the outgoing half, when showNext or showPrevious has already
		// made the new page current, so the index read here is the incoming page.
		int currentPage = getCurrentPageIndex();

		// Update page indicators
		for (int i = 0; i < pageIndicators.length; ++i) {
			pageIndicators[i].setBackgroundResource((i == currentPage) ? R.drawable.pi_select : R.drawable.pi_unselect);
		}

		// Hide rating images
		for (int i = 0; i < pageIndicators.length; ++i) {
			if (pageImages[i] != null)
				pageImages[i].setImageDrawable(null);
		}

		// Show the rating image of the current page
		switch (currentPage + 1) {
		// Pages 1 to 4 get their rate image, e.g. currentPage 2 shows p3_bg_rate; other pages show
		// none after the clearing loop above.
		case 2:
			pageImages[currentPage].setImageResource(R.drawable.p2_bg_rate);
		break;
		case 3:
			pageImages[currentPage].setImageResource(R.drawable.p3_bg_rate);
		break;
		case 4:
			pageImages[currentPage].setImageResource(R.drawable.p4_bg_rate);
		break;
		case 5:
			pageImages[currentPage].setImageResource(R.drawable.p5_bg_rate);
		break;
		}

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_skip) {
			v.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
			v.setVisibility(View.INVISIBLE);

			View et = findViewById(R.id.et_email);
			et.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
			et.setVisibility(View.VISIBLE);
			DurationFormatter.showKeyboard(this, et);
		} else if (id == R.id.btn_share) {
			if (videoLink != null && videoLink.length() > 0) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videoLink)));
				FlurryAgent.logEvent(getString(R.string.flurry_help_link));
			}
			finish();
		} else if (id == R.id.btn_gogo) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutor);

		if (getIntent() != null && getIntent().getExtras() != null) {
			videoName = getIntent().getExtras().getString(VIDEO_NAME);
			videoLink = getIntent().getExtras().getString(VIDEO_LINK);
		}

		// Must be loaded before inflatePages and the indicator loop, which both use it to decide
		// whether the email page exists.
		email = AppPrefs.getSubscriberEmail(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		swipeThreshold = dm.xdpi * 0.4f;

		flipper = (ViewFlipper) this.findViewById(R.id.viewFlipper);

		pageIndicators = new ImageButton[pageIndicatorIds.length];
		for (int i = 0; i < pageIndicatorIds.length; ++i) {
			pageIndicators[i] = (ImageButton) this.findViewById(pageIndicatorIds[i]);
			// Indicator 5 leaves the row exactly when inflatePages skips the email page, because
			// both use the same validity test.
			pageIndicators[i].setVisibility(i == 5 && DurationFormatter.isValidEmail(email) == true ? View.GONE : View.VISIBLE);
		}

		inflatePages();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Handles the keyboard's done or search action and a pressed Enter key. The event is
		// consumed even when the address is invalid, which leaves the page in place.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
				|| ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
			DurationFormatter.hideKeyboard(this);

			if (DurationFormatter.isValidEmail(v.getText())) {
				showNextPage();

				// The email page is child 5 in the flipper because pages 0 to 4 are always added
				// before it. Removing it after the flip means a swipe back goes from the share
				// page straight to page 4.
				pageIndicators[5].setVisibility(View.GONE);
				flipper.removeViewAt(5);
			}

			return true;
		}

		return false;
	}

	@Override
	public void onStart() {
		super.onStart();

		FlurryAgent.onStartSession(this, getString(R.string.Flurry_ApiKey));
		FlurryAgent.logEvent(getString(R.string.flurry_tutor_page_view));
	}

	@Override
	public void onStop() {
		String oldEmail = AppPrefs.getSubscriberEmail(this);
		// A SubscribeTask runs only for a valid address that differs from the one AppPrefs
		// returns. The preference write below happens every time, and a null email removes the
		// key.
		if (DurationFormatter.isValidEmail(email) && email.equals(oldEmail) == false) {
			new SubscribeTask(this).execute(new String[] { email });
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("SUBSCRIBER_EMAIL", email);
		editor.commit();

		FlurryAgent.onEndSession(this);
		super.onStop();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStartX = event.getX();
		break;

		case MotionEvent.ACTION_UP:

			final float touchEndX = event.getX();

			// Check the horizontal distance traveled to make
			// sure we don't do anything
			// if they only moved their finger a small distance
			if (Math.abs(touchStartX - touchEndX) < swipeThreshold)
				break;

			// A leftward swipe moves forward until the share page, the last index in pageLayouts,
			// is shown; a rightward swipe mirrors this and stops at page 0.
			if (touchStartX > touchEndX) {
				if (getCurrentPageIndex() < pageLayouts.length - 1) {
					showNextPage();
					return true;
				}
				// previous page
			} else if (touchStartX < touchEndX) {
				if (getCurrentPageIndex() > 0) {
					Animation rotationOut = createFlipAnimation(0, 90, true);
					rotationOut.setAnimationListener(this);
					flipper.setOutAnimation(rotationOut);

					Animation rotationIn = createFlipAnimation(-90, 0, false);
					rotationIn.setStartOffset(400);
					flipper.setInAnimation(rotationIn);

					flipper.showPrevious();
					return true;
				}
			}

		default:
			break;
		}

		// Reached when no flip happened. Returning true for a non-clickable page keeps later touch
		// events, ACTION_UP included, coming to this listener.
		return !v.isClickable();
	}
}
