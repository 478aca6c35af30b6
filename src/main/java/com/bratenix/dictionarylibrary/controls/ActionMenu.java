/*
 * Builds one icon button per Type, in the enum's order, and every tap sends the listener a new
 * ItemAction. That action holds the tapped type together with the text and both languages given to
 * the constructor. Each button's icon is looked up in SYMBOLS by the type's ordinal, so the array
 * and the enum have to stay in the same order and length.
 */
package com.bratenix.dictionarylibrary.controls;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import languages.Language;
import symbols.FontLoader;
import symbols.Icon;
import utils.AppSettings;
import utils.ColorUtil;
import utils.Dimens;

/**
 * A row of the actions offered on a text of a result: listen, translate, copy, share, detail.
 */
public class ActionMenu extends LinearLayout {

    /**
     * Declaration order matters: ordinal() indexes SYMBOLS and sets the order of the buttons.
     */
    public enum Type { Listen, Translate, Copy, Share, Detail }

    /**
     * A chosen action with its text; the source language is the text's, the target the other one.
     */
    public static class ItemAction {
        private final Type type;
        private final String text;
        private final Language sourceLanguage;
        private final Language targetLanguage;

        public ItemAction(Type type, String text, Language sourceLanguage, Language targetLanguage) {
            this.type = type;
            this.text = text;
            this.sourceLanguage = sourceLanguage;
            this.targetLanguage = targetLanguage;
        }

        public Type getType() {
            return type;
        }

        public String getText() {
            return text;
        }

        public Language getSourceLanguage() {
            return sourceLanguage;
        }

        /**
         * Same as getSourceLanguage.
         */
        public Language getLanguage() { return getSourceLanguage(); }

        public Language getTargetLanguage() {
            return targetLanguage;
        }
    }

    /**
     * Index i is the icon for the Type with ordinal i, e.g. Copy has ordinal 2 and gets Icon.Copy.
     * A Type added without an icon here makes the constructor throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final Icon[] SYMBOLS = {Icon.VolumeUp, Icon.Switch, Icon.Copy, Icon.Share, Icon.Info};

    public ActionMenu(Context context, String text, Language sourceLanguage, Language targetLanguage, LookupView.LookupListener listener) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        for (Type type : Type.values()) {
            FontLoader button = new FontLoader(context);
            button.setSymbol(SYMBOLS[type.ordinal()]);
            button.setSize(Dimens.dpToPx(context, 40));
            // Icons use the foreground colour at alpha 200; the pressed background uses the same
            // colour at alpha 20.
            button.setForeground(ColorUtil.withAlpha(200, AppSettings.getForegroundColor()));
            button.setPressedForeground(AppSettings.getAccentColor());
            button.setPressedBackground(ColorUtil.withAlpha(20, AppSettings.getForegroundColor()));
            // The tag carries the button's Type.
            button.setTag(type);
            // listener is called directly on tap, so it must not be null.
            button.setOnClickListener(v -> listener.onActionSelected(new ItemAction(type, text, sourceLanguage, targetLanguage)));
            addView(button);
        }
    }
}
