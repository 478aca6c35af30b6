/*
 * Shows the user's word lists as editable rows inside a scrolling rounded card and lets the user
 * create, rename and delete lists, with each creation costing 1000 stars. The constructor builds
 * one WordListRow for each stored list except id 0, followed by an add button. Clicking that
 * button either opens a reward panel when stars are short or may insert a blank row above it. Each
 * row switches between a locked view with edit and delete buttons and an editing view with save
 * and cancel, and uses the save button's tag to tell a rename from a pending delete. Saves and
 * confirmed deletes go to WordListStore and set listChanged, which isListChanged reports.
 */
package com.bratenix.dictionarylibrary.training;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import symbols.Icon;
import controls.IconButton;
import symbols.SizedIconButton;

import t1.BasePanel;
import dialogs.ConfirmDialog;
import ui.Toaster;

import utils.AppSettings;
import utils.ColorUtil;
import utils.Dimens;
import utils.StarScores;
import utils.StringResources;

import w0.ErrorLogger;

import app.onboard.RatingStars;
import app.onboard.RewardPanel;

public class WordListsPanel extends BasePanel {
    /**
     * Set by a save or a confirmed delete in any row.
     */
    private boolean listChanged;

    public WordListsPanel(Activity activityContext) {
        super(activityContext.getApplicationContext());
        listChanged = false;
        Context context = activityContext.getApplicationContext();
        super.init();

        // 5 dp converted to pixels, the base unit for the margins, corner radii and elevation
        // below.
        int dp5 = Dimens.dp(context, 5.0f);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(AppSettings.getAccentColor());
        gradientDrawable.setCornerRadius(dp5 * 2);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(dp5*2, dp5*2, dp5*2, dp5*20);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(params);
        layout.setBackground(gradientDrawable);
        layout.setElevation(dp5);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(params2);
        layout.addView(scrollView);

        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.setMargins(dp5, dp5, dp5, dp5);

        LinearLayout vlayout = new LinearLayout(context);
        vlayout.setOrientation(LinearLayout.VERTICAL);
        vlayout.setLayoutParams(params3);
        scrollView.addView(vlayout);

        // Lists with id 0 get no row here, and every other list starts as a saved, locked row.
        for(WordListStore.WordList list : WordListStore.getInstance().getLists()) {
            if(list.getId() == 0) {
                continue;
            }
            WordListRow listRow = new WordListRow(context, list);
            vlayout.addView(listRow);
        }

        LinearLayout.LayoutParams addListLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addListLayoutParams.setMargins(0, dp5*2, 0, dp5*3);
        addListLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        IconButton addListButton = new IconButton(this.context);
        addListButton.setSymbol(Icon.Plus);
        addListButton.setText(StringResources.get(context, "newList"));
        addListButton.setLayoutParams(addListLayoutParams);
        addListButton.setFontColor(AppSettings.getAccentColor());
        addListButton.setBackColor(Color.argb(255, 255, 255, 255));

        // limit the number of word lists
        boolean canAddList = WordListStore.getInstance().getLists().size() < 21;
        // The store's list count, which can include the id-0 list that has no row, sets the
        // starting state; later clicks compare the layout's child count instead.
        addListButton.setEnabled(canAddList);
        // The lambda captures the list layout and this button so the handler can insert rows
        // directly above it.
        addListButton.setOnClickListener(view -> onAddListClicked(activityContext, vlayout, addListButton, context, view));
        vlayout.addView(addListButton);

        // The card holding the scroll view is what joins the panel's container.
        getContainer().addView(layout);
    }

