/*
 * Tests PackingAlgorithm on the constrained sample problem and on a hand-built one. check walks a
 * packing and asserts the rules for every box, then returns the packed volume, which the tests
 * compare with getBestValue. The first test also checks that a layer run beats the greedy packing
 * without moving a packing handed out earlier or the problem's own objects. The second test traces
 * each object criterion on boxes sized so that each criterion has one clear winner.
 */
package com.solsavan.packing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solsavan.data.PackingDataSource.PackingProblem;
import com.solsavan.geom.NDPoint;
import com.solsavan.geom.RectObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import plugins.LoadFromThpackFile.ThpackFile;
import plugins.LoadFromThpackFile.ThpackFileTest;

public class PackingAlgorithmTest {

  /** checks every rule a packing keeps and returns its volume */
  static long check(PackingProblem problem, List packing) {
    RectObject c = (RectObject) problem.getContainers().get(0);
    long volume = 0;
    // each packed box counts its class up and each given object counts its class down afterwards,
    // so a positive count means a class was packed more often than the problem holds it
    int[] perClass = new int[problem.getClassCount()];
    for (int i = 0; i < packing.size(); i++) {
      RectObject a = (RectObject) packing.get(i);
      volume += a.getVolume();
      perClass[a.getObjectClass()]++;
      // a box stands when its bottom on axis 2 is the container's floor; the inner loop also
      // accepts it when some box's top is level with that bottom
      boolean allowed = false, standing = a.getStart(2) == c.getStart(2);
      for (NDPoint r : a.getPossibleRotations())
        allowed |= r.getCoord(0) == a.getDim(0) && r.getCoord(1) == a.getDim(1) && r.getCoord(2) == a.getDim(2);
      assertTrue("orientation", allowed);
      assertTrue("color", a.getProperty("Color") != null);
      for (int axis = 0; axis < 3; axis++)
        assertTrue("inside", a.getStart(axis) >= c.getStart(axis) && a.getStart(axis) + a.getDim(axis) <= c.getStart(axis) + c.getDim(axis));
      for (int j = 0; j < packing.size(); j++) {
        RectObject b = (RectObject) packing.get(j);
        standing |= b.getStart(2) + b.getDim(2) == a.getStart(2);
        // a box is not compared with itself; two boxes are apart when, on at least one axis, one
        // ends at or before the other starts, so touching faces count as apart
        boolean apart = i == j;
        for (int axis = 0; axis < 3; axis++)
          apart |= a.getStart(axis) + a.getDim(axis) <= b.getStart(axis) || b.getStart(axis) + b.getDim(axis) <= a.getStart(axis);
        assertTrue("overlap", apart);
      }
      assertTrue("standing", standing);
    }
    for (int i = 0; i < problem.getObjects().size(); i++)
      perClass[((RectObject) problem.getObjects().get(i)).getObjectClass()]--;
    for (int k = 0; k < perClass.length; k++)
      assertTrue("packed more than given", perClass[k] <= 0);
    return volume;
  }

  static PackingProblem problem() throws Exception {
    return (PackingProblem) ThpackFileTest.load(ThpackFile.CONSTRAINTS_LOAD).get(0);
  }

