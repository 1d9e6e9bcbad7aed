/*
 * Checks how LocalScoreManager, built here without a context, parses saved score strings into its
 * per-difficulty lists.
 */
package com.norvolio.games.scoremanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class LocalScoreManagerTest {
	private final LocalScoreManager manager = new LocalScoreManager(null);

	@Test
	public void parseRules() {
		manager.getEasyScore("");
		assertEquals(0, manager.scoreListEasy.size());

		// '#' splits records and ',' splits score from name: fields after the name are dropped,
		// and "95", having no name, is skipped.
		manager.getEasyScore("120,Ann,extra#95#80,Cy");
		assertEquals(2, manager.scoreListEasy.size());
		assertEquals("Ann", manager.scoreListEasy.get(0).sName);
		assertEquals(120, manager.scoreListEasy.get(0).nScore);
		assertEquals("Cy", manager.scoreListEasy.get(1).sName);
	}

	@Test
	public void nonNumericScoreKeepsRecordsBeforeIt() {
		// Parsing throws at "x" but keeps Al, who was added before it.
		assertThrows(NumberFormatException.class,
				() -> manager.getHardScore("70,Al#x,Bo#60,Cy"));
		assertEquals(1, manager.scoreListHard.size());
		assertEquals("Al", manager.scoreListHard.get(0).sName);
	}
}