    /**
     * Applies three gates in order: fewer than 1000 stars closes this panel and offers a reward
     * panel, 21 or more children stops, and a blank row is added only when no unsaved row sits
     * above the button. For example, 19 rows plus the button make 20 children, so a row is added
     * and the button is disabled at 21.
     */
    private void onAddListClicked(Activity activityContext, LinearLayout vlayout, IconButton addListButton, Context context, View view) {
        if(1000 > StarScores.getScore()) {
            close();
            // The reward panel receives the 1000-star price and grantReward as its callback.
            RewardPanel rewardPanel = new RewardPanel(activityContext, 1000, this::grantReward);
            rewardPanel.show(anchorView);
            return;
        }
        if(vlayout.getChildCount() >= 21) { // maximum child count, the add button included
            return;
        }
        // add a new row only when the row above the add button is already saved
        if(vlayout.getChildCount() == 1 || (vlayout.getChildCount() > 1 &&
                vlayout.getChildAt(vlayout.indexOfChild(addListButton)-1) instanceof WordListRow &&
                        ((WordListRow)vlayout.getChildAt(vlayout.indexOfChild(addListButton)-1)).wordList != null)) {
            // Inserting at the button's index pushes the button down one place, keeping it last.
            vlayout.addView(new WordListRow(context, null), vlayout.indexOfChild(addListButton));
            addListButton.setEnabled(vlayout.getChildCount() < 21);
        }
    }

    /**
     * Callback from the reward panel that adds the granted stars and shows a congratulation toast
     * built from two string resources.
     */
    private void grantReward(int votedStarsCount) {
        StarScores.add(votedStarsCount);
        Toaster.showTimed(anchorView, StringResources.get(context, "congratu") +
                StringResources.get(context, "rewardedMessa"), Icon.Like, 3500, 1);
    }

    /**
     * One list row, whose wordList stays null while the row is a new, unsaved list and is set once
     * a save creates the list.
     */
    private class WordListRow extends LinearLayout {
        private WordListStore.WordList wordList;

