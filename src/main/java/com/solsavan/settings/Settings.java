package com.solsavan.settings;

import com.solsavan.ui.MainDialog;

import java.awt.Frame;
import java.awt.Window;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

/**
 * this class will hold all resources, bundles, and data for our program
 */
public class Settings {
  /** version banner */
  public static final String BANNER = "Packer v0.04";

  // constants
  /** stop condition: reach the maximum time */
  public final static int STOP_AFTER_GIVEN_TIME = 0;
  /** stop condition: reach the maximum iteration count */
  public final static int STOP_AFTER_GIVEN_ITERATION_COUNT = 1;

  // variables
  /** stop condition */
  public static int stopCondition;
  /** for how much time should we run at most (time / iteration)? */
  public static int stopTime;
  /** maximuum number of iterations */
  public static int stopIterations;
  /** the reference to the main dialog */
  public static MainDialog mainDialog;
  public static int byDimmension, byVolume, byRatio, byMinMax, byRandom;
  /** the current locale */
  public static Locale locale;
  /** list of all known data sources */
  public static List dataSources = new ArrayList(0);
  /** the resource bundle */
  public static ResourceBundle resources;
  /** current configuration */
  private static Properties configuration = new Properties();
  /** list of all problems */
  public static List problems = new ArrayList();

  /**
   * static construction
   */
  static {
    // If the resource is missing the load fails here and is only printed, so every key below is
    // then unset.
    try {
      configuration.load(
          Settings.class.getClassLoader().getResourceAsStream(
              "config/Settings.properties"));
    }
    catch (Exception e) {
      System.out.println("Error while loading configuration: " + e);
    }

    // Integer.parseInt throws on an absent key, so a missing entry makes class initialization
    // itself fail.
    stopCondition = getInt("stopCondition");
    stopTime = getInt("stopTime");
    stopIterations = getInt("stopIterations");
    // Both properties must be present; a missing language or country leaves no usable locale.
    locale = new Locale(configuration.getProperty("language"), configuration.
                        getProperty("country"));
    // apply also calls save, so merely loading this class writes the configuration file back out.
    apply();
  }

  /**
   * applies all the settings
   */
  public static void apply() {
    // Every Frame and the windows it owns are refreshed after the bundle is reloaded so open UI
    // picks up the new locale.
    resources = ResourceBundle.getBundle("config/Packer", locale);

    // converts all available window
    Frame[] frames = Frame.getFrames();
    for (int i = 0; i < frames.length; i++) {
      SwingUtilities.updateComponentTreeUI(frames[i]);
      Window[] windows = frames[i].getOwnedWindows();
      for (int j = 0; j < windows.length; j++) {
        SwingUtilities.updateComponentTreeUI(windows[j]);
      }
    }

    // save the current configuration
    save();
  }

  /**
   * retrieves a given configuration parameter
   * @param key String
   * @return String
   */
  public static String getString(String key) {
    return configuration.getProperty(key);
  }

  /**
   * sets a given configuration parameter
   * @param key String
   * @param value String
   */
  public static void setString(String key, String value) {
    configuration.setProperty(key, value);
  }

  /**
   * retrieves a given configuration parameter
   * @param key String
   * @return int
   */
  public static int getInt(String key) {
    return Integer.parseInt(configuration.getProperty(key));
  }

  /**
   * sets a given configuration parameter
   * @param key String
   * @param value int
   */
  public static void setInt(String key, int value) {
    configuration.setProperty(key, String.valueOf(value));
  }

  /**
   * save the current settings
   */
  public static void save() {
    // Locale and stop fields are copied into the properties first, since those fields are what the
    // rest of the program changes.
    setString("language", locale.getLanguage());
    setString("country", locale.getCountry());
    setInt("stopCondition", stopCondition);
    setInt("stopTime", stopTime);
    setInt("stopIterations", stopIterations);

    // This is a relative path on disk, resolved against the working directory, not the classpath
    // resource read at startup.
    try (FileOutputStream fos = new FileOutputStream("config/Settings.properties")) {
      configuration.store(fos, "Packer configuration file");
    }
    catch (Exception e) {
      System.out.println("Error while saving configuration: " + e);
    }
  }

}
