/*
 * Builds a bottom bar of equal-width buttons and an overflow list that floats above it. Both are
 * created once in the constructor and refilled by resetLayout after every change to the button
 * lists or the slot count. A click on any bar button or list item closes the list and passes the
 * button and its key to the single listener. The list is only ever attached to the bar's own
 * parent, so the bar must be placed in a layout before the more button can open it.
 */
package hosting;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import symbols.Icon;

import toolbar.CommandListener;
import toolbar.ToolbarButton;

import utils.AppSettings;
import utils.Dimens;

/**
 * The bottom action bar of a screen: a row of buttons, each found again by its tag. Buttons that
 * do not fit in maxItems slots, and all menu items, go to an overflow list that the last slot
 * opens above the bar.
 */
public class AdHost {
    /**
     * Used both for the bar's height and for the list's bottom margin, so the list's lower edge
     * sits on the bar's top edge.
     */
    private static final int BAR_HEIGHT_DP = 42;

    private final Context context;
    private final LinearLayout bar;
    /**
     * A vertical list with rounded corners. It has no parent while closed, and whether it is
     * attached is the open state that toggleMenu and hideMenu test.
     */
    private final LinearLayout menu;
    private final ToolbarButton moreButton;
    private final ArrayList<ToolbarButton> buttons = new ArrayList<>();
    private final ArrayList<ToolbarButton> menuItems = new ArrayList<>();
    /**
     * The slot count, including the more button when the list is needed; resetLayout shows how the
     * buttons are split.
     */
    private int maxItems = 4;
    private CommandListener listener;
    private HostBinding hostBinding;

    public AdHost(Context context) {
        this.context = context;

        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dimens.dp(context, BAR_HEIGHT_DP));
        barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(AppSettings.getThemeColor());
        bar.setLayoutParams(barParams);

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(AppSettings.getThemeColor());
        shape.setCornerRadius(Dimens.dp(context, 5));

        RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bottom-right rules plus a bottom margin of the bar's height put the list just above
        // the bar's right end. These are RelativeLayout rules, read when the bar's parent is a
        // RelativeLayout.
        menuParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        menuParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        menuParams.bottomMargin = Dimens.dp(context, BAR_HEIGHT_DP);
        menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackground(shape);
        menu.setElevation(Dimens.dp(context, 5));
        menu.setLayoutParams(menuParams);

        // It is kept out of buttons and menuItems, so findButton never returns it. Its click only
        // opens or closes the list and never reaches the listener.
        moreButton = new ToolbarButton(context, Icon.ListBullet, "", "more");
        moreButton.setOnClickListener(view -> toggleMenu());
    }

    public void setHostBinding(HostBinding hostBinding) {
        this.hostBinding = hostBinding;
    }

    public View getView() {
        return bar;
    }

    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
        resetLayout();
    }

    public void setMaxButtons(int maxButtons) { setMaxItems(maxButtons); }

    /**
     * Each add rebuilds the whole bar and closes an open list, so adding many buttons costs one
     * full relayout per call.
     */
    public void addButton(Icon icon, String label, String tag) {
        buttons.add(createButton(icon, label, tag));
        resetLayout();
    }

    public void addItem(Icon icon, String label, String tag) { addButton(icon, label, tag); }

    public void addMenuItem(Icon icon, String label, String tag) {
        menuItems.add(createButton(icon, label, tag));
        resetLayout();
    }

    /**
     * The bar button or menu item with this tag, or null.
     */
    public ToolbarButton findButton(String tag) {
        // Bar buttons are searched before menu items, so when a tag is duplicated the first bar
        // button wins.
        for (ToolbarButton button : buttons) if (button.getKey().equals(tag)) return button;
        for (ToolbarButton button : menuItems) if (button.getKey().equals(tag)) return button;
        return null;
    }

    public ToolbarButton findItem(String tag) { return findButton(tag); }
    public ToolbarButton getItem(String tag) { return findButton(tag); }
    public ToolbarButton getButton(String tag) { return findButton(tag); }

    public void setOnActionListener(CommandListener listener) {
        this.listener = listener;
    }

    public void setActionListener(CommandListener listener) { setOnActionListener(listener); }
    public void setOnButtonClickListener(CommandListener listener) { setOnActionListener(listener); }
    public void setCommandListener(CommandListener listener) { setOnActionListener(listener); }

    /**
     * Lays the buttons out again: the first ones in the bar, the rest in the overflow list.
     */
    public void resetLayout() {
        // Closed first so the list is not left open while its rows are cleared and refilled.
        hideMenu();
        // Both containers are emptied before any button is added again, because a view that still
        // has a parent cannot be added to another ViewGroup.
        bar.removeAllViews();
        menu.removeAllViews();
        // Any menu item forces the list, and with it the more button, even when all buttons would
        // fit in the bar.
        boolean overflow = !menuItems.isEmpty() || buttons.size() > maxItems;
        // With maxItems 4, four buttons and no menu items all fit in the bar. Six buttons give
        // inBar 3, so buttons 0 to 2 stay in the bar, 3 to 5 go to the list and the more button
        // fills the fourth slot. With overflow and maxItems 1 or less, inBar is 0 or negative and
        // every button goes to the list.
        int inBar = overflow ? Math.min(buttons.size(), maxItems - 1) : buttons.size();
        for (int i = 0; i < buttons.size(); i++) {
            ToolbarButton button = buttons.get(i);
            if (i < inBar) {
                // Zero width with weight 1 gives every slot, the more button included, an equal
                // share of the bar.
                bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            } else {
                addToMenu(button);
            }
        }
        // Menu items always follow the overflowed bar buttons in the list.
        for (ToolbarButton item : menuItems) addToMenu(item);
        // Added last, so the more button always takes the rightmost slot.
        if (overflow) bar.addView(moreButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
    }

    private void addToMenu(ToolbarButton item) {
        // Rows get 10dp of padding above and below and 20dp at the sides. The padding stays on a
        // button even if a later relayout moves it back into the bar.
        int padding = Dimens.dp(context, 10);
        item.setPadding(padding * 2, padding, padding * 2, padding);
        menu.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private ToolbarButton createButton(Icon icon, String label, String tag) {
        ToolbarButton button = new ToolbarButton(context, icon, label, tag);
        // The lambda captures this button, so the listener gets the button that was tapped
        // together with its key.
        button.setOnClickListener(view -> onButtonClick(button));
        return button;
    }

    private void onButtonClick(ToolbarButton button) {
        hideMenu();
        // Without a listener, a tap only closes the list.
        if (listener != null) listener.onCommand(button, button.getKey());
    }

    /**
     * The overflow list opens in the layout that holds the bar, just above it.
     */
    private void toggleMenu() {
        // Attached means open, so a second tap on the more button closes the list. If the bar has
        // no ViewGroup parent yet, the tap does nothing.
        if (menu.getParent() != null) {
            hideMenu();
        } else if (bar.getParent() instanceof ViewGroup) {
            ((ViewGroup) bar.getParent()).addView(menu);
        }
    }

    private void hideMenu() {
        // Removes the list from whichever parent holds it; when it is already detached, nothing
        // happens.
        ViewParent parent = menu.getParent();
        if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(menu);
    }
}
