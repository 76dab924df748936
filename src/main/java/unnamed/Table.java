package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The pinball table: walls, two flippers, round bumpers that score, a ball and the drain below
 */
public final class Table
{
    public static final int     LAUNCHED = 1;

    public static final int     DRAINED  = 2;

    private static final float  RADIUS = 5, GRAVITY = 0.35f, REST = 0.5f, UP = -0.45f, FLIPPER_LENGTH = 38;

    private static final int    BUMPER_RADIUS = 14;

    /**
     * Walls as lines x1, y1, x2, y2: sides and top, the top corners, the launch lane and its floor,
     * the guides down to the flippers
     */
    private static final int    walls[][] = {{ 0, 27, 0, 320 }, { 240, 27, 240, 320 }, { 0, 27, 240, 27 },
                                             { 0, 67, 40, 27 }, { 200, 27, 240, 67 },
                                             { 214, 120, 214, 320 }, { 214, 300, 240, 300 },
                                             { 0, 230, 70, 275 }, { 214, 240, 170, 275 }};

    /**
     * Positions of the entities: 0 the ball, 1 on the bumpers
     */
    public final float          x[] = { 227, 70, 170, 120 }, y[] = { 294, 110, 110, 170 };

    public float                vx, vy;

    public int                  score;

    public int                  balls = 3;

    /**
     * Flipper angles below the horizontal, left then right, and their lines: pivot x, y, tip x, y
     */
    private final float         angles[] = { REST, REST };

    private final float         flippers[][] = {{ 70, 275, 0, 0 }, { 170, 275, 0, 0 }};

    public Table()
    {
        moveFlippers(0);
    }

    /**
     * One frame; held is the mask of the keys held (4 left flipper, 8 right flipper)
     */
    public final int update(int held,boolean fire)
    {
        int     event = 0;

        if(fire && x[0] > 214 && y[0] > 280)
        {
            vy = -15;
            event = LAUNCHED;
        }

        for(int step = 0 ; step < 4 ; step++)
        {
            boolean kick[] = moveFlippers(held);

            vy += GRAVITY/4;
            x[0] += vx/4;
            y[0] += vy/4;

            for(int loop = 0 ; loop < walls.length ; loop++)
            {
                collide(walls[loop][0],walls[loop][1],walls[loop][2],walls[loop][3],RADIUS,0);
            }

            for(int side = 0 ; side < 2 ; side++)
            {
                collide(flippers[side][0],flippers[side][1],flippers[side][2],flippers[side][3],RADIUS+2,kick[side] ? 7 : 0);
            }

            for(int loop = 1 ; loop < x.length ; loop++)
            {
                if(collide(x[loop],y[loop],x[loop],y[loop],RADIUS+BUMPER_RADIUS,4))
                {
                    score += 100;
                }
            }

            float speed = (float)Math.sqrt(vx*vx+vy*vy);

            if(speed > 16)
            {
                vx *= 16/speed;
                vy *= 16/speed;
            }
        }

        if(y[0] > 330)
        {
            balls--;
            moveEntity(0,227,294);
            event = DRAINED;
        }

        return event;
    }

    /**
     * Puts entity id at x, y; an id with no entity moves nothing
     */
    public final void moveEntity(int id,int newX,int newY)
    {
        if(id >= 0 && id < x.length)
        {
            x[id] = newX;
            y[id] = newY;

            if(id == 0)
            {
                vx = vy = 0;
            }
        }
    }

    /**
     * Turns the flippers a step towards their places; true for each that swings up
     */
    private boolean[] moveFlippers(int held)
    {
        boolean kick[] = new boolean[2];

        for(int side = 0 ; side < 2 ; side++)
        {
            float target = (held & (4<<side)) != 0 ? UP : REST;

            kick[side] = target < angles[side];
            angles[side] = kick[side] ? Math.max(target,angles[side]-0.08f) : Math.min(target,angles[side]+0.08f);
            flippers[side][2] = flippers[side][0]+(1-2*side)*FLIPPER_LENGTH*(float)Math.cos(angles[side]);
            flippers[side][3] = flippers[side][1]+FLIPPER_LENGTH*(float)Math.sin(angles[side]);
        }

        return kick;
    }

    /**
     * Bounces the ball off the line x1,y1 - x2,y2 when its centre is nearer than reach, adding kick
     * along the normal; true on a hit
     */
    private boolean collide(float x1,float y1,float x2,float y2,float reach,float kick)
    {
        float dx = x2-x1, dy = y2-y1, length = dx*dx+dy*dy;
        float t = length == 0 ? 0 : Math.max(0,Math.min(1,((x[0]-x1)*dx+(y[0]-y1)*dy)/length));
        float nx = x[0]-x1-t*dx, ny = y[0]-y1-t*dy;
        float distance = (float)Math.sqrt(nx*nx+ny*ny);

        if(distance >= reach || distance == 0)
        {
            return false;
        }

        nx /= distance;
        ny /= distance;
        x[0] += nx*(reach-distance);
        y[0] += ny*(reach-distance);

        float normalSpeed = vx*nx+vy*ny;

        if(normalSpeed < 0)
        {
            vx -= 1.5f*normalSpeed*nx;
            vy -= 1.5f*normalSpeed*ny;
        }

        vx += nx*kick;
        vy += ny*kick;

        return true;
    }

    public final void paint(Graphics graphics)
    {
        graphics.setClip(0,0,240,320);
        graphics.setColor(0x000818);
        graphics.fillRect(0,0,240,320);
        graphics.setColor(0x6080c0);

        for(int loop = 0 ; loop < walls.length ; loop++)
        {
            graphics.drawLine(walls[loop][0],walls[loop][1],walls[loop][2],walls[loop][3]);
        }

        graphics.setColor(0xf0c040);

        for(int side = 0 ; side < 2 ; side++)
        {
            for(int offset = -2 ; offset <= 2 ; offset++)
            {
                graphics.drawLine((int)flippers[side][0],(int)flippers[side][1]+offset,(int)flippers[side][2],(int)flippers[side][3]+offset);
            }
        }

        graphics.setColor(0xe04040);

        for(int loop = 1 ; loop < x.length ; loop++)
        {
            graphics.fillArc((int)x[loop]-BUMPER_RADIUS,(int)y[loop]-BUMPER_RADIUS,BUMPER_RADIUS*2,BUMPER_RADIUS*2,0,360);
        }

        graphics.setColor(0xffffff);
        graphics.fillArc((int)(x[0]-RADIUS),(int)(y[0]-RADIUS),(int)RADIUS*2,(int)RADIUS*2,0,360);
    }
}
