/*
 * Runs an isometric lawn-mowing game on a MIDP GameCanvas, from title menu to scrolling end
 * message. initGame loads the map, the pathfinder, sprites, two actors and images, then starts a
 * thread running run(). run() marks walkable cells, loops the title menu, then each game frame
 * reads keys for the player (actor 0), steers the dog (actor 1) toward the mower, moves both with
 * moveActor and draws with paintWorld. The map buffer, cutCount, stage and gameOver are shared
 * among these methods: moveActor cuts grass and starts a crash, and paintWorld ends the game once
 * every uncut cell is cut.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Game state lives in public fields read and written by run() on its own thread; initGame must run
 * before any other method, because they all dereference the arrays it fills.
 */
public final class LawnMowerCanvas extends GameCanvas implements Runnable {


	/**
	 * 32x32 map of byte cell values indexed x + y * 32; tileCount holds the number of uncut cells
	 * counted at game start.
	 */
	public MapLoader map;
	private Sprite smokeSprite;
	private Sprite lockSprite;

	/**
	 * Maps a walk frame 0..3 to a sprite frame: 0, 1, 0, 2, so the walk cycle shows frame 0
	 * between the two stride frames.
	 */
	public int[] frameTable = {0, 1, 0, 2, -1, -1, -1, -1 };

	public Random random = new Random();

	/* X and Y location of the center column of pixels */
	public int originX;
	public int originY;

	/* How many rows and columns to show on the view screen */
	public int viewRadiusX;
	public int viewRadiusY;

	public int screenWidth;
	public int screenHeight;

	public String[] mowerNames = { "Campari Grassmaster",
				"Daf Turfomatic",
				"Acme Mega-Cut 3000",
				"Acme Lawn-Ace",
				"Flymo Grasschum",
				"Patio Sprintette" };


	/* Map values: the tile image is value + 1.
	*  Values above 4 can be walked on.
	*  5 = rock (crashes the mower)
	*  7 = uncut grass
	*  8 = cut grass
	*/

	public int stage = -1;   // Crash animation frame, -1 while not crashed

	/**
	 * Index 0 is the player and index 1 the dog; only these two are created and isBlocked checks
	 * only them.
	 */
	public Walker[] actors;

	private Image[] tiles;
	private Sprite[] chuckSprites;
	private Sprite[] mowerSprites;
	private Sprite[] dogSprites;

	public Image tmpImage;
	public Image houseImage;
	public Image grassBackground;
	public Image titleBackground;

	/**
	 * Holds walkable flags for the same 32x32 grid plus per-actor path state; run() and the game
	 * loop keep the flags in step with the map and the player's cell.
	 */
	public PathFinder pf;

	/**
	 * Counts cells turned from uncut (7) to cut (8); the game ends when it reaches map.tileCount.
	 */
	public int cutCount;
	/**
	 * Decremented once every eight game frames.
	 */
	public int tick;

	private boolean gameOver = false;

	public String[] messages = { 	"          WELL DONE. YOU'VE EARNED YOURSELF A CORNED BEEF SANDWICH!",
					"          A BIT OF A SHODDY JOB, THAT. DO IT AGAIN!",
					"    YOU'VE BROKEN THE MOWER, YOU STUPID LITTLE GIT. GO AWAY AND DON'T DARKEN MY DOOR AGAIN",
					"    TEA AND CAKES FOR YOU, MATEY. THAT WAS A SUPER BIT OF GRASSWORK. IN FACT, HERE'S A TENNER!",
					"   MOWER TESTER CHUCK SAYS 'OH OH! YOU SURE BOUGHT THE LAWN THAT TIME! I DON'T KNOW YOU!'",
					"    CALL THAT A MOW-JOB (oo-er)? I COULD DO BETTER WITH MY GRANNIES NAIL CLIPPERS!",
					"     WORRA CUT! VIDAL SASSOON'S NOT A PATCH ON YOUR GOOD SELF WE'LL SAY!",
					"    THAT'S A BIT OF AN ERRATIC CUT. HELEN KELLER COULD HAVE DONE BETTER!",
					"    BOING     BOING     BOING      BOING    BOING",
					"    SUPER. SMASHING. LOVELY....... BENDY BULLIES ALL ROUND. SMASHING!" };


	public LawnMowerCanvas () {
		super (true);
	}


