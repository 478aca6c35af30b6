/*
 * Builds a scrollable settings screen of five collapsible sections (premium, theme, general,
 * speech, about) and wires each control to a handler that saves the new value through AppSettings
 * or launches a system or external activity. The constructor creates the scroll view and its
 * vertical content layout, then buildPanels calls the section factories in display order; those
 * factories share the spacing unit, the label params and the createLabel and createDivider
 * helpers. Handlers whose change affects display set the static settingsChanged flag, and opening
 * overlay settings sets overlayRequested; this class only ever sets them to true. Most external
 * launches catch their failure and log it through ErrorLogger.
 */
package app.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bratenix.dictionarylibrary.training.TrainingDbHelper;
import com.bratenix.dictionarylibrary.training.TrainingItem;
import com.bratenix.eflatoolkit.panels.BaseScreen;
import com.bratenix.eflatoolkit.panels.CollapsiblePanel;
import com.bratenix.eflatoolkit.panels.LanguageSelector;
import com.bratenix.eflatoolkit.panels.PremiumPanel;

import app.menu.BaseMenuView;
import app.onboard.LanguagePicker;

import java.util.ArrayList;
import java.util.Locale;

import symbols.Icon;
import controls.IconButton;
import controls.ToggleItem;

import languages.LanguageEntry;

import ui.AppStore;
import ui.ColorPickerDialog;
import dialogs.ConfirmDialog;
import ui.ThemeColorDialog;
import ui.Toaster;

import utils.AppSettings;
import utils.ColorUtil;
import utils.Dimens;
import utils.StarScores;
import utils.StringResources;

import shapes.DividerCoordinate;
import shapes.DividerView;

import w0.ErrorLogger;
import speech.Speech;

public class SettingsPanel extends BaseScreen {
    /**
     * settingsChanged is set by font size, light theme, theme color, menu style, native language
     * and the random word and phrase toggles. User level, speech rate, sound, vibrate, one-way
     * search, start-with-dictionary and the widget colors leave it alone. overlayRequested is set
     * once the overlay permission screen has been started. Nothing in this class resets either
     * flag.
     */
    public static boolean settingsChanged, overlayRequested;

    /**
     * Vertical container inside the scroll view that holds every section. createDivider reads its
     * margins, so its layout params must be set before any panel is built.
     */
    private final LinearLayout contentLayout2;

    /**
     * Created on the first theme-color click and reused afterwards, so its color listener stays
     * bound to the button passed on that first call.
     */
    private ThemeColorDialog themeDialog;

    /**
     * Ten dp converted to pixels, the base unit for most margins here. Field initializers run
     * after super(...) returns, so appContext here holds whatever the BaseScreen constructor left.
     */
    private final int spacing = Dimens.toPx(appContext, 10);

    /**
     * One LayoutParams instance shared by every label from createLabel, so changing it affects all
     * labels. It is filled in the constructor before buildPanels because createLabel needs it.
     */
    private final LinearLayout.LayoutParams labelParams;

    /**
     * Single listener shared by both accent buttons; it finds the language through the clicked
     * button's tag.
     */
    private final View.OnClickListener languageClickListener = this::onLanguageClicked;

    public SettingsPanel(Activity activity) {
        super(activity, false, true, false);

        labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are half a unit on the left, one unit on top, none on the right and half a unit
        // below. With spacing at 10 dp that is 5, 10, 0 and 5 dp.
        labelParams.setMargins(spacing / 2, spacing, 0, spacing / 2);

        // The sections can be taller than the screen, so the content sits inside a ScrollView that
        // fills the body panel.
        final ScrollView scrollView = new ScrollView(appContext);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        scrollView.setLayoutParams(layoutParams);

        getBodyPanel().addView(scrollView);

        contentLayout2 = new LinearLayout(appContext);
        contentLayout2.setOrientation(LinearLayout.VERTICAL);
        // FrameLayout params because a ScrollView is a FrameLayout. The height wraps content so
        // the scroll view can scroll through all of it.
        contentLayout2.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        scrollView.addView(contentLayout2);

        // Runs last because every section is added to contentLayout2 and uses labelParams, and
        // both are set above.
        buildPanels(activity);
    }

