package com.solsavan.ann;

import java.util.ArrayList;
import java.util.List;

/**
 * a feed-forward network made of layers of neurons, the input layer first
 */
public class ANN {
  /** the layers; the last one is the output layer */
  protected List<List<Neuron>> layers = new ArrayList<List<Neuron>>();

  /**
   * returns the neurons of the input layer
   * @return List
   */
  public List<Neuron> getInputNeurons() {
    return layers.get(0);
  }

  /**
   * feeds the inputs forward through the layers
   * @param inputs float[] one value for each input neuron
   * @return float[] the outputs of the last layer
   */
  public float[] evaluate(float[] inputs) {
    // More inputs than input neurons throws; fewer leaves the remaining input sums at 0 from the
    // last clearing.
    for (int i = 0; i < inputs.length; i++) {
      getInputNeurons().get(i).sum = inputs[i];
    }

    float[] outputs = null;
    // Layers must be visited in order: a neuron's sum is complete only after every neuron of the
    // previous layer has sent to it.
    for (List<Neuron> layer : layers) {
      outputs = new float[layer.size()];
      for (int i = 0; i < layer.size(); i++) {
        Neuron neuron = layer.get(i);
        // Input neurons pass through activate too, so the input layer's neuron class applies to
        // the raw inputs.
        outputs[i] = neuron.activate(neuron.sum);
        // The sum has been used, so it is cleared for the next call.
        neuron.sum = 0;
        for (Connection connection : neuron.getConnections()) {
          connection.getNeuron().sum += outputs[i] * connection.getWeight();
        }
      }
    }
    return outputs;
  }
}
