/*
 * Supplies four stateless comparators for sorting posts, two by title and two by published date.
 * Title order uses case-sensitive String.compareTo, so "Zoo" sorts before "apple".
 */
package com.elnenia.util;

import com.elnenia.cmn.Post;

import java.util.Comparator;

public class PostComparator {

	public static class OrderByNameAsc implements Comparator<Post> {
		@Override
		public int compare(Post lhs, Post rhs) {
			return lhs.getTitle().compareTo(rhs.getTitle());
		}
	}

	public static class OrderByNameDesc implements Comparator<Post> {
		@Override
		public int compare(Post lhs, Post rhs) {
			// The operands are swapped, so titles sort in reverse, Z before A.
			return rhs.getTitle().compareTo(lhs.getTitle());
		}
	}

	public static class OrderByDateAsc implements Comparator<Post> {
		@Override
		public int compare(Post lhs, Post rhs) {
			return rhs.getPublishedDate().compareTo(lhs.getPublishedDate());
		}
	}

	public static class OrderByDateDesc implements Comparator<Post> {
		@Override
		public int compare(Post lhs, Post rhs) {
			return lhs.getPublishedDate().compareTo(rhs.getPublishedDate());
		}
	}
}
