package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;

/**
 * A device font with the widths of the characters it has measured kept for reuse
 */
public final class GameFont
{
    public final Font font;

    public final int height;

    private final Hashtable widths = new Hashtable();

    public GameFont(Font f)
    {
        font = f;
        height = f.getHeight();
    }

    /**
     * Measures the characters not measured yet
     */
    public final void prepare(char chars[])
    {
        for(int loop = 0 ; loop < chars.length ; loop++)
        {
            Character key = new Character(chars[loop]);

            if(!widths.containsKey(key))
            {
                widths.put(key,new Integer(font.charWidth(chars[loop])));
            }
        }
    }

    public final int charsWidth(char chars[])
    {
        int width = 0;

        prepare(chars);

        for(int loop = 0 ; loop < chars.length ; loop++)
        {
            width += ((Integer)widths.get(new Character(chars[loop]))).intValue();
        }

        return width;
    }
}
