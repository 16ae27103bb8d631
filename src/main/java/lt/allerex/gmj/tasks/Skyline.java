package lt.allerex.gmj.tasks;

/**
 * One skyline cell: it spans [from, to) along the sheet's length at filled depth x; count is
 * kept equal to to - from.
 */
public class Skyline {
    int x;
    int from;
    int to;
    /**
     * Nothing here keeps count in step, so code that changes from or to must update count itself.
     */
    int count;
}
