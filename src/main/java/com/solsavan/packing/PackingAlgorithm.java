package com.solsavan.packing;

import com.solsavan.data.PackingDataSource.PackingProblem;
import com.solsavan.geom.NDPoint;
import com.solsavan.geom.RectObject;
import com.solsavan.util.Tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Packs the objects of a problem into its first container in horizontal layers, built bottom-up
 * along the gravity axis. The floor of a layer is filled by placing an object in a corner of a
 * free rectangle and cutting the rest of the rectangle in two, so boxes never overlap. The best
 * packing found by any pass is kept.
 */
public class PackingAlgorithm {
  /**
   * chooses, among the objects left that fit a space in one of their orientations, the one whose
   * orientation rates highest
   */
  public abstract class Criterion {
    /**
     * @param type ObjectType
     * @param dims int[] the size of the orientation by axis
     * @param space int[] the size of the space being filled by axis
     * @return double the rate; the highest is chosen
     */
    protected abstract double rate(ObjectType type, int[] dims, int[] space);

    /**
     * @param left int[] number of objects of each type not yet packed
     * @param space int[] the size of the space being filled by axis
     * @return int[] the type and orientation chosen, or null when nothing fits
     */
    protected int[] choose(int[] left, int[] space) {
      // A null choice means the first fitting orientation is taken even at rate 0 or below.
      int[] choice = null;
      double best = 0;
      for (int t = 0; t < types.length; t++) {
        if (left[t] == 0)
          continue;
        for (int k = 0; k < types[t].orientations.length; k++) {
          int[] dims = types[t].orientations[k];
          // An orientation fits only if every axis is within the space; nothing is turned beyond
          // the listed orientations.
          if (dims[up] <= space[up] && dims[across] <= space[across] && dims[along] <= space[along]) {
            double rate = rate(types[t], dims, space);
            // Strict > keeps the earliest type and orientation among equal rates.
            if (choice == null || rate > best) {
              choice = new int[] {t, k};
              best = rate;
            }
          }
        }
      }
      return choice;
    }
  }

  /**
   * proposes layer heights: the sizes along the gravity axis that the objects not yet packed may
   * stand on
   */
  public class LayerChooser {
    /** the heights found at the first proposal since reset */
    protected TreeSet heights;

    /**
     * starts the proposals afresh from the objects left at the next proposal
     */
    public void reset() {
      // Must be called between passes: heights are gathered once, from the objects left at the
      // first proposal.
      heights = null;
    }

    /**
     * @param left int[] number of objects of each type not yet packed
     * @param room int the room left under the container's top
     * @return List of Integer heights, the highest first
     */
    protected List propose(int[] left, int room) {
      // A height not gathered here is never proposed later, even after objects run out.
      if (heights == null) {
        heights = new TreeSet();
        for (int t = 0; t < types.length; t++)
          for (int k = 0; left[t] > 0 && k < types[t].orientations.length; k++)
            heights.add(types[t].orientations[k][up]);
      }
      List proposals = new ArrayList();
      // Highest first, so with equal fill the highest proposal wins in pack.
      for (Object height : heights.descendingSet()) {
        int h = (Integer) height;
        boolean standing = false;
        for (int t = 0; t < types.length && !standing; t++)
          for (int k = 0; left[t] > 0 && k < types[t].orientations.length; k++)
            standing |= types[t].orientations[k][up] == h;
        if (h <= room && standing)
          proposals.add(height);
      }
      return proposals;
    }
  }

  /**
   * objects of one class that may take the same orientations; they are packed in list order
   */
  protected static class ObjectType {
    List objects = new ArrayList();
    /** the size of each allowed orientation by axis */
    int[][] orientations;
    long volume;
  }

  protected PackingProblem problem;
  protected RectObject container;
  /** the gravity axis and the two axes of a layer's floor */
  protected int up, across, along;
  protected int[] criterionProbabilities;
  protected int probabilitySum;
  protected ObjectType[] types;
  protected long objectsVolume;
  protected long bestValue;
  /** copies of the objects of the best packing, placed; replaced, never changed */
  protected List bestPacking = new ArrayList(0);

