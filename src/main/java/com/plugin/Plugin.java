package com.plugin;

import java.util.Locale;

/**
 * a part of the program that PluginManager finds under the plugins package and starts
 */
public interface Plugin {
  /**
   * sets the language the plugin talks in
   * @param locale Locale
   */
  public void setLocale(Locale locale);

  /**
   * does the plugin's work, once the command line is processed
   */
  public void run();
}
