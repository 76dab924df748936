package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * A tune; on a device that cannot play it, the calls do nothing and the game goes on
 */
public final class Music
{
    private Player player;

    public Music(String resource,String type)
    {
        try
        {
            player = Manager.createPlayer(getClass().getResourceAsStream(resource),type);
            player.realize();
        }
        catch(Exception e)
        {
            player = null;
        }
    }

    /**
     * Plays from the start; loops -1 repeats until stopped
     */
    public final void play(int loops)
    {
        try
        {
            player.stop();
            player.setMediaTime(0);
            player.setLoopCount(loops);
            player.start();
        }
        catch(Exception e)
        {
        }
    }

    public final void stop()
    {
        try
        {
            player.stop();
        }
        catch(Exception e)
        {
        }
    }

    public final void close()
    {
        if(player != null)
        {
            player.close();
        }
    }
}
