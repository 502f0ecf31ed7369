/**
 * Entries are kept in rank order as name and score strings. They are saved as fixed records of 16
 * name bytes plus 5 score bytes.
 */
public class ScoreBoard {

	private static final  short	MAX_NAME_STRING_SIZE = 16;	
	private static final  short	MAX_SCORE_STRING_SIZE = 5;	
	private static short MAX_ENTRIES;

	private Metris metris;
	private String boardData[][];

	public ScoreBoard(Metris metris){
		this.metris = metris;
		// screenScoreBoard must already exist when this is constructed. The count is stored in a
		// static field.
		MAX_ENTRIES = (short)this.metris.screenScoreBoard.getMaxNumberOfScoresThatCanBeDisplayed();
		boardData = new String[MAX_ENTRIES][2];
	}

	/**
	 * @return number of entries on the scoreboard
	 */
	public int size(){
		// Returns capacity, not the number of filled entries.
		return boardData.length;
	}
	
	public String getName(int entry){
		if (entry >= 0 && entry < size())
			return boardData[entry][0];
		else
			return null;
	}
	
	public void setName(int entry, String name){
		if (entry >= 0 && entry < size())
			boardData[entry][0] = name;
	}
	
	public String getScore(int entry){
		if (entry >= 0 && entry < size())
			return boardData[entry][1];
		else
			return null;
	}
	
	public void setScore(int entry, String score){
		if (entry >= 0 && entry < size())
			boardData[entry][1] = score;
	}
	
	/**
	 * A null or blank top score reads as "0".
	 */
	public String getTopScore(){
		String topScore = "0";
		if (boardData[0][1] != null)
			topScore = boardData[0][1].trim();
		if (topScore.equals(""))
			topScore = "0";
		return topScore;
	}
	
	/**
	 * An empty or non-numeric last score gives 0.
	 */
	public int getBottomScore(){
		int	reward = 0;
		try{	
			reward = Integer.parseInt(getScore(size()-1));
		} catch (Exception e){}
		return reward;
	}
	
	/*
	 * data length = 16 chars for name at 1 bytes each + 5 chars for score at 1 bytes each
	 */
	private int getBoardDataSize(){
		// For example, 5 entries give 5 * 21 = 105 bytes.
		return size() * (MAX_NAME_STRING_SIZE + MAX_SCORE_STRING_SIZE);	
	}

	
    /**
     * Names keep their space padding and scores are trimmed. If the data is short, reading stops
     * at the entry where it runs out, and the entries already read are kept.
     */
    public void loadFromByteArray(byte[] data){
		byte[] name = new byte[MAX_NAME_STRING_SIZE];
		byte[] score = new byte[MAX_SCORE_STRING_SIZE];
		short byteCounter = 0;
		
		try{
			for (short scoreEntry = 0; scoreEntry < size(); scoreEntry++){
				for (short index = 0; index < MAX_NAME_STRING_SIZE; index++)
					name[index] = data[byteCounter++];
				for (short index = 0; index < MAX_SCORE_STRING_SIZE; index++)
					score[index] = data[byteCounter++];
				setName(scoreEntry, new String(name, 0, name.length));
				setScore(scoreEntry, new String(score,  0, score.length).trim());	
			}
		} catch (Exception e){}
	}

/**
 * Names over 16 bytes and scores over 5 bytes are cut off. getBytes uses the platform default
 * encoding.
 */
public byte[] saveToByteArray(){
	byte[] data = new byte[getBoardDataSize()];
	short byteCounter = 0;

	for (short scoreEntry = 0; scoreEntry < size(); scoreEntry++){
		byte[] nameBytes;
		byte[] scoreBytes;
		
		try{
			nameBytes = getName(scoreEntry).getBytes();
			scoreBytes = getScore(scoreEntry).getBytes();
		} catch (Exception e){
			nameBytes = null;
			scoreBytes = null;
		}
		
		// append name padded where necessary by spaces
		for (short i = 0; i < MAX_NAME_STRING_SIZE; i++){
			if (nameBytes != null && i < nameBytes.length)
				data[byteCounter++] = nameBytes[i];
			else
				data[byteCounter++] = ' ';
		}
		// append score padded where necessary by spaces
		for (short i = 0; i < MAX_SCORE_STRING_SIZE; i++){
			if (scoreBytes != null && i < scoreBytes.length)
				data[byteCounter++] = scoreBytes[i];
			else
				data[byteCounter++] = ' ';
		}
	}	
	return data;
}


/**
 * Only a strictly greater score enters, so ties keep the earlier holder and a score of 0 never
 * enters. Non-numeric entries count as 0.
 */
public boolean update(String nameOfScorer, int newScorePoints){
	boolean winningScore = false;
	int		scoreValue = 0;
	
	// From first place to last check current player's score against scoreboard
	for (short scorePosition = 0; scorePosition < size(); scorePosition++){
		try{
			scoreValue = Integer.parseInt(getScore(scorePosition));
		} catch(Exception e){
			scoreValue = 0;
		}
		// if our current score entry is bigger, insert it here and move end of list down
		if (newScorePoints > scoreValue){
			winningScore = true;
			insertNewScore(scorePosition, nameOfScorer, newScorePoints);
			break;
		}
	}
	return winningScore;
}


private void insertNewScore(int posn, String sname, int spoints){

	// shift down from current position to end of list
	for (int i = size()-1; i > posn; i--){
			setName(i, getName(i-1));
			setScore(i, getScore(i-1));
	}
	// insert at current position
	setName(posn, sname);
	setScore(posn, ""+spoints);
}

/**
 * Uses the same strict comparison as update, so it agrees with where the score was placed. Returns
 * "" when the score does not place.
 */
public String getScorePosition(int score) {
	String s = "";
	short position;
	int	sValue = 0;
		
	// From first place to last check currentScore against scoreBoard
	short i;
	for (i = 0; i < size(); i++) {
		try {		
			sValue = Integer.parseInt(getScore(i));
		} catch(Exception e){
			sValue = 0;
		}
		// if currentScore is bigger than score on the board
		if (score > sValue)	{
			break;
		}
	}
	// if we are still on the board - what position are we?
	if (i < size()) {
		position = (short)(i + 1);
		switch (position){
			case 1:	s = position+"st";	break;
			case 2:	s = position+"nd";	break;
			case 3:	s = position+"rd";	break;
			default: s = position+"th";	break;
		}
	}

	return s;
}
}
