/*
 * Draws the menu-side screens of a 240x320 game and handles their keys: an animated loading splash
 * with stars, sprites and a progress bar, the cover with a tip or prompt line, the help, about,
 * options and score pages, a striped message box and the pause menu. Most screens pair an init
 * method, which sets that screen's state field on the shared GameMain to 1, with a paint method
 * called once per frame. Paint methods fall back to a black fill when a background image is null,
 * and most set drawn so that input code can tell a frame has been shown. Animation state such as
 * the arrow swing, star positions, flash phase and load progress lives in fields and advances once
 * per paint call, so the frame rate sets the animation speed.
 */
package unnamed;

import game.Pinball;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen {
	/**
	 * The constructor fixes this at 240 and the height at 320; many hard-coded coordinates below,
	 * such as arrows at x 115 and soft buttons at 217 and y 300, assume that size.
	 */
	public int screenWidth;
	public int screenHeight;
	public Image coverImage;
	public Image menuBackImage;
	public Image arrowImage;
	public Image buttonImage;
	public Image helpImage;
	public Image aboutImage;
	public Image highScoreImage;
	public Image optionImage;
	/**
	 * Starts at the screen width and drops by 2 on each main-menu frame in mode 6, wrapping back
	 * to the screen width once the prompt has moved its own width plus 50 pixels past the left
	 * edge.
	 */
	public int scrollX = 240;
	/**
	 * Index into tips used by paintMainMenu, so it must stay below tips.length.
	 */
	public byte tipIndex;
	public byte optionRow;
	/**
	 * Pause cursor in the range 0..4; handlePauseKeys steps over 2, matching paintPause, which
	 * never draws item 2.
	 */
	public byte pauseIndex;
	public GameMain game;
	/**
	 * Full width of the progress bar in pixels, set to 176 by initLoading; with barX at 32 this
	 * leaves 32 pixels on each side of the 240-pixel screen.
	 */
	public int barLength;
	/**
	 * Percentage from 0 to 100, raised by 2 on each splash frame, so it is full after 50 frames.
	 */
	public int loadProgress;
	public int barX = 32;
	public Random random;
	// each star: x, y, size, twinkle flag
	public int[][] stars = new int[50][4];
	// flash effect: x, y, phase
	public int[] flashState = new int[3];
	public Image universeImage;
	public Image spriteSheet;
	public Sprite objectSprite;
	public Sprite flashSprite;
	public Sprite barSprite;
	public int starTick;
	/**
	 * Set true by the paint methods; handleOptionsKeys leaves the options screen only when it is
	 * set, then clears it.
	 */
	public boolean drawn;
	/**
	 * Swings between 0 and 5 and pushes the two tip arrows outward by that many pixels.
	 */
	public int arrowOffset;
	public boolean arrowsOutward;
	/**
	 * Number of random sprites on the splash, 0 to 2 from randomInt(3).
	 */
	public int objectCount;
	// each object: animation, x, y
	public int[][] objects;
	/**
	 * These initializers read GameMain's text tables while the constructor runs, so the texts must
	 * be loaded before a MenuScreen is created.
	 */
	public final String onText = GameMain.texts[TextIds.ON];
	public final String offText = GameMain.texts[TextIds.OFF];
	public final String scrollText = GameMain.texts[TextIds.PROMPT];
	public final String[] pauseMenuItems = GameMain.textLines(TextIds.PAUSE_ITEMS);
	public final String[] tips = GameMain.textLines(TextIds.TIPS);
	public final String dialogText = GameMain.texts[TextIds.DIALOG_TEXT];
	public final String dialogAltText = GameMain.texts[TextIds.DIALOG_ALT_TEXT];
	/**
	 * When set, loading state 2 shows this image in place of the loading and prompt text.
	 */
	public Image snapshotImage;

	public MenuScreen(final GameMain game) {
		this.screenWidth = 240;
		this.screenHeight = 320;
		this.random = new Random();
		this.game = game;
	}

	/**
	 * An IOException stops at the failing image: the images before it are already assigned and the
	 * later fields keep their old values. The paint methods cope with null backgrounds and
	 * headers.
	 */
	public final void loadMenuImages() {
		try {
			this.aboutImage = Image.createImage("/res/about.png");
			this.helpImage = Image.createImage("/res/help.png");
			this.highScoreImage = Image.createImage("/res/hs.png");
			this.optionImage = Image.createImage("/res/option.png");
			this.menuBackImage = Image.createImage("/res/menuBack.png");
			this.coverImage = Image.createImage("/res/cover.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops only the page images; arrowImage and buttonImage stay loaded because drawArrow and
	 * drawSoftButtons load them lazily and keep them.
	 */
	public final void freeMenuImages() {
		this.coverImage = null;
		this.menuBackImage = null;
		this.highScoreImage = null;
		this.helpImage = null;
		this.aboutImage = null;
		this.optionImage = null;
		System.gc();
		Thread.yield();
	}

	/**
	 * paintLoading calls this on every state-1 frame; the null checks make repeat calls cheap.
	 * Because the sprite block is guarded only by objectSprite, the three sprites and the star
	 * field are rebuilt only on first use or after freeSplashResources.
	 */
	public final void loadSplashResources() {
		try {
			if (this.universeImage == null) {
				this.universeImage = Image.createImage("/res/universe.png");
			}
			if (this.spriteSheet == null) {
				this.spriteSheet = Image.createImage("/res/b.png");
			}
		} catch (IOException e) {
		}
		if (this.objectSprite == null) {
			this.objectSprite = new Sprite("/res/1.dat", this.spriteSheet);
			this.flashSprite = new Sprite("/res/1.dat", this.spriteSheet);
			this.barSprite = new Sprite("/res/1.dat", this.spriteSheet);
			// paintObjects puts the flash sprite back on animation 1 at the end of each flash
			// cycle, so this is its idle starting animation.
			this.flashSprite.setAnimation(1);
			this.barSprite.setAnimation(6);
			this.initStars();
		}
	}

	/**
	 * Clearing objectSprite makes the next loadSplashResources rebuild all three sprites and
	 * re-randomize the stars.
	 */
	public final void freeSplashResources() {
		this.universeImage = null;
		this.spriteSheet = null;
		this.objectSprite = null;
		this.flashSprite = null;
		this.barSprite = null;
		this.snapshotImage = null;
		System.gc();
		Thread.yield();
	}

	/**
	 * Each object takes animation randomRange(2,5), which is 2, 3 or 4. Its x comes from
	 * randomRange(30,210), giving 30..209, and its y from randomRange(40,280), giving 40..279, so
	 * every object lies inside the middle three quarters of the screen.
	 */
	public final void initLoading() {
		this.game.loadingState = 1;
		this.barLength = 176;
		this.loadProgress = 0;
		this.objectCount = this.randomInt(3);
		this.objects = new int[this.objectCount][3];
		for (int n = 0; n < this.objectCount; ++n) {
			this.objects[n][0] = this.randomRange(2, 5);
			this.objects[n][1] = this.randomRange(this.screenWidth / 8, this.screenWidth * 7 / 8);
			this.objects[n][2] = this.randomRange(this.screenHeight / 8, this.screenHeight * 7 / 8);
		}
	}

	/**
	 * State 1 runs the animated splash and state 2 draws a still frame; any other state paints
	 * nothing.
	 */
	public final void paintLoading(final Graphics graphics) {
		switch (this.game.loadingState) {
		case 1: {
			this.loadSplashResources();
			this.paintSplash(graphics);
			return;
		}
		case 2: {
			graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
			if (this.snapshotImage != null) {
				graphics.drawImage(this.snapshotImage, 0, 0, 0);
				return;
			}
			graphics.setColor(0);
			graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
			final TextBlock message = new TextBlock(GameMain.texts[TextIds.LOADING], this.screenWidth - this.game.marginX * 2, Layout.lineHeight, 10, Layout.textAlign, true, GameMain.textFont);
			message.setStyle((byte) 3, 0, 16777215, 0);
			// Centres the message block vertically; for example, 2 lines at a lineHeight of 20
			// give (320 - 40) / 2 = 140.
			final int messageY = (this.screenHeight - message.lines.length * Layout.lineHeight) / 2;
			message.paint(graphics, this.game.marginX, messageY);
			final TextBlock prompt = new TextBlock(GameMain.texts[TextIds.PROMPT], this.screenWidth - this.game.marginX * 2, Layout.fontHeight, 10, Layout.textAlign, true, GameMain.textFont);
			prompt.setStyle((byte) 3, 0, 16777215, 0);
			// Places the prompt so that its lines, counted at lineHeight each, end at the bottom
			// edge of the screen.
			final int bottom = this.screenHeight - prompt.lines.length * Layout.lineHeight;
			prompt.paint(graphics, this.game.marginX, bottom);
			break;
		}
		default:
			break;
		}
	}

	public final void initMainMenu() {
		this.game.mainMenuState = 1;
	}

	public final void initTitle() {
		this.game.titleState = 1;
	}

	/**
	 * Mode 2 shows the current tip between two swinging arrows, mode 6 shows the prompt, and any
	 * other mode shows only the cover.
	 */
	public final void paintMainMenu(final Graphics graphics) {
		graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
		this.paintCover(graphics);
		final String s = this.tips[this.tipIndex];
		final int width = GameMain.scoreFont.charsWidth(s.toCharArray());
		if (this.game.gameMode == 2) {
			// The tip is measured with scoreFont; when it is wider than 128 pixels it scrolls in a
			// 128-pixel window at x 56, and otherwise it is drawn as one centred block across the
			// full width.
			if (width > 128) {
				this.game.drawScrollingText(graphics, 56, 287, 128, 15, s, 0);
			} else {
				final TextBlock tip = new TextBlock(s, this.screenWidth, Layout.lineHeight, 1, Layout.textAlign, true, GameMain.textFont);
				tip.setStyle((byte) 3, 0, 16777215, 0);
				tip.paint(graphics, 0, 287);
			}
			this.drawArrow(graphics, 39 - this.arrowOffset, 284, 1);
			this.drawArrow(graphics, 191 + this.arrowOffset, 284, 0);
			// arrows swing outwards and back by up to 5 pixels
			if (this.arrowsOutward) {
				// One full swing takes 12 frames: five steps out to 5, one frame to flip, five
				// steps back to 0 and one frame to flip again.
				if (this.arrowOffset < 5) {
					++this.arrowOffset;
				} else {
					this.arrowsOutward = false;
				}
			} else if (this.arrowOffset > 0) {
				--this.arrowOffset;
			} else {
				this.arrowsOutward = true;
			}
		} else if (this.game.gameMode == 6) {
			this.game.drawScrollingText(graphics, 56, 287, 128, 15, this.scrollText, 0);
			// With a prompt 100 pixels wide, scrollX falls from 240 to -150 in 195 steps of 2 and
			// is then reset to 240.
			if (this.scrollX > -(GameMain.textFont.charsWidth(this.scrollText.toCharArray()) + 50)) {
				this.scrollX -= 2;
			} else {
				this.scrollX = this.screenWidth;
			}
		}
		this.drawn = true;
	}

	public final void paintTitle(final Graphics graphics) {
		this.paintMainMenu(graphics);
	}

	/**
	 * prepareText builds the help block only once and scrolls it back to the top on every entry.
	 */
	public final void initHelp() {
		this.game.helpState = 1;
		this.prepareText((byte) 7);
	}

	public final void paintHelp(final Graphics graphics) {
		graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
		if (this.menuBackImage != null) {
			graphics.drawImage(this.menuBackImage, 0, 0, 0);
		} else {
			graphics.setColor(0);
			graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
		}
		int headerHeight = 0;
		if (this.helpImage != null) {
			graphics.drawImage(this.helpImage, 5, 5, 0);
			headerHeight = this.helpImage.getHeight();
		}
		// Text starts 2 pixels below the header image; the up arrow, 9 pixels tall, sits 13 pixels
		// above that line.
		final int top = 5 + headerHeight + 2;
		if (this.game.helpText != null) {
			if (this.game.helpText.topLine > 0) {
				this.drawArrow(graphics, 115, top - 9 - 4, 2);
			}
			// The down arrow stays visible until the top line reaches the last line.
			if (this.game.helpText.topLine < this.game.helpText.lineCount - 1) {
				this.drawArrow(graphics, 115, 300, 3);
			}
			this.game.helpText.paint(graphics, this.game.marginX, top + 2);
		}
		// A null left label draws only the right soft button.
		this.drawSoftButtons(graphics, null, "", 3, 217, 300);
		this.drawn = true;
	}

	public final void initAbout() {
		this.game.aboutState = 1;
		this.prepareText((byte) 8);
	}

	public final void paintAbout(final Graphics graphics) {
		graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
		if (this.menuBackImage != null) {
			graphics.drawImage(this.menuBackImage, 0, 0, 0);
		} else {
			graphics.setColor(0);
			graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
		}
		int headerHeight = 0;
		if (this.aboutImage != null) {
			graphics.drawImage(this.aboutImage, 5, 5, 0);
			headerHeight = this.aboutImage.getHeight();
		}
		final int top = 5 + headerHeight + 2;
		if (this.game.aboutText != null) {
			if (this.game.aboutText.topLine > 0) {
				this.drawArrow(graphics, 115, top - 9 - 4, 2);
			}
			if (this.game.aboutText.topLine < this.game.aboutText.lineCount - 1) {
				this.drawArrow(graphics, 115, 300, 3);
			}
			this.game.aboutText.paint(graphics, this.game.marginX, top + 2);
		}
		this.drawn = true;
		this.drawSoftButtons(graphics, null, "", 3, 217, 300);
	}

	/**
	 * Only the sound row is drawn. For example, a 30-pixel header and a fontHeight of 16 give top
	 * = (320 - 35 - 64) / 2 = 110, and the row is drawn at 126.
	 */
	public final void paintOptions(final Graphics graphics) {
		graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
		if (this.menuBackImage != null) {
			graphics.drawImage(this.menuBackImage, 0, 0, 0);
		} else {
			graphics.setColor(0);
			graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
		}
		int headerHeight = 0;
		if (this.optionImage != null) {
			graphics.drawImage(this.optionImage, 5, 5, 0);
			headerHeight = this.optionImage.getHeight();
		}
		final int top = (this.screenHeight - (5 + headerHeight) - Layout.fontHeight * 4) / 2;
		String soundRow = null;
		if (this.game.soundOn) {
			soundRow = GameMain.texts[TextIds.SOUND] + ": " + this.onText;
		} else {
			soundRow = GameMain.texts[TextIds.SOUND] + ": " + this.offText;
		}
		final int rowY = top + Layout.fontHeight;
		// The row is 160 pixels wide at x 40, so the arrows at 31 (40 - 9) and 200 (40 + 160) sit
		// just outside it.
		final TextBlock row = new TextBlock(soundRow, 160, Layout.lineHeight, 10, Layout.textAlign, true, GameMain.textFont);
		row.setStyle((byte) 3, 0, 16777215, 0);
		row.paint(graphics, 40, rowY);
		if (this.optionRow == 0) {
			this.drawArrow(graphics, 31, rowY - 2, 1);
			this.drawArrow(graphics, 200, rowY - 2, 0);
		}
		this.drawn = true;
		this.drawSoftButtons(graphics, null, "", 3, 217, 300);
	}

	/**
	 * Scrolls the score list back to the first entry.
	 */
	public final void initHighScores() {
		this.game.highScoreState = 1;
		this.game.scoreOffset = 0;
	}

	public final void paintHighScores(final Graphics graphics) {
		graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
		int height = 0;
		if (this.menuBackImage != null) {
			graphics.drawImage(this.menuBackImage, 0, 0, 0);
		} else {
			graphics.setColor(0);
			graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
		}
		if (this.highScoreImage != null) {
			height = this.highScoreImage.getHeight();
			graphics.drawImage(this.highScoreImage, 5, 5, 0);
		}
		int rowY = 5 + height + Layout.fontHeight;
		// Leaves 25 pixels under the rows for the soft buttons and a margin. For example, a
		// 30-pixel header and a fontHeight of 16 give rowY 51, available 244, a row pitch of 24
		// and 10 visible rows.
		final int available = this.screenHeight - rowY - 20 - 5;
		final int textWidth = this.screenWidth - this.game.marginX * 2;
		// The row count is stored on the shared game object, where other code can read it.
		this.game.visibleRows = available / (Layout.fontHeight + Layout.fontHeight / 2);
		for (int i = 0; i < this.game.visibleRows; ++i) {
			if (i < 8) {
				GameMain.drawText(graphics, "" + (i + this.game.scoreOffset + 1) + "." + this.game.scoreNames[i + this.game.scoreOffset] + " ", this.game.marginX + 24, rowY, 0, true, textWidth - 48, 10, Layout.textAlign, (byte) 0, true, GameMain.scoreFont);
				String s = "";
				final String str = "" + this.game.scores[i + this.game.scoreOffset];
				// Digits are copied one at a time and a comma goes after the first group and after
				// every 3 digits that follow, never after the last digit; with a first group of 1,
				// 1234567 becomes 1,234,567.
				final int firstGroup = this.game.firstGroupLength(str);
				// insert thousands separators
				for (int j = 0; j < str.length(); ++j) {
					s = s + str.substring(j, j + 1);
					if (j + 1 >= firstGroup && (j + 1 - firstGroup) % 3 == 0 && j + 1 < str.length()) {
						s += ",";
					}
				}
				GameMain.drawText(graphics, s, this.game.marginX + 24, rowY, 0, true, textWidth - 48, 10, Layout.textAlign, (byte) 1, true, GameMain.scoreFont);
				rowY += Layout.fontHeight + Layout.fontHeight / 2;
			}
		}
		// The down arrow shows while entries beyond the visible rows remain out of the eight in
		// the table.
		if (this.game.visibleRows + this.game.scoreOffset < 8) {
			this.drawArrow(graphics, 115, 291, 3);
		}
		if (this.game.scoreOffset > 0) {
			this.drawArrow(graphics, 115, 5 + height + Layout.fontHeight - 12, 2);
		}
		this.drawSoftButtons(graphics, null, "", 3, 217, 300);
		this.drawn = true;
	}

	public final void initOptions() {
		this.game.optionsState = 1;
	}

	/**
	 * Type 0 and type 1 pick the two dialog texts, and any other type gives an empty message.
	 * Background 1 repaints the game view with a header band 27 pixels tall (51 on screen 7);
	 * background 2 repaints the main menu; any other value leaves the previous frame under the
	 * box.
	 */
	public final void paintDialog(final Graphics graphics, final int type) {
		graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
		String s = "";
		switch (type) {
		case 0: {
			s = this.dialogText;
			break;
		}
		case 1: {
			s = this.dialogAltText;
			break;
		}
		default:
			break;
		}
		if (this.game.dialogBackground == 1) {
			this.game.gameView.paint(graphics);
			graphics.setColor(this.game.headerColor);
			if (this.game.screenId != 7) {
				graphics.setClip(0, 0, this.screenWidth, 27);
				graphics.fillRect(0, 0, this.screenWidth, 27);
			} else {
				graphics.setClip(0, 0, this.screenWidth, 51);
				graphics.fillRect(0, 0, this.screenWidth, 51);
			}
			this.game.paintHeader(graphics);
		} else if (this.game.dialogBackground == 2) {
			this.paintMainMenu(graphics);
		}
		final TextBlock message = new TextBlock(s, 152, Layout.fontHeight, 10, Layout.textAlign, true, GameMain.textFont);
		message.setStyle((byte) 3, 0, 16777215, 0);
		// The box is three line heights taller than the message and is centred vertically.
		final int boxHeight = (message.lines.length + 3) * Layout.lineHeight;
		final int top = (this.screenHeight - boxHeight) / 2;
		graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
		graphics.setColor(0);
		// This black rectangle sits 10 pixels left of and 10 pixels below the striped panel drawn
		// next.
		graphics.fillRect(32, top + 12, 156, boxHeight - 4);
		// striped box background
		for (int i = 2; i < boxHeight - 2; ++i) {
			// Even pixel rows get the first colour and odd rows black, which produces alternating
			// one-pixel stripes.
			if (i % 2 == 0) {
				graphics.setColor(7602176);
			} else {
				graphics.setColor(0);
			}
			graphics.fillRect(42, top + i, 156, 1);
		}
		message.paint(graphics, 44, top + Layout.fontHeight * 3 / 2);
		this.drawSoftButtons(graphics, "", "", 3, 217, 300);
	}

	/**
	 * Only whether a label is null matters; the label text itself is never drawn. buttonImage
	 * holds two faces side by side: the left button shows its right half, the right button shows
	 * its left half, and each is drawn over a black ellipse shifted 2 pixels left and 2 pixels
	 * down. The clip is reset to the full screen at the end.
	 */
	public final void drawSoftButtons(final Graphics graphics, final String left, final String right, final int leftX, final int rightX, final int y) {
		if (this.buttonImage == null) {
			try {
				this.buttonImage = Image.createImage("/res/button.png");
			} catch (IOException e) {
			}
		}
		final int width = this.buttonImage.getWidth() / 2;
		final int height = this.buttonImage.getHeight();
		if (left != null) {
			graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
			graphics.setColor(0);
			graphics.fillArc(leftX - 2, y + 2, width, height, 0, 360);
			graphics.setClip(leftX, y, width, height);
			graphics.drawImage(this.buttonImage, leftX - width, y, 0);
		}
		if (right != null) {
			graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
			graphics.setColor(0);
			graphics.fillArc(rightX - 2, y + 2, width, height, 0, 360);
			graphics.setClip(rightX, y, width, height);
			graphics.drawImage(this.buttonImage, rightX, y, 0);
		}
		graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
	}

	private void paintCover(final Graphics graphics) {
		graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
		if (this.coverImage != null) {
			graphics.drawImage(this.coverImage, 0, 0, 0);
		}
	}

	/**
	 * The direction picks a 9-pixel frame from arrowImage; callers use 0 for a right-side arrow, 1
	 * for a left-side arrow, 2 for above the text and 3 for below it. For example, direction 3
	 * draws the image at x - 27, so its columns 27 to 35 show through the clip.
	 */
	public final void drawArrow(final Graphics graphics, final int x, final int y, final int direction) {
		if (this.arrowImage == null) {
			try {
				this.arrowImage = Image.createImage("/res/arrow.png");
			} catch (IOException e) {
			}
		}
		// arrow frames are 9 pixels wide, side by side
		graphics.setClip(x, y, 9, 9);
		graphics.drawImage(this.arrowImage, x - direction * 9, y, 0);
		graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
	}

	/**
	 * Draws back to front: black fill, random sprites and flash, stars and planet image, then the
	 * progress bar.
	 */
	private void paintSplash(final Graphics graphics) {
		this.setClip(graphics, 0, 0, this.screenWidth, this.screenHeight);
		graphics.setColor(0);
		this.fillRect(graphics, 0, 0, this.screenWidth, this.screenHeight);
		this.paintObjects(graphics, 0, 0);
		this.paintStars(graphics);
		if (this.loadProgress < 100) {
			this.loadProgress += 2;
		}
		// Scaling by 1000 keeps integer precision: at 50 percent this gives 50000 / 100 = 500,
		// then 500 * 176 / 1000 = 88 filled pixels, and the bar x becomes 32 - 88 = -56.
		final int filled = 1000 * this.loadProgress / 100 * this.barLength / 1000;
		this.paintProgressBar(graphics, this.barX - (this.barLength - filled), this.screenHeight - 30);
	}

	/**
	 * Star sizes are 5 with 5 percent chance, 4 with 5 percent, 3 with 20, 2 with 30 and 1 with
	 * 40; 30 percent of stars are flagged to twinkle.
	 */
	private void initStars() {
		for (int i = 0; i < this.stars.length; ++i) {
			this.stars[i][0] = this.randomInt(this.screenWidth);
			this.stars[i][1] = this.randomInt(this.screenHeight);
			final int p = this.randomInt(100);
			if (p < 5) {
				this.stars[i][2] = 5;
			} else if (p < 10) {
				this.stars[i][2] = 4;
			} else if (p < 30) {
				this.stars[i][2] = 3;
			} else if (p < 60) {
				this.stars[i][2] = 2;
			} else if (p < 100) {
				this.stars[i][2] = 1;
			}
			if (this.randomInt(100) < 30) {
				this.stars[i][3] = 1;
			} else {
				this.stars[i][3] = 0;
			}
		}
	}

	private void paintStars(final Graphics graphics) {
		// small stars drift left behind the planet image
		for (int i = 0; i < this.stars.length; ++i) {
			if (this.stars[i][2] < 4) {
				if (this.stars[i][2] > 1) {
					// Twinkling stars never move; only plain stars drift, with sizes 2 and 3
					// stepping on ticks divisible by 3 and size 1 on ticks divisible by 6.
					if (this.stars[i][3] != 1) {
						if (this.starTick % 3 == 0) {
							--this.stars[i][0];
						}
						if (this.stars[i][0] < 0) {
							this.stars[i][0] = this.screenWidth;
						}
					}
				} else if (this.stars[i][3] != 1) {
					if (this.starTick % 6 == 0) {
						--this.stars[i][0];
					}
					if (this.stars[i][0] < 0) {
						this.stars[i][0] = this.screenWidth;
					}
				}
				if (this.stars[i][3] == 0) {
					graphics.setColor(12369094);
					this.fillCircle(graphics, this.stars[i][0], this.stars[i][1], this.stars[i][2], this.stars[i][2]);
				} else {
					// On each frame a twinkling star has a 15 percent chance of being drawn in the
					// bright colour.
					if (this.randomInt(100) < 15) {
						graphics.setColor(16777215);
					} else {
						graphics.setColor(12369094);
					}
					this.fillCircle(graphics, this.stars[i][0], this.stars[i][1], this.stars[i][2], this.stars[i][2]);
				}
			}
		}
		if (this.universeImage != null) {
			// The planet image is drawn at x 30 and centred vertically, so stars of size 1 to 3
			// pass behind it.
			this.drawImage(graphics, this.universeImage, this.screenWidth / 8, (this.screenHeight - this.universeImage.getHeight()) / 2, 0);
		}
		// large stars drift right in front of it
		for (int i = 0; i < this.stars.length; ++i) {
			if (this.stars[i][2] >= 4) {
				++this.stars[i][0];
				if (this.stars[i][0] > this.screenWidth) {
					this.stars[i][0] = 0;
				}
				if (this.stars[i][3] == 0) {
					graphics.setColor(12369094);
					this.fillCircle(graphics, this.stars[i][0], this.stars[i][1], this.stars[i][2], this.stars[i][2]);
				} else {
					if (this.randomInt(100) < 15) {
						graphics.setColor(16777215);
					} else {
						graphics.setColor(12369094);
					}
					this.fillCircle(graphics, this.stars[i][0], this.stars[i][1], this.stars[i][2], this.stars[i][2]);
				}
			}
		}
	}

	/**
	 * On each idle frame a flash has a 5 percent chance of starting; its x and y both come from
	 * the 30..209 range. Phase 1 paints until flashSprite.paint returns true, then switches to
	 * animation 0 with a delay of 100. Phases 2 to 20 paint it offset by (-10, +15) for 19 frames
	 * before it returns to idle. The single objectSprite is re-pointed at each object's animation
	 * before that object is painted.
	 */
	private void paintObjects(final Graphics graphics, final int x, final int y) {
		if (this.objectSprite != null) {
			if (this.flashState[2] == 0) {
				if (this.randomInt(100) < 5) {
					this.flashState[0] = this.randomRange(this.screenWidth / 8, this.screenWidth * 7 / 8);
					this.flashState[1] = this.randomRange(this.screenWidth / 8, this.screenWidth * 7 / 8);
					this.flashState[2] = 1;
				}
			} else if (this.flashState[2] == 1) {
				if (this.flashSprite.paint(graphics, this.flashState[0], this.flashState[1])) {
					this.flashSprite.setAnimation(0);
					this.flashSprite.delay = 100;
					this.flashState[2] = 2;
				}
			} else if (this.flashState[2] >= 2) {
				this.flashSprite.paint(graphics, this.flashState[0] - 10, this.flashState[1] + 15);
				++this.flashState[2];
				if (this.flashState[2] > 20) {
					this.flashSprite.setAnimation(1);
					this.flashState[2] = 0;
				}
			}
			for (int i = 0; i < this.objectCount; ++i) {
				this.objectSprite.setAnimation(this.objects[i][0]);
				this.objectSprite.paint(graphics, this.objects[i][1], this.objects[i][2]);
			}
		}
	}

	/**
	 * The three bar pieces are always drawn from barX; x only moves the black cover and the marker
	 * sprite. The cover edge works out to x + 3 * sheetWidth - 50, and everything from 8 pixels
	 * past that edge to the right side is blacked out. As loadProgress grows, x grows, so more of
	 * the bar shows.
	 */
	private void paintProgressBar(final Graphics graphics, final int x, final int y) {
		this.drawRegion(graphics, this.spriteSheet, this.barX, y, 0, 0, this.spriteSheet.getWidth(), 8, 0);
		final int width = this.spriteSheet.getWidth();
		final int coverX = x + width;
		final int middleX = this.barX + width;
		this.drawRegion(graphics, this.spriteSheet, middleX, y, 0, 39, this.spriteSheet.getWidth(), this.spriteSheet.getHeight(), 0);
		final int coverX2 = coverX + width;
		final int endX = middleX + width;
		final int endWidth = this.spriteSheet.getWidth() - 46;
		this.drawRegion(graphics, this.spriteSheet, endX, y, 42, 28, 65, 36, 0);
		final int edge = coverX2 + endWidth - 4;
		// hide the part of the bar that is not loaded yet
		graphics.setColor(0);
		// Limits the cover to a 10-pixel-high strip so the marker sprite drawn above it is not
		// hidden.
		this.setClip(graphics, edge + 8, y, this.screenWidth, 10);
		this.fillRect(graphics, edge + 8, y, this.screenWidth, 10);
		final int spriteY = y - 15;
		if (this.barSprite != null) {
			this.barSprite.paint(graphics, edge - 5, spriteY);
		}
	}

	/**
	 * Takes the absolute value of a random int modulo n, as in randomInt(3) for an object count; n
	 * of zero throws ArithmeticException.
	 */
	private int randomInt(final int n) {
		return Math.abs(this.random.nextInt()) % n;
	}

	/**
	 * The lower bound is inclusive and the upper bound exclusive; for example, randomRange(30,
	 * 210) gives 30..209. Equal bounds throw ArithmeticException.
	 */
	private int randomRange(final int min, final int max) {
		return Math.abs(this.random.nextInt()) % (max - min) + min;
	}

	public final void setClip(final Graphics graphics, final int x, final int y, final int width, final int height) {
		graphics.setClip(x, y, width, height);
	}

	public final void fillRect(final Graphics graphics, final int x, final int y, final int width, final int height) {
		graphics.fillRect(x, y, width, height);
	}

	public final void drawImage(final Graphics graphics, final Image image, final int x, final int y, final int anchor) {
		graphics.drawImage(image, x, y, anchor);
	}

	/**
	 * Left, top, right and bottom are edges of the source rectangle, not sizes. The method clips
	 * to (right - left) by (bottom - top) at (x, y) and shifts the whole image so that source
	 * point (left, top) lands on (x, y). The clip stays set afterward, so callers must reset it.
	 */
	public final void drawRegion(final Graphics graphics, final Image image, final int x, final int y, final int left, final int top, final int right, final int bottom, final int anchor) {
		this.setClip(graphics, x, y, right - left, bottom - top);
		if (image != null) {
			this.drawImage(graphics, image, x - left, y - top, anchor);
		}
	}

	/**
	 * Width and height give the bounding box, so a star of size n becomes an n-by-n circle whose
	 * top-left corner is at (x, y).
	 */
	public final void fillCircle(final Graphics graphics, final int x, final int y, final int width, final int height) {
		graphics.fillArc(x, y, width, height, 0, 360);
	}

	/**
	 * Every time the menu opens, the cursor goes back to the first item, which resumes the game.
	 */
	public final void initPause() {
		this.game.pauseState = 1;
		this.pauseIndex = 0;
	}

	public final void paintPause(final Graphics graphics) {
		graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
		final int top = (this.screenHeight - Layout.pauseBoxHeight) / 2;
		graphics.setColor(0);
		// As in paintDialog, the black rectangle is offset 10 pixels left and 10 pixels down from
		// the stripes.
		graphics.fillRect(22, top + 12, 180, Layout.pauseBoxHeight - 4);
		for (int i = 2; i < Layout.pauseBoxHeight - 2; ++i) {
			if (i % 2 == 0) {
				graphics.setColor(7602176);
			} else {
				graphics.setColor(0);
			}
			graphics.fillRect(32, top + i, 176, 1);
		}
		final int firstLine = top + Layout.lineHeight * 3 / 2;
		int rowY = firstLine + Layout.lineHeight;
		// Rows are two line heights apart. Jumping i from 2 to 3 skips item 2 without leaving a
		// gap, so item 3 is drawn right after item 1. Only item 1 shows an on or off value, from
		// soundOn.
		for (int i = 0; i < this.pauseMenuItems.length; ++i) {
			if (i == 2) {
				++i;
			}
			if (i == this.pauseIndex) {
				this.drawSelection(graphics, rowY - 3);
			}
			if (i != 1 && i != 2) {
				final TextBlock item = new TextBlock(this.pauseMenuItems[i], 172, Layout.lineHeight, 1, Layout.textAlign, true, GameMain.textFont);
				item.setStyle((byte) 3, 0, 16777215, 0);
				item.paint(graphics, 34, rowY);
			} else {
				final String s = this.pauseMenuItems[i] + ":";
				String str = null;
				if (i == 1) {
					if (this.game.soundOn) {
						str = s + this.onText;
					} else {
						str = s + this.offText;
					}
				} else if (this.game.vibrationOn) {
					str = s + this.onText;
				} else {
					str = s + this.offText;
				}
				final TextBlock item = new TextBlock(str, 172, Layout.lineHeight, 1, Layout.textAlign, true, GameMain.textFont);
				item.setStyle((byte) 3, 0, 16777215, 0);
				item.paint(graphics, 34, rowY);
			}
			rowY += Layout.lineHeight * 2;
		}
		this.drawSoftButtons(graphics, "", "", 3, 217, 300);
		// While a queued message is pending and the dialog returned by currentDialog is visible,
		// the pending flag is cleared and the game switches to state 4.
		if (this.game.messageQueue != null && this.game.messageQueue.pending) {
			final Dialog dialog = this.game.currentDialog(-1754547419);
			if (dialog != null && dialog.visible) {
				this.game.messageQueue.pending = false;
				this.game.setState((byte) 4);
			}
		}
	}

	/**
	 * The highlight is lineHeight + 4 tall and starts 4 pixels above y; paintPause passes rowY -
	 * 3, so the bar begins 7 pixels above the text. The inner fill is inset 2 pixels, which leaves
	 * a border in the first colour.
	 */
	private void drawSelection(final Graphics graphics, int y) {
		graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
		int height = Layout.lineHeight;
		height += 4;
		y -= 4;
		graphics.setColor(16542474);
		graphics.fillRect(35, y, 170, height);
		graphics.setColor(9699328);
		graphics.fillRect(37, y + 2, 166, height - 4);
	}

	/**
	 * Each text block is built only once, so later calls just restyle it and scroll it to the top.
	 * The visible line count is (screenHeight - 7 - header - 20) / lineHeight; for example, a
	 * 30-pixel header and a lineHeight of 20 give 263 / 20 = 13 lines.
	 */
	private void prepareText(final byte screen) {
		int headerHeight = 0;
		switch (screen) {
		case 7: {
			if (this.helpImage != null) {
				headerHeight = this.helpImage.getHeight();
			}
			final int textArea = this.screenHeight - (5 + headerHeight + 2) - 20 - Layout.fontHeight;
			final int visibleHeight = textArea + Layout.fontHeight;
			if (this.game.helpText == null) {
				this.game.helpText = new TextBlock(GameMain.texts[TextIds.HELP], this.screenWidth - this.game.marginX * 2, Layout.fontHeight, visibleHeight / Layout.lineHeight, Layout.textAlign, true, GameMain.textFont);
			}
			this.game.helpText.setStyle((byte) 3, 0, 16777215, 0);
			this.game.helpText.topLine = 0;
			this.game.helpText.scrollBar.position = 0;
			return;
		}
		case 8: {
			if (this.aboutImage != null) {
				headerHeight = this.aboutImage.getHeight();
			}
			final String[] lines = GameMain.textLines(TextIds.ABOUT);
			// The about text must have at least three lines; the third from last is replaced with
			// the MIDlet-Version application property, which only takes effect when the block is
			// first built.
			lines[lines.length - 3] = Pinball.pinball.getAppProperty("MIDlet-Version");
			final int textArea = this.screenHeight - (5 + headerHeight + 2) - 20 - Layout.fontHeight;
			final int visibleHeight = textArea + Layout.fontHeight;
			if (this.game.aboutText == null) {
				this.game.aboutText = new TextBlock(lines, this.screenWidth - this.game.marginX * 2, Layout.fontHeight, visibleHeight / Layout.lineHeight, Layout.textAlign, true, GameMain.textFont);
			}
			this.game.aboutText.setStyle((byte) 3, 0, 16777215, 0);
			this.game.aboutText.topLine = 0;
			this.game.aboutText.scrollBar.position = 0;
			break;
		}
		default:
			break;
		}
	}

	public final void handleOptionsKeys() {
		// Codes 1 and 2 are the same ones that move the pause cursor. Here optionRow ends at 0
		// whatever it was before, so those keys leave the sound row selected.
		if (!KeyState.isPressed(2) && !KeyState.isPressed(1)) {
			// Codes 1048576, 4 and 8 act on the selected row, toggling sound on row 0. Code 131072
			// only flags a back press.
			if (!KeyState.isPressed(1048576) && !KeyState.isPressed(4) && !KeyState.isPressed(8)) {
				if (KeyState.isPressed(131072)) {
					this.game.backPressed = true;
				}
			} else if (this.optionRow == 0) {
				this.game.toggleSound();
			} else {
				this.game.vibrationOn = !this.game.vibrationOn;
			}
		} else {
			if (this.optionRow == 0) {
				this.optionRow = 1;
			} else {
				this.optionRow = 0;
			}
			this.optionRow = 0;
		}
		// A back press is honoured only after a frame of this screen has been drawn, which returns
		// the game to state 2.
		if (this.game.backPressed && this.drawn) {
			this.drawn = false;
			this.game.backPressed = false;
			this.game.setState((byte) 2);
		}
	}

	public final void handlePauseKeys() {
		// Code 131072 resumes at once, doing the same as item 0. Music playback is restarted only
		// when sound is on, a player exists and either game mode 0 or mode 1 is in phase 9.
		if (KeyState.isPressed(131072)) {
			this.game.paused = false;
			this.game.setState((byte) 0);
			if (((this.game.gameMode == 0 && this.game.gamePhase == 9) || (this.game.gameMode == 1 && this.game.gamePhase == 9)) && this.game.soundOn && this.game.musicPlayer != null) {
				this.game.musicPlayer.play(-1);
			}
		} else if (KeyState.isPressed(1)) {
			// Moving up from 3 lands on 2 and then on 1, and moving down from 1 lands on 3, so the
			// cursor never rests on the undrawn item 2.
			if (this.pauseIndex > 0) {
				--this.pauseIndex;
			}
			if (this.pauseIndex == 2) {
				--this.pauseIndex;
			}
		} else if (KeyState.isPressed(2)) {
			if (this.pauseIndex < 4) {
				++this.pauseIndex;
			}
			if (this.pauseIndex == 2) {
				++this.pauseIndex;
			}
		} else if (KeyState.isPressed(1048576) || KeyState.isPressed(65536)) {
			switch (this.pauseIndex) {
			case 0: {
				this.game.paused = false;
				this.game.setState((byte) 0);
				if (((this.game.gameMode == 0 && this.game.gamePhase == 9) || (this.game.gameMode == 1 && this.game.gamePhase == 9)) && this.game.soundOn && this.game.musicPlayer != null) {
					this.game.musicPlayer.play(-1);
					break;
				}
				break;
			}
			case 1: {
				this.game.toggleSound();
				break;
			}
			case 2: {
				this.game.vibrationOn = !this.game.vibrationOn;
				break;
			}
			// Both exit items switch to state 3; exitChoice records which of the two was chosen, 1
			// for item 3 and 0 for item 4.
			case 3: {
				this.game.setState((byte) 3);
				this.game.exitChoice = 1;
				break;
			}
			case 4: {
				this.game.setState((byte) 3);
				this.game.exitChoice = 0;
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Each array entry holds a name in slot 0 and a score string in slot 1; the array length
	 * stands in for the fixed eight entries of paintHighScores. A null array draws only the
	 * background and header.
	 */
	public final void paintScoreTable(final Graphics graphics, final String[][] array) {
		graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
		int height = 0;
		if (this.menuBackImage != null) {
			graphics.drawImage(this.menuBackImage, 0, 0, 0);
		} else {
			graphics.setColor(0);
			graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
		}
		if (this.highScoreImage != null) {
			height = this.highScoreImage.getHeight();
			graphics.drawImage(this.highScoreImage, 5, 5, 0);
		}
		if (array == null) {
			return;
		}
		int rowY = 5 + height + Layout.fontHeight;
		final int available = this.screenHeight - rowY - 20 - 5;
		final int textWidth = this.screenWidth - this.game.marginX * 2;
		this.game.visibleRows = available / (Layout.fontHeight + Layout.fontHeight / 2);
		for (int i = 0; i < this.game.visibleRows; ++i) {
			if (i < array.length) {
				GameMain.drawText(graphics, "" + (i + this.game.scoreOffset + 1) + "." + array[i + this.game.scoreOffset][0] + " ", this.game.marginX + 24, rowY, 0, true, textWidth - 48, 10, Layout.textAlign, (byte) 0, true, GameMain.scoreFont);
				String s = "";
				final String str = "" + array[i + this.game.scoreOffset][1];
				final int firstGroup = this.game.firstGroupLength(str);
				// insert thousands separators
				for (int j = 0; j < str.length(); ++j) {
					s = s + str.substring(j, j + 1);
					if (j + 1 >= firstGroup && (j + 1 - firstGroup) % 3 == 0 && j + 1 < str.length()) {
						s += ",";
					}
				}
				GameMain.drawText(graphics, s, this.game.marginX + 24, rowY, 0, true, textWidth - 48, 10, Layout.textAlign, (byte) 1, true, GameMain.scoreFont);
				rowY += Layout.fontHeight + Layout.fontHeight / 2;
			}
		}
		if (this.game.visibleRows + this.game.scoreOffset < array.length) {
			this.drawArrow(graphics, 115, 291, 3);
		}
		if (this.game.scoreOffset > 0) {
			this.drawArrow(graphics, 115, 5 + height + Layout.fontHeight - 12, 2);
		}
		this.drawSoftButtons(graphics, null, "", 3, 217, 300);
		this.drawn = true;
	}
}
