package app.menu;

import android.content.Context;

import icons.IconIds;

import utils.StringResources;

/**
 * Statistics tab: the saved test results and the word statistics.
 */
public class StatisticsMenuView extends BaseMenuView {
    public StatisticsMenuView(Context p_context) {
        super(p_context);

        // Tags are view ids; viewNames holds their names
        addButton(IconIds.TEST_RESULTS_ICON, StringResources.getString(context, "testRes"), 20);
        addButton(IconIds.STATISTICS_ICON, StringResources.getString(context, "statistics"), 28);
    }
}
