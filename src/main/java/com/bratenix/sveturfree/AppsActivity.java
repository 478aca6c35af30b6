/*
 * Shows one feature panel (a BaseScreen) chosen by the integer "pageId" extra, and passes
 * lifecycle events on to it. Ads are turned on in onStart and off in onStop, onClose runs on
 * finish, and canLeave is asked on back. Each resume logs a screen view named from
 * BaseMenuView.viewNames. The static visible flag publishes whether the activity is on screen, and
 * training totals are saved every time it stops.
 */
package com.bratenix.sveturfree;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import t1.BasePanel;
import config.SettingsStore;
import conjugation.ConjugationPanel;
import app.dictionary.WordListPanel;
import exercise.ExercisePanel;
import app.pelvilor.PelviLorPanel;
import grammar.GrammarPanel;
import grammar.ReferencePanel;
import listening.ListeningPanel;
import app.menu.BaseMenuView;
import nouns.NounsPanel;
import quiz.QuizPanel;
import app.search.SearchPanel;
import app.settings.SettingsPanel;
import app.quiz2.SpeakingQuizView;
import translator.TranslatorPanel;
import utils.AppSettings;
import utils.ColorUtil;
import verbs.VerbsPanel;
import app.wordsearch.WordSearchPanel;
import app.quiz3.WritingTestView;

