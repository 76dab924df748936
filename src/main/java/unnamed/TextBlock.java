package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A block of text broken into lines at new lines and between words, of which maxLines show from topLine on
 */
public final class TextBlock
{
    public static final class ScrollBar
    {
        /**
         * Offset of the thumb in pixels
         */
        public int position;
    }

    public String    lines[];

    public int       topLine;

    /**
     * The number of places the top line can take
     */
    public int       lineCount;

    public final ScrollBar scrollBar = new ScrollBar();

    private final int width,lineHeight,maxLines,anchor;

    private final GameFont font;

    private byte     align;

    private int      indent,colour,shadow;

    public TextBlock(String text,int width,int lineHeight,int maxLines,int anchor,boolean wrap,GameFont font)
    {
        this(GameMain.split(text,'\n'),width,lineHeight,maxLines,anchor,wrap,font);
    }

    public TextBlock(String text[],int width,int lineHeight,int maxLines,int anchor,boolean wrap,GameFont font)
    {
        lines = wrap(text,wrap ? width : Integer.MAX_VALUE,font);
        this.width = width;
        this.lineHeight = lineHeight;
        this.maxLines = maxLines;
        this.anchor = anchor;
        this.font = font;
        lineCount = Math.max(1,lines.length-maxLines+1);
    }

    /**
     * Alignment 0 left, 1 right, 3 centre; the text colour and the colour of its shadow
     */
    public final void setStyle(byte align,int indent,int colour,int shadow)
    {
        this.align = align;
        this.indent = indent;
        this.colour = colour;
        this.shadow = shadow;
    }

    /**
     * Moves the top line by the given number of lines within the text
     */
    public final void scroll(int by)
    {
        topLine = Math.max(0,Math.min(lineCount-1,topLine+by));
        scrollBar.position = topLine*(maxLines-1)*lineHeight/Math.max(1,lineCount-1);
    }

    public final void paint(Graphics graphics,int x,int y)
    {
        int top = y;

        graphics.setFont(font.font);

        for(int loop = topLine ; loop < lines.length && loop < topLine+maxLines ; loop++)
        {
            int lineX = x+indent;

            if(align == 1)
            {
                lineX += width-font.charsWidth(lines[loop].toCharArray());
            }
            else if(align == 3)
            {
                lineX += (width-font.charsWidth(lines[loop].toCharArray()))/2;
            }

            graphics.setColor(shadow);
            graphics.drawString(lines[loop],lineX+1,y+1,anchor);
            graphics.setColor(colour);
            graphics.drawString(lines[loop],lineX,y,anchor);
            y += lineHeight;
        }

        if(lineCount > 1)
        {
            graphics.setColor(colour);
            graphics.fillRect(x+width-2,top+scrollBar.position,2,lineHeight);
        }
    }

    /**
     * Breaks each paragraph between words to fit the width
     */
    private static String[] wrap(String paragraphs[],int width,GameFont font)
    {
        Vector result = new Vector();

        for(int loop = 0 ; loop < paragraphs.length ; loop++)
        {
            String text = paragraphs[loop];
            int    start = 0;

            do
            {
                int end = text.length();

                // drop words from the end until the line fits
                while(font.charsWidth(text.substring(start,end).toCharArray()) > width)
                {
                    int space = text.lastIndexOf(' ',end-1);

                    if(space <= start)
                    {
                        break;
                    }

                    end = space;
                }

                result.addElement(text.substring(start,end));
                start = end+1;
            }
            while(start < text.length());
        }

        String lines[] = new String[result.size()];

        result.copyInto(lines);

        return lines;
    }
}
