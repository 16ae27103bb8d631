/*
 * Runs the command-line entry Packer.start with both output streams captured, then checks its
 * return code, the problems it leaves in Settings.problems and the text it printed. Each test
 * begins with an empty problem list and the path of the sample thpack file.
 */
package com.solsavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solsavan.data.PackingDataSource.PackingProblem;
import com.solsavan.settings.Settings;
import com.solsavan.util.Tools;
import plugins.LoadFromThpackFile.ThpackFileTest;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

public class PackerTest {
  String file;
  ByteArrayOutputStream out = new ByteArrayOutputStream();

  @Before
  public void clearProblems() throws Exception {
    // the loaded problems end up in this static list, so it is emptied before every test to keep
    // counts from carrying over
    Settings.problems = new ArrayList();
    file = ThpackFileTest.file().getPath();
  }

  /**
   * Points System.out and System.err at one stream over the same buffer and restores both in
   * finally, even if start throws; the buffer is never cleared, so the output of several calls in
   * one test piles up.
   */
  int start(String... args) throws Exception {
    PrintStream oldOut = System.out, oldErr = System.err;
    System.setOut(new PrintStream(out, true));
    System.setErr(new PrintStream(out, true));
    try {
      return Packer.start(args);
    }
    finally {
      System.setOut(oldOut);
      System.setErr(oldErr);
    }
  }

  @Test
  public void loadsTheFileOnceAndPacksEveryProblem() throws Exception {
    assertEquals(0, start("-noGUI", "-loadFromThpackFile", file, "-allowRotations", "none", "-iterationsForLayer", "2", "-retryCount", "1"));
    assertEquals(2, Settings.problems.size());
    // the rotation rule is in force for the load, wherever it stands on the command line
    PackingProblem problem = (PackingProblem) Settings.problems.get(1);
    assertTrue(problem.getObjects().get(0).getPossibleRotations().isEmpty());
    String table = out.toString();
    assertTrue(table, table.contains("|   2 |    52 |"));
    assertTrue(table, table.contains("| Avg |"));
  }

  @Test
  public void badCommandLinePrintsUsageAndRunsNothing() throws Exception {
    // an unknown option returns 2 and prints the usage, an option missing its value also returns
    // 2, and a file that can't be loaded returns 1
    assertEquals(2, start("-noGUI", "-loadFromThpackFile", file, "-bogus"));
    assertTrue(Settings.problems.isEmpty());
    assertTrue(out.toString().contains("-allowRotations <rotations>\n\t\tAllow only certain rotations."));
    assertTrue(out.toString().contains("-noGUI\n"));
    assertEquals(2, start("-noGUI", "-maxProblems"));
    assertEquals(1, start("-noGUI", "-loadFromThpackFile", "no such file"));
  }

  @Test
  public void trainECPrintsTheGenomeThatHadTheBestFitness() throws Exception {
    Tools.random.setSeed(0);
    assertEquals(0, start("-noGUI", "-loadFromThpackFile", file, "-maxProblems", "1", "-trainEC", "-iterationsForLayer", "1", "-retryCount", "1"));
    // splitting on the iteration heading gives 101 pieces, the text before the first heading plus
    // one per generation, so 100 generations are checked
    String[] generations = out.toString().split("\nIteration ");
    assertEquals(101, generations.length);
    for (int g = 1; g < generations.length; g++) {
      Matcher best = Pattern.compile("# Best individual fitness: (\\S+)\n# Best individual:([\\d ]+)").matcher(generations[g]);
      assertTrue(best.find());
      // the individual whose weights were printed packed to the printed fitness
      Pattern row = Pattern.compile("Criterion probabilities: " + best.group(2).trim().replace(" ", ", ") + " .*\\| Avg \\|([^|]*\\|){5} *"
          + Pattern.quote(Tools.percentFormat.format(Double.parseDouble(best.group(1)))) + " \\|", Pattern.DOTALL);
      boolean found = false;
      // each individual's section is searched for a row whose weights match the best individual,
      // comma-joined, and whose cell five cells past Avg holds the best fitness formatted as a
      // percentage
      for (String individual : generations[g].split("\\| Individual "))
        found |= row.matcher(individual).find();
      assertTrue("generation " + g + ": " + best.group(), found);
    }
  }
}
