/*
 * Stand-in for TV-Browser's localizer (the host is not rebuilt). It has no translations: every
 * message is its default text.
 */
package util.ui;

public class Localizer {

	public static Localizer getLocalizerFor(Class<?> clazz) {
		return new Localizer();
	}

	public String msg(String key, String defaultMsg) {
		return defaultMsg;
	}
}
