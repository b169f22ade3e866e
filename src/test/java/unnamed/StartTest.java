/*
 * Starts the MIDlet and checks the title state: canvas shown, 262 uncut cells, game thread alive,
 * nothing cut. It then starts a game, walks right, pauses and restarts the MIDlet, and checks that
 * the player's column and the cut start cell are kept.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class StartTest
{
    @Test
    public void startLoadsTheLawnAndRunsTheTitleScreenAndAResumeCarriesOnTheGame() throws Exception
    {
        Phone phone = new Phone();

        assertSame(phone.canvas, phone.display.getCurrent());
        assertEquals(262, phone.canvas.map.tileCount);   // the uncut cells of /lawntext.map
        assertTrue("the game thread runs on", Phone.inCanvas("run"));
        assertEquals(0, phone.canvas.cutCount);

        // A call comes in: the phone pauses the MIDlet, then starts it again
        phone.startGame();
        phone.hold(Phone.RIGHT, 500);
        int x = phone.canvas.actors[0].posX;
        MIDletAccess access = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet());
        access.pauseApp();
        access.startApp();
        // Gives the restarted game time to run its loop before the position is read back.
        Thread.sleep(500);

        assertEquals(x, phone.canvas.actors[0].posX);
        assertEquals("the cell below the start stays cut", 8, phone.canvas.map.buffer[5 + 3 * 32]);
    }
}
