package com.elnenia.util;

import com.elnenia.cmn.Category;

import java.util.Comparator;

/**
 * Orders categories by slug, case-sensitively; a null slug throws.
 */
public class CategoryIndexComparator implements Comparator<Category> {

	@Override
	public int compare(Category lhs, Category rhs) {
		Category slidingLayoutIndexA = (Category) lhs;
		Category slidingLayoutIndexB = (Category) rhs;
		return slidingLayoutIndexA.getSlug().compareTo(slidingLayoutIndexB.getSlug());
	}


}
