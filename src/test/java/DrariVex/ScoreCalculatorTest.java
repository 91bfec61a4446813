/*
 * Checks ScoreCalculator on one card whose events score 2021, under three printed scores and then
 * one set penalty.
 */
package DrariVex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScoreCalculatorTest {

	@Test
	public void scoresEveryEventAndCountsWholePenalties() {
		LFScore score = new LFScore();
		score.setShotsHitOpp(3);
		score.setShotTeam(1);
		score.setMissileHitsOpp(2);
		score.setMissiledTeam(1);
		score.setBasesDestroyed(1);
		score.setNukesDetonated(1);
		score.setTimesZapped(4);
		score.setTimesMissiled(1);
		// events: 300 - 100 + 1000 - 500 + 1001 + 500 - 80 - 100 = 2021
		score.setScore(521);
		// The events score 2021 - 521 = 1500 above the printed score, which is one whole 1000.
		assertEquals(1, ScoreCalculator.calcPenalties(score));
		score.setScore(2021);
		assertEquals(0, ScoreCalculator.calcPenalties(score));
		score.setScore(2521);
		assertEquals(0, ScoreCalculator.calcPenalties(score));

		score.setPenalties(1);
		// One penalty takes 1000 off: 2021 - 1000 = 1021.
		assertEquals(1021, ScoreCalculator.calcScore(score));
	}
}
