/*
 * Holds one scorecard's values in plain fields that a parser fills one setter at a time, and turns
 * them into one comma-separated row whose columns follow getHeader. mergeScore adds a second
 * card's counts into this one, so the merged card stands for both. ScoreCalculator reads the event
 * counts through the getters to recompute score and penalties, and Report groups cards by
 * getPosition and getPlayerName and averages getScore. No setter checks its input, so null text
 * and negative counts reach the row as they are.
 */
package DrariVex;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One player's scorecard of one game, as parsed by DrariVexMain; one CSV row.
 */
public class LFScore {

	private String gameType;
	/**
	 * Written by toString as yyyy-MM-dd HH:mm, so seconds are dropped; when null, the row's first
	 * column is empty.
	 */
	private Date timePlayed;
	/**
	 * Not written to the row and not touched by mergeScore; it only passes through its getter and
	 * setter.
	 */
	private String dateTimeString;
	private String team;
	private String playerName;
	private int rank;
	/**
	 * A long, unlike the counts, and summed on merge; Report totals it per player and
	 * ScoreCalculator compares it with the events' score.
	 */
	private long score;
	/**
	 * Report matches a card to a position section with ==, so a card with a null position is
	 * counted only under ALL.
	 */
	private SMPosition position;
	private int shotsHit;
	private int shotsFired;
	private int timesZapped;
	private int timesMissiled;
	private int missileHits;
	private int basesDestroyed;
	/**
	 * Not summed by mergeScore, so a merged card keeps this card's total, as it does the two team
	 * flags below.
	 */
	private int basesTotal;
	private int nukesDetonated;
	private int nukesActivated;
	private int nukeCancels;
	private int ownNukeCancels;
	private int medicHits;
	private int ownMedicHits;
	private int medicNukes;
	private int scoutRapid;
	private int medicBoost;
	private int ammoBoost;
	private int livesLeft;
	private int shotsLeft;
	private int shotTeam;
	private int missiledTeam;
	private int shotsHitOpp;
	private int missileHitsOpp;
	/**
	 * teamElim and elimOtherTeam keep this card's values on merge, and the row prints them as true
	 * or false.
	 */
	private boolean teamElim;
	private boolean elimOtherTeam;
	private int shotsOn3Hit;
	/**
	 * Summed on merge; ScoreCalculator.calcScore takes 1000 off the score for each one.
	 */
	private int penalties;
	private String teamSection;

	public void setGameType(String gameType) {
		this.gameType = gameType;
	}

	public void setTimePlayed(Date timePlayed) {
		this.timePlayed = timePlayed;
	}

	public String getDateTimeString() {
		return dateTimeString;
	}

	public void setDateTimeString(String dateTimeString) {
		this.dateTimeString = dateTimeString;
	}

	public String getTeam() {
		return team;
	}

	public void setTeam(String team) {
		this.team = team;
	}

