package app.menu;

import android.content.Context;

import icons.IconIds;

import utils.StringResources;

/**
 * Lists tab: the dictionary, the translator and its history, the phrases and the user's word lists.
 */
public class ListsMenuView extends BaseMenuView {
    public ListsMenuView(Context p_context) {
        super(p_context);

        // Tags are view ids; viewNames holds their names
        addButton(IconIds.DICTIONARY_ICON, StringResources.getString(context, "title_activity_dictionary"), 1);
        addButton(IconIds.TRANSLATOR_ICON, StringResources.getString(context, "translator"), 2);
        addButton(IconIds.WORD_LISTS_ICON, StringResources.getString(context, "myWordLists"), 27);
        addButton(IconIds.PHRASES_ICON, StringResources.getString(context, "phrases"), 4);
        addButton(IconIds.TRANSLATION_HISTORY_ICON, StringResources.getString(context, "translationHistory"), 24);
    }
}
