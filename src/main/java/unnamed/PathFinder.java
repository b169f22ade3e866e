/*
 * Finds a grid path with A* over a 32 by 32 walkability map, then feeds each mob its route one
 * cell at a time. findPath searches with a binary heap of open items, stores the route per mob in
 * pathBank and calls updatePath, which advances chasedStep and publishes the next cell in
 * chasedNodeX and chasedNodeY. All searches share the scratch arrays; whichList is reused by
 * moving the generation marker instead of clearing it. updatePath follows a path only while
 * pathStatus for that mob equals running, which findPath never sets.
 */
package unnamed;

public final class PathFinder
{
    /**
     * Cells are indexed as x + y * mapHeight, which matches row-major order only because width and
     * height are equal.
     */
    public int mapWidth = 32,
               mapHeight = 32,
               mobCount = 1,
               notStarted = 0,
               running = 1,
               noPath = 2;
    /**
     * Each search raises this marker by 2, so whichList marks from earlier searches stop matching.
     */
    public byte generation = 10;
    public boolean[] walkable = new boolean[mapWidth * mapHeight];
    /**
     * Min-heap of open item ids ordered by fCost, 1-based, so the children of index i sit at 2i
     * and 2i+1.
     */
    public int[] openList = new int[mapWidth * mapHeight + 2];
    public byte[] whichList = new byte[mapWidth * mapHeight];
    /**
     * openX, openY, fCost and hCost are indexed by item id; gCost and the parent arrays are
     * indexed by cell.
     */
    public byte[] openX = new byte[mapWidth * mapHeight + 2];
    public byte[] openY = new byte[mapWidth * mapHeight + 2];
    public byte[] parentX = new byte[mapWidth * mapHeight];
    public byte[] parentY = new byte[mapWidth * mapHeight];
    public int[] fCost = new int[mapWidth * mapHeight + 2];
    public int[] gCost = new int[mapWidth * mapHeight];
    public int[] hCost = new int[mapWidth * mapHeight + 2];
    public int[] pathLength = new int[mobCount + 1];
    public int[] chasedStep = new int[mobCount + 1];
    /**
     * Each mob owns 256 bytes, room for 128 x,y pairs; step n of mob m sits at m * 256 + 2n - 2.
     */
    public byte[] pathBank = new byte[(mobCount + 1) * 128 * 2];
    public int[] pathStatus = new int[mobCount + 1];
    public int[] chasedNodeX = new int[mobCount + 1];
    public int[] chasedNodeY = new int[mobCount + 1];

