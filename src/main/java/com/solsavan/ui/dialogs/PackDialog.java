/*
 * Builds the split-pane view for one packing problem: container and object tables on the left, and
 * on the right a preview of the packed container above a statistics table. startPacking runs five
 * greedy packings, one per object-choice criterion, and writes each packed volume into the stats.
 * It then unpauses the PackingTask created with this object. Each run call packs by layers once,
 * refreshes the stats, and calls stopPacking when the chosen time or iteration limit is hit, every
 * object is packed, or the container is filled. stopPacking pauses the task and draws the best
 * packing found so far.
 */
package com.solsavan.ui.dialogs;

import com.solsavan.data.PackingDataSource;
import com.solsavan.geom.RectObject;
import com.solsavan.packing.PackingAlgorithm;
import com.solsavan.settings.Settings;
import com.solsavan.ui.component.ContainerPreviewPanel;
import com.solsavan.ui.tables.PackingObjectTable;
import com.solsavan.util.PackingTask;
import com.solsavan.util.Tools;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

public class PackDialog extends JSplitPane implements Runnable {

    /**
     * maxTime and maxIterations are absolute points on the task's run clock and iteration counter,
     * set by startPacking; volumeTotal is the first container's volume.
     */
    long maxTime, volumeTotal;
    int maxIterations;
    /**
     * Column 0 holds the labels, column 1 the values. The JTable built on this array reads it
     * directly, so new values show once fireTableDataChanged is called.
     */
    Object[][] stats = new Object[11][2];
    ContainerPreviewPanel packedPanel;
    JTable containersTable, objectsTable, statsTable;

    PackingTask packingTask;
    PackingAlgorithm packingAlgorithm;
    /**
     * Collects the objects whose first start coordinate is already something other than
     * Integer.MIN_VALUE.
     */
    java.util.List loadedResult = new ArrayList();
    String title;

