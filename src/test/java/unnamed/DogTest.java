package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class DogTest
{
    @Test
    public void theDogChasesTheCellBeyondTheMower() throws Exception
    {
        Phone phone = new Phone();
        phone.startGame();
        Walker player = phone.canvas.actors[0], dog = phone.canvas.actors[1];

        // The player stands on (5,2) facing down, the mower on (5,3): the dog's target is (5,4).
        assertTrue("the dog reaches the target", Phone.until(() ->
        {
            assertFalse(dog.posX == player.posX && dog.posY == player.posY);
            return dog.posX == 5 && dog.posY == 4;
        }, 40000));
        assertEquals(2, player.posY);
    }
}
