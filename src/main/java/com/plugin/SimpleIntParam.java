package com.plugin;

/**
 * a parameter with one argument that is parsed into a public int field of its target; the field
 * may be static
 */
public class SimpleIntParam extends Parameter {
  protected Object target;

  public SimpleIntParam(Object target, String fieldName, String argName, String description) {
    super(fieldName, 1, new String[] {argName}, description);
    this.target = target;
  }

  public void process() throws Exception {
    // A non-number makes parseInt throw, and its message reaches the user; for a static field
    // setInt ignores the target.
    target.getClass().getField(name).setInt(target, Integer.parseInt(getArg(0)));
  }
}
