package lt.allerex.gmj.tasks;

import javax.swing.JFrame;

/**
 * A stand-in for a browser's applet viewer: puts the Cut applet in a frame, calls init() and
 * start() on it, then shows it.
 */
public class CutViewer {
    public static void main(String[] args) {
        Cut cut = new Cut();
        JFrame frame = new JFrame("Cut");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(900, 600);
        frame.add(cut);
        // init comes before start, as in a browser, and both happen before the frame is shown.
        cut.init();
        cut.start();
        frame.setVisible(true);
    }
}