	/**
	 * Must run once before the canvas is shown, since run() and every paint path dereference the
	 * arrays set here. An IOException from any image stops the loading at that point, is printed,
	 * and the loop thread still starts.
	 */
	public final void initGame () {

		try {

			Runtime r = Runtime.getRuntime();
			System.out.println ("Total heap: " + r.totalMemory());
			System.out.println ("Total free: " + r.freeMemory());

			map = new MapLoader ();
			map.load();

			pf = new PathFinder();


			/* Load permanent player sprites */
			chuckSprites = new Sprite[2];
			tmpImage = Image.createImage("/chuck000.png");
			chuckSprites[0] = new Sprite (tmpImage, 32, 36);
			tmpImage = Image.createImage("/chuck020.png");
			chuckSprites[1] = new Sprite (tmpImage, 32, 36);



			// Twelve entries so each of the six menu mowers has a pair: index menuItem * 2 faces
			// down/right and menuItem * 2 + 1 faces up/left.
			mowerSprites = new Sprite[12];
			tmpImage = Image.createImage("/mower000.png");
			mowerSprites[0] = new Sprite (tmpImage, 32, 48);
			tmpImage = Image.createImage("/mower020.png");
			mowerSprites[1] = new Sprite (tmpImage, 32, 48);
			tmpImage = Image.createImage("/mower100.png");
			mowerSprites[2] = new Sprite (tmpImage, 32, 48);
			tmpImage = Image.createImage("/mower120.png");
			mowerSprites[3] = new Sprite (tmpImage, 32, 48);
			tmpImage = Image.createImage("/mower000.png");
			mowerSprites[4] = new Sprite (tmpImage, 32, 48);
			tmpImage = Image.createImage("/mower020.png");
			mowerSprites[5] = new Sprite (tmpImage, 32, 48);
			tmpImage = Image.createImage("/mower100.png");
			mowerSprites[6] = new Sprite (tmpImage, 32, 48);
			tmpImage = Image.createImage("/mower120.png");
			mowerSprites[7] = new Sprite (tmpImage, 32, 48);
			tmpImage = Image.createImage("/mower000.png");
			mowerSprites[8] = new Sprite (tmpImage, 32, 48);
			tmpImage = Image.createImage("/mower020.png");
			mowerSprites[9] = new Sprite (tmpImage, 32, 48);
			tmpImage = Image.createImage("/mower000.png");
			mowerSprites[10] = new Sprite (tmpImage, 32, 48);
			tmpImage = Image.createImage("/mower020.png");
			mowerSprites[11] = new Sprite (tmpImage, 32, 48);
			System.gc();


			dogSprites = new Sprite[2];
			tmpImage = Image.createImage("/dog000.png");
			dogSprites[0] = new Sprite (tmpImage, 32, 36);
			tmpImage = Image.createImage("/dog020.png");
			dogSprites[1] = new Sprite (tmpImage, 32, 36);


			//Smoke puff
			tmpImage = Image.createImage("/smoke.png");
			smokeSprite = new Sprite (tmpImage, 32, 48);


			/* Lock to signify can't play with current mower yet */
			tmpImage = Image.createImage("/lock.png");
			lockSprite = new Sprite (tmpImage, 32, 48);

			System.gc();

			System.out.println ("Total free after Player Sprites: " + r.freeMemory());

			/* Humans */
			actors = new Walker [4];

			// Player starts at cell (5,2) with zero sub-cell offset; offsets run from -7 to 0
			// between cell moves.
			actors[0] = new Walker();
			actors[0].posX = 5;
			actors[0].posY = 2;
			// For actor 0, frontX and frontY hold the x and y of the cell in front of the
			// player, where the mower is drawn and grass is cut. (5,3) is one below the start cell
			// (5,2), matching the default direction 0 (down).
			actors[0].frontX = 5;	// Destinations
			actors[0].frontY = 3;
			actors[0].offsetX = 0;
			actors[0].offsetY = 0;


			System.gc();

			// The dog starts at cell (15,1); its frontX and frontY are not set here.
			actors[1] = new Walker();
			actors[1].posX = 15;
			actors[1].posY = 1;
			actors[1].offsetX = 0;
			actors[1].offsetY = 0;
			System.gc();

			System.out.println ("Total free after Humans: " + r.freeMemory());



			/* Load Images */
			loadImages();

			System.out.println ("Total free after Images: " + r.freeMemory());

			System.gc();

		}
		catch (IOException ioe) {
			System.err.println(ioe);
		}

		/* Fire off the game loop thread */
		Thread t = new Thread(this);
		// The game thread reads and writes the shared fields with no locking, so nothing else
		// should change them once it starts.
		t.start();
	}


