package com.plugin;

/**
 * a parameter without arguments that sets a public boolean field of its target to true
 */
public class SimpleBooleanParam extends Parameter {
  protected Object target;

  public SimpleBooleanParam(Object target, String fieldName, String description) {
    super(fieldName, 0, new String[0], description);
    this.target = target;
  }

  public void process() throws Exception {
    // The parameter name is also the field name; getField finds only public fields, inherited ones
    // included.
    target.getClass().getField(name).setBoolean(target, true);
  }
}
