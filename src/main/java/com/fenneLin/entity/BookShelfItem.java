/*
 * A book on the shelf; showing it as text gives its name.
 */
package com.fenneLin.entity;

public class BookShelfItem {
	public String iName;
	public int iCurrentChapter;
	public String iCoverPath;
	public String iPath;

	@Override
	public String toString() {
		return iName;
	}
}
