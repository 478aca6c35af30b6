/*
 * Shows a rounded, vertically centred panel listing locales as radio buttons under a heading, and
 * switches the app locale through LocaleManager when one is picked. populate supplies the list. It
 * shows the panel, rebuilds the heading and buttons, and pre-checks the locale that LocaleManager
 * derives from the first entry's language. Each radio button carries its Locale as its tag, and
 * onRadioChecked reads it back to apply the choice.
 */
package app.onboard;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import t1.BasePanel;

import utils.AppSettings;
import utils.Dimens;

import w0.LocaleManager;

public class LanguagePicker extends BasePanel {
    private final LinearLayout listLayout;

    /**
     * Reads the inherited context field in a field initializer, which runs after the super
     * constructor has returned.
     */
    private final int spacing = Dimens.dp(context, 5);
    private static void onRadioChecked(CompoundButton buttonView, boolean isChecked) {
        // A RadioGroup also reports the previously checked button being unchecked. Only the newly
        // checked button, and only if it has a tag, goes on.
        if (!isChecked || buttonView.getTag() == null) {
            return;
        }

        // Get the selected language
        Locale lang = (Locale)buttonView.getTag();
        if (lang == null) {
            return;
        }

        // The actual changing
        LocaleManager.setLocale(lang);
    }
    /**
     * A single listener serves every button, since the locale comes from each button's tag.
     */
    private final CompoundButton.OnCheckedChangeListener checkListener = LanguagePicker::onRadioChecked;

    public LanguagePicker(Context context) {
        super(context);
        RelativeLayout.LayoutParams llParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        llParams.setMargins(spacing * 3, spacing * 2, spacing * 3, spacing * 2);
        llParams.addRule(RelativeLayout.CENTER_VERTICAL);

        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(AppSettings.panelColor());
        drawable.setCornerRadius(spacing);
        listLayout.setBackground(drawable);
        listLayout.setLayoutParams(llParams);

        getContent().addView(listLayout);

        listLayout.setClipToPadding(false);
        listLayout.setElevation(spacing);
    }

    /**
     * Builds one button labelled with the locale's display name. The generated id is needed
     * because RadioGroup tracks its single checked child by view id.
     */
    private RadioButton createRadioButton(Locale lang) {
        RadioGroup.LayoutParams rParams = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        rParams.setMargins(spacing * 2, 0, spacing * 2, spacing * 4);


        RadioButton rb = new RadioButton(context);
        rb.setText(lang.getDisplayName());
        rb.setTag(lang);
        rb.setLayoutParams(rParams);
        rb.setId(View.generateViewId());
        rb.setTextColor(Color.argb(255,255, 255,255));
        rb.setTextSize(18);

        return rb;
    }
    public void populate(View anchor, List<Locale> languages) {
        // Null or empty input returns before the panel is shown.
        if (languages == null || languages.size() == 0) {
            return;
        }

        super.show(anchor);
        // A second call replaces the earlier title and list.
        listLayout.removeAllViews();

        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.gravity = Gravity.CENTER_HORIZONTAL;
        llParams.setMargins(0, spacing * 4,0, spacing * 2);

        TextView tv = new TextView(context);
        tv.setLayoutParams(llParams);
        tv.setTextColor(AppSettings.textColor());
        // The heading is the display language of the first locale.
        tv.setText(languages.get(0).getDisplayLanguage());
        tv.setTextSize(24);

        listLayout.addView(tv);

        RadioGroup rg = new RadioGroup(context);
        rg.setOrientation(RadioGroup.VERTICAL);

        listLayout.addView(rg);
        // Pre-selection compares each entry with the locale LocaleManager returns for the first
        // entry's language code. Entries that are not equal stay unchecked, so it is possible that
        // no button is checked.
        Locale selectedLang = LocaleManager.fromLanguage(languages.get(0).getLanguage());


        for (int i = 0; i < languages.size(); i++ ) {
            RadioButton rb = createRadioButton(languages.get(i));
            rb.setTextColor(AppSettings.textColor());
            rb.setButtonTintList(ColorStateList.valueOf(AppSettings.textColor()));
            if (selectedLang.equals(languages.get(i))) {
                rb.setChecked(true);
            }

            rg.addView(rb);
            // The listener is attached after setChecked, so pre-checking a button does not trigger
            // setLocale.
            rb.setOnCheckedChangeListener(checkListener);
        }
    }
}
