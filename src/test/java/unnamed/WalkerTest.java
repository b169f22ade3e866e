/*
 * Tests Walker.step on fields set by hand: only mode 1 moves; a step is two units along the axis
 * with the larger distance to the target, with ties going vertical; direction follows that axis;
 * and the frame counts 0 to 3 while walking and restarts on a turn.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class WalkerTest
{
    private static Walker at(int x, int y, int mode, int targetX, int targetY)
    {
        Walker w = new Walker();
        w.posX = x;
        w.posY = y;
        w.mode = mode;
        w.targetX = targetX;
        w.targetY = targetY;
        return w;
    }

    @Test
    public void onlyMode1Moves()
    {
        for (int mode : new int[] {0, 2})
        {
            Walker w = at(5, 5, mode, 1, 1);
            w.step();
            assertEquals(0, w.offsetX);
            assertEquals(0, w.offsetY);
        }
    }

    @Test
    public void movesTwoUnitsOnTheMajorAxisTowardTheTargetTiesVertical()
    {
        // Target (2,4) is 3 left and 1 up, so x wins: offsetX becomes -2 and direction 3.
        Walker left = at(5, 5, 1, 2, 4);
        left.step();
        assertEquals(-2, left.offsetX);
        assertEquals(0, left.offsetY);
        assertEquals(3, left.direction);

        // Target (4,2) is 1 left and 3 up, so y wins, with direction 2.
        Walker up = at(5, 5, 1, 4, 2);
        up.step();
        assertEquals(-2, up.offsetY);
        assertEquals(2, up.direction);

        // (6,6) is 1 right and 1 down; the tie goes to down, direction 0, replacing the preset 1.
        Walker tie = at(5, 5, 1, 6, 6);
        tie.direction = 1;
        tie.step();
        assertEquals(0, tie.offsetX);
        assertEquals(2, tie.offsetY);
        assertEquals(0, tie.direction);

        // Standing on the target gives no step at all.
        Walker there = at(5, 5, 1, 5, 5);
        there.step();
        assertEquals(0, there.offsetX);
        assertEquals(0, there.offsetY);
    }

    @Test
    public void walkingOnCyclesTheFrameAndTurningRestartsIt()
    {
        Walker w = at(5, 5, 1, 9, 5);
        int[] frames = new int[5];
        for (int i = 0; i < 5; i++)
        {
            w.step();
            frames[i] = w.frame;
        }
        assertArrayEquals(new int[] {0, 1, 2, 3, 0}, frames);

        w.step();
        // After walking right toward (9,5), the new target straight down forces a turn, which sets
        // the frame back to 0.
        w.targetX = 5;
        w.targetY = 9;
        w.step();
        assertEquals(0, w.frame);
        assertEquals(0, w.direction);
    }
}
