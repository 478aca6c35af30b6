/*
 * Builds a transparent, non-dismissible panel whose content holds one centred message text from
 * string resources, in the app text colour at alpha 200 and raised by 5 dp of elevation.
 */
package app.onboard;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import t1.BasePanel;

import utils.AppSettings;
import utils.ColorUtil;
import utils.Dimens;
import utils.StringResources;

public class EmptyListPanel extends BasePanel {
    public EmptyListPanel(Context context) {
        super(context);

        // Alpha 0 makes the panel background fully transparent.
        setBackgroundColor(Color.argb(0, 0, 0, 0));
        // The content itself is made unclickable, so it does not consume clicks.
        getContent().setClickable(false);
        setDismissible(false);

        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        TextView v = new TextView(context);
        v.setTextSize(21);
        v.setTextColor(ColorUtil.withAlpha(200, AppSettings.textColor()));
        v.setLayoutParams(lParams);
        v.setText(StringResources.get(context, "listEmptyMessage"));
        v.setElevation(Dimens.dp(context, 5));

        getContent().addView(v);
    }

    @Override
    public void show(View view) {
        super.show(view);
    }
}
