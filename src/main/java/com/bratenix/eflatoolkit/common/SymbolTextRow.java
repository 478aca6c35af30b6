/*
 * Abstract horizontal row that shows an icon glyph next to a single line of text. Both are white,
 * with a text size of 20 dp converted to pixels, and subclasses fill them through setSymbol and
 * setText.
 */
package com.bratenix.eflatoolkit.common;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import symbols.FontLoader;
import symbols.Icon;

import utils.Dimens;

public abstract class SymbolTextRow extends LinearLayout
{
  private final TextView symbolView;
  private final TextView textView;

  public SymbolTextRow(Context context)
  {
    super(context);

    this.setOrientation(LinearLayout.HORIZONTAL);

    symbolView = new TextView(context);
    symbolView.setTextColor(Color.argb(255, 255, 255, 255));
    symbolView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.toPixels(context,20f));
    symbolView.setTypeface(FontLoader.getTypeface(context));
    // The 5 is raw pixels, not converted from dp the way the text sizes are.
    symbolView.setPadding(0,0,5,0);
    // Font padding is off, so the glyph is laid out without the font's extra top and bottom
    // spacing.
    symbolView.setIncludeFontPadding(false);

    textView = new TextView(context);
    textView.setTextColor(Color.argb(255, 255, 255, 255));
    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.toPixels(context,20f));
    textView.setSingleLine(true);

    this.addView(symbolView);
    this.addView(textView);
  }

  protected void setSymbol(Icon symbol)
  {
    symbolView.setText(symbol.glyph);
  }

  protected void setText(String text)
  {
    textView.setText(text);
  }
}
