/*
 * A clickable row that shows a symbol glyph, a title and a dimmed word count; setIsSelected
 * switches between the theme colour with white text and a darker background with grey text.
 */
package com.bratenix.dictionarylibrary.training;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import symbols.FontLoader;
import symbols.Icon;

import utils.AppSettings;
import utils.ColorUtil;
import utils.Dimens;

/**
 * A row with a symbol glyph, a single-line title and a dimmed count. `known` keeps its
 * constructor value; setIsSelected changes only the colours.
 */
public class WordRowView extends RelativeLayout {
    /**
     * Stored only; this class never reads it.
     */
    public final boolean known;

    private final TextView symbolView;
    private final TextView textView;
    private final TextView countView;

    public WordRowView(Context context, boolean known) {
        super(context);
        this.known = known;

        setClickable(true);
        // The constructor always paints the selected look, whatever known is. Call
        // setIsSelected(false) to get the darkened background and dimmed text.
        setBackgroundColor(AppSettings.getThemeColor());
        // 5dp is the spacing unit for the row's vertical margins and the glyph's side margins.
        int a5 = Dimens.dpToPx(context, 5.0f);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(-1, -2); //w,h
        relativeLayoutParams.setMargins(0, a5, 0, a5);
        LinearLayout l1 = new LinearLayout(context);
        l1.setOrientation(LinearLayout.HORIZONTAL);
        l1.setLayoutParams(relativeLayoutParams);

        addView(l1);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(-2, -2); //w,h
        linearLayoutParams.setMargins(a5, 0, a5, 0); //left,top,right,bottom
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL; // Center vertical
        this.symbolView = new TextView(context);
        symbolView.setTypeface(FontLoader.getTypeface(context));
        symbolView.setTextSize(19);
        symbolView.setTextColor(Color.argb((255), (255), (255), (255)));
        symbolView.setLayoutParams(linearLayoutParams);

        l1.addView(this.symbolView);

        linearLayoutParams = new LinearLayout.LayoutParams(-2, -2); //w,h
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL; // Center vertical
        this.textView = new TextView(context);
        textView.setTextSize(16);
        textView.setTextColor(Color.argb((255), (255), (255), (255)));
        textView.setSingleLine(true);
        textView.setLayoutParams(linearLayoutParams);

        l1.addView(this.textView);

        this.countView = new TextView(context);

        countView.setTextSize(11);
        // Alpha 150 makes the count light grey and partly transparent, so it is dimmer than the
        // title even when the row is selected.
        countView.setTextColor(Color.argb((150), (230), (230), (230)));
        countView.setSingleLine(true);

        // The count shares the title's params object, so both are vertically centred with no
        // margins of their own.
        countView.setLayoutParams(linearLayoutParams);

        l1.addView(this.countView);
    }

    /**
     * A negative count clears the text, so -1 gives "" and 12 gives "(12)".
     */
    void setCount(int wordCount) {
        if (wordCount < 0) {
            this.countView.setText("");
        } else {
            this.countView.setText("(" + wordCount + ")");
        }
    }

    public void setIsSelected(boolean selected) {
        if (selected) {
            setBackgroundColor(AppSettings.getThemeColor());
            symbolView.setTextColor(Color.argb(255, 255, 255, 255));
            textView.setTextColor(Color.argb(255, 255, 255, 255));
        } else {
            // An unselected row uses the theme colour 20% darker and gives the glyph and title the
            // same dim grey as the count.
            setBackgroundColor(ColorUtil.adjustBrightness(AppSettings.getThemeColor(), -0.2f));

            symbolView.setTextColor(Color.argb((150), (230), (230), (230)));
            textView.setTextColor(Color.argb((150), (230), (230), (230)));
        }
    }

    public void setSymbol(Icon symbol) {
        this.symbolView.setText(symbol.glyph);
    }

    public void setText(String title) {
        this.textView.setText(title);
    }
}