	/* The main game loop */
	public final void run() {
		int j,m,n;
		int keys;
		int menuItem = 5;
		int menuFrame = 0;
		int titleLoop = 0;


		/* Counts down from 8; below 4 is the later part of each cycle */
		int gameSpeed = 8;

		Graphics g        = getGraphics();


		Font largeBoldFont = Font.getFont (Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);

		// Busy-waits until fire is released so the press that launched the game does not also pick
		// a menu item.
		while ((getKeyStates() & FIRE_PRESSED) != 0) {
		}

		/* Mark walkable squares and count the grass still to be cut */
		map.tileCount = 0;
		// Prepares the map for a new game: walkable means value above 4, so rock (5) is walkable
		// and only crashes the mower when it is in front.
		for (n=0;n<32;n++) {
			for (m=0;m<32;m++) {
				pf.walkable[m + n * 32] = map.buffer[m + n * 32] > 4;
				// Turns any cut cell back to uncut so a rerun starts with a full lawn and
				// tileCount counts it again.
				if (map.buffer[m + n * 32] == 8) {
					map.buffer[m + n * 32] = 7;
				}
				if (map.buffer[m + n * 32] == 7) {
					map.tileCount++;
				}
			}
		}

		// Title menu, one pass per 100 ms; holding left or right steps one mower per pass and
		// wraps between 0 and 5.
		while (titleLoop == 0) {

			keys = getKeyStates();

			if ((keys & LEFT_PRESSED) != 0) {
				menuItem--;
				if (menuItem == -1) {
					menuItem = 5;
				}
			}


			if ((keys & RIGHT_PRESSED) != 0) {
				menuItem++;
				if (menuItem == 6) {
					menuItem = 0;
				}
			}




			// Tiles the 16x16 grass image over the whole screen, clearing the previous frame.
			for (n=0;n< screenHeight; n+=16) {
				for (m=0;m<screenWidth; m+=16) {
					g.drawImage(grassBackground, m, n, Graphics.TOP | Graphics.LEFT);
				}
			}



			j = 0;
			g.setColor(0xffffff);
			g.setFont(largeBoldFont);
			g.drawString("Advanced", screenWidth / 2 , j + 2, Graphics.TOP | Graphics.HCENTER);
			j+= g.getFont().getHeight();
			j+= 2;
			g.drawString("Lawnmower", screenWidth / 2 , j + 2, Graphics.TOP | Graphics.HCENTER);
			j+= g.getFont().getHeight();
			j+= 2;
			g.drawString("Simulator", screenWidth / 2 , j + 2, Graphics.TOP | Graphics.HCENTER);




			// Lays out upward from the bottom: the mower name two font heights above the bottom,
			// then the title backdrop and mower sprite 48 pixels above a point two more font
			// heights up.
			j = screenHeight;
			j-= g.getFont().getHeight() * 2;
			g.drawString(mowerNames[menuItem], screenWidth / 2 , j, Graphics.TOP | Graphics.HCENTER);


			j -= g.getFont().getHeight() * 2;
			g.drawImage(titleBackground, (screenWidth / 2) - 32, j - 48, Graphics.TOP | Graphics.LEFT);


			/* Draw selected mower */

			m = 0;

			// menuFrame cycles 0..4: frames 0 and 1 use the down/right sprite, 2..4 the up/left
			// one, and frames 1, 3 and 4 are mirrored, so the mower turns on the spot.
			if (menuFrame >= 2) {
				m++;
			}


			mowerSprites[m + (menuItem * 2)].setFrame(0);

			if (menuFrame == 0 || menuFrame == 2) {
				mowerSprites[m + (menuItem * 2)].setTransform(Sprite.TRANS_NONE);
			}
			else {
				mowerSprites[m + (menuItem * 2)].setTransform(Sprite.TRANS_MIRROR);
			}


			mowerSprites[m + (menuItem * 2)].setPosition((screenWidth / 2) - 16, j - 48);
			mowerSprites[m + (menuItem * 2)].paint(g);

			if (menuItem != 5) {
				lockSprite.setFrame(0);
				lockSprite.setTransform(Sprite.TRANS_NONE);
				lockSprite.setPosition((screenWidth / 2) - 16, j - 48);
				lockSprite.paint(g);
			}


			flushGraphics();
			try {
				Thread.sleep(100);
			} catch(Exception e) {}

			menuFrame++;

			if (menuFrame == 5) {
				menuFrame = 0;
			}

			if ((keys & FIRE_PRESSED) != 0) {

				if (menuItem == 5) {
					titleLoop = 1;	/* Break out of the title screen loop */
				}

			}
		}


		cutCount = 0;



		/*************************
		*                        *
		*     THE GAME LOOP      *
		*                        *
		*************************/


		while (gameOver == false) {

			//if not crashing
			if (stage == -1) {
				// The player's cell is marked walkable before it moves and its new cell blocked
				// afterwards, so the cell it leaves opens again for the dog's path search while
				// the one it stands on stays closed.
				pf.walkable[actors[0].posX + actors[0].posY * 32] = true;
				handleInput();
				moveActor(0);

				pf.walkable[actors[0].posX + actors[0].posY * 32] = false;
			}
			else {
				/* Explode */
				stage++;
				// The crash plays stage 0..9, one step per frame, and the game ends on the tenth.
				if (stage == 10) {
					gameOver = true;
				}
			}


			/* If in kill mode, calculate pathfinding */
			if (actors[1].mode == 1) {
				m = 1;
				// The path is recomputed only on three of every eight frames (gameSpeed 3, 2, 1)
				// and only while the mower's front cell lies inside x 1..24, y 1..11. The goal is
				// one cell beyond the mower in its facing direction: facing down (0) with front
				// (5,3), the dog aims at (5,4).
				if (gameSpeed < 4 && actors[0].frontY > 0 &&
					actors[0].frontX > 0 && actors[0].frontY < 12 &&
					actors[0].frontX < 25) {
					switch (actors[0].direction) {
						case 0:
							pf.pathStatus[m] = pf.findPath(m, actors[1].posX, actors[1].posY, actors[0].frontX, actors[0].frontY + 1);
							break;
						case 1:
							pf.pathStatus[m] = pf.findPath(m, actors[1].posX, actors[1].posY, actors[0].frontX + 1, actors[0].frontY);
							break;
						case 2:
							pf.pathStatus[m] = pf.findPath(m, actors[1].posX, actors[1].posY, actors[0].frontX, actors[0].frontY - 1);
							break;
						case 3:
							pf.pathStatus[m] = pf.findPath(m, actors[1].posX, actors[1].posY, actors[0].frontX - 1, actors[0].frontY );
							break;
					}

				}


				// Runs every kill-mode frame, whether or not a new path was found, and hands the
				// next node of path 1 to the dog as its target.
				pf.updatePath(m, actors[1].posX, actors[1].posY);
				actors[1].targetX = pf.chasedNodeX[m];
				actors[1].targetY = pf.chasedNodeY[m];
			}


			/* Dog movement */
			actors[1].step();
			// The dog moves through the same offset and map checks as the player, but never cuts
			// grass or crashes.
			moveActor(1);

			gameSpeed--;

			// gameSpeed takes values 8 down to 1 at the path check, then resets; tick falls once
			// per full cycle.
			if (gameSpeed == 0) {
				gameSpeed = 8;
				tick--;
			}

			paintWorld (g);

			try {
				Thread.sleep(100);
			} catch(Exception e) {}
		}

		// Reached once gameOver is set, by the crash finishing or by the last uncut cell being
		// cut.
		showEndMessage (this.getGraphics() );
	}


