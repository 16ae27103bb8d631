package com.plugin;

/**
 * a command line parameter: -name followed by argCount arguments
 */
public abstract class Parameter {
  protected String name;
  protected String[] argNames;
  protected String description;
  /** the arguments given on the command line */
  protected String[] args;

  /**
   * @param name String the name, given on the command line after '-'
   * @param argCount int how many arguments follow the name
   * @param argNames String[] the arguments' names, shown in the usage
   * @param description String the description; {0}, {1}... stand for the argument names
   */
  public Parameter(String name, int argCount, String[] argNames, String description) {
    this.name = name;
    this.argNames = argNames;
    this.description = description;
    // The array is sized here so getArgCount reports argCount before anything is parsed;
    // processArgs uses it to know how many values follow the name.
    args = new String[argCount];
  }

  public String getName() {
    return name;
  }

  public int getArgCount() {
    return args.length;
  }

  public String getArg(int index) {
    return args[index];
  }

  /**
   * The array is stored as given; processArgs passes one of exactly getArgCount entries.
   */
  void setArgs(String[] args) {
    this.args = args;
  }

  /**
   * acts on the arguments given
   * @throws Exception when they can't be used; its message is shown to the user
   */
  public abstract void process() throws Exception;

  /**
   * @return String the usage line: -name <argName>... and the description
   */
  public String toString() {
    String usage = "-" + name;
    String text = description;
    for (int i = 0; i < argNames.length; i++) {
      usage += " <" + argNames[i] + ">";
      // Each {i} becomes the i-th argument name, e.g. "count {0}" with argNames {"n"} becomes
      // "count n".
      text = text.replace("{" + i + "}", argNames[i]);
    }
    return usage + "\n\t\t" + text;
  }
}
