package lt.allerex.gmj.tasks;

/**
 * A pattern, or a piece laid on the sheet at m_iX, m_iY: m_iWidth is its extent along the
 * sheet's width (x), m_iHeight along its height (y); m_bPlaced tells whether BestFit placed it.
 */
public class Plokste {
    int m_iX;
    int m_iY;
    int m_iWidth;
    int m_iHeight;
    int m_iNr;
    boolean m_bPlaced;

    /**
     * A piece created with placed false is skipped by DrawingPanel.
     */
    public Plokste(int x, int y, int width, int height, int nr, boolean placed) {
        m_iX=x;
        m_iY=y;
        m_iWidth=width;
        m_iHeight=height;
        m_iNr=nr;
        m_bPlaced=placed;
    }
}
