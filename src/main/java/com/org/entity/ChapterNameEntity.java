/*
 * Mutable pair of a chapter number and name, with setters and getters that copy values unchecked.
 */
package com.org.entity;

public class ChapterNameEntity 
{
	public ChapterNameEntity()
	{
		
		
	}
	
	public int ChapterNo;
	/**
	 * Starts as an empty string, so getChapterName returns "" rather than null until set; the
	 * setter can still store null.
	 */
	public String ChapterName="";
	
	public void setChapterNo(int ChapterNo)
	{
		
		this.ChapterNo=ChapterNo;
		
	}
	public void setChapterName(String ChapterName)
	{
		
		this.ChapterName=ChapterName;
		
	}
	
	public int getChapterNo()
	{
		return this.ChapterNo;
	}

	
	public String getChapterName()
	
	{
		return this.ChapterName;
	}

}
