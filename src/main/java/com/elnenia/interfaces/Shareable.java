/*
 * Callbacks for sharing one item, chosen by position, over three channels.
 */
package com.elnenia.interfaces;

public interface Shareable {
	void shareViaFacebook(int position);
	void shareViaTwitter(int position);
	void shareViaMail(int position);
}
