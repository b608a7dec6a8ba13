/*
 * Static accessors over the app's default SharedPreferences. Each getter reads one key and returns
 * a fixed default while that key is unset, and the two setters store the default path and the
 * chosen translator. Nothing is cached here, since every call fetches the default preferences for
 * the given Context, so a value written by setDefaultPath or setTranslator is seen by the next
 * matching getter. Keys are plain string literals, some with a pref_key_ prefix and some without,
 * so any preference screen or other writer must use exactly the same spelling and value type.
 */
package zhao.apkcrack.Utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class AppPreferences {
	/**
	 * Returns the stored id, or the literal default while the key is unset; the value is not
	 * checked or validated here, and the key getter below works the same way.
	 */
	public static String getBaiduApiId(Context act) {
		return PreferenceManager.getDefaultSharedPreferences(act).getString("pref_key_baidu_api_id",
				"YOUR_BAIDU_APP_ID");
	}

	/**
	 * commit writes synchronously on the calling thread, and its boolean success result is
	 * discarded; getDefaultPath reads this same key back.
	 */
	public static void setDefaultPath(Context act, String defPath) {
		PreferenceManager.getDefaultSharedPreferences(act).edit().putString("pref_key_default_path", defPath).commit();
	}

	public static String getBaiduApiKey(Context act) {
		return PreferenceManager.getDefaultSharedPreferences(act).getString("pref_key_baidu_api_key",
				"YOUR_BAIDU_API_KEY");
	}

	/**
	 * Uses the key that getTranslator reads; like setDefaultPath, it blocks until the write
	 * finishes and ignores whether it succeeded.
	 */
	public static void setTranslator(Context act, String translator) {
		PreferenceManager.getDefaultSharedPreferences(act).edit().putString("pref_key_translator", translator).commit();
	}

	public static String getBingApiId(Context act) {
		return PreferenceManager.getDefaultSharedPreferences(act).getString("pref_key_bing_api_id", "YOUR_BING_CLIENT_ID");
	}

	public static String getBingApiKey(Context act) {
		return PreferenceManager.getDefaultSharedPreferences(act).getString("pref_key_bing_api_key",
				"YOUR_BING_CLIENT_SECRET");
	}

	public static int getFontSize(Context act) {
		// getInt throws ClassCastException if this key was stored as another type, such as a
		// string from a list preference; the same holds for "theme" and "page_entries".
		return PreferenceManager.getDefaultSharedPreferences(act).getInt("fontsize", 15);
	}

	public static boolean isDarkTheme(Context act) {
		// Only a stored 1 gives true; the default 0 and any other number give false.
		return PreferenceManager.getDefaultSharedPreferences(act).getInt("theme", 0) == 1;
	}

	public static boolean isShowLineNumber(Context act) {
		return PreferenceManager.getDefaultSharedPreferences(act).getBoolean("pref_key_show_linenumber", true);
	}

	public static int getPageEntries(Context act) {
		return PreferenceManager.getDefaultSharedPreferences(act).getInt("page_entries", 30);
	}

	public static String getPageStyle(Context act) {
		return PreferenceManager.getDefaultSharedPreferences(act).getString("page_style", "vertical");
	}

	public static boolean isReadOnly(Context act) {
		return PreferenceManager.getDefaultSharedPreferences(act).getBoolean("read_only", false);
	}

	public static String getDefaultPath(Context act) {
		// Falls back to "/sdcard" until setDefaultPath has saved a path.
		return PreferenceManager.getDefaultSharedPreferences(act).getString("pref_key_default_path", "/sdcard");
	}

	public static boolean isShowMethod(Context act) {
		return PreferenceManager.getDefaultSharedPreferences(act).getBoolean("pref_key_show_method", true);
	}

	public static boolean isShowSize(Context act) {
		return PreferenceManager.getDefaultSharedPreferences(act).getBoolean("pref_key_show_size", true);
	}

	public static boolean isShowThumb(Context act) {
		return PreferenceManager.getDefaultSharedPreferences(act).getBoolean("pref_key_show_thumb", true);
	}

	public static boolean isShowTime(Context act) {
		return PreferenceManager.getDefaultSharedPreferences(act).getBoolean("pref_key_show_time", true);
	}

	public static boolean isShowPermission(Context act) {
		return PreferenceManager.getDefaultSharedPreferences(act).getBoolean("pref_key_show_permission", true);
	}

	public static boolean isShowLink(Context act) {
		return PreferenceManager.getDefaultSharedPreferences(act).getBoolean("pref_key_show_link", true);
	}

	public static String getSortMethod(Context act) {
		return PreferenceManager.getDefaultSharedPreferences(act).getString("pref_key_sort_method", "Name");
	}

	public static boolean isPageSystemActive(Context act) {
		return PreferenceManager.getDefaultSharedPreferences(act).getBoolean("page_system_active", true);
	}

	public static boolean isSuggestionActive(Context act) {
		return PreferenceManager.getDefaultSharedPreferences(act).getBoolean("suggestion_active", false);
	}

	public static boolean isShowHighlight(Context act) {
		return PreferenceManager.getDefaultSharedPreferences(act).getBoolean("pref_key_show_highlight", true);
	}

	public static String getTranslator(Context act) {
		return PreferenceManager.getDefaultSharedPreferences(act).getString("pref_key_translator", "baidu");
	}

	/**
	 * The address that the translators' requests go to; each defaults to its service's own.
	 */
	public static String getTranslatorHost(Context act, String serviceHost) {
		// One key is shared by every caller, so once it is set the stored host is returned
		// whatever serviceHost is passed; serviceHost comes back only while the key is unset.
		return PreferenceManager.getDefaultSharedPreferences(act).getString("pref_key_translator_host", serviceHost);
	}

	public static boolean isUseMonospace(Context act) {
		return PreferenceManager.getDefaultSharedPreferences(act).getBoolean("use_monospace", false);
	}

	public static boolean isAutoWrap(Context act) {
		return PreferenceManager.getDefaultSharedPreferences(act).getBoolean("pref_key_autowrap", true);
	}
	
	public static String getYandexKey(Context act){
		return PreferenceManager.getDefaultSharedPreferences(act).getString("pref_key_yandex_key", "YOUR_YANDEX_API_KEY");
	}
	
	public static String getDefaultEncoding(Context act){
		// The name is returned exactly as stored, so any string written to this key reaches
		// callers unchanged.
		return PreferenceManager.getDefaultSharedPreferences(act).getString("pref_key_default_encoding", "UTF-8");
	}
}
