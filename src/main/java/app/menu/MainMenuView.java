/*
 * Main screen with a top bar, a content area and a bottom tab bar stacked vertically. Tapping a
 * tab calls showTab, which swaps the matching menu view into the content area, creating each menu
 * on first use and keeping it for later visits, and updates the bar's highlight and title. Clicks
 * from every menu and from the settings button pass through one shared listener to the
 * NavigateListener, which receives the item id. The top bar shows a purchase button and star count
 * or, for premium users, a crown, and refreshes the stars when scores change.
 */
package app.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.onboard.RatingStars;

import com.bratenix.eflatoolkit.panels.PremiumPanel;

import symbols.FontLoader;
import symbols.Icon;

import dialogs.ConfirmDialog;
import ui.Toaster;

import utils.AppSettings;
import utils.ColorUtil;
import utils.Dimens;
import utils.StarScores;
import utils.StringResources;

public class MainMenuView extends LinearLayout {
    private final Activity activity;
    private final Context context;

    private TopBar topBar;
    private NavBar navBar;

    private RelativeLayout contentLayout;

    private PracticeMenuView practiceMenu;
    private LearningMenuView learningMenu;
    private StatisticsMenuView statisticsMenu;
    private ListsMenuView listsMenu;

    /**
     * Starts at -1 so the first showTab(0) is not skipped by its unchanged-tab check.
     */
    private int currentTab = -1;

    public interface Callback {
        void onDone();
    }

    public interface NavigateListener {
        void onNavigate(int viewId);
    }

    private NavigateListener navigateListener;

    public MainMenuView(Activity p_activity) {
        // Views are built on the application context; the activity itself is kept only for
        // LearningMenuView and the premium panel.
        super(p_activity.getApplicationContext());
        this.context = p_activity.getApplicationContext();
        this.activity = p_activity;

        setOrientation(LinearLayout.VERTICAL);

        topBar = new TopBar(context);
        LayoutParams topBarParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topBar.setLayoutParams(topBarParams);
        addView(topBar);

        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Weight 1 makes the content fill the height left between the two bars, which wrap their
        // content.
        contentParams.weight = 1;
        contentLayout = new RelativeLayout(context);
        contentLayout.setLayoutParams(contentParams);
        addView(contentLayout);

        LayoutParams navParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        navBar = new NavBar(context);
        navBar.setLayoutParams(navParams);
        navBar.setTabListener(this::showTab);
        addView(navBar);

        // Runs after both bars exist because showTab uses them; menuClickListener, a field
        // initializer, is already assigned by the time the constructor body runs.
        showTab(0);
    }

    public void showTab(int p_tab) {
        // Re-selecting the shown tab does nothing, so menus are not rebuilt or re-added.
        if (currentTab != p_tab) {
            currentTab = p_tab;
            // Detaching the previous menu lets its cached instance be added again later, since a
            // view can have only one parent.
            contentLayout.removeAllViews();
            navBar.selectTab(currentTab);

            // Tab ids match the nav bar button tags: 0 lists, 1 learning, 2 practice, 3
            // statistics. Any other id still clears the content and highlights no button, leaving
            // the title unchanged.
            switch (currentTab) {
                case 0:
                    // Each case builds its menu once, wiring it to the shared click listener
                    // before it is first shown.
                    if (listsMenu == null) {
                        listsMenu = new ListsMenuView(context);
                        listsMenu.setOnMenuButtonClickListener(menuClickListener);
                    }
                    contentLayout.addView(listsMenu);
                    topBar.setTitle(StringResources.getString(context, "lists"));
                    break;

                case 1:
                    if (learningMenu == null) {
                        learningMenu = new LearningMenuView(activity);
                        learningMenu.setOnMenuButtonClickListener(menuClickListener);
                        // The stars hook is attached only when not premium at the time the
                        // learning menu is first built.
                        if (!AppSettings.isPremium()) {
                            learningMenu.setOnStarsChangedListener(this.topBar::refreshStars);
                        }
                    }
                    contentLayout.addView(learningMenu);
                    topBar.setTitle(StringResources.getString(context, "learning"));
                    break;

                case 2:
                    if (practiceMenu == null) {
                        practiceMenu = new PracticeMenuView(context);
                        practiceMenu.setOnMenuButtonClickListener(menuClickListener);
                    }
                    contentLayout.addView(practiceMenu);
                    topBar.setTitle(StringResources.getString(context, "practice"));
                    break;

                case 3:
                    if (statisticsMenu == null) {
                        statisticsMenu = new StatisticsMenuView(context);
                        statisticsMenu.setOnMenuButtonClickListener(menuClickListener);
                    }
                    contentLayout.addView(statisticsMenu);
                    topBar.setTitle(StringResources.getString(context, "statistics"));
                    break;
            }
        }
    }

