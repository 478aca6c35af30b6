/*
 * Builds a rounded card inside the BasePanel container with an optional icon and title row, a
 * message, an optional detail line, and a row holding the negative and positive buttons. Callers
 * configure it through the setters, attach a ResultListener and then call show. The many
 * differently named setters each forward to one of a few core setters. Both buttons end in
 * notifyResult: the positive one through finish, which hides the panel, and the negative one
 * through cancel. The listener is read only when a result is reported, so it can be set at any
 * time before the user acts.
 */
package dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import controls.IconButton;

import symbols.FontLoader;
import symbols.Icon;

import t1.BasePanel;

import utils.AppSettings;
import utils.Dimens;
import utils.StringResources;

/**
 * Modal box with an icon, a title, a message and two buttons (positive and negative). The
 * result listener hears OK for the positive button and CANCEL for the negative one, the back key
 * and a tap outside. Style 1 draws the box in the theme colour.
 */
public class ConfirmDialog extends BasePanel {

    /**
     * The two outcomes; OK only ever comes from the positive button's click handler.
     */
    public enum DialogResult { OK, CANCEL }

    public interface ResultListener {
        void onResult(ConfirmDialog dialog, DialogResult result);
    }

    private final TextView iconView;
    private final TextView titleView;
    private final TextView messageView;
    private final TextView detailView;
    /**
     * Holds the message lines; views added to it appear between the message and the buttons.
     */
    protected final LinearLayout contentLayout;
    /** The positive button. */
    protected final IconButton watchButton;
    /** The negative button. */
    protected final IconButton cancelButton;
    /**
     * Null until one of the listener setters is called; with none set, a result reaches no one.
     */
    private ResultListener resultListener;

    public ConfirmDialog(Context context) {
        this(context, 0);
    }

    /**
     * Any style other than 1 gives a card-coloured box with the theme text colour. Style 1 gives a
     * theme-coloured box with white text and white buttons.
     */
    public ConfirmDialog(Context context, int style) {
        super(context);

        // One 10 dp step sizes the whole card: corner radius and inner padding of one step, outer
        // margins of two steps and a shadow of half a step, that is 10, 20 and 5 dp.
        int gap = Dimens.dp(context, 10);
        boolean themed = style == 1;
        int boxColor = themed ? AppSettings.getThemeColor() : AppSettings.getCardColor();
        int textColor = themed ? Color.WHITE : AppSettings.getTextColor();

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(boxColor);
        shape.setCornerRadius(gap);

        RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        boxParams.addRule(RelativeLayout.CENTER_VERTICAL);
        boxParams.setMargins(gap * 2, gap * 2, gap * 2, gap * 2);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackground(shape);
        box.setElevation(gap / 2f);
        box.setPadding(gap, gap, gap, gap);
        box.setLayoutParams(boxParams);
        // Taps on the box itself do not count as taps outside.
        box.setClickable(true);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);

        iconView = new TextView(context);
        iconView.setTypeface(FontLoader.getTypeface(context));
        iconView.setTextSize(26f);
        iconView.setTextColor(textColor);
        iconView.setPadding(gap / 2, 0, gap, 0);
        // The icon takes no room until setIcon is given a non-null icon.
        iconView.setVisibility(View.GONE);
        header.addView(iconView);

        titleView = new TextView(context);
        titleView.setTextSize(21f);
        titleView.setTextColor(textColor);
        header.addView(titleView);
        box.addView(header);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setPadding(gap / 2, gap, gap / 2, gap);

        messageView = new TextView(context);
        messageView.setTextSize(18f);
        messageView.setTextColor(textColor);
        contentLayout.addView(messageView);

