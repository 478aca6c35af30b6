package base;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Ad consent. No consent service exists here, so there is never a form to show.
 */
public class ConsentManager
{
	public ConsentManager(Activity activity)
	{
	}

	public static void init()
	{
	}

	public static void update(Context context)
	{
	}

	public static boolean shouldShow()
	{
		return false;
	}

	public void show(RelativeLayout rootLayout)
	{
	}
}
