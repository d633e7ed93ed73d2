/*
 * Icon keys; all but ICON_DEAL reuse the special sliding-menu ID strings.
 */
package com.elnenia.settings;

public class IconSetting {
	public static final String ICON_FEEDBACK = "_contact";
	public static final String ICON_DEAL = "1";
	public static final String ICON_RATTING = "_ratting";
	public static final String ICON_SHARE = "_share";
}
