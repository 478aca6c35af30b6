/*
 * Runs a floating bubble over other apps that reacts to clipboard copies. When text of at least
 * two characters is copied while AppsActivity is not visible, the text is looked up in both
 * language directions. A word card is added next to the app icon, the bubble is shown and a hide
 * timer starts. The bubble can be dragged; positions are measured against a zero-size anchor view
 * at the window origin and saved to settings on release. A tap that is not a drag opens
 * MainActivity with the copied text as "word". All of this is set up in onCreate only when overlay
 * permission is granted.
 */
package com.bratenix.sveturfree;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import config.SettingsStore;
import app.search.SharedRandom;
import search.SearchResult;
import timer.CountdownTimer;
import utils.AppSettings;
import utils.Dimens;

import com.bratenix.dictionarylibrary.controls.WordControls;

public class OverlayShowingService extends Service implements View.OnTouchListener, View.OnClickListener
{
	//-----------------------------------------
	// private fields
	//-----------------------------------------
	private WindowManager windowManager;
	/**
	 * Holds the icon at index 0 and at most one word card after it; its tag keeps the last copied
	 * text. It is null when permission is missing and after onDestroy.
	 */
	private LinearLayout bubbleLayout;
	/**
	 * A zero-size window at TOP|LEFT 0,0. Its screen location gives the offset between raw screen
	 * coordinates and window layout coordinates, which onTouch subtracts.
	 */
	private View anchorView;

	/**
	 * The bubble's top-left minus the finger position at ACTION_DOWN, so adding a later raw finger
	 * position gives the new top-left.
	 */
	private float touchOffsetX;
	private float touchOffsetY;

	/**
	 * The bubble's screen position at ACTION_DOWN, used to ignore moves of less than one pixel.
	 */
	private int downScreenX;
	private int downScreenY;
	/**
	 * Becomes true once a move actually repositions the bubble. ACTION_UP returns it, so a drag
	 * consumes the gesture instead of becoming a click.
	 */
	private boolean dragged;

	private CountdownTimer hideTimer;

	//-----------------------------------------
	// private methods
	//-----------------------------------------
	private LinearLayout createWordView(Context context, SearchResult wordResult)
	{
		// Sized to its content, with 10dp margins on the top, right and bottom; there is no left
		// margin because the icon sits to the left.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		int cardMargins = Dimens.dpToPx(context, 10);
		layoutParams.setMargins(0, cardMargins, cardMargins, cardMargins);

		WordControls.WordControl wordView = new WordControls.WordControl(context);
		wordView.setLayoutParams(layoutParams);

		wordView.showResult(context, wordResult);

		return wordView;
	}

	private final ClipboardManager.OnPrimaryClipChangedListener clipListener = new ClipboardManager.OnPrimaryClipChangedListener()
	{
		@Override
		public void onPrimaryClipChanged()
		{
			// Copies made while the app's page screen is visible are ignored.
			if (AppsActivity.visible)
				return;

			ClipboardManager clipMan = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

			if (clipMan == null)
				return;

			// After onDestroy has cleared the bubble, the listener removes itself on the next
			// clipboard change.
			if (bubbleLayout == null)
			{
				clipMan.removePrimaryClipChangedListener(this);
				return;
			}

			ClipData clipData = clipMan.getPrimaryClip();

			if (clipData != null && clipData.getItemCount() > 0 && clipData.getItemAt(0) != null && clipData.getItemAt(0).getText() != null)
			{
				String newWord = clipData.getItemAt(0).getText().toString().trim();

				// Empty and single-character clips leave the bubble unchanged.
				if (newWord.length() < 2)
					return;

				// Removes the previous card while keeping the icon at index 0.
				while (bubbleLayout.getChildCount() > 1)
				{
					bubbleLayout.removeViewAt(1);
				}

				// The text is stored even when no card is found, so a tap still opens MainActivity
				// with it.
				bubbleLayout.setTag(newWord);

				// Only texts shorter than 22 characters are looked up, first primary to secondary,
				// then the reverse. Longer texts show the bubble with the icon alone.
				if (newWord.length() < 22)
				{
					SearchResult wordResult = SharedRandom.find(OverlayShowingService.this, newWord, SettingsStore.getInstance(OverlayShowingService.this).getPrimaryLanguage(), SettingsStore.getInstance(OverlayShowingService.this).getSecondaryLanguage());

					if (wordResult == null)
						wordResult = SharedRandom.find(OverlayShowingService.this, newWord, SettingsStore.getInstance(OverlayShowingService.this).getSecondaryLanguage(), SettingsStore.getInstance(OverlayShowingService.this).getPrimaryLanguage());

					if (wordResult != null)
						bubbleLayout.addView(createWordView(OverlayShowingService.this, wordResult));
				}

				bubbleLayout.setVisibility(View.VISIBLE);
				hideTimer.start();
			}
		}
	};

	private void hideIfExpired(long milliseconds)
	{
		// Hides the bubble and stops the timer once the tick value passes 4900; smaller values
		// leave it shown.
		if (milliseconds > 4900)
		{
			hideTimer.stop();
			bubbleLayout.setVisibility(View.GONE);
		}
	}

	//-----------------------------------------
	// override methods
	//-----------------------------------------
	@Override
	public IBinder onBind(Intent intent)
	{
		// Binding is not supported; the service runs through startService only.
		return null;
	}