        detailView = new TextView(context);
        detailView.setTextSize(15f);
        detailView.setTextColor(textColor);
        detailView.setPadding(0, gap, 0, 0);
        // Stays hidden until setDetail receives non-empty text.
        detailView.setVisibility(View.GONE);
        contentLayout.addView(detailView);
        box.addView(contentLayout);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);

        // Zero width with weight 1 makes the visible buttons split the row equally. When
        // setShowNegative(false) makes the negative button GONE, the positive one fills the row.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        buttonParams.setMargins(gap / 2, 0, gap / 2, 0);

        cancelButton = new IconButton(context);
        cancelButton.setSymbol(Icon.Cancel);
        cancelButton.setText(StringResources.get(context, "cancel"));
        cancelButton.setLayoutParams(buttonParams);
        cancelButton.setOnClickListener(view -> cancel());
        buttons.addView(cancelButton);

        watchButton = new IconButton(context);
        watchButton.setSymbol(Icon.Check);
        watchButton.setText(StringResources.get(context, "ok"));
        // A copy of the parameters, so the two buttons do not share one LayoutParams object.
        watchButton.setLayoutParams(new LinearLayout.LayoutParams(buttonParams));
        watchButton.setOnClickListener(view -> finish(DialogResult.OK));
        buttons.addView(watchButton);

        // In the themed style the buttons are inverted, white with text in the box colour, so they
        // stand out against the coloured card.
        if (themed) {
            for (IconButton button : new IconButton[] { cancelButton, watchButton }) {
                button.setBackColor(Color.WHITE);
                button.setFontColor(boxColor);
            }
        }
        box.addView(buttons);

        // The card is the only view added to the panel's container; getContentLayout exposes the
        // inner layout for extra views.
        getContainer().addView(box);
    }

    /**
     * A message box with a title, a message and one OK button.
     */
    public static void showMessage(View anchor, String title, String message) {
        // No listener is set, so the only outcome is the dialog closing. The negative button is
        // hidden, and the positive one keeps its default OK text and check symbol.
        ConfirmDialog dialog = new ConfirmDialog(anchor.getContext());
        dialog.setIcon(Icon.Exclamation);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setShowNegative(false);
        dialog.show(anchor);
    }

    public static void show(View anchor, String title, String message) { showMessage(anchor, title, message); }
    public static void showAlert(View anchor, String title, String message) { showMessage(anchor, title, message); }

    @Override
    public ViewGroup getContentLayout() {
        return contentLayout;
    }

    public void setTitle(String title) {
        titleView.setText(title);
        // Null or empty text hides the title view, so it leaves no blank space beside the icon.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        // Unlike the title and the detail, the message view stays visible even when its text is
        // empty.
        messageView.setText(message);
    }

    public void setDetail(String detail) {
        detailView.setText(detail);
        detailView.setVisibility(TextUtils.isEmpty(detail) ? View.GONE : View.VISIBLE);
    }

    public void setIcon(Icon icon) {
        // Null clears and hides the icon; any other icon shows its glyph in the symbol typeface
        // set in the constructor.
        iconView.setText(icon == null ? "" : icon.glyph);
        iconView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
    }

    public void setPositiveText(String text) { watchButton.setText(text); }
    public void setOkText(String text) { setPositiveText(text); }
    public void setYesText(String text) { setPositiveText(text); }
    public void setConfirmText(String text) { setPositiveText(text); }
    public void setPositiveButton(String text) { setPositiveText(text); }
    public void setButtonText(String text) { setPositiveText(text); }

    public void setNegativeText(String text) { cancelButton.setText(text); }
    public void setCancelText(String text) { setNegativeText(text); }
    public void setNoText(String text) { setNegativeText(text); }
    public void setNegativeButton(String text) { setNegativeText(text); }

    public void setPositiveIcon(Icon icon) { watchButton.setSymbol(icon); }
    public void setOkSymbol(Icon icon) { setPositiveIcon(icon); }

    public void setNegativeIcon(Icon icon) { cancelButton.setSymbol(icon); }
    public void setCancelSymbol(Icon icon) { setNegativeIcon(icon); }

    public void setShowNegative(boolean show) {
        cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setResultListener(ResultListener listener) { this.resultListener = listener; }
    public void setOnResultListener(ResultListener listener) { setResultListener(listener); }
    public void setOnResult(ResultListener listener) { setResultListener(listener); }
    public void setCallback(ResultListener listener) { setResultListener(listener); }

    /**
     * The negative button, the back key and a tap outside all close the dialog with CANCEL.
     */
    @Override
    protected void cancel() {
        super.cancel();
        notifyResult(DialogResult.CANCEL);
    }

    /**
     * Reached only from the positive button. It hides the panel before the listener runs, so the
     * listener already sees a closed dialog.
     */
    private void finish(DialogResult result) {
        hide();
        notifyResult(result);
    }

    private void notifyResult(DialogResult result) {
        // Each close reports once to the current listener, if there is one.
        if (resultListener != null) resultListener.onResult(this, result);
    }
}