        private WordListRow(Context context, WordListStore.WordList wordList) {
            super(context);
            this.wordList = wordList;
            this.setOrientation(LinearLayout.HORIZONTAL);

            int dp5 = Dimens.dp(context, 5.0f);

            GradientDrawable backgroundDrawable = new GradientDrawable();
            backgroundDrawable.setColor(Color.argb(255, 250, 250, 250));
            backgroundDrawable.setCornerRadius(dp5);

            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textViewParams.setMargins(dp5 * 2, dp5, dp5, dp5);
            textViewParams.weight = 1.0f;

            EditText editText = new EditText(context);
            editText.setHint(StringResources.get(context, "enterListName"));
            editText.setHintTextColor(Color.argb(120, 10, 10, 10));
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_FILTER);
            editText.setTextColor(Color.argb(255, 10, 10, 10));
            editText.setBackground(backgroundDrawable);
            editText.setHighlightColor(ColorUtil.withAlpha(150, AppSettings.getAccentColor()));
            editText.setLayoutParams(textViewParams);
            editText.setSingleLine(true);
            editText.setTextSize(AppSettings.getTextSize());
            // Saved lists start dimmed and read-only, while a new row is fully opaque and takes
            // focus so the name can be typed at once.
            editText.setAlpha(this.wordList != null ? 0.7f : 1.0f);
            if(this.wordList != null) {
                editText.setEnabled(false);
                editText.setText(this.wordList.getName());
            }
            else {
                editText.requestFocus();
            }

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Caps the name at 20 characters, so pasting 25 keeps the first 20 and moves
                    // the cursor to the end. The setText call fires this watcher again, but the
                    // length is then 20, so it stops.
                    if(s.length() > 20) {
                        editText.setText(s.subSequence(0, 20));
                        editText.setSelection(20);
                    }
                }
            });
            addView(editText);

            if(this.wordList != null && this.wordList.getId() == 0) {
                return; // no buttons for the list with id 0
            }

            // add buttons: edit, delete, save, cancel
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonParams.gravity = Gravity.CENTER_VERTICAL;
            buttonParams.setMargins(dp5, 0, dp5, 0);

            SizedIconButton btnEdit = new SizedIconButton(WordListsPanel.this.context);
            btnEdit.setSymbol(Icon.Edit);
            btnEdit.setSize(Dimens.dp(WordListsPanel.this.context, 49.0f));
            btnEdit.setLayoutParams(buttonParams);
            btnEdit.setBackColor(AppSettings.getAccentColor());
            btnEdit.setFontColor(Color.argb(255, 255,255,255));
            // Edit and delete show for saved lists, save and cancel for new rows, and the four
            // handlers below swap between these two sets.
            btnEdit.setVisibility(this.wordList != null ? View.VISIBLE : View.GONE);

            SizedIconButton btnDelete = new SizedIconButton(WordListsPanel.this.context);
            btnDelete.setSymbol(Icon.TrashBold);
            btnDelete.setSize(Dimens.dp(WordListsPanel.this.context, 49.0f));
            btnDelete.setLayoutParams(buttonParams);
            btnDelete.setBackColor(AppSettings.getAccentColor());
            btnDelete.setFontColor(Color.argb(255, 255,255,255));
            btnDelete.setEnabled(this.wordList != null && this.wordList.getId() != 0);
            btnDelete.setVisibility(this.wordList != null ? View.VISIBLE : View.GONE);

            SizedIconButton btnSave = new SizedIconButton(WordListsPanel.this.context);
            btnSave.setSymbol(Icon.Check);
            btnSave.setSize(Dimens.dp(WordListsPanel.this.context, 49.0f));
            btnSave.setLayoutParams(buttonParams);
            btnSave.setBackColor(AppSettings.getAccentColor());
            btnSave.setFontColor(Color.argb(255, 255,255,255));
            btnSave.setVisibility(this.wordList != null ? View.GONE : View.VISIBLE);

            SizedIconButton btnCancel = new SizedIconButton(WordListsPanel.this.context);
            btnCancel.setSymbol(Icon.Cancel);
            btnCancel.setSize(Dimens.dp(WordListsPanel.this.context, 49.0f));
            btnCancel.setLayoutParams(buttonParams);
            btnCancel.setBackColor(AppSettings.getAccentColor());
            btnCancel.setFontColor(Color.argb(255, 255,255,255));
            btnCancel.setVisibility(this.wordList != null ? View.GONE : View.VISIBLE);

            addView(btnEdit);
            addView(btnDelete);
            addView(btnSave);
            addView(btnCancel);

            btnEdit.setOnClickListener((view) -> onEditClick(editText, btnEdit, btnDelete, btnSave, btnCancel, view));
            btnDelete.setOnClickListener((view) -> onTrashClick(editText, btnEdit, btnDelete, btnSave, btnCancel, view));
            btnSave.setOnClickListener((view) -> onSaveClick(btnSave, editText, btnEdit, btnDelete, btnCancel, view));
            btnCancel.setOnClickListener((view) -> onCancelClick(editText, btnEdit, btnDelete, btnSave, btnCancel, view));
        }

        /**
         * Unlocks the name for editing and tags save with "edit", so onSaveClick renames the list
         * instead of deleting it.
         */
        private static void onEditClick(EditText editText, SizedIconButton btnEdit, SizedIconButton btnDelete, SizedIconButton btnSave, SizedIconButton btnCancel, View view) {
            editText.setEnabled(true);
            editText.setAlpha(1f);
            btnEdit.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
            btnSave.setVisibility(View.VISIBLE);
            btnSave.setTag("edit");
            btnCancel.setVisibility(View.VISIBLE);
        }

        /**
         * For a saved list, this locks the name, dims it to 0.3 and tags save with "delete", so
         * the next save click asks for confirmation rather than deleting at once. With no list, it
         * only disables cancel.
         */
        private void onTrashClick(EditText editText, SizedIconButton btnEdit, SizedIconButton btnDelete, SizedIconButton btnSave, SizedIconButton btnCancel, View view) {
            if(this.wordList == null) {
                btnCancel.setEnabled(false);
                return;
            }
            editText.setEnabled(false);
            editText.setAlpha(0.3f);
            btnEdit.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
            btnSave.setVisibility(View.VISIBLE);
            btnSave.setTag("delete");
            btnCancel.setVisibility(View.VISIBLE);
        }

        /**
         * Acts only on OK: it calls TrainingDbHelper.deleteByCorrectCount with the list id,
         * removes the list from the store and hides the row. The hidden row stays a child of the
         * list layout, so it still counts toward the 21-child limit in onAddListClicked.
         */
        private void onDeleteConfirmed(ConfirmDialog dialog, ConfirmDialog.DialogResult result) {
            if(result == ConfirmDialog.DialogResult.OK) {
                TrainingDbHelper.getInstance(context).deleteByCorrectCount(this.wordList.getId());

                WordListStore.getInstance().removeList(this.wordList);
                setVisibility(View.GONE);

                Toaster.showText(this, StringResources.get(context, "listDeleted"));
                listChanged = true;

                ErrorLogger.logEvent(WordListsPanel.this.context, "WL_deleted");
            }
        }

        private void onSaveClick(SizedIconButton btnSave, EditText editText, SizedIconButton btnEdit, SizedIconButton btnDelete, SizedIconButton btnCancel, View view) {
            // save edited list or create new list; a "delete" tag asks for confirmation instead
            if(this.wordList == null || "edit".equals(btnSave.getTag())) {
                // An empty name keeps the row in editing mode and shows the name hint as a toast.
                if(editText.getText() == null || editText.getText().length() == 0) {
                    Toaster.showText(this, StringResources.get(context, "enterListName"));
                    return;
                }

                // Once a name is present, the row locks again and shows edit and delete.
                editText.setEnabled(false);
                editText.setAlpha(0.7f);
                btnEdit.setVisibility(View.VISIBLE);
                btnDelete.setVisibility(View.VISIBLE);
                btnSave.setVisibility(View.GONE);
                btnCancel.setVisibility(View.GONE);

                // A rename re-reads the name from the store, so the field shows the name the store
                // now holds.
                if(this.wordList != null) {
                    WordListStore.getInstance().renameList(this.wordList, editText.getText().toString());
                    editText.setText(this.wordList.getName());
                }
                else if(StarScores.getScore() >= 1000) { //creating new list
                    // Creation needs 1000 stars, which are spent after addList; delete is enabled
                    // only when the store returned a list whose id is not 0.
                    this.wordList = WordListStore.getInstance().addList(editText.getText().toString());
                    btnDelete.setEnabled((this.wordList != null && this.wordList.getId() != 0));
                    StarScores.spend(1000);
                    RatingStars.showFor(anchorView);

                    ErrorLogger.logEvent(WordListsPanel.this.context, "WL_generated");
                }

                // The saved toast and listChanged follow every save that passes the empty-name
                // check.
                Toaster.showText(this, StringResources.get(context, "listSaved"));
                listChanged = true;
            }
            else if(this.wordList != null && "delete".equals(btnSave.getTag())) {
                // Deletion waits for the dialog, and onDeleteConfirmed does the work once the user
                // answers.
                ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setIcon(Icon.TrashBold);
                dialog.setTitle(StringResources.get(context, "delete"));
                dialog.setMessage(StringResources.get(context, "areYouSure"));
                dialog.setCallback(this::onDeleteConfirmed);
                showDialog(dialog);
            }
        }

        /**
         * Returns the row to its locked view. A saved list gets its stored name back, dropping
         * unsaved edits, while a new row is removed from the layout so the add button can insert
         * another.
         */
        private void onCancelClick(EditText editText, SizedIconButton btnEdit, SizedIconButton btnDelete, SizedIconButton btnSave, SizedIconButton btnCancel, View view) {
            editText.setEnabled(false);
            editText.setAlpha(0.7f);
            btnEdit.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);

            if(this.wordList != null) {
                editText.setText(this.wordList.getName());
                return;
            }
            if(getParent() != null) {
                ((ViewGroup)getParent()).removeView(this);
            }
        }
    }

    /**
     * Only delegates to BasePanel.attachView.
     */
    @Override
    public void attachView(View view) {
        super.attachView(view);
    }

    /**
     * Reports whether any list was saved or deleted while this panel was shown.
     */
    public boolean isListChanged() {
        return this.listChanged;
    }
}
