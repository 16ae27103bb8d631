package com.solsavan.data;

import java.util.HashMap;
import java.util.Map;

/**
 * something that is packed or packed into: it has a class and named properties
 */
public abstract class PackingObject {
  /** name of the property that holds the object's java.awt.Color */
  public static final String OBJECT_COLOR = "Color";

  protected int objectClass;
  /**
   * RectObject.copy gives the copy a new map holding the same values.
   */
  protected Map properties = new HashMap();

  public void setObjectClass(int objectClass) {
    this.objectClass = objectClass;
  }

  public int getObjectClass() {
    return objectClass;
  }

  public void setProperty(String name, Object value) {
    // Setting a name again replaces its value; a name never set reads back as null.
    properties.put(name, value);
  }

  public Object getProperty(String name) {
    return properties.get(name);
  }
}
