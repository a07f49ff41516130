/*
 * A single public integer field with no methods; it defaults to 0.
 */
package com.org.entity;

public class UserAnswerEntity
{
	public int mQueId;

}
