/*
 * Card-like vertical container whose header button shows or hides one attached content view. The
 * header stays at child index 0. setPanel swaps in the content below it, and toggleExpanded flips
 * the arrow icon and the content's visibility.
 */
package com.bratenix.eflatoolkit.panels;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import symbols.Icon;
import controls.IconButton;

import utils.AppSettings;
import utils.ColorUtil;
import utils.Dimens;

public class CollapsiblePanel extends LinearLayout
{
  private final IconButton headerView;
  private ViewGroup panelContainer;

  /**
   * Starts expanded, so content set before any click is visible.
   */
  private boolean expanded = true;

  public CollapsiblePanel(Context context)
  {
    super(context);

    this.setOrientation(LinearLayout.VERTICAL);

    final int radius = Dimens.toPixels(context, 5);

    GradientDrawable shape = new GradientDrawable();
    // The card is 3% darker than the theme background, and the header is 5% brighter.
    shape.setColor(ColorUtil.adjustBrightness(AppSettings.getBackgroundColor(), -0.03f));
    shape.setCornerRadius(radius);
    this.setBackground(shape);
    // Elevation is twice the corner radius, which comes to 10 dp in pixels.
    this.setElevation(radius * 2);

    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    this.headerView = new IconButton(context);
    this.headerView.setSymbol(expanded ? Icon.DirDown : Icon.DirRight);
    this.headerView.setBackColor(ColorUtil.adjustBrightness(AppSettings.getBackgroundColor(), 0.05f));
    this.headerView.setFontColor(AppSettings.getForegroundColor());
    this.headerView.setLayoutParams(params);
    this.headerView.setOnClickListener(view -> CollapsiblePanel.this.toggleExpanded(view));

    this.addView(this.headerView);
  }

  private void toggleExpanded(View view)
  {
    this.expanded = !this.expanded;

    this.headerView.setSymbol(this.expanded ? Icon.DirDown : Icon.DirRight);

    // With no content set, a toggle changes only the arrow.
    if(this.panelContainer != null)
    {
      this.panelContainer.setVisibility(this.expanded ? View.VISIBLE : View.GONE);
    }
  }

  public void setHeaderText(String text)
  {
    this.headerView.setText(text);
  }

  public void setPanel(ViewGroup container)
  {
    this.panelContainer = container;

    // Removes everything after the header, so at most one content view is attached; passing null
    // just clears the content.
    while (CollapsiblePanel.this.getChildCount() > 1)
    {
      CollapsiblePanel.this.removeViewAt(CollapsiblePanel.this.getChildCount() - 1);
    }

    // The panel is always attached; while the view is collapsed it stays hidden until expanded.
    if(this.panelContainer != null)
    {
      // Collapsed state is applied before attaching, so new content never appears while the panel
      // is collapsed.
      if(!this.expanded)
        this.panelContainer.setVisibility(View.GONE);
      CollapsiblePanel.this.addView(container);
    }
  }
}
