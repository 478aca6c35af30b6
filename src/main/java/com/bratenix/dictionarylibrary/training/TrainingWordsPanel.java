/*
 * Shows every stored training record as a list row with the word pair and, for each of four skills
 * (reading, writing, listening, speaking), a small bar meter built from that skill's correct and
 * wrong answer counts. The constructor loads all records into a WordAdapter, which looks up each
 * record's word pair in TrainingDbHelper as rows are drawn. The toolbar filter button opens one
 * reusable FilterDialog seeded from the current FilterState. Confirming it sends a new FilterState
 * back through FilterCallback into setFilter. setFilter refilters the adapter from its full
 * snapshot and then shows or hides the empty-list panel. Users without premium first get a
 * blocking upgrade prompt that either opens the premium panel or closes the activity.
 */
package com.bratenix.dictionarylibrary.training;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.dictionarylibrary.controls.ListItemView;
import com.bratenix.dictionarylibrary.test.QuestionBase;
import com.bratenix.eflatoolkit.panels.BaseScreen;
import com.bratenix.eflatoolkit.panels.PremiumPanel;

import java.util.ArrayList;

import app.onboard.EmptyListPanel;
import symbols.FontLoader;
import symbols.Icon;
import controls.IconButton;
import t1.BasePanel;
import dialogs.ConfirmDialog;
import utils.AppSettings;
import utils.ColorUtil;
import utils.Dimens;
import utils.StringResources;
import views.BarView;

/**
 * The non-static inner classes WordAdapter and WordRecordView read context and currentLanguage
 * from this instance, so both fields must be assigned before the constructor builds the adapter.
 */
public class TrainingWordsPanel extends BaseScreen
{
    /**
     * Compared with each item's first language code in WordRecordView.bind to decide which word
     * goes in the left column.
     */
    private final String currentLanguage;
    private final ListView listView;
    private final Context context;
    /**
     * Created on the first filter tap and reused afterwards; null until then.
     */
    private FilterDialog filterDialog;
    /**
     * The filter currently applied to the list; it starts with every skill at -1 (no filter) and
     * is only replaced in setFilter when the new state differs.
     */
    private FilterState filter;
    /**
     * Created on first need by updateEmptyState.
     */
    private EmptyListPanel emptyPanel;

    public TrainingWordsPanel(Activity activity)
    {
        super(activity, false, true, false);

        currentLanguage = BaseScreen.getManager().getLanguages().getFirstLanguageCode();
        context = activity.getApplicationContext();
        filter = new FilterState();

        RelativeLayout.LayoutParams params;
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // Header labels use the same skill order as the StatsRow bars in each list row.
        LinearLayout lblTestTypesRow = new CountLabelRow(context, Color.argb(255, 235, 235, 235));
        lblTestTypesRow.setLayoutParams(params);
        getHeaderLayout().addView(lblTestTypesRow);

        FontLoader btnFilter = new FontLoader(context);
        btnFilter.setSymbol(Icon.Filter);
        btnFilter.setSize(Dimens.dpToPx(context, 45));
        btnFilter.setForeground(Color.argb(255, 255, 255, 255));
        btnFilter.setBackground(Color.argb(0, 0, 0, 0));
        btnFilter.setPressedForeground(Color.argb(255, 255, 255, 255));
        btnFilter.setPressedBackground(Color.argb(51, 251, 251, 251));
        // A tap goes to onFilterClick, which opens the filter dialog over the content layout.
        btnFilter.setOnClickListener(this::onFilterClick);

        getToolbarLayout().addView(btnFilter);

        listView = new ListView(context);
        listView.setDividerHeight(0);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(params);
        // Every stored record is loaded at once; the adapter keeps a separate copy of this full
        // list as the source for later filtering.
        listView.setAdapter(new WordAdapter(TrainingRecordDatabase.getInstance(context).loadAllRecords()));
        getContentLayout().addView(listView);

        // The prompt cannot be dismissed with back or an outside touch, so the user must choose;
        // onUpgradeResult either opens the premium panel or finishes the activity. The empty-list
        // panel is not evaluated on this path.
        if (!AppSettings.isPremium())
        {
            ConfirmDialog dlg = new ConfirmDialog(context, 1);
            dlg.setTitle(StringResources.getString(context, "premiumFeature"));
            dlg.setMessage(StringResources.getString(context, "wannaPreUpg"));
            dlg.setOkText(StringResources.getString(context, "preUpg"));
            dlg.setOkSymbol(Icon.MarketBasket);
            dlg.setCancelText(StringResources.getString(context, "leave"));
            dlg.setCancelSymbol(Icon.LogOut);
            dlg.setCancelable(false);
            dlg.setCancelOnTouchOutside(false);
            dlg.setOnResultListener(this::onUpgradeResult);
            dlg.show(getContentLayout());
        }
        else
        {
            // With premium, the empty-list panel appears right away if no records were loaded.
            updateEmptyState();
        }
    }

