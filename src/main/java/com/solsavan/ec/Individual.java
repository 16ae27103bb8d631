package com.solsavan.ec;

/**
 * a member of a population; higher fitness is better
 */
public abstract class Individual {
  /** the value last returned by evaluate */
  protected float fitness;
  /** whether fitness holds the value for the current state */
  protected boolean evaluated;

  /**
   * computes the fitness of this individual
   * @return float
   */
  public abstract float evaluate();

  /**
   * fills the child with a mutated copy of this individual
   * @param child Individual a fresh individual of the same class
   * @return Individual the child
   */
  public abstract Individual mutate(Individual child);

  /**
   * fills the child with a combination of the parents
   * @param child Individual a fresh individual of the same class
   * @param parents Individual[]
   * @return Individual the child
   */
  public abstract Individual cross(Individual child, Individual[] parents);

  /**
   * makes the next getFitness call evaluate again
   */
  public void markAsUnevaluated() {
    // Fitness is computed lazily, at the next getFitness.
    evaluated = false;
  }

  /**
   * returns the fitness, calling evaluate only if it has not been called since the individual
   * was created or marked as unevaluated
   * @return float
   */
  public float getFitness() {
    // The cached value is reused, so after changing its state an individual must be marked
    // unevaluated or it keeps its old fitness; sorting calls this often.
    if (!evaluated) {
      fitness = evaluate();
      evaluated = true;
    }
    return fitness;
  }
}
