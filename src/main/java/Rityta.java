/*
 * Runs a grid maze chase game inside a Swing panel, with pixel coordinates that are multiples of
 * TILE_SIZE on a 25 by 25 tile board. A 20 ms Swing timer built in the constructor advances the
 * logic each tick: the READY countdown, collisions, fruit and boost timers, ghost steering at tile
 * centres, movement, and the horizontal wrap. It then asks for a repaint. paintComponent also
 * changes state: it eats pellets, fruit and power-ups, creates food and power-ups when their flags
 * are zero, starts and ends fright mode, and calls nextLevel when no food is left. Key presses
 * switch between the title screen and play, set speeds from the chosen difficulty, and call
 * resetGame, which saves the score list to scores.json.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Scanner;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.swing.JOptionPane;
import javax.swing.Timer;

public class Rityta extends javax.swing.JPanel {
    /**
     * Frame counter that the timer wraps modulo 250. Eating a power-up resets it to 0, so during
     * fright it measures time since the fright began; the flee countdown, the ghost flashing and
     * the power-up blinking all read it.
     */
    int tick = 0;

    /**
     * True during fright mode. Ghosts then move at FLEE_GHOST_SPEED toward their scatter corners,
     * touching a ghost kills the ghost instead of costing a life, and the board and ghosts change
     * colour.
     */
    boolean flee = false;

    //math randomized call
    Random rnd = new Random();
    //Maten om pacman äter
    Food mat;

    int score = 0;

    // ändrar ifall spelet ska stanna
    boolean stop = false;
    //Kollar om denna är en väg
    boolean isWall = false;
    //kollar om detta är en mat
    boolean isFood = false;

    /**
     * Chooses between the "YOU WIN!" and "GAME OVER" titles in the end box that paintComponent
     * draws while stop is set.
     */
    boolean win = false;

    /**
     * Toggled by P; while paused the timer itself is stopped, so no logic runs and only the PAUSED
     * text is added on a repaint.
     */
    boolean paused = false;

    // READY bild
    boolean showReady = true;
    /**
     * While true, paintComponent draws only the menu, the timer skips all game logic, and
     * formKeyPressed handles only the menu keys.
     */
    boolean showTitleScreen = true;
    /**
     * Makes the start sound play once per READY phase; it is cleared again when the phase ends.
     */
    boolean playedReadySound = false;
    /**
     * Toggled by M in any mode; while set, playSound returns without loading anything.
     */
    boolean muted = false;

    // Dödsanimation
    boolean dying = false;
    /**
     * Counts timer ticks of the death animation, from 0 up to deathDuration; paintComponent turns
     * the ratio into the shrinking arc.
     */
    int deathTick = 0;
    int deathDuration = 50;  // 50 ticks (~1 s)

    // Bonus visas
    int bonusCounter = 0;
    /**
     * Position and visibility of the "+points" text after a ghost is eaten; bonusCounter is set to
     * 100 and counted down once per tick, so the text lasts 100 ticks (2 s at 20 ms).
     */
    int bonusX = 0;
    int bonusY = 0;
    boolean showBonus = false;
    // frukt visas
    ArrayList<Fruit> fruits = new ArrayList<>();
    /**
     * Counted up each playing tick; once it reaches 500 (10 s at 20 ms) and no fruit is on the
     * board, one spawn is tried and the counter restarts.
     */
    int fruitSpawnTick = 0;

    // Boost
    boolean pacmanBoosted = false;
    /**
     * Ticks since the cherry boost began; the timer halves PACMAN_SPEED back once it passes 250.
     */
    int boostTick = 0;

    /**
     * Position, value and lifetime of the fruit bonus text, handled the same way as the ghost
     * bonus with a 100-tick countdown.
     */
    int fruitBonusX = 0;
    int fruitBonusY = 0;
    int fruitBonusValue = 0;
    boolean showFruitBonus = false;
    int fruitBonusCounter = 0;

    //håller riktningen
    char desiredDir = 0;
    // antal ritade bildrutor; labyrinten byggs bara när den är 0
    int mazeTicks = 0;
    //Skapas det mat
    int foodMade = 0;
    //skapas mentodens power ups
    int powerUpMade = 0;

    /**
     * 0 means the current fright period has not yet played its sound; paintComponent plays it
     * once, sets this to 1 and aligns tick to 0.
     */
    int frightStarts = 0;
    /**
     * Makes sure the final death starts the animation and sound only once, even if several ghosts
     * overlap Pac-Man; only resetGame clears it.
     */
    int deathHandled = 0;
    /**
     * Combo state for eating ghosts during one fright: each kill doubles pointsPerGhost before it
     * is added, so the first four kills give 200, 400, 800 and 1600. paintComponent resets both
     * fields whenever flee is false.
     */
    int ghostsSlain = 0;
    int pointsPerGhost = 100;

    int lives = 3;
    int level = 1;
    /**
     * Next score that grants a life; checkLifeGive raises it in 5000 steps.
     */
    int scoreLife = 5000;  // Score threshold for extra life
    /**
     * Counts ticks of the READY phase; the phase ends once it passes 150, about 3 s.
     */
    int readyTick = 0;

    /**
     * Take their first value from the shared Sprite.SPEED when the panel is built. Enter on the
     * title screen overwrites all three per difficulty, and FLEE uses integer division.
     */
    int NORMAL_GHOST_SPEED = Sprite.SPEED;
    int FLEE_GHOST_SPEED = Sprite.SPEED / 3;
    int PACMAN_SPEED = Sprite.SPEED;

    // Svårighetsgrader
    String[] difficulties = {"VERY EASY", "EASY", "NORMAL", "HARD", "VERY HARD"};
    /**
     * Index into difficulties; besides choosing speeds it scales points: 5 × index per pellet (2
     * on VERY EASY) and 1000 × (index + 1) per strawberry.
     */
    int selectedDifficulty = 2; // NORMAL is default

    /**
     * Each wall is stored at its pixel corner; checkWalls scans this list for an exact match, and
     * the PathFinder is built from it.
     */
    ArrayList<Wall> wallList = new ArrayList<Wall>(); //Informationen om alla väggar
    ArrayList<Food> matList = new ArrayList<Food>(); /// Plats om all mat
    ArrayList<PowerUp> powerUpList = new ArrayList<>(); // Informationen om plats av alla power ups
    /**
     * Kept in descending score order by sortScoreList after loading and after each new entry.
     */
    ArrayList<ScoreEntry> scoreList = new ArrayList<ScoreEntry>(); //Leaderboard
    // Fil där score-listan sparas
    private final String SCORE_FILE = "scores.json";

    // storleken för denna
    int TILE_SIZE = 40;

    /**
     * Built from wallList after every maze build, in the constructor, nextLevel and resetGame, so
     * that it matches the current walls.
     */
    PathFinder pathfinder;

    /**
     * Pac-Man starts at pixel (40, 40), which is tile column 1, row 1; createMazeLayout removes
     * any wall on that tile.
     */
    Pacman pacman = new Pacman(TILE_SIZE, 40, 40, 30, 300, 50, 45);

    /**
     * Ghosts start in the ghost house at column 12, rows 12 and 13; nextLevel and resetGame
     * recreate all four at row 12.
     */
    Monster monster1 = new Monster(12 * TILE_SIZE, 12 * TILE_SIZE, TILE_SIZE);
    Monster monster2 = new Monster(12 * TILE_SIZE, 12 * TILE_SIZE, TILE_SIZE);
    Monster monster3 = new Monster(12 * TILE_SIZE, 13 * TILE_SIZE, TILE_SIZE);
    Monster monster4 = new Monster(12 * TILE_SIZE, 13 * TILE_SIZE, TILE_SIZE);

    /**
     * Last direction Pac-Man actually turned into, set only when a turn succeeds; ghosts 2 and 3
     * use it to aim ahead of him.
     */
    char lastDir = 0;

    /**
     * Drives the whole game loop, not only Pac-Man: ghosts, timers and repaints all hang off its
     * 20 ms tick.
     */
    Timer pacmanTimer;

    /**
     * Field initialisers run in textual order, so pacman must be declared above these fields.
     */
    int lastSeenX = pacman.x;
    /**
     * Shared memory of where any ghost last had a straight line of sight to Pac-Man; ghosts that
     * cannot see him walk toward this point.
     */
    int lastSeenY = pacman.y;
    char lastSeenDir = 0;   // ‘w’, ‘a’, ‘s’ or ‘d’
    /**
     * True while lastSeenX and lastSeenY hold an unreached sighting; the first ghost to stand on
     * that point clears it for all ghosts.
     */
    boolean memoryValid = false;

    // Kollision mellan pacman och spöken: äter spöket vid flykt, annars förlorar man ett liv
    public void checkDeath() {
        // A hit means both axis distances are under half a tile. For example, Pac-Man at (200, 40)
        // and a ghost at (215, 40) give dx 15 and dy 0, which is under 20. The loop keeps going
        // after a hit, so every overlapping live ghost is handled in the same call.
        int hitRadius = TILE_SIZE / 2;
        Monster[] ghosts = {monster1, monster2, monster3, monster4};
        for (int i = 0; i < ghosts.length; i++) {
            Monster g = ghosts[i];
            if (g.alive) {
                int dx = Math.abs(pacman.x - g.x);
                int dy = Math.abs(pacman.y - g.y);
                if (dx < hitRadius && dy < hitRadius) {
                    if (flee) {
                        g.alive = false;
                        ghostsSlain++;
                        // Doubling comes before the score is added, so the first ghost is worth
                        // 200, not 100; from the fifth ghost on, neither doubling nor points
                        // happen.
                        if (ghostsSlain >= 1 && ghostsSlain <= 4) {
                            pointsPerGhost *= 2;
                        }
                        if (ghostsSlain <= 4) {
                            score += pointsPerGhost;
                        }
                        checkLifeGive();
                        playSound("sounds/eat_ghost.wav");
                        // The bonus text is drawn one tile to the right of where the ghost was
                        // eaten.
                        bonusX = pacman.x + 40;
                        bonusY = pacman.y;
                        showBonus = true;
                        bonusCounter = 100;
                    } else {
                        // death_1 plays only when a life remains; the final life gets death_0
                        // below instead.
                        lives--;
                        if (lives != 0) {
                            playSound("sounds/death_1.wav");
                        }
                        // stop halts the timer's game logic, but the timer's dying branch still
                        // runs, so the animation plays and then leaves the game-over box on
                        // screen.
                        if (lives <= 0) {
                            // starta dödsanimationen bara en gång
                            if (deathHandled == 0) {
                                playSound("sounds/death_0.wav");
                                dying = true;
                                deathTick = 0;
                                pacman.velY = 0;
                                pacman.velX = 0;
                                deathHandled++;
                            }
                            stop = true;
                        } else {
                            // Only Pac-Man goes back to the start tile; ghosts keep their
                            // positions, and target is set to the position so he stands still
                            // until the next turn.
                            pacman.x = 40;
                            pacman.y = 40;
                            pacman.velY = 0;
                            pacman.velX = 0;
                            pacman.targetX = pacman.x;
                            pacman.targetY = pacman.y;
                        }
                    }
                }
            }
        }
    }

    /**
     * Corner tiles in column and row order, one per ghost index 1 to 4; during fright each ghost
     * paths toward its own corner.
     */
    private static final Point[] SCATTER = {
            new Point(24, 0),  // hörn uppe-höger
            new Point(0, 0),   // hörn uppe-vänster
            new Point(24, 24), // hörn nere-höger
            new Point(0, 24)   // hörn nere-vänster
    };
    /**
     * Converts a 1-based ghost index to pixels; for example, index 1 gives SCATTER[0] = (24, 0),
     * so pixel x is 960.
     */
    private int getScatterX(int ghostIndex) {
        Point p = SCATTER[ghostIndex - 1];
        return p.x * TILE_SIZE;
    }
    private int getScatterY(int ghostIndex) {
        Point p = SCATTER[ghostIndex - 1];
        return p.y * TILE_SIZE;
    }

    /**
     * Direction the head is drawn in, kept apart from velocity so that a standing Pac-Man keeps
     * facing his last way.
     */
    private char pacFacing = 'd';
    private int mouthTick = 0;

    /**
     * Loads the path as a class-relative resource and plays it on a new Clip, so several sounds
     * can overlap. A missing file or any audio error is printed and the game goes on.
     */
    public void playSound(String path) {
        if (!muted) {
            try {
                InputStream audioSrc = getClass().getResourceAsStream(path);
                if (audioSrc != null) {
                    // The buffer gives the stream mark/reset support, which
                    // AudioSystem.getAudioInputStream needs to detect the file format.
                    InputStream bufferedIn = new BufferedInputStream(audioSrc);
                    AudioInputStream audioStream = AudioSystem.getAudioInputStream(bufferedIn);
                    // A new Clip is opened per call; the STOP listener closes it so that finished
                    // sounds release their audio line.
                    Clip clip = AudioSystem.getClip();
                    // stängs när ljudet har spelats klart
                    clip.addLineListener(e -> { if (e.getType() == LineEvent.Type.STOP) clip.close(); });
                    clip.open(audioStream);
                    clip.start();
                } else {
                    System.err.println("Could not find: " + path);
                }
            } catch (Exception e) {
                System.err.println(" Error : " + path);
                e.printStackTrace();
            }
        }
    }
    // ett steg mot målet
    private void stepToward(Monster m, int tx, int ty) {
        // Integer.compare yields -1, 0 or 1, which is used as the step direction; for example, a
        // target at (400, 200) from (320, 200) gives dX 1 and dY 0.
        int dX = Integer.compare(tx, m.x);
        int dY = Integer.compare(ty, m.y);

        int ghostSpeed = 0;
        if (flee) {
            ghostSpeed = FLEE_GHOST_SPEED;
        } else {
            ghostSpeed = NORMAL_GHOST_SPEED;
        }

        // Horizontal movement is tried first, vertical only if that tile is a wall or already
        // aligned. If both are blocked, the ghost's previous velocity and target stay as they
        // were.
        if (dX != 0 && !checkWalls(m.x + dX * TILE_SIZE, m.y)) {
            m.velX = dX * ghostSpeed;   // If going to where you want doenst blocks safe to drive
            m.velY = 0;
            m.targetX = m.x + dX * TILE_SIZE;
            m.targetY = m.y;
        } else if (dY != 0 && !checkWalls(m.x, m.y + dY * TILE_SIZE)) {
            m.velX = 0;
            m.velY = dY * ghostSpeed;   // If going to where you want doenst blocks safe to drive
            m.targetX = m.x;
            m.targetY = m.y + dY * TILE_SIZE;
        }
    }
    // Flytta fienden bort från pacman
    private void stepAway(Monster m) {
        // Direction is the sign of the ghost's offset from Pac-Man, so it steps one tile further
        // away on the first free axis, with the same horizontal-first order as stepToward.
        int dX = Integer.compare(m.x - pacman.x, 0);
        int dY = Integer.compare(m.y - pacman.y, 0);

        int ghostSpeed = 0;
        if (flee) {
            ghostSpeed = FLEE_GHOST_SPEED;
        } else {
            ghostSpeed = NORMAL_GHOST_SPEED;
        }



        if (dX != 0 && !checkWalls(m.x + dX * TILE_SIZE, m.y)) {
            m.velX = dX * ghostSpeed;   // If going to where you want doenst blocks safe to drive
            m.velY = 0;
            m.targetX = m.x + dX * TILE_SIZE;
            m.targetY = m.y;
        } else if (dY != 0 && !checkWalls(m.x, m.y + dY * TILE_SIZE)) {
            m.velX = 0;
            m.velY = dY * ghostSpeed;   // If going to where you want doenst blocks safe to drive
            m.targetX = m.x;
            m.targetY = m.y + dY * TILE_SIZE;
        }
    }
    // random
    private void stepRandom(Monster m) {
        // Hämta direction
        int[][] dirs = {
                {-1, 0},
                {1, 0},
                {0, -1},
                {0, 1}
        };

        // filter out all blocks
        List<int[]> opts = new ArrayList<>();
        // Collects the open neighbour tiles, leaving out the one directly behind the current
        // motion so that a roaming ghost does not flip back and forth.
        for (int[] d : dirs) {
            int nx = m.x + d[0] * TILE_SIZE;
            int ny = m.y + d[1] * TILE_SIZE;
            // The second test drops only the exact reverse of the velocity. With velocity (0, 0),
            // the reverse is (0, 0), which matches none of the four directions, so a standing
            // ghost may pick any open side.
            if (!checkWalls(nx, ny)
                    && (d[0] != -Integer.signum(m.velX) || d[1] != -Integer.signum(m.velY))) {
                opts.add(d);
            }
        }


        // Ifall allt stängde
        if (opts.isEmpty()) {
            // A dead end leaves no option except turning back, so the reverse direction is allowed
            // in that case.
            for (int[] d : dirs) {
                int nx = m.x + d[0] * TILE_SIZE;
                int ny = m.y + d[1] * TILE_SIZE;
                if (!checkWalls(nx, ny)) {
                    opts.add(d);
                }
            }
        }


        // Needs at least one open neighbour; with all four blocked, opts is empty and nextInt(0)
        // throws IllegalArgumentException.
        int[] c = opts.get(rnd.nextInt(opts.size()));

        // Set velocity
        int speed = (flee ? FLEE_GHOST_SPEED : NORMAL_GHOST_SPEED);
        m.velX = c[0] * speed;
        m.velY = c[1] * speed;
        m.targetX = m.x + c[0] * TILE_SIZE;
        m.targetY = m.y + c[1] * TILE_SIZE;
    }

    //pathfinder random
    private void stepPatrolOrFallback(Monster m) {
        // Ifall pacman nyligen har setts av något monster
        if (memoryValid) {

            // Heads toward the last sighting until the ghost stands exactly on it, and only then
            // falls through to random roaming.
            if (m.x != lastSeenX || m.y != lastSeenY) {
                stepWithPath(m, lastSeenX, lastSeenY);
                return;
            } else {
                // Clearing the shared flag stops every ghost from walking to the point, not only
                // this one.
                memoryValid = false;
            }
        }
        stepRandom(m);
    }

    void monster1Chase() {
        if (!monster1.alive) {return;}
        if (monster1.atCentre()) {
            // Decisions are made only at tile centres; between centres the ghost keeps the
            // velocity chosen earlier. The timer already checks atCentre before calling this, so
            // the inner test repeats it.
            if (flee) {
                // Scatter
                stepWithPath(monster1, getScatterX(1), getScatterY(1));
            } else if (canSeePlayer(monster1)) {
                stepWithPath(monster1, pacman.x, pacman.y);
            } else {
                stepPatrolOrFallback(monster1);
            }
        }

        // Applied after each decision so that a ghost leaving through the open row 11 comes back
        // on the other side.
        monster1.x = wrapX(monster1.x);
    }

    void monster2Chase() {
        if (!monster2.alive) {return;}
        if (monster2.atCentre()) {
            if (flee) {
                stepWithPath(monster2, getScatterX(2), getScatterY(2));
            } else if (canSeePlayer(monster2)) {
                // Aims four tiles ahead in Pac-Man's last direction; for example, Pac-Man at (200,
                // 40) moving 'd' gives a target of (360, 40). With lastDir 0, the target is
                // Pac-Man himself.
                int tx = pacman.x, ty = pacman.y;
                switch (lastDir) {
                    case 'd':
                        tx += 4 * TILE_SIZE;
                        break;
                    case 'a':
                        tx -= 4 * TILE_SIZE;
                        break;
                    case 's':
                        ty += 4 * TILE_SIZE;
                        break;
                    case 'w':
                        ty -= 4 * TILE_SIZE;
                        break;
                }
                stepWithPath(monster2, tx, ty);
            } else {
                stepPatrolOrFallback(monster2);
            }
        }
        monster2.x = wrapX(monster2.x);
    }

    void monster3Chase() {
        if (!monster3.alive) {return;}
        if(monster3.atCentre()) {
            if (flee) {
                stepWithPath(monster3, getScatterX(3), getScatterY(3));
            } else if (canSeePlayer(monster3)) {
                int aheadX = pacman.x + 2 * (lastDir == 'd' ? TILE_SIZE : lastDir == 'a' ? -TILE_SIZE : 0);
                int aheadY = pacman.y + 2 * (lastDir == 's' ? TILE_SIZE : lastDir == 'w' ? -TILE_SIZE : 0);
                // Takes the point two tiles ahead of Pac-Man and doubles the vector from monster1
                // to it. For example, Pac-Man at (200, 200) moving 'w' gives ahead (200, 120);
                // with monster1 at (280, 120), the target is (120, 120).
                int tx = monster1.x + 2 * (aheadX - monster1.x);
                int ty = monster1.y + 2 * (aheadY - monster1.y);
                stepWithPath(monster3, tx, ty);
            } else {
                stepPatrolOrFallback(monster3);
            }
        } 
        monster3.x = wrapX(monster3.x);
    }

    void monster4Chase() {
        if (!monster4.alive) {return;}
        if(monster4.atCentre()) {
            if (flee) {
                // Scatter to bottom-left corner
                stepWithPath(monster4, getScatterX(4), getScatterY(4));
            } else if (canSeePlayer(monster4)) {
                // Manhattan distance in whole tiles; for example, Pac-Man at (40, 40) and the
                // ghost at (480, 480) give 880 / 40 = 22. It chases when more than 8 tiles away
                // and retreats to its corner when closer.
                int dist = (Math.abs(pacman.x - monster4.x) + Math.abs(pacman.y - monster4.y)) / TILE_SIZE;
                if (dist > 8) {
                    // starta chase
                    stepWithPath(monster4, pacman.x, pacman.y);
                } else {
                    // scatter till hörnet
                    stepWithPath(monster4, getScatterX(4), getScatterY(4));
                }
            } else {
                stepPatrolOrFallback(monster4);
            }
        }
        monster4.x = wrapX(monster4.x);
    }

    /**
     * Kontrollerar ifall man har uppnått score motsvarande extra liv
     * och lägger till liv om så är fallet.
     */
    public void checkLifeGive() {
        // A loop rather than an if, so one big gain grants every life it crosses. For example,
        // score 10200 with scoreLife 5000 adds two lives and leaves scoreLife at 15000. Repeated
        // calls do nothing until the next threshold.
        while (score >= scoreLife) {
            lives++;
            scoreLife += 5000;  // Next extra life at next 5K multiple
            System.out.println("Extra life awarded! Lives: " + lives + ", Next at: " + scoreLife);
        }
    }

    private void stepWithPath(Monster m, int tx, int ty) {
        // Asks the pathfinder for the next tile on the way to the target; the reply is compared
        // with the ghost's position to get a direction.
        Point next = pathfinder.nextStep(m.x, m.y, tx, ty, TILE_SIZE);
        // A reply equal to the current position means no step is available, so the ghost roams
        // randomly instead of standing still.
        if (next.x == m.x && next.y == m.y) {
            stepRandom(m);
            return;
        }
        // Another live ghost standing on that exact tile makes this one move randomly rather than
        // stack on it; only current positions are compared, not targets.
        for (Monster o : new Monster[]{monster1, monster2, monster3, monster4})
            if (o != m && o.alive && next.x == o.x && next.y == o.y) {
                stepRandom(m);
                return;
            }
        // Velocity takes the sign of the offset on each axis, so a neighbouring tile yields motion
        // along one axis at the current ghost speed.
        int dx = Integer.compare(next.x, m.x);
        int dy = Integer.compare(next.y, m.y);
        int speed = flee ? FLEE_GHOST_SPEED : NORMAL_GHOST_SPEED;
        m.velX = dx * speed; m.velY = dy * speed;
        m.targetX = next.x;  m.targetY = next.y;
    }


    public void createFood() {
        matList.clear();

        int attempts = 0;
        // Draws random tiles (0 to 24 on each axis) until 500 pellets exist or 10000 draws have
        // been made. Walls, existing pellets and the two ghost-house tiles are rejected, and
        // rejected draws also count as attempts.
        while(matList.size() < 500 && attempts < 10000) {
            int x = (int)(Math.random() * 25) * TILE_SIZE;
            int y = (int)(Math.random() * 25) * TILE_SIZE;

            boolean onWall = checkWalls(x, y);
            boolean alreadyFood = checkFood(x, y);


            // Kollar ifall denna är i ghost house
            boolean isInGhostHouse = false;
            // Column 12, rows 12 and 13, are where the ghosts start, so no pellet is placed there.
            if (x == 12 * TILE_SIZE && (y == 12 * TILE_SIZE || y == 13 * TILE_SIZE)) {
                isInGhostHouse = true;
            }

            // ifall detta inte är i en vägg
            if(!onWall && !alreadyFood && !isInGhostHouse){
                Color color = new Color(255, 255, 0);
                Food food = new Food(color, x, y, TILE_SIZE);
                matList.add(food);
            }
            attempts++;
        }
    }



    public boolean checkFood(int x, int y) {
        // Exact pixel match against every pellet, so callers must pass tile-aligned coordinates;
        // the isFood field keeps the last result as a side effect.
        isFood = false;
        for(int i = 0; i < matList.size(); i++) {
            if(matList.get(i).x == x && matList.get(i).y == y) {
                isFood = true;
                return true;
            }
        }
        return false;
    }



    public boolean checkWalls(int x, int y) {
        // Linear scan with exact pixel equality. Any off-grid coordinate reports no wall, which is
        // why sprites are tested only at tile centres. The isWall field keeps the last result.
        isWall = false;
        for (int i = 0; i < wallList.size(); i++) {
            if (wallList.get(i).x == x && wallList.get(i).y == y) {
                isWall = true;
                return true;
            }
        }

        return false;
    }
    // pacmans riktningen när den möter en vägg
    private boolean isBlockedForPacman(int x, int y) {
        // Pac-Man treats the ghost-house door at (480, 480) as a wall, while ghosts, which use
        // checkWalls directly, can pass through it.
        return checkWalls(x, y) ||
                (x == 12 * TILE_SIZE && y == 12 * TILE_SIZE);  // ghost-house door
    }

    public void createWalls() {
        // mazeTicks is raised on every playing frame, so the maze is built only while it is still
        // 0. The constructor, nextLevel and resetGame all call this with mazeTicks at 0.
        if (mazeTicks < 1) {
            createMazeLayout();
        }
    }

    private void addWall(int c, int r) {
        // Converts a map column and row to pixels; for example, column 3, row 2 gives a wall at
        // (120, 80).
        wallList.add(new Wall(c * TILE_SIZE, r * TILE_SIZE, TILE_SIZE));
    }

    private void createMazeLayout() {
        wallList.clear();

        // välj ett slumpmässigt
        int choice = (int)(Math.random() * MAZES.length);
        // Each build picks one of the layouts at random, so consecutive levels may use the same
        // one.
        String[] map = MAZES[choice];

        // bygg väggar
        for (int r = 0; r < map.length; r++) {
            String row = map[r];
            // Row index is the tile y and character index is the tile x. Row 11 in both layouts
            // has no border walls, and wrapX uses that opening as a tunnel.
            for (int c = 0; c < row.length(); c++) {
                if (row.charAt(c) == 'W') {
                    addWall(c, r);
                }
            }
        }


        // Removes any wall on Pac-Man's current tile so that he never starts inside one.
        wallList.removeIf(w -> w.x == pacman.x && w.y == pacman.y);


        // monster1 is put back in the ghost house with no motion; the other ghosts are reset by
        // the callers that recreate them.
        this.monster1.x = 12 * TILE_SIZE;
        this.monster1.y = 12 * TILE_SIZE;
        this.monster1.targetX = this.monster1.x;
        this.monster1.targetY = this.monster1.y;
        this.monster1.velY = 0;
        this.monster1.velX = 0;
    }

    private void saveScoresToFile() {
        // Writes a JSON array, one toJson entry per line and a comma after all but the last entry.
        // PrintWriter creates or overwrites scores.json in the working directory, and errors are
        // only printed.
        try (PrintWriter writer = new PrintWriter(SCORE_FILE)) {
            writer.println("[");
            for (int i = 0; i < scoreList.size(); i++) {
                writer.print("  " + scoreList.get(i).toJson());
                if (i < scoreList.size() - 1) {
                    writer.println(",");
                } else {
                    writer.println();
                }
            }
            writer.println("]");
        } catch (Exception e) {
            System.err.println("Could not save scores: " + e.getMessage());
        }
    }

    private void loadScoresFromFile() {
        File file = new File(SCORE_FILE);
        // With no file the current list is kept unchanged; otherwise it is cleared and rebuilt
        // from the file.
        if (!file.exists()) return;

        try (Scanner scanner = new Scanner(file)) {
            scoreList.clear();
            StringBuilder jsonBuilder = new StringBuilder();
            while (scanner.hasNextLine()) {
                // Each line is trimmed before joining, so entries written on separate lines end up
                // as "},{" with nothing between.
                jsonBuilder.append(scanner.nextLine().trim());
            }
            String json = jsonBuilder.toString();
            // skala bort [ ] och splittra på "},{"
            json = json.substring(1, json.length() - 1).trim();
            if (!json.isEmpty()) {
                // The split consumes the closing and opening braces between entries. For example,
                // {"a":1},{"b":2} becomes {"a":1 and "b":2}, and the next two lines restore each
                // piece's missing brace.
                String[] entries = json.split("},\\s*\\{");
                for (int i = 0; i < entries.length; i++) {
                    String entry = entries[i];
                    // säkerställ att varje entry har starttag/slutltag {...}
                    if (!entry.startsWith("{")) entry = "{" + entry;
                    if (!entry.endsWith("}"))   entry = entry + "}";
                    scoreList.add(ScoreEntry.fromJson(entry));
                }
            }
            sortScoreList();
        } catch (Exception e) {
            System.err.println("Could not load scores: " + e.getMessage());
        }
    }

    private void sortScoreList() {
        // Simple bubble sort (descending)
        for (int i = 0; i < scoreList.size() - 1; i++) {
            // Bubble sort descending that swaps only on a strictly lower score, so equal scores
            // keep their order and a new entry ranks below older entries with the same score.
            for (int j = 0; j < scoreList.size() - i - 1; j++) {
                if (scoreList.get(j).score < scoreList.get(j + 1).score) {
                    ScoreEntry temp = scoreList.get(j);
                    scoreList.set(j, scoreList.get(j + 1));
                    scoreList.set(j + 1, temp);
                }
            }
        }
    }
    @Override
    public void paintComponent(Graphics g) {
        // The drawing order matters: background tint, Pac-Man, walls, pellets and power-ups, end
        // box, ghosts and fruit, then the HUD and overlay texts, so that later items cover earlier
        // ones.
        super.paintComponent(g);

        // Om vi är i title screen
        if (showTitleScreen) {
            // The menu is drawn over a black fill, and the return after the keybind list keeps any
            // game state from drawing or changing while it is shown.
            g.setColor(Color.black);
            g.fillRect(0, 0, getWidth(), getHeight());

            // Titeltext
            g.setColor(Color.yellow);
            g.setFont(new Font("Arial", Font.BOLD, 80));
            g.drawString("FAC-MAN", 280, 200);  // Centerad

            // Instruktion
            g.setFont(new Font("Arial", Font.PLAIN, 30));
            g.drawString("Press ENTER to Start", 320, 300);

            g.setFont(new Font("Arial", Font.BOLD, 24));
            g.drawString("Select Difficulty:", 350, 360);

            for (int i = 0; i < difficulties.length; i++) {
                // Rita markerat alternativ i PACMAN-färg
                if (i == selectedDifficulty) {
                    g.setColor(Color.YELLOW);
                    // The selected difficulty gets a small Pac-Man icon: a 300° arc with a 60° gap
                    // at the right, plus a black and white eye dot.
                    g.fillArc(370, 380 + (i * 30), 25, 25, 30, 300);

                    g.setColor(Color.black);
                    g.fillOval(377, 382 + (i * 30), 7, 7);
                    g.setColor(Color.white);
                    g.fillOval(378, 383 + (i * 30), 5, 5);

                    g.setColor(Color.yellow);
                } else {
                    g.setColor(Color.WHITE);
                }
                g.drawString(difficulties[i], 400, 400 + (i * 30));
            }

            // Leaderboard
            g.setColor(Color.white);
            g.setFont(new Font("Arial", Font.BOLD, 24));
            g.drawString("Leaderboard", 380, 580);

            g.setFont(new Font("Arial", Font.PLAIN, 20));
            // The menu shows at most the top 10 entries of the sorted list, while the in-game HUD
            // shows at most 5.
            for (int i = 0; i < Math.min(scoreList.size(), 10); i++) {
                ScoreEntry entry = scoreList.get(i);
                g.drawString((i + 1) + ". " + entry.name + ": " + entry.score,
                        370, 620 + i * 25);
            }

            g.setFont(new Font("Arial", Font.PLAIN, 20));
            g.setColor(Color.white);

            int baseY = 400;
            int baseX = 0;

            g.drawString("KEYBINDS:", baseX, baseY);
            g.drawString("→ W / A / S / D: Move/ Change difficutly ", baseX, baseY + 30);
            g.drawString("→ P: Pause / Resume", baseX, baseY + 60);
            g.drawString("→ R: Reset Game", baseX, baseY + 90);
            g.drawString("→ ESC: Back to Menu", baseX, baseY + 120);
            g.drawString("→ ENTER: Start Game", baseX, baseY + 150);
            g.drawString("→ H: Search For User", baseX, baseY + 180);
            g.drawString("→ M: Mute/Unmute", baseX, baseY + 210);


            return;  // Rita inget mer på title screen
        }

        // Flash blue background when frightened
        if (flee) {
            // Brightness follows sin(tick / 8) × 50 + 50, which lies between 0 and 100. For
            // example, tick 12 gives sin 1.5 ≈ 0.997 and brightness 99; the clamp keeps Color in
            // range.
            double pulse = Math.sin(tick / 8.0);
            int brightness = (int)(pulse * 50) + 50;
            brightness = Math.max(0, Math.min(255, brightness));
            Color blueTint = new Color(0, 0, brightness);
            g.setColor(blueTint);
            g.fillRect(0, 0, getWidth(), getHeight());
        }


        // --- Rita Pac-Man eller dödsanimation ovanpå bakgrunden ---
        if (dying) {
            // progress goes from 0 to 1 over deathDuration ticks; at deathTick 25 of 50 the arc is
            // 180°.
            double progress = (double) deathTick / deathDuration;
            // The arc is centred on 270°, straight down, so it shrinks evenly from both sides
            // until it vanishes at 0°.
            int arcLength = 360 - (int)(progress * 360);
            if (arcLength > 0) {
                g.setColor(Color.yellow);
                // rita dying arc
                g.fillArc(pacman.x, pacman.y, TILE_SIZE, TILE_SIZE, 270 - arcLength / 2, arcLength);
            }
        }

        else {
            //Rita pacman
            if (flee) {
                g.setColor(Color.red);
            } else {
                g.setColor(Color.yellow);
            }
            pacman.Rita(g);
        }

        //rita alla väggar
        for (int i = 0; i < wallList.size(); i++) {   //Skapa en loop för all lista
            wallList.get(i).Rita(g, wallList, level);                 //rita alla waller
        }

        // ifall pacman ätter en food -ta bort den
        for(int i = 0; i < matList.size(); i++) {

            if(matList.size() >= 0){
                // A pellet is eaten only when Pac-Man's corner matches the pellet exactly, which
                // happens at tile centres.
                if(matList.get(i).x == pacman.x && matList.get(i).y == pacman.y){  //ifall värden stämmer
                    matList.remove(i);                                          //ta bort
                    // For example, NORMAL (index 2) gives 10 points per pellet and HARD gives 15.
                    if (selectedDifficulty > 0) {
                        score += 5 * selectedDifficulty;
                    } else if (selectedDifficulty == 0) {
                        score += 2;
                    }
                    checkLifeGive();  // Kontrollera för extra liv

                    String sound;
                    // The sound alternates on the parity of score divided by one pellet's worth;
                    // for example, NORMAL with score 30 gives 3, which is odd, so eat_dot_1 plays.
                    // Points from other sources shift the parity too.
                    if (selectedDifficulty > 0) {
                        // växla mellan två ljud för varannan prick
                        if ((score / (5 * selectedDifficulty)) % 2 == 0)
                            sound = "sounds/eat_dot_0.wav";
                        else
                            sound = "sounds/eat_dot_1.wav";
                    } else {
                        // very-easy ger 2 poäng per prick
                        if ((score / 2) % 2 == 0)
                            sound = "sounds/eat_dot_0.wav";
                        else
                            sound = "sounds/eat_dot_1.wav";
                    }
                    playSound(sound);
                }
            }
        }

        // ifall det nu behöver skapas ny mat
        if(foodMade < 1){
            // Runs on the first playing frame, before the empty-food check, so a board that has
            // not yet been filled does not count as cleared. nextLevel and resetGame set foodMade
            // to 0, so their pellets are replaced here by a new random set.
            createFood();
            foodMade++;
        }

        //Rita mat
        for(int i = 0; i < matList.size(); i++) {
            matList.get(i).Rita(g);
        }

        // Powerups
        boolean showPowerUps = (tick / 12) % 2 == 0;  // Växla var 12:e tick

        // Power-ups blink with (tick / 12) % 2: yellow for ticks 0–11, black for 12–23, and so on.
        for(int i = 0; i < powerUpList.size(); i++) {
            if (showPowerUps) {
                g.setColor(Color.yellow);
            } else {
                g.setColor(Color.black);
            }
            powerUpList.get(i).Rita(g);
        }

        // ökar med ett för varje ritning
        mazeTicks++;

        // With no pellets left, the level advances and the rest of this frame is skipped;
        // nextLevel repaints the new board.
        if(matList.isEmpty()) {
            // Startar nästa bana
            nextLevel();
            return;
        }

        g.setColor(Color.black);
        g.drawRect(0, 0, 1000, 1000);

        // The score field shows the score as of this frame; later points in the same frame appear
        // on the next repaint.
        txfScore.setText(score + "");



        if (stop && !showTitleScreen) {
            // Skapa en ruta i mitten
            int boxWidth = 600;
            int boxHeight = 250;
            // The box is centred in the panel, and each text line is centred in the box using
            // FontMetrics: x = boxX + (600 − width) / 2.
            int boxX = (getWidth() - boxWidth) / 2;
            int boxY = (getHeight() - boxHeight) / 2;

            // Rita bakgrund till rutan
            g.setColor(new Color(0, 0, 0, 150));  // Semi-transparent svart
            g.fillRoundRect(boxX, boxY, boxWidth, boxHeight, 30, 30);

            // Rita ram
            g.setColor(Color.white);
            g.drawRoundRect(boxX, boxY, boxWidth, boxHeight, 30, 30);

            // Rita "GAME OVER" eller "WIN!"
            String title = "";
            if (win) {
                title = "YOU WIN!";
                g.setColor(Color.green);
            } else {
                title = "GAME OVER";
                g.setColor(Color.red);
            }

            g.setFont(new Font("Arial", Font.BOLD, 60));
            int titleWidth = g.getFontMetrics().stringWidth(title);
            // Text is placed at fixed offsets from the top of the box: 80 for the title, 140 for
            // the score and 190 for the hint.
            g.drawString(title, boxX + (boxWidth - titleWidth) / 2, boxY + 80);

            // Rita score
            g.setColor(Color.white);
            g.setFont(new Font("Arial", Font.PLAIN, 36));
            String scoreText = "Score: " + score;
            int scoreWidth = g.getFontMetrics().stringWidth(scoreText);
            g.drawString(scoreText, boxX + (boxWidth - scoreWidth) / 2, boxY + 140);

            // Rita instruktioner
            g.setFont(new Font("Arial", Font.PLAIN, 20));
            String info = "Press R to restart or ESC to return to menu";
            int infoWidth = g.getFontMetrics().stringWidth(info);
            g.drawString(info, boxX + (boxWidth - infoWidth) / 2, boxY + 190);
        }

        drawGhosts(g);

        for (int i = 0; i < fruits.size(); i++) {
            Fruit f = fruits.get(i);
            f.draw(g);
            // Kolla om pacman träffar frukten
            if (pacman.x == f.x && pacman.y == f.y) {
                // Strawberry points scale with difficulty; for example, HARD (index 3) gives 4000,
                // which can cross a life threshold by itself.
                if (f.type.equals("strawberry")) {
                    score += 1000*(selectedDifficulty+1);
                    checkLifeGive();  // Kontrollera för extra liv
                    fruitBonusX = pacman.x + 40;
                    fruitBonusY = pacman.y;
                    fruitBonusValue = 1000*(selectedDifficulty+1);
                    showFruitBonus = true;
                    fruitBonusCounter = 100;
                } else if (f.type.equals("cherry")) {
                    // A cherry during a running boost only restarts its 5 s.
                    if (!pacmanBoosted) PACMAN_SPEED = PACMAN_SPEED * 2;
                    // The boosted speed takes effect when decidePacmanDirection next sets a
                    // velocity at a tile centre; the timer undoes it after 250 ticks.
                    pacmanBoosted = true;
                    boostTick = 0;
                }
                // Removing an element shifts the list, so the loop stops after one fruit.
                fruits.remove(i);
                playSound("sounds/eat_fruit.wav");
                break;
            }
        }


        //ifall det inte behövs skapa nya power ups kollar ifall det kan skapas dessa
        if(powerUpMade == 0){
            // As with food, this runs when powerUpMade is 0, so the power-ups that nextLevel and
            // resetGame create are replaced by a new random set.
            createPowerUp();
            powerUpMade++;
        }
        //kollar ifall superboost
        for(int i = 0; i < powerUpList.size(); i++) {
            // Eating a power-up restarts fright from tick 0 and clears frightStarts, so even a
            // power-up eaten during fright replays the sound and gives a full new period.
            if(powerUpList.get(i).x == pacman.x && powerUpList.get(i).y == pacman.y){
                powerUpList.remove(i);
                flee = true;
                tick = 0;
                frightStarts = 0;
                playSound("sounds/eat_fruit.wav");
            }
        }

        if(flee == false){
            // Resetting on every frame without fright makes each new fright period start its ghost
            // combo from 100 again.
            pointsPerGhost = 100;
            ghostsSlain = 0;
        }
        // dölj efter 5 sek
        if(flee) {
            // Runs once per fright period; it also sets tick to 0 in case fright began elsewhere.
            if(frightStarts == 0){
                playSound("sounds/fright.wav");
                tick = 0;
                frightStarts++;
            }

            // The countdown drops one step every 25 ticks, showing 10 at tick 0 down to 1 at tick
            // 249; for example, tick 100 shows 6.
            int sekond = tick / 25;
            g.setColor(Color.red);
            g.setFont(new Font("Arial", Font.PLAIN, 30));
            g.drawString("Flyr: " + (10 - sekond), 300, 30);

            // Fright ends when a frame sees tick 249. The timer wraps tick at 250, so the period
            // is 250 ticks, 5 s at 20 ms.
            if(tick == 249){
                flee = false;
                frightStarts = 0;
            }
        }

        // Level, liv och topplista
        g.setColor(Color.white);
        g.setFont(new Font("Arial", Font.PLAIN, 16));
        // The HUD starts at x = 1000, just right of the 25 × 40 px board.
        g.drawString("Level: " + level, 1000, 80);

        for (int i = 0; i < lives; i++) {
            g.setColor(Color.yellow);
            // One small Pac-Man icon per life, 25 px apart.
            g.fillArc(1000 + i * 25, 40, 20, 20, 30, 300);
        }

        g.setColor(Color.white);
        g.setFont(new Font("Arial", Font.PLAIN, 16));
        g.drawString("Leaderboard:", 1000, 120);

        for (int i = 0; i < Math.min(scoreList.size(), 5); i++) {
            ScoreEntry entry = scoreList.get(i);
            g.drawString((i+1) + ". " + entry.name + ": " + entry.score, 1000, 140 + i * 20);
        }

        if (showBonus) {
            g.setColor(Color.CYAN);
            g.setFont(new Font("Arial", Font.BOLD, 20));
            // After a kill, pointsPerGhost already holds the amount just awarded, so that is the
            // number shown; beyond four kills nothing is drawn.
            if (ghostsSlain >= 1 && ghostsSlain <= 4) {
                g.drawString("+" + pointsPerGhost, bonusX, bonusY);
            }
        }
        if(showFruitBonus){
            g.setColor(Color.PINK);
            g.setFont(new Font("Arial", Font.BOLD, 20));

            g.drawString("+" + fruitBonusValue, fruitBonusX, fruitBonusY);
        }
        if(paused){
            g.setColor(Color.white);
            g.setFont(new Font("Arial", Font.BOLD, 120));
            g.drawString("PAUSED", 300, 500);
        }
        // Rita READY! meddelande
        if(showReady) {
            g.setColor(Color.YELLOW);
            g.setFont(new Font("Arial", Font.BOLD, 80));
            g.drawString("READY!", 300, 400);  // Mitten av skärmen
        }
    }

    public void createPowerUp(){
        powerUpList.clear();

        int attempts = 0;

        // Places up to 6 power-ups in at most 1000 draws. Only walls are rejected, so two
        // power-ups may share a tile or sit on a pellet or a ghost-house tile.
        while(powerUpList.size() < 6 && attempts < 1000) {
            int x = (int)(Math.random() * 25) * TILE_SIZE;
            int y = (int)(Math.random() * 25) * TILE_SIZE;

            boolean onWall = checkWalls(x, y);
            // ifall detta inte är i en vägg
            if(!onWall){
                powerUpList.add(new PowerUp(x, y, TILE_SIZE));
            }
            attempts++;
        }

    }

    /**
     * Each layout has 25 strings of 25 characters; 'W' is a wall and any other character is open
     * floor.
     */
    private static final String[][] MAZES = {
            { // Labyrint 1
                    "WWWWWWWWWWWWWWWWWWWWWWWWW",
                    "W.......................W",
                    "W.WWWW.WWWW.WWWW.WWWW.W.W",
                    "W.W...................W.W",
                    "W.WWWW.WW.WWWWW.WW.WWWW.W",
                    "W.......................W",
                    "W.WWWW.WW.WWWWW.WW.WWWW.W",
                    "W.W...........W.......W.W",
                    "W.WWWW.WWWW.WWWW.WWWW.W.W",
                    "W.......................W",
                    "W.WWWW.WWWWW.WWWWW.WWWW.W",
                    ".........................",
                    "W.WWWW.WWWWW.WWW.WWWW.WWW",
                    "W.W.......WW.WW...WWW.WWW",
                    "W..........WWW..........W",
                    "W.WWWW.WW.......WW.WWWW.W",
                    "W.W...........W.......W.W",
                    "W.WWWW.WWWW.WWWW.WWWW.WWW",
                    "W...........W...........W",
                    "W...........W...........W",
                    "W.WWWW.WWWW.WWWW.WWWW.WWW",
                    "W.W...........W.........W",
                    "W.WWWW.WW.WWWWW.WW.WWWW.W",
                    "W.......................W",
                    "WWWWWWWWWWWWWWWWWWWWWWWWW"
            },

            { // Labyrint 2
                    "WWWWWWWWWWWWWWWWWWWWWWWWW",
                    "W.......................W",
                    "W.W.WWWW.WWWW.WWWW.WWWW.W",
                    "W.W...................W.W",
                    "W.WWWW.WW.WWWWW.WW.WWWW.W",
                    "W.......................W",
                    "W.WWWW.WW.WWWWW.WW.WWWW.W",
                    "W.W.......W...........W.W",
                    "W.W.WWWW.WWWW.WWWW.WWWW.W",
                    "W.......................W",
                    "W.WWWW.WWWWW.WWWWW.WWWW.W",
                    ".........................",
                    "W.WWWW.WWWWW.WWW.WWWW.WWW",
                    "W.W........W.W....WWW.WWW",
                    "W..........WWW..........W",
                    "W.WWWW.WW.WWWWW.WW.WWWW.W",
                    "W.W.......W...........W.W",
                    "WWW.WWWW.WWWW.WWWW.WWWW.W",
                    "W...........W...........W",
                    "W...........W...........W",
                    "WWW.WWWW.WWWW.WWWW.WWWW.W",
                    "W.........W...........W.W",
                    "W.WWWW.WW.WWWWW.WW.WWWW.W",
                    "W.......................W",
                    "WWWWWWWWWWWWWWWWWWWWWWWWW"
            }
    };

    private void drawGhosts(Graphics g) {
        if (dying) return;
        // Frightened ghosts start flashing in the last 100 ticks of the period, from tick 150 on.
        boolean flashing = tick >= 150;
        // While flashing, ghosts are white for 12 ticks and blue for 12 ticks in turn; in normal
        // mode each ghost has its own fixed colour.
        boolean useWhite = (tick / 12) % 2 == 0;

        if (monster1.alive) {
            Color ghostColor;

            if (flee) {
                if (flashing && useWhite) {
                    ghostColor = Color.white;
                } else {
                    ghostColor = Color.blue;
                }
            } else {
                ghostColor = Color.red;
            }
            g.setColor(ghostColor);
            monster1.Rita(g);
        }
        if (monster2.alive) {
            Color ghostColor;

            if (flee) {
                if (flashing && useWhite) {
                    ghostColor = Color.white;
                } else {
                    ghostColor = Color.blue;
                }
            } else {
                ghostColor = Color.blue;
            }
            g.setColor(ghostColor);
            monster2.Rita(g);
        }
        if (monster3.alive) {
            Color ghostColor;

            if (flee) {
                if (flashing && useWhite) {
                    ghostColor = Color.white;
                } else {
                    ghostColor = Color.blue;
                }
            } else {
                ghostColor = Color.cyan;
            }
            g.setColor(ghostColor);
            monster3.Rita(g);
        }
        if (monster4.alive) {
            Color ghostColor;

            if (flee) {
                if (flashing && useWhite) {
                    ghostColor = Color.white;
                } else {
                    ghostColor = Color.blue;
                }
            } else {
                ghostColor = new Color(255, 165, 0);
            }
            g.setColor(ghostColor);
            monster4.Rita(g);
        }
    }

    public Rityta() {
        initComponents();

        setFocusable(true);
        // Scores load before the first paint so that the title screen can list them.
        loadScoresFromFile();
        createWalls();
        // The pathfinder needs the walls, so it is built only after createWalls has filled
        // wallList.
        pathfinder = new PathFinder(25, 25, wallList, TILE_SIZE);

        // Create timers
        pacmanTimer = new Timer(20, e -> {

            // The death animation runs before every other check, even with stop set, and it counts
            // to deathDuration before stop is confirmed and dying is cleared.
            if (dying) {
                deathTick++;
                if (deathTick >= deathDuration) {
                    stop = true;
                    dying = false;
                }
                repaint();
                return;
            }

            // Game logic runs only while playing: not stopped, not on the title screen and not
            // paused.
            if (!stop && !showTitleScreen && !paused) {

                // Visa "READY!" när man börjar levels
                if (showReady) {
                    // The READY phase plays the start sound once, repaints and returns, so nothing
                    // moves for its 151 ticks.
                    if (!playedReadySound) {
                        playSound("sounds/start.wav");
                        playedReadySound = true;
                    }
                    readyTick++;
                    repaint();
                    if (readyTick > 150) {
                        showReady = false;
                        readyTick = 0;
                        playedReadySound = false;
                    }
                    return;
                }
                if (stop) {
                    ((Timer) e.getSource()).stop();
                    return;
                }
                // Collisions are checked before anything moves, so they use the positions from the
                // end of the previous tick.
                checkDeath();
                checkLifeGive();
                // Ghosts killed during fright are respawned on the next tick through
                // Monster.respawn.
                respawnMonsters();

                // Wrapping at 250 keeps tick in the range that the fright countdown and the
                // flashing expect.
                tick = (tick + 1) % 250;

                // Spawna frukt vid tio sek

                fruitSpawnTick++;
                // Only one fruit can exist at a time. The counter restarts even if all 100
                // placement tries below land on walls.
                if (fruitSpawnTick >= 500 && fruits.isEmpty()) {
                    fruitSpawnTick = 0;
                    // hitta slumpmässig plats pa map
                    for (int attempts = 0; attempts < 100; attempts++) {
                        // Any non-wall tile may be chosen, including pellet and power-up tiles.
                        int x = (int)(Math.random() * 25) * TILE_SIZE;
                        int y = (int)(Math.random() * 25) * TILE_SIZE;
                        if (!checkWalls(x, y)) {
                            // Välj random frukt typ
                            double r = Math.random();
                            String type;
                            // Each fruit has an even chance of being a strawberry (points) or a
                            // cherry (speed boost).
                            if (r < 0.5) {
                                type = "strawberry";
                            } else {
                                type = "cherry";
                            }
                            fruits.add(new Fruit(x, y, type, TILE_SIZE));
                            System.out.println("Fruit spawned at: " + x + "," + y);
                            break;
                        }
                    }
                }
                // Hantera frukt timeout (350 ticks)
                if(!fruits.isEmpty()){
                    // Only the first fruit is aged, which covers the single fruit that can exist;
                    // it disappears after 350 ticks, 7 s.
                    Fruit current = fruits.get(0);
                    current.age++;
                    if(current.age > 350){
                        fruits.clear();
                    }
                }
                // återställ normal fart efter boost
                if(pacmanBoosted){
                    boostTick++;
                    // Halving exactly undoes the cherry's doubling because the doubled value is
                    // even.
                    if(boostTick > 250) {
                        PACMAN_SPEED = PACMAN_SPEED / 2;
                        pacmanBoosted = false;
                        boostTick = 0;
                    }
                }

                // Uppdatera bonus-räknare

                if(bonusCounter > 0){
                    // Both bonus texts count down here and hide when they reach 0.
                    bonusCounter--;
                    if(bonusCounter == 0){
                        showBonus = false;
                    }
                }


                if (fruitBonusCounter > 0) {
                    fruitBonusCounter--;
                    if (fruitBonusCounter == 0) {
                        showFruitBonus = false;
                    }
                }
                // Pac-Man can turn only at tile centres; between centres he keeps moving toward
                // his target.
                if (pacman.atCentre()) {
                    decidePacmanDirection();
                }
                // Ghosts likewise choose a new step only at tile centres.
                if (monster1.atCentre()) {
                    monster1Chase();
                }
                if (monster2.atCentre()) {
                    monster2Chase();
                }
                if (monster3.atCentre()) {
                    monster3Chase();
                }
                if (monster4.atCentre()) {
                    monster4Chase();
                }
                // **LAST‑SEEN CACHE UPDATE** - after ALL monster chase logic
                updateLastSeen();

                // Keep pacman moving across screen borders
                pacman.tick();
                // If the move carried Pac-Man off either side, wrapX jumps him across, and the
                // target is moved with him so that it stays at his new position.
                int px = pacman.x;
                pacman.x = wrapX(pacman.x);
                if (pacman.x != px) {
                    pacman.targetX = pacman.x;
                }

                // Check if wall ahead and stop
                if (pacman.atCentre() && nextTileIsWall(pacman)) {
                    pacman.velX = 0;
                    pacman.velY = 0;
                    pacman.targetX = pacman.x;
                    pacman.targetY = pacman.y;
                }

                // Move monsters
                for (Monster g : new Monster[]{
                        monster1, monster2, monster3, monster4})
                    if (g.alive) {
                        // Each live ghost moves, wraps like Pac-Man, and at a centre picks a
                        // random open side if its way is blocked or it stands still.
                        g.tick();
                        int gx = g.x;
                        g.x = wrapX(g.x);
                        if (g.x != gx) g.targetX = g.x;
                        if (g.atCentre() && nextTileIsWall(g)) {
                            stepRandom(g);
                        }
                    }

                // Runs every tick so that the mouth keeps animating even while Pac-Man stands
                // still.
                updatePacmanLook();
                repaint();
            }
        });

        pacmanTimer.start();

    }

    public void nextLevel() {
        // Score and lives carry over; every other piece of play state goes back to its start
        // value.
        level++;
        win = false;
        stop = false;
        flee = false;
        tick = 0;
        powerUpMade = 0;
        foodMade = 0;
        mazeTicks = 0;
        desiredDir = 0;
        lastDir = 0;
        memoryValid = false;
        // A cherry boost still running is undone first, as the timer's own boost end does.
        if (pacmanBoosted) PACMAN_SPEED = PACMAN_SPEED / 2;
        // Speed grows by level − 1 on top of the previous level's speed, so the increases add up.
        // For example, NORMAL 8 becomes 9 at level 2 and 11 at level 3; ghost speeds stay the
        // same.
        PACMAN_SPEED = PACMAN_SPEED + level - 1;
        showReady = true;
        readyTick = 0;
        fruits.clear();
        fruitSpawnTick = 0;
        pacmanBoosted = false;
        boostTick = 0;
        wallList.clear();
        matList.clear();
        powerUpList.clear();


        pacman.x = 40;
        pacman.y = 40;
        pacman.velY = 0;
        pacman.velX = 0;
        pacman.targetX = pacman.x;
        pacman.targetY = pacman.y;
        pacman.startAngle = 30;
        pacman.arcAngle = 300;
        pacman.eyeX = pacman.x + 10;
        pacman.eyeY = pacman.y + 5;

        // New Monster objects replace the old ones, so their alive flags and any state from the
        // previous level are dropped.
        monster1 = new Monster(12 * TILE_SIZE, 12 * TILE_SIZE, TILE_SIZE);
        monster2 = new Monster(12 * TILE_SIZE, 12 * TILE_SIZE, TILE_SIZE);
        monster3 = new Monster(12 * TILE_SIZE, 12 * TILE_SIZE, TILE_SIZE);
        monster4 = new Monster(12 * TILE_SIZE, 12 * TILE_SIZE, TILE_SIZE);
        for (Monster g : new Monster[]{
                monster1, monster2, monster3, monster4}) {
            g.velY = 0; g.velX = 0;
            g.targetX = g.x; g.targetY = g.y;
        }

        // createWalls rebuilds the maze only because mazeTicks was just set to 0.
        createWalls();
        createFood();
        createPowerUp();

        // The pathfinder is rebuilt after the walls so that ghosts path through the new layout.
        pathfinder = new PathFinder(25, 25, wallList, TILE_SIZE);

        txfScore.setText(score + "");
        if (!pacmanTimer.isRunning()) {
            pacmanTimer.start();
        }
        repaint();
    }

    private int wrapX(int x) {
        // The board spans pixels 0 to 960. Moving past either edge jumps to the other; for
        // example, x = −8 becomes 960.
        if (x < 0)            return 24 * TILE_SIZE;
        if (x > 24 * TILE_SIZE) return 0;
        return x;
    }

    private void updatePacmanLook() {
        // 1) HEAD DIRECTION:
        if (pacman.velX > 0)          pacFacing = 'd';
        else if (pacman.velX < 0)     pacFacing = 'a';
        else if (pacman.velY < 0)     pacFacing = 'w';
        else if (pacman.velY > 0)     pacFacing = 's';

        // 2) MOUTH ANIMATION
        int phase = mouthTick & 7;                  // period = 8 ticks
        // arcAngle is 360 - 2·gap, so gap 30 draws a 300° body. Gap -6 draws 372°, more than a
        // full turn, so the mouth is shut.
        int gap   = (phase < 4) ? 30 - phase * 6    // 30, 24, 18, 12
                : 12 - (phase - 4) * 6;   // 12, 6, 0, -6

        // bågens längd:
        pacman.arcAngle = 360 - gap * 2;

        // set start‐angle
        switch (pacFacing) {
            // The start angle is the facing direction's base angle plus the gap, so the mouth
            // stays centred on the facing. For example, facing 'a' in phase 2 gives gap 18, start
            // 198° and a 324° body.
            case 'a': pacman.startAngle = 180 + gap; break;
            case 'd': pacman.startAngle =  gap;      break;
            case 's': pacman.startAngle = 270 + gap; break;
            case 'w': pacman.startAngle =  90 + gap; break;
            default:                              break;
        }

        // 3) EYE POSITION (one little dot in each quadrant)
        if (pacFacing == 'd') {
            // The eye offset depends on the facing; 's' and a facing that is not yet set fall into
            // the last branch.
            pacman.eyeX = pacman.x + 10;
            pacman.eyeY = pacman.y + 5;
        } else if (pacFacing == 'a') {
            pacman.eyeX = pacman.x + 20;
            pacman.eyeY = pacman.y + 5;
        } else if (pacFacing == 'w') {
            pacman.eyeX = pacman.x + 5;
            pacman.eyeY = pacman.y + 20;
        } else {
            pacman.eyeX = pacman.x + 25;
            pacman.eyeY = pacman.y + 10;
        }

        // Only the low three bits of mouthTick are used, so its growth does not affect the
        // animation period.
        mouthTick++;
    }

    public void resetGame() {

        // A positive score is recorded before reset: the name dialog result (or "Anonymous" if
        // blank or cancelled) is added, the list is re-sorted and written to scores.json.
        if (score > 0) {
            String name = JOptionPane.showInputDialog("Ange ditt namn:");
            if (name == null || name.isBlank()) {
                name = "Anonymous";
            }
            scoreList.add(new ScoreEntry(name, score));
            sortScoreList();
            saveScoresToFile();
        }

        // Resets everything nextLevel resets, plus score, lives, the life threshold, level and the
        // death guard.
        score = 0;
        stop = false;
        dying = false;
        win = false;
        flee = false;
        tick = 0;
        deathHandled = 0;
        powerUpMade = 0;
        foodMade = 0;
        mazeTicks = 0;
        lives = 3;
        scoreLife = 5000;
        level = 1;
        // Sprite.SPEED is the chosen difficulty's speed (set by Enter on the title screen).
        PACMAN_SPEED = Sprite.SPEED;
        showReady = true;
        readyTick = 0;
        desiredDir = 0;
        lastDir = 0;
        memoryValid = false;
        fruits.clear();
        fruitSpawnTick = 0;
        pacmanBoosted = false;
        boostTick = 0;
        wallList.clear();
        matList.clear();
        powerUpList.clear();

        pacman.x = 40;
        pacman.y = 40;
        pacman.velY = 0;
        pacman.velX = 0;
        pacman.targetX = pacman.x;
        pacman.targetY = pacman.y;
        pacman.startAngle = 30;
        pacman.arcAngle = 300;
        pacman.eyeX = pacman.x + 10;
        pacman.eyeY = pacman.y + 5;

        // As in nextLevel, all four ghosts are recreated in the ghost house, which brings killed
        // ghosts back to life.
        monster1 = new Monster(12 * TILE_SIZE, 12 * TILE_SIZE, TILE_SIZE);
        monster2 = new Monster(12 * TILE_SIZE, 12 * TILE_SIZE, TILE_SIZE);
        monster3 = new Monster(12 * TILE_SIZE, 12 * TILE_SIZE, TILE_SIZE);
        monster4 = new Monster(12 * TILE_SIZE, 12 * TILE_SIZE, TILE_SIZE);
        for (Monster g : new Monster[]{
                monster1, monster2, monster3, monster4}) {
            g.velY = 0; g.velX = 0;
            g.targetX = g.x; g.targetY = g.y;
        }

        createWalls();
        createFood();
        createPowerUp();

        // The pathfinder is rebuilt after the new maze; the loop after it repeats the ghost reset
        // done above.
        pathfinder = new PathFinder(25, 25, wallList, TILE_SIZE);
        for (Monster g : new Monster[]{
                monster1, monster2, monster3, monster4}) {
            g.targetX = g.x;
            g.targetY = g.y;
            g.velY = 0;
            g.velX = 0;
        }
        txfScore.setText("0");
        if (!pacmanTimer.isRunning()) {
            pacmanTimer.start();
        }
        repaint();
    }

    private void updateLastSeen() {
        // Any ghost with a clear straight line to Pac-Man refreshes the shared memory used by all
        // ghosts.
        if (canSeePlayer(monster1)
                || canSeePlayer(monster2)
                || canSeePlayer(monster3)
                || canSeePlayer(monster4)) {
            lastSeenX    = pacman.x;
            lastSeenY    = pacman.y;
            lastSeenDir  = lastDir;
            memoryValid  = true;
        }
    }

    private void respawnMonsters() {
        // Each dead ghost is revived through Monster.respawn; live ghosts are left alone.
        if (!monster1.alive) monster1.respawn();
        if (!monster2.alive) monster2.respawn();
        if (!monster3.alive) monster3.respawn();
        if (!monster4.alive) monster4.respawn();
    }

    /**
     * Looks one tile ahead along the current motion. A still sprite counts as blocked, which makes
     * a standing ghost at a centre pick a random direction in the timer loop.
     */
    private boolean nextTileIsWall(Sprite s) {
        // Kolla bara den riktning du rör dig i
        if (s.velX < 0) {
            return checkWalls(s.x - TILE_SIZE, s.y);   // Om vänster finns vägg
        } else if (s.velX > 0) {
            return checkWalls(s.x + TILE_SIZE, s.y);   // Om höger finns vägg
        } else if (s.velY < 0) {
            return checkWalls(s.x, s.y - TILE_SIZE);   // Om upp finns vägg
        } else if (s.velY > 0) {
            return checkWalls(s.x, s.y + TILE_SIZE);   // Om ner finns vägg
        }

        // Om du står stilla
        return true;
    }

    private void decidePacmanDirection() {
        // Beräkna tänkta nya velocities baserat på desiredDir
        int newVX = 0, newVY = 0;
        // desiredDir 0, before any key press, leaves both values 0. The next tile is then
        // Pac-Man's own tile, which is open, so the turn "succeeds" with zero velocity and he
        // stays put.
        switch (desiredDir) {
            case 'a': newVX = -PACMAN_SPEED; newVY =  0;          break;
            case 'd': newVX =  PACMAN_SPEED; newVY =  0;          break;
            case 's': newVX =  0;          newVY =  PACMAN_SPEED; break;
            case 'w': newVX =  0;          newVY = -PACMAN_SPEED; break;
        }

        // Kolla vilken ruta vi skulle kliva in i
        int nextX = pacman.x;
        if (newVX < 0) nextX -= TILE_SIZE;
        else if (newVX > 0) nextX += TILE_SIZE;

        int nextY = pacman.y;
        if (newVY < 0) nextY -= TILE_SIZE;
        else if (newVY > 0) nextY += TILE_SIZE;

        // A turn that goes into a wall or the ghost-house door is refused, and Pac-Man tries to
        // keep his current direction instead.
        if (!isBlockedForPacman(nextX, nextY)) {
            // SUCCESS! Change direction!
            pacman.velX = newVX;
            pacman.velY = newVY;
            pacman.targetX = nextX;
            pacman.targetY = nextY;
            lastDir = desiredDir;
            pacFacing = desiredDir;  // Update head direction immediately
        } else {
            // BLOCKED! Keep moving in current direction if possible
            int curVX = pacman.velX, curVY = pacman.velY;
            // Without this fallback, pressing a direction toward a wall would stop Pac-Man even in
            // an open corridor.
            int curNextX = pacman.x;
            if (curVX < 0) curNextX -= TILE_SIZE;
            else if (curVX > 0) curNextX += TILE_SIZE;

            int curNextY = pacman.y;
            if (curVY < 0) curNextY -= TILE_SIZE;
            else if (curVY > 0) curNextY += TILE_SIZE;

            if (!isBlockedForPacman(curNextX, curNextY)) {
                // Continue in current direction
                pacman.velX = curVX;
                pacman.velY = curVY;
                pacman.targetX = curNextX;
                pacman.targetY = curNextY;
            } else {
                // Stop at wall
                pacman.velX = 0;
                pacman.velY = 0;
                pacman.targetX = pacman.x;
                pacman.targetY = pacman.y;
            }
        }
    }

    private void searchLeaderboardLinear(String name) {
        // Case-insensitive and returns the first match; the list is sorted, so the rank shown is
        // that entry's position among all scores.
        for (int i = 0; i < scoreList.size(); i++) {
            ScoreEntry entry = scoreList.get(i);
            if (entry.name.equalsIgnoreCase(name)) {
                String message = "Player: " + entry.name
                        + "\nScore: " + entry.score
                        + "\nRank: #" + (i + 1);
                JOptionPane.showMessageDialog(this, message);
                return;
            }
        }
        JOptionPane.showMessageDialog(this, "Användare hittades inte.");
    }
    // ghost target pacman
    private boolean canSeePlayer(Monster m) {
        // If same column, scan vertically
        if (m.x == pacman.x) {
            // Same column: every tile strictly between the two is tested for a wall. For example,
            // a ghost at (200, 40) and Pac-Man at (200, 200) tests y = 80, 120 and 160. The same
            // tile counts as visible.
            int y0 = Math.min(m.y, pacman.y), y1 = Math.max(m.y, pacman.y);
            for (int y = y0 + TILE_SIZE; y < y1; y += TILE_SIZE) {
                if (checkWalls(m.x, y)) return false;
            }
            return true;
        }
        // If same row, scan horizontally
        if (m.y == pacman.y) {
            // Same row: scanned the same way along x.
            int x0 = Math.min(m.x, pacman.x), x1 = Math.max(m.x, pacman.x);
            for (int x = x0 + TILE_SIZE; x < x1; x += TILE_SIZE) {
                if (checkWalls(x, m.y)) return false;
            }
            return true;
        }
        // Any sprite that is not exactly aligned on one axis, including one between tiles, cannot
        // see. Sight does not wrap around the tunnel.
        return false;
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        // The score label and read-only score field are the only child components; everything else
        // is painted directly.
        txfScore = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();

        setBackground(new java.awt.Color(0, 0, 0));
        // All key input goes through formKeyPressed; the constructor makes the panel focusable so
        // that it receives the events.
        addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                formKeyPressed(evt);
            }
        });

        txfScore.setEditable(false);
        txfScore.setText("0");

        jLabel1.setForeground(new java.awt.Color(255, 255, 255));
        jLabel1.setText("Score");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        setLayout(layout);
        // Group layout puts the Score label and field at the top right, with flexible gaps filling
        // the rest of the panel.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(842, Short.MAX_VALUE)
                .addComponent(jLabel1)
                .addGap(18, 18, 18)
                .addComponent(txfScore, javax.swing.GroupLayout.PREFERRED_SIZE, 73, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(38, 38, 38))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(txfScore, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(972, Short.MAX_VALUE))
        );
    }


    private void formKeyPressed(java.awt.event.KeyEvent evt) {

        // The key character is used for letters and Enter, and the key code for the arrow keys and
        // Escape, which have no character.
        char key = evt.getKeyChar();
        int code = evt.getKeyCode();

        // Mute works in every mode and does not return, so the same press is still checked against
        // the other keys.
        if (key == 'm' || key == 'M') {
            muted = !muted;
        }
        // === in TITLE-SCREEN MODE ===
        if (showTitleScreen) {
            // H = sök i topplistan
            if (key == 'h' || key == 'H') {
                // Opens a search only for a non-blank name, trimmed before lookup; the return
                // keeps H from doing anything else.
                String name = JOptionPane.showInputDialog("Sök efter användare:");
                if (name != null && !name.isBlank()) {
                    searchLeaderboardLinear(name.trim());
                }
                return;
            }

            // Enter = StartGame
            if (key == '\n') {
                showTitleScreen = false;
                // Sets the shared Sprite.SPEED and the three speeds for the chosen difficulty. For
                // example, HARD gives Pac-Man 9, ghosts 11 and frightened ghosts 9 × 2 / 3 = 6.
                // resetGame later restores PACMAN_SPEED from Sprite.SPEED.
                switch (selectedDifficulty) {
                    case 0: // VERY EASY
                        Sprite.SPEED = 4;
                        PACMAN_SPEED = Sprite.SPEED;
                        NORMAL_GHOST_SPEED = Sprite.SPEED;
                        FLEE_GHOST_SPEED = Sprite.SPEED / 4;
                        break;
                    case 1: // EASY
                        Sprite.SPEED = 6;
                        PACMAN_SPEED = Sprite.SPEED;
                        NORMAL_GHOST_SPEED = Sprite.SPEED - 1;
                        FLEE_GHOST_SPEED = Sprite.SPEED / 3;
                        break;
                    case 2: // NORMAL
                        Sprite.SPEED = 8;
                        PACMAN_SPEED = Sprite.SPEED;
                        NORMAL_GHOST_SPEED = Sprite.SPEED;
                        FLEE_GHOST_SPEED = Sprite.SPEED / 2;
                        break;
                    case 3: // HARD
                        Sprite.SPEED = 9;
                        PACMAN_SPEED = Sprite.SPEED;
                        NORMAL_GHOST_SPEED = Sprite.SPEED + 2;
                        FLEE_GHOST_SPEED = Sprite.SPEED * 2 / 3;
                        break;
                    case 4: // VERY_HARD
                        Sprite.SPEED = 10;
                        PACMAN_SPEED = Sprite.SPEED;
                        NORMAL_GHOST_SPEED = Sprite.SPEED + 3;
                        FLEE_GHOST_SPEED = Sprite.SPEED;
                        break;
                }
                repaint();
                return;
            }

            // Välj svårighetsgrad med W/S eller piltangenterna
            if (code == KeyEvent.VK_UP || key == 'w') {
                // Moving up from the first option wraps to the last, and moving down past the last
                // wraps to the first.
                selectedDifficulty--;
                if (selectedDifficulty < 0) {
                    selectedDifficulty = difficulties.length - 1;
                }
                repaint();
                return;
            } else if (code == KeyEvent.VK_DOWN || key == 's') {
                selectedDifficulty++;
                if (selectedDifficulty >= difficulties.length) {
                    selectedDifficulty = 0;
                }
                repaint();
                return;
            }

            return;
        }
        // movement logic

        if (key == 'r') {
            // stop is raised before the reset so that the timer does no game logic while the name
            // dialog may be open; resetGame clears it.
            stop = true;
            resetGame();
            return;
        }

        if (key == 'a' || key == 'd' || key == 'w' || key == 's') {
            // Only lowercase letters set the wish; it takes effect at Pac-Man's next tile centre.
            desiredDir = key;
        }

        if (key == 'p') {
            // Pausing stops the timer itself, so timers, animations and the death sequence all
            // freeze until P is pressed again.
            paused = !paused;
            if (paused) {
                pacmanTimer.stop();
            } else {
                pacmanTimer.start();
            }
            repaint();

        }

        // ESC = tillbaka till menyn
        if (code == KeyEvent.VK_ESCAPE) {
            // Returning to the menu also resets the game, so a positive score is offered for the
            // leaderboard first.
            showTitleScreen = true;
            paused = false;
            pacmanTimer.stop();
            resetGame();
            repaint();
            return;
        }
    }

    private javax.swing.JLabel jLabel1;
    /**
     * Shows the score; paintComponent, nextLevel and resetGame write to it.
     */
    private javax.swing.JTextField txfScore;
}
