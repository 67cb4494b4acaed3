/*
 * Builds a square road tile of side 10 scale units from four grey rectangles: two 4-unit-wide bars
 * crossing through the centre, plus two 2-unit-wide strips centred inside them.
 */
import java.awt.Color;
import java.awt.Rectangle;

class Road extends Renderable {
    private int scale;
    
    public Road (int x, int y, int s)
    {
        super (x,y);
        scale = s;
        build();
    }
    
    private void build ()
    {
        this.addShape(new Rectangle (3 * scale, 0,         4 * scale, 10* scale), new Color (127, 127, 127));
        this.addShape(new Rectangle (0,         3 * scale, 10* scale, 4 * scale), new Color (127, 127, 127));
        this.addShape(new Rectangle (4 * scale, 0,         2 * scale, 10* scale), new Color (127, 127, 127));
        this.addShape(new Rectangle (0,         4 * scale, 10* scale, 2 * scale), new Color (127, 127, 127));
    }
    
    /**
     * Recolours only shapes 0 and 1, the wide bars, by reissuing their original rectangles; the
     * narrow strips at 2 and 3 keep their grey.
     */
    public void setColor (Color c)
    {
        this.updateShape (new Rectangle (3 * scale, 0,         4 * scale, 10* scale), c, 0);
        this.updateShape (new Rectangle (0,         3 * scale, 10* scale, 4 * scale), c, 1);
    }
}