	/* The game engine */

	private void loadImages() throws IOException {

		screenWidth = this.getWidth();
		screenHeight = this.getHeight();

		// Example with a 240-pixel-wide screen: originX = 104 and originY = -(120 / 16) * 8 = -56.
		originX = (screenWidth / 2) - 16;
		originY =  -(((screenWidth / 2) / 16) * 8);

		// Both radii come from the height: for 320 pixels, (320 - 32) / 8 = 36, halved to 18.
		// paintWorld relies on the two radii being equal.
		viewRadiusX = (screenHeight - 32) / 8;
		viewRadiusY = viewRadiusX;
		viewRadiusX = viewRadiusX / 2;
		viewRadiusY = viewRadiusY / 2;


		// Indexed by map value + 1, so value 7 uses tiles[8] (uncut) and value 8 uses tiles[9]
		// (cut); entries 7, 10 and 11 are left null.
		tiles = new Image [12];

		tiles[0] = Image.createImage("/tile0.png");  /* grass */
		tiles[1] = Image.createImage("/tile2.png");  /* black */
		tiles[2] = Image.createImage("/soil.png");   /* soil */
		tiles[3] = Image.createImage("/fence tr-bl_2.png"); /*fence tr-bl x_trim*/
		tiles[4] = Image.createImage("/fence tl-br_2.png"); /*fence tl-br x_trim*/
		tiles[5] = Image.createImage("/tree.png"); /* tree (pre trimmed */
		tiles[6] = Image.createImage("/rock.png"); /* rock (pre trimmed */

		tiles[8] = Image.createImage("/uncut.png"); /* uncut grass */
		tiles[9] = Image.createImage("/cut.png"); /* cut grass */

		houseImage = Image.createImage("/bghouse.png");
		grassBackground = Image.createImage("/gbg.png");
		titleBackground = Image.createImage("/titlebg.png");

		System.gc();

	}