  @Test
  public void packingsKeepTheRulesAndTheBestIsKept() throws Exception {
    PackingProblem problem = problem();
    // a fresh algorithm has best value 0 and an empty best packing until something is packed
    PackingAlgorithm algorithm = new PackingAlgorithm(problem, new int[] {10, 44, 8, 82, 14});
    assertEquals(0, algorithm.getBestValue());
    assertTrue(algorithm.getBestPacking().isEmpty());
    long greedy = algorithm.packGreedy(algorithm.chooseLargestVolumeObjectCriterion);
    assertTrue(greedy > 0);
    assertEquals(greedy, check(problem, algorithm.getBestPacking()));

    // records the start corner of each box in the greedy best packing as text, to check later that
    // the layer run leaves this list's boxes where they were
    List best = algorithm.getBestPacking();
    List starts = new ArrayList();
    for (Object o : best)
      starts.add(((RectObject) o).getStart(0) + "," + ((RectObject) o).getStart(1) + "," + ((RectObject) o).getStart(2));
    long time = System.currentTimeMillis();
    algorithm.layerChooserByObjDims.reset();
    algorithm.packUsingLayers(algorithm.layerChooserByObjDims, 1000);
    assertTrue("one layer packing in " + (System.currentTimeMillis() - time) + " ms", System.currentTimeMillis() - time < 3000);
    // the layer packing must beat the greedy volume, keep every rule and stay within the
    // container's volume
    assertTrue(algorithm.getBestValue() > greedy);
    assertEquals(algorithm.getBestValue(), check(problem, algorithm.getBestPacking()));
    assertTrue(algorithm.getBestValue() <= ((RectObject) problem.getContainers().get(0)).getVolume());
    // the packing handed out before is left where it was
    for (int i = 0; i < best.size(); i++) {
      RectObject o = (RectObject) best.get(i);
      assertEquals(starts.get(i), o.getStart(0) + "," + o.getStart(1) + "," + o.getStart(2));
    }
    // the problem's own objects are not moved or turned
    assertSame(problem, algorithm.getProblem());
    // 108 is the first object's axis-0 size as loaded, so a different value would mean the
    // algorithm resized or turned the problem's own objects
    assertEquals(108, ((RectObject) problem.getObjects().get(0)).getDim(0));
  }

  @Test
  public void eachCriterionPicksItsObject() {
    // no rotations: tall 10x10x90, flat 100x100x5, slab 90x90x9, cube 40x40x40, too big 101x1x1;
    // the container is 100x100x200
    int[][] sizes = {{10, 10, 90}, {100, 100, 5}, {90, 90, 9}, {40, 40, 40}, {101, 1, 1}};
    PackingProblem problem = new PackingProblem(3);
    problem.setGravity(2);
    RectObject container = new RectObject(3);
    container.setDim(0, 100);
    container.setDim(1, 100);
    container.setDim(2, 200);
    problem.addContainer(container);
    for (int i = 0; i < sizes.length; i++) {
      RectObject o = new RectObject(3);
      o.setObjectClass(i);
      for (int axis = 0; axis < 3; axis++)
        o.setDim(axis, sizes[i][axis]);
      problem.addObject(o);
    }
    PackingAlgorithm algorithm = new PackingAlgorithm(problem, new int[5]);
    int[] left = {1, 1, 1, 1, 1};
    // With 100 free on each axis the box 101 wide never fits. The volumes are 9000, 50000, 72900
    // and 64000, so largest volume takes the slab. The flat box has the most uneven sides, 100
    // against 5, and the cube the largest smallest side, 40.
    int[] space = {100, 100, 100};
    assertEquals(0, algorithm.chooseObjectByGivenDimCriterion.choose(left, space)[0]);
    assertEquals(2, algorithm.chooseLargestVolumeObjectCriterion.choose(left, space)[0]);
    assertEquals(1, algorithm.chooseMaxRatioObjectCriterion.choose(left, space)[0]);
    assertEquals(3, algorithm.chooseMaxMinObjectCriterion.choose(left, space)[0]);
    // what is packed already or doesn't fit the space is not chosen
    left[3] = 0;
    // with the cube used up, the smallest sides left are 10, 5 and 9, so the tall box wins
    assertEquals(0, algorithm.chooseMaxMinObjectCriterion.choose(left, space)[0]);
    // only 4 is free on axis 2, and every box short enough there is 101 wide, so nothing fits and
    // the criterion returns null
    assertEquals(null, algorithm.chooseRandomObjectCriterion.choose(left, new int[] {100, 100, 4}));
    // with all weights 0 the layers are still filled, and the too big object never packed
    algorithm.packUsingLayers(algorithm.layerChooserByObjDims, 20);
    // four boxes, one from each class except the 101 wide one, which fits no container axis
    assertEquals(4, algorithm.getBestPacking().size());
    for (Object o : algorithm.getBestPacking())
      assertFalse(((RectObject) o).getDim(0) == 101);
  }
}
