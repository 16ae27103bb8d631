package com.plugin;

import java.io.File;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.jar.JarEntry;

/**
 * finds the plugins and processes the command line parameters they register
 */
public class PluginManager {
  /** the package the plugins are found in */
  public static final String PLUGIN_PACKAGE = "plugins";

  /**
   * registered parameters by name; a name registered again replaces the earlier parameter, so
   * each name is processed once
   */
  protected static Map params = new LinkedHashMap();

  /**
   * registers a command line parameter
   * @param param Parameter
   */
  public static void registerParam(Parameter param) {
    // A LinkedHashMap keeps a key's first insertion position, so a replacing parameter is
    // processed at the place of the one it replaced.
    params.put(param.getName(), param);
  }

  /**
   * creates every class under the plugins package on the class path that implements Plugin,
   * in the order of their names
   * @return List of Plugin
   * @throws Exception when the class path can't be read or a plugin can't be created
   */
  public static List loadPlugins() throws Exception {
    // The TreeSet sorts the names and drops a class found under two roots, so it is created once.
    TreeSet names = new TreeSet();
    ClassLoader loader = PluginManager.class.getClassLoader();
    // Every class path root holding the plugins folder is returned, so plugins spread over several
    // jars and directories are all found.
    Enumeration roots = loader.getResources(PLUGIN_PACKAGE);
    while (roots.hasMoreElements()) {
      URL url = (URL) roots.nextElement();
      if (url.getProtocol().equals("jar")) {
        Enumeration entries = ((JarURLConnection) url.openConnection()).getJarFile().entries();
        // All entries of the jar are added, not only those under plugins; the prefix check below
        // drops the rest.
        while (entries.hasMoreElements())
          names.add(((JarEntry) entries.nextElement()).getName());
      }
      else {
        Path root = new File(url.toURI()).toPath();
        // Files.walk also yields the root itself, which becomes "plugins/" and is dropped by the
        // ".class" check.
        Iterator files = Files.walk(root).iterator();
        while (files.hasNext())
          names.add(PLUGIN_PACKAGE + "/" + root.relativize((Path) files.next()).toString().replace(File.separatorChar, '/'));
      }
    }

    List plugins = new ArrayList();
    for (Iterator i = names.iterator(); i.hasNext(); ) {
      String name = (String) i.next();
      // Names containing '$' are nested or anonymous classes and are never created.
      if (!name.startsWith(PLUGIN_PACKAGE + "/") || !name.endsWith(".class") || name.indexOf('$') >= 0)
        continue;
      // Removes ".class" (6 characters), e.g. "plugins/a/B.class" becomes "plugins.a.B"; false
      // avoids running static initializers of classes that aren't plugins.
      Class c = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader);
      // Only concrete classes are created; each needs a no-argument constructor, or newInstance
      // throws.
      if (Plugin.class.isAssignableFrom(c) && !c.isInterface() && !Modifier.isAbstract(c.getModifiers()))
        plugins.add(c.getDeclaredConstructor().newInstance());
    }
    return plugins;
  }

  /**
   * processes the command line: -name arg... for each registered parameter; the parameters given
   * are processed in the order they were registered, so a setting comes before what it affects
   * @param args String[]
   * @return boolean false, with nothing processed, when a name is unknown or its arguments are
   * missing
   * @throws Exception when a parameter can't process its arguments
   */
  public static boolean processArgs(String[] args) throws Exception {
    Map given = new HashMap();
    int i = 0;
    while (i < args.length) {
      // A token without a leading '-' where a name is expected counts as unknown.
      Parameter param = args[i].startsWith("-") ? (Parameter) params.get(args[i].substring(1)) : null;
      // The last argument sits at i + argCount, which must be below args.length; e.g. "-x a" at
      // index 0 with one argument needs length at least 2.
      if (param == null || i + param.getArgCount() >= args.length) {
        System.err.println((param == null ? "Unknown parameter: " : "Missing arguments: ") + args[i]);
        return false;
      }
      String[] paramArgs = new String[param.getArgCount()];
      System.arraycopy(args, i + 1, paramArgs, 0, paramArgs.length);
      // A parameter given twice keeps only its last arguments and is processed once.
      given.put(param, paramArgs);
      i += 1 + paramArgs.length;
    }
    // Nothing is processed until the whole line parses, and then in registration order, not
    // command line order.
    for (Iterator p = params.values().iterator(); p.hasNext(); ) {
      Parameter param = (Parameter) p.next();
      if (given.containsKey(param)) {
        param.setArgs((String[]) given.get(param));
        // An exception stops the loop; parameters already processed keep their effect.
        param.process();
      }
    }
    return true;
  }

  /**
   * @return String the list of all registered parameters
   */
  public static String getUsage() {
    String usage = "Parameters:\n";
    for (Iterator i = params.values().iterator(); i.hasNext(); )
      usage += "\t" + i.next() + "\n";
    return usage;
  }
}