	private void paintWorld (Graphics g) {
		int i, j;
		int dx, dy, m, n;


		g.setColor(0x202020);

		g.fillRect(0,0,this.getWidth(), this.getHeight() - 16);

		// Draws the view as an isometric grid: each step in x moves 16 right and 8 down, each step
		// in y moves 16 left and 8 down.
		dx = originX;
		dy = originY;

		// Shifts the whole board against the player's sub-cell offset so the player stays near the
		// screen centre while walking between cells.
		dx -= (actors[0].offsetX * 2) - (actors[0].offsetY * 2);
		dy -= (actors[0].offsetX) + (actors[0].offsetY);


		// Visits a square of 2 * radius cells on each side around the player, from (posX - radius,
		// posY - radius) up to but not including (posX + radius, posY + radius).
		int y = actors[0].posY - viewRadiusY;
		int ys = actors[0].posY + viewRadiusY;
		int x = actors[0].posX - viewRadiusX;
		int xs = actors[0].posX + viewRadiusX;


		/* Draw the gameboard */

		for (j = y; j < ys; j++) {

			if (j == 0) {
				/* The house sits beside the first map row */
				m = dx + (1 - x) * 16 + 16;
				n = dy + (1 - x) * 8 - 8;
				// Position is worked out for column 1 from the row's starting column x; the
				// drawing is skipped only when the coarse bounds test fails.
				if (m + 388 > 0) {
					if (m < screenWidth) {
						if (n + 268 > 0) {
							g.drawImage(houseImage, m + 1, n - 145, Graphics.TOP | Graphics.LEFT);
						}
					}
				}
			}

			for (i = x; i < xs; i++) {


				// Culls cells whose anchor point lies outside the screen or the lower 16-pixel
				// strip; dx and dy still advance for culled cells.
				if (dx > -32) {
					if (dx < screenWidth) {
						if (dy > 0) {
							if (dy < screenHeight - 16) {

								// In-view cells outside the 32x32 map are drawn with tiles[1]
								// instead.
								if (i >= 0 && i < 32 && j >= 0 && j < 32) {


										n = map.buffer[i + j * 32];

										// Values outside -1..8 give m outside 0..9 and draw no
										// tile, though actors on that cell are still drawn.
										m = n + 1;
										if (m >= 0 && m <= 9) {
											/* Trees take a bit of fiddling */
											if (m == 5) {
												// m == 5 is map value 4; that image is drawn 32
												// pixels further left than the others.
												g.drawImage(tiles[m], dx - 32, dy, Graphics.BOTTOM | Graphics.LEFT);
											}
											else {
												g.drawImage(tiles[m], dx, dy,  Graphics.BOTTOM | Graphics.LEFT);
											}
										}

										//if player in this cell
										if (i == actors[0].posX &&
											j == actors[0].posY) {

											// Actors are drawn right after their own cell, so
											// cells drawn later in the loop (further right or
											// down) paint over them. The offsets are added back
											// here because the board was shifted against them; -36
											// lifts the 36-high sprite to stand on the cell.
											paintActor (g, dx + (actors[0].offsetX * 2) - (actors[0].offsetY * 2),
												      dy + (actors[0].offsetX) + (actors[0].offsetY) - 36,
												      frameTable[actors[0].frame],
												      actors[0].direction,
												      chuckSprites);

										}


										// The mower is drawn at the player's front cell, using
										// mowerSprites 0 or 1 only, whatever mower was shown on
										// the title screen.
										if (i == actors[0].frontX &&
											j == actors[0].frontY) {

											m = 0;

											// Directions 0 (down) and 1 (right) use sprite 0, 2
											// (up) and 3 (left) sprite 1; 1 and 3 are mirrored.
											if (actors[0].direction >= 2) {
												m++;
											}

											mowerSprites[m].setFrame(0);

											if (actors[0].direction == 0 || actors[0].direction == 2) {
												mowerSprites[m].setTransform(Sprite.TRANS_NONE);
											}
											else {
												mowerSprites[m].setTransform(Sprite.TRANS_MIRROR);
											}

											mowerSprites[m].setPosition(dx + (actors[0].offsetX * 2) - (actors[0].offsetY * 2),
																			dy + (actors[0].offsetX) + (actors[0].offsetY) - 48);
																			mowerSprites[m].paint(g);


										/* Draw crash smoke */
										if (stage >= 0 && stage < 4) {
											// Smoke frames 0..3 play over the mower during the
											// first four crash stages; stages 4..9 show nothing
											// extra.
											smokeSprite.setFrame(stage);
											smokeSprite.setTransform(Sprite.TRANS_NONE);
											smokeSprite.setPosition(dx + (actors[0].offsetX * 2) - (actors[0].offsetY * 2),
														      dy + (actors[0].offsetX) + (actors[0].offsetY) - 48);
											smokeSprite.paint(g);
										}

										}

										/* Guard */
										if (i == actors[1].posX &&
											j == actors[1].posY) {
											// The dog shares the player's walk-frame table and
											// direction layout via paintActor.
											paintActor (g, dx + (actors[1].offsetX * 2) - (actors[1].offsetY * 2),
												        dy + (actors[1].offsetX) + (actors[1].offsetY) - 36,
												        frameTable[actors[1].frame],
											            actors[1].direction,
											            dogSprites);

										}


								}
								else {
									g.drawImage(tiles[1], dx, dy,  Graphics.BOTTOM | Graphics.LEFT);
								}
							}
						}
					}
				}
				// Advances to the next column's anchor: 16 right, 8 down.
				dy += 8;
				dx += 16;
			}


			// The inner loop advanced 2 * viewRadiusX columns; undoing that and stepping 16 left
			// and 8 down places the next row's first cell.
			dx -= (16 * (viewRadiusX * 2)) ;
			dx -= 16;

			dy -= (8 * (viewRadiusY * 2));
			dy += 8;


		}



		/* Draw status bar */
		g.setColor(0);
		g.fillRect(0, screenHeight - 32, screenWidth, screenHeight );
		g.setColor(0xffffff);

		// Cells still uncut; when it reaches 0 the game loop exits after this frame.
		int ts = map.tileCount - cutCount;

		if (ts == 0) {
			gameOver = true;
		}


		this.flushGraphics();

		System.gc();
	}


