package com.solsavan.ann;

/**
 * a neuron with the logistic activation 1 / (1 + e^-x)
 */
public class SigmoidNeuron extends Neuron {
  /**
   * computes the logistic function of the sum
   * @param sum float
   * @return float
   */
  protected float activate(float sum) {
    // Outputs lie in (0, 1): a sum of 0 gives 0.5, and large sums round to 0 or 1 as a float.
    return (float) (1 / (1 + Math.exp(-sum)));
  }
}
