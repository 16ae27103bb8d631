/*
 * Packs rectangular shapes onto one rectangular template with a skyline heuristic and reports the
 * placements to the drawing panel of a Cut applet. The constructor turns the applet's patterns
 * into shapeList entries. run executes on this thread: it expands counted entries into single
 * pieces, turns each so its length is not less than its width, sorts them, and calls
 * sliceTemplateXY. That loop takes the lowest skyline cell from lowestHole and asks
 * fitShapeUnsortedRotate for the first available shape that fits, upright or turned. It then
 * places the shape with placeShape or raises the cell with fillHole, until one cell spans the
 * whole template at full width. skyline and shapeList are shared state changed by these methods,
 * and a shape's flag tells whether it may still be picked.
 */
package lt.allerex.gmj.tasks;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class BestFit extends Thread {
	/**
	 * Pieces to place; the methods below reorder, expand and change these entries in place (flags,
	 * coordinates, swapped dimensions).
	 */
	ArrayList<Figura> shapeList = new ArrayList<Figura>();
	/**
	 * Cells ordered along the template length: each covers from..to with count = to - from, and x
	 * is how far that stretch is already filled across the template width; placeShape and fillHole
	 * keep the cells adjacent, starting at 0 and ending at the template length.
	 */
	ArrayList<Skyline> skyline=new ArrayList<Skyline>();
	ArrayList tmplList;
    ArrayList stockList;

    /**
     * Output filled by run with one Plokste per shape and handed to the panel; the constructor
     * creates it empty and only reads the vector it is given.
     */
    Vector<Plokste> m_pPatterns;

    double cost;

    /**
     * Applet whose pnlMain receives the result; the four bounds give the template, with bottom -
     * top used as width across and right - left as length along the skyline.
     */
    Cut ct;
    int m_iLeft;
	int m_iTop;
	int m_iBottom;
	int m_iRight;

    /**
	 * Krauna figuru sarasa is failo duomenys.txt.
	 * Eilutes formatas: kiekis ilgis plotis id.
	 */    
    void openShapeList()
    {
    	StringTokenizer st;
    	String eilute;
    	Figura fig;
    	try{
    		File pFile = new File("duomenys.txt");
			BufferedReader ds = new BufferedReader( new FileReader(pFile) );
    		             
    		// Each line yields one shape; tokens are read in order and missing trailing ones leave
    		// the Figura defaults, so even an empty line adds a shape.
    		while ( ( eilute = ds.readLine() ) != null )
    		{
    			st = new StringTokenizer (eilute);
     			fig = new Figura();
    			
     			if (st.hasMoreTokens()) 
     				fig.setCount( Integer.parseInt(st.nextToken())); 
     			if (st.hasMoreTokens()) 
     				fig.setLength( Integer.parseInt(st.nextToken())); 
     			if (st.hasMoreTokens()) 
     				fig.setWidth( Integer.parseInt(st.nextToken())); 
     			if (st.hasMoreTokens()) 
     				fig.setId(st.nextToken());
     			    			
     			// A true flag makes the shape a candidate in a pass run with ok true.
     			fig.setFlag(true);
     			shapeList.add(fig);
    		}	
    		
    		if (ds != null) 
    		    try {
    	            ds.close();
    	          } catch (IOException e) {
    	            System.out.println("Klaida uzdarant faila");
    	          }
    	}
    	catch (FileNotFoundException e) {
            System.out.println("Nerastas duomenu failas");
            // A missing file or a count, length or width that is not an integer ends the program.
            System.exit(0);
          } catch (IOException | NumberFormatException e) {
            System.out.println("Klaida atidarant duomenu faila");
            System.exit(0);
          }
    	} 
        
    /** 
     * Isveda figuru sarasa i faila rezultatai.txt.
     */
    void outputShapeList()
    {
    	PrintWriter rs;  
     	try{
    		File pFile = new File("rezultatai.txt");
			rs = new PrintWriter( new FileWriter(pFile) );
    		             
			Figura fig;
			for (ListIterator iter = shapeList.listIterator(); iter.hasNext(); ) {
		        fig = (Figura) iter.next();
		        
		        // Same field order as the input file, count length width id, so the output can be
		        // read back by openShapeList.
		        rs.println( fig.getCount() +" " + fig.getLength() +" " + fig.getWidth() +" " + fig.getId() );		        
			}
    		
    		if (rs != null) rs.close();
    	}
    	catch (IOException e) {
           System.out.println("Klaida atidarant duomenu faila");
           System.exit(0);
         }
	}
    
    /**
	 * Visoms figuroms nustato zyme ok.
	 */    
    void resetFlags(boolean ok) {
		// fitShapeUnsortedRotate only picks shapes whose flag equals its ok argument, so this
		// makes every shape available, or used, for a pass with that value.
		for (ListIterator iter = shapeList.listIterator(); iter.hasNext(); ) {
	        ( (Figura) iter.next()).setFlag(ok);
		}		
	}
    
    void swap(int firstInd, int secondInd){
    	// List.set returns the element it replaced, so the first slot's old shape lands in temp
    	// without a separate get.
    	Figura temp=shapeList.set(firstInd, shapeList.get(secondInd));
        shapeList.set(secondInd, temp);

    }
    
    void sortShapes(){
    	Figura fig;
    	int temp;
    	for (ListIterator iter = shapeList.listIterator(); iter.hasNext(); ) {
	        fig = (Figura) iter.next();
	        // Turns each shape so width <= length, e.g. length 3, width 8 becomes length 8, width
	        // 3; the object itself changes, so iter.set only stores it back.
	        if (fig.getWidth() > fig.getLength() ){
	        	temp=fig.getWidth();
	        	fig.setWidth(fig.getLength());
	        	fig.setLength(temp);
	        	iter.set(fig);
	        }	        			
		}
    	    	
    	// Collections.sort is stable, so shapes equal under SortByLength keep their relative
    	// order.
    	SortByLength sortByLength = new SortByLength();
    	Collections.sort(shapeList, sortByLength);
    }
    
    void expandShapeList(){    	        
    	Figura fig;
    	int count = 0;
    	for (ListIterator iter = shapeList.listIterator(); iter.hasNext(); ) {
	        fig = (Figura) iter.next();
	        
	        // A shape with count 3 becomes one entry with count 1 followed by two copies;
	        // ListIterator.add inserts before the cursor, so the copies are not visited again by
	        // this loop.
	        if (fig.getCount()>1) {
	        	count=fig.getCount();
	        	// The count is reset before the copies are built from fig.
	        	fig.setCount(1);
	        	iter.set(fig);
	        	for (int i=1; i < count; i++){
	        	  iter.add(new Figura(fig));
	        	}
	        }
    	}
    }
        
    /**
     * Sutraukia shapeList vienodas figuras i viena irasa (be pasukimo)
     */
    void contractShapeList(){
    	// Only adjacent entries with equal length and width merge, so identical shapes must be
    	// neighbours, as after sorting; an empty list throws NoSuchElementException at the first
    	// next.
    	ListIterator<Figura> iter=shapeList.listIterator(); 
    	Figura fig1=iter.next();
    	Figura fig2;
		while (iter.hasNext()) {
        	fig2=new Figura(iter.next());
	        /* vienodu figuru santraukimas */
	        if ((fig1.getLength() == fig2.getLength()) && (fig1.getWidth() == fig2.getWidth())){
	        	fig2.setCount(fig1.getCount() + fig2.getCount());
	        	iter.set(fig2);
	        	// Two previous calls step back over the merged entry and the earlier equal one;
	        	// remove drops the earlier one and next returns to the merged entry, so three
	        	// adjacent equal entries of count 1 end as one entry with count 3.
	        	iter.previous(); iter.previous();
	        	iter.remove();
	        	iter.next();
	        }
	        // fig1 is a copy of the merged entry, so a following equal entry adds the accumulated
	        // count.
	        fig1=new Figura(fig2);
		}			
	}

    void enumerateShapeList(){    	        
    	Figura fig;
    	int temp = 1;
    	for (ListIterator iter = shapeList.listIterator(); iter.hasNext(); ) {
	        // Each entry is replaced by a copy carrying its number.
	        fig = new Figura((Figura) iter.next());
	        temp++;
	        fig.setNr(temp); // skaiciuok nuo 2
	        iter.set(fig);
    	}
    }
    
    
    
    /**
     * Sumazina figuros kieki vienetu arba, jei liko viena, pasalina ja is saraso.
     */
   
    void eraseShape(int at){
    	  // Decrements in place, so a counted entry keeps its index until its last piece is taken;
    	  // at must be a valid index.
    	  if ( (shapeList.get(at)).getCount()>1 ) {
      	    (shapeList.get(at)).setCount( shapeList.get(at).getCount()-1 );
      	  }
    	  else {shapeList.remove(at);}    	
    }
    
    int getShapeListSize(){
    	return shapeList.size();
    }

	/**
	 * Returns the index of the first cell with the smallest x; strict < keeps the leftmost of
	 * equal cells. With heights 10, 11, 20, 25, 15 it returns 0; an empty skyline, or one whose
	 * heights are all at least 9999, also gives 0.
	 */
	int lowestHole() {
		Skyline cell;
        int min = 9999; 
        int min_at = 0;        	
        ListIterator iter = skyline.listIterator();
        while (iter.hasNext()) {
            cell = (Skyline) iter.next();
            if (cell.x < min ) {
                min = cell.x;  
                min_at = iter.previousIndex();
            }
        }            
            return min_at;
    } 
	

	
/**
* Uzpildo skyline langeli, i kuri netelpa jokia figura.
* x0_at - skyline indeksas
*/    
    void fillHole(int x0_at, int tmplLength, int tmplWidth) { 
        Skyline cell ;
                               
        // left and right stay infinite when a neighbour exists on that side; tmplWidth marks a
        // template end, so the branches below tell whether the cell touches the start, the end,
        // both or neither.
        int infinite = 99999;
        int left = infinite;
        int right = infinite;

        cell= skyline.get(x0_at);                      
        Skyline cell_rigth = null;
        Skyline cell_left = null;
      
        if (x0_at == 0) {
            left = tmplWidth;
        } else {
            cell_left = skyline.get(x0_at - 1);
        }
        
        if (cell.to == tmplLength) {
            right = tmplWidth;
        } else {
            cell_rigth = skyline.get(x0_at + 1);
        }
        
        // Last cell with a left neighbour: the neighbour absorbs its span, lifting the hole to
        // that height; the area is never covered, so it counts toward the cost.
        if ((right != infinite) && (left == infinite)) { // right sprendimas           
            cell_left.to = cell.to;  
            cell_left.count =  cell_left.to - cell_left.from ;
            skyline.set(x0_at-1, cell_left); 
            skyline.remove(x0_at);   
        } else if ((right == infinite) && (left != infinite)) { // left sprendimas
            // First cell with a right neighbour: the right cell is stretched back to 0, where the
            // removed cell started.
            cell_rigth.from = 0;
            cell_rigth.count =  cell_rigth.to - cell_rigth.from ;
            skyline.set(x0_at+1, cell_rigth);
            skyline.remove(x0_at);  
        } else if ((right != infinite) && (left != infinite)) { // abieju                   
            // The only cell spans the whole length, so raising it to tmplWidth meets the stopping
            // condition of the packing loops.
            cell.x = tmplWidth;
            skyline.set(x0_at, cell);  
        } else /* yra abu kaimynai */ {                     
        	// With neighbours on both sides the hole is lifted to the lower one and merged into
        	// it, e.g. left x 11 and right x 20 merge into the left cell.
        	if ( cell_rigth.x > cell_left.x ) { // left         	                    	    
                cell_left.to = cell.to;  
                cell_left.count =  cell_left.to - cell_left.from ;
                skyline.set(x0_at-1, cell_left); 
                skyline.remove(x0_at);
        	} else if ( cell_rigth.x < cell_left.x ) { // right                	
        		cell_rigth.from = cell.from;
        		cell_rigth.count =  cell_rigth.to - cell_rigth.from ;
                skyline.set(x0_at+1, cell_rigth);
                skyline.remove(x0_at);
        		
        	} else if ( cell_rigth.x == cell_left.x ) { // abiejuu                	
        		// Equal neighbours: all three become one cell from the left start to the right
        		// end; the right cell is removed first so x0_at still points at the middle cell.
        		cell_left.to = cell_rigth.to;  
                cell_left.count =  cell_left.to - cell_left.from ;
                skyline.set(x0_at-1, cell_left); 
                skyline.remove(x0_at+1);
                skyline.remove(x0_at);
        		
        	}        	                                     
        }     
              
    }

    
/**
* Grazina true, jei rasta figura telpa i langeli cell_at.
* result[0] - figuros indeksas, result[1] - 1, jei figura pasukta, kitaip 0.
*/
        
    boolean fitShapeUnsortedRotate(int[] result, int cell_at, int tmplWidth, boolean ok) {
         
        // First-fit in the current list order: a shape qualifies if its flag equals ok, its length
        // fits the cell's span and its width fits the room left across the template (tmplWidth -
        // x); the turned orientation is tried only when the upright one fails. The chosen shape's
        // flag is flipped so this pass does not pick it again.
        ListIterator<Figura> iter = shapeList.listIterator();
        Figura fig;
        while (iter.hasNext()) {
        	fig = iter.next();
        	if ( (fig.getFlag() == ok) && (fig.getLength() <= skyline.get(cell_at).count) && (tmplWidth-skyline.get(cell_at).x) >= fig.getWidth()  ) {
                fig.setFlag(!ok);
                iter.set(fig);
                result[0] = iter.previousIndex();
                result[1] = 0;
                return true;
            }
        	else if ( (fig.getFlag() == ok) && (fig.getWidth() <= skyline.get(cell_at).count) && (tmplWidth-skyline.get(cell_at).x) >= fig.getLength()  ) {
                fig.setFlag(!ok);
                iter.set(fig);
                result[0] = iter.previousIndex();
                result[1] = 1;
                return true;
            }
        }
        return false;
	 }



	void testHole() {
        Skyline cell = new Skyline();
        // Sample skyline of five adjacent cells covering 0..24 with heights 10, 11, 20, 25, 15.
        cell.count = 5; cell.from = 0; cell.to = 5; cell.x = 10;
        skyline.add(cell);
        cell = new Skyline();
        cell.count = 4; cell.from = 5; cell.to = 9; cell.x = 11;
        skyline.add(cell);
        cell = new Skyline();
        cell.count = 6; cell.from = 9; cell.to = 15; cell.x = 20;
        skyline.add(cell);
        cell = new Skyline();
        cell.count = 4; cell.from = 15; cell.to = 19; cell.x = 25;
        skyline.add(cell);
        cell = new Skyline();
        cell.count = 5; cell.from = 19; cell.to = 24; cell.x = 15;
        skyline.add(cell);
        
        ListIterator iter = skyline.listIterator();
        while (iter.hasNext()) {
            cell = (Skyline) iter.next();            
            System.out.println("x: " + cell.x + " from: " + cell.from + " to: " + cell.to + " count: " + cell.count);
        }
        
        int min = lowestHole();
        System.out.println("minimumas = " + min + " x: " + skyline.get(min).x + " from: " + skyline.get(min).from + " to: " + skyline.get(min).to);

        // The lowest cell is index 0 (x 10, span 5); placing length 2, width 1 inserts a new cell
        // 0..2 at x 11 at index 0 and leaves 2..5 at x 10.
        placeShape(2,1,0);
        
        iter = skyline.listIterator();
        while (iter.hasNext()) {
            cell = (Skyline) iter.next();            
            System.out.println("x: " + cell.x + " from: " + cell.from + " to: " + cell.to + " count: " + cell.count);
        }
                
        // Adds three test shapes after the skyline demo; nothing places them here.
        Figura fig=new Figura();
        fig.setWidth(5);    // Width
        fig.setLength(14);   // Length
        fig.setCount(1); // Count
        shapeList.add(fig);
        fig=new Figura();
        fig.setWidth(10);    // Width
        fig.setLength(10);   // Length
        fig.setCount(1); // Count
        shapeList.add(fig);
        fig=new Figura();
        fig.setWidth(1);    // Width
        fig.setLength(1);   // Length
        fig.setCount(1); // Count
        shapeList.add(fig);
        
        System.out.println("---------------------------------");
    }
	
	
	
	
	
	/**
     * Padeda figura i skyline langeli cell_at ir atnaujina skyline,
     * sujungdamas gretimus vienodo aukscio langelius.
	 */
    void placeShape(int length, int width, int cell_at) {
    	
        Skyline newCell, cell;
        
        // Exact fit: the whole cell is raised by width, then merged with a left and then a right
        // neighbour that reached the same height.
        if (length == skyline.get(cell_at).count) {
            cell = skyline.get(cell_at);                        
            cell.x += width;            
            if (cell_at != 0 && skyline.get(cell_at - 1).x == skyline.get(cell_at).x) {
                cell.from = skyline.get(cell_at - 1).from;
                cell.count = cell.to - cell.from; 
                skyline.remove(cell_at - 1);
                // After a left merge the cell sits one index lower, which the right-neighbour
                // check below relies on.
                cell_at--;                
            }
            if (cell_at != skyline.size()-1 && skyline.get(cell_at + 1).x == skyline.get(cell_at).x) {
                cell.to = skyline.get(cell_at + 1).to; 
                cell.count = cell.to - cell.from; 
                skyline.remove(cell_at + 1);                
            }               
            skyline.set(cell_at, cell);
        } else if (length < skyline.get(cell_at).count) {
            newCell=new Skyline();            
            cell = skyline.get(cell_at);
            cell.count -= length;
            newCell.from=cell.from;                        
            cell.from+=length;
            newCell.to= cell.from;                       		                        
            newCell.count = length;                                           
            newCell.x = cell.x + width;
            skyline.set(cell_at, cell);
            if (cell_at == 0)  {
                skyline.add(0, newCell);                
            }
            else if(skyline.get(cell_at - 1).x == newCell.x) {
                    cell = skyline.get(cell_at - 1);
                    cell.to+=length;
                    cell.count += length;
                    skyline.set(cell_at - 1, cell);                    
            }             
            else {
                // Inserting at cell_at puts newCell before the shrunk cell, keeping cells ordered
                // by position.
                skyline.add(cell_at, newCell);                   
            } 
        }
        else {
            // fitShapeUnsortedRotate only returns shapes whose placed length is at most the cell's
            // count, so reaching here means a caller passed a longer shape, and the program ends.
            System.out.println("klaida - cia neturim niekada patekti!");
            System.exit(0);
        }
    }
    
    /**
     * Runs one packing pass without recording positions and returns the template area left
     * uncovered.
     */
    long sliceTemplate(boolean ok, int tmplWidth, int tmplLength) {
    	long cost = 0;
    	int lh = 0;
        int[] res=new int[3];
    	
   		Skyline cell = new Skyline();
        // Starts from one cell spanning the whole length at height 0; the loop ends only when the
        // skyline has collapsed back to a single cell at full width.
        cell.count = tmplLength; cell.from = 0; cell.to = tmplLength; cell.x = 0;
        skyline.clear();
        skyline.add(cell);
        while ( (skyline.get(0).x != tmplWidth) || (skyline.get(0).count != tmplLength)) {	            
            
    		lh = lowestHole();
    		if ((fitShapeUnsortedRotate(res, lh, tmplWidth, ok))) {
    			
    			// A turned shape lies with its width along the skyline and raises the cell by its
    			// length.
    			if (res[1]==1){
    				                	placeShape(shapeList.get(res[0]).getWidth(), shapeList.get(res[0]).getLength(), lh); 
    			}
    			else{	
    		                	placeShape(shapeList.get(res[0]).getLength(), shapeList.get(res[0]).getWidth(), lh);

    			}
                // The area is the same whichever way the shape is turned.
                cost += (shapeList.get(res[0]).getWidth()*shapeList.get(res[0]).getLength());  
            }
    		else {fillHole(lh, tmplLength, tmplWidth);}          
        }
	    // The result is waste, e.g. a 100 x 100 template whose placed pieces total 9000 returns
	    // 1000.
	    cost = tmplWidth*tmplLength - cost;             
	    return cost;
    }
    
    /**
     * Kaip sliceTemplate, bet isimena padetu figuru koordinates ir pasukima.
     */
    long sliceTemplateXY(boolean ok, int tmplWidth, int tmplLength) {
    	
    	int w;
    	long cost = 0;
    	int lh = 0;
        int[] res=new int[3];
    	Figura fig=null;
    	
   		Skyline cell = new Skyline();
        cell.count = tmplLength; cell.from = 0; cell.to = tmplLength; cell.x = 0;
        skyline.clear();
        skyline.add(cell);
        while ( (skyline.get(0).x != tmplWidth) || (skyline.get(0).count != tmplLength)) {	            
            
    		lh = lowestHole();
    		if ((fitShapeUnsortedRotate(res, lh, tmplWidth, ok))) {
    			
    			if (res[1]==1){
                	// X is the cell's start along the length and Y its current height; both are
                	// read before placeShape because placing changes this cell's from and x and
                	// can shift indices.
                	fig = shapeList.get(res[0]);
                	fig.setX(skyline.get(lh).from);
                	fig.setY(skyline.get(lh).x);
                	// Turned shapes are stored with width and length swapped, so afterwards
                	// getLength and getWidth describe the piece as placed.
                	w=fig.getWidth();
                	fig.setWidth(fig.getLength());
                	fig.setLength(w);
                	
    				shapeList.set(res[0], fig);
    				
    				placeShape(shapeList.get(res[0]).getLength(), shapeList.get(res[0]).getWidth(), lh);
    			}
    			else{
                	fig = shapeList.get(res[0]);
                	fig.setX(skyline.get(lh).from);
                	fig.setY(skyline.get(lh).x);
                	
    				placeShape(shapeList.get(res[0]).getLength(), shapeList.get(res[0]).getWidth(), lh);
    				
    				shapeList.set(res[0], fig);
    			}
                cost += (shapeList.get(res[0]).getWidth()*shapeList.get(res[0]).getLength());  
            }
    		else {fillHole(lh, tmplLength, tmplWidth);}          
        }
	    cost = tmplWidth*tmplLength - cost;             
	    return cost;
    }

    public void run()
	{
		// Expansion comes first so that each physical piece is one entry with its own flag and
		// coordinates before sorting and packing.
		expandShapeList();
		sortShapes();
                
        // slicetemplate ir spausdiname bandomuoju atveju.
		System.out.println("m_iTop = "+ m_iTop +" m_iBottom = "+ m_iBottom +" m_iLeft = "+  m_iLeft   +" m_iRight = "+ m_iRight);
		long cost = sliceTemplateXY(true, m_iBottom - m_iTop, m_iRight - m_iLeft);
          Plokste pl;
		// numusam gauta rezultata i pattern vektoriu, tam kad galetu atsivaizduoti    
        int i = 0;
        Figura fig;
        for (ListIterator iter = shapeList.listIterator(); iter.hasNext(); ) {
	        fig = (Figura) iter.next();
	        // The last argument is the negated flag; with ok true, placing flipped a shape's flag
	        // to false, so each placed shape gets true.
	        pl = new Plokste(fig.getX(), fig.getY(), fig.getLength(), fig.getWidth(), i++, !(fig.getFlag()));
	        m_pPatterns.add(pl);	                 
		}
		
        // The panel receives the template bounds and the finished pattern list; the printed cost
        // is the uncovered area from sliceTemplateXY.
        ct.pnlMain.setValues(m_iLeft,m_iTop,m_iBottom,m_iRight,m_pPatterns);
        ct.pnlMain.repaint();        
        System.out.println(cost);
	}
	

    
    /**
     * Builds one Figura per Plokste from its m_iWidth and m_iHeight.
     */
    public BestFit(Cut cut,int iLeft,int iTop,int iBottom,int iRight,Vector pPatterns) {
        m_pPatterns=new Vector();

        ct=cut;
        m_iLeft=iLeft;
        m_iTop=iTop;
        m_iBottom=iBottom;
        m_iRight=iRight;
        Plokste pl;
        Figura fig;
        for(int i=0;i<pPatterns.size();i++)
        {
            pl=(Plokste)pPatterns.elementAt(i);
            fig=new Figura(pl.m_iWidth,pl.m_iHeight,1);
            shapeList.add(fig);        	
        }
        
      }
    
    /**
     * Leaves ct and m_pPatterns null and the bounds at 0, so run needs the other constructor.
     */
    public BestFit() {      
     
      }


}
