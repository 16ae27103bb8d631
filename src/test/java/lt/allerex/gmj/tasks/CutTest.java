/*
 * Drives the Cut task end to end by filling its height, width and data fields, then reads the
 * pieces back from the main panel and checks their geometry. One test checks that four fitting
 * pieces all land inside a 100 by 100 sheet with no overlaps. The other checks that a piece is
 * turned when only its turned form fits, and that an oversized piece stays unplaced.
 */
package lt.allerex.gmj.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class CutTest {

    /** Runs a job through Cut and returns the pieces BestFit hands to the drawing panel. */
    private Vector<Plokste> cut(String height, String width, String data) throws Exception {
        Cut ct = new Cut();
        ct.init();
        ct.txtHeight.setText(height);
        ct.txtWidth.setText(width);
        ct.txtData.setText(data);
        ct.initData();
        // Polls for at most 100 rounds of 50 ms, about five seconds, rather than assuming
        // m_pPatterns is already set when initData returns.
        for (int i = 0; i < 100 && ct.pnlMain.m_pPatterns == null; i++)
            Thread.sleep(50);
        assertNotNull("no result reached the panel", ct.pnlMain.m_pPatterns);
        return ct.pnlMain.m_pPatterns;
    }

    @Test
    public void placesEveryPieceInsideTheSheetWithoutOverlap() throws Exception {
        Vector<Plokste> placed = new Vector<Plokste>();
        int area = 0;
        for (Plokste p : cut("100", "100", "50;40\n30;30\n60;20\n20;70")) {
            if (p.m_bPlaced) {
                placed.add(p);
                area += p.m_iWidth * p.m_iHeight;
            }
        }
        assertEquals(4, placed.size());
        // The total placed area must be 50·40 + 30·30 + 60·20 + 20·70 = 5500, whichever way each
        // piece is turned.
        assertEquals(2000 + 900 + 1200 + 1400, area);
        for (Plokste p : placed) {
            assertTrue(p.m_iX >= 0 && p.m_iY >= 0 && p.m_iX + p.m_iWidth <= 100 && p.m_iY + p.m_iHeight <= 100);
            // Two pieces are disjoint when one lies wholly left of, right of, above or below the
            // other; p == q skips comparing a piece with itself.
            for (Plokste q : placed)
                assertTrue(p == q || p.m_iX + p.m_iWidth <= q.m_iX || q.m_iX + q.m_iWidth <= p.m_iX
                        || p.m_iY + p.m_iHeight <= q.m_iY || q.m_iY + q.m_iHeight <= p.m_iY);
        }
    }

    @Test
    public void rotatesAPieceThatOnlyFitsRotatedAndLeavesATooBigOneOut() throws Exception {
        // Sheet 50 wide, 100 high: 80 x 20 fits only standing as 20 x 80, 70 x 70 never fits.
        Vector<Plokste> result = cut("100", "50", "80;20\n70;70");
        assertEquals(2, result.size());
        for (Plokste p : result) {
            // An area of 4900 = 70·70 picks out the oversized piece whatever its orientation.
            if (p.m_iWidth * p.m_iHeight == 4900) {
                assertFalse(p.m_bPlaced);
            } else {
                assertTrue(p.m_bPlaced);
                assertEquals(20, p.m_iWidth);
                assertEquals(80, p.m_iHeight);
                assertTrue(p.m_iX + p.m_iWidth <= 50 && p.m_iY + p.m_iHeight <= 100);
            }
        }
    }
}
