/*
 * Gives each entry of a text table a fixed integer name, so other code can fetch strings by
 * constant rather than by bare number; the values run from 0 to 21 with no gaps or repeats.
 */
package unnamed;

/**
 * Indexes into GameMain.texts, in the order of the lines of /res/texts.txt
 */
public final class TextIds
{
    public static final int ON              = 0;
    public static final int OFF             = 1;
    public static final int PROMPT          = 2;
    public static final int PAUSE_ITEMS     = 3;
    public static final int TIPS            = 4;
    public static final int DIALOG_TEXT     = 5;
    public static final int DIALOG_ALT_TEXT = 6;
    public static final int LOADING         = 7;
    public static final int HELP            = 8;
    public static final int ABOUT           = 9;
    public static final int SOUND           = 10;
    public static final int NOTICE_HEADING  = 11;
    public static final int NOTICE_BODY     = 12;
    public static final int NOTICE_PROMPT   = 13;
    public static final int SOFTKEY_LEFT    = 14;
    public static final int SOFTKEY_RIGHT   = 15;
    public static final int ENTRY_HEADING   = 16;
    public static final int GAME_OVER       = 17;
    public static final int SCORE           = 18;
    public static final int BALLS           = 19;
    public static final int TIME            = 20;
    /**
     * RESULTS holds the highest index, 21, so the table must hold at least 22 entries for every
     * constant here to point at a real string.
     */
    public static final int RESULTS         = 21;
}
