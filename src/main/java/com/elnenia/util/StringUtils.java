package com.elnenia.util;

/**
 * 
 * Contains utilities methods to manipulate strings.
 * 
 */
public class StringUtils{
	/**
	 * getFileNamFromURL:get file name from url
	 * @param URL url contain image
	 * @return name file
	 */
	public static String getFileNamFromURL(String URL){
		String fileName = null;
		// A URL with no slash, or whose only slash is the first character, yields null; "a/b.png"
		// yields "b.png".
		if(URL!=null && URL.length()>=0){
			int splash = URL.lastIndexOf('/');				
			if(splash>0){
				fileName = URL.substring(splash+1);
			}
		}				
		return fileName;
	}
}