    /**
     * The start cell is not stored, so the bank holds only the cells to step onto, ending with the
     * target.
     */
    public final int findPath(int mobId, int fromX, int fromY, int toX, int toY)
    {
        int result = 0, newOpenListItem = 0;
        byte mobX = (byte)fromX, mobY = (byte)fromY;
        boolean found = false;

        // Already on the target: running if this mob was partway along a path, noPath if it had
        // not begun one.
        if (mobX == toX && mobY == toY && chasedStep[mobId] > 0) return running;
        else if (mobX == toX && mobY == toY && chasedStep[mobId] == 0) return noPath;

        // Target cell is blocked: stay on the current cell
        if (!walkable[toX + toY * mapHeight])
        {
            chasedNodeX[mobId] = fromX;
            chasedNodeY[mobId] = fromY;
            return noPath;
        }

        // At 126 the table is cleared and counting restarts from 10, so the byte never passes
        // Byte.MAX_VALUE.
        if (generation > Byte.MAX_VALUE - 2)
        {
            for (int x = 0; x < mapWidth; x++)
                for (int y = 0; y < mapHeight; y++) whichList[x + y * mapHeight] = 0;
            generation = 10;
        }

        // generation marks closed cells, generation - 1 marks open cells
        generation += 2;
        byte onOpenList = (byte)(generation - 1);

        // Any earlier path for this mob is dropped, even if this search fails.
        pathLength[mobId] = notStarted;
        chasedStep[mobId] = notStarted;
        gCost[mobX + mobY * mapHeight] = 0;
        // The start seeds the heap as item 1; its fCost is never set, which is harmless because it
        // is popped while alone.
        int openCount = 1;
        openList[1] = 1;
        openX[1] = mobX;
        openY[1] = mobY;

        do
        {
            if (openCount == 0) { result = noPath; break; }

            // Take the cheapest open item and close it
            byte currentX = openX[openList[1]];
            byte currentY = openY[openList[1]];
            whichList[currentX + currentY * mapHeight] = generation;
            openCount--;
            openList[1] = openList[openCount + 1];

            // Sift the moved item down the binary heap
            int child = 1, curIndex;
            do
            {
                curIndex = child;

                if (2 * curIndex + 1 <= openCount)
                {
                    // Picks the smaller child, preferring the right one on ties; a parent equal to
                    // its child is still swapped down.
                    if (fCost[openList[curIndex]] >= fCost[openList[2 * curIndex]]) child = 2 * curIndex;
                    if (fCost[openList[child]] >= fCost[openList[2 * curIndex + 1]]) child = 2 * curIndex + 1;
                }
                else if (2 * curIndex <= openCount)
                {
                    if (fCost[openList[curIndex]] >= fCost[openList[2 * curIndex]]) child = 2 * curIndex;
                }

                if (curIndex != child)
                {
                    int z = openList[curIndex];
                    openList[curIndex] = openList[child];
                    openList[child] = z;
                }
                else break;
            } while (true);

            for (byte neighbourY = (byte)(currentY - 1); neighbourY <= currentY + 1; neighbourY++)
                for (byte neighbourX = (byte)(currentX - 1); neighbourX <= currentX + 1; neighbourX++)
                {
                    // Byte coordinates reach -1 at the edges, so bounds are checked before the
                    // cell is indexed.
                    if (neighbourX == -1 || neighbourY == -1 || neighbourX == mapWidth || neighbourY == mapHeight || whichList[neighbourX + neighbourY * mapHeight] == generation || !walkable[neighbourX + neighbourY * mapHeight]) continue;

                    // Diagonal moves may not cut past blocked cells
                    boolean stepAllowed = true;

                    // A diagonal step needs both cells it passes between; from (5,5) to (4,4)
                    // needs (4,5) and (5,4).
                    if (neighbourX == currentX - 1)
                    {
                        if (neighbourY == currentY - 1 && (!walkable[currentX - 1 + currentY * mapHeight] || !walkable[currentX + (currentY - 1) * mapHeight])) stepAllowed = false;
                        else if (neighbourY == currentY + 1 && (!walkable[currentX + (currentY + 1) * mapHeight] || !walkable[currentX - 1 + currentY * mapHeight])) stepAllowed = false;
                    }
                    else if (neighbourX == currentX + 1)
                    {
                        if (neighbourY == currentY - 1 && (!walkable[currentX + (currentY - 1) * mapHeight] || !walkable[currentX + 1 + currentY * mapHeight])) stepAllowed = false;
                        else if (neighbourY == currentY + 1 && (!walkable[currentX + 1 + currentY * mapHeight] || !walkable[currentX + (currentY + 1) * mapHeight])) stepAllowed = false;
                    }

                    if (!stepAllowed) continue;

                    int cell = neighbourX + neighbourY * mapHeight;

                    // Unvisited in this search, so it gets a new item id; ids restart each call
                    // and may reuse the popped start item's slot.
                    if (whichList[cell] != onOpenList)
                    {
                        newOpenListItem++;
                        int heapIndex = openCount + 1;
                        openList[heapIndex] = newOpenListItem;
                        openX[newOpenListItem] = neighbourX;
                        openY[newOpenListItem] = neighbourY;

                        int addedGCost;
                        // Orthogonal steps cost 1, diagonal steps 2.
                        if (Math.abs(neighbourX - currentX) == 1 && Math.abs(neighbourY - currentY) == 1) addedGCost = 2;
                        else addedGCost = 1;

                        gCost[cell] = gCost[currentX + currentY * mapHeight] + addedGCost;
                        // Ten times the Manhattan distance outweighs step costs, pushing the
                        // search toward greedy; from (0,0) to (2,0), cell (1,0) gets f 1 + 10 = 11
                        // and (1,1) gets 2 + 20 = 22.
                        hCost[openList[heapIndex]] = 10 * (Math.abs(neighbourX - toX) + Math.abs(neighbourY - toY));
                        fCost[openList[heapIndex]] = gCost[cell] + hCost[openList[heapIndex]];
                        parentX[cell] = currentX;
                        parentY[cell] = currentY;

                        // Bubble the new item up the heap
                        for (; heapIndex != 1 && fCost[openList[heapIndex]] <= fCost[openList[heapIndex / 2]]; heapIndex /= 2)
                        {
                            int z = openList[heapIndex / 2];
                            openList[heapIndex / 2] = openList[heapIndex];
                            openList[heapIndex] = z;
                        }

                        openCount++;
                        whichList[cell] = onOpenList;
                        continue;
                    }

                    int addedGCost;
                    if (Math.abs(neighbourX - currentX) == 1 && Math.abs(neighbourY - currentY) == 1) addedGCost = 2;
                    else addedGCost = 1;

                    int tempGCost = gCost[currentX + currentY * mapHeight] + addedGCost;
                    // Already open: reparent only if going through the current cell is cheaper.
                    if (tempGCost < gCost[cell])
                    {
                        parentX[cell] = currentX;
                        parentY[cell] = currentY;
                        gCost[cell] = tempGCost;

                        // The heap has no lookup by cell, so the item is found by linear scan
                        // before its fCost drops and it bubbles up.
                        for (int openIndex = 1; openIndex <= openCount; openIndex++)
                        {
                            if (openX[openList[openIndex]] == neighbourX && openY[openList[openIndex]] == neighbourY)
                            {
                                fCost[openList[openIndex]] = gCost[cell] + hCost[openList[openIndex]];

                                for (int heapIndex = openIndex; heapIndex != 1 && fCost[openList[heapIndex]] < fCost[openList[heapIndex / 2]]; heapIndex /= 2)
                                {
                                    int z = openList[heapIndex / 2];
                                    openList[heapIndex / 2] = openList[heapIndex];
                                    openList[heapIndex] = z;
                                }

                                break;
                            }
                        }
                    }
                }

            // Stops once the target is opened, before it is closed.
            if (whichList[toX + toY * mapHeight] == onOpenList)
            {
                result = running;
                found = true;
            }
        } while (!found);

        if (result == running)
        {
            // Count the steps back from the target to the start
            int x1 = toX, y1 = toY;
            do
            {
                byte nextX = parentX[x1 + y1 * mapHeight];
                y1 = parentY[x1 + y1 * mapHeight];
                x1 = nextX;
                pathLength[mobId] = pathLength[mobId] + 1;
            } while (x1 != mobX || y1 != mobY);

            // Store the path in the bank, last step at the end
            int x0 = toX, y0 = toY;
            // Fills the bank backwards after counting steps, so step 1 lands at offset 0; a 3-step
            // path writes offsets 4, 2, 0.
            int bankOffset = pathLength[mobId] * 2;
            byte nextX;

            do
            {
                bankOffset -= 2;
                pathBank[mobId * 256 + bankOffset] = (byte)x0;
                pathBank[mobId * 256 + bankOffset + 1] = (byte)y0;
                nextX = parentX[x0 + y0 * mapHeight];
                y0 = parentY[x0 + y0 * mapHeight];
                x0 = nextX;
            } while (nextX != mobX || y0 != mobY);

            // Publishes the first node to chase, only if pathStatus is already running.
            updatePath(mobId, fromX, fromY);
            return result;
        }

        return noPath;
    }

