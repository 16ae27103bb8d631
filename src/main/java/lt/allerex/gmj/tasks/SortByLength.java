/*
 * Passing the arguments to Integer.compare swapped gives descending length; equal lengths compare
 * as 0.
 */
package lt.allerex.gmj.tasks;

import java.util.Comparator;

/**
 * Orders shapes longest first.
 */
public class SortByLength implements Comparator<Figura> {
    public int compare(Figura fig1, Figura fig2) {
        return Integer.compare(fig2.getLength(), fig1.getLength());
    }
}
