/*
 * Builds a modal filter dialog: a static header row and two option rows, above Cancel and OK
 * buttons. Each option row offers three choices tagged -1, 0 and 1. Clicking an option goes
 * through the row's ItemListener to applyChoice, which redraws that row's check glyphs and records
 * the tag. applySelection seeds both rows from a Selection and then shows the panel. OK dismisses
 * and, if a ResultListener is set, reports a new Selection read from the rows. Cancel only
 * dismisses.
 */
package app.onboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import symbols.FontLoader;
import controls.IconButton;
import symbols.Icon;

import t1.BasePanel;

import utils.AppSettings;
import utils.Dimens;
import utils.StringResources;

public class FilterPanel extends BasePanel {
    /**
     * Index triple passed into and out of the dialog. Every index defaults to -1, and the
     * two-argument constructor leaves groupIndex at -1.
     */
    public static class Selection {
        private int pageIndex = -1;
        private int groupIndex = -1;
        private int itemIndex = -1;

        public Selection() {
        }
        /**
         * Sets only page and item. The dialog stores the bookmark choice in pageIndex and the
         * known choice in itemIndex.
         */
        public Selection(int pageIndex, int itemIndex) {
            this.pageIndex = pageIndex;
            this.itemIndex = itemIndex;
        }

        public int getPageIndex() { return pageIndex; }
        public int getGroupIndex() { return groupIndex; }
        public int getItemIndex() { return itemIndex; }

        /**
         * Compares all three indices; other must not be null.
         */
        public boolean sameAs(Selection other) {
            return groupIndex == other.groupIndex && pageIndex == other.pageIndex && itemIndex == other.itemIndex;
        }
        public void setPageIndex(int pageIndex) { this.pageIndex = pageIndex; }
        public void setGroupIndex(int groupIndex) { this.groupIndex = groupIndex; }
        public void setItemIndex(int itemIndex) { this.itemIndex = itemIndex; }
    }

    /**
     * Callback from a FilterRow to the panel, carrying the clicked option's tag (-1, 0 or 1) and
     * the row itself.
     */
    private interface ItemListener { void onItemSelected(FilterRow view, int index); }
    /**
     * Horizontal row with the title in child 0 and three weighted buttons in children 1 to 3. In
     * header mode the buttons are plain labels, with no tags and no click listener.
     */
    private static class FilterRow extends LinearLayout {
        private ItemListener listener;
        /**
         * Tag of the currently checked option. It stays 0 until setChecked is first called.
         */
        private int checked;

        private void onItemClick(View view) {
            // Without a listener or an Integer tag there is nothing to report, so the click is
            // ignored.
            if (listener == null || view.getTag() == null) { return; }
            listener.onItemSelected(this, (Integer)view.getTag());
        }

        public FilterRow(Context context, String titleText, boolean headerMode) {
            super(context);

            int spacing = Dimens.dp(context, 5);
            LayoutParams llParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            llParams.setMargins(0, Dimens.dp(context,1), 0, Dimens.dp(context,1));

            this.setOrientation(HORIZONTAL);
            this.setBackgroundColor(Color.argb(25, 255, 255, 255));
            this.setLayoutParams(llParams);
            // The weight sum matches the children: title 1.0 plus three buttons at 1.2 each gives
            // 4.6. The title gets about 22% of the width and each button about 26%.
            this.setWeightSum(4.6f);

            LayoutParams textViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            textViewParams.gravity = Gravity.CENTER_VERTICAL;
            // A zero width combined with a weight lets LinearLayout share out the row width by
            // weight alone.
            textViewParams.width = 0;
            textViewParams.setMargins(spacing, 0, spacing, 0);
            textViewParams.weight = 1.0f;

            TextView titleLabel = new TextView(context);

            titleLabel.setText(titleText);
            titleLabel.setTextColor(Color.argb(255, 235, 235,235));
            titleLabel.setTextSize(15);
            titleLabel.setLayoutParams(textViewParams);
            titleLabel.setText(titleText);
            this.addView(titleLabel);

            final int btnCount = 3;
            // One listener serves all three buttons. Each button's tag tells which option was hit.
            final View.OnClickListener clickListener = this::onItemClick;

            LayoutParams btnParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            btnParams.gravity = Gravity.CENTER_VERTICAL;
            btnParams.width = 0;
            btnParams.weight = 1.2f;
            btnParams.setMargins(Dimens.dp(context, 1), 0, Dimens.dp(context,1), 0);

            // Buttons start out showing the title text. Option rows replace it with check glyphs
            // through setChecked, and the header row replaces it through setLabels.
            for (int i = 0; i < btnCount; ++i) {
                TextView btn = new TextView(context);
                btn.setText(titleText);
                btn.setTextColor(Color.argb(255,255, 255,255));
                btn.setBackgroundColor(Color.argb(25, 255, 255, 255));
                btn.setLayoutParams(btnParams);
                btn.setPadding(spacing, spacing * 3, spacing, spacing * 3);
                btn.setMinHeight(spacing * 8);
                btn.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

                if (headerMode) {
                    // In the header, the first cell holds plain text at 15 sp. The other two cells
                    // use the symbol font at 20 sp so they can show glyphs.
                    if (i == 0) {
                        btn.setTextSize(15);
                    } else {
                        btn.setTypeface(FontLoader.load(context));
                        btn.setTextSize(20);
                    }
                } else {
                    btn.setTypeface(FontLoader.load(context));
                    // options are tagged -1, 0 and 1
                    btn.setTag(i - 1);
                    btn.setOnClickListener(clickListener);
                    btn.setTextSize(29);
                }
                this.addView(btn);
            }
        }

