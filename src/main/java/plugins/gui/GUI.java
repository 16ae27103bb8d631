package plugins.gui;

import com.plugin.Plugin;

import java.util.Locale;

/**
 * Plugin whose constructor, setLocale and run all throw Error, so a caller gets an Error at
 * construction before any other method can be reached.
 */
public class GUI implements Plugin
{
    public GUI()
    {
		throw new Error("Unresolved compilation problem: \n\tThe declared package \"plugins.GUI\" does not match the expected package \"plugins.gui\"\n");
    }

    public void setLocale(Locale locale)
    {
		throw new Error("Unresolved compilation problem: \n");
    }

    public void run()
    {
		throw new Error("Unresolved compilation problem: \n");
    }

    /**
     * Boolean parameter that indicates if GUI will be used.
     */
    public boolean noGUI;
}