    private void buildPanels(Activity activity) {
        // One params object reused by all five collapsible panels, giving each a one-unit margin
        // on every side.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(spacing, spacing, spacing, spacing);

        // Premium status is read only here, at build time, to choose the header text.
        final boolean isPremiumUser = AppSettings.isPremiumUser();
        final CollapsiblePanel premiumPanel = new CollapsiblePanel(appContext);
        // Premium users get a blank header instead of the upgrade text, but the premium content is
        // still attached below.
        premiumPanel.setHeaderText(isPremiumUser ? " " : StringResources.get(appContext, "preUpg"));
        premiumPanel.setLayoutParams(layoutParams);

        final LinearLayout.LayoutParams premiumLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        premiumLayoutParams.setMargins(spacing * 2, 0, spacing * 2, 0);
        // PremiumPanel reports rewards through onRewardGranted, which adds the value to the star
        // score.
        final LinearLayout premiumContent = new PremiumPanel(activity, true, this::onRewardGranted);
        premiumContent.setLayoutParams(premiumLayoutParams);
        premiumPanel.setPanel(premiumContent);

        // Sections are added in display order: premium, theme, general, speech, about.
        contentLayout2.addView(premiumPanel);


        final CollapsiblePanel themeCollapsiblePanel = new CollapsiblePanel(appContext);
        themeCollapsiblePanel.setHeaderText(StringResources.get(appContext, "themeSets"));
        themeCollapsiblePanel.setPanel(createThemePanel());
        themeCollapsiblePanel.setLayoutParams(layoutParams);

        contentLayout2.addView(themeCollapsiblePanel);


        final CollapsiblePanel generalCollapsiblePanel = new CollapsiblePanel(appContext);
        generalCollapsiblePanel.setHeaderText(StringResources.get(appContext, "funcSets"));
        generalCollapsiblePanel.setPanel(createGeneralPanel());
        generalCollapsiblePanel.setLayoutParams(layoutParams);

        contentLayout2.addView(generalCollapsiblePanel);


        final CollapsiblePanel speechCollapsiblePanel = new CollapsiblePanel(appContext);
        speechCollapsiblePanel.setHeaderText(StringResources.get(appContext, "speechSets"));
        speechCollapsiblePanel.setPanel(createSpeechPanel());
        speechCollapsiblePanel.setLayoutParams(layoutParams);

        contentLayout2.addView(speechCollapsiblePanel);


        final CollapsiblePanel aboutCollapsiblePanel = new CollapsiblePanel(appContext);
        aboutCollapsiblePanel.setHeaderText(StringResources.get(appContext, "about"));
        aboutCollapsiblePanel.setPanel(createAboutPanel());
        aboutCollapsiblePanel.setLayoutParams(layoutParams);

        contentLayout2.addView(aboutCollapsiblePanel);
    }

    //region OPEN_VIDEOS

