/*
 * Abstract base for the scrolling menu screens: the constructor builds a header container above a
 * WeightedGrid, and subclasses fill the header directly and add grid entries through addButton.
 * The stored "MainMenuMode" setting picks both the grid's column count and the button style, so
 * every menu built from this class shares one look. All buttons share one click handler that reads
 * each button's integer tag and forwards it to the single MenuClickListener, which may be set
 * before or after buttons are added.
 */
package app.menu;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.bratenix.eflatoolkit.panels.WeightedGrid;

import utils.AppSettings;
import utils.Dimens;

public abstract class BaseMenuView extends ScrollView {
    /**
     * Index i names menu item id i, the ids used as button tags; for example 23 is SETTINGS and 27
     * is MYWORDLIST.
     */
    public static final String[] viewNames = new String[]{"UNKNOWN", "DICTIONARY", "TRANSLATOR", "FAVORITES", "PHRASES", "IRREVERBS", "PHRASALVERBS", "FLASHCARD", "TEST", "DUALGAME", "MATCHING", "WRITING", "WORDFILLING", "TOF", "LISTENTEST", "LISTENWRITE", "SPEAKINGTEST", "PELVILOR", "GAPFILLING", "ALIGNGAME", "TESTRESULTS", "ADDING", "WORDLIST", "SETTINGS", "HISTORIES", "FINDINGW", "DICHISTORIES", "MYWORDLIST", "STATISTICS", "LEARNING", "PHRASEADDING", "EXPORT"};
    /**
     * Indexed by menuMode: 0 List, 1 Tile, 2 Flat, 3 Frame, matching the button classes chosen in
     * addButton.
     */
    public static final String[] displayModes = new String[]{"List", "Tile", "Flat", "Frame"};

    protected final LinearLayout container;
    protected final WeightedGrid gridView;
    protected final Context context;
    protected MenuClickListener menuClickListener;

    protected int menuMode;

    public interface MenuClickListener {
        void onMenuItemClick(int menuItemId);
    }

    public BaseMenuView(Context p_context) {
        super(p_context);

        // Tile (1) is the fallback when the setting has never been stored.
        this.menuMode = 1;
        this.context = p_context;
        this.menuMode = AppSettings.getInt("MainMenuMode", this.menuMode);

        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        container = new LinearLayout(p_context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(containerParams);
        container.setBackgroundColor(AppSettings.primaryColor());

        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        gridParams.weight = 1.0f;

        gridView = new WeightedGrid(p_context);
        gridView.setLayoutParams(gridParams);
        // Columns grow with the mode but cap at three: List gives 1, Tile 2, Flat 3, and Frame
        // min(4, 3) = 3.
        gridView.setColumnCount(Math.min(menuMode + 1, 3));

        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        LinearLayout rootLayout = new LinearLayout(p_context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(rootParams);
        rootLayout.addView(container);
        rootLayout.addView(gridView.getRootView());

        // ScrollView accepts only one direct child, so the header and grid are wrapped in
        // rootLayout first.
        addView(rootLayout);
    }

    /**
     * The tag is read at click time, so it must be the Integer set in addButton; with no listener
     * set the click is dropped.
     */
    private final OnClickListener buttonClickHandler = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (menuClickListener != null) {
                menuClickListener.onMenuItemClick((Integer) view.getTag());
            }
        }
    };

    protected void addButton(int p_icon, String p_text, int p_tag) {
        MenuButton button;

        // Any mode outside 0 to 2, including 3, falls through to the frame style.
        if (menuMode == 0) {
            button = new MenuButton.ListButton(context);
        } else if (menuMode == 1) {
            button = new MenuButton.TileButton(context);
        } else if (menuMode == 2) {
            button = new MenuButton.FlatButton(context);
        } else {
            button = new MenuButton.FrameButton(context);
        }

        button.setIcon(p_icon);
        button.setText(p_text);
        button.setTag(p_tag);
        button.setOnClickListener(buttonClickHandler);

        int padding = Dimens.dp(context, 2);
        // Buttons appear in the grid in the order subclasses call addButton, each with 2dp
        // padding.
        gridView.addView(button, padding);
    }

    public void setOnMenuButtonClickListener(MenuClickListener p_listener) {
        menuClickListener = p_listener;
    }
}
