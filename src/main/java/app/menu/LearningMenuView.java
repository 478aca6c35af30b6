/*
 * Builds the learning tab on top of BaseMenuView. The earn-stars button is added to container
 * before the three menu buttons, so it sits above them. A tap opens PremiumPanel, whose reward
 * callback adds stars through StarScores and then notifies the single registered listener.
 */
package app.menu;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.bratenix.eflatoolkit.panels.PremiumPanel;

import controls.IconButton;
import symbols.Icon;

import icons.IconIds;

import utils.AppSettings;
import utils.Dimens;
import utils.StarScores;
import utils.StringResources;

/**
 * Learning tab: the lessons and the verb pages. Users without premium also get a header button
 * that earns stars by watching a rewarded video; the stars listener hears of each gain.
 */
public class LearningMenuView extends BaseMenuView {
    public interface OnStarsChangedListener {
        void onStarsChanged();
    }

    private final Activity activity;
    private OnStarsChangedListener starsChangedListener;

    public LearningMenuView(Activity p_activity) {
        // The base view gets the application context; the activity is kept separately because
        // PremiumPanel is created with it.
        super(p_activity.getApplicationContext());
        this.activity = p_activity;

        // Premium is checked only once, at construction; a later change does not add or remove the
        // button.
        if (!AppSettings.isPremium()) {
            int padding = Dimens.dp(context, 5);

            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            btnParams.setMargins(padding, padding, padding, padding);

            IconButton earnStarsButton = new IconButton(context);
            earnStarsButton.setLayoutParams(btnParams);
            earnStarsButton.setMinimumHeight(Dimens.dp(context, 45));
            earnStarsButton.setSymbol(Icon.Play);
            earnStarsButton.setText(StringResources.getString(context, "showVideoAd"));
            earnStarsButton.setBackColor(Color.argb(255, 255, 255, 255));
            earnStarsButton.setFontColor(AppSettings.primaryColor());
            earnStarsButton.setOnClickListener(this::showStarsOffer);
            container.addView(earnStarsButton);
        }

        // Tags are view ids; viewNames holds their names
        addButton(IconIds.LESSONS_ICON, StringResources.getString(context, "lessons"), 29);
        addButton(IconIds.IRREGULAR_VERBS_ICON, StringResources.getString(context, "irregularVerbs"), 5);
        addButton(IconIds.PHRASAL_VERBS_ICON, StringResources.getString(context, "phrasalVerbs"), 6);
    }

    private void showStarsOffer(View p_view) {
        // onRewarded is the panel's callback, and the panel supplies the number of stars.
        PremiumPanel.createPanel(activity, true, this::onRewarded).show(this);
    }

    private void onRewarded(int p_stars) {
        // Stars are stored before the listener runs, so the listener sees the new total.
        StarScores.addStars(p_stars);
        if (starsChangedListener != null) {
            starsChangedListener.onStarsChanged();
        }
    }

    /**
     * Holds a single listener: a new call replaces it, and null stops notifications.
     */
    public void setOnStarsChangedListener(OnStarsChangedListener p_listener) {
        starsChangedListener = p_listener;
    }
}
