/*
 * Lists saved test results for one test type at a time. A drop-down in the header picks the type,
 * and each pick reloads the list from TestResultsDatabase. When nothing is stored, a shared
 * empty-list panel is shown. A trash button in the right panel asks for confirmation and then
 * wipes every stored result.
 */
package com.bratenix.dictionarylibrary.test;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import app.onboard.EmptyListPanel;
import com.bratenix.eflatoolkit.panels.BaseScreen;
import symbols.FontLoader;
import symbols.Icon;
import dialogs.ConfirmDialog;
import utils.Dimens;
import utils.StringResources;

public class TestHistoryPanel extends BaseScreen {
    /**
     * Field initializers run after the super constructor, so appContext must already be set by
     * BaseScreen when this runs.
     */
    private final TestResultsDatabase database = TestResultsDatabase.getInstance(appContext);
    private final Spinner filterSpinner;
    private final ListView resultList;

    private EmptyListPanel emptyView;

    public TestHistoryPanel(Activity activity) {
        super(activity, false, true, false);

        RelativeLayout.LayoutParams spinnerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        filterSpinner = new Spinner(appContext);
        // The spinner is transparent so the rounded light background of spinnerLayout shows
        // through.
        filterSpinner.setBackgroundColor(Color.argb(0, 0, 0, 0));
        filterSpinner.setLayoutParams(spinnerParams);

        // resultList is assigned later in this constructor; the callback reads it only when a
        // selection is reported.
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The spinner position is used as the test type, so the title order from
                // TestResult.getTitles must follow the type numbers.
                ArrayList<TestResult> results = database.getResultsByType(position);
                resultList.setAdapter(new ResultAdapter(appContext, results));

                // The visible selected text is restyled in dark grey at 22 sp on every selection.
                if (view instanceof TextView){
                    TextView txtView = (TextView) view;
                    txtView.setTextColor(Color.argb(255, 10, 10,10));
                    txtView.setTextSize(22.0f);
                }

                // The empty panel is built once and reused: it is attached for an empty result and
                // detached otherwise.
                if (results.size() == 0){
                    if (emptyView == null){
                        emptyView = new EmptyListPanel(appContext);
                    }

                    emptyView.attachTo(getRootView());
                }
                else{
                    if (emptyView != null){
                        emptyView.detach();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });

        RelativeLayout.LayoutParams moreBtnParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The arrow sits right-aligned and vertically centred over the spinner, which spans the
        // full width underneath.
        moreBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        moreBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);

        FontLoader moreButton = new FontLoader(appContext);
        moreButton.setSymbol(Icon.DirDown);
        moreButton.setLayoutParams(moreBtnParams);
        moreButton.setSize(Dimens.dp(appContext, 36));
        moreButton.setForeground(Color.argb(255, 10, 10,10));
        moreButton.setPressedBackground(Color.argb(0, 0, 0, 0));
        moreButton.setPressedForeground(Color.argb(180, 10, 10,10));
        moreButton.setOnClickListener(this::onMoreClick);

        GradientDrawable backgroundShape = new GradientDrawable();
        backgroundShape.setColor(Color.argb(255, 250, 250,250));
        backgroundShape.setCornerRadius(Dimens.dp(appContext, 5.0f));

        RelativeLayout spinnerLayout = new RelativeLayout(appContext);
        spinnerLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        spinnerLayout.setBackground(backgroundShape);
        spinnerLayout.addView(filterSpinner);
        spinnerLayout.addView(moreButton);

        getHeaderPanel().addView(spinnerLayout);

        resultList = new ListView(appContext);
        resultList.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A divider height of zero removes the lines between rows.
        resultList.setDividerHeight(0);

        getBodyPanel().addView(resultList);

        // Once the adapter is set, the spinner reports its initial selection through the listener
        // above, which loads the first type's list.
        ArrayAdapter<String> testTypes = new ArrayAdapter<>(appContext, android.R.layout.simple_spinner_dropdown_item, TestResult.getTitles(appContext));
        filterSpinner.setAdapter(testTypes);

        FontLoader deleteButton = new FontLoader(appContext);
        deleteButton.setSymbol(Icon.TrashBold);
        deleteButton.setSize(Dimens.dp(appContext, 45.0f));
        deleteButton.setForeground(Color.argb(255, 255,255,255));
        deleteButton.setBackground(Color.argb(0, 0,0,0));
        deleteButton.setPressedForeground(Color.argb(255, 255,255,255));
        deleteButton.setPressedBackground(Color.argb(51, 251,251,251));
        // The button only opens the confirmation; nothing is deleted until OK is chosen.
        deleteButton.setOnClickListener(this::onDeleteClicked);

        getRightPanel().addView(deleteButton);
    }


    /**
     * Only OK clears anything. The clear removes results of every test type, not just the one
     * shown, then shows an empty list and the empty panel.
     */
    private void onDeleteConfirmed(ConfirmDialog sender, ConfirmDialog.DialogResult dialogResult){
        if (dialogResult != ConfirmDialog.DialogResult.OK) return;

        database.clearResults();

        // The spinner keeps its selected type; the list gets an empty adapter instead of being
        // reloaded.
        resultList.setAdapter(new ResultAdapter(appContext, new ArrayList<>()));
        if (emptyView == null){
            // This is the same lazily built panel the selection callback uses, so both paths share
            // one instance.
            emptyView = new EmptyListPanel(appContext);
        }
        emptyView.attachTo(getRootView());
    }

    private void onDeleteClicked(View view){
        ConfirmDialog dialog = new ConfirmDialog(appContext);
        dialog.setTitle(StringResources.get(appContext, "areYouSure"));
        dialog.setMessage(StringResources.get(appContext, "allResCleared"));
        dialog.setIcon(Icon.TrashBold);
        dialog.setPositiveText(StringResources.get(appContext, "delete"));
        // The dialog's choice arrives in onDeleteConfirmed.
        dialog.setResultListener(this::onDeleteConfirmed);
        dialog.show(getRootView());
    }

    // Opens the test type drop-down.
    private void onMoreClick(View view){
        filterSpinner.performClick();
    }
}