    /**
     * Returns true only when the lists tab is already shown; from any other tab it switches to tab
     * 0 and returns false.
     */
    public boolean handleBack() {
        if (currentTab != 0) {
            showTab(0);
            return false;
        }
        return true;
    }

    public void refreshTopBar() {
        topBar.refreshStars();
    }

    /**
     * Shared by every menu and the settings button; clicks are dropped while no NavigateListener
     * is set.
     */
    private final BaseMenuView.MenuClickListener menuClickListener = menuItemId -> {
        if (navigateListener != null) {
            navigateListener.onNavigate(menuItemId);
        }
    };

    public void setOnNavigateRequestListener(NavigateListener p_listner) {
        this.navigateListener = p_listner;
    }

    /**
     * Left to right: purchase button and stars or a crown, the title filling the remaining width,
     * and the settings button at the far end, added last.
     */
    private class TopBar extends LinearLayout {
        private RatingStars starsView;
        private final TextView titleView;

        public TopBar(Context p_context) {
            super(p_context);

            int btnsize = Dimens.dp(p_context, 45);

            setOrientation(LinearLayout.HORIZONTAL);
            setBackgroundColor(AppSettings.primaryColor());

            LayoutParams btnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            FontLoader settingsButton = new FontLoader(p_context);
            settingsButton.setSymbol(Icon.Settings);
            settingsButton.setForeground(Color.argb(255, 255, 255, 255));
            settingsButton.setBackground(Color.argb(0, 0, 0, 0));
            settingsButton.setPressedBackground(ColorUtil.blend(AppSettings.primaryColor(), 0.1f));
            settingsButton.setLayoutParams(btnParams);
            settingsButton.setSize(btnsize);
            settingsButton.setOnClickListener(this::onSettingsClick);

            View thirdView;

            // The premium check happens once here, so the bar's buttons reflect the status at
            // construction.
            if (!AppSettings.isPremium()) {
                FontLoader purchaseButton = new FontLoader(p_context);
                purchaseButton.setSymbol(Icon.MarketBasket);
                purchaseButton.setForeground(Color.argb(255, 255, 255, 255));
                purchaseButton.setBackground(Color.argb(0, 0, 0, 0));
                purchaseButton.setPressedBackground(ColorUtil.blend(AppSettings.primaryColor(), 0.1f));
                purchaseButton.setLayoutParams(btnParams);
                purchaseButton.setSize(btnsize);
                purchaseButton.setOnClickListener(this::onPurchaseClick);
                addView(purchaseButton);

                LayoutParams starsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                starsParams.gravity = Gravity.CENTER_VERTICAL;
                starsView = new RatingStars(context);
                starsView.setLayoutParams(starsParams);
                starsView.setStarsCount(StarScores.getStars());
                starsView.setMinimumWidth(Dimens.dp(context, 50));
                thirdView = starsView;
            } else {
                FontLoader crownButton = new FontLoader(p_context);
                thirdView = crownButton;
                crownButton.setSymbol(Icon.Crown);
                crownButton.setForeground(Color.argb(255, 255, 223, 0));
                crownButton.setBackground(Color.argb(0, 0, 0, 0));
                crownButton.setPressedBackground(ColorUtil.blend(AppSettings.primaryColor(), 0.1f));
                crownButton.setLayoutParams(btnParams);
                crownButton.setSize(btnsize);
                crownButton.setOnClickListener(view -> {
                    ConfirmDialog.showMessage(contentLayout, "Premium", StringResources.getString(p_context, "thanksPremium"));
                });
            }

            addView(thirdView);

            LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The 50dp right margin equals the stars' minimum width and is applied only when the
            // stars view exists.
            int rightMargin = starsView != null ? Dimens.dp(p_context, 50) : 0;
            titleParams.setMargins(0,0, rightMargin,0);
            titleParams.weight = 1;

            RelativeLayout titleContainer = new RelativeLayout(p_context);
            titleContainer.setLayoutParams(titleParams);

            RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            txtParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            txtParams.setMargins(0,0, 0,0);

            titleView = new TextView(p_context);
            titleView.setLayoutParams(txtParams);
            titleView.setTextSize(19f);
            titleView.setTextColor(Color.argb(255, 255, 255, 255));
            titleView.setSingleLine(true);

            titleContainer.addView(titleView);
            addView(titleContainer);

            addView(settingsButton);
        }

        private void onSettingsClick(View p_view) {
            // 23 is the view id of the settings screen
            menuClickListener.onMenuItemClick(23);
        }

