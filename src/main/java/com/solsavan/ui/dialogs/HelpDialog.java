/*
 * Opens a modal help window over the main dialog that loads a bundled HTML page from the classpath
 * into a scrollable editor pane. It then centers itself on screen and shows, which blocks the
 * constructor until the window is closed.
 */
package com.solsavan.ui.dialogs;

import com.solsavan.settings.Settings;

import java.awt.Dimension;
import java.io.IOException;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

public class HelpDialog extends JDialog {
    JEditorPane editorPane = new JEditorPane();

    public HelpDialog() {
        super(Settings.mainDialog, "Help", true);

        setPage(getClass().getResource("/doc/index.html"));
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.getViewport().add(editorPane);
        getContentPane().add(scrollPane);

        setSize(500, 550);

        Dimension d = getToolkit().getScreenSize();

        setLocation((d.width-getSize().width)/2,(d.height-getSize().height)/2);

        setVisible(true);
    }

    protected void setPage(URL url) {
        try {
            editorPane.setPage(url);
        }
        catch(IOException e) {
            // A load failure is only printed, so the window still opens, with an empty pane.
            System.out.println(e);
        }
    }
}
