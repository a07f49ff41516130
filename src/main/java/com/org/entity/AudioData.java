/*
 * Plain mutable holder for one audio record: two integer ids and three strings, each reachable as
 * a public field or through a setter and getter that store or return it unchanged.
 */
package com.org.entity;

public class AudioData 
{
	public AudioData()
	{
		
		
	}
	
	/**
	 * Because the fields are public, callers can skip the setters; ints start at 0 and strings at
	 * null until set.
	 */
	public int ChapterAudioId;
	public String AudioDesc;
	
	
	
	public int ChapterId;
	public String AudioPath;
	public String ThumbPath;
	
	
	public void setChapterAudioId(int id)
	{
		this.ChapterAudioId=id;
	}
	
	public void setAudioDesc(String audiodesc)
	{
		this.AudioDesc=audiodesc;
	}
	
	public void setChapterId(int chapterid)
	{
		this.ChapterId=chapterid;
	}
	
	public void setAudioPath(String path)
	{
		this.AudioPath=path;
	}
	
	public void setThumbPath(String path)
	{
		this.ThumbPath = path;
	}
	
	public int getChapterAudioId()
	{
		return this.ChapterAudioId;
	}
	
	public String getAudioDesc()
	{
		return this.AudioDesc;
	}
	
	public int getChapterId()
	{
		return this.ChapterId;
	}
	
	public String getAudioPath()
	{
		return this.AudioPath;
	}
	
	public String getThumbPath()
	{
		return this.ThumbPath;
	}
}
