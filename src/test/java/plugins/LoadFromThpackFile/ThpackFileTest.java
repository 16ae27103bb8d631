/*
 * Checks ThpackFile against a two-problem example resource, reading the results from the shared
 * static Settings.problems list, which load replaces with a fresh list before each load. The tests
 * cover container position and size, object and class counts, shared class colours, and how the
 * rotation rule set through constaints limits each object's possible rotations. A last test checks
 * the messages validateConfig throws when no file is chosen or no data is entered, then loads one
 * problem typed into the manual entry page.
 */
package plugins.LoadFromThpackFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.solsavan.data.PackingDataSource.PackingProblem;
import com.solsavan.data.PackingObject;
import com.solsavan.geom.RectObject;
import com.solsavan.settings.Settings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTextPane;

import org.junit.Test;

import plugins.ManualDataEntry.ManualDataEntry;

public class ThpackFileTest {
  /** the example of two problems */
  public static File file() throws Exception {
    // Going through toURI before building the File decodes escaped characters, such as spaces, in
    // the resource path.
    return new File(ThpackFileTest.class.getResource("/thpack2.txt").toURI());
  }

  /** loads the example with a rotation rule and returns its problems */
  public static List load(int constraints) throws Exception {
    Settings.problems = new ArrayList();
    ThpackFile source = new ThpackFile();
    // The rule is set before loadFile, since the rotation counts the tests expect change with it.
    source.constaints = constraints;
    source.loadFile(file());
    return Settings.problems;
  }

  static RectObject object(List problems, int problem, int index) {
    return (RectObject) ((PackingProblem) problems.get(problem)).getObjects().get(index);
  }

  @Test
  public void loadsContainersObjectsAndColoursOfEachProblem() throws Exception {
    List problems = load(ThpackFile.CONSTRAINTS_LOAD);
    assertEquals(2, problems.size());
    PackingProblem second = (PackingProblem) problems.get(1);
    RectObject container = (RectObject) second.getContainers().get(0);
    assertEquals(-294, container.getStart(0));
    assertEquals(-111, container.getStart(2));
    assertEquals(220, container.getDim(1));
    assertEquals(52, second.getObjects().size());
    assertEquals(2, second.getClassCount());
    assertEquals(2, second.getGravity());
    assertEquals(112, ((PackingProblem) problems.get(0)).getObjects().size());
    // objects of a class share a colour; the classes' colours differ
    assertSame(object(problems, 1, 0).getProperty(PackingObject.OBJECT_COLOR), object(problems, 1, 31).getProperty("Color"));
    assertFalse(object(problems, 1, 31).getProperty("Color").equals(object(problems, 1, 32).getProperty("Color")));
  }

  @Test
  public void rotationsFollowTheRule() throws Exception {
    // problem 1: class 1 may stand on dim 2 only, class 2 on dims 1 and 2, class 3 on all
    List problems = load(ThpackFile.CONSTRAINTS_LOAD);
    // Each allowed standing dimension gives two orientations, with the other two dims swapped, so
    // one allowed dim gives 2, two give 4 and all three give 6.
    assertEquals(2, object(problems, 0, 0).getPossibleRotations().size());
    assertEquals(4, object(problems, 0, 40).getPossibleRotations().size());
    assertEquals(6, object(problems, 0, 73).getPossibleRotations().size());
    // the object starts unrotated, and comes back to that after turning
    RectObject box = object(problems, 0, 73);
    box.setDim(0, 55);
    box.setDim(2, 92);
    // The setDim calls swap dims 0 and 2, and restoreOrigRotation must bring back the loaded 92,
    // 81, 55.
    box.restoreOrigRotation();
    assertEquals(92, box.getDim(0));
    assertEquals(81, box.getDim(1));
    assertEquals(55, box.getDim(2));

    assertEquals(6, object(load(ThpackFile.CONSTRAINTS_ALL), 0, 0).getPossibleRotations().size());
    box = object(load(ThpackFile.CONSTRAINTS_NONE), 0, 73);
    // With CONSTRAINTS_NONE the list is empty, yet restoreOrigRotation still leaves dim 0 at 92.
    assertEquals(0, box.getPossibleRotations().size());
    box.restoreOrigRotation();
    assertEquals(92, box.getDim(0));
  }

  @Test
  public void wizardPagesLoadOrTellWhatIsMissing() throws Exception {
    ThpackFile file = new ThpackFile();
    ManualDataEntry manual = new ManualDataEntry();
    expectMessage(file, "Please choose file");
    expectMessage(manual, "Please enter data");

    JPanel page = (JPanel) manual.getConfigPages().get(0);
    // Reaches the text pane as the first child of the first child panel of the first config page,
    // so this breaks if that page's layout changes.
    JTextPane text = (JTextPane) ((JPanel) page.getComponent(0)).getComponent(0);
    text.setText("1\n 1 1\n10 20 30\n1\n1 5 1 6 0 7 0 3\n");
    manual.validateConfig();
    assertEquals(1, Settings.problems.size());
    assertEquals("Load data manualy", manual.getTitle());
    PackingProblem problem = (PackingProblem) Settings.problems.get(0);
    assertEquals(3, problem.getObjects().size());
    // only dim 0 may stand vertical, so the box lies on it
    assertEquals(5, problem.getObjects().get(0).getDim(2));
  }

  static void expectMessage(com.solsavan.data.PackingDataSource source, String message) {
    try {
      source.validateConfig();
      // fail throws an AssertionError, which is not an Exception, so the catch below cannot
      // swallow it when validateConfig returns normally.
      fail();
    }
    catch (Exception e) {
      assertEquals(message, e.getMessage());
    }
  }
}
