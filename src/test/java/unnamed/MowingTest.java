/*
 * Holds UP from the start and checks that the player halts on row 1 below the fence, that the cell
 * passed is marked cut and that the count reaches two.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class MowingTest
{
    @Test
    public void theMowerCutsTheCellsAheadUntilAFenceStopsThePlayer() throws Exception
    {
        Phone phone = new Phone();
        phone.startGame();
        byte[] map = phone.canvas.map.buffer;
        Walker player = phone.canvas.actors[0];
        assertEquals("the cell below the start is cut", 8, map[5 + 3 * 32]);

        phone.hold(Phone.UP, 1500);

        assertEquals(5, player.posX);
        assertEquals("the fence on row 0 stops the walk", 1, player.posY);
        assertEquals(8, map[5 + 1 * 32]);
        assertEquals(3, map[5]);
        // The cut cell below the start plus the one on row 1.
        assertEquals(2, phone.canvas.cutCount);
    }
}