    /**
     * Holds one value per skill: -1 means no filter, 0 keeps only records not yet learnt in that
     * skill, 1 keeps only learnt ones. The values match the tags of the three clickable cells in
     * CountFilterRow.
     */
    private static class FilterState
    {
        private int reading;
        private int writing;
        private int listening;
        private int speaking;

        /**
         * All -1, so a freshly opened screen lists every record.
         */
        public FilterState()
        {
            this.reading = -1;
            this.writing = -1;
            this.listening = -1;
            this.speaking = -1;
        }

        public FilterState(int reading, int writing, int listening, int speaking)
        {
            this.reading = reading;
            this.writing = writing;
            this.listening = listening;
            this.speaking = speaking;
        }

        /**
         * Compares field by field; setFilter uses it to skip refiltering when the dialog is
         * confirmed without changes. o must not be null.
         */
        public boolean sameAs(FilterState o)
        {
            return (
                    this.reading == o.reading &&
                            this.writing == o.writing &&
                            this.listening == o.listening &&
                            this.speaking == o.speaking);
        }
    }

    /**
     * Lets FilterDialog hand a confirmed state back to the screen; the screen wires it to
     * applyFilterState.
     */
    private interface FilterCallback
    {
        void onFilterChanged(FilterState state);
    }

    /**
     * A themed panel with a heading row, four skill rows and Cancel/OK buttons. Tapping a cell
     * only moves that row's checkmark; a state leaves the dialog only when OK is pressed.
     */
    private static class FilterDialog extends BasePanel
    {
        private final CountFilterRow readingRow;
        private final CountFilterRow writingRow;
        private final CountFilterRow listeningRow;
        private final CountFilterRow speakingRow;
        private FilterCallback callback;

