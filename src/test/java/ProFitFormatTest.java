/*
 * Tests ProFitFormat.main on a temporary data directory. Before each test, run writes two raw
 * ProFit files with 38 numbered RMS lines each, an empty ProFitRaw/old folder and two abseqlib
 * sequence files, then calls main on the directory. The tests read back the .pff files under
 * ProFitFormatted and the RMS.txt table. They also check that a raw file with no matching .seq
 * file makes main throw.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProFitFormatTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Set to a fresh folder by run before each test, so no test sees another's output.
	 */
	File dir;

	static void write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes());
	}

	// The n-th RMS line of raw file k holds "k.0nn" at characters 8 to 12.
	static void writeRaw(File dir, String name, int k) throws IOException {
		StringBuilder raw = new StringBuilder("Reading reference\n");
		for (int n = 1; n <= 38; n++) {
			// For k=1 and n=5 this writes "1.005", so every value shows its file and line.
			raw.append("Fitting ").append(n).append("\n   RMS: ").append(String.format("%d.%03d", k, n)).append(" A\n");
		}
		write(new File(dir, "ProFitRaw/" + name), raw.toString());
	}

	// The values that stand in file k's .pff: RMS lines 3, 5, ..., 13 and 16, 18, ..., 26 are left out.
	static List<String> kept(int k) {
		List<String> values = new ArrayList<>();
		for (int n = 1; n <= 38; n++) {
			// Of the 38 lines this drops 3,5,7,9,11,13 and 16,18,...,26, leaving 26. For example,
			// n=4 is kept and n=5 is dropped.
			if (!((n >= 3 && n <= 13 && n % 2 == 1) || (n >= 16 && n <= 26 && n % 2 == 0))) {
				values.add(String.format("%d.%03d", k, n));
			}
		}
		return values;
	}

	String[] row(String name) throws IOException {
		for (String line : Files.readAllLines(new File(dir, "RMS.txt").toPath())) {
			if (line.startsWith(name + " ")) {
				// Splitting on whitespace yields the name followed by each column. A missing row
				// gives null, which the array assertions reject.
				return line.trim().split("\\s+");
			}
		}
		return null;
	}

	@Before
	public void run() throws IOException {
		dir = tmp.newFolder("data");
		writeRaw(dir, "12E8L.pf", 1);
		writeRaw(dir, "1A2YH.pf", 2);
		// This folder sits among the raw files while main runs.
		new File(dir, "ProFitRaw/old").mkdirs();
		write(new File(dir, "abseqlib/12E8L.seq"), "H94 R\nH95 G\nH96 D\nH97 Y\nH98 S\nH99 Y\nH100 A\nH100A W\nH100B F\nH101 D\nH102 V\nH103 W\nH104 G\n");
		write(new File(dir, "abseqlib/1A2YH.seq"), "H95 G\nH96 D\nH103 W\n");
		ProFitFormat.main(new String[] { dir.getPath() });
	}

	@Test
	public void pffHoldsTheKeptRmsValuesInOrder() throws IOException {
		assertEquals(kept(1), Files.readAllLines(new File(dir, "ProFitFormatted/12E8L.pff").toPath()));
		assertEquals(kept(2), Files.readAllLines(new File(dir, "ProFitFormatted/1A2YH.pff").toPath()));
	}

	@Test
	public void h3LengthCountsInsertionsUpToH103() throws IOException {
		// 10 counts H95 to H102 with the insertions 100A and 100B; H94 and H103 are left out.
		assertEquals("10", row("12E8L.pf")[27]);
	}

	@Test
	public void tableHasTheHeaderAndARowPerFile() throws IOException {
		List<String> lines = Files.readAllLines(new File(dir, "RMS.txt").toPath());
		assertEquals(1161, lines.size());
		String[] header = lines.get(0).split("\\s+");
		// 28 is FILENAME, the 26 kept values and H3.
		assertEquals(28, header.length);
		assertEquals("FILENAME", header[0]);
		assertEquals("WSWSCA", header[1]);
		assertEquals("H3H3AL", header[26]);
		assertEquals("H3", header[27]);
		// 1A2YH gets 2 because only H95 and H96 lie in that range.
		String[] names = { "12E8L.pf", "1A2YH.pf" }, h3 = { "10", "2" };
		for (int k = 1; k <= 2; k++) {
			List<String> expected = new ArrayList<>();
			expected.add(names[k - 1]);
			expected.addAll(kept(k));
			expected.add(h3[k - 1]);
			assertArrayEquals(expected.toArray(), row(names[k - 1]));
		}
	}

	@Test(expected = FileNotFoundException.class)
	public void missingSeqFileThrows() throws IOException {
		// abseqlib has no 7FABL.seq, so this second run fails.
		writeRaw(dir, "7FABL.pf", 3);
		ProFitFormat.main(new String[] { dir.getPath() });
	}
}
