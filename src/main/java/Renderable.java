/*
 * Holds a sprite's position, per-tick velocity, an optional countdown lifespan and a shape list
 * stored as four parallel arrays (rectangle, colour, visible flag, collision flag) that always
 * share one length and index, with rectangle coordinates relative to x and y. Every shape edit
 * rebuilds those arrays and then recomputes Outline, the union of all rectangles, which collide
 * uses as a cheap first test before checking collision rectangles pairwise in world space. act
 * moves the object and then advances the lifespan countdown. Polygons are kept in a separate list
 * that no other method here reads.
 */
import java.awt.Color;
import java.awt.Rectangle;

class Renderable {
    private int x;
    private int y;
    private Rectangle[] BluePrint = new Rectangle[0];
    private Color[] Paints = new Color[0];
    private boolean[] Visible = new boolean[0];
    private boolean[] Collision = new boolean[0]; //array that determines which shapes are hit when a collision is tested
    private boolean dying = false;
    /**
     * -1 means no countdown; a value of zero or more counts down once per act call.
     */
    private int lifespan = -1;
    /**
     * Opaque tag set and read by callers; nothing in this class interprets it.
     */
    private int type;
    private int dx = 0, dy = 0;
    /**
     * Local-space union of every rectangle, or null while there are no shapes; kept current by
     * updateOutline after each shape change.
     */
    private Rectangle Outline;
    private int[][] polygonsX = new int[0][0];
    private int[][] polygonsY = new int[0][0];
    private Color[] polyColors = new Color[0];
    
    public Renderable (int X, int Y)
    {
        x = X;
        y = Y;
    }
    
    public Renderable setX (int X)
    {
        x = X;
        return this;
    }
    
    public Renderable setY (int Y)
    {
        y = Y;
        return this;
    }
    
    public int getX ()
    {
        return x;
    }
    
    public int getY ()
    {
        return y;
    }
    
    public boolean isDying ()
    {
        return dying;
    }
    
    public void act (Renderable[][] data)
    {
        // Moving before the lifespan check means an object still takes its last step on the call
        // that marks it dying.
        move();
        dyingCheck();
    }
    
    private void move ()
    {
        x += dx;
        y += dy;
    }
    
    /**
     * With setLifespan(2), successive act calls take lifespan 2 to 1, then 1 to 0, and the third
     * call sets dying; once at 0 it stays there and re-sets dying on every later call.
     */
    private void dyingCheck ()
    {
        if (lifespan == 0)
        {
            setDying(true);
        }
        else if (lifespan > 0)
        {
            lifespan--;
        }
    }
    
    public Renderable setDying (boolean d)
    {
        dying = d;
        return this;
    }
    
    /**
     * The array copies returned by these getters are shallow, so the Rectangle and Color objects
     * inside are the stored ones.
     */
    public Rectangle[] getBluePrint ()
    {
        return BluePrint.clone();
    }
    
    public Color[] getPaints ()
    {
        return Paints.clone();
    }
    
    public boolean[] getCollision ()
    {
        return Collision.clone();
    }
    
    /**
     * create an array that only consists of the collision rectangles
     * @return  an array that only consists of the collision rectangles
     */
    public Rectangle[] getCollisionRects ()
    {
        // Two passes: count the true flags to size the result, then copy matching rectangles in
        // order; collision flags [true,false,true] give a two-element array holding rectangles 0
        // and 2.
        Rectangle[] rects = getBluePrint();
        boolean[] collides = getCollision();
        Rectangle[] out;
        int size = 0;
        for (boolean b : collides)
        {
            if (b)
            {
                size++;
            }
        }
        out = new Rectangle[size];
        int count = 0;
        for (int i = 0; i < rects.length; i++)
        {
            if (collides[i])
            {
                out[count] = rects[i];
                count++;
            }
        }
        return out;
    }
    
    public boolean[] getVisible ()
    {
        return Visible.clone();
    }
    
    public Renderable setLifespan (int l)
    {
        lifespan = l;
        return this;
    }
    
    public int getLifespan ()
    {
        return lifespan;
    }
    
    /**
     * Polygons are not cleared here; clearPolygons handles them separately.
     */
    public Renderable clearShapes ()
    {
        BluePrint = new Rectangle[0];
        Paints = new Color[0];
        Visible = new boolean[0];
        Collision = new boolean[0];
        updateOutline();
        return this;
    }
    
