/*
 * Base for full-screen panels. It builds a root layout holding a vertical column of header bar,
 * weighted body and optional banner slot, plus an optional ad host view over that column. Static
 * state is shared by every screen: the settings object from setAdSettings, the adsEnabled switch,
 * one preloaded interstitial and a banner failure count. Ads load in the constructor only if
 * setAdSettings was called earlier, so that call must come before any screen is built. A global
 * layout listener tracks width changes for orientation and the visible frame for the keyboard,
 * feeding onLayoutChanged and the visibility listener.
 */
package com.bratenix.eflatoolkit.panels;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import hosting.AdHost;

import symbols.Icon;
import controls.IconButton;

import config.SettingsStore;
import settings.VisibilityListener;

import utils.AppSettings;
import utils.Dimens;
import utils.StringResources;

public abstract class BaseScreen
{
  /**
   * Counts banner load failures across all screens; the ad listener in loadBanner uses it to cap
   * how often the upgrade button replaces a failed banner.
   */
  private static int adLoadFailures = 0;
  protected final Activity activity;
  protected final Context appContext;

  protected final HeaderBar toolbarPanel;

  public static boolean adsEnabled;

  private static SettingsStore adSettings;

  private final RelativeLayout rootLayout;
  private final LinearLayout contentLayout;
  private final RelativeLayout bodyPanel;
  private RelativeLayout adContainer;

  private AdHost adHost;

  /**
   * One interstitial is shared by all screens. Each ad-bearing screen's constructor loads a new
   * one over it, and it is cleared once shown or on failure, so the same ad is not shown twice.
   */
  private static InterstitialAd interstitialAd;

  private boolean keyboardVisible = false;
  /**
   * Starts at 0, so the first layout pass with a non-zero width always runs onLayoutChanged.
   */
  private int lastWidth = 0;
  // 0 = landscape, 1 = portrait
  protected int orientation = 1;

  private VisibilityListener visibilityListener;

  protected BaseScreen(Activity activity, boolean hideKeyboardInitially, boolean noAds, boolean enableAdBridge)
  {
    this.activity = activity;
    this.appContext = activity.getApplicationContext();

    if (hideKeyboardInitially && activity.getWindow() != null)
    {
      activity.getWindow()
              .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    this.rootLayout = new RelativeLayout(appContext);
    final RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    // With the ad host enabled, 42 dp is left free below the content column.
    contentLayoutParams.setMargins(0, 0, 0, enableAdBridge ? Dimens.toPixels(appContext, 42) : 0);

    contentLayout = new LinearLayout(appContext);
    contentLayout.setOrientation(LinearLayout.VERTICAL);
    contentLayout.setLayoutParams(contentLayoutParams);
    rootLayout.addView(contentLayout);

    toolbarPanel = new HeaderBar(activity);
    contentLayout.addView(toolbarPanel);
    toolbarPanel.setOnBackButtonClickListener(view -> BaseScreen.this.onBackClick(view));

    LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    bodyParams.weight = 1f;
    this.bodyPanel = new RelativeLayout(appContext);
    this.bodyPanel.setLayoutParams(bodyParams);
    contentLayout.addView(this.bodyPanel);

    // Ads need a non-premium user, a screen that allows them and settings already set. Otherwise
    // no ad container is created and adContainer stays null.
    if (!AppSettings.isPremium() && !noAds && adSettings != null)
    {
      LinearLayout.LayoutParams adsContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      adsContainerParams.height = AdSize.BANNER.getHeightInPixels(appContext) + Dimens.toPixels(appContext, 2);

      this.adContainer = new RelativeLayout(appContext);
      this.adContainer.setLayoutParams(adsContainerParams);
      contentLayout.addView(adContainer);

      loadBanner();
      loadInterstitial();
    }

    if (enableAdBridge)
    {
      adHost = new AdHost(appContext);
      adHost.setHostBinding(new ScreenHost(this));

      // Added after contentLayout, so the host view is drawn above the content column.
      rootLayout.addView(adHost.getView());
    }

    if (rootLayout.getViewTreeObserver().isAlive())
    {
      rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this::onGlobalLayout);
    }
  }

  public static void setAdSettings(SettingsStore adSettings)
  {
    BaseScreen.adSettings = adSettings;
  }