  /** the object that stands highest, to fill the height of the layer */
  public final Criterion chooseObjectByGivenDimCriterion = new Criterion() {
    protected double rate(ObjectType type, int[] dims, int[] space) {
      return dims[up];
    }
  };
  public final Criterion chooseLargestVolumeObjectCriterion = new Criterion() {
    protected double rate(ObjectType type, int[] dims, int[] space) {
      return type.volume;
    }
  };
  /** the object that covers the largest share of the floor of the space being filled */
  public final Criterion chooseMaxRatioObjectCriterion = new Criterion() {
    protected double rate(ObjectType type, int[] dims, int[] space) {
      // In (0, 1] since the orientation fits, e.g. a 2x3 floor in a 4x6 space gives 0.25.
      return (double) dims[across] * dims[along] / ((double) space[across] * space[along]);
    }
  };
  /** the object whose smallest dimension is largest */
  public final Criterion chooseMaxMinObjectCriterion = new Criterion() {
    protected double rate(ObjectType type, int[] dims, int[] space) {
      // Uses axes 0 to 2 directly, as the minimum doesn't depend on the axis order; assumes three
      // axes.
      return Math.min(dims[0], Math.min(dims[1], dims[2]));
    }
  };
  public final Criterion chooseRandomObjectCriterion = new Criterion() {
    protected double rate(ObjectType type, int[] dims, int[] space) {
      // A random rate makes the pick uniform among fitting orientations.
      return Tools.random.nextDouble();
    }
  };
  /** the criteria in the order of the criterion probabilities */
  protected final Criterion[] criteria = {chooseObjectByGivenDimCriterion,
      chooseLargestVolumeObjectCriterion, chooseMaxRatioObjectCriterion,
      chooseMaxMinObjectCriterion, chooseRandomObjectCriterion};

  public final LayerChooser layerChooserByObjDims = new LayerChooser();

  /**
   * @param problem PackingProblem
   * @param criterionProbabilities int[] relative weights of the five criteria, in the order by
   * dimension, by volume, by ratio, by min-max, random; all 0 makes them equally likely
   */
  public PackingAlgorithm(PackingProblem problem, int[] criterionProbabilities) {
    this.problem = problem;
    this.criterionProbabilities = criterionProbabilities;
    for (int i = 0; i < criterionProbabilities.length; i++)
      probabilitySum += criterionProbabilities[i];
    // Only the first container is packed.
    container = problem.getContainers().get(0);
    up = problem.getGravity();
    // across and along are the other two axes in ascending order: up 0 gives 1, 2; up 1 gives 0,
    // 2; up 2 gives 0, 1.
    across = up == 0 ? 1 : 0;
    along = up == 2 ? 1 : 2;

    Map byKind = new LinkedHashMap();
    for (int i = 0; i < problem.getObjects().size(); i++) {
      RectObject object = problem.getObjects().get(i);
      List<NDPoint> rotations = object.getPossibleRotations();
      // An object without rotations gets one orientation, its current dims; three axes are
      // assumed.
      int[][] orientations = new int[Math.max(1, rotations.size())][3];
      for (int k = 0; k < orientations.length; k++)
        for (int axis = 0; axis < 3; axis++)
          orientations[k][axis] = rotations.isEmpty() ? object.getDim(axis) : rotations.get(k).getCoord(axis);
      // Objects share a type only when class and orientations match exactly, e.g. class 1 with one
      // 2x3x4 orientation gives "1[[2, 3, 4]]".
      String kind = object.getObjectClass() + Arrays.deepToString(orientations);
      ObjectType type = (ObjectType) byKind.get(kind);
      if (type == null) {
        byKind.put(kind, type = new ObjectType());
        type.orientations = orientations;
        // The type's volume is that of its first object.
        type.volume = object.getVolume();
      }
      type.objects.add(object);
      objectsVolume += object.getVolume();
    }
    types = (ObjectType[]) byKind.values().toArray(new ObjectType[0]);
  }

  public PackingProblem getProblem() {
    return problem;
  }

  /**
   * @return long the volume of all objects
   */
  public long getObjectsVolume() {
    return objectsVolume;
  }

  /**
   * @return long the packed volume of the best packing, 0 before any
   */
  public synchronized long getBestValue() {
    return bestValue;
  }

