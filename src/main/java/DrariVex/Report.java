package DrariVex;

import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The text report of a run: for each position, and for All, every player's games and average
 * score, highest average first.
 */
public class Report {

	public void generateReport(String reportFileString, List<LFScore> scores) throws FileNotFoundException {
		System.out.println("Writing report to " + reportFileString);
		PrintStream out = null;
		try {
			out = new PrintStream(reportFileString);
			for (SMPosition position : SMPosition.values()) {
				// each player's number of games and total score at this position, in order of first card
				final Map<String, long[]> players = new LinkedHashMap<String, long[]>();
				for (LFScore score : scores) {
					if ((position == SMPosition.ALL) || (position == score.getPosition())) {
						long[] gamesAndTotal = players.get(score.getPlayerName());
						if (gamesAndTotal == null) {
							gamesAndTotal = new long[2];
							players.put(score.getPlayerName(), gamesAndTotal);
						}
						gamesAndTotal[0]++;
						gamesAndTotal[1] += score.getScore();
					}
				}
				if (players.isEmpty()) {
					continue;
				}
				List<String> names = new ArrayList<String>(players.keySet());
				Collections.sort(names, new Comparator<String>() {
					public int compare(String a, String b) {
						return Long.compare(average(players.get(b)), average(players.get(a)));
					}
				});
				out.println(position.getName());
				for (String name : names) {
					long[] gamesAndTotal = players.get(name);
					out.println(name + "\t" + gamesAndTotal[0] + "\t" + average(gamesAndTotal));
				}
				out.println();
			}
		}
		finally {
			if (out != null) {
				out.close();
			}
		}
		System.out.println("Finished writing to " + reportFileString);
	}

	private static long average(long[] gamesAndTotal) {
		return gamesAndTotal[1] / gamesAndTotal[0];
	}
}