    /**
     * Grows all four arrays by one, copies the old entries and appends the new shape last, so a
     * shape's index equals its insertion order among surviving shapes.
     */
    public Renderable addShape (Rectangle r, Color c, boolean v, boolean m)
    {
        Rectangle[] tempr = BluePrint;
        Color[] tempc = Paints;
        boolean[] tempv = Visible;
        boolean[] tempm = Collision;
        BluePrint = new Rectangle[BluePrint.length + 1];
        Paints = new Color[Paints.length + 1];
        Visible = new boolean[Visible.length + 1];
        Collision = new boolean[Collision.length + 1];
        for (int i = 0; i < tempr.length; i++)
        {
            BluePrint[i] = tempr[i];
        }
        for (int i = 0; i < tempc.length; i++)
        {
            Paints[i] = tempc[i];
        }
        for (int i = 0; i < tempv.length; i++)
        {
            Visible[i] = tempv[i];
        }
        for (int i = 0; i < tempm.length; i++)
        {
            Collision[i] = tempm[i];
        }
        BluePrint[BluePrint.length - 1] = r;
        Paints[Paints.length - 1] = c;
        Visible[Visible.length - 1] = v;
        Collision[Collision.length - 1] = m;
        
        updateOutline();
        return this;
    }
    
    /**
     * Shorthand for a shape that is both visible and hit by collision tests.
     */
    public Renderable addShape (Rectangle r, Color c)
    {
        return addShape(r, c, true, true);
    }
    
    public Renderable removeShape (Rectangle r, Color c)
    {
        return removeShape(getIndex(r,c));
    }
    
    /**
     * An index outside 0..length-1, including the -1 getIndex returns when nothing matches, leaves
     * the object unchanged. Removing index 1 of three shapes copies entry 0, then shifts entry 2
     * down into slot 1 in every parallel array.
     */
    public Renderable removeShape (int index)
    {
        if (index < BluePrint.length && index >= 0)
        {
            Rectangle[] tempr = BluePrint;
            BluePrint = new Rectangle[BluePrint.length - 1];
            Color[] tempc = Paints;
            Paints = new Color[Paints.length - 1];
            boolean[] tempv = Visible;
            Visible = new boolean[BluePrint.length];
            boolean[] tempm = Collision;
            Collision = new boolean[BluePrint.length];
            for (int i = 0; i < index; i++)
            {
                BluePrint[i] = tempr[i];
                Paints[i] = tempc[i];
                Visible[i] = tempv[i];
                Collision[i] = tempm[i];
            }
            for (int i = index; i < BluePrint.length; i++)
            {
                BluePrint[i] = tempr[i + 1];
                Paints[i] = tempc[i + 1];
                Visible[i] = tempv[i + 1];
                Collision[i] = tempm[i + 1];
            }
            updateOutline();
        }
        return this;
    }
    
    /**
     * Returns the first shape whose rectangle and colour both equal the arguments, so with
     * duplicates the earliest one wins; -1 when none match.
     */
    public int getIndex (Rectangle r, Color c)
    {
        for (int i = 0; i < BluePrint.length; i++)
        {
            if (r.equals(BluePrint[i]) && c.equals(Paints[i]))
            {
                return i;
            }
        }
        return -1;
    }
    
    public Renderable updateShape (Rectangle r, Color c, Rectangle sr, Color sc)
    {
        return updateShape(r, c, getIndex(sr, sc));
    }
    
    /**
     * Only the rectangle and colour change; the visible and collision flags at that index are
     * kept.
     */
    public Renderable updateShape (Rectangle r, Color c, int index)
    {
        if (index < BluePrint.length && index >= 0)
        {
            BluePrint[index] = r;
            Paints[index] = c;
            updateOutline();
        }
        return this;
    }
    
    public int getType ()
    {
        return type;
    }
    
    public Renderable setType (int t)
    {
        type = t;
        return this;
    }
    
    private void updateOutline ()
    {
        Rectangle[] rect = this.getBluePrint();
        if (rect.length == 0)
        {
            Outline = null;
            return;
        }
        // Seeding with the first rectangle and uniting every rectangle in turn gives the smallest
        // box holding them all; rectangles (0,0,2,2) and (5,5,1,1) give (0,0,6,6).
        Outline = rect[0];
        for (Rectangle r : rect)
        {
            Outline = Outline.union(r);
        }
    }
    
    public Rectangle getBounding ()
    {
        return (Rectangle)Outline.clone();
    }
    
