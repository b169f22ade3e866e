/*
 * Puts the game one cut short of the lawn's total and mows the last cell, then checks that the end
 * message shows and that fire lets the game thread finish.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class FinishTest
{
    @Test
    public void cuttingTheLastCellEndsTheGameAndFireEndsItsThread() throws Exception
    {
        Phone phone = new Phone();
        phone.startGame();
        // Setting the counter directly avoids mowing every other cell first.
        phone.canvas.cutCount = phone.canvas.map.tileCount - 1;

        phone.tap(Phone.UP);   // turns the mower onto (5,1), the last uncut cell

        assertEquals(8, phone.canvas.map.buffer[5 + 1 * 32]);
        assertTrue(Phone.until(() -> Phone.inCanvas("showEndMessage"), 2000));
        phone.tap(Phone.FIRE);
        assertTrue("the game thread ends", Phone.until(() -> !Phone.inCanvas("run"), 3000));
    }
}