  /**
   * @return List of the placed RectObjects of the best packing
   */
  public synchronized List getBestPacking() {
    return bestPacking;
  }

  /**
   * packs from an empty container, each next object chosen by the given criterion; the first
   * object of each layer sets its height
   * @param criterion Criterion
   * @return long the packed volume
   */
  public long packGreedy(Criterion criterion) {
    return pack(criterion, null, 1);
  }

  /**
   * packs from an empty container layer by layer; for each height proposed for a layer, fills it
   * the given number of times, each next object chosen by a criterion drawn with the criterion
   * probabilities, and keeps the fullest layer
   * @param layerChooser LayerChooser
   * @param iterations int
   * @return long the packed volume
   */
  public long packUsingLayers(LayerChooser layerChooser, int iterations) {
    return pack(null, layerChooser, iterations);
  }

  /**
   * one packing pass; with a criterion it is greedy, else layer heights come from the chooser
   */
  protected long pack(Criterion criterion, LayerChooser layerChooser, int iterations) {
    int[] left = new int[types.length];
    for (int t = 0; t < types.length; t++)
      left[t] = types[t].objects.size();
    // each placed box as {type, orientation, start across, start along, start up}
    List placed = new ArrayList();
    long volume = 0;
    int floor = 0;
    // A double, so a large floor area doesn't overflow int.
    double floorArea = (double) container.getDim(across) * container.getDim(along);

    while (true) {
      int room = container.getDim(up) - floor;
      List heights;
      if (criterion != null) {
        int[] space = new int[3];
        space[up] = room;
        space[across] = container.getDim(across);
        space[along] = container.getDim(along);
        // Greedy passes choose the first object against the whole free layer; its height is the
        // only one tried.
        int[] first = criterion.choose(left, space);
        if (first == null)
          break;
        heights = Arrays.asList(types[first[0]].orientations[first[1]][up]);
      }
      else
        heights = layerChooser.propose(left, room);

      List layer = null;
      int[] layerLeft = null;
      long layerVolume = 0;
      int layerHeight = 0;
      double layerFill = 0;
      for (int i = 0; i < heights.size(); i++) {
        for (int j = 0; j < iterations; j++) {
          // Each trial works on a copy of the counts, so trials that lose leave left untouched.
          int[] trialLeft = left.clone();
          List boxes = new ArrayList();
          long trialVolume = fillLayer(trialLeft, (Integer) heights.get(i), criterion, boxes);
          int top = 0;
          for (int b = 0; b < boxes.size(); b++) {
            int[] box = (int[]) boxes.get(b);
            // The layer's height is its tallest placed box, which can be below the proposed
            // height, so the floor rises only by that.
            top = Math.max(top, types[box[0]].orientations[box[1]][up]);
          }
          // Volume per layer volume, e.g. 48 packed on a 4x6 floor with top 2 gives 1.0; an empty
          // trial gives 0/0, which the test below skips.
          double fill = trialVolume / (floorArea * top);
          // Strict > keeps the earliest trial among equal fills.
          if (trialVolume > 0 && (layer == null || fill > layerFill)) {
            layer = boxes;
            layerLeft = trialLeft;
            layerVolume = trialVolume;
            layerHeight = top;
            layerFill = fill;
          }
        }
      }
      // The pass ends when no height places any box.
      if (layer == null)
        break;

      for (int b = 0; b < layer.size(); b++) {
        int[] box = (int[]) layer.get(b);
        placed.add(new int[] {box[0], box[1], box[2], box[3], floor});
      }
      left = layerLeft;
      volume += layerVolume;
      floor += layerHeight;
    }

    // Every pass is offered; only one packing more volume replaces the best.
    offer(placed, volume);
    return volume;
  }

