/**
 * A sprite that keeps its construction point so respawn can return it there, and paints itself as
 * a domed body over three scalloped feet with two eyes, all scaled from size.
 */
public class Monster extends Sprite {
    public int size;
    public boolean alive = true;
    int spawnX, spawnY;

    public Monster(int x, int y, int size) {
        super(x, y);
        this.size = size;
        spawnX = x;
        spawnY = y;
    }

    /**
     * Setting the target to the restored position and zeroing velocity leaves atCentre true and
     * tick inert until a new target and velocity are given.
     */
    public void respawn() {
        x = spawnX;
        y = spawnY;
        targetX = x;
        targetY = y;
        velX = velY = 0;
        alive = true;
    }
    /**
     * The body and feet use whatever colour the Graphics already holds, so the caller sets it
     * first.
     */
    public void Rita(java.awt.Graphics g) {
        int tile = size;
        int footH = tile / 4;          // höjd på fötterna
        int bodyH = tile - footH;      // kroppens höjd

        int bumpW = tile / 3;

        // Rita kroppen
        g.fillArc(x, y, tile, tile, 0, 180);
        // With size 32, footH is 8 and bodyH 24: the half-disc fills the top 16 rows, this
        // rectangle the next 8, and three 10-pixel feet cover 30 of the 32 pixels of width.
        g.fillRect(x, y + tile / 2, tile, bodyH - tile / 2);

        // Rita fötterna (3 bumpar)
        for (int i = 0; i < 3; i++) {
            g.fillArc(x + i * bumpW, y + bodyH - footH / 2, bumpW, footH, 0, -180);
        }

        // Ögon
        g.setColor(java.awt.Color.white);
        int eyeW = tile / 4;
        int eyeH = eyeW;
        int eyeY = y + tile / 4;
        int leftX = x + tile / 5;
        int rightX = x + tile - tile / 5 - eyeW;
        g.fillOval(leftX, eyeY, eyeW, eyeH);
        g.fillOval(rightX, eyeY, eyeW, eyeH);

        // Pupiller
        g.setColor(java.awt.Color.black);
        int pupW = eyeW / 2;
        int pupH = pupW;
        int pupY = eyeY + eyeH / 4;
        g.fillOval(leftX + pupW / 2, pupY, pupW, pupH);
        g.fillOval(rightX + pupW / 2, pupY, pupW, pupH);
    }
}
