/*
 * Launcher screen that builds a MainMenuView inside a RelativeLayout, sets up settings, consent,
 * ads and analytics, and opens features in AppsActivity by pageId. Incoming intents become an
 * AppsActivity launch or a tab change, but only once setup is completed. These are menu shortcuts,
 * a "word" extra from the daily notification or the overlay bubble, and plain-text ACTION_SEND
 * shares. Every creation starts the clipboard overlay service if overlay permission is granted and
 * re-arms the daily word alarm. onRestart recreates the activity after a settings change, or shows
 * the consent view.
 */
package com.bratenix.sveturfree;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import ads.AdManager;
import t1.BasePanel;
import base.ConsentManager;
import languages.Language;
import config.SettingsStore;
import app.menu.MainMenuView;
import app.onboard.SetupDialog;
import app.search.SharedRandom;
import app.settings.SettingsPanel;
import utils.AppSettings;

import com.bratenix.dictionarylibrary.training.TrainingDbHelper;
import com.bratenix.eflatoolkit.panels.BaseScreen;
import com.google.firebase.analytics.FirebaseAnalytics;

public class MainActivity extends AppCompatActivity
{
	//--------------------------------------------
	// private fields
	//--------------------------------------------

	//context to be reused in activity
	private Context appContext;

	//main layout to host menu views
	private RelativeLayout rootLayout;

	//the content view in activity
	private MainMenuView mainView;

	/**
	 * Used in onResume to log this screen's views.
	 */
	private FirebaseAnalytics analytics;

	//--------------------------------------------
	// private methods
	//--------------------------------------------
	private boolean handleIncomingIntent()
	{
		Intent intent = getIntent();

		// A menuId of 3 opens page 1, any larger id opens page 2, and both return true. Smaller
		// ids only select a tab and fall through to return false. So menuId 1 shows tab 1, and
		// onCreate may then still open search.
		int menuId = intent.getIntExtra("menuId", -1);
		if (menuId != -1)
		{
			if (menuId >= 3)
			{
				if (menuId == 3)
					openPage(1);
				else
					openPage(2);

				return true;
			} else
				mainView.showTab(menuId);
		} else
		{
			// Opening from the daily notification carries its id. Taps on its action buttons do
			// not auto-cancel it, so it is removed here.
			int notificationId = intent.getIntExtra("Not_ID", -1);
			if (notificationId != -1)
			{
				NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(notificationId);
			}

			String action = intent.getAction();
			String type = intent.getType();

			// The "word" extra from the notification or bubble takes precedence over text shared
			// by another app.
			String sharedText = intent.getStringExtra("word");

			if (sharedText == null)
			{
				if (Intent.ACTION_SEND.equals(action) && type != null)
				{
					if ("text/plain".equals(type))
					{
						sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
					}
				}
			}

			if (sharedText != null)
			{
				sharedText = sharedText.trim();

				// Page 2 is the default, and a hit in either language direction switches to page
				// 1. For example, "hello" found in the dictionary opens page 1, while a
				// 40-character sentence skips the lookup and opens page 2.
				int pageId = 2;

				//search from the primary language first
				if (sharedText.length() < 30)
				{
					if (SharedRandom.contains(appContext, sharedText, SettingsStore.getInstance(appContext).getPrimaryLanguage(), SettingsStore.getInstance(appContext).getSecondaryLanguage()))
						pageId = 1;
						//if not found, search the other way round
					else if (SharedRandom.contains(appContext, sharedText, SettingsStore.getInstance(appContext).getSecondaryLanguage(), SettingsStore.getInstance(appContext).getPrimaryLanguage()))
						pageId = 1;
				}

				Intent myIntent = new Intent(getApplicationContext(), AppsActivity.class);
				myIntent.putExtra("pageId", pageId);
				// The text goes along as an extra to whatever page is opened.
				myIntent.putExtra("word", sharedText);

				startActivity(myIntent);

				return true;
			}
		}

		return false;
	}

	private void openPage(int id)
	{
		Intent myIntent = new Intent(getApplicationContext(), AppsActivity.class);
		myIntent.putExtra("pageId", id);
		startActivity(myIntent);
	}