    private void openHelpVideo(View view) {
        // Opens a fixed help-video address with ACTION_VIEW. Any failure, such as no app to handle
        // the link, is logged and otherwise ignored.
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=5oXOMJC-rQQ"));
            activity.startActivity(browserIntent);
        } catch (Exception e) {
            ErrorLogger.log("Settings.btnTTSHelp", e);
        }
    }
    //endregion OPEN_VIDEOS

    //region TTS_POPUP_MESSAGE

    private void speakSample(View view) {
        // Reads a random training item aloud in the foreign language. When there is no item it
        // returns without speaking.
        final TrainingDbHelper trainingDbHelper = TrainingDbHelper.getInstance(appContext);
        final TrainingItem trainingItem = trainingDbHelper.getRandomItem();
        if (trainingItem == null)
            return;

        String text = trainingItem.getWord1();
        // The foreign language code decides which side of the pair is spoken, and the text is
        // always passed to Speech with this code.
        final String langCode = BaseScreen.getAdSettings().getForeignLanguage().getLangCode();

        // word1 is the default. If the item's second language is the foreign one, word2 is used
        // instead. Example: with foreign code de, an item whose langCode2 is de speaks word2, and
        // one whose langCode2 is en keeps word1.
        if (trainingItem.getLangCode2().equals(langCode)) {
            text = trainingItem.getWord2();
        }

        Speech.speak(text, langCode);
    }

    //endregion TTS_POPUP_MESSAGE

    //region PREMIUM

    private void onRewardGranted(int value) {
        // Adds the reward to the star score, then shows a toast built from two joined strings for
        // 3500 ms.
        StarScores.add(value);
        Toaster.show(getBodyPanel(), StringResources.get(appContext, "congratu") + StringResources.get(appContext, "rewardedMessa"), Icon.Like, 3500, 1);
    }

    //endregion PREMIUM

    //region LANGUAGES_POPUP

    private void onLanguageClicked(View view) {
        // Only buttons whose tag is a LanguageEntry are handled, as the two accent buttons can be.
        // Any other tag is ignored.
        if (view.getTag() == null || !(view.getTag() instanceof LanguageEntry))
            return;

        final LanguageEntry languageEntry = (LanguageEntry) view.getTag();

        // A null or empty voice list means no text-to-speech voices are reported, so the user is
        // offered an install instead of a picker.
        final ArrayList<Locale> availableLocales = Speech.getAvailableLocales();
        if (availableLocales == null || availableLocales.size() == 0) {
            showInstallVoiceDialog(languageEntry);
            return;
        }

        // Keeps only locales whose language part equals the entry's code exactly. For code en,
        // both en_US and en_GB are kept and de_DE is dropped. The comparison is case-sensitive.
        final String searchKey = languageEntry.getLangCode();
        final ArrayList<Locale> locales = new ArrayList<>();
        for (int i = 0; i < availableLocales.size(); i++) {
            String itemKey = availableLocales.get(i).getLanguage();
            if (searchKey.equals(itemKey))
                locales.add(availableLocales.get(i));
        }

        // Having voices, but none for this language, leads to the same install prompt.
        if (locales.size() == 0) {
            showInstallVoiceDialog(languageEntry);
            return;
        }

        // The picker receives the body panel and only the matching accents.
        final LanguagePicker languagePicker = new LanguagePicker(appContext);
        languagePicker.populate(getBodyPanel(), locales);
    }

    //endregion LANGUAGES_POPUP

    //region INSTALL_LANGUAGE

    private void onInstallVoiceConfirmed(ConfirmDialog source, ConfirmDialog.DialogResult result) {
        // Only an OK result goes on to the installer; any other result does nothing.
        if (result == ConfirmDialog.DialogResult.OK)
            showInstallVoiceMessage();
    }

    private void showInstallVoiceDialog(LanguageEntry languageEntry) {
        // The title and buttons are fixed English text rather than StringResources lookups. The
        // result is delivered to onInstallVoiceConfirmed.
        final ConfirmDialog confirmDialog = new ConfirmDialog(appContext);
        confirmDialog.setTitle(languageEntry.getDisplayName() + " language voice data is not installed!");
        confirmDialog.setMessage("Do you want to install?");
        confirmDialog.setPositiveText("Install");
        confirmDialog.setNegativeText("No");
        confirmDialog.setOnResult(this::onInstallVoiceConfirmed);
        confirmDialog.show(getBodyPanel());
    }

    private void showInstallVoiceMessage() {
        // Starts the text-to-speech data install action, the same one openTtsSettings uses. If the
        // launch throws, the user sees a message and the error is logged.
        try {
            Intent intent = new Intent();
            intent.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
            activity.startActivity(intent);
        } catch (Exception e) {
            ConfirmDialog.showMessage(getRootView(), "Opps!", "Text-to-speech engine settings cannot open.");
            ErrorLogger.log("Settings.showInstallVoiceMessage", e);
        }
    }

    //endregion INSTALL_LANGUAGE

    //region ABOUT

    private LinearLayout createAboutPanel() {
        final LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        final LinearLayout layout = new LinearLayout(appContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(layoutParams1);

        final LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // All About buttons share this params object: full width, two-unit side margins and
        // one-unit gaps above and below.
        layoutParams2.setMargins(spacing * 2, spacing, spacing * 2, spacing);

        final IconButton btnSupport = new IconButton(appContext);
        btnSupport.setSymbol(Icon.Mail);
        btnSupport.setText("Mail");
        btnSupport.setLayoutParams(layoutParams2);
        btnSupport.setOnClickListener(this::sendSupportEmail);
        layout.addView(btnSupport);

        final IconButton btnPlayStore = new IconButton(appContext);
        btnPlayStore.setSymbol(Icon.Android);
        btnPlayStore.setText(StringResources.get(appContext, "ourApps"));
        btnPlayStore.setLayoutParams(layoutParams2);
        btnPlayStore.setOnClickListener(this::openDeveloperStore);
        layout.addView(btnPlayStore);

        final IconButton btnShare = new IconButton(appContext);
        btnShare.setSymbol(Icon.Share);
        btnShare.setText(StringResources.get(appContext, "shareApp"));
        btnShare.setLayoutParams(layoutParams2);
        btnShare.setOnClickListener(this::shareApp);
        layout.addView(btnShare);

        final IconButton btnPrivacyPolicy = new IconButton(appContext);
        btnPrivacyPolicy.setText("Privacy Policy");
        btnPrivacyPolicy.setLayoutParams(layoutParams2);
        btnPrivacyPolicy.setOnClickListener(this::openPrivacyPolicy);
        layout.addView(btnPrivacyPolicy);

        // The rate button is added only when AppStore reports rating as available.
        if (AppStore.isRateAvailable()) {
            final IconButton btnRate = new IconButton(appContext);
            btnRate.setSymbol(Icon.Like);
            btnRate.setText(StringResources.get(appContext, "rateIt"));
            btnRate.setLayoutParams(layoutParams2);
            btnRate.setOnClickListener(this::rateApp);
            layout.addView(btnRate);
        }

        //region AFTER_LIKE_ITEMS
        String aboutMessage = "Thanks to all our users for supporting us.";

        // An extra acknowledgement line is appended only when the package name equals one specific
        // build's identifier.
        if ("com.bratenix.espengfree".equals(appContext.getPackageName())) {
            aboutMessage += "\n\nEspecially, thanks to Alex Morgan for the invaluable contributions.";
        }

        // Appended after the optional line, so the closing line always ends the message.
        aboutMessage = aboutMessage + "\n\n\nGood learning...";

        final LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams3.setMargins(spacing * 2, spacing * 3, spacing * 2, spacing);

        final TextView aboutText = new TextView(appContext);
        aboutText.setTextColor(AppSettings.getTextColor());
        aboutText.setTextSize(17f);
        aboutText.setGravity(Gravity.CENTER_HORIZONTAL);
        aboutText.setText(aboutMessage);
        aboutText.setLayoutParams(layoutParams3);
        layout.addView(aboutText);

        String bottomMessage = "";
        try {
            final PackageInfo pInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            bottomMessage = "Version : " + pInfo.versionName;
        } catch (Exception e) {
            ErrorLogger.log("Settings.bottomMessage", e);
        }

        bottomMessage = bottomMessage + "\n\n\n\u00a9 2016-2022 by Example Studio";

        final LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams4.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams4.setMargins(spacing, spacing * 3, spacing, spacing);

        final TextView bottomText = new TextView(appContext);
        // The footer uses the theme text color at alpha 200 of 255, so it shows fainter than the
        // thanks text above it.
        bottomText.setTextColor(ColorUtil.withAlpha(200, AppSettings.getTextColor()));
        bottomText.setTextSize(14f);
        bottomText.setText(bottomMessage);
        bottomText.setLayoutParams(layoutParams4);
        bottomText.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(bottomText);

        return layout;
    }

    //endregion ABOUT

    //region GENERAL

    private LinearLayout createGeneralPanel() {
        // Builds the general section: a native-language cycler, a user-level cycler, feature
        // toggles and, on newer platforms, an overlay-permission button.
        final LinearLayout.LayoutParams layoutParentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParentParams.setMargins(spacing * 2, 0, spacing * 2, 0);

        final LinearLayout layout = new LinearLayout(appContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(layoutParentParams);

        layout.addView(createLabel(StringResources.get(appContext, "yourLang")));

        final IconButton btnNativeLang = new IconButton(appContext);
        btnNativeLang.setBackColor(AppSettings.getBackColor());
        btnNativeLang.setFontColor(AppSettings.getTextColor());

        // The flag image is a 48 dp square converted to pixels.
        final int flagSize = Dimens.toPx(appContext, 48);
        final LinearLayout.LayoutParams flagLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        flagLayoutParams.width = flagSize;
        flagLayoutParams.height = flagSize;
        flagLayoutParams.setMargins(spacing, 0, spacing, 0);

        final ImageView btnNativeLangIcon = new ImageView(appContext);
        btnNativeLangIcon.setLayoutParams(flagLayoutParams);
        // Adding at index 1 makes the flag the button's second child. This needs IconButton to
        // already hold at least one child, or ViewGroup throws.
        btnNativeLang.addView(btnNativeLangIcon, 1);

        btnNativeLangIcon.setImageResource(BaseScreen.getAdSettings().getNativeLanguage().getFlagResId());

        btnNativeLang.setText(BaseScreen.getAdSettings().getNativeLanguage().getDisplayName());

        // The lambda passes the flag image and the button so the handler can refresh both after
        // switching language.
        btnNativeLang.setOnClickListener(view -> onNativeLanguageChanged(btnNativeLangIcon, btnNativeLang, view));
        layout.addView(btnNativeLang);

        layout.addView(createLabel(StringResources.get(appContext, "yourLevel")));

        final LinearLayout.LayoutParams levelLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        levelLayoutParams.setMargins(0, 0, 0, spacing / 2);

        final IconButton btnShowUserLevel = new IconButton(appContext);
        // The label is the level number, two tabs, then a string whose key is userLevel plus the
        // number, so level 2 looks up userLevel2.
        btnShowUserLevel.setText(AppSettings.getUserLevel() + "\t\t" + StringResources.get(appContext, "userLevel" + AppSettings.getUserLevel()));
        btnShowUserLevel.setLayoutParams(levelLayoutParams);
        btnShowUserLevel.setOnClickListener(view -> onUserLevelClicked(btnShowUserLevel, view));
        layout.addView(btnShowUserLevel);

        // One params object shared by every toggle in this section.
        final LinearLayout.LayoutParams toggleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        toggleLayoutParams.setMargins(0, spacing / 2, 0, spacing / 2);

        final ToggleItem toggleShowRandomWord = new ToggleItem(appContext);
        toggleShowRandomWord.setText(StringResources.get(appContext, "shRanWo"));
        toggleShowRandomWord.setLayoutParams(toggleLayoutParams);
        // Random word mode is stored as an int where 1 means on; any other stored value shows the
        // toggle off.
        toggleShowRandomWord.setChecked(AppSettings.getRandomWordMode() == 1);
        toggleShowRandomWord.setOnCheckedChangedListener(SettingsPanel::onShowRandomWordChanged);
        layout.addView(toggleShowRandomWord);

        // The phrase toggle appears only when the current settings report phrases.
        if (BaseScreen.getAdSettings().hasPhrases()) {
            final ToggleItem toggleShowRandomPhrase = new ToggleItem(appContext);
            toggleShowRandomPhrase.setText(StringResources.get(appContext, "shRanPh"));
            toggleShowRandomPhrase.setLayoutParams(toggleLayoutParams);
            toggleShowRandomPhrase.setChecked(AppSettings.getRandomPhraseMode() == 1);
            toggleShowRandomPhrase.setOnCheckedChangedListener(SettingsPanel::onShowRandomPhraseChanged);
            layout.addView(toggleShowRandomPhrase);
        }

        final ToggleItem toggleSound = new ToggleItem(appContext);
        toggleSound.setText(StringResources.get(appContext, "canPlaySound"));
        toggleSound.setLayoutParams(toggleLayoutParams);
        toggleSound.setChecked(AppSettings.isPlaySound());
        toggleSound.setOnCheckedChangedListener(SettingsPanel::onPlaySoundChanged);
        layout.addView(toggleSound);

        final ToggleItem toggleVibrate = new ToggleItem(appContext);
        toggleVibrate.setText(StringResources.get(appContext, "canVibrate"));
        toggleVibrate.setLayoutParams(toggleLayoutParams);
        toggleVibrate.setChecked(AppSettings.isVibrate());
        toggleVibrate.setOnCheckedChangedListener(SettingsPanel::onVibrateChanged);
        layout.addView(toggleVibrate);

        final ToggleItem toggleOneWaySearch = new ToggleItem(appContext);
        toggleOneWaySearch.setText(StringResources.get(appContext, "oneWaySearch"));
        toggleOneWaySearch.setLayoutParams(toggleLayoutParams);
        toggleOneWaySearch.setChecked(AppSettings.isOneWaySearch());
        toggleOneWaySearch.setOnCheckedChangedListener(SettingsPanel::onOneWaySearchChanged);
        layout.addView(toggleOneWaySearch);

        final ToggleItem toggleStartWithDictionary = new ToggleItem(appContext);
        toggleStartWithDictionary.setText(StringResources.get(appContext, "startWithDictionary"));
        toggleStartWithDictionary.setLayoutParams(toggleLayoutParams);
        toggleStartWithDictionary.setChecked(AppSettings.isStartWithDictionary());
        toggleStartWithDictionary.setOnCheckedChangedListener(SettingsPanel::onStartWithDictionaryChanged);
        layout.addView(toggleStartWithDictionary);

        // overlay permission settings exist only on API 23 and later
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // The label names the copy-to-translate feature, while the click opens the overlay
            // permission screen.
            final LinearLayout.LayoutParams layoutParams19 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams19.setMargins(0, spacing / 2, 0, spacing);

            final IconButton btnGoToPermissionSettings = new IconButton(appContext);
            btnGoToPermissionSettings.setSymbol(Icon.Settings);
            btnGoToPermissionSettings.setText("Copy to translate");
            btnGoToPermissionSettings.setLayoutParams(layoutParams19);
            btnGoToPermissionSettings.setOnClickListener(this::openOverlayPermission);
            layout.addView(btnGoToPermissionSettings);
        }

        return layout;
    }

    //endregion GENERAL

    //region SPEECH

    private TextView createLabel(String labelText) {
        // Section label at 18 sp and 80% opacity in the theme text color, laid out with the shared
        // labelParams.
        final TextView label = new TextView(appContext);
        label.setTextSize(18f);
        label.setAlpha(0.8f);
        label.setText(labelText);
        label.setTextColor(AppSettings.getTextColor());
        label.setLayoutParams(labelParams);

        return label;
    }

    private DividerView createDivider() {
        final LinearLayout.LayoutParams layoutParams15 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The divider view is 3 dp tall and its line is drawn with a 2 dp stroke.
        layoutParams15.height = Dimens.toPx(appContext, 3);
        // The width is the screen width minus contentLayout2's horizontal margins. The cast holds
        // because FrameLayout params are MarginLayoutParams. No margins are set on contentLayout2
        // in this class, so on a 1080-pixel-wide screen the width is 1080.
        layoutParams15.width = appContext.getResources().getDisplayMetrics().widthPixels
                -
                (((ViewGroup.MarginLayoutParams) contentLayout2.getLayoutParams()).leftMargin +
                        ((ViewGroup.MarginLayoutParams) contentLayout2.getLayoutParams()).rightMargin);
        // These vertical margins are raw pixels, unlike the dp-based sizes around them.
        layoutParams15.setMargins(0, 5, 0, 5);

        final DividerView divider = new DividerView(appContext);
        divider.setColor(ColorUtil.withAlpha(150, AppSettings.getTextColor()));
        divider.setStrokeWidth(Dimens.toPx(appContext, 2));
        // The line runs horizontally along the top edge, from x 0 to the computed width.
        divider.setCoordinate(new DividerCoordinate(0, 0, layoutParams15.width, 0));
        divider.setLayoutParams(layoutParams15);

        return divider;
    }

    /**
     * Builds the speech section: a rate slider, sample and install buttons, two accent buttons
     * side by side, and a help-video button.
     */
    private LinearLayout createSpeechPanel() {
        final LinearLayout.LayoutParams layoutParentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParentParams.setMargins(spacing * 2, 0, spacing * 2, 0);

        final LinearLayout layout = new LinearLayout(appContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(layoutParentParams);

        layout.addView(createLabel(StringResources.get(appContext, "speRate")));

        final SeekBar sbSpeed = new SeekBar(appContext);
        // Progress 0 to 15 maps to a speech rate of 0.5 to 2.0 in steps of 0.1.
        sbSpeed.setMax(15);
        // Inverse of the mapping below, truncated by the int cast. Rate 1.0 gives progress 5. Rate
        // 1.25 gives (int) 12.5 = 12, minus 5, which is 7.
        sbSpeed.setProgress((int) (AppSettings.getSpeechRate() * 10f) - 5);
        sbSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are saved, so programmatic progress changes are never written
                // back.
                if (fromUser) {
                    // Progress 10 gives 1.5, and progress 0 gives 0.5. The rate is saved without
                    // setting settingsChanged.
                    float value = (progress + 5) / 10f;
                    AppSettings.setSpeechRate(value);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        layout.addView(sbSpeed);

        layout.addView(createDivider());

        final LinearLayout.LayoutParams layoutParents = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParents.setMargins(0, spacing / 2, 0, spacing / 2);

        final IconButton btnSpeak = new IconButton(appContext);
        btnSpeak.setSymbol(Icon.VolumeUp);
        btnSpeak.setLayoutParams(layoutParents);
        btnSpeak.setText(StringResources.get(appContext, "listen"));
        btnSpeak.setOnClickListener(this::speakSample);
        layout.addView(btnSpeak);

        final IconButton btnDownload = new IconButton(appContext);
        btnDownload.setSymbol(Icon.Download);
        btnDownload.setLayoutParams(layoutParents);
        btnDownload.setText(StringResources.get(appContext, "installVoiceData"));
        btnDownload.setOnClickListener(this::openTtsSettings);
        layout.addView(btnDownload);

        layout.addView(createLabel(StringResources.get(appContext, "selectAccents")));

        // Each accent button has width 0 and weight 1 in a row whose weight sum is 2, so each
        // takes half the width. The inner margins, half a unit each, leave a one-unit gap between
        // them.
        final LinearLayout.LayoutParams layoutParams18 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams18.setMargins(0, spacing, spacing / 2, spacing);
        layoutParams18.weight = 1;
        layoutParams18.width = 0;

        final IconButton btnSelectAccent1 = new IconButton(appContext);
        // The display name serves as a StringResources key for the text. The language object goes
        // into the tag, which onLanguageClicked handles only if it is a LanguageEntry.
        btnSelectAccent1.setText(StringResources.get(appContext, BaseScreen.getAdSettings().getFirstLanguage().getDisplayName()));
        btnSelectAccent1.setTag(BaseScreen.getAdSettings().getFirstLanguage());
        btnSelectAccent1.setLayoutParams(layoutParams18);
        btnSelectAccent1.setOnClickListener(languageClickListener);

        final LinearLayout.LayoutParams layoutParams19 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams19.setMargins(spacing / 2, spacing, 0, spacing);
        layoutParams19.weight = 1;
        layoutParams19.width = 0;

        final IconButton btnSelectAccent2 = new IconButton(appContext);
        btnSelectAccent2.setText(StringResources.get(appContext, BaseScreen.getAdSettings().getSecondLanguage().getDisplayName()));
        btnSelectAccent2.setTag(BaseScreen.getAdSettings().getSecondLanguage());
        btnSelectAccent2.setLayoutParams(layoutParams19);
        btnSelectAccent2.setOnClickListener(languageClickListener);

        final LinearLayout btnAccentPanel = new LinearLayout(appContext);
        btnAccentPanel.setOrientation(LinearLayout.HORIZONTAL);
        btnAccentPanel.setWeightSum(2f);
        btnAccentPanel.addView(btnSelectAccent1);
        btnAccentPanel.addView(btnSelectAccent2);

        layout.addView(btnAccentPanel);

        final LinearLayout.LayoutParams layoutParams17 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams17.setMargins(0, 0, 0, spacing);

        final IconButton btnOpenTTSHelp = new IconButton(appContext);
        btnOpenTTSHelp.setSymbol(Icon.Youtube);
        btnOpenTTSHelp.setLayoutParams(layoutParams17);
        btnOpenTTSHelp.setText("Help Video");
        btnOpenTTSHelp.setOnClickListener(this::openHelpVideo);
        layout.addView(btnOpenTTSHelp);

        return layout;
    }

    //endregion SPEECH

    //region THEMES

    private LinearLayout createThemePanel() {
        // Builds the theme section: a font-size slider, a light-theme toggle, the theme color, the
        // main menu style, and the widget background and text colors.
        final LinearLayout.LayoutParams layoutParentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParentParams.setMargins(spacing * 2, 0, spacing * 2, 0);

        final LinearLayout layout = new LinearLayout(appContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(layoutParentParams);

        layout.addView(createLabel(StringResources.get(appContext, "fontSize")));

        final LinearLayout.LayoutParams fontSizeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        fontSizeLayoutParams.setMargins(0, 0, 0, spacing);

        final SeekBar sbFontSize = new SeekBar(appContext);
        sbFontSize.setLayoutParams(fontSizeLayoutParams);
        // Progress 0 to 20 maps to font size 10 to 30, so size 16 shows as progress 6.
        sbFontSize.setMax(20);
        sbFontSize.setProgress((int) AppSettings.getFontSize() - 10);
        sbFontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Saves progress plus 10, so progress 20 stores 30, and sets settingsChanged.
                    // Programmatic changes are skipped by the fromUser check.
                    AppSettings.setFontSize(progress + 10);
                    settingsChanged = true;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        layout.addView(sbFontSize);

        layout.addView(createDivider());

        final LinearLayout.LayoutParams toggleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        toggleLayoutParams.setMargins(0, spacing, 0, spacing / 2);

        final ToggleItem toggleLightTheme = new ToggleItem(appContext);
        toggleLightTheme.setText(StringResources.get(appContext, "lightTheme"));
        toggleLightTheme.setLayoutParams(toggleLayoutParams);
        toggleLightTheme.setChecked(AppSettings.isLightTheme());
        toggleLightTheme.setOnCheckedChangedListener(this::onLightThemeToggled);
        layout.addView(toggleLightTheme);

        layout.addView(createLabel(StringResources.get(appContext, "themeColor")));

        final IconButton btnSelectThemeColor = new IconButton(appContext);
        btnSelectThemeColor.setTextSize(26f);
        // A single space as text at 26 sp gives the color button its height without a visible
        // label.
        btnSelectThemeColor.setText(" ");
        btnSelectThemeColor.setOnClickListener(view -> pickThemeColor(btnSelectThemeColor, view));
        layout.addView(btnSelectThemeColor);

        layout.addView(createLabel(StringResources.get(appContext, "menuStyle")));

        final LinearLayout.LayoutParams layoutParams14 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final IconButton btnMainMenuStyle = new IconButton(appContext);
        btnMainMenuStyle.setLayoutParams(layoutParams14);
        // The stored mode defaults to 1. Any value outside the displayModes range falls back to 0,
        // so the array lookup below stays in bounds. The index is kept in the tag for
        // cycleMenuStyle.
        int mode = AppSettings.getInt("MainMenuMode", 1);

        if (mode >= BaseMenuView.displayModes.length || mode < 0)
            mode = 0;

        btnMainMenuStyle.setText(BaseMenuView.displayModes[mode]);
        btnMainMenuStyle.setTag(mode);
        btnMainMenuStyle.setOnClickListener(view -> cycleMenuStyle(btnMainMenuStyle, view));
        layout.addView(btnMainMenuStyle);

        layout.addView(createLabel(StringResources.get(appContext, "wiBaCo")));

        final IconButton btnWidgetBackColor = new IconButton(appContext);
        // This default color must match the one pickWidgetBackColor passes to its picker, or the
        // button and the dialog start from different colors.
        btnWidgetBackColor.setBackColor(AppSettings.getInt("widgetBackColor", Color.argb(155, 55, 66, 71)));
        btnWidgetBackColor.setText(" ");
        btnWidgetBackColor.setTextSize(26f);
        btnWidgetBackColor.setOnClickListener(view -> pickWidgetBackColor(btnWidgetBackColor, view));
        layout.addView(btnWidgetBackColor);

        layout.addView(createLabel(StringResources.get(appContext, "wiTeCo")));

        final LinearLayout.LayoutParams layoutParams16 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams16.setMargins(0, 0, 0, spacing);

        final IconButton btnWidgetTextColor = new IconButton(appContext);
        // This default, opaque white, must match the one pickWidgetTextColor passes to its picker.
        btnWidgetTextColor.setBackColor(AppSettings.getInt("widgetTextColor", Color.argb(255, 255, 255, 255)));
        btnWidgetTextColor.setText(" ");
        btnWidgetTextColor.setTextSize(26f);
        btnWidgetTextColor.setLayoutParams(layoutParams16);
        btnWidgetTextColor.setOnClickListener(view -> pickWidgetTextColor(btnWidgetTextColor, view));
        layout.addView(btnWidgetTextColor);

        return layout;
    }

    //endregion THEMES

    //region ABOUT_SCREEN

    private void sendSupportEmail(View view) {
        // Opens a mail chooser addressed to the support mailto address, with the app name as
        // subject. Failures are only logged.
        try {
            final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@app.example", null));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, StringResources.get(appContext, "app_name"));
            activity.startActivity(Intent.createChooser(emailIntent, "Send email..."));
        } catch (Exception e) {
            ErrorLogger.log("Settings.btnSupport", e);
        }
    }

    /**
     * Opens the developer's store page with ACTION_VIEW. Failures are only logged.
     */
    private void openDeveloperStore(View view) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=example-developer"));
            activity.startActivity(browserIntent);
        } catch (Exception e) {
            ErrorLogger.log("Settings.btnPlayStore", e);
        }
    }

    private void shareApp(View view) {
        try {
            // The share text is the app name, a newline, then a store details link built from this
            // package name.
            String shareBodyText = StringResources.get(appContext, "app_name") + "\n";
            shareBodyText = shareBodyText + "https://play.google.com/store/apps/details?id=" + appContext.getPackageName();
            Intent mIntent = new Intent();
            mIntent.setAction(Intent.ACTION_SEND);
            mIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
            mIntent.setType("text/plain");
            activity.startActivity(Intent.createChooser(mIntent, "Share to..."));
        } catch (Exception e) {
            ErrorLogger.log("Settings.btnShare", e);
        }
    }

    private void openPrivacyPolicy(View view) {
        // Opens the privacy policy page with ACTION_VIEW. Failures are only logged.
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/privacy-policy.html"));
            activity.startActivity(browserIntent);
        } catch (Exception e) {
            ErrorLogger.log("Settings.btnPrivacyPolicy", e);
        }
    }

    private void rateApp(View view) {
        try {
            // Uses the market: scheme, which needs a store app to handle it. Only
            // ActivityNotFoundException is caught, and it shows a short toast instead of being
            // logged.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(activity.getApplicationContext(), "No Play Store installed on device", Toast.LENGTH_SHORT).show();
        }
    }

    //endregion ABOUT_SCREEN

    //region GENERAL_SCREEN

    private static void onNativeLanguageChanged(ImageView imgCountryFlag, IconButton btnNativeLang, View view) {
        // Moves on to the next native language offered, as the setup does, then saves and
        // redisplays the result.
        LanguageSelector.getInstance().select(LanguageSelector.getInstance().getNext().getCode());
        BaseScreen.getAdSettings().setNativeLanguage(LanguageSelector.getInstance().getCurrent().getCode());

        // The new language's lang code is saved under the nativeLangCode key before the flag and
        // name are refreshed.
        AppSettings.putString("nativeLangCode", BaseScreen.getAdSettings().getNativeLanguage().getLangCode());

        imgCountryFlag.setImageResource(BaseScreen.getAdSettings().getNativeLanguage().getFlagResId());
        btnNativeLang.setText(BaseScreen.getAdSettings().getNativeLanguage().getDisplayName());

        settingsChanged = true;
    }

    private void onUserLevelClicked(IconButton btnShowUserLevel, View view) {
        // Each click raises the level by one. The label is rebuilt from the value read back from
        // AppSettings after saving, and settingsChanged is not touched.
        int userLevel = AppSettings.getUserLevel();
        userLevel++;

        AppSettings.setUserLevel(userLevel);
        btnShowUserLevel.setText(AppSettings.getUserLevel() + "\t\t" + StringResources.get(appContext, "userLevel" + AppSettings.getUserLevel()));
    }

    private static void onShowRandomWordChanged(ToggleItem source, boolean value) {
        // Stored as 1 or 0, matching the == 1 check used when the toggle is built.
        AppSettings.setRandomWordMode(value ? 1 : 0);
        settingsChanged = true;
    }

    private static void onShowRandomPhraseChanged(ToggleItem source, boolean value) {
        AppSettings.setRandomPhraseMode(value ? 1 : 0);
        settingsChanged = true;
    }

    /**
     * Sound, vibrate, one-way search and start-with-dictionary only save the value. Unlike the
     * random word and phrase toggles, they do not set settingsChanged.
     */
    private static void onPlaySoundChanged(ToggleItem source, boolean value) {
        AppSettings.setPlaySound(value);
    }

    private static void onVibrateChanged(ToggleItem source, boolean value) {
        AppSettings.setVibrate(value);
    }

    private static void onOneWaySearchChanged(ToggleItem source, boolean value) {
        AppSettings.setOneWaySearch(value);
    }

    private static void onStartWithDictionaryChanged(ToggleItem source, boolean value) {
        AppSettings.setStartWithDictionary(value);
    }

    private void openOverlayPermission(View view) {
        // Opens the system overlay permission screen for this package. overlayRequested is set
        // only after startActivity returns. The button that calls this exists only on API 23 and
        // later.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
        overlayRequested = true;
    }

    //endregion GENERAL_SCREEN

    //region SPEECH_SCREEN

    private void openTtsSettings(View view) {
        // Same install action as showInstallVoiceMessage, reached straight from the install button
        // without a confirm dialog. A failure shows an error message and is logged.
        try {
            Intent intent = new Intent();
            intent.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
            activity.startActivity(intent);
        } catch (Exception e) {
            ConfirmDialog.showMessage(getRootView(), "Error!", "Text-to-speech engine settings cannot open.");
            ErrorLogger.log("Settings.btnTtsSettings", e);
        }
    }

    //endregion SPEECH_SCREEN

    //region THEME_SCREEN

    private void onLightThemeToggled(ToggleItem source, boolean isChecked) {
        // Saves the theme and sets settingsChanged before recreating the activity, so the rebuilt
        // activity starts with the new theme already saved.
        AppSettings.setLightTheme(isChecked);
        settingsChanged = true;
        activity.recreate();
    }

    private static void applyThemeColor(IconButton button, int selectedColor) {
        // Saves the theme color, paints the color button with it and sets settingsChanged.
        AppSettings.setThemeColor(selectedColor);
        button.setBackColor(selectedColor);
        settingsChanged = true;
    }

    private void pickThemeColor(IconButton button, View view) {
        // The dialog and its listener are created once and reused on later clicks. The listener
        // therefore keeps the button from the first call, which is the section's only theme-color
        // button.
        if (themeDialog == null) {
            themeDialog = new ThemeColorDialog(appContext);
            themeDialog.setOnColorSelected(selectedColor -> applyThemeColor(button, selectedColor));
        }

        themeDialog.show(getBodyPanel());
    }

    private static void cycleMenuStyle(IconButton button, View view) {
        // The current index lives in the button's tag as an Integer, set when the button was
        // built. Advancing past the last mode wraps to 0; if displayModes had three entries, index
        // 2 would become 0.
        int menuStyle = (Integer) button.getTag();
        menuStyle++;

        if (menuStyle >= BaseMenuView.displayModes.length)
            menuStyle = 0;

        AppSettings.putInt("MainMenuMode", menuStyle);
        button.setText(BaseMenuView.displayModes[menuStyle]);
        button.setTag(menuStyle);
        settingsChanged = true;
    }

    private static void applyWidgetBackColor(IconButton button, int selectedColor) {
        // Widget colors are saved under their own keys and do not set settingsChanged.
        AppSettings.putInt("widgetBackColor", selectedColor);
        button.setBackColor(selectedColor);
    }

    private void pickWidgetBackColor(IconButton button, View view) {
        // A new picker is created on each click. It opens at the saved color, or at the same
        // default used when the button was built.
        final ColorPickerDialog colorPickerDialog = new ColorPickerDialog(appContext);
        colorPickerDialog.setOnColorSelected(selectedColor -> applyWidgetBackColor(button, selectedColor));
        colorPickerDialog.show(getBodyPanel(), AppSettings.getInt("widgetBackColor", Color.argb(155, 55, 66, 71)));
    }

    private static void applyWidgetTextColor(IconButton button, int selectedColor) {
        AppSettings.putInt("widgetTextColor", selectedColor);
        button.setBackColor(selectedColor);
    }

    private void pickWidgetTextColor(IconButton button, View view) {
        // Same pattern as the background picker, with the text color key and its opaque white
        // default.
        final ColorPickerDialog colorPickerDialog = new ColorPickerDialog(appContext);
        colorPickerDialog.setOnColorSelected(selectedColor -> applyWidgetTextColor(button, selectedColor));
        colorPickerDialog.show(getBodyPanel(), AppSettings.getInt("widgetTextColor", Color.argb(255, 255, 255, 255)));
    }

    //endregion THEME_SCREEN
}
