/*
 * Reads 1024 bytes of the map resource into buffer, subtracts '1' from each byte, and counts cells
 * whose result is 7.
 */
package unnamed;

import java.io.DataInputStream;

public final class MapLoader
{
    public byte buffer[];
    public int tileCount;

    public MapLoader()
    {
        buffer = new byte[1024];
    }

    public final void load()
    {
        tileCount = 0;

        try
        {
            DataInputStream is = new DataInputStream(getClass().getResourceAsStream("/lawntext.map"));
            is.readFully(buffer, 0, 1024);
            is.close();
        }
        catch (Exception e)
        {
            System.err.println(e);
        }

        int i = 0;
        do
        {
            // A byte '8' becomes 7 and is counted.
            buffer[i] -= '1';

            if (buffer[i] == 7) ++tileCount;

        } while (++i < 1024);
    }
}
