package com.solsavan.ec;

import java.util.Arrays;
import java.util.Comparator;

import com.solsavan.util.Tools;

/**
 * a fixed-size population evolved by elitism, mutation and crossover
 */
public class Population {
  /** the class of the individuals; it needs a no-argument constructor */
  protected Class<?> individualClass;
  /** the current generation */
  protected Individual[] individuals;

  /**
   * creates the given number of individuals of the given class
   * @param size int
   * @param individualClass Class
   */
  public Population(int size, Class<?> individualClass) {
    this.individualClass = individualClass;
    // size must be at least 1, since select draws with nextInt(individuals.length).
    individuals = new Individual[size];
    for (int i = 0; i < size; i++) {
      individuals[i] = newIndividual();
    }
  }

  /**
   * runs the given number of generations and prints the best individual after each one
   * @param generations int
   * @param eliteCount int the fittest individuals kept unchanged
   * @param parentCount int the parents of each crossed child
   * @param mutantCount int the mutated children
   * @param tournamentSize int the individuals drawn for each parent selection
   */
  public void evolve(int generations, int eliteCount, int parentCount, int mutantCount, int tournamentSize) {
    // Sorted before the first generation so its elites are the fittest.
    sort();
    for (int g = 0; g < generations; g++) {
      Individual[] next = new Individual[individuals.length];
      int count = 0;
      // individuals is sorted, so the elites are at the front.
      for (; count < eliteCount; count++) {
        // Elites carry over as the same objects with their cached fitness, so they aren't
        // evaluated again.
        next[count] = individuals[count];
      }
      for (int i = 0; i < mutantCount; i++) {
        // Selection reads the previous generation; next replaces it only after it is full.
        next[count++] = select(tournamentSize).mutate(newIndividual());
      }
      while (count < next.length) {
        Individual[] parents = new Individual[parentCount];
        for (int i = 0; i < parentCount; i++) {
          parents[i] = select(tournamentSize);
        }
        // The first parent does the crossing, so parentCount must be at least 1 whenever a slot is
        // left.
        next[count++] = parents[0].cross(newIndividual(), parents);
      }

      individuals = next;
      sort();
      System.out.println("Generation " + (g + 1) + " of " + generations + ": best fitness "
          + individuals[0].getFitness() + ", best individual " + individuals[0]);
    }
  }

  /**
   * sorts the individuals by fitness, the fittest first
   */
  private void sort() {
    Arrays.sort(individuals, new Comparator<Individual>() {
      public int compare(Individual a, Individual b) {
        // b before a sorts descending; Float.compare ranks NaN above all values, so a NaN fitness
        // sorts first.
        return Float.compare(b.getFitness(), a.getFitness());
      }
    });
  }

  /**
   * returns the fittest of tournamentSize individuals drawn at random
   * @param tournamentSize int
   * @return Individual
   */
  private Individual select(int tournamentSize) {
    Individual best = null;
    for (int i = 0; i < tournamentSize; i++) {
      // Drawn with replacement, so one individual may be drawn twice; tournamentSize must be at
      // least 1 or null comes back.
      Individual candidate = individuals[Tools.random.nextInt(individuals.length)];
      // Strict > keeps the first drawn among equal fitnesses.
      if (best == null || candidate.getFitness() > best.getFitness()) {
        best = candidate;
      }
    }
    return best;
  }

  /**
   * creates an individual with the no-argument constructor of the individual class
   * @return Individual
   */
  private Individual newIndividual() {
    try {
      return (Individual) individualClass.getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
  }
}
