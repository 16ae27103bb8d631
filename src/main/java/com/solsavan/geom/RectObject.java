package com.solsavan.geom;

import com.solsavan.data.PackingObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * an axis-aligned box: a start and a size along each axis, and the orientations it may take
 */
public class RectObject extends PackingObject {
  protected int[] start;
  protected int[] dim;
  /** the orientations allowed; each point gives the dims in axis order; empty keeps the dims */
  protected List<NDPoint> possibleRotations = new ArrayList<NDPoint>(0);
  protected int origRotation;

  public RectObject(int dimensions) {
    start = new int[dimensions];
    dim = new int[dimensions];
  }

  public void setStart(int axis, int value) {
    start[axis] = value;
  }

  public int getStart(int axis) {
    return start[axis];
  }

  public void setDim(int axis, int value) {
    dim[axis] = value;
  }

  public int getDim(int axis) {
    return dim[axis];
  }

  /**
   * @param axis int
   * @return int the middle of the box along the axis
   */
  public int getCenterCoord(int axis) {
    // Integer division rounds down: start 3, dim 5 gives 5.
    return start[axis] + dim[axis] / 2;
  }

  public int getMaxDim() {
    // 0 when there are no axes.
    int max = 0;
    for (int i = 0; i < dim.length; i++)
      max = Math.max(max, dim[i]);
    return max;
  }

  public long getVolume() {
    // Multiplied as long, so e.g. three sides of 2000 (8,000,000,000) don't overflow.
    long volume = 1;
    for (int i = 0; i < dim.length; i++)
      volume *= dim[i];
    return volume;
  }

  /**
   * sets the orientations the object may take; when there are some, it takes orientation current
   * now and keeps it as its original
   * @param rotations List
   * @param current int
   */
  public void setPossibleRotations(List<NDPoint> rotations, int current) {
    // The list is stored as given; copies share it.
    possibleRotations = rotations;
    origRotation = current;
    // current must index the list when it isn't empty.
    restoreOrigRotation();
  }

  public List<NDPoint> getPossibleRotations() {
    return possibleRotations;
  }

  /**
   * turns the object back into its original orientation
   */
  public void restoreOrigRotation() {
    if (!possibleRotations.isEmpty())
      for (int i = 0; i < dim.length; i++)
        dim[i] = possibleRotations.get(origRotation).getCoord(i);
  }

  /**
   * @return RectObject a box of the same place, size, rotations and properties
   */
  public RectObject copy() {
    RectObject copy = new RectObject(dim.length);
    // start and dim are cloned so the copy can move and turn alone; the rotation list and property
    // values are shared.
    copy.start = start.clone();
    copy.dim = dim.clone();
    copy.possibleRotations = possibleRotations;
    copy.origRotation = origRotation;
    copy.objectClass = objectClass;
    copy.properties = new HashMap(properties);
    return copy;
  }
}
