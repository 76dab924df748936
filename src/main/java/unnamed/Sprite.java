package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Animations cut from a sprite sheet. The data file holds the number of animations, then for each:
 * the number of frames, the delay between frames in hundredths of a second, and x, y, width, height
 * of each frame on the sheet, all as unsigned bytes
 */
public final class Sprite
{
    /**
     * Milliseconds a frame shows
     */
    public int       delay;

    private final Image sheet;

    private int      frames[][][];

    private int      delays[];

    private int      animation;

    private long     start;

    public Sprite(String data,Image sheet)
    {
        this.sheet = sheet;

        try
        {
            DataInputStream reader = new DataInputStream(getClass().getResourceAsStream(data));

            frames = new int[reader.readUnsignedByte()][][];
            delays = new int[frames.length];

            for(int loop = 0 ; loop < frames.length ; loop++)
            {
                frames[loop] = new int[reader.readUnsignedByte()][4];
                delays[loop] = reader.readUnsignedByte()*10;

                for(int frame = 0 ; frame < frames[loop].length ; frame++)
                {
                    for(int value = 0 ; value < 4 ; value++)
                    {
                        frames[loop][frame][value] = reader.readUnsignedByte();
                    }
                }
            }

            reader.close();
        }
        catch(Exception e)
        {
            frames = new int[0][][];
        }

        setAnimation(0);
    }

    public final void setAnimation(int index)
    {
        if(index < frames.length)
        {
            animation = index;
            delay = delays[index];
            start = System.currentTimeMillis();
        }
    }

    /**
     * Draws the current frame; true once the animation has played through since it was set
     */
    public final boolean paint(Graphics graphics,int x,int y)
    {
        if(animation >= frames.length || sheet == null)
        {
            return true;
        }

        int  count = frames[animation].length;
        long time = System.currentTimeMillis()-start;
        int  frame[] = frames[animation][(int)((time/Math.max(1,delay))%count)];

        graphics.setClip(x,y,frame[2],frame[3]);
        graphics.drawImage(sheet,x-frame[0],y-frame[1],Graphics.TOP|Graphics.LEFT);
        graphics.setClip(0,0,240,320);

        return time >= (long)delay*count;
    }
}
