/*
 * Shows a rounded white box that holds a transparent Spinner of word lists, with a symbol icon
 * laid over its right edge. The spinner has no adapter until loadDictionaries or reloadLists runs,
 * so before that the getters return null and the setters return early. Touching the spinner and
 * clicking the icon both reach the optional spinner click listener, and the icon also opens the
 * spinner itself. Items come from WordListStore's singleton list, and the private adapter checks
 * bounds so that a bad position yields null instead of an exception.
 */
package com.bratenix.dictionarylibrary.training;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import java.util.ArrayList;

import symbols.FontLoader;
import symbols.Icon;

import utils.Dimens;

public class DictionarySelectorView extends RelativeLayout {
    private final Spinner spinner;
    private final Context context;
    private View.OnClickListener spinnerClickListener;
    public DictionarySelectorView(Context context) {
        super(context);
        this.context = context;
        GradientDrawable gradientDrawable=new GradientDrawable();
        gradientDrawable.setColor(Color.argb(255,255,255,255));
        gradientDrawable.setCornerRadius(Dimens.dpToPx(context,5));
        setBackground(gradientDrawable);

        //Create Spinner
        spinner = new Spinner(context);
        // A transparent spinner lets the parent's rounded background show through.
        spinner.setBackgroundColor(Color.argb(0,0,0,0));
        spinner.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        spinner.setOnTouchListener((v,e)->onSpinnerTouch(v,e));
        // The spinner is added before the icon, so the icon is drawn on top of it.
        addView(spinner);

        //Create Icon
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Right-aligned and vertically centred, the icon covers the spinner's right edge.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        FontLoader iconText=new FontLoader(context);
        iconText.setSymbol(Icon.DirDown);
        iconText.setLayoutParams(params);
        iconText.setSize(Dimens.dpToPx(context,36));
        iconText.setForeground(Color.argb(255,10,10,10));
        iconText.setPressedBackground(Color.argb(0,0,0,0));
        iconText.setPressedForeground(Color.argb(180,10,10,10));
        iconText.setOnClickListener((v)->onArrowClick(v));
        addView(iconText);
    }

    /**
     * Returning false leaves the touch to the spinner so it still opens; the listener fires once
     * per press, on ACTION_DOWN, not on release.
     */
    private boolean onSpinnerTouch(View v,MotionEvent e) {
        if(e.getAction() == MotionEvent.ACTION_DOWN) {
            if (spinnerClickListener != null)
                spinnerClickListener.onClick(v);
        }
        return false;
    }

    private void onArrowClick(View v)
    {
        // The icon consumes its own clicks, so this opens the spinner's dropdown as if the spinner
        // had been tapped.
        spinner.performClick();
        if(spinnerClickListener!=null)
            spinnerClickListener.onClick(v);
    }

    public void loadDictionaries() {
        ArrayList<WordListStore.WordList> items=WordListStore.getInstance().getLists();
        DictionaryAdapter dataAdapter = new DictionaryAdapter(context,
                android.R.layout.simple_spinner_dropdown_item, items);
        spinner.setAdapter(dataAdapter);
    }

    public void reloadLists() { loadDictionaries(); }

    /**
     * getSelectedItemPosition is -1 when nothing is selected, for example with an empty list, and
     * the adapter then returns null.
     */
    public WordListStore.WordList getSelectedDBListItem() {
        if(spinner.getAdapter()==null) return null;
        return ((DictionaryAdapter)spinner.getAdapter()).getItem(spinner.getSelectedItemPosition());
    }
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        spinner.setOnItemSelectedListener(listener);
    }
    public void setOnSpinnerClickListener(OnClickListener listener) {
        spinnerClickListener=listener;
    }
    public void setSelectedIndex(int index) {
        if(spinner.getAdapter()==null) return;
        // Indices at or past the count are ignored, so with 3 lists index 3 does nothing.
        if(index<spinner.getAdapter().getCount()) spinner.setSelection(index);
    }
    public void setSelectedItem(WordListStore.WordList item) {
        if(spinner.getAdapter()==null) return;
        // The position comes from indexOf, which matches by equals and gives -1 when the item is
        // absent.
        int index=((DictionaryAdapter)spinner.getAdapter()).getPosition(item);
        spinner.setSelection(index);
    }

    /**
     * Keeps its own reference to the list it was built with, so getItem and getPosition read that
     * list directly.
     */
    private static class DictionaryAdapter extends ArrayAdapter<WordListStore.WordList> {
        private final ArrayList<WordListStore.WordList> items;

        public DictionaryAdapter(Context context, int resource, ArrayList<WordListStore.WordList> objects) {
            super(context, resource, objects);
            this.items=objects;
        }

        @Override
        public WordListStore.WordList getItem(int position) {
            // Out-of-range positions such as -1 return null instead of throwing.
            if(position>=0 && position<items.size()) return items.get(position);
            return null;
        }

        @Override
        public int getPosition(WordListStore.WordList item) {
            return items.indexOf(item);
        }
    }
}
