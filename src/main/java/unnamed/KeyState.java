package unnamed;

/**
 * Key input: the keys pressed since the last frame, the keys held, and a queue of key events
 */
public final class KeyState
{
    /**
     * Mask of a key that has no other: 1 up, 2 down, 4 left, 8 right,
     * 65536 left soft key, 131072 right soft key, 1048576 fire
     */
    public static final int ANY = 1<<30;

    private static int    queued;

    /**
     * Keys pressed since the last frame
     */
    public static int     pressed;

    public static int     held;

    /**
     * True while events wait in the queue
     */
    public boolean        pending;

    /**
     * Type of the event last taken: 0 press, 1 release
     */
    public int            eventType;

    private final StringBuffer events = new StringBuffer();

    public static final synchronized void press(int mask,boolean down)
    {
        if(down)
        {
            queued |= mask;
            held |= mask;
        }
        else
        {
            held &= ~mask;
        }
    }

    /**
     * Starts a frame: the keys pressed since the last one become current
     */
    public static final synchronized void frame()
    {
        pressed = queued;
        queued = 0;
    }

    public static final boolean isPressed(int mask)
    {
        return (pressed & mask) != 0;
    }

    public final synchronized void add(char c,int type)
    {
        events.append((char)type).append(c);
        pending = true;
    }

    public final synchronized char next()
    {
        char c = events.charAt(1);

        eventType = events.charAt(0);
        events.delete(0,2);
        pending = events.length() > 0;

        return c;
    }
}
