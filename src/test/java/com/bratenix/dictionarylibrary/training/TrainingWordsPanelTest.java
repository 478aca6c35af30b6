/*
 * Checks the page opened with id 28 for unpaid and premium users. setUp stores cat in list 0 and
 * inserts one training record for its id, so the page has a word with a record to show. The
 * isPremium setting decides whether the premium offer or the word rows appear.
 */
package com.bratenix.dictionarylibrary.training;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bratenix.eflatoolkit.panels.PremiumPanel;
import com.bratenix.sveturfree.AppsActivity;

import controls.IconButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class TrainingWordsPanelTest {

    @Before
    public void setUp() throws Exception {
        Pages.reset();
        TrainingScreenTest.add("cat", "kedi", 0);
        TrainingItem cat = TrainingDbHelper.getInstance(RuntimeEnvironment.getApplication()).findItemByWord("en", "cat");
        TrainingRecordDatabase.getInstance(RuntimeEnvironment.getApplication()).insertRecord(new TrainingRecord(cat.getId()));
    }

    @Test
    public void unpaidUserGetsThePremiumOfferOrLeaves() {
        AppsActivity activity = Pages.open(28);
        View root = Pages.root(activity);
        assertTrue(Pages.shows(root, Pages.string("premiumFeature")));
        // The upgrade button must open the premium panel host; a second opening of the page then
        // checks that leave finishes the activity.
        Pages.click(root, IconButton.class, Pages.string("preUpg"));
        assertNotNull(Pages.first(root, PremiumPanel.PanelHost.class));

        activity = Pages.open(28);
        Pages.click(Pages.root(activity), IconButton.class, Pages.string("leave"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void premiumUserSeesEachWordsSkills() {
        // Setting isPremium before opening the page must replace the offer with the word kedi and
        // a StatsRow.
        AppSettings.putBoolean("isPremium", true);
        View root = Pages.root(Pages.open(28));
        assertFalse(Pages.shows(root, Pages.string("premiumFeature")));
        assertTrue(Pages.shows(root, "kedi"));
        assertNotNull(Pages.first(root, TrainingWordsPanel.StatsRow.class));
    }
}
