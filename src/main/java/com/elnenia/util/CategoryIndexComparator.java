/*
 * Orders categories by slug with String.compareTo, so uppercase letters sort before lowercase.
 */
package com.elnenia.util;

import com.elnenia.cmn.Category;

import java.util.Comparator;

public class CategoryIndexComparator implements Comparator<Category> {

	@Override
	public int compare(Category lhs, Category rhs) {
		return lhs.getSlug().compareTo(rhs.getSlug());
	}


}
