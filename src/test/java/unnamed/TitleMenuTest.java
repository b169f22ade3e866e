package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class TitleMenuTest
{
    @Test
    public void onlyTheLastMowerStartsTheGame() throws Exception
    {
        Phone phone = new Phone();

        phone.tap(Phone.RIGHT);   // wraps from the last mower to the first, which is locked
        phone.tap(Phone.FIRE);
        assertEquals("fire on a locked mower is ignored", 0, phone.canvas.cutCount);

        phone.tap(Phone.LEFT);    // wraps back to the last
        phone.tap(Phone.FIRE);
        assertTrue("the game starts", Phone.until(() -> phone.canvas.cutCount > 0, 2000));
    }
}
