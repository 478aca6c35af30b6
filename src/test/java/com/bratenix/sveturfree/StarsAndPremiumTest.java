/*
 * Robolectric tests of the star and premium screens, started from the main activity with setup
 * already marked done. The basket glyph opens the premium panel, whose purchase and video-ad
 * buttons are pressed. Stars are checked in StarScores and on the top bar's text. The reward panel
 * is checked through its callback.
 */
package com.bratenix.sveturfree;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.menu.MainMenuView;
import app.onboard.RewardPanel;
import com.bratenix.eflatoolkit.panels.PremiumPanel;
import t1.BasePanel;
import symbols.Icon;
import utils.AppSettings;
import utils.StarScores;
import utils.StringResources;

import static com.bratenix.dictionarylibrary.training.Pages.first;
import static com.bratenix.sveturfree.MainActivityTest.click;
import static com.bratenix.sveturfree.MainActivityTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class StarsAndPremiumTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private View root;

    @Before
    public void setUp() {
        // Settings are initialized before the setup flags are written, and both flags let the
        // activity open straight on the main menu.
        AppSettings.init(context);
        AppSettings.putBoolean("isSetupDialogShowedBefore", true);
        AppSettings.setTrainingItemsSaved(true);
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get();
        root = activity.findViewById(android.R.id.content);
    }

    @Test
    public void premiumPanelAnswersUnpaidAndAFailedPurchaseShowsTheError() {
        click(find(root, Icon.MarketBasket.glyph));

        click(find(root, str("purchase")));

        // The failed purchase shows the connection error and leaves premium off.
        assertNotNull(find(root, str("connectionFailed")));
        assertFalse(AppSettings.isPremium());
    }

    @Test
    public void videoFromTheBasketOrTheLearningTabGrants1000StarsToTheTopBar() {
        click(find(root, Icon.MarketBasket.glyph));

        click(find(root, str("showVideoAd")));

        // One video grants 1000 stars, and the top bar shows the new balance.
        assertEquals(1000, StarScores.getStars());
        assertNotNull(find(root, "1000"));

        BasePanel.canGoBack();
        first(root, MainMenuView.class).showTab(1);
        // The learning tab's video button opens a PremiumPanel, and that panel's own video button
        // grants the second 1000, bringing the bar to 2000.
        click(find(root, str("showVideoAd")));
        click(find(first(root, PremiumPanel.class), str("showVideoAd")));

        assertNotNull(find(root, "2000"));
    }

    @Test
    public void rewardPanelGrants1000Stars() {
        int[] reward = {0};
        // The one-element array lets the callback lambda record the stars it receives.
        new RewardPanel(activity, 25, stars -> reward[0] = stars).show(root);

        click(find(root, str("showVideoAd")));

        assertEquals(1000, reward[0]);
    }

    private String str(String key) {
        return StringResources.get(context, key);
    }
}
