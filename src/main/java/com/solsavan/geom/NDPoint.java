package com.solsavan.geom;

/**
 * a point with any number of integer coordinates
 */
public class NDPoint {
  protected int[] coords;

  public NDPoint(int[] coords) {
    // The array is stored as given, so later changes to it show in the point.
    this.coords = coords;
  }

  /**
   * @param axis int
   * @return int the coordinate along the given axis
   */
  public int getCoord(int axis) {
    return coords[axis];
  }
}
