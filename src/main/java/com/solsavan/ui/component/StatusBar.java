package com.solsavan.ui.component;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * this is our status bar
 */
public class StatusBar extends JPanel {
  /** a handle on the currently displaying status message*/
  protected JLabel label = new JLabel();
  /** a handle on the progress bar */
  protected JProgressBar progressBar = new JProgressBar();
  /** the current reference to our statusBar */
  protected static StatusBar statusBar;

  /**
   * default constructor
   */
  public StatusBar() {
    setLayout(new GridLayout(1, 2));
    add(label);
    add(progressBar);

    // by default we are not visible
    statusBar = this;
    statusBar.setVisible(false);
  }

  /**
   * sets a new status text
   * @param text String
   */
  public static void setText(String text) {
    // Before any StatusBar exists, the static calls do nothing.
    if (statusBar != null) {
      statusBar.label.setText(text);
      statusBar.setVisible(true);
    }
  }

  /**
   * sets the range of the progress bar
   * @param min int
   * @param max int
   */
  public static void resetProgress(int min, int max) {
    // Each call makes the bar visible again; only clear hides it.
    if (statusBar != null) {
      statusBar.progressBar.setMinimum(min);
      statusBar.progressBar.setMaximum(max);
      statusBar.setVisible(true);
    }
  }

  /**
   * sets the current progress of our bar
   * @param value int
   */
  public static void setProgress(int value) {
    if (statusBar != null) {
      statusBar.progressBar.setValue(value);
      statusBar.setVisible(true);
    }
  }

  /**
   * clears and hides the status bar
   */
  public static void clear() {
    if (statusBar != null) {
      statusBar.label.setText("");
      statusBar.progressBar.setMinimum(0);
      // A range of 0 to 1 with value 0 leaves the bar empty until the next resetProgress.
      statusBar.progressBar.setMaximum(1);
      statusBar.progressBar.setValue(0);
      statusBar.setVisible(false);
    }
  }
}