	public String getPlayerName() {
		return playerName;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public long getScore() {
		return score;
	}

	public void setScore(long score) {
		this.score = score;
	}

	public SMPosition getPosition() {
		return position;
	}

	public void setPosition(SMPosition position) {
		this.position = position;
	}

	public void setShotsHit(int shotsHit) {
		this.shotsHit = shotsHit;
	}

	public void setShotsFired(int shotsFired) {
		this.shotsFired = shotsFired;
	}

	public int getTimesZapped() {
		return timesZapped;
	}

	public void setTimesZapped(int timesZapped) {
		this.timesZapped = timesZapped;
	}

	public int getTimesMissiled() {
		return timesMissiled;
	}

	public void setTimesMissiled(int timesMissiled) {
		this.timesMissiled = timesMissiled;
	}

	public void setMissileHits(int missileHits) {
		this.missileHits = missileHits;
	}

	public int getBasesDestroyed() {
		return basesDestroyed;
	}

	public void setBasesDestroyed(int basesDestroyed) {
		this.basesDestroyed = basesDestroyed;
	}

	public void setBasesTotal(int basesTotal) {
		this.basesTotal = basesTotal;
	}

	public int getNukesDetonated() {
		return nukesDetonated;
	}

	public void setNukesDetonated(int nukesDetonated) {
		this.nukesDetonated = nukesDetonated;
	}

	public void setNukesActivated(int nukesActivated) {
		this.nukesActivated = nukesActivated;
	}

	public void setNukeCancels(int nukeCancels) {
		this.nukeCancels = nukeCancels;
	}

	public void setOwnNukeCancels(int ownNukeCancels) {
		this.ownNukeCancels = ownNukeCancels;
	}

	public void setMedicHits(int medicHits) {
		this.medicHits = medicHits;
	}

	public void setOwnMedicHits(int ownMedicHits) {
		this.ownMedicHits = ownMedicHits;
	}

	public void setMedicNukes(int medicNukes) {
		this.medicNukes = medicNukes;
	}

	public void setScoutRapid(int scoutRapid) {
		this.scoutRapid = scoutRapid;
	}

	public void setMedicBoost(int medicBoost) {
		this.medicBoost = medicBoost;
	}

	public void setAmmoBoost(int ammoBoost) {
		this.ammoBoost = ammoBoost;
	}

	public void setLivesLeft(int livesLeft) {
		this.livesLeft = livesLeft;
	}

	public void setShotsLeft(int shotsLeft) {
		this.shotsLeft = shotsLeft;
	}

	public int getShotTeam() {
		return shotTeam;
	}

	public void setShotTeam(int shotTeam) {
		this.shotTeam = shotTeam;
	}

	public int getMissiledTeam() {
		return missiledTeam;
	}

	public void setMissiledTeam(int missiledTeam) {
		this.missiledTeam = missiledTeam;
	}

	public int getShotsHitOpp() {
		return shotsHitOpp;
	}

	public void setShotsHitOpp(int shotsHitOpp) {
		this.shotsHitOpp = shotsHitOpp;
	}

	public int getMissileHitsOpp() {
		return missileHitsOpp;
	}

	public void setMissileHitsOpp(int missileHitsOpp) {
		this.missileHitsOpp = missileHitsOpp;
	}

	public void setTeamElim(boolean teamElim) {
		this.teamElim = teamElim;
	}

	public void setElimOtherTeam(boolean elimOtherTeam) {
		this.elimOtherTeam = elimOtherTeam;
	}

	public int getShotsOn3Hit() {
		return shotsOn3Hit;
	}

	public void setShotsOn3Hit(int shotsOn3Hit) {
		this.shotsOn3Hit = shotsOn3Hit;
	}

	public int getPenalties() {
		return penalties;
	}

	public void setPenalties(int penalties) {
		this.penalties = penalties;
	}

	public String getTeamSection() {
		return teamSection;
	}

	public void setTeamSection(String teamSection) {
		this.teamSection = teamSection;
	}

	/**
	 * Folds a relogin card of the same player, game and team into this one: every count is added,
	 * and what names the card and its team stays this card's.
	 */
	public void mergeScore(LFScore other) {
		// Each += is independent, so the order of these lines does not matter: a card with score
		// 160 and 2 hits of 20 shots, merged with one of 80 and 1 of 10, gives 240 and 3 of 30.
		// The int counts wrap around silently if a sum passes Integer.MAX_VALUE.
		score += other.score;
		shotsHit += other.shotsHit;
		shotsFired += other.shotsFired;
		timesZapped += other.timesZapped;
		timesMissiled += other.timesMissiled;
		missileHits += other.missileHits;
		basesDestroyed += other.basesDestroyed;
		nukesDetonated += other.nukesDetonated;
		nukesActivated += other.nukesActivated;
		nukeCancels += other.nukeCancels;
		ownNukeCancels += other.ownNukeCancels;
		medicHits += other.medicHits;
		ownMedicHits += other.ownMedicHits;
		medicNukes += other.medicNukes;
		scoutRapid += other.scoutRapid;
		medicBoost += other.medicBoost;
		ammoBoost += other.ammoBoost;
		// Leftover lives and shots are summed like the other counts, so a merged card reports the
		// two cards' remainders added together.
		livesLeft += other.livesLeft;
		shotsLeft += other.shotsLeft;
		shotTeam += other.shotTeam;
		missiledTeam += other.missiledTeam;
		shotsHitOpp += other.shotsHitOpp;
		missileHitsOpp += other.missileHitsOpp;
		shotsOn3Hit += other.shotsOn3Hit;
		penalties += other.penalties;
	}

	/**
	 * Thirty-four column names in the order toString writes its values; a column added or moved in
	 * one must be matched in the other, or every later column shifts.
	 */
	public static String getHeader() {
		return "Time,GameType,Team,Player,Rank,Position,Score,ShotsHit,ShotsFired,TimesZapped,TimesMissiled,"
				+ "MissileHits,BasesDestroyed,BasesTotal,NukesDetonated,NukesActivated,NukeCancels,OwnNukeCancels,"
				+ "MedicHits,OwnMedicHits,MedicNukes,ScoutRapid,MedicBoost,AmmoBoost,LivesLeft,ShotsLeft,"
				+ "ShotTeam,MissiledTeam,ShotsHitOpp,MissileHitsOpp,TeamElim,ElimOtherTeam,ShotsOn3Hit,Penalties";
	}

	@Override
	public String toString() {
		String time = "";
		if (timePlayed != null) {
			// HH is the 24-hour clock, so an evening time such as 7:30PM is written as 19:30, and
			// the JVM's default time zone applies.
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(timePlayed);
		}
		// Values are joined without quoting or escaping, so a comma inside a name or team splits
		// that field across two columns, and null text or a null position prints as null.
		return time + "," + gameType + "," + team + "," + playerName + "," + rank + "," + position + "," + score
				+ "," + shotsHit + "," + shotsFired + "," + timesZapped + "," + timesMissiled + "," + missileHits
				+ "," + basesDestroyed + "," + basesTotal + "," + nukesDetonated + "," + nukesActivated
				+ "," + nukeCancels + "," + ownNukeCancels + "," + medicHits + "," + ownMedicHits + "," + medicNukes
				+ "," + scoutRapid + "," + medicBoost + "," + ammoBoost + "," + livesLeft + "," + shotsLeft
				+ "," + shotTeam + "," + missiledTeam + "," + shotsHitOpp + "," + missileHitsOpp + "," + teamElim
				+ "," + elimOtherTeam + "," + shotsOn3Hit + "," + penalties;
	}
}
