/*
 * Mutable pair of a key-term id and a sequence number; the setters store values as given.
 */
package com.org.entity;

public class KeyTermSeq 
{
	public KeyTermSeq()
	{
		
	}
	
	/**
	 * Both ints default to 0, so an unset sequence cannot be told apart from a real 0.
	 */
	private int mKeyTermId;
	private int mSeq;
	
	public void setKeyTermId(int pKeytermId)
	{
		this.mKeyTermId = pKeytermId;
		
	}
	
	public void setKeyTermSeq(int pSeq)
	{
		this.mSeq = pSeq;
		
	}
	
	public int getKeyTermId()
	{
		return this.mKeyTermId;
	}
	
	public int getKeyTermSeq()
	{
		return this.mSeq;
	}

	

}