	private void startOverlayIfAllowed()
	{
		try
		{
			// canDrawOverlays exists from API 23, hence the > 22 check. Any exception from the
			// check or startService is swallowed, so the overlay failing to start never breaks
			// onCreate.
			if (Build.VERSION.SDK_INT > 22)
			{
				if (Settings.canDrawOverlays(this))
					startService(new Intent(this, OverlayShowingService.class));
			}
		} catch (Exception e)
		{
		}
	}

	//--------------------------------------------
	// override methods
	//--------------------------------------------
	@Override
	public void onBackPressed()
	{
		// Unlike AppsActivity, the menu view decides here: handleBack returning false keeps the
		// activity open.
		if (BasePanel.canGoBack())
		{
			if (!mainView.handleBack())
				return;
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// keep the soft keyboard hidden
		if (getWindow() != null)
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// get context
		appContext = getApplicationContext();

		// Settings are initialised first, because the theme colour, ad settings and the setup
		// check below read them.
		AppSettings.init(appContext);
		ConsentManager.init();

		analytics = FirebaseAnalytics.getInstance(this);

		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(AppSettings.getThemeColor());

		BaseScreen.setAdSettings(SettingsStore.getInstance(appContext));

		// Ads use the from-language when AdManager supports its code, and the primary language
		// otherwise.
		Language adLanguage = null;
		if (AdManager.isSupported(SettingsStore.getInstance(appContext).getFromLanguage().getCode()))
			adLanguage = SettingsStore.getInstance(appContext).getFromLanguage();
		else
			adLanguage = SettingsStore.getInstance(appContext).getPrimaryLanguage();

		AdManager.init(appContext, AdManager.fromCode(adLanguage.getCode()));

		// A parent layout is used so that SetupDialog and the consent view can be attached over
		// the menu.
		rootLayout = new RelativeLayout(appContext);
		rootLayout.setBackgroundColor(AppSettings.getBackgroundColor());

		mainView = new MainMenuView(this);
		mainView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// A menu selection passes its id straight through as the AppsActivity pageId.
		mainView.setOnNavigateRequestListener(menuId -> openPage(menuId));

		rootLayout.addView(mainView);

		setContentView(rootLayout);

		// Incoming intents are ignored until setup is completed. The setup dialog imports the
		// training items at its last step, once the language is chosen; when it was already
		// shown, they load here without a done listener.
		if (AppSettings.isSetupCompleted())
		{
			boolean intentHandled = handleIncomingIntent();

			if (!intentHandled && AppSettings.isStartWithSearch())
				openPage(1);

			ConsentManager.update(appContext);
		} else
		{
			if (!SetupDialog.isSetupShown())
			{
				SetupDialog dialog = new SetupDialog(MainActivity.this);

				dialog.attachTo(rootLayout);
			} else
				TrainingDbHelper.getInstance(appContext).loadTrainingItems(getApplicationContext(), null);
		}

		// The overlay and the alarm start whether or not setup is done. scheduleDailyAlarm cancels
		// before setting, so repeated creations keep one alarm.
		startOverlayIfAllowed();

		AlarmBroadcastReceiver.scheduleDailyAlarm(appContext);
	}

	@Override
	protected void onDestroy()
	{
		// Ad resources are released before the activity is torn down.
		AdManager.release();
		super.onDestroy();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();

		// The static flag is cleared before recreate, so the new instance does not recreate again.
		if (SettingsPanel.settingsChanged)
		{
			SettingsPanel.settingsChanged = false;
			recreate();
		} else
		{
			// Only one of the two runs: either the consent view or a refresh of the top bar.
			if (ConsentManager.shouldShow())
			{
				ConsentManager consentManager = new ConsentManager(MainActivity.this);
				consentManager.show(rootLayout);
			} else
			{
				mainView.refreshTopBar();
			}
		}


		// Checked apart from the branch above, so the overlay can start even when recreate was
		// just requested.
		if (SettingsPanel.overlayRequested)
		{
			SettingsPanel.overlayRequested = false;

			startOverlayIfAllowed();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// A fixed screen name is logged on every resume.
		Bundle flurryParams = new Bundle();
		flurryParams.putString(FirebaseAnalytics.Param.SCREEN_NAME, "MainActivity");
		flurryParams.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "MainActivity");

		analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, flurryParams);
	}
}
