/*
 * Paints a rectangular gauge: the whole area in the secondary colour, then a primary-coloured part
 * sized by value (0 to 1) and growing from the side chosen by rotation, then a border of
 * borderwidth drawn inside each edge. Position is stored relative to an offset passed to paint,
 * and the setters return this so calls can be chained.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

class StatBar {
    /**
     * Each rotation constant names the direction the filled part grows toward; RIGHT fills from
     * the left edge, UP from the bottom.
     */
    public static final int RIGHT = 0;
    public static final int UP    = 1;
    public static final int LEFT  = 2;
    public static final int DOWN  = 3;
    private int width;
    private int height;
    private int x;
    private int y;
    private int rotation;
    private double value;//value represents the "most significant" colors percentage
    private Color color1;
    private Color color2;
    private int borderwidth;
    private Color bordercolor;
    
    public StatBar (int x1, int y1, int w, int h)
    {
        x = x1;
        y = y1;
        width = w;
        height = h;
        rotation = RIGHT;
        color1 = new Color (0,223,0);
        color2 = new Color (191,0,0);
        value = 1.0;
        borderwidth = 0;
        bordercolor = new Color (0,0,0);
    }
    
    /**
     * Fill and border are drawn over the background in this order, so the border stays visible on
     * top of the filled part.
     */
    public void paint (Graphics2D g, int X, int Y)
    {
        g.setPaint(color2);
        g.fill(new Rectangle(x + X, y + Y, width, height));
        g.setPaint(color1);
        switch (rotation)
        {
            case UP:
                // Anchors the filled part at the bottom edge: with height 100 and value 0.3 it
                // starts 70 pixels down and is 30 tall.
                g.fill(new Rectangle (x + X, (int)(y + height - height * value) + Y, width, (int)(height * value)));
                break;
            case DOWN:
                g.fill(new Rectangle (x + X, y + Y, width, (int)(height * value)));
                break;
            case LEFT:
                // Anchors the filled part at the right edge: with width 100 and value 0.25 it
                // starts 75 pixels in and is 25 wide.
                g.fill(new Rectangle ((int)(x + width - width * value) + X, y + Y, (int)(width * value), height));
                break;
            case RIGHT:
                g.fill(new Rectangle (x + X, y + Y, (int)(width * value), height));
                break;
        }
        g.setPaint(bordercolor);
        // Four strips of borderwidth along the left, top, right and bottom edges, all inside the
        // bar's area; a width of 0 gives empty rectangles and so no border.
        g.fill(new Rectangle (x + X,              y + Y,               borderwidth, height));
        g.fill(new Rectangle (x + X,              y + Y,               width,       borderwidth));
        g.fill(new Rectangle (x + X + width - borderwidth, y + Y,               borderwidth, height));
        g.fill(new Rectangle (x + X,              y + Y + height - borderwidth, width,       borderwidth));
    }
    
    public StatBar setX (int X)
    {
        x = X;
        return this;
    }
    
    public int getX ()
    {
        return x;
    }
    
    public StatBar setY (int Y)
    {
        y = Y;
        return this;
    }
    
    public int getY ()
    {
        return y;
    }
    
    public StatBar setWidth (int w)
    {
        width = w;
        return this;
    }
    
    public int getWidth ()
    {
        return width;
    }
    
    public StatBar setHeight (int h)
    {
        height = h;
        return this;
    }
    
    public int getHeight ()
    {
        return height;
    }
    
    public StatBar setRotation (int r)
    {
        // Values outside 0 to 3 are ignored and the previous rotation is kept.
        if (r >= 0 && r < 4) rotation = r;
            return this;
    }
    
    public int getRotation ()
    {
        return rotation;
    }
    
    public StatBar setPrimary (Color c)
    {
        color1 = c;
        return this;
    }
    
    
    public Color getPrimary ()
    {
        return color1;
    }
    
    
    public StatBar setSecondary (Color c)
    {
        color2 = c;
        return this;
    }
    
    
    public Color getSecondary ()
    {
        return color2;
    }
    
    
    /**
     * Clamps to the range 0 to 1, so 1.5 becomes 1 and -0.2 becomes 0.
     */
    public StatBar setValue (double v)
    {
        value = v;
        if(value < 0)value = 0;
        if(value > 1)value = 1;
        return this;
    }
    
    
    public double getValue ()
    {
        return value;
    }
    
    public void tick ()
    {
        
    }
    
    public StatBar setBorderWidth (int i)
    {
        borderwidth = i;
        return this;
    }
    
    public int getBorderWidth ()
    {
        return borderwidth;
    }
    
    public StatBar setBorderColor (Color c)
    {
        bordercolor = c;
        return this;
    }
    
    public Color getBorderColor ()
    {
        return bordercolor;
    }
    
    /**
     * Compares value, colours, rotation and size only; position and border settings are ignored.
     */
    public boolean equals (StatBar sb)
    {
        return this.getValue() == sb.getValue() && this.getSecondary() == sb.getSecondary() && this.getPrimary() == sb.getPrimary() && this.getRotation() == sb.getRotation() && this.getHeight() == sb.getHeight() && this.getWidth() == sb.getWidth();
    }
}
