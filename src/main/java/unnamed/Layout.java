package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Text metrics of the screens
 */
public final class Layout
{
    public static final int fontHeight     = GameMain.textFont.height;

    public static final int lineHeight     = fontHeight+2;

    /**
     * Anchor of every line of text
     */
    public static final int textAlign      = Graphics.TOP|Graphics.LEFT;

    /**
     * The pause box: a heading gap and four rows two lines apart
     */
    public static final int pauseBoxHeight = lineHeight*11;
}