  /**
   * fills the floor of a layer with objects no higher than the layer, each placed in the corner of
   * a free rectangle whose rest is cut in two
   * @param left int[] objects of each type not yet packed; those placed are taken from it
   * @param height int the height of the layer
   * @param criterion Criterion the criterion, or null to draw one for each object
   * @param boxes List the boxes placed, as {type, orientation, start across, start along}
   * @return long the volume placed
   */
  protected long fillLayer(int[] left, int height, Criterion criterion, List boxes) {
    long volume = 0;
    int[] space = new int[3];
    space[up] = height;
    // free rectangles as {start across, start along, size across, size along}
    List free = new ArrayList();
    free.add(new int[] {0, 0, container.getDim(across), container.getDim(along)});
    // free is a stack: the piece added last is filled next.
    while (!free.isEmpty()) {
      int[] rect = (int[]) free.remove(free.size() - 1);
      space[across] = rect[2];
      space[along] = rect[3];
      // With no criterion a new one is drawn for each free rectangle.
      int[] choice = (criterion != null ? criterion : drawCriterion()).choose(left, space);
      // A rectangle nothing fits is dropped and its area stays empty.
      if (choice == null)
        continue;
      left[choice[0]]--;
      volume += types[choice[0]].volume;
      // The object goes in the rectangle's start corner.
      boxes.add(new int[] {choice[0], choice[1], rect[0], rect[1]});

      int w = types[choice[0]].orientations[choice[1]][across];
      int d = types[choice[0]].orientations[choice[1]][along];
      // cut along the side that leaves the larger piece as large as it can be
      int[] side, front;
      // Compares the two guillotine cuts by their larger piece, as longs; e.g. a 10x6 rectangle
      // and a 4x2 box give 36 against 40, so the second cut makes a 6x2 side and a 10x4 front.
      if (Math.max((long) (rect[2] - w) * rect[3], (long) w * (rect[3] - d))
          >= Math.max((long) (rect[2] - w) * d, (long) rect[2] * (rect[3] - d))) {
        side = new int[] {rect[0] + w, rect[1], rect[2] - w, rect[3]};
        front = new int[] {rect[0], rect[1] + d, w, rect[3] - d};
      }
      else {
        side = new int[] {rect[0] + w, rect[1], rect[2] - w, d};
        front = new int[] {rect[0], rect[1] + d, rect[2], rect[3] - d};
      }
      // the larger piece is filled first
      boolean sideFirst = (long) side[2] * side[3] >= (long) front[2] * front[3];
      // The larger piece is added last, so it is on top of the stack.
      int[][] pieces = sideFirst ? new int[][] {front, side} : new int[][] {side, front};
      // Pieces of zero width or depth are dropped.
      for (int p = 0; p < 2; p++)
        if (pieces[p][2] > 0 && pieces[p][3] > 0)
          free.add(pieces[p]);
    }
    return volume;
  }

  /**
   * @return Criterion a criterion drawn with the criterion probabilities
   */
  protected Criterion drawCriterion() {
    // A sum of 0 makes every criterion equally likely.
    if (probabilitySum <= 0)
      return criteria[Tools.random.nextInt(criteria.length)];
    // E.g. weights {1, 0, 3, 0, 0} sum to 4: draw 0 picks criterion 0, draws 1 to 3 pick criterion
    // 2.
    int draw = Tools.random.nextInt(probabilitySum);
    int i = 0;
    while (draw >= criterionProbabilities[i])
      draw -= criterionProbabilities[i++];
    return criteria[i];
  }

  /**
   * makes a packing the best when it packs more than the best so far
   * @param placed List of {type, orientation, start across, start along, start up}
   * @param volume long
   */
  protected synchronized void offer(List placed, long volume) {
    // Ties keep the earlier best; synchronized with the getters so other threads see what offer
    // stored.
    if (volume <= bestValue)
      return;
    List packing = new ArrayList(placed.size());
    int[] used = new int[types.length];
    for (int i = 0; i < placed.size(); i++) {
      int[] box = (int[]) placed.get(i);
      // The n-th box of a type takes the n-th object of that type; copies leave the problem's
      // objects unchanged.
      RectObject object = ((RectObject) types[box[0]].objects.get(used[box[0]]++)).copy();
      int[] dims = types[box[0]].orientations[box[1]];
      for (int axis = 0; axis < 3; axis++)
        object.setDim(axis, dims[axis]);
      // Positions within the container become absolute by adding its start.
      object.setStart(across, container.getStart(across) + box[2]);
      object.setStart(along, container.getStart(along) + box[3]);
      object.setStart(up, container.getStart(up) + box[4]);
      packing.add(object);
    }
    // A new list replaces the old, so a list returned earlier by getBestPacking never changes.
    bestPacking = packing;
    bestValue = volume;
  }
}
