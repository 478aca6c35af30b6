/*
 * Runs a setup panel that steps through language, level and font size pages. It ends on a loading
 * page while training words are imported. The step counter drives updatePage, which reuses or
 * lazily creates the page whose order matches the step and animates the old page out and the new
 * one in by the sign of the step change. On the last step it also starts the import and hides the
 * navigation row. The import reports back through doneListener to onDone, which sets importDone
 * and, on the last step, calls finishSetup to store the shown flag and close the panel.
 */
package app.onboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bratenix.dictionarylibrary.training.TrainingDbHelper;
import com.bratenix.eflatoolkit.panels.LanguageSelector;

import java.util.ArrayList;

import symbols.Icon;
import controls.IconButton;

import common.Observable;

import t1.BasePanel;

import utils.AppSettings;
import utils.Dimens;
import utils.PanelAnimator;
import utils.StringResources;

/**
 * Onboarding panel with three settings steps (language, level, font size) and a last step. The
 * last step imports the training words of the chosen language and shows a loading page until the
 * done listener fires, which closes the panel and records that setup was shown.
 */
public class SetupDialog extends BasePanel {

    /**
     * Handed to loadTrainingItems when the loading page is first created; it forwards the saved
     * flag to onDone.
     */
    private final Observable.Listener<Boolean> doneListener;
    private final RelativeLayout pageHolder;
    private final LinearLayout navRow;
    /**
     * Pages created so far, one per order; findPageForStep reuses them, so going back keeps each
     * page and its controls instead of rebuilding it.
     */
    private final ArrayList<StepPage> pages;
    /**
     * Index of the last step. Steps 0 to 2 are settings pages, and step 3 shows the loading page.
     */
    private final int lastStep = 3;

    /**
     * Index of the page that should be shown; only goBack and goForward change it, and updatePage
     * compares it with currentPage.order.
     */
    private int step = 0;
    /**
     * Set only by onDone; finishSetup will not close the panel while it is false.
     */
    private boolean importDone = false;

    /**
     * Page currently shown or animating in; null only before the first updatePage.
     */
    private StepPage currentPage;

    public SetupDialog(Activity activity){
        super(activity.getApplicationContext());

        // Initialize
        pages = new ArrayList<>();
        setCancelable(false);
        getContentLayout().setBackgroundColor(AppSettings.getThemeColor());

        // Panel Properties
        int gap = Dimens.dpToPx(context, 10);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(AppSettings.getBackColor());
        gradientDrawable.setCornerRadius(gap);

        // Dialog Layout
        RelativeLayout.LayoutParams panelLayoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Insets the dialog 2 * gap (20dp) on every side and centers it vertically in the content
        // layout.
        panelLayoutParams.setMargins(gap * 2, gap * 2, gap * 2, gap * 2);
        panelLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        LinearLayout dialogView = new LinearLayout(context);
        dialogView.setOrientation(LinearLayout.VERTICAL);
        dialogView.setLayoutParams(panelLayoutParams);
        dialogView.setBackground(gradientDrawable);
        getContentLayout().addView(dialogView);

        // Page Properties
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        pageHolder = new RelativeLayout(context);
        pageHolder.setLayoutParams(layoutParams);
        pageHolder.setMinimumHeight(Dimens.dpToPx(context, 160));
        dialogView.addView(pageHolder);

        // Nav buttons
        layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        navRow = new LinearLayout(context);
        navRow.setOrientation(LinearLayout.HORIZONTAL);
        // With a weight sum of 2 and weight 1 per button, previous and next each take half the
        // row.
        navRow.setWeightSum(2);
        navRow.setLayoutParams(layoutParams);
        dialogView.addView(navRow);

        // Previous Button
        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The larger margins on the facing sides, 2 * gap each, leave 40dp between the two
        // buttons.
        layoutParams.setMargins(gap, gap, gap * 2, gap);
        layoutParams.weight = 1;

        IconButton previousButton = new IconButton(context);
        previousButton.setSymbol(Icon.Backward);
        previousButton.setText(StringResources.getString(context, "previous"));
        previousButton.setLayoutParams(layoutParams);
        // INVISIBLE rather than GONE keeps this button's half of the row, so the next button stays
        // on the right at step 0.
        previousButton.setVisibility(View.INVISIBLE);
        previousButton.setOnClickListener(view -> goBack(previousButton, view));
        navRow.addView(previousButton);

        // Next Button
        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(gap * 2, gap, gap, gap);
        layoutParams.weight = 1;

        IconButton nextButton = new IconButton(context, true);
        nextButton.setSymbol(Icon.Forward);
        nextButton.setText(StringResources.getString(context, "next"));
        nextButton.setLayoutParams(layoutParams);
        // The next button's handler also receives previousButton so it can reveal it after leaving
        // step 0.
        nextButton.setOnClickListener(view -> goForward(previousButton, view));
        navRow.addView(nextButton);

        // First page
        updatePage();

        // Set up listener
        doneListener = saved -> onDone(saved);
    }

