/*
 * Captures what test.main prints in a one-time class setup, splits it into lines and stores them
 * in a shared static list. Each test then checks that list for word-count lines or path lines. The
 * setup must run first, because both tests only read the captured lines.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

public class testTest {
	static List<String> lines;

	// Runs the program once, as its start command does, and keeps what both jobs print.
	@BeforeClass
	public static void runMain() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			test.main(new String[0]);
		} finally {
			// Restoring System.out in finally keeps the console working even if main throws.
			System.setOut(out);
		}
		lines = Arrays.asList(buffer.toString("UTF-8").split("\n"));
	}

	@Test
	public void wordCountCountsEachWordOfTheArticle() {
		assertTrue(lines.contains("the\t\t120"));
		assertTrue(lines.contains("and\t\t91"));
		assertTrue(lines.contains("Hamiltonclass\t\t2"));
		// A line starting with a tab would mean an empty word was counted.
		assertFalse(lines.stream().anyMatch(line -> line.startsWith("\t")));
	}

	@Test
	public void twoEdgePathsNeverRevisitAVertex() {
		// Path lines have a key, one tab and an opening parenthesis, so the double-tab word-count
		// lines don't match.
		List<String> paths = lines.stream().filter(line -> line.matches("[^\t]+\t\\(.*")).sorted().collect(Collectors.toList());
		assertEquals(Arrays.asList("C\t(0.2,[A, B, C])", "D\t(0.2,[B, C, D])"), paths);
	}
}
