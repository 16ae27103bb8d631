package com.solsavan.util;

import com.solsavan.ui.dialogs.PackDialog;

/**
 * a background thread that calls a packing view's run over and over while it is not stopped
 */
public class PackingTask extends Thread {
  protected PackDialog packDialog;
  /**
   * Starting stopped makes the thread wait right after start() until setStopped(false) is called.
   */
  protected boolean stopped = true;
  /** calls of run so far */
  protected int iteration;
  /** milliseconds spent running before the current start */
  protected long runTime;
  /** when the current start began */
  protected long startTime;

  /**
   * creates and starts the thread, stopped
   * @param packDialog PackDialog
   */
  public PackingTask(PackDialog packDialog) {
    this.packDialog = packDialog;
    // As a daemon, this thread does not keep the program alive once the windows are gone.
    setDaemon(true);
    start();
  }

  public void run() {
    while (true) {
      synchronized (this) {
        while (stopped) {
          try {
            wait();
          }
          catch (InterruptedException e) {
            // An interrupt while waiting ends the thread for good.
            return;
          }
        }
        // The count goes up before run, so a run that is in progress is already counted.
        iteration++;
      }
      // This runs outside the lock, so setStopped never waits for a long run. A stop takes effect
      // only after the current run returns.
      packDialog.run();
    }
  }

  public synchronized void setStopped(boolean stopped) {
    // Time is only booked on a real change of state, so repeated calls with the same value do not
    // count it twice.
    if (stopped && !this.stopped)
      runTime += System.currentTimeMillis() - startTime;
    else if (!stopped && this.stopped)
      startTime = System.currentTimeMillis();
    this.stopped = stopped;
    notifyAll();
  }

  public synchronized int getIteration() {
    return iteration;
  }

  /**
   * @return long milliseconds spent running, over every start
   */
  public synchronized long getRunTime() {
    return runTime + (stopped ? 0 : System.currentTimeMillis() - startTime);
  }
}
