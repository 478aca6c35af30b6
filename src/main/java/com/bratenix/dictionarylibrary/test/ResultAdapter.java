/*
 * Fills a list with one row per saved test result. Each row shows the question count, the correct
 * and wrong counts, the elapsed time and the score as columns topped by icons. getView reuses a
 * recycled row when one is given and rebinds it to the result at that position. The five columns
 * split the row's width by weight, with the time and score columns getting more room.
 */
package com.bratenix.dictionarylibrary.test;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import com.bratenix.dictionarylibrary.controls.ListItemView;

import symbols.FontLoader;
import symbols.Icon;

import timeutil.TimeFormatter;

import utils.AppSettings;
import utils.ColorUtil;
import utils.Dimens;

class ResultAdapter extends ArrayAdapter<TestResult> {
    private final ArrayList<TestResult> results;
    private final Context context;

    public ResultAdapter(Context context, ArrayList<TestResult> values) {
        // The layout id goes to the ArrayAdapter base, but getView below builds its own rows and
        // never inflates it.
        super(context, android.R.layout.list_content, values);
        this.context = context;
        this.results = values;
    }

    @Override
    @NonNull
    @SuppressLint("ViewHolder")
    public View getView(int position, View view, @NonNull ViewGroup parent) {
        // A recycled view is cast straight to a row, so the list must only hold rows made here.
        ResultRowView row = (view == null) ? new ResultRowView(context) : (ResultRowView) view;
        row.bind(results.get(position));
        return row;
    }

    private static class ResultRowView extends ListItemView {
        private final StatColumnView questionColumn;
        private final StatColumnView correctColumn;
        private final StatColumnView wrongColumn;
        private final StatColumnView timeColumn;
        private final StatColumnView scoreColumn;

        ResultRowView(Context context) {
            super(context, 0);

            // The weights 1 + 1 + 1 + 1.6 + 1.4 add up to this 6. For example, a 600 px row gives
            // 100 px to each count column, 160 px to time and 140 px to score.
            content.setWeightSum(6.0f);

            questionColumn = new StatColumnView(context, Icon.QuestionMark, 1.0f);
            content.addView(questionColumn);

            correctColumn = new StatColumnView(context, Icon.Check, 1.0f);
            content.addView(correctColumn);

            wrongColumn = new StatColumnView(context, Icon.Cancel, 1.0f);
            content.addView(wrongColumn);

            timeColumn = new StatColumnView(context, Icon.Clock, 1.6f);
            content.addView(timeColumn);

            scoreColumn = new StatColumnView(context, Icon.Star, 1.4f);
            content.addView(scoreColumn);
        }

        public void bind(TestResult result) {
            questionColumn.setValue(String.valueOf(result.getQuestionCount()));
            correctColumn.setValue(String.valueOf(result.getCorrectCount()));
            wrongColumn.setValue(String.valueOf(result.getWrongCount()));
            // Elapsed time is stored in milliseconds and shown with the mm:ss pattern.
            timeColumn.setValue(TimeFormatter.of(result.getElapsedTime()).format("mm:ss"));
            scoreColumn.setValue(String.valueOf(result.getScore()));
        }
    }

    private static class StatColumnView extends LinearLayout {
        private final TextView valueView;

        public StatColumnView(Context context, Icon icon, float weight) {
            super(context);

            LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            rootParams.setMargins(0, Dimens.dp(context,10), 0, Dimens.dp(context,10));
            rootParams.weight = weight;
            // A width of 0 with a weight lets the weight alone decide the column's share of the
            // row.
            rootParams.width = 0;

            this.setOrientation(VERTICAL);
            this.setLayoutParams(rootParams);

            LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            columnParams.gravity = Gravity.CENTER_HORIZONTAL;

            TextView iconView = new TextView(context);
            iconView.setTextSize(24.0f);
            iconView.setText(icon.glyph);
            // The icon uses the text color at alpha 120 of 255, so it reads fainter than the value
            // below it.
            iconView.setTextColor(ColorUtil.withAlphaInt(120, AppSettings.getTextColor()));
            iconView.setLayoutParams(columnParams);
            iconView.setTypeface(FontLoader.load(context));
            iconView.setIncludeFontPadding(false);
            this.addView(iconView);

            valueView = new TextView(context);
            valueView.setTextSize(21.0f);
            valueView.setTextColor(AppSettings.getTextColor());
            valueView.setLayoutParams(columnParams);
            this.addView(valueView);
        }

        /**
         * Rebinding a row changes only the value text; the icon is fixed at construction.
         */
        public void setValue(String value) {
            valueView.setText(value);
        }
    }
}
