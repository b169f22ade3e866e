package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest
{
    @Test
    public void startLoadsTheLawnAndRunsTheTitleScreen() throws Exception
    {
        Phone phone = new Phone();

        assertSame(phone.canvas, phone.display.getCurrent());
        assertEquals(262, phone.canvas.map.tileCount);   // the uncut cells of /lawntext.map
        assertTrue("the game thread runs on", Phone.inCanvas("run"));
        assertEquals(0, phone.canvas.cutCount);
    }
}
