/*
 * Turns packing data typed into a text pane into packing problems, using the same line format and
 * parser as the file loader. validateConfig writes the pane text to a temporary file and runs
 * loadFile on it, which appends one three-dimensional problem per pack to Settings.problems.
 * loadFile centres each container, expands every class line into identical objects with a shared
 * rotation list and colour, and filters rotations through constaints. The two registered
 * parameters set the rotation rule and load a named file directly.
 */
package plugins.ManualDataEntry;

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
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextPane;

public class ManualDataEntry extends PackingDataSource implements Plugin {
   /**
    * Built once by getDataPanel.
    */
   private JPanel dataPanel = null;
    
   public static final int CONSTRAINTS_LOAD = 0;
   public static final int CONSTRAINTS_NONE = 1;
   public static final int CONSTRAINTS_ALL = 2;
    
   /**
    * Must be set before loadFile. Only the allowRotations parameter changes it.
    */
   int constaints;  
   JFileChooser fileChooser; 
   JRadioButton loadRotationConstraints;
   JRadioButton notAllowRotation;
   JRadioButton allowAllRotations;
   /**
    * Holds the typed data. It is created lazily by getTxtPane, and validateConfig reads it.
    */
   private JTextPane txtPane = null;
   
   public ManualDataEntry() {
      JPanel p = new JPanel(new BorderLayout());
      p.add(getDataPanel());
      // The only config page is the text pane. The rule starts as LOAD, so flags in the typed text
      // decide rotations.
      configPages.add(p);
      constaints = CONSTRAINTS_LOAD;
      PluginManager.registerParam(new Parameter("allowRotations", 1, 
            new String[] { "rotations" }, "Allow only certain {0}. Possible values load, all, none.\n\t\tDefault is load which means" +
			" that rotation constraints will be loaded from file.") {
         public void process() throws Exception {
            // An unrecognised value keeps the previous rule.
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
         // Loads the named file directly and appends to Settings.problems without clearing it.
         public void process() throws Exception {
            loadFile(new File(getArg(0)));
         }
      });
   } 
   
   
   /**
    * A missing or non-numeric token gives Integer.MIN_VALUE, which callers treat as absent.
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
         // The first line is the pack count. A null line from an empty file makes trim throw.
         totalPacks = Integer.parseInt(inf.readLine().trim());
         for (pack = 0; pack < totalPacks; pack++) { 
            PackingProblem problem = new PackingProblem(3);   
            problem.setGravity(2);
            // One line per pack is skipped before the container size line.
            inf.readLine();
            st = new StringTokenizer(inf.readLine());
            packX = getInt(st);
            packY = getInt(st);
            packZ = getInt(st);
            if (packX == Integer.MIN_VALUE || packY == Integer.MIN_VALUE || packZ == Integer.MIN_VALUE)
               throw new IOException("Bad container size");
            RectObject cont = new RectObject(3); // container for objects
            // Centres the container. packX 5 gives start -2 and spans -2 to 3.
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
            // A missing count gives Integer.MIN_VALUE, so there are no classes.
            totalClasses = getInt(st);
            for (objClass = 0; objClass < totalClasses; objClass++) { 
               st = new StringTokenizer(inf.readLine());
               /* skip the leading token of the line */
               getInt(st);
               possibleRotations = new ArrayList(6);
               origRotation = 0;
               objDim0 = getInt(st); 
               // LOAD needs a flag token of exactly 1. ALL forces true and NONE forces false.
               f0 = getInt(st) == 1 && constaints == CONSTRAINTS_LOAD || constaints == CONSTRAINTS_ALL;
               f0 &= constaints != CONSTRAINTS_NONE;
               objDim1 = getInt(st); 
               f1 = getInt(st) == 1 && constaints == CONSTRAINTS_LOAD || constaints == CONSTRAINTS_ALL;
               f1 &= constaints != CONSTRAINTS_NONE;
               objDim2 = getInt(st); 
               f2 = getInt(st) == 1 && constaints == CONSTRAINTS_LOAD || constaints == CONSTRAINTS_ALL;
               f2 &= constaints != CONSTRAINTS_NONE;
               objCount = getInt(st);   
               // Sizes 10, 20, 30 with only flag2 set give {10,20,30}, {20,10,30} and origRotation
               // 0. With no flags the list stays empty.
               if (f0) {
                  possibleRotations.add(new NDPoint(new int[] {objDim1, objDim2, objDim0}));
                  possibleRotations.add(new NDPoint(new int[] {objDim2, objDim1, objDim0}));
               } 
               if (f1) {
                  possibleRotations.add(new NDPoint(new int[] {objDim0, objDim2, objDim1}));
                  possibleRotations.add(new NDPoint(new int[] {objDim2, objDim0, objDim1}));
               }
               if (f2) {
                  origRotation = possibleRotations.size();
                  possibleRotations.add(new NDPoint(new int[] {objDim0, objDim1, objDim2}));
                  possibleRotations.add(new NDPoint(new int[] {objDim1, objDim0, objDim2}));
               } 
               objX = getInt(st); 
               objY = getInt(st); 
               objZ = getInt(st); 
               /* Color for object in this class */
               Color c = new Color(Tools.random.nextFloat(), Tools.random.nextFloat(), Tools.random.nextFloat());
               for (objIndex = 0; objIndex < objCount; objIndex++) {
      		      RectObject o = new RectObject(3);   //create new object
                  o.setObjectClass(objClass);
                  o.setDim(0, objDim0);
                  o.setDim(1, objDim1);
                  o.setDim(2, objDim2);
                  // Shifts corner-based file positions into the centred frame. Integer.MIN_VALUE
                  // passes through without the offset.
                  o.setStart(0, objX == Integer.MIN_VALUE ? objX : objX + cont.getStart(0));
                  o.setStart(1, objY == Integer.MIN_VALUE ? objY : objY + cont.getStart(1));
                  o.setStart(2, objZ == Integer.MIN_VALUE ? objZ : objZ + cont.getStart(2));
                  // Every object of the class receives the same list object.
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
      // Clears earlier problems so only the typed packs remain.
      Settings.problems.clear();
      // The typed text is loaded with loadFile, under the rule the allowRotations parameter set.
      if (getTxtPane().getText().trim().length() == 0) 
         throw new Exception("Please enter data");
      // The temporary file lets loadFile parse typed text exactly as a file. deleteOnExit removes
      // it when the JVM exits.
      File f = File.createTempFile("packer", ".txt");
      f.deleteOnExit();
      FileWriter writer = new FileWriter(f);
      writer.write(getTxtPane().getText());
      // Closing before loadFile makes sure the whole text is written out before it is read back.
      writer.close();
      loadFile(f);
      // There is no file name here, so the fixed label becomes the title.
      title = toString(); 
   }
   
   public String toString() {
      return "Load data manualy";
   }

   public void setLocale(Locale l) {

	}

   public void run() {
   }

	/**
	 * This method initializes dataPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getDataPanel() {
		if (dataPanel == null) {
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			// Fill BOTH with weights of 1 makes the text pane stretch over the whole panel.
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.weighty = 1.0;
			gridBagConstraints.gridx = 0;
			dataPanel = new JPanel();
			dataPanel.setLayout(new GridBagLayout());
			dataPanel.setSize(new Dimension(469, 262));
			dataPanel.add(getTxtPane(), gridBagConstraints);
		}
		return dataPanel;
	}

	/**
	 * This method initializes txtPane	
	 * 	
	 * @return javax.swing.JTextPane	
	 */
	private JTextPane getTxtPane() {
		// Lazy creation means getDataPanel and validateConfig share the same pane.
		if (txtPane == null) {
			txtPane = new JTextPane();
		}
		return txtPane;
	}

}