        private FilterDialog(Context context)
        {
            super(context);

            LinearLayout.LayoutParams params = null;
            IconButton btnOkay;
            IconButton btnCancel;
            GradientDrawable shape;
            // m (10dp) is used for the vertical button margins, the side margins of the panel and
            // the corner radius; p (5dp) is used for the horizontal button margins and the
            // elevation.
            int m = Dimens.dpToPx(context, 10);
            int p = Dimens.dpToPx(context, 5);
            int bg_c = AppSettings.getThemeColor();
            int fnt_c = Color.argb(255, 255, 255, 255);

            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Both buttons share this params object, and each has weight 1 out of the weight sum
            // of 2 set below, so they split the width evenly.
            params.weight = 1.0f;
            params.setMargins(p, m, p, m);

            btnOkay = new IconButton(context);
            btnOkay.setBackColor(fnt_c);
            btnOkay.setFontColor(bg_c);
            btnOkay.setText(StringResources.getString(context, "ok"));
            btnOkay.setSymbol(Icon.Check);
            btnOkay.setLayoutParams(params);
            btnOkay.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The dialog hides before the callback runs, so refiltering happens after it
                    // is gone. The new state is read from the rows' current checkmarks.
                    hide();

                    if (callback != null)
                    {
                        callback.onFilterChanged(new FilterState(readingRow.getValue(), writingRow.getValue(), listeningRow.getValue(), speakingRow.getValue()));
                    }
                }
            });

            btnCancel = new IconButton(context);
            btnCancel.setFontColor(bg_c);
            btnCancel.setBackColor(fnt_c);
            btnCancel.setText(StringResources.getString(context, "cancel"));
            btnCancel.setSymbol(Icon.Cancel);
            btnCancel.setLayoutParams(params);
            btnCancel.setOnClickListener(this::onCancelClick);

            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(p, m, p, m);

            LinearLayout btn_panel = new LinearLayout(context);
            btn_panel.setOrientation(LinearLayout.HORIZONTAL);
            btn_panel.setLayoutParams(params);
            btn_panel.setWeightSum(2.0f);
            // Cancel is added first, so it sits to the left of OK.
            btn_panel.addView(btnCancel);
            btn_panel.addView(btnOkay);

            shape = new GradientDrawable();
            shape.setColor(bg_c);
            shape.setCornerRadius(m);

            RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rootParams.setMargins(m, 0, m, 0);
            rootParams.addRule(RelativeLayout.CENTER_VERTICAL);

            LinearLayout rootPanel = new LinearLayout(context);
            rootPanel.setOrientation(LinearLayout.VERTICAL);
            rootPanel.setBackground(shape);
            rootPanel.setLayoutParams(rootParams);
            rootPanel.setElevation(p);

            // All four skill rows share this listener, which writes the clicked value back into
            // the row. This makes the three cells behave as a single-choice group.
            ValueChangeListener lst = FilterDialog::applyValue;

            // The heading row passes isTitle true, so its cells get no tags or click handlers;
            // setLabels then puts the three column names over the values -1, 0 and 1, in that
            // order.
            CountFilterRow title_filter = new CountFilterRow(context, "", true);
            title_filter.setLabels(new String[]{
                    StringResources.getString(context, "noFilter"),
                    StringResources.getString(context, "notLearnt"),
                    StringResources.getString(context, "learnt")
            });
            readingRow = new CountFilterRow(context, StringResources.getString(context, "readingCounts"), false);
            readingRow.setListener(lst);
            writingRow = new CountFilterRow(context, StringResources.getString(context, "writingCounts"), false);
            writingRow.setListener(lst);
            listeningRow = new CountFilterRow(context, StringResources.getString(context, "listeningCounts"), false);
            listeningRow.setListener(lst);
            speakingRow = new CountFilterRow(context, StringResources.getString(context, "speakingCounts"), false);
            speakingRow.setListener(lst);

            rootPanel.addView(title_filter);
            rootPanel.addView(readingRow);
            rootPanel.addView(writingRow);
            rootPanel.addView(listeningRow);
            rootPanel.addView(speakingRow);
            rootPanel.addView(btn_panel);

            getContainer().addView(rootPanel);

            initialize();
        }

        private void onCancelClick(View view)
        {
            // Checkmarks clicked before Cancel stay in the rows until the next bind overwrites
            // them from the screen's filter.
            hide();
        }

        private static void applyValue(CountFilterRow countFilterRow, int state)
        {
            countFilterRow.setValue(state);
        }

        public void setCallback(FilterCallback callback)
        {
            this.callback = callback;
        }

        /**
         * Reseeds every row from fl before showing, so unconfirmed clicks from an earlier showing
         * are dropped. fl must not be null.
         */
        void bind(View view, FilterState fl)
        {
            readingRow.setValue(fl.reading);
            writingRow.setValue(fl.writing);
            listeningRow.setValue(fl.listening);
            speakingRow.setValue(fl.speaking);

            super.show(view);
        }
    }

    private interface ValueChangeListener
    {
        void onValueChanged(CountFilterRow row, int value);
    }

    /**
     * Child 0 is the label and children 1 to 3 are the cells; the cell at child index k stands for
     * the value k - 2, giving -1, 0 and 1 from left to right.
     */
    private static class CountFilterRow extends LinearLayout
    {
        private ValueChangeListener listener;
        /**
         * Stays 0 until setValue is first called; FilterDialog.bind always sets it before the
         * dialog is shown.
         */
        private int value;

        public CountFilterRow(Context context, String text, boolean isTitle)
        {
            super(context);

            LinearLayout.LayoutParams params;
            LinearLayout.LayoutParams rowParams;

            int p = Dimens.dpToPx(context, 5);

            rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rowParams.setMargins(0, Dimens.dpToPx(context, 1), 0, Dimens.dpToPx(context, 1));

            this.setOrientation(LinearLayout.HORIZONTAL);
            this.setBackgroundColor(Color.argb(25, 255, 255, 255));
            this.setLayoutParams(rowParams);
            // The label has weight 1 and each of the three cells has weight 1.2, which adds up to
            // 4.6. The label therefore gets about 22% of the width and each cell about 26%.
            this.setWeightSum(4.6f);

            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.width = 0;
            params.setMargins(p, 0, p, 0);
            params.weight = 1f;

            TextView lblLabel;
            lblLabel = new TextView(context);
            lblLabel.setText(text);
            lblLabel.setTextColor(Color.argb(255, 235, 235, 235));
            lblLabel.setTextSize(15f);
            lblLabel.setLayoutParams(params);
            lblLabel.setText(text);

            this.addView(lblLabel);

            View.OnClickListener lst = this::onChildClick;

            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.width = 0;
            params.height = Dimens.dpToPx(context, 40);
            params.weight = 1.2f;
            params.setMargins(Dimens.dpToPx(context, 1), 0, Dimens.dpToPx(context, 1), 0);

            TextView lblSymbol;
            for (int i = 0; i < 3; i++)
            {
                lblSymbol = new TextView(context);
                // Cells start out with the row text. For skill rows setValue replaces it with
                // checkbox symbols, and for the heading row setLabels replaces it.
                lblSymbol.setText(text);
                lblSymbol.setTextColor(Color.argb(255, 255, 255, 255));
                lblSymbol.setBackgroundColor(Color.argb(25, 255, 255, 255));
                lblSymbol.setLayoutParams(params);
                lblSymbol.setPadding(p, p, 0, 0);
                lblSymbol.setTextSize(isTitle ? 15f : 20f);

                if (!isTitle)
                {
                    // Skill cells use the FontLoader typeface for the Icon symbols that setValue
                    // writes into them.
                    lblSymbol.setTypeface(FontLoader.getTypeface(context));
                    // With i running from 0 to 2, the tags are -1, 0 and 1, which is the value
                    // onChildClick reports.
                    lblSymbol.setTag((i - 1));
                    lblSymbol.setOnClickListener(lst);
                }

                this.addView(lblSymbol);
            }
        }

        private void onChildClick(View view)
        {
            // Heading cells have no tag, and nothing is reported before setListener is called.
            if (listener != null && view.getTag() != null)
            {
                // The row does not change its own value here; the dialog's listener calls setValue
                // to move the checkmark.
                listener.onValueChanged(this, (Integer) view.getTag());
            }
        }

        public int getValue()
        {
            return value;
        }

        /**
         * For example, value 0 checks child 2 (0 == 2 - 2) and empties children 1 and 3; a value
         * outside -1 to 1 leaves all three cells unchecked.
         */
        public void setValue(int value)
        {
            this.value = value;

            TextView v_TextView;
            for (int i = 1; i < this.getChildCount(); i++)
            {
                v_TextView = ((TextView) this.getChildAt(i));
                v_TextView.setText((value == i - 2) ? Icon.CheckBoxChecked.symbol : Icon.CheckBoxEmpty.symbol);
            }
        }

        public void setLabels(String[] labels)
        {
            // Any array that does not hold exactly three labels is ignored; labels[i - 1] goes to
            // the cell at child i.
            if (labels.length != 3) return;

            TextView v_TextView;
            for (int i = 1; i < this.getChildCount(); i++)
            {
                v_TextView = ((TextView) this.getChildAt(i));
                v_TextView.setText(labels[i - 1]);
            }
        }

        public void setListener(ValueChangeListener listener)
        {
            this.listener = listener;
        }
    }

    /**
     * Four single-line labels with equal weight in a weight sum of 4, in reading, writing,
     * listening, speaking order. StatsRow lays out its four CountBars in the same order and
     * proportions.
     */
    public static class CountLabelRow extends LinearLayout
    {
        public CountLabelRow(Context context, int fontColor)
        {
            super(context);

            LinearLayout.LayoutParams params;
            TextView lblTestType;

            this.setOrientation(LinearLayout.HORIZONTAL);
            this.setWeightSum(4.0f);

            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1.0f;
            params.width = 0;
            params.setMargins(Dimens.dpToPx(context, 3), 0, 0, 0);

            for (int i = 0; i < 4; i++)
            {
                lblTestType = new TextView(context);
                lblTestType.setTextColor(fontColor);
                lblTestType.setTextSize(15);
                lblTestType.setLayoutParams(params);
                lblTestType.setSingleLine(true);
                // Picks the string key from the loop index: 0 reading, 1 writing, 2 listening,
                // otherwise speaking.
                lblTestType.setText(StringResources.getString(context, (i == 0 ? "readingCounts" : (i == 1 ? "writingCounts" : (i == 2 ? "listeningCounts" : "speakingCounts")))));

                this.addView(lblTestType);
            }
        }
    }

    /**
     * Draws three bottom-aligned bars of increasing height; bindCounts colours a leading run of
     * them to show how far correct answers lead over wrong ones, or trail them.
     */
    private static class CountBars extends LinearLayout
    {
        private final int barColor;

        public CountBars(Context context)
        {
            super(context);

            LinearLayout.LayoutParams params;
            BarView xBar;
            int p = Dimens.dpToPx(context, 1);
            int w = Dimens.dpToPx(context, 6);
            int h = Dimens.dpToPx(context, 10);

            // The unlit bar colour is the app font colour at alpha 30; bindCounts restores it to
            // bars it does not light.
            barColor = ColorUtil.withAlpha(30, AppSettings.getFontColor());

            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1f;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            // p is 1dp, so this gives a 15dp left inset.
            params.setMargins(p * 15, 0, 0, 0);

            this.setOrientation(LinearLayout.HORIZONTAL);
            this.setLayoutParams(params);

            for (int i = 0; i < 3; i++)
            {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.width = w;
                // With h = 10dp, the heights are h, 1.65h and 2.3h. At 2px per dp (h = 20px), that
                // is 20, 33 and 46px after the int cast.
                params.height = (int) (h + (i * 0.65f * h));
                // Bottom gravity puts all three bars on one baseline, so they form a rising
                // staircase.
                params.gravity = Gravity.BOTTOM;
                params.setMargins(p, 0, p, 0);

                xBar = new BarView(context);
                xBar.setColor(barColor);
                xBar.setLayoutParams(params);

                this.addView(xBar);
            }
        }

        public void bindCounts(TrainingRecord.ReviewCounts rc)
        {
            // For example, correct 4 and wrong 1 give count 3 with the correct colour, so all bars
            // are lit. Correct 1 and wrong 3 give count 2 with the wrong colour, so the first two
            // bars are lit. Any difference of 3 or more lights all three.
            int count = Math.abs(rc.getCorrect() - rc.getWrong());
            // A tie gives count 0, so no bar is lit and the chosen colour does not matter.
            int color = (rc.getCorrect() > rc.getWrong()) ? QuestionBase.CORRECT_COLOR : QuestionBase.WRONG_COLOR;

            for (int i = 0; i < this.getChildCount(); i++)
            {
                if (this.getChildAt(i) instanceof BarView)
                {
                    ((BarView) this.getChildAt(i)).setColor(i < count ? color : barColor);
                }
            }
        }
    }

    /**
     * Holds one CountBars per skill in header order; setRecordItem feeds each one the matching
     * ReviewCounts from a record.
     */
    public static class StatsRow extends LinearLayout
    {
        private final CountBars readingBars;
        private final CountBars writingBars;
        private final CountBars listeningBars;
        private final CountBars speakingBars;

        public StatsRow(Context context)
        {
            super(context);

            this.setOrientation(HORIZONTAL);
            this.setWeightSum(4f);

            readingBars = new CountBars(context);
            writingBars = new CountBars(context);
            listeningBars = new CountBars(context);
            speakingBars = new CountBars(context);

            this.addView(readingBars);
            this.addView(writingBars);
            this.addView(listeningBars);
            this.addView(speakingBars);
        }

        public void setRecordItem(TrainingRecord tr)
        {
            readingBars.bindCounts(tr.getReadingCounts());
            writingBars.bindCounts(tr.getWritingCounts());
            listeningBars.bindCounts(tr.getListeningCounts());
            speakingBars.bindCounts(tr.getSpeakingCounts());
        }
    }

    /**
     * One list row: two word columns above a StatsRow. It is an inner class so bind can read the
     * screen's currentLanguage and context.
     */
    private class WordRecordView extends ListItemView
    {
        private final TextView primaryText;
        private final TextView secondaryText;
        private final StatsRow statsRow;

        WordRecordView(Context context)
        {
            super(context, 1);

            LinearLayout.LayoutParams params = null;
            LinearLayout itemRow;

            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Both texts share these params, and with the weight sum of 2 below each takes half
            // the row.
            params.setMargins(padding * 2, 0, 0, 0);
            params.weight = 1f;

            this.primaryText = new TextView(context);
            this.primaryText.setTextSize(AppSettings.getFontSize() + 2);
            this.primaryText.setTextColor(AppSettings.getFontColor());
            this.primaryText.setLayoutParams(params);

            this.secondaryText = new TextView(context);
            this.secondaryText.setTextSize(AppSettings.getFontSize() + 2);
            // The second word is drawn slightly darker, using a brightness step of -0.1 on the
            // font colour.
            this.secondaryText.setTextColor(ColorUtil.adjustBrightness(AppSettings.getFontColor(), -0.1f));
            this.secondaryText.setLayoutParams(params);

            itemRow = new LinearLayout(context);
            itemRow.setOrientation(LinearLayout.HORIZONTAL);
            itemRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            itemRow.setWeightSum(2f);
            itemRow.addView(this.primaryText);
            itemRow.addView(this.secondaryText);

            this.contentLayout.addView(itemRow);

            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // 40dp side margins inset the bars from the row edges.
            params.setMargins(Dimens.dpToPx(TrainingWordsPanel.this.context, 40), padding, Dimens.dpToPx(TrainingWordsPanel.this.context, 40), padding);

            statsRow = new StatsRow(context);
            statsRow.setLayoutParams(params);

            this.contentLayout.addView(statsRow);
        }

        /**
         * The stats are bound before the null check, so a row whose word is missing still shows
         * its counts.
         */
        public void bind(TrainingItem item, TrainingRecord record)
        {
            statsRow.setRecordItem(record);

            if (item != null)
            {
                // The word in the screen's first language always goes on the left. If the item's
                // first language code differs, word2 is shown on the left and word1 on the right.
                if (currentLanguage.equals(item.getLangCode1()))
                {
                    this.primaryText.setText(item.getWord1());
                    this.secondaryText.setText(item.getWord2());
                }
                else
                {
                    this.primaryText.setText(item.getWord2());
                    this.secondaryText.setText(item.getWord1());
                }
            }
            else
            {
                // Clears words left over from the record this recycled row showed before.
                this.primaryText.setText("");
                this.secondaryText.setText("");
            }
        }
    }

    /**
     * items is the same list given to ArrayAdapter, so clear() empties it and whatever is added to
     * items is what the list shows. allItems holds every loaded record and is the source for each
     * refilter.
     */
    private class WordAdapter extends ArrayAdapter<TrainingRecord>
    {
        private final ArrayList<TrainingRecord> items;
        private final ArrayList<TrainingRecord> allItems;

        WordAdapter(ArrayList<TrainingRecord> testRecordList)
        {
            super(context, android.R.layout.list_content, testRecordList);
            this.items = testRecordList;
            // A shallow copy: the record objects are shared, but clearing items leaves this list
            // intact.
            allItems = (ArrayList<TrainingRecord>) testRecordList.clone();
        }

        /**
         * Every run starts again from allItems, so filters never build on each other. A record is
         * kept only if it passes every skill whose value is not -1, and with all four at -1 every
         * record is kept.
         */
        public void applyFilter(FilterState filterState)
        {
            clear();

            // a skill counts as learnt when correct answers exceed wrong ones by more than two
            for (TrainingRecord item : allItems)
            {
                // For example, with reading = 1 and correct 5, wrong 2, the difference of 3 makes
                // the test false and (reading == 1) is true, so they differ and the record is
                // kept. With reading = 0, both sides are false, so the record is skipped.
                if (
                        (filterState.reading != -1 && (item.getReadingCounts().getCorrect() - item.getReadingCounts().getWrong() <= 2) == (filterState.reading == 1)) ||
                                (filterState.writing != -1 && (item.getWritingCounts().getCorrect() - item.getWritingCounts().getWrong() <= 2) == (filterState.writing == 1)) ||
                                (filterState.listening != -1 && (item.getListeningCounts().getCorrect() - item.getListeningCounts().getWrong() <= 2) == (filterState.listening == 1)) ||
                                (filterState.speaking != -1 && (item.getSpeakingCounts().getCorrect() - item.getSpeakingCounts().getWrong() <= 2) == (filterState.speaking == 1))
                ) continue;

                // Adds straight to the backing list instead of calling ArrayAdapter.add; the
                // single notifyDataSetChanged below then refreshes the view.
                items.add(item);
            }

            notifyDataSetChanged();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup)
        {
            WordRecordView row;
            // The adapter only ever creates WordRecordView rows, so a recycled view can be cast
            // directly.
            if (view == null) row = new WordRecordView(context);
            else row = (WordRecordView) view;

            TrainingRecord record = this.items.get(i);
            // The word pair is fetched by id each time the row is drawn.
            TrainingItem item = TrainingDbHelper.getInstance(context).getItemById(record.getWordItemId());

            row.bind(item, record);

            // When the word no longer exists, the stored record is deleted and flagged dirty. The
            // record object stays in items and allItems, so the row keeps showing blank words, and
            // deleteRecord runs again each time the row is redrawn.
            if (item == null)
            {
                TrainingRecordDatabase.getInstance(context).deleteRecord(record);
                record.dirty = true;
            }

            return row;
        }
    }

    /**
     * A missing adapter counts as empty. The panel is created once and then shown or hidden as the
     * list changes.
     */
    private void updateEmptyState()
    {
        if (listView.getAdapter() == null || listView.getAdapter().isEmpty())
        {
            if (emptyPanel == null)
                emptyPanel = new EmptyListPanel(context);

            emptyPanel.show(getRootLayout());
        }
        else if (emptyPanel != null)
        {
            emptyPanel.hide();
        }
    }

    /**
     * The FilterDialog callback target; it passes the confirmed state on to setFilter.
     */
    private void applyFilterState(FilterState fl)
    {
        this.setFilter(fl);
    }

    /**
     * The dialog and its callback are set up only once; each tap shows the dialog again, seeded
     * with the filter that is currently applied.
     */
    private void onFilterClick(View view)
    {
        if (filterDialog == null)
        {
            filterDialog = new FilterDialog(this.context);
            filterDialog.setCallback(this::applyFilterState);
        }

        filterDialog.bind(this.getContentLayout(), this.filter);
    }

    /**
     * Any result other than OK finishes the activity, so a user without premium only gets past the
     * prompt through the premium panel.
     */
    private void onUpgradeResult(ConfirmDialog dialog, ConfirmDialog.DialogResult result)
    {
        if (result == ConfirmDialog.DialogResult.OK)
        {
            PremiumPanel.PanelHost xPanel =
                    PremiumPanel.createPanel(activity, false, null);
            xPanel.setCancelable(false);
            xPanel.setCancelOnTouchOutside(false);
            xPanel.show(getContentLayout());
        }
        else
        {
            activity.finish();
        }
    }

    /**
     * fl must not be null. An equal state does nothing. Without an adapter the new state is stored
     * but nothing is refiltered or re-evaluated.
     */
    void setFilter(FilterState fl)
    {
        if (!this.filter.sameAs(fl))
        {
            this.filter = fl;

            if (listView.getAdapter() != null)
            {
                (((WordAdapter) listView.getAdapter())).applyFilter(this.filter);
                updateEmptyState();
            }
        }
    }
}
