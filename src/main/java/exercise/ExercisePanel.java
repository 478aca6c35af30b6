/*
 * Shows a full-screen list with one IrregularVerbView row per verb from IrregularVerb.all, and
 * routes every row action through one handler registered on IrregularVerbView. The handler either
 * speaks the touched text, in English or in the user's native language, or copies the text to the
 * clipboard and shows a toast.
 */
package exercise;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bratenix.dictionarylibrary.controls.HeaderTitle;
import com.bratenix.eflatoolkit.panels.BaseScreen;

import speech.Speech;
import symbols.Icon;
import ui.Toaster;
import utils.AppSettings;
import utils.StringResources;
import verbs.IrregularVerb;
import verbs.IrregularVerbView;

/**
 * English irregular verbs: base form, past, past participle and meaning. A tap on a form speaks
 * it, a long press copies it.
 */
public class ExercisePanel extends BaseScreen {

    public ExercisePanel(Activity activity) {
        super(activity, false, false, false);
        setRootBackground(AppSettings.getBackgroundColor());

        getHeaderPanel().addView(new HeaderTitle(appContext, StringResources.get(appContext, "irregularVerbs")));

        // The handler is registered on the class before any row is built, so every row the adapter
        // creates reports to this panel.
        IrregularVerbView.setOnIrregularVerbViewAction(this::onVerbAction);
        ListView list = new ListView(appContext);
        // Resource id 0 is never inflated, because getView is overridden and builds a fresh row
        // for each position.
        list.setAdapter(new ArrayAdapter<IrregularVerb>(appContext, 0, IrregularVerb.all(appContext)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return new IrregularVerbView(getContext(), getItem(position), "");
            }
        });
        list.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getBodyPanel().addView(list);
    }

    private void onVerbAction(String text, int action, boolean english) {
        String code = english ? "en" : getAdSettings().getNativeLanguage().getCode();
        // Action 0 means speech; every other action value copies the text.
        if (action == 0) {
            // "learned/learnt" is read as two words.
            Speech.speak(getBodyPanel(), text.replace("/", ", "), code);
        } else {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // Without a clipboard service nothing is copied and no toast appears.
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("", text));
                Toaster.show(getBodyPanel(), StringResources.get(appContext, "copiedTo") + " : " + text, Icon.Copy);
            }
        }
    }
}