    /**
     * While following, the chased node advances only once the mob stands on it; standing on the
     * last one ends the path.
     */
    public final void updatePath(int mobId, int currentX, int currentY)
    {
        if (pathStatus[mobId] == running)
        {
            // Advance to the next node once the current one is reached
            if (chasedStep[mobId] < pathLength[mobId] && (chasedStep[mobId] == 0 || currentX - chasedNodeX[mobId] == 0 && currentY - chasedNodeY[mobId] == 0))
            {
                chasedStep[mobId] = chasedStep[mobId] + 1;
            }

            // With a 3-step path, the first call moves chasedStep from 0 to 1, pointing at bank
            // offset 0.
            chasedNodeX[mobId] = pathNodeX(mobId, chasedStep[mobId]);
            chasedNodeY[mobId] = pathNodeY(mobId, chasedStep[mobId]);

            if (chasedStep[mobId] != pathLength[mobId] || currentX - chasedNodeX[mobId] != 0 || currentY - chasedNodeY[mobId] != 0)
            {
                return;
            }

            pathStatus[mobId] = notStarted;
        }
        else
        {
            // Not following a path: the chased node is the mob's own cell.
            chasedNodeX[mobId] = currentX;
            chasedNodeY[mobId] = currentY;
        }
    }

    /**
     * Returns 0 for a step past the path's end.
     */
    private int pathNodeX(int mobId, int step)
    {
        byte x = 0;
        if (step <= pathLength[mobId])
        {
            x = pathBank[mobId * 256 + step * 2 - 2];
        }
        return x;
    }

    private int pathNodeY(int mobId, int step)
    {
        byte y = 0;
        if (step <= pathLength[mobId])
        {
            y = pathBank[mobId * 256 + step * 2 - 1];
        }
        return y;
    }
}