    /**
     * Shows the page for the current step: the old page animates out, and the matching page, taken
     * from pages or created and cached, animates in with the same offset. A page is added to
     * pageHolder only while it has no parent, because cached pages stay attached and adding an
     * attached view again throws IllegalStateException.
     */
    private void updatePage(){
        int offsetX = 1;

        // (1) Animate the current page out, if any
        if(currentPage != null) {
            // A step equal to the shown page's order means nothing changes, so the same page is
            // never animated out and back in.
            if(currentPage.order == step) return;
            // Forward from step 1 to 2 gives offset 1, back from 2 to 1 gives -1; the out and the
            // in animation both receive this value.
            offsetX = step - currentPage.order;
            currentPage.animateOut(offsetX);
        }
        // (2) Display the next page
        currentPage = findPageForStep();
        switch (step){
            case 0:
                if(currentPage == null) {
                    currentPage = new LanguagePage(context);
                    pages.add(currentPage);
                }
                break;
            case 1:
                if(currentPage == null) {
                    currentPage = new LevelPage(context);
                    pages.add(currentPage);
                }
                break;
            case 2:
                if(currentPage == null) {
                    currentPage = new FontSizePage(context);
                    pages.add(currentPage);
                }
                break;
            default:
                // Last step: loading page until done
                if(currentPage == null){
                    // The navigation row is then hidden, so this step is only left by closing the
                    // panel.
                    currentPage = new LoadingPage(context);
                    // The language step is behind us now, so the import takes its choice.
                    TrainingDbHelper.getInstance(context).loadTrainingItems(context, doneListener);
                    // Once cached, findPageForStep returns this page, so the branch that starts
                    // the import does not run a second time.
                    pages.add(currentPage);

                    // Hide navigation
                    navRow.setVisibility(View.GONE);
                }
        }

        // Start animation if any
        if(currentPage != null) {

            // Add new page to container
            if(currentPage.getParent() == null) pageHolder.addView(currentPage);

            // Animation
            currentPage.animateIn(offsetX);
        }
    }

    /**
     * Closes only after onDone has set importDone, and stores the flag that isSetupShown reads
     * before closing.
     */
    private void finishSetup(){

        // Make sure we are done with setup
        if(!importDone) return;

        // Remember that setup was shown
        AppSettings.putBoolean("isSetupDialogShowedBefore", true);

        // Close dialog
        close();
    }

    /**
     * Linear scan for the cached page whose order equals step; returns null when that page has not
     * been built.
     */
    private StepPage findPageForStep(){
        for(StepPage page : pages){
            if(page.order == step) return page;
        }
        return null;
    }

    /**
     * True once finishSetup has stored the flag; false when the key was never written.
     */
    public static boolean isSetupShown(){
        return AppSettings.getBoolean("isSetupDialogShowedBefore", false);
    }

