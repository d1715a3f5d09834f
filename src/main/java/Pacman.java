/**
 * A sprite drawn as an arc whose mouth comes from startAngle and arcAngle, with an eye placed by
 * the last direction it moved.
 */
public class Pacman extends Sprite {
    public int size;
    public int startAngle, arcAngle, eyeX, eyeY;
    public char facingDirection = 'R'; // 'R', 'L', 'U', 'D'

    public Pacman(int size, int x, int y, int startAngle, int arcAngle, int eyeX, int eyeY) {
        super(x, y);
        this.size = size;
        this.startAngle = startAngle;
        this.arcAngle = arcAngle;
        this.eyeX = eyeX;
        this.eyeY = eyeY;
    }

    public void Rita(java.awt.Graphics g) {
        // The body uses the Graphics' current colour, so the caller sets it; the eye then leaves
        // the colour set to white.
        g.fillArc(x, y, size, size, startAngle, arcAngle);
        // Uppdatera riktning baserat på hastighet
        if (velX > 0) facingDirection = 'R';
        else if (velX < 0) facingDirection = 'L';
        else if (velY > 0) facingDirection = 'D';
        else if (velY < 0) facingDirection = 'U';
        int ex = x;
        int ey = y;
        // Horizontal velocity decides facing before vertical, and zero velocity keeps the previous
        // facing. With size 32, facing R puts the 8-pixel eye at (x+8, y+8) and L at (x+16, y+8).
        switch (facingDirection) {
            case 'R':
                ex = x + size / 4;
                ey = y + size / 4;
                break;
            case 'L':
                ex = x + (size * 2) / 4;
                ey = y + size / 4;
                break;
            case 'U':
                ex = x + size / 4;
                ey = y + (size * 5) / 8;
                break;
            case 'D':
                ex = x + (size * 5) / 8;
                ey = y + size / 4;
                break;
        }
        g.setColor(java.awt.Color.white);
        g.fillOval(ex, ey, size / 4, size / 4);
    }
}
