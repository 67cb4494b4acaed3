/*
 * Builds a sprite of five rectangles on a grid of scale pixels: three overlapping blocks in the
 * given colour and two dark grey squares along the bottom. At the default scale of 10 the outline
 * is (10,20,80,60). Speed is kept within 1 to 9, and nothing here applies it to movement.
 */
import java.awt.Color;
import java.awt.Rectangle;

class Taxi extends Renderable {
    private int scale = 10;
    private Color color;
    private int speed;
    
    public Taxi (int x, int y, Color c)
    {
        super (x, y);
        color = c;
        speed = 3;
        build();
    }
    
    private void build ()
    {
        this.addShape(new Rectangle (scale,     4*scale, 8*scale, 3*scale), color);
        this.addShape(new Rectangle (2*scale,   3*scale, 6*scale, 4*scale), color);
        this.addShape(new Rectangle (3*scale,   2*scale, 4*scale, 5*scale), color);
        this.addShape(new Rectangle (2*scale,   6*scale, 2*scale, 2*scale), new Color(63,63,63));
        this.addShape(new Rectangle (6*scale,   6*scale, 2*scale, 2*scale), new Color(63,63,63));
    }
    
    public void setScale (int s)
    {
        // Shapes must be cleared before rebuilding, because build appends and would otherwise
        // stack a second set on the old one.
        this.clearShapes();
        scale = s;
        build();
    }
    
    public Color getColor ()
    {
        return color;
    }
    
    public void setSpeed (int s)
    {
        // Clamps to 1..9: 0 becomes 1 and 12 becomes 9.
        speed = s < 1 ? 1 : s > 9 ? 9 : s;
    }
    
    public int getSpeed ()
    {
        return speed;
    }
}
