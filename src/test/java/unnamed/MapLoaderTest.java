/*
 * Loads the lawn map, checks the converted bytes of three cells, and checks tileCount against the
 * buffer's sevens.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class MapLoaderTest
{
    @Test
    public void lowersEachByteBy49AndCountsTheSevens()
    {
        MapLoader map = new MapLoader();
        map.load();

        assertEquals("'4', a fence", 3, map.buffer[0]);
        assertEquals("'8', uncut grass", 7, map.buffer[1 + 1 * 32]);
        assertEquals("'0', grass", -1, map.buffer[31 + 31 * 32]);
        // Counts the sevens separately, so tileCount is checked against the buffer itself.
        int sevens = 0;
        for (byte b : map.buffer) if (b == 7) sevens++;
        assertEquals(sevens, map.tileCount);
        assertEquals(262, map.tileCount);
    }
}