        public int getChecked() {
            return this.checked;
        }
        /**
         * Stores the tag and redraws every option: the button whose tag equals index shows a
         * checked box, and the rest show empty boxes. For example, index 1 checks only child 3. An
         * index outside -1..1 leaves all boxes empty.
         */
        public void setChecked(int index) {
            checked = index;
            // child 0 is the title, so option child i carries tag i - 2
            for (int i = 1; i < this.getChildCount(); ++i) {
                TextView tv = (TextView) this.getChildAt(i);
                tv.setText((index == i-2) ? Icon.CheckBoxChecked.glyph : Icon.CheckBoxEmpty.glyph);
            }
        }

        public void setLabels(String[] labels) {
            // Needs exactly three labels, for children 1 to 3. Any other length is ignored and
            // nothing changes.
            if (labels.length != 3) { return; }
            for (int i = 1; i < this.getChildCount(); ++i) {
                TextView tv = (TextView) this.getChildAt(i);
                tv.setText(labels[i - 1]);
            }
        }

        public void setListener(ItemListener listener) {
            this.listener = listener;
        }
    }

    /**
     * These are the two option rows whose checked tags make up the result Selection.
     */
    private final FilterRow bookmarkRow;
    private final FilterRow knownRow;

    /**
     * Receives the Selection when OK is pressed. If it stays null, OK just closes the dialog.
     */
    private ResultListener resultListener;


    public FilterPanel(Context context) {
        super(context);

        int pagePadding = Dimens.dp(context, 10);
        int spaces = Dimens.dp(context, 5);
        int accentColor = AppSettings.accentColor();
        int whiteColor = Color.argb(255,255, 255,255);

        // Both buttons share these params, each with weight 1 inside a weight sum of 2, so they
        // split the bar evenly.
        LinearLayout.LayoutParams pButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        pButton.weight = 1.0f;
        pButton.setMargins(spaces, pagePadding, spaces, pagePadding);

        IconButton okButton = new IconButton(context);
        okButton.setBackColor(whiteColor);
        okButton.setFontColor(accentColor);
        okButton.setText(StringResources.get(context,"ok"));
        okButton.setSymbol(Icon.Check);
        okButton.setLayoutParams(pButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the result is built. The rows keep their state,
                // so getChecked still returns the chosen tags.
                dismiss();
                if (resultListener != null) {
                    // The bookmark choice goes into pageIndex and the known choice into itemIndex,
                    // while groupIndex stays -1.
                    Selection sel = new Selection(bookmarkRow.getChecked(), knownRow.getChecked());
                    resultListener.onResult(sel);
                }
            }
        });

        IconButton cancelButton = new IconButton(context);
        cancelButton.setFontColor(accentColor);
        cancelButton.setBackColor(whiteColor);
        cancelButton.setText(StringResources.get(context,"cancel"));
        cancelButton.setSymbol(Icon.Cancel);
        cancelButton.setLayoutParams(pButton);
        cancelButton.setOnClickListener(this::onCancel);

        LinearLayout.LayoutParams llButtons = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llButtons.setMargins(spaces, pagePadding, spaces, pagePadding);

        LinearLayout buttonsLayout = new LinearLayout(context);
        buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonsLayout.setLayoutParams(llButtons);
        buttonsLayout.setWeightSum(2);

        buttonsLayout.addView(cancelButton);
        buttonsLayout.addView(okButton);


        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(accentColor);
        drawable.setCornerRadius(pagePadding);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(pagePadding, 0, pagePadding, 0);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        LinearLayout dialogLayout = new LinearLayout(context);
        dialogLayout.setOrientation(LinearLayout.VERTICAL);
        dialogLayout.setBackground(drawable);
        dialogLayout.setLayoutParams(params);
        dialogLayout.setElevation(spaces);

        // A static method reference is enough because the sender row is passed in, so one listener
        // serves both option rows.
        final ItemListener listener = FilterPanel::applyChoice;

        // Header row labelling the three columns with the no-filter text, the cancel glyph and the
        // check glyph. Its title is empty.
        FilterRow clearRow = new FilterRow(context, "", true);
        clearRow.setLabels(new String[] { StringResources.get(context,"noFilter"), Icon.Cancel.glyph , Icon.Check.glyph } );

        String bookmarkTitle = StringResources.get(context,"bookmark");
        this.bookmarkRow = new FilterRow(context, bookmarkTitle, false);
        bookmarkRow.setListener(listener);

        String knownTitle = StringResources.get(context,"known");
        this.knownRow = new FilterRow(context, knownTitle, false);
        knownRow.setListener(listener);

        dialogLayout.addView(clearRow);
        dialogLayout.addView(bookmarkRow);
        dialogLayout.addView(knownRow);
        dialogLayout.addView(buttonsLayout);

        getContent().addView(dialogLayout);


    }

    /**
     * Only redraws the sender row. Nothing is reported until OK is pressed.
     */
    private static void applyChoice(FilterRow sender, int index) {
        sender.setChecked(index);
    }

    /**
     * Closes without calling the ResultListener. The rows keep whatever was clicked until the next
     * applySelection overwrites it.
     */
    private void onCancel(View view) {
        dismiss();
    }

    public interface ResultListener { void onResult(Selection selection); }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Seeds the rows before showing, so the dialog opens on the given state: pageIndex goes to the
     * bookmark row and itemIndex to the known row. selection must not be null.
     */
    public void applySelection(View view, Selection selection) {
        this.bookmarkRow.setChecked(selection.pageIndex);
        this.knownRow.setChecked(selection.itemIndex);
        show(view);
    }

}