    public JSplitPane
            leftPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT),
            rightPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

    public PackDialog(String title, PackingDataSource.PackingProblem problem) {
        super(JSplitPane.HORIZONTAL_SPLIT);
        setOneTouchExpandable(true);
        leftPanel.setOneTouchExpandable(true);
        rightPanel.setOneTouchExpandable(true);

        this.title = title;

        packingAlgorithm = new PackingAlgorithm(problem, new int[]{Settings.byDimmension, Settings.byVolume, Settings.byRatio, Settings.byMinMax, Settings.byRandom});

        stats[0][0] = "iteration";
        stats[1][0] = "time";
        stats[2][0] = "packed objects";
        stats[3][0] = "packed volume";
        stats[4][0] = "total object volume";
        stats[5][0] = "different objects types";
        stats[6][0] = "Max-Dimension";
        stats[7][0] = "Max-Value";
        stats[8][0] = "Max-Ratio";
        stats[9][0] = "Max-Min";
        stats[10][0] = "Monte-Carlo";

        JPanel statsPanel = new JPanel(new BorderLayout());
        JPanel resultPanel = new JPanel(new BorderLayout());

        rightPanel.setTopComponent(resultPanel);
        rightPanel.setBottomComponent(statsPanel);
        
        setLeftComponent(leftPanel);
        setRightComponent(rightPanel);

        // Only the first container is previewed, and its volume is the denominator for every
        // percentage below.
        RectObject container = problem.getContainers().get(0);

        packedPanel = new ContainerPreviewPanel(container.getMaxDim());
        volumeTotal = container.getVolume();

        // Example: objects totalling 600 against a container volume of 1000 are shown as 600
        // followed by the ratio 0.6 formatted by Tools.percentFormat.
        stats[4][1] = new Long(packingAlgorithm.getObjectsVolume()) + " ("+ Tools.percentFormat.format((double) packingAlgorithm.getObjectsVolume()/volumeTotal)+")";
        stats[5][1] = new Integer(problem.getClassCount());

        JScrollPane scrollPane = new JScrollPane(containersTable = new PackingObjectTable(problem.getContainers()));
        scrollPane.setBorder(new TitledBorder("Containers ("+problem.getContainers().size()+")"));

        leftPanel.setTopComponent(scrollPane);

        scrollPane = new JScrollPane(objectsTable = new PackingObjectTable(problem.getObjects()));
        scrollPane.setBorder(new TitledBorder("Objects to pack ("+problem.getObjects().size()+")"));
        leftPanel.setBottomComponent(scrollPane);

        statsPanel.setBorder(new TitledBorder("Progress & Statistics"));
        statsPanel.add(new JScrollPane(statsTable = new JTable(stats, new Object[]{"Parameter", "Value"})));

        packedPanel.setBorder(new TitledBorder("Packed container"));

        resultPanel.add(packedPanel, BorderLayout.CENTER);

        packingTask = new PackingTask(this);

        // Scans every object of the problem held by the algorithm, keeping only those with a set
        // start.
        for (int i = 0; i < packingAlgorithm.getProblem().getObjects().size(); i++) {
            RectObject object = packingAlgorithm.getProblem().getObjects().get(i);
            if(object.getStart(0) != Integer.MIN_VALUE)
                loadedResult.add(object);
        }

        setVisible(true);
    }

    public void startPacking() {
        // Limits are measured from the task's current run time and iteration, so each start adds a
        // fresh budget. Example: at 12000 ms with stopTime 30, maxTime becomes 42000.
        maxTime = packingTask.getRunTime() + Settings.stopTime * 1000; //given in seconds
        maxIterations = packingTask.getIteration() + Settings.stopIterations;

        // Each greedy run returns the volume it packed; that value goes into its own Max- or
        // Monte-Carlo row as "value of total (percent)".
        long value = packingAlgorithm.packGreedy(packingAlgorithm.chooseObjectByGivenDimCriterion);
        stats[6][1] = value + " of " + volumeTotal + " (" + Tools.percentFormat.format((double) value/volumeTotal)+")";

        value = packingAlgorithm.packGreedy(packingAlgorithm.chooseLargestVolumeObjectCriterion);
        stats[7][1] = value + " of " + volumeTotal + " (" + Tools.percentFormat.format((double) value/volumeTotal)+")";

        value = packingAlgorithm.packGreedy(packingAlgorithm.chooseMaxRatioObjectCriterion);
        stats[8][1] = value + " of " + volumeTotal + " (" + Tools.percentFormat.format((double) value/volumeTotal)+")";

        value = packingAlgorithm.packGreedy(packingAlgorithm.chooseMaxMinObjectCriterion);
        stats[9][1] = value + " of " + volumeTotal + " (" + Tools.percentFormat.format((double) value/volumeTotal)+")";

        value = packingAlgorithm.packGreedy(packingAlgorithm.chooseRandomObjectCriterion);
        stats[10][1] = value + " of " + volumeTotal + " (" + Tools.percentFormat.format((double) value/volumeTotal)+")";

        // Stats are refreshed before the task is unpaused, so the greedy baselines appear before
        // layered iterations begin.
        updateStatus();

        packingTask.setStopped(false);
    }

    public void stopPacking() {
        packingTask.setStopped(true);

        // Draws the algorithm's best packing into the preview of the first container.
        packedPanel.initialize(packingAlgorithm.getProblem().getContainers().get(0), packingAlgorithm.getBestPacking());
        updateStatus();

        // Setting the bounds one pixel shorter and then back puts the pane through a resize, so
        // the refreshed preview is laid out again.
        Rectangle oldBounds = getBounds();
        Rectangle newBounds = getBounds();

        newBounds.setSize(newBounds.getSize().width, newBounds.getSize().height - 1);

        setBounds(newBounds);
        setBounds(oldBounds);
    }

    /**
     * Sums the volumes of the best packing and fills rows 0 to 3 with iteration, elapsed time,
     * packed count and packed volume, then tells the table its data changed.
     */
    protected void updateStatus() {
        long volumePacked = 0;

        for (int i = 0; i < packingAlgorithm.getBestPacking().size(); i++) {
            RectObject o =(RectObject) packingAlgorithm.getBestPacking().get(i);
            volumePacked+=o.getVolume();
        }

        stats[0][1] = new Integer(packingTask.getIteration());
        // Run time is in milliseconds; dividing by 1000.0 turns 1500 into 1.5 before formatting.
        stats[1][1] = Tools.flonumFormat.format(packingTask.getRunTime()/1000.0)+" seconds";
        stats[2][1] = packingAlgorithm.getBestPacking().size()+" of "+packingAlgorithm.getProblem().getObjects().size()+" ("+Tools.percentFormat.format((double) packingAlgorithm.getBestPacking().size()/packingAlgorithm.getProblem().getObjects().size())+")";
        stats[3][1] = volumePacked+" of "+volumeTotal+" ("+Tools.percentFormat.format((double) volumePacked/volumeTotal)+")";

        ((AbstractTableModel) statsTable.getModel()).fireTableDataChanged();
    }

    /**
     * Returns the data source title, so any Swing list or combo that renders this pane by toString
     * shows that title.
     */
    public String toString() {
        return title;
    }

    /**
     * One step of the search: reset the layer chooser, pack with it, then test the stop
     * conditions.
     */
    public void run() {

        updateStatus();

        //pack layers chosen by object dimensions
        packingAlgorithm.layerChooserByObjDims.reset();
        // The 1000 is passed unchanged to packUsingLayers.
        packingAlgorithm.packUsingLayers(packingAlgorithm.layerChooserByObjDims, 1000);

        // The first two tests depend on Settings.stopCondition; packing every object or reaching a
        // best value equal to the container volume stops the search under either condition.
        if(((Settings.stopCondition == Settings.STOP_AFTER_GIVEN_TIME && packingTask.getRunTime() >= maxTime) ||
                (Settings.stopCondition == Settings.STOP_AFTER_GIVEN_ITERATION_COUNT && packingTask.getIteration() >= maxIterations))
              ||
                packingAlgorithm.getBestPacking().size() == packingAlgorithm.getProblem().getObjects().size() ||
                packingAlgorithm.getBestValue() == volumeTotal
        ) {
            stopPacking();
        }
        // Refreshed again so the stats include this step's result, whether or not packing stopped.
        updateStatus();
    }
}
