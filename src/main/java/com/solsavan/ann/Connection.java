package com.solsavan.ann;

/**
 * a weighted link from a neuron to a neuron of the next layer
 */
public class Connection {
  /** the neuron this connection leads to */
  protected Neuron neuron;
  /** the factor applied to the value sent along this connection */
  protected float weight;

  /**
   * creates a connection to the given neuron
   * @param neuron Neuron
   * @param weight float
   */
  public Connection(Neuron neuron, float weight) {
    // The sending side isn't recorded; the connection is held in the sending neuron's list.
    this.neuron = neuron;
    this.weight = weight;
  }

  /**
   * returns the neuron this connection leads to
   * @return Neuron
   */
  public Neuron getNeuron() {
    return neuron;
  }

  /**
   * returns the weight
   * @return float
   */
  public float getWeight() {
    return weight;
  }

  /**
   * sets the weight
   * @param weight float
   */
  public void setWeight(float weight) {
    // A new weight takes effect at the next evaluate.
    this.weight = weight;
  }
}