	/**
	 * Picks the sprite and mirroring from dir: 0 sprite 0, 1 sprite 0 mirrored, 2 sprite 1, 3
	 * sprite 1 mirrored; any other dir draws nothing.
	 */
	private static void paintActor (Graphics g, int dx, int dy, int frame, int dir, Sprite[] sprites) {

		if (dir == 0) {
			sprites[0].setFrame(frame);
			sprites[0].setTransform(Sprite.TRANS_NONE);
			sprites[0].setPosition(dx, dy);
			sprites[0].paint(g);
		}


		if (dir == 1) {

			sprites[0].setFrame(frame);
			sprites[0].setTransform(Sprite.TRANS_MIRROR);
			sprites[0].setPosition(dx, dy);
			sprites[0].paint(g);
		}


		if (dir == 2) {
			sprites[1].setFrame(frame);
			sprites[1].setTransform(Sprite.TRANS_NONE);
			sprites[1].setPosition(dx, dy);
			sprites[1].paint(g);
		}


		if (dir == 3) {
			sprites[1].setFrame(frame);
			sprites[1].setTransform(Sprite.TRANS_MIRROR);
			sprites[1].setPosition(dx, dy);
			sprites[1].paint(g);
		}

	}


	/**
	 * Blocks the game thread until fire is pressed and released, scrolling one message from right
	 * to left.
	 */
	private void showEndMessage (Graphics g) {
		int j, k, m, n;
		boolean killLoop = false;


		k = 0;


		// The unsigned shift clears the sign bit so the remainder is 0..5; only the first six
		// messages can be chosen.
		n = random.nextInt();
		n=n >>> 1;
		m = n % 6;
		j = screenWidth;

		/* Ugly hardcoded number to suit screen size */
		int len = 400;


		while (killLoop == false) {

			k++;
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.setColor(0xffffff);

			g.drawString(messages[m], j, (screenHeight / 2) - 4, Graphics.TOP | Graphics.LEFT);

			k++;

			j--;

			// The text restarts at the right edge once its start is 400 pixels off the left side.
			if (j < -len) {
				j = screenWidth;
			}

			// k rises by 2 per pass, so the prompt appears and fire is accepted from the 21st
			// pass.
			if (k > 40) {
				g.drawString("Push fire to continue.", (screenWidth/ 2) - 30 , screenHeight - 30, Graphics.TOP | Graphics.LEFT);
				
				if ((getKeyStates() & FIRE_PRESSED) != 0) {
					// Waits for release so the same press is not read again by later code.
					while ((getKeyStates() & FIRE_PRESSED) != 0) {		
					}
					killLoop = true;
				}
			}


			flushGraphics();

		}

	}






