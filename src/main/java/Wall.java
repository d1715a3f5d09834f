import java.util.List;

public class Wall {
    int x, y, size;

    Wall(int x, int y, int size) {
        this.x = x;
        this.y = y;
        this.size = size;
    }

    public void Rita(java.awt.Graphics g, List<Wall> walls, int level) {
        // --- Bestäm väggfärg baserat på level ---
        java.awt.Color levelColor = switch (level % 5) {
            case 0 -> java.awt.Color.magenta;   // level 5
            case 1 -> java.awt.Color.blue;      // level 1
            case 2 -> java.awt.Color.cyan;      // level 2
            case 3 -> java.awt.Color.orange;    // level 3
            case 4 -> java.awt.Color.green;     // level 4
            default -> java.awt.Color.blue;
        };

        java.awt.Color wallColor = levelColor;

        g.setColor(wallColor);

        // Neighbours are found on a 40-pixel grid by an exact top-left match.
        boolean up = walls.stream().anyMatch(w -> w.x == this.x && w.y == this.y - 40);
        boolean down = walls.stream().anyMatch(w -> w.x == this.x && w.y == this.y + 40);
        boolean left = walls.stream().anyMatch(w -> w.x == this.x - 40 && w.y == this.y);
        boolean right = walls.stream().anyMatch(w -> w.x == this.x + 40 && w.y == this.y);

        // Rita bakgrund svart
        g.setColor(java.awt.Color.black);
        g.fillRect(x, y, 40, 40);

        // Rita kanter där grannar saknas
        g.setColor(wallColor);
        // A 5-pixel edge is drawn only on sides with no neighbouring wall, so joined walls merge
        // into one outlined block.
        if (!up) g.fillRect(x, y, 40, 5);
        if (!down) g.fillRect(x, y + 35, 40, 5);
        if (!left) g.fillRect(x, y, 5, 40);
        if (!right) g.fillRect(x + 35, y, 5, 40);
    }
}
