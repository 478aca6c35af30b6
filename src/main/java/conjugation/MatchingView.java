package conjugation;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratenix.dictionarylibrary.test.AnswerState;
import com.bratenix.dictionarylibrary.test.QuestionBase;
import com.bratenix.dictionarylibrary.test.WordQuestion;
import com.bratenix.dictionarylibrary.training.TrainingRecordDatabase;

import java.util.ArrayList;
import java.util.Collections;

import app.search.SharedRandom;

import utils.AppSettings;
import utils.ColorUtil;
import utils.Dimens;

/**
 * Matching board: a round's words on the left and their meanings, shuffled, on the right. Picking
 * a word and a meaning, in either order, answers that word once: a right pair turns green and is
 * done, a wrong pick turns the word red and leaves the meaning for its own word. Once every word
 * is answered, the round's last question is reported as recorded and the last answer for feedback.
 */
class MatchingView extends QuestionBase {

    private final LinearLayout words, meanings;
    private final int idleColor = ColorUtil.withAlpha(AppSettings.getThemeColor(), 0.2f);
    private TextView pickedWord, pickedMeaning;
    private ArrayList<WordQuestion> pairs;
    private int openCount;

    MatchingView(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        words = addColumn();
        meanings = addColumn();
    }

    private LinearLayout addColumn() {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setLayoutParams(new LinearLayout.LayoutParams(
                Dimens.dp(context, 150), LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(column);
        return column;
    }

    void setPairs(ArrayList<WordQuestion> pairs) {
        words.removeAllViews();
        meanings.removeAllViews();
        pickedWord = pickedMeaning = null;
        this.pairs = pairs;
        openCount = pairs.size();
        ArrayList<String> answers = new ArrayList<>();
        for (WordQuestion pair : pairs) {
            words.addView(createCell(pair.getQuestion(), pair));
            answers.add(pair.getCorrectAnswer());
        }
        Collections.shuffle(answers, SharedRandom.random);
        for (String answer : answers) meanings.addView(createCell(answer, null));
    }

    /**
     * A word cell carries its pair as the tag; a meaning cell has none.
     */
    private TextView createCell(String text, WordQuestion pair) {
        int space = Dimens.dp(context, 4);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(space, space, space, space);
        TextView cell = new TextView(context);
        cell.setLayoutParams(params);
        cell.setPadding(space, space * 2, space, space * 2);
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(AppSettings.getTextSize());
        cell.setTextColor(AppSettings.getTextColor());
        cell.setBackgroundColor(idleColor);
        cell.setText(text);
        cell.setTag(pair);
        cell.setOnClickListener(this::pick);
        return cell;
    }

    private void pick(View view) {
        TextView cell = (TextView) view;
        TextView previous = cell.getTag() != null ? pickedWord : pickedMeaning;
        if (previous != null) previous.setBackgroundColor(idleColor);
        if (cell.getTag() != null) pickedWord = cell; else pickedMeaning = cell;
        cell.setBackgroundColor(AppSettings.getAccentColor());
        if (pickedWord == null || pickedMeaning == null) return;

        WordQuestion pair = (WordQuestion) pickedWord.getTag();
        pair.setUserAnswer(pickedMeaning.getText().toString());
        pair.markAnswered();
        boolean correct = pair.getAnswerState() == AnswerState.Correct;
        pickedWord.setEnabled(false);
        pickedWord.setBackgroundColor(correct ? CORRECT_COLOR : WRONG_COLOR);
        pickedMeaning.setEnabled(!correct);
        pickedMeaning.setBackgroundColor(correct ? CORRECT_COLOR : idleColor);
        pickedWord = pickedMeaning = null;
        TrainingRecordDatabase.getInstance(context).submitAnswer(context, pair, correct, this);

        openCount--;
        if (listener != null && openCount == 0) {
            listener.onRecordAnswer(pairs.get(pairs.size() - 1));
            listener.onShowFeedback(pair);
        }
    }
}
