package games;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bratenix.dictionarylibrary.test.BaseTestPanel;
import com.bratenix.dictionarylibrary.test.Question;
import com.bratenix.dictionarylibrary.test.QuestionBase;
import com.bratenix.dictionarylibrary.training.TrainingItem;

/**
 * A test page whose question view reports to the usual test flow: a shown question is counted, a
 * choice offers Verify, and a verified answer plays the feedback and offers Next.
 */
public abstract class GameTestPanel extends BaseTestPanel {

    protected GameTestPanel(Activity activity, int testType) {
        super(activity, testType);
    }

    /**
     * Puts the view above the navigation buttons and starts the test.
     */
    protected void begin(QuestionBase view) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        view.setLayoutParams(params);
        view.setOnQPActionListener(new QuestionBase.QuestionActionListener() {
            @Override
            public void onShowFeedback(Question question) {
                showFeedback(question);
            }

            @Override
            public void onRecordAnswer(Question question) {
                recordAnswer(question);
            }

            @Override
            public void onShowNext(Question question) {
                showNext();
            }

            @Override
            public void onListenRequested(Question question, boolean slow) {
            }
        });
        questionView = view;
        container.addView(view, 0);
        startTest();
    }

    /**
     * The item's side in the native language (the meaning), or the other side (the word).
     */
    protected static String sideOf(TrainingItem item, String nativeCode, boolean nativeSide) {
        return nativeCode.equals(item.getLangCode1()) == nativeSide ? item.getWord1() : item.getWord2();
    }
}
