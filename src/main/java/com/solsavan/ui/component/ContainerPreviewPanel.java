package com.solsavan.ui.component;

import com.solsavan.data.PackingObject;
import com.solsavan.geom.RectObject;
import com.solsavan.util.Tools;
import com.sun.j3d.utils.behaviors.mouse.MouseRotate;
import com.sun.j3d.utils.geometry.Box;
import com.sun.j3d.utils.universe.SimpleUniverse;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.Appearance;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Node;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * this component could preview the current solution
 */
public class ContainerPreviewPanel extends JPanel implements
    ActionListener {
  /*
   * scene properties
   */
  /** the emissive color */
  public static final Color3f EMISSIVE_COLOR = new Color3f();
  /** the diffuse color */
  public static final Color3f DIFFUSE_COLOR = new Color3f();
  /** the specular color*/
  public static final Color3f SPECULAR_COLOR = new Color3f();
  /** how the boxes of the objects and the container are built */
  protected static final int BOX_FLAGS = Box.GENERATE_NORMALS | Box.GENERATE_TEXTURE_COORDS
      | Box.GENERATE_NORMALS_INWARD | Box.GENERATE_TEXTURE_COORDS_Y_UP
      | Box.ENABLE_GEOMETRY_PICKING;

  /** list of objects that are currently selected to be displayed */
  protected List rectObjects = new ArrayList(0);
  /** number of preview objects */
  protected int displayCount;

  /** the current scale factor */
  protected float scale;

  /*
   * Java 3D handles
   */
  /** the root of all drawable objects in our scene */
  BranchGroup objRoot = new BranchGroup();
  /** the scene's bounding sphere */
  BoundingSphere boundingSphere = new BoundingSphere(new Point3d(), 10000.);
  /** OpenGL canvas */
  Canvas3D canvas3D = new Canvas3D(SimpleUniverse.
                                   getPreferredConfiguration());
  /** our universe */
  SimpleUniverse simpleUniverse = new SimpleUniverse(canvas3D);

  /*
   * controls
   */
  JButton start = new JButton(new ImageIcon(getClass().getClassLoader().
                                            getResource("images/start.gif")));
  JButton prev = new JButton(new ImageIcon(getClass().getClassLoader().
                                           getResource("images/prev.gif")));
  JButton next = new JButton(new ImageIcon(getClass().getClassLoader().
                                           getResource("images/next.gif")));
  JButton end = new JButton(new ImageIcon(getClass().getClassLoader().
                                          getResource("images/end.gif")));

  /** the container */
  RectObject container;

  // This group node applies the rotation to the scene graph
  Transform3D rotate;
  TransformGroup objRotate;

  /**
   * creates a new component
   * @param scale float
   */
  public ContainerPreviewPanel(float scale) {
    super(new BorderLayout());

    this.scale = scale;

    add(canvas3D, BorderLayout.CENTER);
    start.addActionListener(this);
    prev.addActionListener(this);
    next.addActionListener(this);
    end.addActionListener(this);

    JPanel buttonPanel = new JPanel();
    buttonPanel.add(start);
    buttonPanel.add(prev);
    buttonPanel.add(next);
    buttonPanel.add(end);
    add(buttonPanel, BorderLayout.SOUTH);

    // get the simple universe to view the 3D graph
    simpleUniverse.getViewingPlatform().setNominalViewingTransform();
    // ALLOW_DETACH is needed so createSceneGraph can remove this graph from the locale later.
    objRoot.setCapability(BranchGroup.ALLOW_DETACH);
    simpleUniverse.addBranchGraph(objRoot);

    enableControls();
  }

  /**
   * sets the container and its objects and shows all of them
   * @param container RectObject
   * @param rectObjects List
   */
  public void initialize(RectObject container, List rectObjects) {
    // displayCount starts at the full size, so the preview first shows every object.
    this.rectObjects = rectObjects;
    this.container = container;
    displayCount = rectObjects.size();

    createSceneGraph();

    // add to the universe
    objRoot.compile();
    // createSceneGraph detached the old root and built a new one, so the new root must be attached
    // again.
    simpleUniverse.addBranchGraph(objRoot);

    enableControls();
  }

  /**
   * generates a node for a given object
   * @param object RectObject
   * @return Node
   */
  public Node genNode(RectObject object, float scale) {
    // create the translation
    Vector3d translation = new Vector3d( //
        object.getCenterCoord(0) / scale, //
        object.getCenterCoord(2) / scale, //
        object.getCenterCoord(1) / scale);
    Transform3D moveTransform = new Transform3D();
    moveTransform.setTranslation(translation);
    TransformGroup td = new TransformGroup(moveTransform);

    // an object without a color property yields null here
    Color cl = (Color) object.getProperty(PackingObject.OBJECT_COLOR);

    // create a combined appearance
    Appearance app = new Appearance();
    // The random values are overwritten by c3f.set(cl) below.
    Color3f c3f = new Color3f(Tools.random.nextInt(), Tools.random.nextInt(),
                              Tools.random.nextInt());
    c3f.set(cl);

    app.setColoringAttributes(new ColoringAttributes(c3f,
        ColoringAttributes.NICEST));

    // create the box
    td.addChild(new Box( object.getDim(0) / (2 * scale),
                        object.getDim(2) / (2 * scale),
                        object.getDim(1) / (2 * scale),
                        BOX_FLAGS,
                        app));

    return td;
  }

  /**
   * creates the Java3D scene graph
   */
  public void createSceneGraph() {

    // Detach the previous root before building a new one; this relies on ALLOW_DETACH being set on
    // every root.
    simpleUniverse.getLocale().removeBranchGraph(objRoot);
    // create or replace existing graph
    objRoot = new BranchGroup();
    objRoot.setCapability(BranchGroup.
                          ALLOW_DETACH);

    // The rotation is made only once (45 degrees about X, then 36 about Y) and then reused, so
    // mouse rotation survives rebuilds.
    if (rotate == null) {
      rotate = new Transform3D();

      Transform3D tempRotate = new Transform3D();
      rotate.rotX(Math.PI / 4.);
      tempRotate.rotY(Math.PI / 5.);
      rotate.mul(tempRotate);
    }
    objRotate = new TransformGroup(rotate);
    // Read and write capability lets MouseRotate change the transform and actionPerformed read it
    // back.
    objRotate.setCapability(TransformGroup.
                            ALLOW_TRANSFORM_READ);
    objRotate.setCapability(TransformGroup.
                            ALLOW_TRANSFORM_WRITE);

    // draw each object
    for (int i = 0; i < displayCount; i++) {
      // Only the first displayCount objects are drawn, which is how the step buttons add or remove
      // boxes.
      objRotate.addChild(genNode((RectObject) rectObjects.get(i), scale));
    }

    // render the container last
    // create the container's translation
    Vector3d translation = new Vector3d( //
        container.getCenterCoord(0) / scale, //
        container.getCenterCoord(2) / scale, //
        container.getCenterCoord(1) / scale);
    Transform3D moveTransform = new Transform3D();
    moveTransform.setTranslation(translation);
    TransformGroup td = new TransformGroup(moveTransform);

    // we are using a wireframe
    Appearance app = new Appearance();
    PolygonAttributes polygonAttributes = new PolygonAttributes();
    // Line mode draws the container as a wireframe so the boxes inside stay visible.
    polygonAttributes.setPolygonMode(PolygonAttributes.POLYGON_LINE);
    app.setPolygonAttributes(polygonAttributes);

    td.addChild(new Box( container.getDim(0) / (2 * scale),
                        container.getDim(2) / (2 * scale),
                        container.getDim(1) / (2 * scale),

                        BOX_FLAGS,
                        app));
    objRotate.addChild(td);

    objRoot.addChild(objRotate);

    // create mouse rotating
    MouseRotate mouseRotate = new MouseRotate(canvas3D);
    mouseRotate.setTransformGroup(objRotate);
    mouseRotate.setSchedulingBounds(boundingSphere);
    // Scales mouse motion into rotation; lower values rotate more slowly.
    mouseRotate.setFactor(0.02, 0.02);
    objRoot.addChild(mouseRotate);

    // turn lights on
    AmbientLight lightA = new AmbientLight();
    DirectionalLight lightD = new DirectionalLight();
    lightA.setInfluencingBounds(boundingSphere);
    objRoot.addChild(lightA);
    lightD.setInfluencingBounds(boundingSphere);
    objRoot.addChild(lightD);
  }

  /**
   * enables/disables buttons
   */
  protected void enableControls() {
    // With displayCount at 0 nothing more can be removed.
    start.setEnabled(displayCount > 0);
    prev.setEnabled(displayCount > 0);

    // Once every object is shown there is nothing more to add.
    next.setEnabled(displayCount < rectObjects.size());
    end.setEnabled(displayCount < rectObjects.size());
  }

  /**
   * clicking on every button does as follows
   * @param e ActionEvent
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == start) {
      displayCount = 0;
    }
    else if (e.getSource() == prev) {
      // Stops displayCount from going below zero.
      if (displayCount >= 1) {
        displayCount--;
      }
    }
    else if (e.getSource() == next) {
      if (displayCount < rectObjects.size()) {
        displayCount++;
      }
    }
    else if (e.getSource() == end) {
      displayCount = rectObjects.size();
    }

    // we want to maintain and retransform the rotation
    objRotate.getTransform(rotate);
    createSceneGraph();

    // add to the universe
    objRoot.compile();
    // Every click rebuilds the whole scene graph and attaches it again.
    simpleUniverse.addBranchGraph(objRoot);

    enableControls();
  }
}
