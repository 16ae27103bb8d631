package com.solsavan.ec;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.solsavan.util.Tools;

/**
 * tests the evolution loop and the fitness cache
 */
public class PopulationTest {
  /**
   * a float gene whose fitness is highest at 3; it starts far away, in [10, 20)
   */
  public static class Toy extends Individual {
    /**
     * This counter is static and shared by every Toy, so a test must reset it before counting.
     */
    static int evaluations;
    /**
     * Each Toy draws from Tools.random when it is built, so setting the seed before building the
     * population fixes the starting genes.
     */
    float gene = 10 + Tools.random.nextFloat() * 10;

    public float evaluate() {
      evaluations++;
      // Example: gene 10 gives -49 and gene 3 gives the top value 0.
      return -(gene - 3) * (gene - 3);
    }

    public Individual mutate(Individual child) {
      ((Toy) child).gene = gene + (float) Tools.random.nextGaussian();
      return child;
    }

    public Individual cross(Individual child, Individual[] parents) {
      ((Toy) child).gene = (((Toy) parents[0]).gene + ((Toy) parents[1]).gene) / 2;
      return child;
    }
  }

  /**
   * the size is kept and the printed best fitness never falls and nears the optimum 0
   */
  @Test
  public void evolveKeepsSizeAndImproves() {
    Tools.random.setSeed(2);
    Population population = new Population(10, Toy.class);
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    PrintStream out = System.out;
    System.setOut(new PrintStream(buffer));
    try {
      population.evolve(30, 2, 2, 4, 3);
    } finally {
      System.setOut(out);
    }
    assertEquals(10, population.individuals.length);

    Matcher matcher = Pattern.compile("best fitness (\\S+),").matcher(buffer.toString());
    // This starts below any fitness that can be printed.
    float previous = -Float.MAX_VALUE;
    int lines = 0;
    while (matcher.find()) {
      float best = Float.parseFloat(matcher.group(1));
      assertTrue(best >= previous);
      lines++;
      previous = best;
    }
    // There is one "best fitness" line per generation.
    assertEquals(30, lines);
    // Genes start at 10 or more, so fitness starts at -49 or less.
    assertTrue(previous > -1);
  }

  /**
   * getFitness evaluates once until the individual is marked as unevaluated
   */
  @Test
  public void fitnessIsCachedUntilMarked() {
    Toy toy = new Toy();
    // The reset comes after construction, so counts left over from other tests do not matter.
    Toy.evaluations = 0;
    toy.getFitness();
    toy.getFitness();
    assertEquals(1, Toy.evaluations);
    toy.markAsUnevaluated();
    toy.getFitness();
    assertEquals(2, Toy.evaluations);
  }
}
