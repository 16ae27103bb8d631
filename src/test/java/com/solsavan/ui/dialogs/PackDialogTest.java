/*
 * Drives a PackDialog on the constrained sample problem through its background packing thread. It
 * runs first with an iteration-count stop rule, then with a time rule cut short by stopPacking,
 * and finally saves the settings to config/Settings.properties. The long sleeps give the thread
 * time to reach its stop before counts and times are compared.
 */
package com.solsavan.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solsavan.data.PackingDataSource.PackingProblem;
import com.solsavan.settings.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.Test;

import plugins.LoadFromThpackFile.ThpackFile;
import plugins.LoadFromThpackFile.ThpackFileTest;

public class PackDialogTest {

  @Test
  public void packsUntilTheStopRuleThenStopsOnRequest() throws Exception {
    PackDialog dialog = new PackDialog("test", (PackingProblem) ThpackFileTest.load(ThpackFile.CONSTRAINTS_LOAD).get(0));
    Settings.stopCondition = Settings.STOP_AFTER_GIVEN_ITERATION_COUNT;
    Settings.stopIterations = 3;
    dialog.startPacking();
    // polls for up to 30 seconds, 600 waits of 50 ms, then waits 1.5 s more so that an iteration
    // past the third would show
    for (int i = 0; i < 600 && dialog.packingTask.getIteration() < 3; i++)
      Thread.sleep(50);
    Thread.sleep(1500);
    assertEquals(3, dialog.packingTask.getIteration());
    assertEquals(3, dialog.stats[0][1]);
    assertTrue(dialog.packingAlgorithm.getBestPacking().size() > 0);
    assertTrue(((String) dialog.stats[3][1]).startsWith(dialog.packingAlgorithm.getBestValue() + " of 30089620"));

    // the time rule, cut short by Stop; time and iterations go on from the last run
    Settings.stopCondition = Settings.STOP_AFTER_GIVEN_TIME;
    Settings.stopTime = 60;
    long time = dialog.packingTask.getRunTime();
    dialog.startPacking();
    Thread.sleep(500);
    dialog.stopPacking();
    Thread.sleep(1500);
    int iteration = dialog.packingTask.getIteration();
    assertTrue(iteration > 3 && dialog.packingTask.getRunTime() > time);
    Thread.sleep(500);
    assertEquals(iteration, dialog.packingTask.getIteration());
    // run time must stop growing once stopped, staying well under three seconds past the earlier
    // total
    assertTrue(dialog.packingTask.getRunTime() < time + 3000);

    // the settings are saved where the next start reads them, as Packer starts
    new File("config").mkdirs();
    // Settings.apply writes the file the next lines read, so the config directory is created
    // before it
    Settings.apply();
    Properties saved = new Properties();
    saved.load(new FileInputStream("config/Settings.properties"));
    assertEquals("60", saved.getProperty("stopTime"));
  }
}