  public interface OnAdDismissedListener
  {
    void onFinished(boolean ok);
  }

  /**
   * The listener is called once. It gets false only when the ad is shown. It gets true when the ad
   * is dismissed or fails to show, or at once when nothing can be shown.
   */
  public static void showInterstitial(Activity activity, OnAdDismissedListener listener)
  {
    // Both a loaded ad and the static adsEnabled flag are needed. adsEnabled starts false, so
    // nothing shows until some screen calls setAdsEnabled(true).
    if (interstitialAd != null && adsEnabled)
    {
      interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback()
      {
        @Override
        public void onAdDismissedFullScreenContent()
        {
          super.onAdDismissedFullScreenContent();
          interstitialAd = null;
          if (listener != null)
          {
            listener.onFinished(true);
          }
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError)
        {
          super.onAdFailedToShowFullScreenContent(adError);
          interstitialAd = null;
          if (listener != null)
          {
            listener.onFinished(true);
          }
        }

        @Override
        public void onAdShowedFullScreenContent()
        {
          super.onAdShowedFullScreenContent();
          // Once the shared ad is cleared, later calls take the else branch until a new load
          // succeeds.
          interstitialAd = null;
          if (listener != null)
          {
            listener.onFinished(false);
          }
        }
      });

      interstitialAd.show(activity);
    }
    else
    {
      if (listener != null)
      {
        listener.onFinished(true);
      }
    }
  }

  public static SettingsStore getAdSettings()
  {
    return adSettings;
  }

  // Other names under which callers read the same settings object.
  public static SettingsStore current() { return adSettings; }
  public static SettingsStore getInstance() { return adSettings; }
  public static SettingsStore getCurrent() { return adSettings; }
  public static SettingsStore getLanguages() { return adSettings; }
  public static SettingsStore getConfig() { return adSettings; }
  public static SettingsStore getLanguagePair() { return adSettings; }
  public static SettingsStore getManager() { return adSettings; }

  private void onBackClick(View view)
  {
    // Back only hides the keyboard here; HeaderBar then calls the activity's onBackPressed.
    if (keyboardVisible)
    {
      hideKeyboard();
    }
  }

  protected void onLayoutChanged(int orientation, int width)
  {
  }

  private void onGlobalLayout()
  {
    Rect r = new Rect();
    rootLayout.getWindowVisibleDisplayFrame(r);

    int screenWidth = rootLayout.getRootView().getWidth();
    int screenHeight = rootLayout.getRootView().getHeight();

    if (this.lastWidth != screenWidth)
    {
      this.lastWidth = screenWidth;

      if (this.adHost != null)
      {
        this.adHost.resetLayout();
      }

      // Gives 0 when the root is wider than tall, else 1, so a square screen counts as portrait.
      // It is recomputed only when the width changes, so a change in height alone keeps the old
      // value.
      this.orientation = screenWidth > screenHeight
              ? 0
              : 1;

      this.onLayoutChanged(this.orientation, screenWidth);
    }

    // Space below the visible frame is taken as the keyboard. Example: a 2000 px root with
    // r.bottom at 1400 gives 600 px, which is above the 400 px (20%) threshold, so the keyboard
    // counts as visible; a 150 px gap stays below the threshold.
    int keypadHeight = screenHeight - r.bottom;
    boolean newKeyboardVisible = keypadHeight > screenHeight * 0.20;

    // The listener hears only changes between visible and hidden, not every layout pass.
    if (keyboardVisible != newKeyboardVisible)
    {
      keyboardVisible = newKeyboardVisible;

      if (this.visibilityListener != null)
      {
        this.visibilityListener.onVisibilityChanged(keyboardVisible);
      }
    }
  }

  private void loadBanner()
  {
    final RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    adViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    adViewParams.addRule(RelativeLayout.CENTER_VERTICAL);

    AdView adView = new AdView(appContext);
    adView.setAdUnitId(adSettings.getBannerUnitId());
    adView.setAdSize(AdSize.BANNER);
    adView.setLayoutParams(adViewParams);

    adContainer.addView(adView);

    AdRequest adRequest = new AdRequest.Builder()
            .build();

    adView.loadAd(adRequest);

    adView.setAdListener(new AdListener()
    {
      @Override
      public void onAdFailedToLoad(LoadAdError adError)
      {
        super.onAdFailedToLoad(adError);

        adContainer.removeAllViews();

        // Failures at counts 0, 1 and 2 each show the upgrade button and raise the count. From the
        // fourth failure on (count 3), the container is hidden and the count stops growing.
        if (adLoadFailures > 2)
        {
          adContainer.setVisibility(View.GONE);
        }
        else
        {
          adLoadFailures++;

          final RelativeLayout.LayoutParams upgradeViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
          upgradeViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
          upgradeViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
          upgradeViewParams.height = AdSize.BANNER.getHeightInPixels(appContext);

          final IconButton adUpgradeView = new IconButton(appContext);
          adUpgradeView.setSymbol(Icon.Crown);
          adUpgradeView.setText(StringResources.getString(appContext, "preUpg"));
          adUpgradeView.setTextSize(17.0F);
          adUpgradeView.setBackColor(Color.argb(255, 255, 165, 0));
          adUpgradeView.setFontColor(Color.argb(255, 10, 10, 10));
          adUpgradeView.setLayoutParams(upgradeViewParams);

          adContainer.addView(adUpgradeView);

          adUpgradeView.setOnClickListener(view -> openPremium(view));
        }
      }

      private void openPremium(View view)
      {
        // The premium panel opens inside this screen's body panel.
        PremiumPanel.createPanel(activity, false, null)
                .showIn(bodyPanel);
      }
    });
  }

  private void loadInterstitial()
  {
    // The static field is set only when a load succeeds; a failed load leaves any earlier ad in
    // place.
    InterstitialAd.load(this.appContext, adSettings.getInterstitialUnitId(),
            new AdRequest.Builder().build(), new InterstitialAdLoadCallback()
            {
              @Override
              public void onAdLoaded(InterstitialAd ad)
              {
                interstitialAd = ad;
              }
            });
  }

  protected void focusAndShowKeyboard(final TextView view)
  {
    if (!view.hasFocus())
    {
      view.requestFocus();
    }

    // The keyboard is requested only when the activity reports a focused view, and SHOW_IMPLICIT
    // makes it an implicit request.
    if (this.activity.getCurrentFocus() != null)
    {
      InputMethodManager inputManager = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);

      if (inputManager != null)
      {
        inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
      }
    }
  }

  protected void showKeyboard(TextView view) { focusAndShowKeyboard(view); }

  protected AdHost getAdHost()
  {
    return this.adHost;
  }

  public View getRootView()
  {
    return rootLayout;
  }

  public RelativeLayout getBodyPanel()
  {
    return this.bodyPanel;
  }

  public RelativeLayout getRootLayout() { return rootLayout; }
  /**
   * Returns the body panel, the same view as getBodyPanel, not the content column.
   */
  public RelativeLayout getContentLayout() { return bodyPanel; }
  protected RelativeLayout getHeaderLayout() { return getHeaderPanel(); }
  protected RelativeLayout getToolbarLayout() { return getRightPanel(); }

  protected RelativeLayout getHeaderPanel()
  {
    return this.toolbarPanel.getHeaderPanel();
  }

  protected RelativeLayout getRightPanel()
  {
    return this.toolbarPanel.getRightPanel();
  }

  protected void hideKeyboard()
  {
    // The window token comes from whichever view has focus; with no focused view, nothing is
    // hidden.
    if (this.activity.getCurrentFocus() != null)
    {
      InputMethodManager inputManager = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);

      if (inputManager != null)
      {
        inputManager.hideSoftInputFromWindow(this.activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      }
    }
  }

  public void setAdsEnabled(boolean adsEnabled)
  {
    // This is an instance method, but it sets the static flag, so it turns interstitials on or off
    // for every screen.
    BaseScreen.adsEnabled = adsEnabled;
  }

  public boolean canLeave()
  {
    return true;
  }

  public void onClose()
  {
  }

  protected void setRootBackground(int color)
  {
    rootLayout.setBackgroundColor(color);
  }

  public void applyLayoutParams(ViewGroup.LayoutParams layoutParams)
  {
  }

  protected void setVisibilityListener(VisibilityListener visibilityListener)
  {
    this.visibilityListener = visibilityListener;
  }

  protected void setToolbarVisibility(int visibility)
  {
    this.toolbarPanel.setVisibility(visibility);
  }
}
