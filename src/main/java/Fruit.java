/**
 * Holds a fruit's top-left position and kind and paints it with AWT, choosing the shape by
 * comparing type against the literals "cherry" and "strawberry"; any other type draws nothing.
 * Every shape sits at a fixed pixel offset from (x, y).
 */
public class Fruit {
    int x, y, size;
    String type; // "cherry" or "strawberry"
    int age = 0;

    public Fruit(int x, int y, String type, int size) {
        this.x = x;
        this.y = y;
        this.type = type;
        this.size = size;
    }

    public void draw(java.awt.Graphics g) {
        if (type.equals("cherry")) {
            // Draw stem (twig)
            g.setColor(new java.awt.Color(139, 69, 19));
            g.drawLine(x + 12, y + 5, x + 8, y - 5);
            g.drawLine(x + 20, y + 5, x + 24, y - 5);
            
            // Draw cherries (two overlapping circles)
            g.setColor(java.awt.Color.RED);
            // The two 15-pixel circles start 10 pixels apart, so they overlap by 5 pixels, and
            // each highlight below sits 4 pixels right of its circle's left edge.
            g.fillOval(x + 5, y + 10, 15, 15);
            g.fillOval(x + 15, y + 10, 15, 15);
            
            // Add shine/highlight
            g.setColor(new java.awt.Color(255, 200, 200));
            g.fillOval(x + 9, y + 13, 4, 4);
            g.fillOval(x + 19, y + 13, 4, 4);
        } else if (type.equals("strawberry")) {
            // Draw strawberry body
            g.setColor(new java.awt.Color(220, 20, 60));
            g.fillOval(x + 8, y + 8, 24, 30);
            
            // Draw seeds
            g.setColor(java.awt.Color.YELLOW);
            // Three rows of seeds at y+14, y+20 and y+26, each with columns at x+12, x+16, x+20
            // and x+24, give 12 seeds on the 24-pixel-wide body.
            for (int i = 0; i < 4; i++) {
                g.fillOval(x + 12 + (i * 4), y + 14, 2, 2);
                g.fillOval(x + 12 + (i * 4), y + 20, 2, 2);
                g.fillOval(x + 12 + (i * 4), y + 26, 2, 2);
            }
            
            // Draw leaf top
            g.setColor(java.awt.Color.GREEN.darker());
            g.fillOval(x + 14, y + 5, 4, 4);
            g.fillOval(x + 18, y + 4, 4, 4);
            g.fillOval(x + 22, y + 5, 4, 4);
        }
    }
}
