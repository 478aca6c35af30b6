package ads;

import android.content.Context;

import java.util.Arrays;
import java.util.Locale;

/**
 * Holds the language that ad requests are made for (set by MainActivity, cleared on destroy).
 */
public final class AdManager
{
	private static Locale adLocale;

	public static boolean isSupported(String langCode)
	{
		return Arrays.asList(Locale.getISOLanguages()).contains(langCode);
	}

	public static Locale fromCode(String langCode)
	{
		return new Locale(langCode);
	}

	public static void init(Context context, Locale locale)
	{
		adLocale = locale;
	}

	public static void release()
	{
		adLocale = null;
	}
}
