package com.fenneLin.entity;

public class BookShelfItem {
	public String iName;
	public int iCurrentCharpter;
	public String iCoverPath;
	public String iPath;

	@Override
	public String toString() {
		return iName;
	}
}
