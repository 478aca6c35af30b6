package ads;

import android.content.Context;

import java.util.Arrays;
import java.util.Locale;

/**
 * The language that ad requests are made for. The ads stand-in takes no language, so init
 * (called by MainActivity) and release (on destroy) keep nothing.
 */
public final class AdManager
{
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
	}

	public static void release()
	{
	}
}
