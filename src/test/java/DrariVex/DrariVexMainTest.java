/*
 * Runs DrariVexMain end to end on PDFs built with PDFBox in a temporary folder, then checks which
 * files are moved, what is printed to standard out and error, the CSV rows and the report text.
 * The run helper writes a properties file naming the input and output folders, and swaps
 * System.out and System.err for in-memory buffers during the run. Every card begins with HEAD, so
 * the four cards in game1.pdf share one game time, and the second game is made by changing that
 * time.
 */
package DrariVex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DrariVexMainTest {

	private static final String HEAD = "LTC Scorecard Space Marines 5 - 15 - R&G\n7:30PM Dec-5-2026\n";
	private static final String NO_BASES = "Front Target\nNot destroyed\nRear Base\nNot destroyed\n";

	// Alice's events score 2441: one penalty
	private static final String ALICE = HEAD + "Front Target\nDestroyed 1001 points\nRear Base\nNot destroyed\n"
			+ "Alice\nScore : 1441\nRank : 1 of 4\nCommander\nShots : 10 of 50 (20%)\nTimes Zapped : 3\nTimes Missiled : 0\n"
			+ "Missiles\n1 of 3\nNukes\n1 of 2\nNuke Cancels\nNone\nMedic Hits\n0\n"
			+ "Red Team\n1 Alice 1441 10 40 0 0 0 0\n3 Dave 160 8 30 1 0 0 0\n4 Dave 80 9 20 0 0 0 0\nTotal 1681 27 90 1 0 0 0\n"
			+ "Green Team\n2 Bob 200 0 25 6 3 1 0\nTotal 200 0 25 6 3 1 0";

	// Bob's events score 220, 20 above his printed score
	private static final String BOB = HEAD + NO_BASES
			+ "Bob\nScore : 200\nRank : 2 of 4\nScout\nShots : 5 of 40 (12%)\nTimes Zapped : 9\nTimes Missiled : 1\n"
			+ "Rapid Fire\ntwice\nNuke Cancels\n2/-1\nMedic Hits\n3\n"
			+ "Red Team\n1 Alice 1441 10 40 3 6 0 1\n3 Dave 160 8 30 1 2 0 0\n4 Dave 80 9 20 1 1 0 0\nTotal 1681 27 90 5 9 0 1\n"
			+ "Green Team\n2 Bob 200 0 25 0 0 0 0\nTotal 200 0 25 0 0 0 0";

	// Dave's two cards of one game, a relogin
	private static final String DAVE = HEAD + NO_BASES
			+ "Dave\nScore : 160\nRank : 3 of 4\nMedic\nShots : 2 of 20 (10%)\nTimes Zapped : 2\nTimes Missiled : 0\n"
			+ "Medic Boost\nonce\nNuke Cancels\nonce\nMedic Hits\n4/-2/1\n"
			+ "Red Team\n1 Alice 1441 10 40 0 1 0 0\n3 Dave 160 8 30 0 0 0 0\n4 Dave 80 9 20 0 0 0 0\nTotal 1681 27 90 0 1 0 0\n"
			+ "Green Team\n2 Bob 200 0 25 2 1 0 0\nTotal 200 0 25 2 1 0 0";
	/**
	 * Same player and team as DAVE, with its own rank and counts; the expected row shows the pair
	 * merged into one, with rank 3 from DAVE and score 160 + 80 = 240.
	 */
	private static final String DAVE_RELOGIN = HEAD + NO_BASES
			+ "Dave\nScore : 80\nRank : 4 of 4\nMedic\nShots : 1 of 10 (10%)\nTimes Zapped : 1\nTimes Missiled : 0\n"
			+ "Medic Boost\nNone\nNuke Cancels\nNone\nMedic Hits\n1\n"
			+ "Red Team\n1 Alice 1441 10 40 0 0 0 0\n3 Dave 160 8 30 0 0 0 0\n4 Dave 80 9 20 0 0 0 0\nTotal 1681 27 90 0 0 0 0\n"
			+ "Green Team\n2 Bob 200 0 25 1 1 0 0\nTotal 200 0 25 1 1 0 0";

	/**
	 * Gives each test a fresh folder that is deleted afterwards, so files from one test never
	 * reach the other.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * These buffers collect output from every run call in a test, so later checks also see
	 * messages from earlier runs.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final ByteArrayOutputStream err = new ByteArrayOutputStream();

	@Test
	public void runWritesCsvAndReportAndMovesPdfs() throws Exception {
		File input = temp.newFolder("input");
		// Only the input folder is created here; after the run, the checks below find the output
		// folder with files in it.
		File output = new File(temp.getRoot(), "output");
		writePdf(new File(input, "game1.pdf"), DAVE, BOB, ALICE, DAVE_RELOGIN);
		// a later game: Alice's events the same, printed 2000 lower
		writePdf(new File(input, "game2.pdf"), ALICE.replace("7:30PM", "8:00PM").replace("1441", "441"));
		// fails to load: adds no cards and is not moved
		Files.write(new File(input, "bad.pdf").toPath(), "not a pdf".getBytes());

		run(input, output);

		// Both readable PDFs are moved to the output folder, and only the unloadable file is left
		// behind.
		assertArrayEquals(new String[] {"bad.pdf"}, input.list());
		assertTrue(new File(output, "game1.pdf").exists());
		assertTrue(new File(output, "game2.pdf").exists());
		assertTrue(out.toString().contains("Found duplicate scores for player = Dave"));
		// The only ERROR line is BOB's: 5*100 - 9*20 - 1*100 = 220 against a printed 200, and 20
		// is less than a whole 1000, so no penalty covers it. ALICE's cards give no error because
		// 2441 - 1441 and 2441 - 441 are whole thousands, which gives penalties of 1 and 2.
		assertEquals(Arrays.asList("ERROR: Score mismatch - score: 200, Calc Score: 220, player Bob"),
				Arrays.stream(err.toString().split("\n")).filter(line -> line.startsWith("ERROR")).collect(Collectors.toList()));

		String[] csvFiles = output.list((dir, name) -> name.startsWith("Scores_"));
		assertEquals(1, csvFiles.length);
		List<String> lines = Files.readAllLines(new File(output, csvFiles[0]).toPath());
		assertEquals(LFScore.getHeader(), lines.get(0));
		List<String> rows = lines.subList(1, lines.size());
		// Sorted because row order is not asserted; each row begins with its time, so the later
		// game sorts last.
		Collections.sort(rows);
		assertEquals(Arrays.asList(
				"2026-12-05 19:30,SM5,Green,Bob,2,Scout,200,5,40,9,1,0,0,2,0,0,2,1,3,0,0,2,0,0,0,25,0,0,5,0,true,false,3,0",
				"2026-12-05 19:30,SM5,Red,Alice,1,Commander,1441,10,50,3,0,1,1,2,1,2,0,0,0,0,0,0,0,0,10,40,1,0,6,1,false,true,0,1",
				"2026-12-05 19:30,SM5,Red,Dave,3,Medic,240,3,30,3,0,0,0,2,0,0,1,0,5,2,1,0,1,0,17,50,0,0,3,0,false,true,0,0",
				"2026-12-05 20:00,SM5,Red,Alice,1,Commander,441,10,50,3,0,1,1,2,1,2,0,0,0,0,0,0,0,0,10,40,1,0,6,1,false,true,0,2"),
				rows);

		// The report's name comes from the CSV's name, with Scores_ changed to Report_ and .csv
		// changed to .txt.
		File report = new File(output, csvFiles[0].replace("Scores_", "Report_").replace(".csv", ".txt"));
		// Report skips positions with no card; each line gives name, games and integer average,
		// and ALICE's two games average (1441 + 441) / 2 = 941.
		assertEquals("Commander\nAlice\t2\t941\n\nMedic\nDave\t1\t240\n\nScout\nBob\t1\t200\n\n"
				+ "All\nAlice\t2\t941\nDave\t1\t240\nBob\t1\t200\n\n", new String(Files.readAllBytes(report.toPath())));
	}

	@Test
	public void runWithoutInputWritesNoCsv() throws Exception {
		File input = new File(temp.getRoot(), "input");
		File output = new File(temp.getRoot(), "output");
		// The input folder does not exist yet, so the only result of this run is the message that
		// it cannot be opened.
		run(input, output);
		assertTrue(err.toString().contains("Unable to open input directory " + input));

		assertTrue(input.mkdir());
		run(input, output);
		assertTrue(out.toString().contains("No scores to output."));
		// The output folder exists after the run but holds no file, because list returns an empty
		// array rather than null.
		assertArrayEquals(new String[0], output.list());
	}

	private void run(File input, File output) throws Exception {
		File properties = temp.newFile();
		FileWriter writer = new FileWriter(properties);
		writer.write("InputDirectory=" + input + "\nOutputDirectory=" + output + "\n");
		writer.close();
		PrintStream stdout = System.out;
		PrintStream stderr = System.err;
		System.setOut(new PrintStream(out));
		System.setErr(new PrintStream(err));
		try {
			new DrariVexMain(properties.toString()).run();
		} finally {
			System.setOut(stdout);
			System.setErr(stderr);
		}
	}

	// one card a page, one line of text a line of the card
	private static void writePdf(File file, String... cards) throws Exception {
		PDDocument document = new PDDocument();
		for (String card : cards) {
			PDPage page = new PDPage();
			document.addPage(page);
			PDPageContentStream content = new PDPageContentStream(document, page);
			content.setFont(PDType1Font.HELVETICA, 10);
			// Lines start 750 units up the page and step 14 units down, each in its own text
			// block, so each card line sits on a line of its own.
			float y = 750;
			for (String line : card.split("\n")) {
				content.beginText();
				content.moveTextPositionByAmount(50, y);
				content.drawString(line);
				content.endText();
				y -= 14;
			}
			content.close();
		}
		document.save(file);
		document.close();
	}
}
