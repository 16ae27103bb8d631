/*
 * Parses a plain-text packing file into three-dimensional packing problems and appends one problem
 * per pack to Settings.problems. The constructor builds a config page with a file chooser and
 * three rotation-rule radio buttons, and registers two command-line parameters. validateConfig
 * reads the chosen file and button, clears earlier problems and calls loadFile. Inside loadFile,
 * each pack gives a centred container plus, per class line, identical box objects sharing one
 * size, one rotation list and one random colour. The rotation rule in constaints must be set
 * before loadFile runs, because every class line is filtered through it.
 */
package plugins.LoadFromThpackFile;

import com.solsavan.data.PackingDataSource;
import com.solsavan.data.PackingObject;
import com.solsavan.geom.NDPoint;
import com.solsavan.geom.RectObject;
import com.solsavan.settings.Settings;
import com.solsavan.util.Tools;
import com.plugin.Parameter;
import com.plugin.Plugin;
import com.plugin.PluginManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class ThpackFile extends PackingDataSource implements Plugin {
    
   /**
    * The three rules decide how per-dimension rotation flags are used: LOAD takes them from the
    * file, NONE turns every flag off, ALL turns every flag on.
    */
   public static final int CONSTRAINTS_LOAD = 0;
   public static final int CONSTRAINTS_NONE = 1;
   public static final int CONSTRAINTS_ALL = 2;
    
   /**
    * The rule loadFile reads. The allowRotations parameter sets it, and validateConfig overwrites
    * it from the radio buttons.
    */
   int constaints;  
   JFileChooser fileChooser; 
   JRadioButton loadRotationConstraints;
   JRadioButton notAllowRotation;
   JRadioButton allowAllRotations;
   
   public ThpackFile() {
      JPanel p = new JPanel(new BorderLayout());
      p.setBorder(new TitledBorder("Choose file"));
      // The chooser opens in the working directory. Its own buttons are hidden because
      // validateConfig reads getSelectedFile directly.
      fileChooser = new JFileChooser(System.getProperty("user.dir"));
      fileChooser.setControlButtonsAreShown(false);
      p.add(fileChooser, BorderLayout.CENTER);
      loadRotationConstraints = new JRadioButton("Load rotation constraints");
      notAllowRotation = new JRadioButton("Do not allow rotation");
      allowAllRotations = new JRadioButton("Allow all possible rotations");
      loadRotationConstraints.setSelected(true);
      // The group allows only one selected button. The preselected LOAD button matches the default
      // set below.
      ButtonGroup buttonGroup = new ButtonGroup();
      buttonGroup.add(loadRotationConstraints);
      buttonGroup.add(notAllowRotation);
      buttonGroup.add(allowAllRotations);
      JPanel aux = new JPanel();
      aux.add(loadRotationConstraints);
      aux.add(notAllowRotation);
      aux.add(allowAllRotations);
      p.add(aux, BorderLayout.SOUTH);
      configPages.add(p);
      constaints = CONSTRAINTS_LOAD;
      PluginManager.registerParam(new Parameter("allowRotations", 1, 
            new String[] { "rotations" }, "Allow only certain {0}. Possible values load, all, none.\n\t\tDefault is load which means" +
			" that rotation constraints will be loaded from file.") {
         public void process() throws Exception {
            // Any value other than load, none or all leaves constaints as it was.
            if (getArg(0).equals("load"))
               constaints = CONSTRAINTS_LOAD;
            else 
               if (getArg(0).equals("none"))
                  constaints = CONSTRAINTS_NONE;
               else 
                  if (getArg(0).equals("all"))
                     constaints = CONSTRAINTS_ALL;
         }
      }); 
      PluginManager.registerParam(new Parameter("loadFromThpackFile", 1, new String[] { "fileName" }, 
            "Load data to pack from given file.") {
         // This path neither clears Settings.problems nor reads the radio buttons, so it uses
         // whatever rule allowRotations set before it was processed.
         public void process() throws Exception {
            loadFile(new File(getArg(0)));
         }
      });
   } 
   
   
   /**
    * Returns Integer.MIN_VALUE when no token is left or the token is not an integer. Callers test
    * for that value instead of catching exceptions.
    */
   protected int getInt(StringTokenizer st) {
      try {
         return Integer.parseInt(st.nextToken());
      } catch (Exception e) {
         return Integer.MIN_VALUE;
      }
   }
   
   /* Loads file thpackX.txt */
   protected void loadFile(File f) throws IOException {
      RandomAccessFile inf = new RandomAccessFile(f, "r"); // input file  
      StringTokenizer st;
      int totalPacks, pack;
      int packX, packY, packZ, objDim0, objDim1, objDim2, objCount, objX, objY, objZ;
      int objClass, origRotation, objIndex, totalClasses;
      List possibleRotations;
      boolean f0, f1, f2;

      try {
         // The first line is the pack count. An empty file makes readLine return null, so trim
         // throws NullPointerException. A non-numeric line throws NumberFormatException.
         totalPacks = Integer.parseInt(inf.readLine().trim());
         for (pack = 0; pack < totalPacks; pack++) { 
            PackingProblem problem = new PackingProblem(3);   
            problem.setGravity(2);
            // Each pack starts with one line that is read and discarded before the container size
            // line.
            inf.readLine();
            st = new StringTokenizer(inf.readLine());
            packX = getInt(st);
            packY = getInt(st);
            packZ = getInt(st);
            if (packX == Integer.MIN_VALUE || packY == Integer.MIN_VALUE || packZ == Integer.MIN_VALUE)
               throw new IOException("Bad container size");
            RectObject cont = new RectObject(3); // container for objects
            // Centres the container on the origin. Integer division truncates, so packX 7 gives
            // start -3 and the container spans -3 to 4.
            cont.setStart(0, -packX / 2); 
            cont.setStart(1, -packY / 2);
            cont.setStart(2, -packZ / 2);
            cont.setDim(0, packX);
            cont.setDim(1, packY);
            cont.setDim(2, packZ);
      		cont.setProperty("Width", new Integer(cont.getDim(0)));
      		cont.setProperty("Height", new Integer(cont.getDim(1)));
      		cont.setProperty("Depth", new Integer(cont.getDim(2)));
            problem.addContainer(cont);
            st = new StringTokenizer(inf.readLine());
            // A missing or bad class count gives Integer.MIN_VALUE, so the class loop runs zero
            // times and the pack holds no objects.
            totalClasses = getInt(st);
            for (objClass = 0; objClass < totalClasses; objClass++) { 
               st = new StringTokenizer(inf.readLine());
               /* skip the leading token of the line */
               getInt(st);
               // Token order after the skipped first token: dim0, flag0, dim1, flag1, dim2, flag2,
               // count, then optional x, y, z. For example, "1 10 1 20 0 30 1 5" gives sizes 10,
               // 20, 30, flags on/off/on, five objects and no position.
               possibleRotations = new ArrayList(6);
               origRotation = 0;
               objDim0 = getInt(st); 
               // Under LOAD the flag holds only when its token is exactly 1, so 0, other numbers
               // or a missing token give false. ALL gives true and NONE gives false.
               f0 = getInt(st) == 1 && constaints == CONSTRAINTS_LOAD || constaints == CONSTRAINTS_ALL;
               f0 &= constaints != CONSTRAINTS_NONE;
               objDim1 = getInt(st); 
               f1 = getInt(st) == 1 && constaints == CONSTRAINTS_LOAD || constaints == CONSTRAINTS_ALL;
               f1 &= constaints != CONSTRAINTS_NONE;
               objDim2 = getInt(st); 
               f2 = getInt(st) == 1 && constaints == CONSTRAINTS_LOAD || constaints == CONSTRAINTS_ALL;
               f2 &= constaints != CONSTRAINTS_NONE;
               objCount = getInt(st);   
               // Each flag adds the two orientations that put that size on the third axis. With
               // sizes 10, 20, 30 and all flags set, the list becomes {20,30,10}, {30,20,10},
               // {10,30,20}, {30,10,20}, {10,20,30}, {20,10,30} and origRotation is 4.
               if (f0) {
                  possibleRotations.add(new NDPoint(new int[] {objDim1, objDim2, objDim0}));
                  possibleRotations.add(new NDPoint(new int[] {objDim2, objDim1, objDim0}));
               } 
               if (f1) {
                  possibleRotations.add(new NDPoint(new int[] {objDim0, objDim2, objDim1}));
                  possibleRotations.add(new NDPoint(new int[] {objDim2, objDim0, objDim1}));
               }
               if (f2) {
                  // origRotation records where the unrotated orientation {objDim0, objDim1, objDim2}
                  // sits in the list. It is passed to setPossibleRotations as the current index, and
                  // stays 0 when f2 is false.
                  origRotation = possibleRotations.size();
                  possibleRotations.add(new NDPoint(new int[] {objDim0, objDim1, objDim2}));
                  possibleRotations.add(new NDPoint(new int[] {objDim1, objDim0, objDim2}));
               } 
               // Missing positions stay Integer.MIN_VALUE.
               objX = getInt(st); 
               objY = getInt(st); 
               objZ = getInt(st); 
               /* Color for object in this class */
               Color c = new Color(Tools.random.nextFloat(), Tools.random.nextFloat(), Tools.random.nextFloat());
               // A missing count gives Integer.MIN_VALUE, so no objects are made for the class.
               for (objIndex = 0; objIndex < objCount; objIndex++) {
      		      RectObject o = new RectObject(3);   //create new object
                  o.setObjectClass(objClass);
                  o.setDim(0, objDim0);
                  o.setDim(1, objDim1);
                  o.setDim(2, objDim2);
                  // Moves file coordinates, measured from the container corner, into the centred
                  // frame. With packX 7, x 0 becomes -3. Integer.MIN_VALUE is passed on unchanged,
                  // without the offset.
                  o.setStart(0, objX == Integer.MIN_VALUE ? objX : objX + cont.getStart(0));
                  o.setStart(1, objY == Integer.MIN_VALUE ? objY : objY + cont.getStart(1));
                  o.setStart(2, objZ == Integer.MIN_VALUE ? objZ : objZ + cont.getStart(2));
                  // The same list object and index are handed to every object of the class.
                  o.setPossibleRotations(possibleRotations, origRotation);
         		   o.setProperty("Width", new Integer(o.getDim(0)));
         		   o.setProperty("Height", new Integer(o.getDim(1)));
         		   o.setProperty("Depth", new Integer(o.getDim(2)));
         		   o.setProperty(PackingObject.OBJECT_COLOR, c);
         			problem.addObject(o);	
               }
            }
            problem.setClassCount(totalClasses);
            Settings.problems.add(problem);
         }
      }
      finally {
         inf.close();
      }
   }
   
   public void validateConfig() throws Exception {
      // Earlier problems are removed first, so after a successful load only this file's packs
      // remain.
      Settings.problems.clear();
      File f = fileChooser.getSelectedFile();
      if (f == null) 
         throw new Exception("Please choose file");
      // The radio selection replaces any rule the allowRotations parameter set.
      if (loadRotationConstraints.isSelected())
         constaints = CONSTRAINTS_LOAD;
      else 
         if (notAllowRotation.isSelected())
            constaints = CONSTRAINTS_NONE;
         else
            constaints = CONSTRAINTS_ALL;
      loadFile(f);
      // The title is set only if loadFile returns without throwing.
      title = f.getName(); 
   }
   
   public String toString() {
      return "Load from thpackX.txt file";
   }

   public void setLocale(Locale l) {

	}

   public void run() {
   }

}
