/*
 * Loads list names from WordRepository into a plain dropdown adapter. The matching WordItem
 * objects are kept in items in the same order, so a spinner position maps straight to a list.
 */
package app.dictionary.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;

import utils.Dimens;

/**
 * White rounded spinner of the phrase lists stored in WordRepository; each row shows a list name.
 */
public class WordSpinner extends Spinner {

    /**
     * Must stay parallel to the adapter's names. loadItems keeps them in step by rebuilding both
     * together.
     */
    private ArrayList<WordItem> items = new ArrayList<>();

    public WordSpinner(Context context) {
        super(context);
        GradientDrawable box = new GradientDrawable();
        box.setColor(Color.argb(255, 255, 255, 255));
        box.setCornerRadius(Dimens.dpToPx(context, 5));
        setBackground(box);
    }

    public void loadItems() {
        items = WordRepository.getInstance(getContext()).getLists();
        ArrayList<String> names = new ArrayList<>();
        for (WordItem item : items) names.add(item.getName());
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, names));
    }

    public void loadItemsForAdding() {
        loadItems();
    }

    /**
     * An id that no list has leaves the selection as it is.
     */
    public void selectById(int listId) {
        for (int i = 0; i < items.size(); i++) {
            // The loop does not stop at the first match, so if several lists share an id, the last
            // one wins.
            if (items.get(i).getId() == listId) setSelection(i);
        }
    }

    public WordItem getSelected() {
        int position = getSelectedItemPosition();
        // Returns null when nothing is selected (position -1) or when the position lies past
        // items.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }
}
