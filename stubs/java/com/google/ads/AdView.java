package com.google.ads;

/**
 * Stand-in for the ads library's AdView, which no registry serves; the app names it as a field
 * type only and shows no ads.
 */
public class AdView {
}