    public Rectangle getOutline ()
    {
        // Shifts the local outline by the current position: outline (10,20,80,50) at position
        // (100,200) becomes (110,220,80,50).
        Rectangle r = getBounding();
        return new Rectangle((int)(this.getX() + r.getX()), (int)(this.getY() + r.getY()), (int)r.getWidth(), (int)r.getHeight());
    }
    
    public final boolean collide (Renderable r)
    {
        // The whole-outline test covers every shape, including ones not flagged for collision, so
        // it only filters; the pairwise loop decides, offsetting each collision rectangle by its
        // owner's position and returning on the first overlap.
        if (getOutline().intersects(r.getOutline()))
        {
            Rectangle[] rect1 = getCollisionRects();
            Rectangle[] rect2 = r.getCollisionRects();
            for (Rectangle a : rect1)
            {
                for (Rectangle b : rect2)
                {
                    if (new Rectangle ((int)(a.getX() + this.getX()), (int)(a.getY() + this.getY()), (int)a.getWidth(), (int)a.getHeight()).intersects(new Rectangle ((int)(b.getX() + r.getX()), (int)(b.getY() + r.getY()), (int)b.getWidth(), (int)b.getHeight())))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    //only checks if the two will collide next move
    public final boolean willCollide (Renderable r)
    {
        // Applies one step of velocity, tests, then undoes the step so the position is unchanged
        // afterwards.
        x += dx;
        y += dy;
        boolean c = this.collide(r);
        x -= dx;
        y -= dy;
        return c;
    }
    
    public void collision (int t, Renderable r)
    {
        
    }
    
    public int getDX ()
    {
        return dx;
    }
    
    public int getDY ()
    {
        return dy;
    }
    
    public Renderable setDX (int DX)
    {
        dx = DX;
        return this;
    }
    
    public Renderable setDY (int DY)
    {
        dy = DY;
        return this;
    }
    
    /**
     * Overloads rather than overrides Object.equals. Requires the same position and velocity, the
     * same number of colours with equal red, green and blue (alpha is not compared) and equal
     * rectangles in the same order; flags, type, lifespan and polygons are ignored.
     */
    public boolean equals (Renderable r)
    {
        if (this.getDX() == r.getDX() && this.getDY() == r.getDY() && this.getX() == r.getX() && this.getY() == r.getY())
        {
            Color[] a = this.getPaints(), b = r.getPaints();
            if (a.length != b.length)
            {
                return false;
            }
            for (int i = 0; i < a.length; i++)
            {
                if (a[i].getRed() != b[i].getRed() || a[i].getGreen() != b[i].getGreen() || a[i].getBlue() != b[i].getBlue())
                {
                    return false;
                }
            }
            Rectangle[] c = this.getBluePrint(), d = r.getBluePrint();
            if (c.length != d.length)
            {
                return false;
            }
            for (int i = 0; i < c.length; i++)
            {
                if (!c[i].equals(d[i]))
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
    
    /**
     * Grows the three polygon arrays by one and appends the given coordinate arrays as they are,
     * without copying them.
     */
    public void addPolygon (int[] xs, int[] ys, Color c)
    {
        int[][] tempx = polygonsX;
        int[][] tempy = polygonsY;
        Color[] tempc = polyColors;
        polygonsX = new int[polygonsX.length + 1][0];
        polygonsY = new int[polygonsY.length + 1][0];
        polyColors = new Color[polyColors.length + 1];
        for (int i = 0; i < tempx.length; i++)
        {
            polygonsX[i] = tempx[i];
        }
        for (int i = 0; i < tempy.length; i++)
        {
            polygonsY[i] = tempy[i];
        }
        for (int i = 0; i < tempc.length; i++)
        {
            polyColors[i] = tempc[i];
        }
        polygonsX[polygonsX.length - 1] = xs;
        polygonsY[polygonsY.length - 1] = ys;
        polyColors[polyColors.length - 1] = c;
    }
    
    public void clearPolygons ()
    {
        polygonsX =  new int[0][0];
        polygonsY =  new int[0][0];
        polyColors = new Color[0];
    }
    
    /**
     * Element 0 holds the x arrays and element 1 the y arrays. Only the outer array is new.
     */
    public int[][][] getPolygons ()
    {
        int[][][] both = new int[2][0][0];
        both[0] = polygonsX; 
        both[1] = polygonsY;
        return both;
    }
    
    public Color[] getPolyColors ()
    {
        return polyColors.clone();
    }
}