        /**
         * Adds the stars chosen in the premium panel to the stored score, then refreshStars shows
         * the new total and the gain.
         */
        private void onStarsSelected(int starCount) {
            StarScores.addStars(starCount);
            refreshStars();
        }

        /**
         * Compares the stored score with the count on screen: shown 3 and stored 5 give diff 2, so
         * the view shows 5 and a toast reports 2 earned stars. A zero or negative difference only
         * updates the view; with premium or no stars view nothing happens.
         */
        public void refreshStars() {
            if ((starsView != null) && !AppSettings.isPremium()) {
                int diff = StarScores.getStars();
                diff -= starsView.getStarsCount();
                starsView.setStarsCount(StarScores.getStars());

                if (diff > 0) {
                    Toaster.show(this,
                            StringResources.getString(context, "congratu") + " " + String.format(StringResources.getString(context, "earnedStarsMes"), diff),
                            Icon.Like, 3500, 1);
                }
            }
        }

        /**
         * The purchase button exists only when the bar was built without premium, so the else
         * branch runs only if premium has been set since.
         */
        private void onPurchaseClick(View p_view) {
            if (!AppSettings.isPremium()) {
                // The panel is shown over this whole main view, and stars picked in it go to
                // onStarsSelected.
                PremiumPanel.createPanel(activity, true, this::onStarsSelected).show(MainMenuView.this);
            } else {
                ConfirmDialog.showMessage(MainMenuView.this.contentLayout, "Premium", "Thanks for using premium version.");
            }
        }

        public void setTitle(String p_title) {
            titleView.setText(p_title);
        }
    }

    /**
     * Four equal-width icon buttons; each button's tag is its index, which onButtonClick passes on
     * as the tab id.
     */
    private static class NavBar extends LinearLayout {
        private final FontLoader[] buttons;
        private TabListener tabListener;

        /**
         * Field initializers, read once when the bar is built: selected icons use the primary
         * color, others the foreground color at alpha 140.
         */
        private final int selectedColor = AppSettings.primaryColor();
        private final int normalColor = ColorUtil.withAlpha(140, AppSettings.foregroundColor());

        public NavBar(Context p_context) {
            super(p_context);

            int btnsize = Dimens.dp(p_context, 61);

            setOrientation(LinearLayout.HORIZONTAL);
            // With a weight sum of 4 and weight 1 per button, each takes a quarter of the width.
            setWeightSum(4);
            setBackgroundColor(AppSettings.surfaceColor());

            buttons = new FontLoader[4];

            LayoutParams btnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            btnParams.weight = 1;

            View.OnClickListener clickListener = v -> onButtonClick(v);

            FontLoader listsButton = new FontLoader(p_context);
            listsButton.setSymbol(Icon.ListBullet);
            listsButton.setForeground(normalColor);
            buttons[0] = listsButton;

            FontLoader learningButton = new FontLoader(p_context);
            learningButton.setSymbol(Icon.GraduationCap);
            learningButton.setForeground(normalColor);
            buttons[1] = learningButton;

            FontLoader practiceButton = new FontLoader(p_context);
            practiceButton.setSymbol(Icon.Rocket);
            practiceButton.setForeground(normalColor);
            buttons[2] = practiceButton;

            FontLoader statsButton = new FontLoader(p_context);
            statsButton.setSymbol(Icon.ChartLine);
            statsButton.setForeground(normalColor);
            buttons[3] = statsButton;

            for (int i = 0; i < buttons.length; i++) {
                buttons[i].setBackground(Color.argb(0, 0, 0, 0));
                buttons[i].setPressedBackground(ColorUtil.withAlpha(120, AppSettings.primaryColor()));
                buttons[i].setPressedForeground(AppSettings.surfaceColor());
                buttons[i].setLayoutParams(btnParams);
                buttons[i].setSize(btnsize);
                buttons[i].setTag(i);
                buttons[i].setOnClickListener(clickListener);
                addView(buttons[i]);
            }
        }

        /**
         * Buttons without a tag are ignored; the Integer tag is unboxed into the tab id.
         */
        private void onButtonClick(View p_view) {
            if (p_view.getTag() != null) {
                if (tabListener != null) {
                    tabListener.onTabSelected((int) p_view.getTag());
                }
            }
        }

        /**
         * Only the matching index gets the selected color; an id outside 0 to 3 leaves all four in
         * the normal color.
         */
        public void selectTab(int p_tab) {
            for (int i = 0; i < buttons.length; i++) {
                buttons[i].setForeground((i == p_tab) ? selectedColor : normalColor);
            }
        }

        private interface TabListener {
            void onTabSelected(int p_tab);
        }

        public void setTabListener(TabListener p_listener) {
            this.tabListener = p_listener;
        }
    }
}
