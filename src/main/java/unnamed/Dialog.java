package unnamed;

/**
 * A queued message box; nothing in this game queues one, so GameMain.messageQueue stays null
 */
public final class Dialog
{
    public boolean visible;
}