	@Override
	public void onClick(View view)
	{
		// NEW_TASK is required to start an activity from a Service context.
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if (bubbleLayout.getTag() != null)
			intent.putExtra("word", bubbleLayout.getTag().toString());

		startActivity(intent);

		bubbleLayout.setVisibility(View.GONE);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		Log.i("OverlayShowingService", "onCreate: ");

		// Without overlay permission it returns here and every field stays null. The null checks
		// in onDestroy and in the clip listener rely on this.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !Settings.canDrawOverlays(this))
			return;

		AppSettings.init(this);

		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

		GradientDrawable shape = new GradientDrawable();
		shape.setColor(AppSettings.getThemeColor());
		shape.setCornerRadius(Dimens.dpToPx(this, 5));

		bubbleLayout = new LinearLayout(this);
		bubbleLayout.setOrientation(LinearLayout.HORIZONTAL);
		bubbleLayout.setVisibility(View.GONE);
		bubbleLayout.setClickable(true);

		bubbleLayout.setBackground(shape);
		bubbleLayout.setOnClickListener(this);
		bubbleLayout.setOnTouchListener(this);


		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		iconParams.gravity = Gravity.CENTER_VERTICAL;

		ImageButton iconButton = new ImageButton(this);
		iconButton.setImageResource(R.mipmap.ic_launcher);
		iconButton.setLayoutParams(iconParams);
		// Transparent and not clickable, so taps on the icon reach the bubble's own listeners.
		iconButton.setBackgroundColor(0x00000000);
		iconButton.setClickable(false);

		bubbleLayout.addView(iconButton);

		//Add the view to the window.
		int LAYOUT_FLAG;
		// TYPE_APPLICATION_OVERLAY is required from Android O; older versions use
		// TYPE_SYSTEM_ALERT.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
		{
			LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		} else
			LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;


		// NOT_FOCUSABLE keeps key input with the app underneath. NOT_TOUCH_MODAL lets touches
		// outside the bubble reach other windows.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, LAYOUT_FLAG,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);

		params.gravity = Gravity.TOP | Gravity.LEFT;
		// Restores the position saved after the last drag, defaulting to the top-left corner at
		// 0,0.
		params.x = AppSettings.getInt("overlayposx", 0);
		params.y = AppSettings.getInt("overlayposy", 0);

		windowManager.addView(bubbleLayout, params);

		anchorView = new View(this);
		WindowManager.LayoutParams anchorParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, LAYOUT_FLAG,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
		anchorParams.gravity = Gravity.TOP | Gravity.LEFT;
		anchorParams.x = 0;
		anchorParams.y = 0;
		anchorParams.width = 0;
		anchorParams.height = 0;
		windowManager.addView(anchorView, anchorParams);


		hideTimer = new CountdownTimer(1000);
		// Each tick is passed to hideIfExpired.
		hideTimer.setOnTickListener(this::hideIfExpired);


		ClipboardManager clipMan = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		if (clipMan != null)
			clipMan.addPrimaryClipChangedListener(clipListener);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (bubbleLayout != null)
		{
			// Both views must be removed from WindowManager, or they stay on screen after the
			// service is gone. The timer is stopped so no tick reaches the removed bubble.
			hideTimer.stop();
			windowManager.removeView(bubbleLayout);
			windowManager.removeView(anchorView);
			bubbleLayout = null;
			anchorView = null;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent)
	{
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
		{
			// The timer is stopped so the bubble cannot disappear in the middle of a drag.
			hideTimer.stop();

			// starting position
			touchOffsetX = motionEvent.getRawX();
			touchOffsetY = motionEvent.getRawY();
			dragged = false;

			int[] location = new int[2];
			bubbleLayout.getLocationOnScreen(location);
			downScreenX = location[0];
			downScreenY = location[1];

			// For example, with the bubble at (100,200) and the finger at (130,210), the offset is
			// (-30,-10). Moving the finger to (180,260) then gives a new top-left of (150,250).
			touchOffsetX = downScreenX - touchOffsetX;
			touchOffsetY = downScreenY - touchOffsetY;
		} else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE)
		{
			int[] location = new int[2];
			// If the anchor sits at screen (0,24), for instance below a status bar, a top-left of
			// y 250 becomes params.y 226.
			anchorView.getLocationOnScreen(location);

			float x = motionEvent.getRawX();
			float y = motionEvent.getRawY();

			WindowManager.LayoutParams params = (WindowManager.LayoutParams) bubbleLayout.getLayoutParams();

			int newX = (int) (touchOffsetX + x);
			int newY = (int) (touchOffsetY + y);

			// Until the first real move, a position within one pixel of the start returns false,
			// so a tap still reaches onClick.
			if (Math.abs(newX - downScreenX) < 1 && Math.abs(newY - downScreenY) < 1 && !dragged)
				return false;

			params.x = newX - location[0];
			params.y = newY - location[1];

			windowManager.updateViewLayout(bubbleLayout, params);


			dragged = true;
		} else if (motionEvent.getAction() == MotionEvent.ACTION_UP)
		{
			// The timer restarts on release, and the position is saved even after a plain tap.
			hideTimer.start();

			WindowManager.LayoutParams params = (WindowManager.LayoutParams) bubbleLayout.getLayoutParams();

			AppSettings.putInt("overlayposx", params.x);
			AppSettings.putInt("overlayposy", params.y);

			// Returning true after a drag consumes the release so no click fires; false lets the
			// click through.
			return dragged;
		}

		return false;
	}
}
