/*
 * Reads input and output directory paths from a two-line properties file, then turns each PDF
 * scorecard in the input directory into text with PDFBox and splits that text into one card per
 * player. Each card is cut into header, bases, player info, position and team sections, and each
 * section fills fields of one LFScore. The scouts and threeHits lists are cleared for every PDF,
 * filled while its cards are parsed, and read by parseScoutHits after the last card of that PDF.
 * Scores from all PDFs are then merged per game, team and player, and written to a CSV and a text
 * report that share one timestamp.
 */
package DrariVex;

import com.ibm.icu.util.StringTokenizer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.util.PDFTextStripper;

public class DrariVexMain {

	/**
	 * When true, the parsers print each section and their progress to standard output.
	 */
	private static boolean debug = false;

	/**
	 * Marker that begins a team totals row in the team section.
	 */
	private static final String TOTAL = "Total";

	/**
	 * A line ending in TEAM or ARMY starts a team roster, both when splitting a card and when
	 * reading team rows.
	 */
	private static final String TEAM = "Team";
	private static final String ARMY = "Army";

	private String inputDirectoryString;

	private String outputDirectoryString;
	
	/**
	 * Scout scores from the PDF being processed; parseSM5ScoreCard fills it and parseScoutHits
	 * reads it.
	 */
	private List<LFScore> scouts = new ArrayList<LFScore>();

	/**
	 * Commander and heavy scores from the PDF being processed; parseScoutHits looks up each one's
	 * row in every opposing scout's team section.
	 */
	private List<LFScore> threeHits = new ArrayList<LFScore>();
	
	public String getInputDirectoryString() {
		return inputDirectoryString;
	}

	public void setInputDirectoryString(String inputDirectoryString) {
		this.inputDirectoryString = inputDirectoryString;
	}

	public String getOutputDirectoryString() {
		return outputDirectoryString;
	}

	public void setOutputDirectoryString(String outputDirectoryString) {
		this.outputDirectoryString = outputDirectoryString;
	}

	/**
	 * Only the first two lines are read, and each prefix is skipped by length without checking its
	 * text, so the file must give InputDirectory first and OutputDirectory second. For example,
	 * "InputDirectory= cards " yields "cards". The reader is closed even when a read fails.
	 */
	public DrariVexMain(String propertiesFileString)
			throws FileNotFoundException, IOException {
		String tempString = null;
		BufferedReader propertiesIn = null;
		try {
			propertiesIn = new BufferedReader(new FileReader(propertiesFileString));
			tempString = propertiesIn.readLine();
			tempString = tempString.substring("InputDirectory=".length()).trim();
			setInputDirectoryString(tempString);
			tempString = propertiesIn.readLine();
			tempString = tempString.substring("OutputDirectory=".length()).trim();
			setOutputDirectoryString(tempString);
		} finally {
			if (propertiesIn != null) {
				propertiesIn.close();
			}			
		}
	}

	public static void main(String[] args) {
		try {
			// The properties file name is resolved against the working directory.
			DrariVexMain parser = new DrariVexMain("DrariVex.properties");
			parser.run();
		} catch(Exception e) {
			e.printStackTrace();
		}		
	}

