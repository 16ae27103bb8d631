package com.solsavan;

import com.plugin.Plugin;
import com.plugin.PluginManager;
import com.solsavan.data.PackingDataSource;
import com.solsavan.settings.Settings;

import java.io.File;
import java.util.List;

/**
 * starts the program: creates the plugins, processes the command line and runs the plugins
 */
public class Packer {
  public static void main(String[] args) throws Exception {
    int status = start(args);
    // System.exit is called only on failure, so after success the JVM stays up while any
    // non-daemon thread is still running.
    if (status != 0)
      System.exit(status);
  }

  /**
   * @param args String[] the command line
   * @return int the exit status: 0 when the plugins ran
   * @throws Exception when a plugin can't be created
   */
  public static int start(String[] args) throws Exception {
    // Settings.save writes its file into this folder
    new File("config").mkdirs();

    // Plugins are created before the command line is processed, so parameters registered during
    // their creation are known to processArgs.
    List plugins = PluginManager.loadPlugins();
    for (int i = 0; i < plugins.size(); i++)
      if (plugins.get(i) instanceof PackingDataSource)
        Settings.dataSources.add(plugins.get(i));

    try {
      // Status 2 means a bad command line, shown with the usage; 1 means a parameter failed, shown
      // with its message.
      if (!PluginManager.processArgs(args)) {
        System.err.println(Settings.BANNER);
        System.err.print(PluginManager.getUsage());
        return 2;
      }
    }
    catch (Exception e) {
      System.err.println(e.getMessage());
      return 1;
    }

    for (int i = 0; i < plugins.size(); i++) {
      Plugin plugin = (Plugin) plugins.get(i);
      // The locale is read only after processing, so any value a parameter stored there is the one
      // plugins get.
      plugin.setLocale(Settings.locale);
      plugin.run();
    }
    return 0;
  }
}
