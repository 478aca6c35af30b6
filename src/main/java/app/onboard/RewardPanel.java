/*
 * Turns a confirm dialog into an offer to watch a rewarded video ad. The message states how many
 * stars are needed. Pressing the watch button disables both buttons, shows a spinner and loads an
 * ad with the app's ad unit id. Once loaded, the ad is shown, and its reward callback grants 1000
 * through the given RewardCallback. If loading fails, a toast appears instead. Either way the
 * dialog is dismissed when loading ends. rewardedAd is cleared when the ad closes, fails to show
 * or has been shown.
 */
package app.onboard;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import com.bratenix.eflatoolkit.panels.BaseScreen;
import com.bratenix.eflatoolkit.panels.PremiumPanel;

import symbols.Icon;

import dialogs.ConfirmDialog;

import utils.StringResources;

public class RewardPanel extends ConfirmDialog {
    private RewardedAd rewardedAd;

    public RewardPanel(Activity activity, int neededStars, PremiumPanel.RewardCallback rewardCallback) {
        // The dialog is built on the application context. The Activity is captured for
        // RewardedAd.show, which requires one.
        super(activity.getApplicationContext());

        setTitle(StringResources.get(context, "inadequateStarsTitle"));

        // Message layout: the needed count, a blank line, the explanation, another blank line,
        // then an indented line starting with an asterisk that mentions ads.
        String message = StringResources.get(context, "neededStars") + " " + neededStars +
                "\n\n" + StringResources.get(context, "inadequateStarsMessage") +
                "\n\n\t\t*" + StringResources.get(context, "watchAds");

        setMessage(message);
        setIcon(Icon.Play);
        setButtonText(StringResources.get(context, "showVideoAd"));
        watchButton.setOnClickListener(view -> showRewardedAd(activity, rewardCallback, view));
    }


    private void showRewardedAd(Activity activity, PremiumPanel.RewardCallback rewardCallback, View view) {
        ProgressBar adSpinner = new ProgressBar(context);

        adSpinner.setIndeterminate(true);
        adSpinner.setVisibility(View.GONE);
        adSpinner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        adSpinner.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(Color.argb(255, 255,255,255), Color.argb(255, 250, 250, 250)));

        // The spinner is appended below the dialog content. It starts hidden and becomes visible
        // only once the buttons are disabled.
        this.contentLayout.addView(adSpinner);

        // Disabling both buttons stops a second load from starting, and stops the dialog from
        // being cancelled, while the request is in flight.
        watchButton.setEnabled(false);
        cancelButton.setEnabled(false);
        adSpinner.setVisibility(View.VISIBLE);

        AdRequest adRequest = new AdRequest.Builder().build();

        // Load the rewarded ad and show it once it has loaded
        RewardedAd.load(activity,
                BaseScreen.getAdSettings().getAdUnitId(),
                adRequest, new RewardedAdLoadCallback() {
                    private static void grantReward(PremiumPanel.RewardCallback rewardCallback, RewardItem rewardItem) {
                        // The amount is fixed at 1000, and the RewardItem supplied by the ad is
                        // not read.
                        rewardCallback.onRewarded(1000);
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // No ad will show, so the spinner is hidden and the dialog closed after a
                        // failure toast.
                        rewardedAd = null;
                        adSpinner.setVisibility(View.GONE);
                        Toast.makeText(context, StringResources.get(context, "rewardFail"), Toast.LENGTH_LONG).show();
                        dismiss();
                    }
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedAd = ad;
                        // All three content callbacks drop the reference, so the ad is not kept
                        // once it has been shown or has failed to show.
                        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                rewardedAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Toast.makeText(context, StringResources.get(context,"rewardFail"), Toast.LENGTH_LONG).show();
                                rewardedAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                rewardedAd = null;
                            }
                        });
                        if (rewardedAd != null) {
                            rewardedAd.show(activity, rewardItem ->
                                    grantReward(rewardCallback, rewardItem));
                        } else {
                            Toast.makeText(context, "The rewarded ad wasn't ready yet. Please try later.", Toast.LENGTH_LONG).show();
                        }
                        // Dismissed on both branches, whether or not the ad was shown.
                        adSpinner.setVisibility(View.GONE);
                        dismiss();
                    }
                });
    }
}