	public void run() {
		try {
			File outputDirectory = new File(getOutputDirectoryString());
			if (!outputDirectory.exists()) {
				// mkdir creates only the last path element, so the output directory's parent must
				// already exist.
				if (!outputDirectory.mkdir()) {
					throw new Exception("Unable to open or create output directory " + outputDirectoryString);
				}
			}
			File inputDirectory = new File(getInputDirectoryString());
			if (!inputDirectory.exists()) {
				throw new Exception("Unable to open input directory " + inputDirectoryString);
			}
			parseScorecardFiles(inputDirectory, outputDirectory);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void parseScorecardFiles(File inputDirectory,
			File outputDirectory) throws FileNotFoundException {
		List<LFScore> scores = new ArrayList<LFScore>();
		// Only names ending in lowercase ".pdf" are processed, in the order listFiles returns
		// them.
		for (File tempFile : inputDirectory.listFiles()) {
			if (tempFile.toString().endsWith(".pdf")) {
				parseScorecardFile(tempFile, outputDirectory, scores);
			}
		}
		// Merging runs once over the scores of all PDFs, so relogin cards from different files of
		// the same game are combined as well.
		mergeRelogins(scores);
		if ((scores == null) || (scores.size() <= 0)) {
			System.out.println("No scores to output.");
		}
		else {
			// copy scores to a CSV file
			long currentTimeMillis = System.currentTimeMillis();
			String outputFileString = outputDirectory.getAbsolutePath() + "/Scores_" + currentTimeMillis + ".csv";
			System.out.println("Copying csv output to " + outputFileString);
			PrintStream out = null;
			try {
				out = new PrintStream(new FileOutputStream(outputFileString));
				out.println(LFScore.getHeader());
				for (LFScore score : scores) {
					out.println(score);
				}
				System.out.println("Finished writing to " + outputFileString);
			}
			finally {
				if (out != null) {
					out.flush();
					out.close();
				}
			}

			// The report is built from the same merged list after the CSV stream has been closed.
			Report report = new Report();
			String reportOutput = outputDirectory.getAbsolutePath() + "/Report_" + currentTimeMillis + ".txt";
            report.generateReport(reportOutput, scores);
		}
	}

	private void parseScorecardFile(File inputFile, File outputDirectory, List<LFScore> scores) throws FileNotFoundException {
		// One temp file is reused and overwritten for every PDF.
		String tempFileName = outputDirectory.getAbsolutePath() + "/tempRawText.txt";
		System.out.println("-- Processing file " + inputFile);
		// Clearing both lists here makes parseScoutHits match scouts only against commanders and
		// heavies from this same PDF.
		scouts.clear();
		threeHits.clear();
		if (!pdfToText(inputFile.toString(), tempFileName)) {
			// The temp file may still hold the previous PDF's text, so none of it is read, and the
			// failed PDF stays in the input directory.
			return;
		}
		List<String> scoreCards = separateScoreCards(tempFileName);
		for (String scoreCard : scoreCards) {
			LFScore score = parseSM5ScoreCard(scoreCard);
			// A mismatch with the printed score is only reported; the parsed score is kept either
			// way.
			long calcScore = ScoreCalculator.calcScore(score);
			if (calcScore != score.getScore()) {
				System.err.println("ERROR: Score mismatch - score: " + score.getScore() + ", Calc Score: " + calcScore + ", player " + score.getPlayerName());
			}
			scores.add(score);
		}
		// This must run after every card of the file is parsed, because it needs the team each
		// player was given in parseTeamLivesShots.
		parseScoutHits(scores);
		String newLocation = outputDirectory.getAbsolutePath() + "/" + inputFile.getName();
		System.out.println("moving from " + inputFile.getName() + " from " + inputFile.getAbsolutePath() + " to " + newLocation);
		// Moving the PDF out of the input directory keeps a later run from parsing it again.
		inputFile.renameTo(new File(newLocation));
	}

	/**
	 * The first line of the text is taken as the page header, and each line containing it starts a
	 * new card that keeps the header as its first line. For example, lines H, a, b, H, c give the
	 * cards "H\na\nb\n" and "H\nc\n". An empty file gives an empty list.
	 */
	private static List<String> separateScoreCards(String tempFileName) {
		List<String> scoreCards = new ArrayList<String>();
		String tempLine = null;
		String tempScoreCard = null;
		String headerLine = null;
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(tempFileName));
			do {
				tempLine = in.readLine();
				if (headerLine == null) {
					headerLine = tempLine;
				}
				// On the first pass the header line matches itself, which opens the first card;
				// the null at end of file closes the last card.
				if ((tempLine == null) || (tempLine.contains(headerLine))) {
					if (tempScoreCard != null) {
						scoreCards.add(tempScoreCard);
						tempScoreCard = "";
					}
					else {
						// start the first score card
						tempScoreCard = "";
					}
				}
				tempScoreCard += tempLine + "\n";
			} while (tempLine != null);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return scoreCards;
	}

	/**
	 * Writes the text of the whole PDF to the temp file and returns false on any exception, true
	 * otherwise. The document and the writer are both closed in the finally block, and closing the
	 * writer flushes the text to disk.
	 */
	private static boolean pdfToText(String inputFileName, String tempFileName) {
		File inputFile = null;
		PDDocument pd = null;
		BufferedWriter wr = null;
		try {
			inputFile = new File(inputFileName);
			PDFTextStripper stripper = new PDFTextStripper();
			pd = PDDocument.load(inputFile);
			File output = new File(tempFileName);
			wr = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(output)));
			stripper.writeText(pd, wr);
		}
		catch(Exception e) {
			e.printStackTrace();
			return false;
		}
		finally {
			if (pd != null) {
				try {
					pd.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (wr != null) {
				try {
					wr.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * Walks the team section line by line. Each roster header adds a team name, the player's own
	 * row gives team, lives left and shots left, and each Total row gives team totals. The first
	 * Total after the player's row is the own team and fills the own-team fields; any other Total
	 * row fills the opponent fields.
	 */
	private void parseTeamLivesShots(String scoreCard, LFScore score) {
		if (debug) {
			System.out.println("++++++++++++ parseTeamLivesShots start");
		}
		StringTokenizer tokenizer = new StringTokenizer(scoreCard, "\n");
		List<String> teams = new ArrayList<String>();
		// The rank prefix and the trailing space stop a name such as "Bob" from matching the row
		// of "Bobby".
		String playerNameSearchString = score.getRank() + " " + score.getPlayerName() + " ";
		if (debug) {
			System.out.println("++ playerNameSearchString = " + playerNameSearchString);
		}
		boolean currentTeam = false;		// true if we're adding to the current team total
		// Starts at -1 so the first roster header raises it to 0, the index of the first team in
		// teams.
		int section=-1;
		while(tokenizer.hasMoreElements()) {
			String tempLine = tokenizer.nextToken();
			if (debug) {
				System.out.println("parseTeamLivesShots - " + tempLine);
			}
			if ((tempLine.endsWith(TEAM)) || (tempLine.endsWith(ARMY))) {
				if (debug) {
					System.out.println("!!! found team section");
				}
				section++;
				int teamIndex = tempLine.indexOf(TEAM);
				if (teamIndex == -1) {
					teamIndex = tempLine.indexOf(ARMY);
				}
				// The team name is the text before the suffix minus the space in front of it, for
				// example "Red Team" gives index 4 and the name "Red".
				teams.add(tempLine.substring(0, teamIndex - 1));
			}
			else if (tempLine.indexOf(playerNameSearchString) != -1) {
				// found my player
				if (debug) {
					System.out.println("+ found player " + playerNameSearchString + ", setting team to " + teams.get(section));
				}
				score.setTeam(teams.get(section));
				String scoreStr = score.getScore() + "";
				// Stats begin one character after the player's score in the row. For example, in
				// "2 Bob 4500 3 12" with score 4500, the rest is "3 12", giving 3 lives left and
				// 12 shots left.
				int otherStatsStart = tempLine.indexOf(scoreStr) + scoreStr.length() + 1;
				String otherStats = tempLine.substring(otherStatsStart);
				StringTokenizer st = new StringTokenizer(otherStats, " ");
				score.setLivesLeft(stringToInt(st.nextToken()));
				score.setShotsLeft(stringToInt(st.nextToken()));
				currentTeam = true;
			}
			else if (tempLine.trim().startsWith(TOTAL)) {
				if (debug) {
					System.out.println("+ found totals");
				}
				int totalsStart = tempLine.indexOf(TOTAL);
				if (totalsStart >= 0) {
					// The tokens after TOTAL are read by position: the first is skipped, the
					// second is lives left, the third is skipped and the fourth is the shot count.
					// Commanders and heavies also skip a fifth token and read a sixth as the
					// missile count.
					String teamStats = tempLine.substring(totalsStart + TOTAL.length());
					StringTokenizer st = new StringTokenizer(teamStats, " ");
					st.nextToken();
					int livesLeft = Integer.valueOf(st.nextToken());
					// A team with zero lives left counts as eliminated.
					boolean elim = (livesLeft == 0);
					st.nextToken();
					if (currentTeam) {
						score.setTeamElim(elim);
						score.setShotTeam(Integer.valueOf(st.nextToken()));
						if ((SMPosition.COMMANDER == score.getPosition()) || (SMPosition.HEAVY == score.getPosition())) {
							st.nextToken();
							score.setMissiledTeam(stringToInt(st.nextToken()));
						}
						currentTeam = false;
					}
					else {
						score.setElimOtherTeam(elim);
						score.setShotsHitOpp(Integer.valueOf(st.nextToken()));
						if ((SMPosition.COMMANDER == score.getPosition()) || (SMPosition.HEAVY == score.getPosition())) {
							st.nextToken();
							score.setMissileHitsOpp(stringToInt(st.nextToken()));
						}
					}
				}
			}
		}
		if (debug) {	
			System.out.println("--- parseTeamLivesShots end");
		}
	}

	// merge relogins for the SAME player in the same game and team
	private void mergeRelogins(List<LFScore> scores) {
		HashMap<String, HashMap> games = new HashMap<String, HashMap>();
		ArrayList<LFScore> scoresToBeRemoved = new ArrayList<LFScore>();
		for (LFScore score : scores) {
			HashMap<String, HashMap> game = games.get(score.getDateTimeString());
			if (game == null) {
				game = new HashMap<String, HashMap>();
				games.put(score.getDateTimeString(), game);
			}
			HashMap<String, LFScore> team = game.get(score.getTeam());
			if (team == null) {
				team = new HashMap<String, LFScore>();
				game.put(score.getTeam(), team);
			}
			LFScore existingScore = team.get(score.getPlayerName());
			if (existingScore == null) {
				team.put(score.getPlayerName(), score);
			}
			else {
				System.out.println("!!! Found duplicate scores for player = " + score.getPlayerName() + ", team = " + score.getTeam() + ".  Merging the two...");
				existingScore.mergeScore(score);
				scoresToBeRemoved.add(score);
				System.out.println("Scores merged.");
			}
		}
		// Removal waits until the loop ends, because removing from scores inside the for-each
		// would throw ConcurrentModificationException.
		for (LFScore score : scoresToBeRemoved) {
			scores.remove(score);
		}
	}

	/**
	 * For each scout and each commander or heavy on a different team, finds that player's row in
	 * the scout's team section and adds the third number after the score to the scout's
	 * shotsOn3Hit. For example, the row "1 Ann 5000 4 30 2" gives the stats "4 30 2", and 2 is
	 * added.
	 */
	private void parseScoutHits(List<LFScore> scores) {
		for (LFScore scout : scouts) {
			for (LFScore threeHit : threeHits) {
				if (debug) {
					System.out.println("parseScoutHits, name = " + scout.getPlayerName() + ", team = " + scout.getTeam());
				}
				if (!scout.getTeam().equals(threeHit.getTeam())) {
					String teamSection = scout.getTeamSection();
					int startPos = teamSection.indexOf(threeHit.getRank() + " " + threeHit.getPlayerName());
					String scoreStr = String.valueOf(threeHit.getScore());
					// The score is searched only after the name, so digits in the rank or the name
					// are not taken for the score.
					int scorePos = teamSection.indexOf(scoreStr, startPos + threeHit.getPlayerName().length() + 1);
					int endPos = teamSection.indexOf("\n", startPos);
					String stats = teamSection.substring(scorePos + scoreStr.length() + 1, endPos);
					StringTokenizer st = new StringTokenizer(stats, " ");
					int counter = 0;
					while (st.hasMoreTokens()) {
						String token = st.nextToken();
						counter++;
						if (counter == 3) {
							int totalShots = Integer.valueOf(token) + scout.getShotsOn3Hit();
							scout.setShotsOn3Hit(totalShots);
							break;		// out of while loop of stats tokens
						}
					}
				}
			}
		}
	}

	/**
	 * Lines alternate between a base name and its result, and an even line ending in " points"
	 * counts as a destroyed base. For example, six lines whose 2nd and 6th end that way give a
	 * total of 3 and 2 destroyed.
	 */
	private void parseBasesSection(String section, LFScore score) {
		int lineCounter = 0;
		StringTokenizer tokenizer = new StringTokenizer(section, "\n");
		while (tokenizer.hasMoreElements()) {
			String tempLine = tokenizer.nextToken();
			lineCounter++;
			if (lineCounter % 2 == 0) {
				if (tempLine.endsWith(" points")) {
					score.setBasesDestroyed(score.getBasesDestroyed() + 1);
				}
			}
		}
		score.setBasesTotal(lineCounter/2);
	}

	/**
	 * The seven lines come in a fixed order: name, score, rank, position, shots, times zapped and
	 * times missiled, and each label is skipped by its length. Rank "Rank : 3 of 10" gives 3. For
	 * shots, the number before "of" is hits and the text between "of" and the first '(' is shots
	 * fired; with no "of", both are set to 0.
	 */
	private void parsePlayerInfoSection(String playerInfoSection, LFScore score) {
		int lineCounter = 0;
		StringTokenizer tokenizer = new StringTokenizer(playerInfoSection, "\n");
		while (tokenizer.hasMoreElements()) {
			String tempLine = tokenizer.nextToken();
			lineCounter++;
			switch (lineCounter) {
			case 1:
				// player name
				score.setPlayerName(tempLine);
				break;
			case 2:
				// score
				score.setScore(new Long(tempLine.substring("Score : ".length())));
				break;
			case 3:
				// rank
				int ofIndex = tempLine.indexOf("of");
				// With no "of" on the rank line, the rank is left unset.
				if (ofIndex > 0) {
					String rank = tempLine.substring("Rank : ".length(), ofIndex);
					score.setRank(Integer.valueOf(rank.trim()));
				}
				break;
			case 4:
				// position
				score.setPosition(SMPosition.getPosition(tempLine));
				break;
			case 5:
				// shots
				ofIndex = tempLine.indexOf("of");
				if (ofIndex > 0) {
					String shotsHit = tempLine.substring("Shots : ".length(), ofIndex);
					score.setShotsHit(Integer.valueOf(shotsHit.trim()));
					String shotsFired = tempLine.substring(ofIndex + "of".length(), tempLine.indexOf('('));
					score.setShotsFired(Integer.valueOf(shotsFired.trim()));
				}
				else {
					score.setShotsHit(0);
					score.setShotsFired(0);
				}
				break;
			case 6:
				// times zapped
				String timesZapped = tempLine.substring("Times Zapped : ".length());
				score.setTimesZapped(Integer.valueOf(timesZapped));
				break;
			case 7:
				// times missiled
				String timesMissiled = tempLine.substring("Times Missiled : ".length());
				score.setTimesMissiled(Integer.valueOf(timesMissiled));
				break;
			default:
				break;
			}
		}
	}
	
	private void parseCommanderPositionSection(String section, LFScore score) {
		int lineCounter = 0;
		StringTokenizer tokenizer = new StringTokenizer(section, "\n");
		while (tokenizer.hasMoreElements()) {
			String tempLine = tokenizer.nextToken();
			lineCounter++;
			switch(lineCounter) {
			case 2:
				if (tempLine.equals("None")) {
					score.setMissileHits(0);
				}
				else {
				    score.setMissileHits(stringToInt(tempLine.substring(0, tempLine.indexOf("of")).trim()));
				}
				break;
			case 4:
				if (tempLine.equals("None")) {
					score.setNukesDetonated(0);
					score.setNukesActivated(0);
				}
				else {
				   score.setNukesDetonated(stringToInt(tempLine.substring(0, tempLine.indexOf("of")).trim()));
				   score.setNukesActivated(stringToInt(tempLine.substring(tempLine.indexOf("of") + "of".length()).trim()));
				}
				break;
			case 6:
				parseNukeCancels(tempLine, score);
				break;
			case 8:
				parseMedicHits(tempLine, score);
				break;
			}
		}
	}

	private void parseHeavyPositionSection(String section, LFScore score) {
		int lineCounter = 0;
		StringTokenizer tokenizer = new StringTokenizer(section, "\n");
		while (tokenizer.hasMoreElements()) {
			String tempLine = tokenizer.nextToken();
			lineCounter++;
			switch(lineCounter) {
			case 2:
				if (tempLine.equals("None")) {
					score.setMissileHits(0);
				}
				else {
				  score.setMissileHits(stringToInt(tempLine.substring(0, tempLine.indexOf("of")).trim()));
				}
				break;
			case 4:
				parseNukeCancels(tempLine, score);
				break;
			case 6:
				parseMedicHits(tempLine, score);
				break;
			}
		}
	}

	private void parseScoutPositionSection(String section, LFScore score) {
		int lineCounter = 0;
		StringTokenizer tokenizer = new StringTokenizer(section, "\n");
		while (tokenizer.hasMoreElements()) {
			String tempLine = tokenizer.nextToken();
			lineCounter++;
			switch(lineCounter) {
			case 2:
				score.setScoutRapid(boostStringToNumber(tempLine));
				break;
			case 4:
				parseNukeCancels(tempLine, score);
				break;
			case 6:
				parseMedicHits(tempLine, score);
				break;
			}
		}
	}

	private void parseMedicPositionSection(String section, LFScore score) {
		int lineCounter = 0;
		StringTokenizer tokenizer = new StringTokenizer(section, "\n");
		while (tokenizer.hasMoreElements()) {
			String tempLine = tokenizer.nextToken();
			lineCounter++;
			switch(lineCounter) {
			case 2:
				score.setMedicBoost(boostStringToNumber(tempLine));
				break;
			case 4:
				parseNukeCancels(tempLine, score);
				break;
			case 6:
				parseMedicHits(tempLine, score);
				break;
			}
		}
	}

	private void parseAmmoPositionSection(String section, LFScore score) {
		int lineCounter = 0;
		StringTokenizer tokenizer = new StringTokenizer(section, "\n");
		while (tokenizer.hasMoreElements()) {
			String tempLine = tokenizer.nextToken();
			lineCounter++;
			switch(lineCounter) {
			case 2:
				score.setAmmoBoost(boostStringToNumber(tempLine));
				break;
			case 4:
				parseNukeCancels(tempLine, score);
				break;
			case 6:
				parseMedicHits(tempLine, score);
				break;
			}
		}
	}

	/**
	 * Case-insensitive: null or "none" gives 0, "once" 1 and "twice" 2. Any other text must hold a
	 * number before "times", for example "3 times" gives 3.
	 */
	private static int boostStringToNumber(String boostString) {
		if (boostString == null) {
			return 0;
		}
		
		boostString = boostString.trim().toLowerCase();
		
		if (boostString.equals("none")) {
			return 0;
		}
		if (boostString.equals("once")) {
			return 1;
		}
		if (boostString.equals("twice")) {
			return 2;
		}
		return stringToInt(boostString.substring(0, boostString.indexOf("times")).trim());
	}

	/**
	 * Sorts the lines of one card into sections. The header runs until a line starting with
	 * "Front", and the bases section begins at the first line ending in Target, Base or Generator.
	 * Player info starts at the name line just before "Score : " and ends with "Times Missiled :
	 * ". The position section then runs until a roster header, and every line after that belongs
	 * to the team section.
	 */
	private LFScore parseSM5ScoreCard(String scoreCard) {
		LFScore score = new LFScore();
		score.setGameType("SM5");
		StringTokenizer tokenizer = new StringTokenizer(scoreCard, "\n");
		String tempLine = "";
		String headerString = null;
		String headerSection = "";
		boolean inHeaderSection = true;
		String playerInfoSection = "";
		boolean inPlayerInfoSection = false;
		String positionSection = "";
		boolean inPositionSection = false;
		String teamSection = "";
		boolean inTeamSection = false;
		String basesSection = "";
		boolean inBasesSection = false;
		String previousLine = null;
		while (tokenizer.hasMoreElements()) {
			previousLine = tempLine;
			// Appending "\n" makes every endsWith test below include the newline; each '?' is
			// replaced by a space before any test.
			tempLine = tokenizer.nextToken() + "\n";
			if (tempLine != null) {
				tempLine = tempLine.replaceAll("\\?", " ");
			}
			if (inHeaderSection) {
				if (tempLine.startsWith("Front")) {
					inHeaderSection = false;
				}
				else {
					headerSection += tempLine;
				}
			}
			if (!inPlayerInfoSection && !inPositionSection && !inTeamSection && !inBasesSection) {
				if (tempLine.endsWith(" Target\n") || tempLine.endsWith(" Base\n")|| tempLine.endsWith(" Generator\n")) {
					inBasesSection = true;
				}
			}
			if (inBasesSection) {
				if (tempLine.startsWith("Score : ")) {
					playerInfoSection = previousLine;
					inPlayerInfoSection = true;
					inBasesSection = false;	
					// The player name was already appended to the bases section on the previous
					// pass, so its length is cut off the end; for example, "Bob\n" removes 4
					// characters.
					basesSection = basesSection.substring(0, basesSection.length() - previousLine.length());
				}
				else {
					basesSection += tempLine;
				}
			}
			// This check runs in the same pass that leaves the bases section, so the "Score : "
			// line itself goes into player info here.
			if (inPlayerInfoSection) {
				if (tempLine.startsWith("Times Missiled : ")) {
					inPlayerInfoSection = false;
					playerInfoSection += tempLine;
					inPositionSection = true;
				}
				else {
					playerInfoSection += tempLine;
				}
			}
			else if (inPositionSection) {
				// The roster header line is kept in the team section so parseTeamLivesShots can
				// read the first team name.
				if (tempLine.trim().endsWith(TEAM) || tempLine.trim().endsWith(ARMY)) {
					inPositionSection = false;
					inTeamSection = true;
					teamSection += tempLine;
				}
				else {
					positionSection += tempLine;
				}
			}
			else if (inTeamSection) {
				teamSection += tempLine;
			}
		}
		if (debug) {
			System.out.println("------------------ headerSection ---------------------");
			System.out.println(headerSection);
			System.out.println("------------------ playerInfoSection ---------------------");
			System.out.println(playerInfoSection);
			System.out.println("------------------ basesSection ---------------------");
			System.out.println(basesSection);
			System.out.println("------------------ positionSection ---------------------");
			System.out.println(positionSection);
			System.out.println("------------------ teamSection ---------------------");
			System.out.println(teamSection);
		}
		parseHeaderSection(headerSection, score);
		parsePlayerInfoSection(playerInfoSection, score);
		parseBasesSection(basesSection, score);
		// Commanders and heavies are collected in threeHits and scouts in scouts for the later
		// parseScoutHits pass.
		switch(score.getPosition()) {
		case COMMANDER:
			parseCommanderPositionSection(positionSection, score);
			threeHits.add(score);
			break;
		case HEAVY:
			parseHeavyPositionSection(positionSection, score);
			threeHits.add(score);
			break;
		case SCOUT:
			parseScoutPositionSection(positionSection, score);
			scouts.add(score);
			break;
		case MEDIC:
			parseMedicPositionSection(positionSection, score);
			break;
		case AMMO:
			parseAmmoPositionSection(positionSection, score);
			break;
		}
		// The raw team section is stored on the score so parseScoutHits can read other players'
		// rows after all cards are parsed.
		score.setTeamSection(teamSection);
		parseTeamLivesShots(teamSection, score);
		// Penalties are computed last, after every other field of the card has been set.
		score.setPenalties(ScoreCalculator.calcPenalties(score));
		return score;
	}
	
	/**
	 * Tries each line, stopping at the first one that parses as a time in the form "h:mma
	 * MMM-d-yyyy"; the fixed scorecard title is cut off first when present. Lines that fail to
	 * parse are skipped. If no line parses, neither the time played nor the date-time string is
	 * set.
	 */
	private static void parseHeaderSection(String headerSection, LFScore score) {
		String dateTimeString = null;
		DateFormat formatter = new SimpleDateFormat("h:mma MMM-d-yyyy");
		int lineCounter = 0;
		StringTokenizer tokenizer = new StringTokenizer(headerSection, "\n");
		while (tokenizer.hasMoreElements() && dateTimeString == null) {
			String tempLine = tokenizer.nextToken();
			String tempDate = tempLine; 
			if (tempLine.indexOf("LTC Scorecard Space Marines 5 - 15 - R&G") != -1) {
				tempDate = tempLine.substring("LTC Scorecard Space Marines 5 - 15 - R&G".length());
			}
			try {
				Date date = formatter.parse(tempDate);
				dateTimeString = tempDate;
				score.setTimePlayed(date);
			}
			catch (ParseException e) {
				// do nothing - we'll loop again if 
				// we got the wrong line to parse
			}
		}
		score.setGameType("SM5");
		if (dateTimeString != null) {
		   score.setDateTimeString(dateTimeString.trim());
		}
	}
	
	/**
	 * Reads numbers separated by '/': the first is medic hits. A negative second or third number
	 * is stored, as its absolute value, in own medic hits; a non-negative one goes to medic nukes.
	 * For example, "4/-1" gives 4 medic hits and 1 own medic hit.
	 */
	private static void parseMedicHits(String inputString, LFScore score) {
		int tempNumber = 0;
		StringTokenizer tokenizer = new StringTokenizer(inputString, "/");
		int counter = 0;
		while (tokenizer.hasMoreElements()) {
			tempNumber = stringToInt(tokenizer.nextToken());
			counter++;
			switch(counter) {
			case 1:
				score.setMedicHits(tempNumber);
				break;
			case 2:
			case 3:
				if (tempNumber < 0) {
				   tempNumber = -1 * tempNumber;
				   score.setOwnMedicHits(tempNumber);
				}
				else {
				   score.setMedicNukes(tempNumber);
				}
				break;
			}
		}
	}
	
	/**
	 * A value with no '/' (including "None") is read as a boost word or number. Otherwise each
	 * part is read, and a negative one sets own nuke cancels as its absolute value while a
	 * non-negative one sets nuke cancels. For example, "2/-1" gives 2 and 1.
	 */
	private static void parseNukeCancels(String inputString, LFScore score) {
		int tempNumber = 0;
		StringTokenizer tokenizer = new StringTokenizer(inputString, "/");
		if (tokenizer.countTokens() == 1) {
			score.setNukeCancels(boostStringToNumber(inputString));
		}
		else {
			while (tokenizer.hasMoreElements()) {
				tempNumber = stringToInt(tokenizer.nextToken());
				if (tempNumber < 0) {
					tempNumber = -1 * tempNumber;
					score.setOwnNukeCancels(tempNumber);
				}
				else {
					score.setNukeCancels(tempNumber);
				}
			}
		}
	}

	@SuppressWarnings("unused")
	private void outputScore(LFScore score) {
		System.out.println("position for this scorecard = " + score.getPosition());
		System.out.println(score);		
	}
	
	/**
	 * Null or empty text gives 0, and one leading '+' is removed, so "+3" gives 3 and "-2" gives
	 * -2; any other text that is not an integer throws NumberFormatException.
	 */
	public static int stringToInt(String intString) {
		if ((intString == null) || (intString.length() == 0)) {
			return 0;
		}
		// remove leading +'s
		if (intString.startsWith("+")) {
			intString = intString.substring(1);
		}
		return Integer.parseInt(intString);
	}
}
