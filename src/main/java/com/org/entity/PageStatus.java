/*
 * Holds page state: three selected options, four definition slots, four clicked-definition
 * strings, a score and a count of correct answers. The constructor sizes and fills the arrays;
 * setters replace whole arrays, and getters return the stored arrays themselves, so a caller
 * editing a returned array changes this object.
 */
package com.org.entity;

public class PageStatus 
{
  private String[] selectedOption;
  private int[] definitionList;
  private String[] clickedDefinition;
  private int currentScore ;
  private int correctAnswers;
  
 
    public int getCurrentScore() {
	return currentScore;
}

public void setCurrentScore(int currentScore) {
	this.currentScore = currentScore;
}

public int getCorrectAnswers() {
	return correctAnswers;
}

public void setCorrectAnswers(int correctAnswers) {
	this.correctAnswers = correctAnswers;
}

	public String[] getClickedDefinition() {
	return clickedDefinition;
}


/**
 * Any array, of any length or null, is accepted, so code indexing to the constructor's sizes
 * relies on callers passing arrays at least that long.
 */
public void setClickedDefinition(String[] clickedDefinition) {
	this.clickedDefinition = clickedDefinition;
}


	public int[] getDefinitionList() {
		return definitionList;
	}


	public void setDefinitionList(int[] definitionList) {
		this.definitionList = definitionList;
	}


   
	    /**
	     * Arrays start at lengths 3, 4 and 4; strings are single spaces, not null or empty, the
	     * ints are 0, and the score starts at 100 with no correct answers.
	     */
	    public PageStatus()
    {
    	selectedOption=new String[]{" ", " ", " "};
    	definitionList=new int[4];
    	clickedDefinition =new String[]{" ", " ", " ", " "};
    	currentScore = 100;
    	correctAnswers = 0;
    	   
    }

	public String[] getSelectedOption() {
		return selectedOption;
	}

	public void setSelectedOption(String[] selectedOption) {
		this.selectedOption = selectedOption;
	}
	
	    /**
	     * Delegates to Object's toString, so the output shows the class name and hash code, not
	     * the fields.
	     */
	    @Override
	    public String toString()
    {
    	return super.toString();
	}
}
