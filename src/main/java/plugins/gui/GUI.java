package plugins.gui;

import com.plugin.Plugin;
import com.plugin.PluginManager;
import com.plugin.SimpleBooleanParam;
import com.solsavan.settings.Settings;
import com.solsavan.ui.MainDialog;

import java.util.Locale;

/**
 * Plugin that opens the main window unless -noGUI is given.
 */
public class GUI implements Plugin
{
    public GUI()
    {
        PluginManager.registerParam(new SimpleBooleanParam(this, "noGUI", "Run without the main window."));
    }

    public void setLocale(Locale locale)
    {
    }

    public void run()
    {
        if (!noGUI)
        {
            Settings.mainDialog = new MainDialog();
            Settings.mainDialog.setVisible(true);
        }
    }

    /**
     * Boolean parameter that indicates if GUI will be used.
     */
    public boolean noGUI;
}
