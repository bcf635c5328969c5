/*
 * Turns each ProFit output file in a directory into a .pff file holding selected RMS values, and
 * gathers the same values plus an H3 length into one table written as RMS.txt. proFitFormat fills
 * the shared dataArray, one row per directory entry, and lengthH3 supplies each row's last value.
 * toSpreadsheet only prints dataArray, so it must run after proFitFormat, which is the order main
 * uses.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

/*
 * Retrieves data from ProFit output files and writes that data in .pff files
 */

public class ProFitFormat {
	/**
	 * Rows are indexed by directory position and capped at 1160; cells never filled stay null and
	 * print as "null".
	 */
	String dataArray[][] = new String[1160][28];
	
	public void proFitFormat(File proFitDirectory, File proFitFormatDir) throws IOException {
		File[] listOfProFitFiles = proFitDirectory.listFiles();
		int i = 0;
		for (File proFitFile : listOfProFitFiles) {
			if (proFitFile.isFile()) {
				int column = 1;
				int rmsLineNum = 1, lineStart = 1;
				// The output name drops the last three characters of the input name before adding
				// ".pff".
				try (PrintWriter pffWriter = new PrintWriter(proFitFormatDir.getAbsolutePath() + "/" + proFitFile.getName().substring(0, proFitFile.getName().length() - 3) + ".pff");
						BufferedReader proFitReader = new BufferedReader(new FileReader(proFitFile.getAbsolutePath()))) {
				String temp;
				dataArray[i][column - 1] = proFitFile.getName();
				while ((temp = proFitReader.readLine()) != null) {
					if (temp.contains("RMS: ")) {
						// these RMS lines are skipped
						if (rmsLineNum == 3 || rmsLineNum == 5 || rmsLineNum == 7 || rmsLineNum == 9 || rmsLineNum == 11 || rmsLineNum == 13 || rmsLineNum == 16 || rmsLineNum == 18 || rmsLineNum == 20 || rmsLineNum == 22 || rmsLineNum == 24 || rmsLineNum == 26) {
							
						} else {
							// Each kept value is the five characters at indexes 8 through 12 of
							// the RMS line.
							lineStart = 8;
							temp = temp.substring(lineStart, lineStart + 5);
							pffWriter.println(temp);
							dataArray[i][column] = temp;
							column++;
						}
						rmsLineNum++;
					}
				}
				}
				// column now points just past the last RMS value, so H3 length takes the next
				// column; with 26 kept values it lands in column 27, the last of 28.
				dataArray[i][column] = lengthH3(proFitFile.getAbsolutePath());
			}
			// This also advances for directory entries that are not files, leaving their rows
			// null.
			i++;
		}
	}
	public void toSpreadsheet(String outputLocation) throws FileNotFoundException {
		PrintWriter rmsTable = new PrintWriter(outputLocation + "/RMS.txt");
		// The header names 26 RMS columns plus H3, matching columns 1 to 27 of each row.
		rmsTable.println("FILENAME" + "  " + "WSWSCA" + " " + "WSL1CA" + " " + "WSL2CA" + " " + "WSL3CA" + " " + "WSH1CA" + " " + "WSH2CA" + " " + "WSH3CA" + " " + "WSWSAL" + " " + "WSL1AL" + " " + "WSL2AL" + " " + "WSL3AL" + " " + "WSH1AL" + " " + "WSH2AL" + " " + "WSH3AL" + " " + "L1L1CA" + " " + "L2L2CA" + " " + "L3L3CA" + " " + "H1H1CA" + " " + "H2H2CA" + " " + "H3H3CA" + " " + "L1L1AL" + " " + "L2L2AL" + " " + "L3L3AL" + " " + "H1H1AL" + " " + "H2H2AL" + " " + "H3H3AL" + " " + "H3");
		for (int i = 0; i < dataArray.length; i++) {
			for (int j = 0; j < 28; j++) {
				rmsTable.print(dataArray[i][j] + "  ");
			}
			rmsTable.println();
		}
		rmsTable.close();
	}
	public String lengthH3(String proFitFilePath) throws IOException {
		int num = 0;
		// derive the matching .seq file in abseqlib/ from the ProFit file path
		String seqPath = proFitFilePath.substring(0, proFitFilePath.length() - 18);
		seqPath += "abseqlib/";
		seqPath += proFitFilePath.substring(proFitFilePath.length() - 8, proFitFilePath.length() - 3);
		seqPath += ".seq";
		try (BufferedReader readSeq = new BufferedReader(new FileReader(seqPath))) {
		String temp = "";
		boolean inH3 = false;
		while ((temp = readSeq.readLine()) != null) {
			if (temp.startsWith("H95")) {
				inH3 = true;
			}
			if (temp.startsWith("H103")) {
				inH3 = false;
			}
			// Counting starts on the H95 line and stops before H103, so H95 to H102 with no
			// insertions gives 8; with no H103 line, counting runs to the end of the file.
			if (inH3) {
				num++;
			}
		}
		}
		return Integer.toString(num);
	}
	public static void main(String args[]) throws IOException {
		ProFitFormat run = new ProFitFormat();
		File proFitDirectory, proFitFormatDir;
		// args[0] is the base directory holding ProFitRaw, and RMS.txt is written there.
		proFitDirectory = new File(args[0] + "/ProFitRaw");
		proFitFormatDir = new File(args[0] + "/ProFitFormatted");
        proFitFormatDir.mkdir();
        run.proFitFormat(proFitDirectory, proFitFormatDir);
        run.toSpreadsheet(args[0]);
	}
}
