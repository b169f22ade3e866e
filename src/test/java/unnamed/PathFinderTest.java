/*
 * Tests the grid path search on hand-built 32 by 32 maps: grid marks cells walkable from strings,
 * and walk replays a route by calling updatePath and stepping onto each chased node while
 * pathStatus stays running. The cases cover going round walls without cutting corners, holding a
 * node until it is reached, blocked and unreachable targets, a cheaper route to an open cell,
 * large searches, long routes and many repeated searches.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PathFinderTest
{
    /** '.' is walkable; the rest of the 32 by 32 grid is blocked. */
    private static PathFinder grid(String... rows)
    {
        PathFinder pf = new PathFinder();
        for (int y = 0; y < rows.length; y++)
        {
            // Cell (x, y) sits at index x + y * 32, the layout the map uses.
            for (int x = 0; x < rows[y].length(); x++) pf.walkable[x + y * 32] = rows[y].charAt(x) == '.';
        }
        return pf;
    }

    /** Follows the route the way the game does: each node that updatePath hands out is walked to. */
    private static List<int[]> walk(PathFinder pf, int x, int y, int toX, int toY)
    {
        // The result goes into pathStatus because the loop below keeps going only while it equals
        // running.
        pf.pathStatus[1] = pf.findPath(1, x, y, toX, toY);
        List<int[]> nodes = new ArrayList<>();
        // The 64-node cap ends the loop if a route never finishes.
        while (pf.pathStatus[1] == pf.running && nodes.size() < 64)
        {
            pf.updatePath(1, x, y);
            // A node equal to the current cell would never move the mob, so the walk stops there.
            if (pf.chasedNodeX[1] == x && pf.chasedNodeY[1] == y) break;
            x = pf.chasedNodeX[1];
            y = pf.chasedNodeY[1];
            nodes.add(new int[] {x, y});
        }
        return nodes;
    }

    @Test
    public void routesRoundBlockedCellsWithoutCuttingCornersAndHandsOutEveryNode()
    {
        PathFinder pf = grid("..#..",
                             "..#..",
                             "..#..",
                             ".....");

        // Column 2 is blocked on rows 0 to 2, so the route has to dip to row 3 to cross it.
        List<int[]> nodes = walk(pf, 0, 0, 4, 0);

        assertEquals(pf.pathLength[1], nodes.size());
        int x = 0, y = 0;
        for (int[] node : nodes)
        {
            int dx = node[0] - x, dy = node[1] - y;
            assertTrue("one step at a time", Math.abs(dx) <= 1 && Math.abs(dy) <= 1 && (dx != 0 || dy != 0));
            assertTrue(pf.walkable[node[0] + node[1] * 32]);
            // A diagonal step counts only when both of its side cells are walkable.
            assertTrue("no corner cutting", pf.walkable[x + dx + y * 32] && pf.walkable[x + (y + dy) * 32]);
            x = node[0];
            y = node[1];
        }
        assertArrayEquals(new int[] {4, 0}, new int[] {x, y});
        assertEquals("the last node resets pathStatus", pf.notStarted, pf.pathStatus[1]);
    }

    @Test
    public void holdsTheChasedNodeUntilTheMobStandsOnIt()
    {
        PathFinder pf = grid(".....");
        // On one open row from (0,0) to (3,0), the first node handed out is (1,0).
        pf.pathStatus[1] = pf.findPath(1, 0, 0, 3, 0);
        pf.updatePath(1, 0, 0);
        assertEquals(1, pf.chasedNodeX[1]);

        // The mob is still on (0,0), so (1,0) stays chased; once it stands on (1,0), the next
        // node, (2,0), is handed out.
        pf.updatePath(1, 0, 0);
        assertEquals(1, pf.chasedNodeX[1]);
        pf.updatePath(1, 1, 0);
        assertEquals(2, pf.chasedNodeX[1]);
        assertEquals(pf.running, pf.pathStatus[1]);
    }

    @Test
    public void aBlockedTargetGivesNoPathAndHoldsTheMobOnItsCell()
    {
        PathFinder pf = grid("...#.");

        // (3,0) is blocked, so there is no path and the mob's chased node stays on its own cell
        // (1,0).
        pf.pathStatus[1] = pf.findPath(1, 1, 0, 3, 0);
        pf.updatePath(1, 1, 0);

        assertEquals(pf.noPath, pf.pathStatus[1]);
        assertEquals(1, pf.chasedNodeX[1]);
        assertEquals(0, pf.chasedNodeY[1]);
        // (4,0) is walkable, but the blocked (3,0) cuts it off.
        assertEquals("an unreachable target", pf.noPath, pf.findPath(1, 1, 0, 4, 0));
    }

    @Test
    public void adoptsTheCheaperRouteToACellThatIsAlreadyOpen()
    {
        PathFinder pf = grid(".##...",
                             "..#...",
                             "......");

        // Trace from (5,1) to (0,0): down-left to (4,2), along row 2 to (1,2), up-left to (0,1),
        // then up: six steps, as (1,0) and (2,1) forbid the shorter diagonals.
        assertEquals(pf.running, pf.findPath(1, 5, 1, 0, 0));
        assertEquals(6, pf.pathLength[1]);
    }

    @Test
    public void aSearchThatOpensMoreCellsThanAByteCountsStillAnswers()
    {
        PathFinder pf = new PathFinder();
        Arrays.fill(pf.walkable, true);
        // With the three neighbours of (31,31) blocked, the corner can't be entered, so the search
        // opens almost all 1024 cells before giving up.
        pf.walkable[30 + 30 * 32] = pf.walkable[31 + 30 * 32] = pf.walkable[30 + 31 * 32] = false;

        assertEquals("the fenced-off corner", pf.noPath, pf.findPath(1, 0, 0, 31, 31));
    }

    @Test
    public void routesCostingMoreThanAByteHoldsStayTheShortest()
    {
        // Single rows 9 cells long, joined at alternate ends by gaps two cells wide
        PathFinder pf = new PathFinder();
        for (int y = 0; y < 32; y++)
        {
            // Even rows are fully open, rows 1, 5, 9 and on open only at x 7 and 8, and rows 3, 7,
            // 11 and on only at x 0 and 1, so the route snakes across each row.
            for (int x = 0; x < 9; x++) pf.walkable[x + y * 32] = y % 2 == 0 || (y % 4 == 1 ? x >= 7 : x <= 1);
        }

        assertEquals(pf.running, pf.findPath(1, 0, 0, 8, 28));
        assertEquals(120, pf.pathLength[1]);
    }

    @Test(timeout = 5000)
    public void searchesStillFindTheirRouteOnceTheGenerationMarksComeRound()
    {
        PathFinder pf = grid("......",
                             "......",
                             "......");
        assertEquals(pf.running, pf.findPath(1, 3, 2, 5, 2));
        // 127 throwaway searches bring the generation marks round; the timeout catches a later
        // search that never ends.
        for (int i = 0; i < 127; i++) pf.findPath(1, 0, 0, 1, 0);

        assertEquals(pf.running, pf.findPath(1, 0, 2, 5, 2));
        // Straight along row 2 from x 0 to 5 is five steps.
        assertEquals(5, pf.pathLength[1]);
    }
}