import com.bratenix.dictionarylibrary.flashcard.FlashcardPanel;
import com.bratenix.dictionarylibrary.test.TestPanel;
import com.bratenix.dictionarylibrary.test.TestHistoryPanel;
import com.bratenix.dictionarylibrary.test.WordTestPanel;
import com.bratenix.dictionarylibrary.training.AddWordPanel;
import com.bratenix.dictionarylibrary.training.TrainingRecordDatabase;
import com.bratenix.dictionarylibrary.training.TrainingScreen;
import com.bratenix.dictionarylibrary.training.TrainingWordsPanel;
import com.bratenix.dictionarylibrary.writing.WritingListPanel;
import com.bratenix.dictionarylibrary.writing.WritingQuizPanel;
import com.bratenix.eflatoolkit.panels.BaseScreen;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AppsActivity extends AppCompatActivity
{
	//--------------------------------------------
	// public fields
	//--------------------------------------------

	//set when activity is visible
	public static boolean visible;

	//--------------------------------------------
	// private fields
	//--------------------------------------------

	//analytics to track screen views
	private FirebaseAnalytics analytics;

	//mainView displayed in activity
	private BaseScreen mainView;

	//pageId passed in the intent
	private int pageId = 0;

	//-------------------------------------------
	// override methods
	//-------------------------------------------
	@Override
	public void finish()
	{
		// The interstitial is requested before the panel's onClose and before the activity
		// actually finishes.
		BaseScreen.showInterstitial(AppsActivity.this, null);
		if (mainView != null)
			mainView.onClose();
		super.finish();
	}

	@Override
	public void onBackPressed()
	{
		// While BasePanel.canGoBack() is false, back does nothing at all. A page that cannot be
		// left yet also swallows back, so the activity stays open.
		if (BasePanel.canGoBack())
		{
			if (mainView != null && !mainView.canLeave())
				return;
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Context context = getApplicationContext();

		// Settings must be initialised before the colours below are read from them.
		AppSettings.init(context);

		Window window = getWindow();
		// The window background is the settings colour darkened a little, a brightness change of
		// -0.03f.
		window.getDecorView().setBackgroundColor(ColorUtil.changeBrightness(AppSettings.getBackgroundColor(), -0.03f));

		// Ad settings are set here only when no earlier screen, such as MainActivity, has set them
		// already.
		if (BaseScreen.getAdSettings() == null)
		{
			BaseScreen.setAdSettings(SettingsStore.getInstance(context));
		}

		analytics = FirebaseAnalytics.getInstance(this);

		window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(AppSettings.getThemeColor());

		// A missing extra means page 1. Ids 19, 22 and any id not listed leave mainView null, and
		// then no content view is set. pageId also indexes BaseMenuView.viewNames in onResume.
		pageId = getIntent().getIntExtra("pageId", 1);
		switch (pageId)
		{
			case 1:
				mainView = new SearchPanel(this);
				break;
			case 2:
				mainView = new ReferencePanel(this);
				break;
			case 3:
				// Pages 3 and 26 build the same panel class and differ only in the int argument,
				// -1 here and 1 there.
				mainView = new WordListPanel(this, -1);
				break;
			case 4:
				// Pages 4 and 30 use classes from app.dictionary.ui that share their names with
				// the imported WordListPanel and AddWordPanel, so the full names are needed here.
				mainView = new app.dictionary.ui.WordListPanel(this);
				break;
			case 5:
				mainView = new ExercisePanel(this);
				break;
			case 6:
				mainView = new TranslatorPanel(this);
				break;

			case 7:
				mainView = new FlashcardPanel(this);
				break;
			case 8:
				mainView = new TestPanel(this);
				break;
			case 9:
				mainView = new NounsPanel(this);
				break;
			case 10:
				mainView = new ConjugationPanel(this);
				break;
			case 11:
				mainView = new WritingQuizPanel(this);
				break;
			case 12:
				mainView = new WritingTestView(this);
				break;
			case 13:
				mainView = new VerbsPanel(this);
				break;
			case 14:
				mainView = new WordTestPanel(this);
				break;
			case 15:
				mainView = new WritingListPanel(this);
				break;
			case 16:
				mainView = new SpeakingQuizView(this);
				break;
			case 17:
				// Only this page locks the screen to portrait, and the lock is set before the
				// panel is created.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				mainView = new PelviLorPanel(this);
				break;
			case 18:
				mainView = new ListeningPanel(this);
				break;
			case 20:
				mainView = new TestHistoryPanel(this);
				break;
			case 21:
				mainView = new AddWordPanel(this);
				break;
			case 23:
				mainView = new SettingsPanel(this);
				break;
			case 24:
				mainView = new GrammarPanel(this);
				break;
			case 25:
				mainView = new WordSearchPanel(this);
				break;
			case 26:
				mainView = new WordListPanel(this, 1);
				break;
			case 27:
				mainView = new TrainingScreen(this);
				break;
			case 28:
				mainView = new TrainingWordsPanel(this);
				break;
			case 29:
				mainView = new QuizPanel(this);
				break;
			case 30:
				mainView = new app.dictionary.ui.AddWordPanel(this);
				break;
		}

		// The panel supplies its own root view, and the activity keeps the panel for the lifecycle
		// calls below.
		if (mainView != null)
			setContentView(mainView.getRootView());
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		Bundle flurryParams = new Bundle();
		// The same view name is sent as both screen name and screen class. The event runs on every
		// resume, so coming back from another app logs a screen view again.
		flurryParams.putString(FirebaseAnalytics.Param.SCREEN_NAME, BaseMenuView.viewNames[pageId]);
		flurryParams.putString(FirebaseAnalytics.Param.SCREEN_CLASS, BaseMenuView.viewNames[pageId]);

		analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, flurryParams);
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		// visible is true from onStart to onStop. OverlayShowingService reads it and ignores clipboard
		// changes during that time.
		visible = true;

		// The null check covers page ids that created no panel.
		if (mainView != null)
			mainView.setAdsEnabled(true);
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		// Cleared here, so the overlay service reacts to clipboard copies again once this screen
		// is hidden.
		visible = false;

		if (mainView != null)
			mainView.setAdsEnabled(false);

		Context context = getApplicationContext();

		// Training totals are saved each time the activity stops, including when the user switches
		// to another app.
		TrainingRecordDatabase db = TrainingRecordDatabase.getInstance(context);
		db.saveTotals();
	}
}
