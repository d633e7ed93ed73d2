/*
 * Wraps SlidingMenuItem, a plain holder for one sliding-menu entry: its ID, display name, kind,
 * parent ID and optional icon.
 */
package com.elnenia.settings;

public class SlidingMenu {

	static public class SlidingMenuItem {
		/**
		 * These IDs are static but not final, so any code can reassign them at runtime.
		 */
		public static String ID_SHARE = "_share";
		public static String ID_FEEDBACK = "_contact";
		public static String ID_RATTING = "_ratting";
		public static String PARENT_ROOT = "0";

		public SlidingMenuItem(String mId, String mName, TYPE mType,
				String parrent) {
			super();
			this.mId = mId;
			this.mName = mName;
			this.mType = mType;
			this.mParrent = parrent;
		}

		/**
		 * Leaves every field null; fill them in through the setters.
		 */
		public SlidingMenuItem() {
		}

		public enum TYPE {
			PAGE, CATEGORY, OTHERS
		};

		private String mId;
		/**
		 * Set by neither constructor, so it stays null until setIcon is called.
		 */
		private Integer mIcon;
		private String mName;
		private TYPE mType;
		private String mParrent;

		public String getId() {
			return mId;
		}

		public void setId(String mId) {
			this.mId = mId;
		}

		public Integer getIcon() {
			return mIcon;
		}

		public void setIcon(Integer mIcon) {
			this.mIcon = mIcon;
		}

		public String getName() {
			return mName;
		}

		public void setName(String mName) {
			this.mName = mName;
		}

		public TYPE getType() {
			return mType;
		}

		public void setType(TYPE mType) {
			this.mType = mType;
		}

		public String getParrent() {
			return mParrent;
		}

		public void setParrent(String mParrent) {
			this.mParrent = mParrent;
		}

	}

}
