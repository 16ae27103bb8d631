/*
 * Applet front end for the packing: a drawing panel, fields for template height, width and a
 * countdown time, a text area for piece sizes, and Clear, Run and Stop buttons. Run starts the
 * countdown timer and calls initData, which parses every field and shows an error dialog for each
 * bad one. Only when all fields parse does it start a BestFit thread with the template size and
 * the list of pieces; BestFit later hands its result to pnlMain and repaints it. The timer and the
 * Stop button share myTime, the starting value written back to the Time field.
 */
package lt.allerex.gmj.tasks;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.Timer;

public class Cut extends Applet
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Package-visible so BestFit can pass its result through setValues and repaint it.
	 */
	DrawingPanel pnlMain;
    
    JTextField txtHeight;
    JTextField txtWidth;
    JTextField txtTime;
    
    JTextArea txtData;
    JScrollPane areaScrollPane;
    
    JPanel pnlRight;
    JPanel pnlSettings;
    JPanel pnlButtonsEXE;
    JPanel pnlButtons;    
    
    JButton btnClear;
    JButton btnRun;
    JButton btnStop;
    JLabel lblStatus;

    public Timer timer;
    
    static final int ONE_SECOND = 1000; //msec.
    /**
     * Time value read by initData; written back to the field when the countdown ends or Stop is
     * pressed.
     */
    private int myTime;

    public void init()
    {                
        this.setLayout(new BorderLayout(20,20));
        
        pnlMain = new DrawingPanel();        
        pnlMain.setBorder(BorderFactory.createLineBorder(Color.black));
        // The applet takes the panel's background so the layout gaps match it.
        Color bkg = pnlMain.getBackground();
        this.setBackground(bkg);
        add(pnlMain,BorderLayout.CENTER);
        
        pnlRight = new JPanel();
        pnlRight.setLayout(new BoxLayout(pnlRight,BoxLayout.Y_AXIS) );                       
        
        pnlSettings = new JPanel();
        pnlSettings.setLayout(new GridLayout(0,2));
        pnlSettings.add(new JLabel("Height: "));
        txtHeight = new JTextField("100");
        pnlSettings.add(txtHeight);
        pnlSettings.add(new JLabel("Widht: "));
        txtWidth = new JTextField("100");
        pnlSettings.add(txtWidth);
        pnlSettings.add(new JLabel("Time: "));
        txtTime = new JTextField("2");
        pnlSettings.add(txtTime);   
        // The maximum size keeps the vertical BoxLayout from stretching the settings grid.
        pnlSettings.setMaximumSize(new Dimension(400,300));
        
        // Blank labels fill one grid row; the last row shows the expected pattern format, first
        // value then second separated by ';'.
        pnlSettings.add(new JLabel(" "));
        pnlSettings.add(new JLabel(" "));
        pnlSettings.add(new JLabel("Size of patterns: "));
        pnlSettings.add(new JLabel(" xx ; yy"));
        pnlRight.add(pnlSettings,BorderLayout.EAST);
        
        
        txtData = new JTextArea();
        txtData.setLineWrap(true);
        txtData.setWrapStyleWord(true);
        areaScrollPane = new JScrollPane(txtData);
        areaScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);                
        
        pnlRight.add(areaScrollPane,BorderLayout.EAST);
        pnlRight.add(new JLabel(" "));
                
        pnlButtons = new JPanel();
        pnlButtons.setLayout(new FlowLayout());
        btnClear = new JButton("Clear patterns");
        pnlButtons.add(btnClear);
        pnlButtons.setMaximumSize(new Dimension(300,100));
        pnlRight.add(pnlButtons);

        pnlButtonsEXE = new JPanel();
        pnlButtonsEXE.setLayout(new FlowLayout());        
        btnRun = new JButton("Run");
        btnRun.setForeground(Color.green);
        btnStop = new JButton("Stop");
        btnStop.setForeground(Color.red);
        pnlButtonsEXE.add(btnRun); pnlButtonsEXE.add(btnStop);
        pnlButtonsEXE.setMaximumSize(new Dimension(300,100));
        pnlRight.add(pnlButtonsEXE);

        
                
        lblStatus = new JLabel("Enter Size of Patterns and press Run..");
        add(pnlRight,BorderLayout.EAST);
                
		add(lblStatus,BorderLayout.SOUTH);
			
				                    	
		// The timer starts before input is read, so the countdown runs even when a size is
		// rejected; a Time that is not a number stops it.
		btnRun.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent ae) {

		    	timer.start();
	    		lblStatus.setText("Please wait...");

                initData();
		    }
		});
		
		btnClear.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Clears only the pattern text; the drawing stays as it is.
                txtData.setText("");
            }
        });
                
		btnStop.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                timer.stop();
                // myTime is still 0 if Run was never pressed.
                txtTime.setText(""+myTime);
            }
        });
        
        // Created after the button listeners; they read the timer field only when clicked.
        timer = new Timer(ONE_SECOND, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Counts the Time field down once a second and restores the starting value on
                // reaching 0 or less; non-numeric text in the field throws inside the timer callback.
                int time = Integer.parseInt(txtTime.getText().trim());
                txtTime.setText(""+(--time));
                // Starting from 2, the first tick shows 1 and the second reaches 0, stops the
                // timer and shows 2 again.
                if ( time <= 0 ) {
                  timer.stop();
                  txtTime.setText(""+myTime);
                }
            }}
        ); 
    }

    //nuskaitom visus laukelius
    public void initData() {
		// One Plokste per line of the pattern text.
		Vector pPatterns=new Vector();
		int iTop=0, iLeft=0, iBottom=0, iRight=0, iPatternHeight, iPatternLength=0;
		String sl=new String();
		// Each failed field clears this, so every bad field is reported, not just the first.
		boolean bOk=true;
		
	      //nuskaitom laika, kuri mums reikia suskaiciuot
	      try {
	          myTime = Integer.parseInt(txtTime.getText().trim());
	      }
	      catch(NumberFormatException nfe)
	      {
	          bOk=false;
	          timer.stop();
	          JOptionPane.showMessageDialog(null, "Bad Time parameter!", "Error", JOptionPane.ERROR_MESSAGE);
	      }
          
    	try {
           String sTmp1 = txtHeight.getText().trim();
    	   if(sTmp1.compareTo("")!=0)
               iTop=Integer.parseInt(sTmp1);
    	   // Height is stored in iTop and width in iRight; with top and left passed as 0 they
    	   // are BestFit's bottom - top and right - left.
    	   if(iTop<=0)
               throw new NumberFormatException();
    	}
    	catch(NumberFormatException nfe)
        {
    	    bOk=false;
    	    JOptionPane.showMessageDialog(null, "Bad Heigth parameter!", "Error", JOptionPane.ERROR_MESSAGE);
    	}
    	try {
           String sTmp2 = txtWidth.getText().trim();
    	   if(sTmp2.compareTo("")!=0)
               iRight=Integer.parseInt(sTmp2);
           if(iRight<=0)
               throw new NumberFormatException();
    	}
    	catch(NumberFormatException nfe)
        {
    	    bOk=false;
    	    JOptionPane.showMessageDialog(null, "Bad Widht parameter!", "Error", JOptionPane.ERROR_MESSAGE);
    	}
        try {
            // Text is trimmed, then read character by character: ';' ends the first number
            // (pattern length) and a newline ends the second (height) and emits a pattern. E.g.
            // "20;10\n5;5" gives Plokste(0,0,20,10,5,false) at the newline and
            // Plokste(0,0,5,5,9,false) after the loop; the fifth argument is the character
            // position i.
            String sTmp = txtData.getText().trim();
            if(sTmp.compareTo("")!=0)
            {
               int i;
               for(i=0; i<sTmp.length();i++)
               {
            	   
                   if(sTmp.charAt(i)!='\n')
                   {
                	   if(sTmp.charAt(i)!=';')
                		   sl+=sTmp.charAt(i);
                	   else {
                		   sl=sl.trim();
                           iPatternLength=Integer.parseInt(sl);
                           sl="";
                	   }
                   }
                   else
                   {
                       sl=sl.trim();
                       // An empty line, or any value that is not an integer, raises
                       // NumberFormatException and rejects the whole list.
                       iPatternHeight=Integer.parseInt(sl);
                       sl="";

                       // A line without ';' reuses the previous length, which starts at 0.
                       Plokste p=new Plokste(0,0,iPatternLength,iPatternHeight,i,false);
                       
                       pPatterns.addElement(p);
                   }
               }
               			// Trimming removed any final newline, so the last line is emitted here
               			// with i equal to the text length.
               			sl=sl.trim();
                        iPatternHeight=Integer.parseInt(sl);
                        
                        sl="";
                        Plokste p=new Plokste(0,0,iPatternLength,iPatternHeight,i,false);
                       pPatterns.addElement(p);
            }
        }
    	catch(NumberFormatException nfe)
        {
    	    bOk=false;
    	    JOptionPane.showMessageDialog(null, "Mistake in Size of Patterns field", "Error", JOptionPane.ERROR_MESSAGE);
    	}
    	// BestFit packs on its own thread, so the applet stays responsive while the countdown
    	// runs.
    	if(bOk)
    	    new BestFit(this, 0, 0, iTop, iRight, pPatterns).start();
    }
    

}
