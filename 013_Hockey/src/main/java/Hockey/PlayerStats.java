/*
 * Mutable roster entry of two strings, nine counters and two flags; SeasonState.parsePlayer fills
 * both strings and six counters from comma-separated lines.
 */
package Hockey;

class PlayerStats {

	String nickname;
	String code;
	int wins;
	int losses;
	int draws;
	int goalsFor;
	int goalsAgainst;
	int points;
	int rank;
	int age;
	int skill;
	boolean injured;
	boolean captain;

	PlayerStats()
	{
		nickname = "";
		code = "";
		wins = 0;
		losses = 0;
		draws = 0;
		goalsFor = 0;
		goalsAgainst = 0;
		points = 0;
		rank = 0;
		age = 0;
		skill = 0;
		injured = false;
		captain = false;
	}
}
