/*
 * Builds a detachable search field: a rounded, light container holding a single-line EditText and
 * a clear button. show adds the container to a given RelativeLayout and hide removes it again.
 * Every text change, including clearing, reports the full query to the SearchListener. The clear
 * button is visible only while there is text. The open flag tracks whether the bar is attached,
 * and each change is reported to the CloseListener. While open, the back key closes the bar.
 */
package app.onboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import symbols.FontLoader;
import symbols.Icon;

import t1.CloseListener;

import utils.AppSettings;
import utils.ColorUtil;
import utils.Dimens;
import utils.StringResources;

public class SearchBar {
    public interface SearchListener {
        void onQueryChanged(String query);
    }

    /**
     * True only between show and hide. onKey reads it, and it is passed to the CloseListener.
     */
    private boolean open = false;
    /**
     * Together with open, decides whether the back key closes the bar.
     */
    private boolean backEnabled = true;

    private SearchListener searchListener;
    private CloseListener closeListener;

    private final Context context;
    private final RelativeLayout container;
    private final EditText input;
    /**
     * Symbol view used as a button that empties the input. It is hidden while the text is empty.
     */
    private final FontLoader clearButton;

    public SearchBar(Context context){
        this.context = context;
        int buttonSize = Dimens.dp(context, 36);

        GradientDrawable gDrawable = new GradientDrawable();
        gDrawable.setColor(Color.argb(255, 251, 251, 251));
        gDrawable.setCornerRadius(Dimens.dp(context,5));

        RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        containerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        container = new RelativeLayout(context);
        container.setBackground(gDrawable);
        container.setLayoutParams(containerLayoutParams);

        RelativeLayout.LayoutParams inputLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        inputLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The right margin equals the clear button's size, so typed text stops short of the
        // button.
        inputLayoutParams.setMargins(Dimens.dp(context,10), 0, buttonSize, 0);

        input = new EditText(context);
        input.setHint(StringResources.get(context, "searchHint"));
        input.setHintTextColor(Color.argb(120, 10,10,10));
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_FILTER);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setTextColor(Color.argb(255, 10, 10, 10));
        input.setBackgroundColor(Color.argb(0,0,0,0));
        input.setHighlightColor(ColorUtil.withAlpha(150, AppSettings.accentColor()));
        input.setLayoutParams(inputLayoutParams);
        input.setSingleLine(true);
        input.setTextSize(AppSettings.textSize());

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reports the whole current text rather than the change, so listeners can filter
                // on it directly. The clear button is hidden when the length is 0 and shown
                // otherwise.
                if (input.getText() != null) {
                    if (searchListener != null) {
                        searchListener.onQueryChanged(input.getText().toString());
                    }
                    clearButton.setVisibility(input.getText().length() == 0 ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });


        RelativeLayout.LayoutParams clearButtonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        clearButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        clearButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        clearButton = new FontLoader(context);
        clearButton.setSymbol(Icon.CancelSmall);
        clearButton.setSize(buttonSize);
        clearButton.setForeground(Color.argb(255, 10,10,10));
        clearButton.setPressedBackground(Color.argb(0,0,0,0));
        clearButton.setPressedForeground(Color.argb(180, 10, 10,10));
        clearButton.setLayoutParams(clearButtonLayoutParams);
        // Starts hidden because the input starts empty.
        clearButton.setVisibility(View.INVISIBLE);
        clearButton.setOnClickListener(this::clearText);

        container.addView(input);
        container.addView(clearButton);

    }
    /**
     * Setting empty text passes through the TextWatcher, so the listener receives an empty query
     * and the clear button hides.
     */
    private void clearText(View view) { input.setText(""); }
    private boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Returns true to consume the back key. Other keys, or back while the bar is closed, fall
        // through to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && open && backEnabled) { // the back key closes the search bar
            hide();
            return true;
        }
        return false;
    }
    private void notifyCloseListener() {
        // Passes the new state: true after show and false after hide.
        if (closeListener != null) { closeListener.onOpenChanged(open); }
    }
    public RelativeLayout getContainer() { return container; }

    public EditText getInput() { return input; }
    /**
     * Never returns null; a null editable is read as an empty string.
     */
    public String getText() { return input.getText() == null ? "" : input.getText().toString(); }

    public void hide() {
        // A detached container means the bar is already hidden, so repeated calls do nothing.
        if (container.getParent() == null) { return; }
        // Clearing first sends an empty query to the SearchListener before the bar goes away.
        input.setText("");
        container.setVisibility(View.GONE);
        ((RelativeLayout)container.getParent()).removeView(container);
        open = false;
        notifyCloseListener();
    }
    public boolean isOpen() { return open; }

    public void setCloseListener(CloseListener listener) { closeListener = listener; }
    public void setSearchListener(SearchListener listener) { searchListener = listener; }
    /**
     * These aliases write the same fields as setSearchListener and setCloseListener, so whichever
     * setter runs last wins.
     */
    public void setOnTextChangedListener(SearchListener listener) { searchListener = listener; }
    public void setOnToggledListener(CloseListener listener) { closeListener = listener; }
    public void open(RelativeLayout parent) { show(parent); }
    public void close() { hide(); }

    public void show(RelativeLayout parent){
        // An attached container means the bar is already open. Returning here keeps the container
        // from being added twice, which would throw because a view can have only one parent.
        if (container.getParent() != null) {return;}
        parent.addView(container);
        container.setVisibility(View.VISIBLE);
        open = true;
        input.requestFocus(View.FOCUS_DOWN);
        // The key listener is set on each show and acts only while the bar is open.
        input.setOnKeyListener(this::onKey);
        notifyCloseListener();
    }
}
