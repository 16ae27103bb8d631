package com.solsavan.data;

import com.solsavan.geom.RectObject;

import java.util.ArrayList;
import java.util.List;

/**
 * a source of packing problems, listed in the New wizard
 */
public abstract class PackingDataSource {
  /** the wizard pages this source shows after the list of sources */
  protected List configPages = new ArrayList();
  /** the title of the loaded data */
  protected String title;

  public String getTitle() {
    return title;
  }

  /**
   * The live list is returned, so a source can add its pages through it.
   */
  public List getConfigPages() {
    return configPages;
  }

  /**
   * loads the data chosen on the config pages into Settings.problems
   * @throws Exception when nothing can be loaded; its message is shown to the user
   */
  public abstract void validateConfig() throws Exception;

  /**
   * containers and the objects to pack into them
   */
  public static class PackingProblem {
    protected int dimensions;
    protected List<RectObject> containers = new ArrayList<RectObject>();
    protected List<RectObject> objects = new ArrayList<RectObject>();
    /** the axis objects fall along */
    protected int gravity;
    /** the number of object classes */
    protected int classCount;

    public PackingProblem(int dimensions) {
      this.dimensions = dimensions;
    }

    /**
     * Containers keep the order added; PackingAlgorithm packs only into the first.
     */
    public void addContainer(RectObject container) {
      containers.add(container);
    }

    /**
     * Objects keep the order added; PackingAlgorithm places objects of one kind in this order.
     */
    public void addObject(RectObject object) {
      objects.add(object);
    }

    /**
     * The live lists are returned, so callers can change the problem through them.
     */
    public List<RectObject> getContainers() {
      return containers;
    }

    public List<RectObject> getObjects() {
      return objects;
    }

    /**
     * The axis is an index into an object's dims; PackingAlgorithm builds its layers along it.
     */
    public void setGravity(int axis) {
      gravity = axis;
    }

    public int getGravity() {
      return gravity;
    }

    public void setClassCount(int classCount) {
      this.classCount = classCount;
    }

    public int getClassCount() {
      return classCount;
    }
  }
}