	/**
	 * Handles one direction per frame, with priority left, right, up, down. Turning resets the
	 * walk frame; holding the same direction steps frames 0..3 and wraps.
	 */
	private void handleInput() {
		int j;
		int keys = getKeyStates();


		if ((keys & LEFT_PRESSED) != 0) {
			if (actors[0].direction != 3) {
				actors[0].direction = 3;
				actors[0].frame = 0;
			}
			else {
				actors[0].frame++;
				if (actors[0].frame == 4) {
					actors[0].frame = 0;
				}
			}
			// Each frame nudges the sub-cell offset by 2; moveActor turns enough offset into a
			// whole-cell step.
			actors[0].offsetX -= 2;
			actors[0].frontX = actors[0].posX - 1;

			actors[0].frontY = actors[0].posY;

		}
		else if ((keys & RIGHT_PRESSED) != 0) {
			if (actors[0].direction != 1) {
				actors[0].direction = 1;
				actors[0].frame = 0;
			}
			else {
				actors[0].frame++;
				if (actors[0].frame == 4) {
					actors[0].frame = 0;
				}
			}
			actors[0].offsetX += 2;

			actors[0].frontX = actors[0].posX + 1;

			actors[0].frontY = actors[0].posY;

		}
		else if ((keys & UP_PRESSED) != 0) {

			if (actors[0].direction != 2) {
				actors[0].direction = 2;
				actors[0].frame = 0;
			}
			else {
				actors[0].frame++;
				if (actors[0].frame == 4) {
					actors[0].frame = 0;
				}
			}
			actors[0].offsetY -= 2;

			actors[0].frontX = actors[0].posX;

			actors[0].frontY = actors[0].posY - 1;

		}

		else if ((keys & DOWN_PRESSED) != 0) {
			if (actors[0].direction != 0) {
				actors[0].direction = 0;
				actors[0].frame = 0;
			}
			else {
				actors[0].frame++;
				if (actors[0].frame == 4) {
					actors[0].frame = 0;
				}
			}

			actors[0].offsetY += 2;
			actors[0].frontX = actors[0].posX;
			actors[0].frontY = actors[0].posY + 1;
		}
		else {
			actors[0].frame = 0;
		}



		// Same non-negative trick as the end message: j is 0..5, so roughly one frame in three
		// toggles the dog's mode.
		j = random.nextInt();
		j = j >>> 1;
		j = j % 6;

		/* Randomly toggle the dog between normal (0) and kill (1) mode */
		if (j < 2) {
			if (actors[1].mode == 0) {
				actors[1].mode = 1;
			}
			else {
				actors[1].mode = 0;
			}
		}
	}

