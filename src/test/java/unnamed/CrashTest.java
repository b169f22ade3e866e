/*
 * Drives the mower down into a rock, then checks that the rock cell takes the value 5, that the
 * player stops on row 5 and that the game goes on to its end message.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class CrashTest
{
    @Test
    public void theMowerOnTheRockEndsTheGame() throws Exception
    {
        Phone phone = new Phone();
        phone.startGame();

        phone.hold(Phone.DOWN, 1500);   // from (5,2) to (5,5), the mower onto the rock at (5,6)

        // Cells are indexed x + y * 32, so this reads column 5, row 6, where the rock lies.
        assertEquals(5, phone.canvas.map.buffer[5 + 6 * 32]);
        assertEquals(5, phone.canvas.actors[0].posY);
        assertTrue("the smoke frames run out", Phone.until(() -> phone.canvas.stage == 10, 3000));
        assertTrue(Phone.until(() -> Phone.inCanvas("showEndMessage"), 2000));
    }
}
