package com.solsavan.ann;

import java.util.ArrayList;
import java.util.List;

import com.solsavan.util.Tools;

/**
 * a fully connected feed-forward network with random starting weights
 */
public class Perceptron extends ANN {
  /**
   * builds the input layer and one layer for each size, and connects every neuron to every
   * neuron of the next layer with a weight in [-1, 1) from Tools.random
   * @param inputCount int the number of input neurons
   * @param layerSizes int[] the sizes of the layers after the input layer
   * @param neuronClasses Class[] the neuron class of each layer, the input layer first
   */
  public Perceptron(int inputCount, int[] layerSizes, Class<?>[] neuronClasses) {
    // neuronClasses needs layerSizes.length + 1 entries, the input layer's first.
    layers.add(createLayer(inputCount, neuronClasses[0]));
    for (int l = 0; l < layerSizes.length; l++) {
      List<Neuron> layer = createLayer(layerSizes[l], neuronClasses[l + 1]);
      // layers.get(l) is the previous layer since the input layer sits at index 0; e.g. 3 neurons
      // into 4 make 12 connections.
      for (Neuron from : layers.get(l)) {
        for (Neuron to : layer) {
          // nextFloat is in [0, 1), so the weight is in [-1, 1), e.g. 0.25 gives -0.5.
          from.getConnections().add(new Connection(to, Tools.random.nextFloat() * 2 - 1));
        }
      }
      layers.add(layer);
    }
  }

  /**
   * creates unconnected neurons with the no-argument constructor of the given class
   * @param size int
   * @param neuronClass Class
   * @return List
   */
  private static List<Neuron> createLayer(int size, Class<?> neuronClass) {
    List<Neuron> layer = new ArrayList<Neuron>();
    try {
      for (int i = 0; i < size; i++) {
        layer.add((Neuron) neuronClass.getDeclaredConstructor().newInstance());
      }
    } catch (ReflectiveOperationException e) {
      // A class without an accessible no-argument constructor fails here; one that isn't a Neuron
      // fails at the cast.
      throw new RuntimeException(e);
    }
    return layer;
  }
}