	/**
	 * Returns true if the other of the two actors stands on (x, y); an actor never blocks itself.
	 */
	private boolean isBlocked(int actor, int x, int y) {
		int i;

		for (i=0;i<2;i++) {
			if (i!= actor) {
				if (y == actors[i].posY && x == actors[i].posX) {
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * Converts sub-cell offsets into cell moves. Going left, offsets -2, -4, -6, -8 cross at -8,
	 * giving posX - 1 and offset 0. Going right, offset 2 crosses at once, giving posX + 1 and
	 * offset -7, then -5, -3, -1, 1 cross again. Each cell therefore takes four frames.
	 */
	private void moveActor (int actor) {
		byte t;
		int block = 1;

		t = 0;

		if (actor == 0) {
			// The player checks two cells ahead because its mower occupies the adjacent front
			// cell; the dog checks only the adjacent cell.
			block = 2;
		}

		// t starts at 0, which is not walkable, so while it is still 0 a step off the map edge is
		// refused.
		if (actors[actor].offsetX < -7) {

			if (actors[actor].posY >= 0 &&
				actors[actor].posY <= 31 &&
				actors[actor].posX >= 1 &&
				actors[actor].posX <= 31) {

				t = map.buffer[(actors[actor].posY * 32) + actors[actor].posX - 1];
			}


			// A refused step pushes the offset back by the 2 just added and resets the walk frame,
			// holding the actor at the cell edge.
			if (t > 4 && !isBlocked(actor,  actors[actor].posX - block, actors[actor].posY)) {
				actors[actor].offsetX = 0;
				actors[actor].posX--;

				if ( actors[actor].posX < 0) {
					actors[actor].posX = 0;
				}

				actors[actor].frontX = actors[actor].posX - 1;
				actors[actor].frontY = actors[actor].posY;
			}
			else {
				actors[actor].offsetX += 2;
				actors[actor].frame = 0;
			}
		}


		if (actors[actor].offsetX > 0) {


			if (actors[actor].posY >= 0 &&
				actors[actor].posY <= 31 &&
				actors[actor].posX >= 0 &&
				actors[actor].posX <= 30) {

				t = map.buffer[(actors[actor].posY * 32) + actors[actor].posX + 1];
			}


			if (t > 4 && !isBlocked(actor,  actors[actor].posX + block, actors[actor].posY)) {
				// Re-entering at -7 leaves the actor drawn near the far edge of its new cell, so
				// the motion looks continuous.
				actors[actor].offsetX = -7;
				actors[actor].posX++;

				if ( actors[actor].posX > 127) {
					actors[actor].posX = 127;
				}

				actors[actor].frontX = actors[actor].posX + 1;
				actors[actor].frontY = actors[actor].posY;
			}
			else {
				actors[actor].offsetX -= 2;
				actors[actor].frame = 0;
			}
		}

		if (actors[actor].offsetY < -7) {

			if (actors[actor].posY >= 1 &&
				actors[actor].posY <= 31 &&
				actors[actor].posX >= 0 &&
				actors[actor].posX <= 31) {

				t = map.buffer[((actors[actor].posY - 1) * 32) + actors[actor].posX];
			}

			if (t > 4 && !isBlocked(actor,  actors[actor].posX, actors[actor].posY - block)) {
				actors[actor].offsetY = 0;
				actors[actor].posY--;

				if ( actors[actor].posY < 0) {
					actors[actor].posY = 0;
				}

				actors[actor].frontX = actors[actor].posX;
				actors[actor].frontY = actors[actor].posY - 1;
			}
			else {
				actors[actor].offsetY += 2;
				actors[actor].frame = 0;
			}
		}

		if (actors[actor].offsetY > 0) {

			if (actors[actor].posY >= 0 &&
				actors[actor].posY <= 30 &&
				actors[actor].posX >= 0 &&
				actors[actor].posX <= 31) {

				t = map.buffer[((actors[actor].posY + 1) * 32) + actors[actor].posX];
			}


			if (t > 4 && !isBlocked(actor,  actors[actor].posX, actors[actor].posY + block)) {
				actors[actor].offsetY = -7;
				actors[actor].posY++;

				if ( actors[actor].posY > 127) {
					actors[actor].posY = 127;
				}
				actors[actor].frontX = actors[actor].posX;
				actors[actor].frontY = actors[actor].posY + 1;
			}
			else {
				actors[actor].offsetY -= 2;
				actors[actor].frame = 0;
			}
		}

		// Only the player changes the map: the front cell, where the mower sits, is cut or
		// crashes.
		if (actor == 0) {

			/* Mark as cut - For the player only */
			if (actors[actor].frontY >= 0 && actors[actor].frontY <= 31 && actors[actor].frontX >= 0 && actors[actor].frontX <= 31) {
				// Each cell adds to cutCount only once, since it must still be 7 to be cut.
				if (map.buffer[(actors[actor].frontY * 32) + actors[actor].frontX] == 7) {
					map.buffer[(actors[actor].frontY * 32) + actors[actor].frontX] = 8;
					cutCount++;
				}

				/* Uh oh! Grisly impact time! */
				if (map.buffer[(actors[actor].frontY * 32) + actors[actor].frontX] == 5) {
					// Starting the crash only while stage is -1 stops the sound and animation
					// restarting while the mower rests on the rock.
					if (stage == -1) {

						playSound ("/boom.wav");

						/* Start the crash animation */
						stage = 0;
					}
				}
			}
		}
	}


	/**
	 * Stopping before starting restarts a player that is already playing; media errors are dropped
	 * and null is skipped.
	 */
	private static void restartPlayer (Player p) {
		if (p != null) {
		    try {
			p.stop();
			p.start();
		    }
		    catch (MediaException me) {
			/* Noop. */
		    }
		}
    	}




	/**
	 * Returns null when the stream or player cannot be created; if prefetch fails, the
	 * unprefetched player is still returned.
	 */
	private Player createPlayer (String name, String type) {
		Player p = null;

		try {
			InputStream is = getClass().getResourceAsStream(name);

			p = Manager.createPlayer (is, type);
			p.prefetch();
		}
		catch (IOException ioe) {
			/* Don't care */
		}
		catch (MediaException me) {
			/* Also don't care */
		}
		return p;
	}


	/**
	 * Builds a new Player for each call, so each crash reloads the sound from the jar.
	 */
	private void playSound (String resourceName) {
	// Create the player object and prefetch the sound.

	Player p = createPlayer (resourceName, "audio/x-wav");

	// Trap any exceptions and ignore them.
	restartPlayer (p);
	}







}
