/*
 * Serializable bean for a term, its definition, an integer id and two integer flags, accessed
 * through setters and getters whose names do not all match the fields.
 */
package com.org.entity;

import java.io.Serializable;

public class KeyTermEntity implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Both text fields start as empty strings, so the getters return "" rather than null before
	 * anything is set.
	 */
	private String KeyTerm="";
	private String KeyDefinition="";
	/**
	 * The flags are ints defaulting to 0, and the setters accept any value.
	 */
	private int isUserFlagged;
	private int isUserAdded;
	private int KeyTermId;
	
	
	public void setKeyTerm(String KeyTerm)
	{
		this.KeyTerm=KeyTerm;
	}
	
	public void setKeyDefinition(String KeyDefinition)
	{
		this.KeyDefinition=KeyDefinition;
	}
	
	public void setKeyTermId(int KeyTermId)
	{
		this.KeyTermId=KeyTermId;
	}
	
	public void setIsUserFlagged(int isUserFlagged)
	{
		this.isUserFlagged=isUserFlagged;
	}
	
	/**
	 * Writes the isUserAdded field; it pairs with getUserAdded, not a getIsUserAdded.
	 */
	public void setUserAdded(int isUserAdded)
	{
		this.isUserAdded=isUserAdded;
	}
	
	public String getKeyTerm()
	{
		return this.KeyTerm;
	}
	
	/**
	 * Returns KeyDefinition; callers must pair setKeyDefinition with this differently named
	 * getter.
	 */
	public String getKeyTermDefinition()
	
	{
		return this.KeyDefinition;
	}
	
	public int getKeyTermId()
	{
		return this.KeyTermId;
	}
	
	public int getIsUserFlagged()
	{
		return this.isUserFlagged;
	}
	
	public int getUserAdded()
	{
		return this.isUserAdded;
	}


}
