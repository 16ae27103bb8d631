package com.solsavan.ann;

import java.util.ArrayList;
import java.util.List;

/**
 * a neuron whose output is the weighted sum reaching it, unchanged
 */
public class Neuron {
  /** the outgoing connections to the next layer */
  protected List<Connection> connections = new ArrayList<Connection>();
  /** the weighted sum collected during the current evaluation */
  protected float sum;

  /**
   * returns the outgoing connections to the next layer
   * @return List
   */
  public List<Connection> getConnections() {
    // The live list is returned; Perceptron adds connections through it.
    return connections;
  }

  /**
   * computes the output from the weighted sum; subclasses replace the identity
   * @param sum float
   * @return float
   */
  protected float activate(float sum) {
    // The output is the sum itself and is unbounded, e.g. 0.75 gives 0.75.
    return sum;
  }
}