    /**
     * Steps back unless already at 0, then hides the previous button whenever the step is 0.
     */
    private void goBack(IconButton previousButton, View sender){
        if(step > 0){
            step--;
            updatePage();
        }
        if(step < 1) previousButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Advances one step and updates the page, then shows the previous button for any step above 0.
     * Moving from step 2 to 3 opens the loading page, whose creation hides the whole navigation
     * row.
     */
    private void goForward(IconButton previousButton, View sender){
        if(step <= lastStep) {
            step++;
            updatePage();
        }
        if(step > 0) previousButton.setVisibility(View.VISIBLE);
    }

    /**
     * The import that the last step (the loading page) starts has ended: the panel closes.
     */
    private void onDone(Boolean saved){
        // Set flag
        importDone = true;

        // Close if on the last step
        if(step == lastStep)
            finishSetup();
    }

    @Override
    public void show(View anchor) {
        super.show(anchor);
    }

    /**
     * Base for every page: a vertical layout tagged with its step order, hidden until animateIn
     * runs, animated in and out through PanelAnimator.
     */
    private class StepPage extends LinearLayout {
        final int order;
        /**
         * One params object shared by every label this page creates through createLabel.
         */
        private final LinearLayout.LayoutParams labelParams;
        protected final int gap;

        private StepPage(Context context, int order) {
            super(context);

            // Properties
            this.order = order;
            this.setOrientation(LinearLayout.VERTICAL);
            gap = Dimens.dpToPx(context, 10);

            labelParams =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Labels get a half gap (5dp) at the left and bottom and a full gap (10dp) at the top.
            labelParams.setMargins(gap / 2, gap, 0, gap / 2);

            // Layout Params
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(gap, gap, gap, gap);

            // Properties
            this.setLayoutParams(layoutParams);
            // Pages start GONE, so a newly added page stays hidden until its in-animation starts.
            this.setVisibility(GONE);
        }

        /**
         * Builds a title label at 18sp in the settings font color, slightly transparent, using the
         * shared label params.
         */
        protected TextView createLabel(String text){

            // Create label
            TextView label = new TextView(SetupDialog.this.context);
            label.setTextSize(18);
            label.setAlpha(0.9f);
            label.setText(text);
            label.setTextColor(AppSettings.getFontColor());
            label.setLayoutParams(labelParams);

            return label;
        }

        /**
         * Makes the page visible as soon as the in-animation starts; dir reaches PanelAnimator
         * unchanged.
         */
        public void animateIn(int dir){
            var animationSet = PanelAnimator.createInAnimation(this, dir);
            AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {

                    // Show page
                    StepPage.this.setVisibility(View.VISIBLE);
                }
            };
            animationSet.addListener(listener);
            animationSet.start();
        }

        /**
         * Sets the page to GONE whether the out-animation ends or is cancelled, so an interrupted
         * animation still hides the old page.
         */
        public void animateOut(int dir){
            var animationSet = PanelAnimator.createOutAnimation(this, dir);
            AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {

                    // Hide page
                    StepPage.this.setVisibility(View.GONE);
                }
                @Override
                public void onAnimationCancel(Animator animation) {

                    // Hide page
                    StepPage.this.setVisibility(View.GONE);
                }
            };
            animationSet.addListener(listener);
            animationSet.start();
        }
    }

    /**
     * Step 0: one button showing the flag and name of the current language; each click moves on to
     * the next language.
     */
    private class LanguagePage extends StepPage {

        private LanguagePage(Context context) {
            super(context, 0);

            // Title
            addView(createLabel(StringResources.getString(SetupDialog.this.context, "yourLang")));

            // Main Button (LayoutParams)
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(gap / 2, gap, gap /2, gap);

            // Main Button (Properties)
            IconButton languageButton = new IconButton(SetupDialog.this.context);
            languageButton.setBackColor(AppSettings.getBackColor());
            languageButton.setFontColor(AppSettings.getFontColor());
            languageButton.setLayoutParams(layoutParams);

            // Flag Image (Layout params)
            int size = Dimens.dpToPx(SetupDialog.this.context, 48);
            layoutParams =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.width = size;
            layoutParams.height = size;
            layoutParams.setMargins(gap,0, gap,0);

            // Flag Image
            ImageView flagImage = new ImageView(SetupDialog.this.context);
            flagImage.setLayoutParams(layoutParams);
            // The flag image is inserted at child index 1 of the button.
            languageButton.addView(flagImage, 1);

            // Properties
            flagImage.setImageResource(LanguageSelector.getInstance().getCurrent().getFlagResource());
            languageButton.setText(LanguageSelector.getInstance().getCurrent().getName());
            languageButton.setOnClickListener(view -> onLanguageClick(flagImage, languageButton, view));
            languageButton.setElevation(gap / 2f);
            addView(languageButton);
        }

        /**
         * Selects the language after the current one, stores its code under nativeLangCode, then
         * refreshes flag and name from the new current selection.
         */
        private static void onLanguageClick(ImageView imageView, IconButton languageButton, View sender) {

            // Select next language
            LanguageSelector.getInstance().select(LanguageSelector.getInstance().getNext().getCode());

            // Save as default
            AppSettings.putString("nativeLangCode", LanguageSelector.getInstance().getCurrent().getCode());

            // Update view
            imageView.setImageResource(LanguageSelector.getInstance().getCurrent().getFlagResource());
            languageButton.setText(LanguageSelector.getInstance().getCurrent().getName());
        }
    }

    /**
     * Step 1: one button showing the user level; each click asks for the next level.
     */
    private class LevelPage extends StepPage {

        private LevelPage(Context context) {
            super(context, 1);

            // Title
            addView(createLabel(StringResources.getString(SetupDialog.this.context, "yourLevel")));

            // Main Button (LayoutParams)
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(gap / 2, gap, gap /2, gap);

            // Main Button (Properties)
            IconButton levelButton = new IconButton(SetupDialog.this.context);
            // Level 2 reads as "2", two tabs, then the string for the key userLevel2.
            levelButton.setText(AppSettings.getUserLevel() + "\t\t" + StringResources.getString(SetupDialog.this.context, "userLevel" + AppSettings.getUserLevel()));
            levelButton.setLayoutParams(layoutParams);
            levelButton.setOnClickListener(view -> onLevelClick(levelButton, view));
            levelButton.setElevation(gap / 2f);
            addView(levelButton);
        }

        /**
         * Stores the level plus one through AppSettings, then rebuilds the text from getUserLevel,
         * so the button shows whatever value the setter kept.
         */
        private void onLevelClick(IconButton levelButton, View sender) {

            // Next level
            AppSettings.setUserLevel(AppSettings.getUserLevel() + 1);

            // Update view
            levelButton.setText(AppSettings.getUserLevel() + "\t\t" + StringResources.getString(SetupDialog.this.context, "userLevel" + AppSettings.getUserLevel()));
        }
    }

    /**
     * Step 2: a title label drawn at the current font size and a slider that changes that size.
     */
    private class FontSizePage extends StepPage {

        private FontSizePage(Context context) {
            super(context, 2);

            // Title
            TextView label = createLabel(StringResources.getString(SetupDialog.this.context, "fontSize"));
            label.setTextSize(AppSettings.getFontSize());

            // Label Container (Properties)
            RelativeLayout labelContainer = new RelativeLayout(SetupDialog.this.context);
            // The label sits in a container at least 60dp tall, so the row keeps that height at
            // small sizes.
            labelContainer.setMinimumHeight(Dimens.dpToPx(SetupDialog.this.context, 60));
            labelContainer.addView(label);
            addView(labelContainer);

            // Slider Layout Params
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Slider Properties
            SeekBar slider = new SeekBar(SetupDialog.this.context);
            slider.setLayoutParams(layoutParams);
            // Slider range 0 to 20 maps to font sizes 10 to 30 by adding 10.
            slider.setMax(20);
            // Font size 16 gives progress 6; the cast drops any fraction first.
            slider.setProgress((int) AppSettings.getFontSize() - 10);
            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only changes made by the user store a new size: progress 12 saves 22 and
                    // redraws the title at that size.
                    if (fromUser) {
                        AppSettings.setFontSize(progress + 10);
                        label.setTextSize(AppSettings.getFontSize());
                    }
                }

                public void onStartTrackingTouch(SeekBar seekBar) { }
                public void onStopTrackingTouch(SeekBar seekBar) { }
            });
            addView(slider);
        }
    }

    /**
     * Step 3: a title and an indeterminate progress bar, shown while the import runs.
     */
    private class LoadingPage extends StepPage {

        private LoadingPage(Context context) {
            // Order 3 equals lastStep. This page stays until the done listener fires.
            super(context, 3);

            // Title
            addView(createLabel(StringResources.getString(SetupDialog.this.context, "dbInsTitle")));

            // Progress
            ProgressBar progressBar = new ProgressBar(SetupDialog.this.context);
            progressBar.setIndeterminate(true);
            progressBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // LightingColorFilter multiplies the spinner's colors by the theme color and then adds
            // it, tinting the spinner toward that color.
            progressBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(AppSettings.getThemeColor(), AppSettings.getThemeColor()));
            addView(progressBar);
        }
    }
}
