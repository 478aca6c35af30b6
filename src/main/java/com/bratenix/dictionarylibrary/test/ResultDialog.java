package com.bratenix.dictionarylibrary.test;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dictionary.DictionaryEntry;
import app.dictionary.FavoritesDatabase;
import search.SearchResult;
import app.search.SharedRandom;
import com.bratenix.dictionarylibrary.controls.ListItemView;
import com.bratenix.dictionarylibrary.controls.LookupPanel;
import com.bratenix.dictionarylibrary.training.AddWordPanel2;
import com.bratenix.dictionarylibrary.training.TrainingDbHelper;
import com.bratenix.dictionarylibrary.training.TrainingItem;
import com.bratenix.dictionarylibrary.training.TrainingRecord;
import com.bratenix.dictionarylibrary.training.TrainingRecordDatabase;
import com.bratenix.eflatoolkit.panels.BaseScreen;

import java.util.ArrayList;

import symbols.FontLoader;
import controls.IconButton;
import symbols.Icon;
import controls.ToggleItem;

import languages.Language;

import t1.BasePanel;
import dialogs.ConfirmDialog;
import ui.Toaster;

import utils.AppSettings;
import utils.ColorUtil;
import utils.Dimens;
import utils.StringResources;

import w0.ErrorLogger;
import speech.Speech;

/**
 * Panel listing each question with its correct answer and the user's answer. It has a filter that
 * shows only wrong answers and an action row per item.
 */
public class ResultDialog extends BasePanel {

    public interface ResultActionListener {
        void onAction(int actionId);
    }

    private ResultActionListener listener;
    private final ListView listView;
    private final Activity activity;
    private LookupPanel lookupPanel;

    public ResultDialog(Activity activity) {

        this(activity,false);

    }

