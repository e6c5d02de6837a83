/* Stand-in for a type of the platform's client jars (not served by any registry): only the members this project calls. */
package com.ralnoro.framework.commons.holders;

import java.util.Locale;

public class LocaleHolder {

	/** The caller's locale; this stand-in serves the JVM's default locale. */
	public static Locale get() {
		return Locale.getDefault();
	}
}
