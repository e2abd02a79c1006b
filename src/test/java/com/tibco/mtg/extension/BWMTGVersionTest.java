/*
 * Checks that BWMTGVersion.main prints a line ending in " Extension " followed by getVersion(),
 * capturing standard output while it runs.
 */
package com.tibco.mtg.extension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class BWMTGVersionTest {

	@Test
	void mainPrintsTheVersionLine() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			BWMTGVersion.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("version 5.10.0, build V57_Hotfix02, 2012-8-13", BWMTGVersion.getVersion());
		assertTrue(printed.toString().trim().endsWith(" Extension " + BWMTGVersion.getVersion()), printed.toString());
	}
}
