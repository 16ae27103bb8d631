package lt.allerex.gmj.tasks;

/**
 * A shape to cut: count copies of length by width, with its id, the flag BestFit flips when it
 * places the shape, its number and the x, y where it was placed.
 */
public class Figura {
    int m_iCount;
    int m_iLength;
    int m_iWidth;
    String m_sId;
    boolean m_bFlag;
    int m_iNr;
    int m_iX;
    int m_iY;

    /**
     * Unlike the three-argument constructor, this one leaves the flag false and every number 0.
     */
    public Figura() {
    }

    /**
     * This copies every field. A field added to the class must be copied here as well.
     */
    public Figura(Figura fig) {
        m_iCount=fig.m_iCount;
        m_iLength=fig.m_iLength;
        m_iWidth=fig.m_iWidth;
        m_sId=fig.m_sId;
        m_bFlag=fig.m_bFlag;
        m_iNr=fig.m_iNr;
        m_iX=fig.m_iX;
        m_iY=fig.m_iY;
    }

    /**
     * The flag starts true, the value BestFit.run slices with, so the shape can be picked.
     */
    public Figura(int width, int length, int count) {
        // The parameters come width first, although length is declared before width.
        m_iWidth=width;
        m_iLength=length;
        m_iCount=count;
        m_bFlag=true;
    }

    public int getCount() { return m_iCount; }
    public void setCount(int count) { m_iCount=count; }

    public int getLength() { return m_iLength; }
    public void setLength(int length) { m_iLength=length; }

    public int getWidth() { return m_iWidth; }
    public void setWidth(int width) { m_iWidth=width; }

    public String getId() { return m_sId; }
    public void setId(String id) { m_sId=id; }

    public boolean getFlag() { return m_bFlag; }
    public void setFlag(boolean flag) { m_bFlag=flag; }

    public int getNr() { return m_iNr; }
    public void setNr(int nr) { m_iNr=nr; }

    public int getX() { return m_iX; }
    public void setX(int x) { m_iX=x; }

    public int getY() { return m_iY; }
    public void setY(int y) { m_iY=y; }
}
