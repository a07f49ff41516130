/*
 * Empty class with only a no-argument constructor; it carries no state.
 */
package com.org.entity;

public class QuizEntity 
{
	public QuizEntity()
	{
		
		
	}

}