    /**
     * With onlyOneButton, a single OK button closes without notifying the listener. Otherwise,
     * leave sends -1 and refresh sends 1.
     */
    public ResultDialog(Activity activity,boolean onlyOneButton) {
        // The application context goes to the base panel. The activity is kept for the panels
        // opened from rows, which take an Activity.
        super(activity.getApplicationContext());
        this.activity=activity;

        super.setCancelable(false);

        // top (10dp) serves as both the corner radius and the vertical margins. side (5dp) gives
        // the side margins and the elevation.
        int top = Dimens.toPixels(context, 10);
        int side = Dimens.toPixels(context, 5);

        int backColor=AppSettings.getCardColor();
        int fontColor=AppSettings.getTextColor();

        final GradientDrawable background = new GradientDrawable();
        background.setColor(backColor);
        background.setCornerRadius(top);

        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        rootParams.setMargins(side, top, side, top);
        rootParams.addRule(RelativeLayout.CENTER_VERTICAL);

        LinearLayout rootPanel = new LinearLayout(context);
        rootPanel.setOrientation(LinearLayout.VERTICAL);
        rootPanel.setBackground(background);
        rootPanel.setLayoutParams(rootParams);
        rootPanel.setElevation(side);

        //------------------------------------------------------------
        // Create header
        //------------------------------------------------------------

        LinearLayout.LayoutParams headerParams=new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        headerParams.setMargins(side, top,side ,top );

        LinearLayout header=new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        // A weight sum of 3 with weight-1 cells gives three equal columns. The row views use the
        // same split, so their columns line up under these labels.
        header.setWeightSum(3);
        header.setLayoutParams(headerParams);
        rootPanel.addView(header);

        LinearLayout.LayoutParams cellParams=new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        cellParams.weight=1;
        cellParams.gravity= Gravity.CENTER_HORIZONTAL;
        cellParams.setMargins(side/2,0,side/2,0);

        // The label order must match the row columns: question, correct answer, user's answer.
        String[] labels=new String[]{StringResources.get(context,"question"),StringResources.get(context,"correctAnswer"),StringResources.get(context,"yourAnswer")};
        for(String label:labels) {
            TextView column = new TextView(context);
            column.setBackgroundColor(ColorUtil.tint(backColor,0.1f));
            column.setTextColor(fontColor);
            column.setTextSize(15);
            column.setLayoutParams(cellParams);
            column.setText(label);
            column.setSingleLine(true);
            header.addView(column);
        }

        //------------------------------------------------------------
        // Create result list
        //------------------------------------------------------------
        LinearLayout.LayoutParams resultsParams=new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // Weight 1 lets the list take the height left over, so the toggle and buttons below it
        // stay on screen.
        resultsParams.weight = 1;

        listView=new ListView(context);
        listView.setLayoutParams(resultsParams);
        listView.setDividerHeight(0);
        // Tapping a row opens that row's action icons.
        listView.setOnItemClickListener((parent,view,position,id)-> onItemClick(parent,view,position,id));
        rootPanel.addView(listView);

        //------------------------------------------------------------
        // Show only wrongs
        //------------------------------------------------------------
        LinearLayout.LayoutParams checkParams=new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        checkParams.gravity=Gravity.RIGHT;

        ToggleItem cbShowWrongs =new ToggleItem(context);
        cbShowWrongs.setTextSize(16f);
        cbShowWrongs.setText(StringResources.get(context,"showOnlyWrongs"));
        cbShowWrongs.setLayoutParams(checkParams);
        cbShowWrongs.setOnCheckedChangedListener((toggle,checked)-> onShowWrongToggle(toggle,checked));
        rootPanel.addView(cbShowWrongs);

        //------------------------------------------------------------
        // Create action buttons
        //------------------------------------------------------------
        if(onlyOneButton){
            LinearLayout.LayoutParams buttonParams=new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            buttonParams.setMargins(top,0,top,top);
            buttonParams.gravity=Gravity.CENTER_HORIZONTAL;

            IconButton okButton = new IconButton(context);
            okButton.setBackColor(AppSettings.getAccentColor());
            okButton.setFontColor(backColor);
            okButton.setText(StringResources.get(context, "ok"));
            okButton.setSymbol(Icon.Check);
            okButton.setTextSize(19);
            okButton.setLayoutParams(buttonParams);
            okButton.setElevation(side);
            okButton.setOnClickListener(view->onOkClick(view));
            rootPanel.addView(okButton);
        }
        else {

            LinearLayout buttonPanel = new LinearLayout(context);
            buttonPanel.setOrientation(LinearLayout.HORIZONTAL);
            buttonPanel.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            buttonPanel.setWeightSum(2);
            rootPanel.addView(buttonPanel);
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            // Width 0 with weight 1 splits the two-button panel evenly. This one params object is
            // shared by both buttons.
            buttonParams.width = 0;
            buttonParams.weight = 1;
            buttonParams.setMargins(top, 0, top, top);

            IconButton backButton = new IconButton(context);
            backButton.setBackColor(AppSettings.getAccentColor());
            backButton.setFontColor(backColor);
            backButton.setText(StringResources.get(context, "leave"));
            backButton.setSymbol(Icon.LogOut);
            backButton.setTextSize(19);
            backButton.setLayoutParams(buttonParams);
            backButton.setElevation(side);
            backButton.setOnClickListener(view -> onLeaveClick(view));
            buttonPanel.addView(backButton);

            IconButton restartButton = new IconButton(context);
            restartButton.setBackColor(AppSettings.getAccentColor());
            restartButton.setFontColor(backColor);
            restartButton.setText(StringResources.get(context, "refresh"));
            restartButton.setSymbol(Icon.Refresh);
            restartButton.setTextSize(19);
            restartButton.setLayoutParams(buttonParams);
            restartButton.setElevation(side);
            restartButton.setOnClickListener(view -> onRefreshClick(view));
            buttonPanel.addView(restartButton);

        }

        getContentView().addView(rootPanel);
    }

