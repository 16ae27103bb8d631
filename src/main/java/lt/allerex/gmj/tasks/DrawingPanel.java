/*
 * Paints a cutting layout: a white sheet outlined in black, with each placed piece drawn on it as
 * an orange box. setValues stores the sheet bounds and the shared piece list, and every later
 * paint reads them.
 */
package lt.allerex.gmj.tasks;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Draws the sheet and the pieces placed on it, scaled to fit the panel with the sheet's aspect
 * ratio kept. Until setValues is called only the background is painted.
 */
public class DrawingPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    int m_iLeft;
    int m_iTop;
    int m_iBottom;
    int m_iRight;
    Vector m_pPatterns;

    public void setValues(int left, int top, int bottom, int right, Vector patterns) {
        m_iLeft=left;
        m_iTop=top;
        m_iBottom=bottom;
        m_iRight=right;
        m_pPatterns=patterns;
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (m_pPatterns == null)
            return;

        Insets in = getInsets();
        int iSheetWidth = m_iRight - m_iLeft;
        int iSheetHeight = m_iBottom - m_iTop;
        // One scale serves both axes: the smaller of the two fits, with one pixel taken off so the
        // right and bottom outline stay inside; e.g. a 200 by 100 sheet in a 401 by 401 area gives
        // min(400/200, 400/100) = 2.0.
        double scale = Math.min((getWidth() - in.left - in.right - 1) / (double) iSheetWidth,
                                (getHeight() - in.top - in.bottom - 1) / (double) iSheetHeight);

        g.setColor(Color.white);
        g.fillRect(in.left, in.top, (int) (iSheetWidth * scale), (int) (iSheetHeight * scale));
        g.setColor(Color.black);
        g.drawRect(in.left, in.top, (int) (iSheetWidth * scale), (int) (iSheetHeight * scale));

        for (int i = 0; i < m_pPatterns.size(); i++) {
            Plokste p = (Plokste) m_pPatterns.elementAt(i);
            if (!p.m_bPlaced)
                continue;
            int x = in.left + (int) (p.m_iX * scale);
            int y = in.top + (int) (p.m_iY * scale);
            // Width and height come from the scaled far edge minus the scaled near edge rather
            // than from scaling the size, so pieces that touch on the sheet also touch on screen
            // despite rounding.
            int w = in.left + (int) ((p.m_iX + p.m_iWidth) * scale) - x;
            int h = in.top + (int) ((p.m_iY + p.m_iHeight) * scale) - y;
            g.setColor(Color.orange);
            g.fillRect(x, y, w, h);
            g.setColor(Color.black);
            g.drawRect(x, y, w, h);
        }
    }
}
