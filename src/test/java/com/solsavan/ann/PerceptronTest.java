package com.solsavan.ann;

import static org.junit.Assert.*;

import org.junit.Test;

import com.solsavan.util.Tools;

/**
 * tests the forward pass of the perceptron
 */
public class PerceptronTest {
  /**
   * a sigmoid net gives one output in (0, 1) per output neuron, and they follow inputs and weights
   */
  @Test
  public void sigmoidNetReactsToInputsAndWeights() {
    Tools.random.setSeed(1);
    // The neuron classes list one entry per layer, with the input layer first, so there is one
    // more entry than there are sizes.
    Perceptron ann = new Perceptron(3, new int[]{3, 5},
        new Class[]{SigmoidNeuron.class, SigmoidNeuron.class, SigmoidNeuron.class});
    float[] out = ann.evaluate(new float[]{1, 0.5f, 0.2f});
    assertEquals(5, out.length);
    for (float value : out) {
      assertTrue(value > 0 && value < 1);
    }
    assertFalse(out[0] == ann.evaluate(new float[]{1, 0.9f, 0.2f})[0]);
    // This connection runs from the first input neuron into the next layer. Changing its weight
    // must change output 0.
    Connection connection = ann.getInputNeurons().get(0).getConnections().get(0);
    connection.setWeight(connection.getWeight() + 1);
    assertFalse(out[0] == ann.evaluate(new float[]{1, 0.5f, 0.2f})[0]);
  }

  /**
   * hand-set weights give the exact weighted sum, again on a second call
   */
  @Test
  public void exactValueWithoutAccumulation() {
    Perceptron ann = new Perceptron(2, new int[]{1}, new Class[]{Neuron.class, Neuron.class});
    ann.getInputNeurons().get(0).getConnections().get(0).setWeight(2);
    ann.getInputNeurons().get(1).getConnections().get(0).setWeight(3);
    // The expected value is 1 * 2 + 4 * 3 = 14. The same value on a second call shows that sums
    // are not carried over between calls.
    assertEquals(14, ann.evaluate(new float[]{1, 4})[0], 0);
    assertEquals(14, ann.evaluate(new float[]{1, 4})[0], 0);

    // The input layer applies its activation too: sigmoid(2), times weight 1.
    ann = new Perceptron(1, new int[]{1}, new Class[]{SigmoidNeuron.class, Neuron.class});
    ann.getInputNeurons().get(0).getConnections().get(0).setWeight(1);
    // Here 1 / (1 + e^-2) ≈ 0.8808.
    assertEquals(0.8808f, ann.evaluate(new float[]{2})[0], 1e-4f);
  }
}
