package unnamed;

public final class Walker
{
    public int  posX      = 0,
                posY      = 0,
                frontX    = 0,
                frontY    = 0,
                frame     = 0,
                direction = 0,
                mode      = 0,
                targetX,
                targetY,
                offsetX   = 0,
                offsetY   = 0;

    /**
     * Only mode 1 moves. Each call shifts offsetX or offsetY by 2 toward the target and never
     * changes posX or posY. Direction is 0 down, 1 right, 2 up, 3 left.
     */
    public final void step()
    {
        switch (mode)
        {
            case 0:  return;   // idle
            case 1:  break;    // walking to target

            default: return;
        }

        // Vector from current pos to target
        int dx = posX - targetX,
            dy = posY - targetY;

        int adx = (dx < 0) ? -dx : dx,
            ady = (dy < 0) ? -dy : dy;

        // Major axis: horizontal
        if (adx > ady)
        {
            if (dx > 0) // Moving left (target is left)
            {
                // Turning restarts the walk cycle at frame 0; keeping the same direction advances
                // it through 0..3.
                if (direction != 3) { direction = 3; frame = 0; }
                else { ++frame; if (frame == 4) frame = 0; }

                offsetX -= 2;
            }
            else       // Moving right
            {
                if (direction != 1) { direction = 1; frame = 0; }
                else { ++frame; if (frame == 4) frame = 0; }

                offsetX += 2;
            }
        }
        
        // Major axis: vertical (also taken on ties); nothing happens on the target itself
        else
        {
            if (dy > 0)      // Moving up (target is up)
            {
                if (direction != 2) { direction = 2; frame = 0; }
                else { ++frame; if (frame == 4) frame = 0; }

                offsetY -= 2;
            }
            else if (dy < 0) // Moving down
            {
                if (direction != 0) { direction = 0; frame = 0; }
                else { ++frame; if (frame == 4) frame = 0; }

                offsetY += 2;
            }
        }
    }
}
