/*
 * Holds app-wide switches and settings: sharing and AdMob flags, contact and server endpoints,
 * query sizes, and the special menu category IDs.
 */
package com.elnenia.settings;

import java.util.ArrayList;

public class AppConstants {

    public static final boolean ENABLE_FACEBOOK_SHARE = true;
    public static final boolean ENABLE_ADMOB_HOME_PAGE = false;
    public static final boolean ENABLE_ADMOB_SINGLE_NEW = false;

    public static final int ADMOB_REFRESH_INTERVAL = 60;

    public static final String EMAIL_RECEIVER = "contact@shop.example";

    public static final String WORDPRESS_SERVER_URL = "http://www.shop.example/dealstreeamapi";

    /**
     * Held as text, not a number, unlike the other query limits here.
     */
    public static final String WORDPRESS_MAX_RESULT_QUERY = "10";

    public static final Integer WORDPRESS_CATEGORY_HOME_PAGE = 2;

    public static final int WORDPRES_SLIDER_MAX_POSTS = 5;

    public static final int MAX_QUERY_FEATURED_POSTS = 10;

    /**
     * Final fixes only the reference; the list starts empty and stays mutable, so any code may add
     * titles at runtime.
     */
    public static final ArrayList<String> FORBIDDEN_CATEGORY_TITLES = new ArrayList<String>();

    /**
     * These three IDs hold the same strings as the matching IconSetting and SlidingMenuItem
     * constants.
     */
    public static final String CATEGORY_FEEDBACK = "_contact";
    public static final String CATEGORY_RATTING = "_ratting";
    public static final String CATEGORY_SHARE = "_share";

    public static final String CATEGORY_RATTING_LINK = "https://play.google.com/store/apps/details?id=com.elnenia";
    public static final String CATEGORY_RATTING_LINK_ID = "com.elnenia";
}
