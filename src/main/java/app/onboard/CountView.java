/*
 * Shows a question-mark symbol beside a "current/max" label, e.g. current 3 and max 10 give
 * "3/10". Only current is kept, for getCount.
 */
package app.onboard;

import android.content.Context;

import com.bratenix.eflatoolkit.common.SymbolTextRow;

import symbols.Icon;

public class CountView extends SymbolTextRow {
    private int count;
    public CountView(Context context) {
        super(context);
        setSymbol(Icon.QuestionMark);
    }

    public void setCountOf(int current, int max) {
        this.count = current;
        setText(current + "/" + max);
    }
    public int getCount() {
        return count;
    }
}
