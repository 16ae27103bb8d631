/*
 * Builds the program's main window: a menu bar with File, Pack and Help menus, a tabbed area
 * holding one PackDialog per packing, and a status bar below. Every menu item reports to
 * actionPerformed. That method opens the New, Settings or Help dialog, or exits, or passes Start
 * and Stop to whichever packing tab is selected. newPacking adds a view as a tab, selects it, and
 * then places the dividers of its two split panes.
 */
package com.solsavan.ui;

import com.solsavan.settings.Settings;
import com.solsavan.ui.component.StatusBar;
import com.solsavan.ui.dialogs.HelpDialog;
import com.solsavan.ui.dialogs.NewDialog;
import com.solsavan.ui.dialogs.PackDialog;
import com.solsavan.ui.dialogs.SettingsDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

/**
 * the main window: a tab for each packing view, the menus and the status bar
 */
public class MainDialog extends JFrame implements ActionListener {
  JTabbedPane packings = new JTabbedPane();
  JMenuItem
      newItem = new JMenuItem("New..."),
      settingsItem = new JMenuItem("Settings..."),
      exitItem = new JMenuItem("Exit"),
      startItem = new JMenuItem("Start"),
      stopItem = new JMenuItem("Stop"),
      helpItem = new JMenuItem("Help...");

  public MainDialog() {
    super(Settings.BANNER);
    // menus must open over the heavyweight 3D preview
    JPopupMenu.setDefaultLightWeightPopupEnabled(false);
    // closing the window ends the whole program, the same way the Exit item does
    setDefaultCloseOperation(EXIT_ON_CLOSE);

    JMenuBar menuBar = new JMenuBar();
    JMenu file = new JMenu("File");
    JMenu pack = new JMenu("Pack");
    JMenu help = new JMenu("Help");
    file.add(newItem);
    file.add(settingsItem);
    file.addSeparator();
    file.add(exitItem);
    pack.add(startItem);
    pack.add(stopItem);
    help.add(helpItem);
    menuBar.add(file);
    menuBar.add(pack);
    menuBar.add(help);
    setJMenuBar(menuBar);

    // one listener serves every item, and actionPerformed tells them apart by comparing the event
    // source with each field
    JMenuItem[] items = {newItem, settingsItem, exitItem, startItem, stopItem, helpItem};
    for (int i = 0; i < items.length; i++)
      items[i].addActionListener(this);

    getContentPane().add(packings, BorderLayout.CENTER);
    getContentPane().add(new StatusBar(), BorderLayout.SOUTH);
    setSize(1000, 700);
  }

  /**
   * adds a packing view as a tab and selects it
   * @param packDialog PackDialog
   */
  public void newPacking(PackDialog packDialog) {
    packings.addTab(packDialog.toString(), packDialog);
    packings.setSelectedComponent(packDialog);
    // the preview and the objects get most of the room
    packings.validate();
    // a fractional divider location is taken from the pane's current size, so it has to come after
    // validate has laid out the new tab; otherwise the fractions would apply to a pane with no
    // size yet
    packDialog.leftPanel.setDividerLocation(0.2);
    packDialog.rightPanel.setDividerLocation(0.7);
  }

  public void actionPerformed(ActionEvent e) {
    // read before the source is tested; it is null when no tab is open, and then Start and Stop do
    // nothing
    PackDialog selected = (PackDialog) packings.getSelectedComponent();
    // the New, Settings and Help dialogs are only constructed here, and nothing else is done with
    // them
    if (e.getSource() == newItem)
      new NewDialog();
    else if (e.getSource() == settingsItem)
      new SettingsDialog();
    else if (e.getSource() == exitItem)
      System.exit(0);
    else if (e.getSource() == helpItem)
      new HelpDialog();
    else if (selected != null && e.getSource() == startItem)
      selected.startPacking();
    else if (selected != null && e.getSource() == stopItem)
      selected.stopPacking();
  }
}
