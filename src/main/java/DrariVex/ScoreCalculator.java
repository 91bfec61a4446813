package DrariVex;

/**
 * The Space Marines 5 scoring rules, applied to the events on one card.
 */
public class ScoreCalculator {

	/**
	 * Zapping an opponent +100, one's own team -100, missiling an opponent +500, one's own team
	 * -500, a base +1001, a detonated nuke +500, being zapped -20, being missiled -100, a penalty
	 * -1000.
	 */
	public static long calcScore(LFScore score) {
		long calcScore = 0;
		calcScore += 100 * score.getShotsHitOpp();
		calcScore -= 100 * score.getShotTeam();
		calcScore += 500 * score.getMissileHitsOpp();
		calcScore -= 500 * score.getMissiledTeam();
		calcScore += 1001 * score.getBasesDestroyed();
		calcScore += 500 * score.getNukesDetonated();
		calcScore -= 20 * score.getTimesZapped();
		calcScore -= 100 * score.getTimesMissiled();
		calcScore -= 1000 * score.getPenalties();
		return calcScore;
	}

	/**
	 * The card prints no penalty count: it is the number of whole 1000s by which the events,
	 * without penalties, score above the printed score, and 0 when they do not.
	 */
	public static int calcPenalties(LFScore score) {
		long overPrinted = calcScore(score) + 1000 * score.getPenalties() - score.getScore();
		if (overPrinted <= 0) {
			return 0;
		}
		return (int) (overPrinted / 1000);
	}
}