    /**
     * Ignores any row view that is not a ResultRowView.
     */
    private static void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if(view instanceof ResultRowView){
            ResultRowView resultRowView = (ResultRowView) view;
            resultRowView.showActions();
        }
    }

    private void onShowWrongToggle(ToggleItem toggleSwitch,boolean checked) {
        // Before show has set an adapter, the toggle has no effect.
        if(listView.getAdapter()==null){return;}
        ResultAdapter adapter=(ResultAdapter)listView.getAdapter();
        if(checked) {adapter.showWrongOnly();}
        else        {adapter.showAll();}
    }

    private void onOkClick(View view) {
        close();
    }

    private void onLeaveClick(View view) {
        // -1 means leave; the listener must tell it apart from 1 (refresh).
        if(listener != null) {listener.onAction(-1);}
        close();
    }

    private void onRefreshClick(View view) {
        if(listener != null) {this.listener.onAction(1);}
        close();
    }

    public void setActionListener(ResultActionListener listener){
        this.listener = listener;
    }

    /**
     * With null items, the header and the list stay as they were.
     */
    public void show(View headerView,ArrayList<Question> items){

        if(items!=null) {
            super.setHeaderView(headerView);
            ResultAdapter resultAdapter = new ResultAdapter(items);
            listView.setAdapter(resultAdapter);
        }
    }

    /**
     * ArrayAdapter keeps the passed list as its backing store. clear() and addAll() therefore
     * change the caller's list, so a full copy is kept for restoring it.
     */
    private class ResultAdapter extends ArrayAdapter<Question> {

        private final ArrayList<Question> allItems;

        public ResultAdapter(ArrayList<Question> items) {
            super(context, android.R.layout.simple_list_item_1, items);
            // Shallow copy: the Question objects are shared with the displayed list.
            allItems = (ArrayList<Question>) items.clone();
        }

        public void showAll(){
            this.clear();
            this.addAll(allItems);
        }

        /**
         * Keeps only items whose state is exactly Wrong; every other state is hidden in this view.
         */
        public void showWrongOnly(){
            this.clear();
            ArrayList<Question> wrongs=new ArrayList<>();
            for(Question item:allItems){
                if(item.getAnswerState()== AnswerState.Wrong)
                    wrongs.add(item);
            }
            this.addAll(wrongs);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ResultRowView rowView;

            // Only ResultRowView instances are ever created here, so a recycled view can be cast.
            // setItem clears any action row it still carries.
            if(convertView == null){
                rowView = new ResultRowView(context);
            }
            else{
                rowView = (ResultRowView)convertView;
            }

            Question item = getItem(position);
            rowView.setItem(item);

            return rowView;
        }
    }


    /**
     * One result row with three columns. An icon action row is appended below it on demand.
     */
    private class ResultRowView extends ListItemView {

        private final TextView questionView;
        private final TextView correctView;
        private final TextView userAnswerView;
        private Question question;
        private boolean actionsShown = false;

        public ResultRowView(Context context) {

            super(context, 1);

            // content panel
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            contentParams.gravity = Gravity.CENTER_VERTICAL;
            // The first column gets double left padding, and the last gets double right padding,
            // at the row edges.
            contentParams.setMargins(horizontalPadding*2, horizontalPadding + verticalPadding, horizontalPadding, verticalPadding + horizontalPadding);
            contentParams.weight=1;

            questionView = new TextView(context);
            questionView.setLayoutParams(contentParams);
            questionView.setTextSize(AppSettings.getTextSize() - 1);
            questionView.setTextColor(AppSettings.getTextColor());

            // content panel
            contentParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            contentParams.gravity = Gravity.CENTER_VERTICAL;
            contentParams.setMargins(horizontalPadding, horizontalPadding + verticalPadding, horizontalPadding, verticalPadding + horizontalPadding);
            contentParams.weight=1;

            correctView = new TextView(context);
            correctView.setLayoutParams(contentParams);
            correctView.setTextSize(AppSettings.getTextSize() - 2);
            correctView.setTextColor(ColorUtil.shade(AppSettings.getTextColor(),-0.1f));

            // content panel
            contentParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            contentParams.gravity = Gravity.CENTER_VERTICAL;
            contentParams.setMargins(horizontalPadding, horizontalPadding + verticalPadding, horizontalPadding*2, verticalPadding + horizontalPadding);
            contentParams.weight=1;

            userAnswerView = new TextView(context);
            userAnswerView.setLayoutParams(contentParams);
            userAnswerView.setTextSize(AppSettings.getTextSize() - 2);
            userAnswerView.setTextColor(ColorUtil.shade(AppSettings.getTextColor(),-0.1f));

            LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            LinearLayout columnPanel=new LinearLayout(context);
            columnPanel.setOrientation(LinearLayout.HORIZONTAL);
            columnPanel.setLayoutParams(columnParams);
            columnPanel.setWeightSum(3);
            columnPanel.addView(questionView);
            columnPanel.addView(correctView);
            columnPanel.addView(userAnswerView);

            super.contentLayout.addView(columnPanel);
        }

        /**
         * Assumes the action row is the last child and recognises it only by its tag. If the last
         * child is untagged, nothing is removed. Either way the flag is cleared.
         */
        private void removeActionRow() {

            if(!actionsShown)
                return;

            View lastChild=super.contentLayout.getChildAt(super.contentLayout.getChildCount()-1);
            if(lastChild.getTag()!=null) {
                super.contentLayout.removeViewAt(super.contentLayout.getChildCount() - 1);
            }
            actionsShown = false;
        }

        private void onDeleteConfirmed(TrainingItem trainingItem, ConfirmDialog dialog, ConfirmDialog.DialogResult result) {

            if(result==ConfirmDialog.DialogResult.OK){

                // removeItemIfLarge can refuse and return false, in which case the too-few-words
                // message is shown instead.
                boolean removed=TrainingDbHelper.getInstance(context).removeItemIfLarge(trainingItem);

                if(removed) {

                    // Marks the item, so a later tap on the delete icon returns at once.
                    trainingItem.markAnswered();
                    Toaster.showTimed(getContentView(), StringResources.get(context, "deleted"), Icon.Exclamation, 2000);
                    ErrorLogger.logEvent(context, "WL_removed");
                }
                else{
                    Toaster.showTimed(getContentView(), StringResources.get(context, "tooFewWords"), Icon.Exclamation,3000);
                }
            }

        }

        private void onDeleteClick(FontLoader button, TrainingItem trainingItem, View view) {
            // Disabled before anything else to block repeat taps. It stays disabled whatever the
            // dialog result.
            button.setEnabled(false);
            if(trainingItem.isAnswered()){return;}

            ConfirmDialog confirmDialog=new ConfirmDialog(context);
            confirmDialog.setIcon(Icon.TrashBold);
            confirmDialog.setTitle(StringResources.get(context, "delete"));
            confirmDialog.setMessage(StringResources.get(context,"areYouSure"));
            confirmDialog.setDetail(StringResources.get(context,"wordDeletingMessage"));
            confirmDialog.setOnResult((dialog,result)->onDeleteConfirmed(trainingItem,dialog,result));

            showPanel(confirmDialog);
        }

        /**
         * Flips the memorized flag and saves it. The heart icon and its colour follow the new
         * value.
         */
        private void onFavoriteToggle(TrainingItem trainingItem, FontLoader button, View view) {
            trainingItem.setMemorized(!trainingItem.isMemorized());
            button.setSymbol(trainingItem.isMemorized() ? Icon.Heart : Icon.HeartEmpty);
            button.setForeground(trainingItem.isMemorized() ? Color.argb(200,240,10,5) : ListItemView.DEFAULT_ICON_COLOR);
            TrainingDbHelper.getInstance(context).updateItem(trainingItem);
        }

        /**
         * Same pattern as the favorite toggle, for the bookmark flag.
         */
        private void onBookmarkToggle(TrainingItem trainingItem, FontLoader button, View view) {
            trainingItem.setHasBookmark(!trainingItem.hasBookmark());
            button.setSymbol(trainingItem.hasBookmark() ? Icon.Bookmark : Icon.BookmarkEmpty);
            button.setForeground(trainingItem.hasBookmark() ? AppSettings.getAccentColor() : ListItemView.DEFAULT_ICON_COLOR);
            TrainingDbHelper.getInstance(context).updateItem(trainingItem);
        }

        /**
         * One-way action: the star is filled and disabled, so the entry is added only once from
         * this row.
         */
        private void onStarClick(FontLoader button, TrainingItem trainingItem, View view) {
            button.setSymbol(Icon.Star);
            button.setEnabled(false);

            DictionaryEntry newEntry=new DictionaryEntry();

            // If the item's first language code equals language1, word1 is the word. Otherwise the
            // pair is stored the other way round and word2 is used.
            if(trainingItem.getLangCode1().equals(BaseScreen.getAdSettings().getLanguage1().getCode())) {
                newEntry.setWord(trainingItem.getWord1());
                newEntry.setMeaning(trainingItem.getWord2());
            }
            else{
                newEntry.setWord(trainingItem.getWord2());
                newEntry.setMeaning(trainingItem.getWord1());
            }

            // Favorites always go from language1 to language2, whichever way the item stores its
            // pair.
            newEntry.setFromLanguage(Language.toKey(BaseScreen.getAdSettings().getLanguage1()));
            newEntry.setToLanguage(Language.toKey(BaseScreen.getAdSettings().getLanguage2()));

            FavoritesDatabase.getInstance(context).addEntry(newEntry);

            Toaster.showMessage(getContentView(),StringResources.get(context,"addedFavs") + " : " + newEntry.getWord(),Icon.Star);
        }

        private void onAddWordClick(TrainingItem trainingItem,View view) {

            String word;
            // Picks the language1 side of the pair, as in onStarClick.
            if(trainingItem.getLangCode1().equals(BaseScreen.getAdSettings().getLanguage1().getCode())) {word = trainingItem.getWord1();}
            else                                                                                        {word = trainingItem.getWord2();}

            SearchResult searchResult = SharedRandom.findWord(
                    context,
                    word,
                    BaseScreen.getAdSettings().getLanguage1(),
                    BaseScreen.getAdSettings().getLanguage2()
            );

            if(searchResult != null) {
                AddWordPanel2 dialog = new AddWordPanel2(activity);
                dialog.setItem(searchResult);
                showPanel(dialog);
            }
            else{
                // A null search result means the word is absent from the dictionary data.
                Toaster.showMessage(getContentView(),"The word not found in the database!", Icon.Exclamation);
            }

        }

        private void onInfoClick(TrainingItem trainingItem,View view) {

            String word;
            if(trainingItem.getLangCode1().equals(BaseScreen.getAdSettings().getLanguage1().getCode())) {word = trainingItem.getWord1();}
            else                                                                                        {word = trainingItem.getWord2();}

            SearchResult searchResult = SharedRandom.findWord(
                    context,
                    word,
                    BaseScreen.getAdSettings().getLanguage1(),
                    BaseScreen.getAdSettings().getLanguage2());

            if(searchResult != null) {
                // Built on first use and reused for later lookups.
                if(lookupPanel==null){lookupPanel=new LookupPanel(activity);}
                lookupPanel.showResult(searchResult);
                showPanel(lookupPanel);

                TrainingRecordDatabase database=TrainingRecordDatabase.getInstance(context);
                TrainingRecord record=database.findRecord(trainingItem.getId());
                // The training record is shown only when one exists and the setting is enabled.
                if(record!=null && AppSettings.isTrainingRecordEnabled()){
                    lookupPanel.showTrainingRecord(record);
                }
            }
            else{
                Toaster.showMessage(getContentView(),"The word not found!", Icon.Exclamation);
            }

        }

        private static void onSpeakClick(TrainingItem trainingItem,View view) {
            String word;
            if(trainingItem.getLangCode1().equals(BaseScreen.getAdSettings().getLanguage1().getCode())) {word = trainingItem.getWord1();}
            else                                                                                        {word = trainingItem.getWord2();}
            // The language1 word is chosen, so it is spoken with the language1 code.
            Speech.speak(word,BaseScreen.getAdSettings().getLanguage1().getCode());
        }

        /**
         * Adds the action row once. Repeat taps do nothing while actionsShown is set.
         */
        public void showActions(){

            if(this.question != null){

                if(!actionsShown){

                    // Set before the lookup. If no training item is found, no row is added, yet
                    // the flag stays set until the row is bound again.
                    actionsShown = true;

                    // The training item is looked up by the value getId() returns. Without
                    // a match, the row gets no actions.
                    TrainingItem trainingItem = TrainingDbHelper.getInstance(context).getItemById(this.question.getId());
                    if(trainingItem == null)
                        return;

                    LinearLayout.LayoutParams buttonPanelParams=new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );

                    buttonPanelParams.gravity=Gravity.CENTER_HORIZONTAL;

                    LinearLayout buttonPanel=new LinearLayout(context);
                    buttonPanel.setOrientation(LinearLayout.HORIZONTAL);
                    buttonPanel.setLayoutParams(buttonPanelParams);
                    buttonPanel.setWeightSum(3);
                    // This tag is what removeActionRow uses to tell the action row from the column
                    // panel.
                    buttonPanel.setTag("o");
                    this.contentLayout.addView(buttonPanel);

                    LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );

                    // One params object is shared by all icons in the row.
                    imageParams.setMargins(verticalPadding,0,verticalPadding,0);

                    FontLoader imgDelete = createIcon(context,Icon.TrashBold);
                    // Already-deleted items show a disabled delete icon.
                    imgDelete.setEnabled(!trainingItem.isAnswered());
                    imgDelete.setLayoutParams(imageParams);
                    imgDelete.setOnClickListener(view->onDeleteClick(imgDelete, trainingItem, view));
                    buttonPanel.addView(imgDelete);

                    FontLoader imgFav = createIcon(context,trainingItem.isMemorized() ? Icon.Heart : Icon.HeartEmpty);
                    imgFav.setForeground(trainingItem.isMemorized() ? Color.argb(200,240,10,5) : ListItemView.DEFAULT_ICON_COLOR);
                    imgFav.setLayoutParams(imageParams);
                    imgFav.setOnClickListener(view->onFavoriteToggle(trainingItem, imgFav, view));
                    buttonPanel.addView(imgFav);

                    FontLoader imgBookmark = createIcon(context,trainingItem.hasBookmark() ? Icon.Bookmark : Icon.BookmarkEmpty);
                    imgBookmark.setForeground(trainingItem.hasBookmark() ? AppSettings.getAccentColor() : ListItemView.DEFAULT_ICON_COLOR);
                    imgBookmark.setLayoutParams(imageParams);
                    imgBookmark.setOnClickListener(view->onBookmarkToggle(trainingItem, imgBookmark, view));
                    buttonPanel.addView(imgBookmark);

                    FavoritesDatabase favorites=FavoritesDatabase.getInstance(context);
                    // Checks whether the question text is already a favorite in language1. If it
                    // is, the star starts filled and disabled; the disabled colour shows it as
                    // lit.
                    boolean hasFav=favorites.containsEntry(BaseScreen.getAdSettings().getLanguage1().getCode(),this.question.getQuestion());

                    FontLoader imgStar = createIcon(context,hasFav ? Icon.Star : Icon.StarEmpty);
                    imgStar.setDisabledForeground(Color.argb(255,255,223,0));
                    imgStar.setEnabled(!hasFav);
                    imgStar.setLayoutParams(imageParams);
                    imgStar.setOnClickListener(view->onStarClick(imgStar, trainingItem, view));
                    buttonPanel.addView(imgStar);

                    TextView imgPlus = createIcon(context,Icon.Plus);
                    imgPlus.setLayoutParams(imageParams);
                    imgPlus.setOnClickListener(view->onAddWordClick(trainingItem, view));
                    buttonPanel.addView(imgPlus);

                    TextView imgInfo = createIcon(context,Icon.Info);
                    imgInfo.setLayoutParams(imageParams);
                    imgInfo.setOnClickListener(view->onInfoClick(trainingItem, view));
                    buttonPanel.addView(imgInfo);

                    TextView imgSpeak = createIcon(context,Icon.VolumeUp);
                    imgSpeak.setLayoutParams(imageParams);
                    imgSpeak.setOnClickListener(view->onSpeakClick(trainingItem, view));
                    buttonPanel.addView(imgSpeak);

                }

            }

        }

        /**
         * Called for every bind, including recycled rows. The old action row is removed first, so
         * a reused row never shows another item's actions. A null item leaves the previous texts
         * in place.
         */
        public void setItem(Question item) {

            this.question = item;
            removeActionRow();

            if(item != null) {

                questionView.setText(item.getQuestion());
                correctView.setText(item.getCorrectAnswer());
                userAnswerView.setText(item.getUserAnswer());
                // Any state other than Correct gets the wrong colour.
                userAnswerView.setTextColor(item.getAnswerState()==AnswerState.Correct ? QuestionBase.CORRECT_COLOR : QuestionBase.WRONG_COLOR);

            }
        }
    }
}
