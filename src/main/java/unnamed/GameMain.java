/*
 * Runs the game as one canvas. run takes a snapshot of the keys through KeyState.frame, advances
 * the current screen in update, then repaints and sleeps so that a frame takes about 40 ms.
 * gameMode chooses both the branch of update that handles input and the branch of paint that
 * draws. setState switches it and zeroes every per-screen init flag, so the next update runs that
 * screen's init once. Key events arrive through keyPressed and keyReleased and become KeyState
 * masks, and name-entry keys are also queued for the hi-score object. Scores come from a record
 * store and all text from a resource read at class initialization.
 */
package unnamed;

import game.Pinball;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game canvas. gameMode is the screen: 0 play, 2 main menu, 3 confirm dialog, 5 pause, 6 title,
 * 7 help, 8 about, 9 options, 10 high scores, 11 loading, 12 game over
 */
public final class GameMain extends Canvas implements Runnable, ScreenOwner
{
    /**
     * Filled by loadTexts when the class initializes; a text id is an index into the lines of the
     * resource.
     */
    public static final String   texts[] = loadTexts();

    public static final GameFont textFont = new GameFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_SMALL));

    public static final GameFont scoreFont = new GameFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_SMALL));

    public static final GameFont bitmapFont = new GameFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_MEDIUM));

    /**
     * The screens of the main menu's entries, in the order of TextIds.TIPS
     */
    private static final byte    menuStates[] = { 11, 9, 10, 7, 8, 3 };

    /**
     * Static so that screens such as ResultScreen can reach it as GameMain.menu; each new GameMain
     * replaces it.
     */
    public static MenuScreen     menu;

    public boolean    running;

    public int        marginX = 8;

    public TextBlock  helpText, aboutText;

    /**
     * 0 until a screen's init has run; loadingState 1 is the splash, 2 the loading of a game
     */
    public int        loadingState, mainMenuState, titleState, helpState, aboutState, optionsState, highScoreState, pauseState;

    /**
     * scoreOffset is the first row shown on the hi-score screen; scrolling keeps it between 0 and
     * 8-visibleRows.
     */
    public int        scoreOffset, visibleRows;

    /**
     * Eight rows filled by loadScores; gameOver hands only the first five to the hi-score table.
     */
    public String     scoreNames[] = new String[8];

    public int        scores[] = new int[8];

    /**
     * Changed only through setState, so the per-screen flags are reset on every switch.
     */
    public byte       gameMode;

    /**
     * 8 ball waiting for launch, 9 ball in play; after the game 10 name entry, 11 notice, 12 result
     */
    public int        gamePhase;

    /**
     * paused is set when play is paused and cleared when the confirm dialog leaves the game.
     */
    public boolean    soundOn = true, vibrationOn, backPressed, paused;

    /**
     * What the confirm dialog asks: 0 exit, 1 main menu; shown over 1 the game, 2 the main menu
     */
    public int        exitChoice, dialogBackground;

    /**
     * Null on the menus; created when a game starts and dropped on return to the main menu, and
     * paint's default branch needs it.
     */
    public Table      gameView;

    public int        headerColor = 0x203060;

    public int        screenId;

    public KeyState   messageQueue;

    public final Music musicPlayer = new Music("/res/music.wav","audio/x-wav");

    public HighScores highScores;

    /**
     * Set when a game starts; gameOver subtracts it to get the milliseconds played.
     */
    private long      startTime;

    public GameMain()
    {
        // menu is created before anything paints, and setState(11) with loadingState 0 makes the
        // first update call initLoading.
        setFullScreenMode(true);
        menu = new MenuScreen(this);
        loadScores();
        setState((byte)11);
    }

    public final void run()
    {
        // Checked once per frame, so the loop ends after the frame in which running turns false.
        while(running)
        {
            long frameStart = System.currentTimeMillis();

            // Must come first so that update sees each key pressed since the previous frame
            // exactly once.
            KeyState.frame();
            update();
            repaint();
            // Waits for the paint to finish, so the sleep below is timed from a drawn frame.
            serviceRepaints();

            try
            {
                // Sleeps the rest of 40 ms, at least 5: a 12 ms frame sleeps 28 ms and a 60 ms
                // frame sleeps 5 ms.
                Thread.sleep(Math.max(5,40-(System.currentTimeMillis()-frameStart)));
            }
            catch(InterruptedException e)
            {
            }
        }
    }

    private void update()
    {
        switch(gameMode)
        {
            case 11:
                // The splash path starts from 0; a new game from the main menu sets loadingState 2
                // directly, so it skips initLoading and only waits for a key.
                if(loadingState == 0)
                {
                    menu.initLoading();
                }
                else if(loadingState == 1 && menu.loadProgress >= 100)
                {
                    menu.freeSplashResources();
                    menu.loadMenuImages();
                    setState((byte)6);
                }
                else if(loadingState == 2 && KeyState.pressed != 0)
                {
                    // A new table starts with its ball waiting in the launch lane, hence gamePhase
                    // 8.
                    gameView = new Table();
                    gamePhase = 8;
                    startTime = System.currentTimeMillis();
                    setState((byte)0);
                }
                break;

            case 6:
                if(titleState == 0)
                {
                    menu.initTitle();
                }

                // Any key leaves the title, even in the frame in which initTitle ran.
                if(KeyState.pressed != 0)
                {
                    setState((byte)2);
                }
                break;

            case 2:
                if(mainMenuState == 0)
                {
                    menu.initMainMenu();
                }

                if(KeyState.isPressed(4) || KeyState.isPressed(8))
                {
                    // Left steps back and right forward through the tips; adding length-1 avoids a
                    // negative remainder, so with 6 tips left from 0 gives (0+5)%6 = 5.
                    menu.tipIndex = (byte)((menu.tipIndex+(KeyState.isPressed(4) ? menu.tips.length-1 : 1))%menu.tips.length);
                }
                else if(KeyState.isPressed(1048576) || KeyState.isPressed(65536))
                {
                    // Choosing the confirm dialog from the main menu asks about exiting; setState
                    // records the main menu as its background.
                    exitChoice = 0;
                    setState(menuStates[menu.tipIndex]);

                    // Must follow setState, which has just zeroed loadingState.
                    if(gameMode == 11)
                    {
                        loadingState = 2;
                    }
                }
                break;

            case 7:
            case 8:
                if(helpState == 0 && gameMode == 7)
                {
                    menu.initHelp();
                }
                else if(aboutState == 0 && gameMode == 8)
                {
                    menu.initAbout();
                }

                (gameMode == 7 ? helpText : aboutText).scroll(KeyState.isPressed(1) ? -1 : KeyState.isPressed(2) ? 1 : 0);
                goBack();
                break;

            case 9:
                if(optionsState == 0)
                {
                    menu.initOptions();
                }

                menu.handleOptionsKeys();
                break;

            case 10:
                if(highScoreState == 0)
                {
                    menu.initHighScores();
                }

                // The limits keep the window of visibleRows rows inside the eight rows.
                if(KeyState.isPressed(1) && scoreOffset > 0)
                {
                    scoreOffset--;
                }
                else if(KeyState.isPressed(2) && scoreOffset+visibleRows < 8)
                {
                    scoreOffset++;
                }

                goBack();
                break;

            case 3:
                // The left soft key confirms: exitChoice 0 ends the application, any other value
                // stops the music and drops the game for the main menu.
                if(KeyState.isPressed(65536) && exitChoice == 0)
                {
                    Pinball.pinball.destroyApp(true);
                }
                else if(KeyState.isPressed(65536))
                {
                    musicPlayer.stop();
                    paused = false;
                    setState((byte)2);
                    gameView = null;
                }
                else if(KeyState.isPressed(131072))
                {
                    // The right soft key cancels back to pause when the dialog opened over the
                    // game, else to the main menu.
                    setState(dialogBackground == 1 ? (byte)5 : (byte)2);
                }
                break;

            case 0:
                if(KeyState.isPressed(65536) || KeyState.isPressed(131072))
                {
                    paused = true;
                    musicPlayer.stop();
                    setState((byte)5);
                }
                else if(isShown())
                {
                    int event = gameView.update(KeyState.held,KeyState.isPressed(1048576));

                    // A launch counts only while the ball waits; the music then loops until
                    // stopped.
                    if(event == Table.LAUNCHED && gamePhase == 8)
                    {
                        gamePhase = 9;

                        if(soundOn)
                        {
                            musicPlayer.play(-1);
                        }
                    }
                    else if(event == Table.DRAINED)
                    {
                        gamePhase = 8;
                        musicPlayer.stop();

                        // Table has already taken the ball off, so 0 means the last one drained.
                        if(gameView.balls == 0)
                        {
                            gameOver();
                        }
                    }
                }
                break;

            case 5:
                if(pauseState == 0)
                {
                    menu.initPause();
                }

                menu.handlePauseKeys();
                break;

            case 12:
                // Phase 10 hands the keys to the name entry, 11 finishes the entry on any key, 12
                // returns to the main menu on any key.
                if(gamePhase == 10)
                {
                    highScores.processKeys();
                }
                else if(KeyState.pressed != 0 && gamePhase == 11)
                {
                    onEntryFinished();
                }
                else if(KeyState.pressed != 0)
                {
                    setState((byte)2);
                    gameView = null;
                }
                break;
        }
    }

    private void goBack()
    {
        if(KeyState.isPressed(131072))
        {
            setState((byte)2);
        }
    }

    /**
     * Hands the end of the game to the hi-score table: name entry for a new high score, else the notice
     */
    private void gameOver()
    {
        highScores = new HighScores(this);
        // Only the top five of the eight rows go into the hi-score object.
        System.arraycopy(scores,0,highScores.scores,0,5);
        System.arraycopy(scoreNames,0,highScores.names,0,5);
        highScores.score = gameView.score;
        highScores.time = System.currentTimeMillis()-startTime;
        highScores.message = texts[TextIds.GAME_OVER];
        highScores.screen = new ResultScreen(highScores,highScores.score,highScores.time,highScores.message);
        highScores.nameBuffer = new StringBuffer();
        highScores.lastChar = HighScores.keyLetters[0][0];
        // prepareNewEntry chooses name entry (10) or the notice (11).
        gamePhase = highScores.prepareNewEntry() ? 10 : 11;
        setState((byte)12);
    }

    public final void onEntryFinished()
    {
        gamePhase = 12;
        // Reads the table back from storage so scores and scoreNames match what is stored.
        loadScores();
    }

    public final Image getTitleImage()
    {
        return menu.highScoreImage;
    }

    public final void setState(byte state)
    {
        if(state == 3)
        {
            // Read before gameMode is overwritten: 1 when the dialog opens over pause, 2
            // otherwise.
            dialogBackground = gameMode == 5 ? 1 : 2;
        }

        gameMode = state;
        loadingState = mainMenuState = titleState = helpState = aboutState = optionsState = highScoreState = pauseState = 0;
    }

    public final void toggleSound()
    {
        soundOn = !soundOn;

        // Turning sound on does not restart the music; play begins at the next launch.
        if(!soundOn)
        {
            musicPlayer.stop();
        }
    }

    /**
     * No dialogs are queued in this game
     */
    public final Dialog currentDialog(int id)
    {
        return null;
    }

    protected final void paint(Graphics graphics)
    {
        switch(gameMode)
        {
            case 11: menu.paintLoading(graphics); break;
            case 6:  menu.paintTitle(graphics); break;
            case 2:  menu.paintMainMenu(graphics); break;
            case 7:  menu.paintHelp(graphics); break;
            case 8:  menu.paintAbout(graphics); break;
            case 9:  menu.paintOptions(graphics); break;
            case 10: menu.paintHighScores(graphics); break;
            case 3:  menu.paintDialog(graphics,exitChoice); break;

            case 12:
                if(gamePhase == 10)
                {
                    // Nine blanks: the typed letters are copied in and the letter being chosen
                    // goes right after them, so nameBuffer must hold at most eight.
                    char name[] = "         ".toCharArray();
                    int  length = highScores.nameBuffer.length();

                    highScores.nameBuffer.getChars(0,length,name,0);
                    name[length] = highScores.lastChar;
                    highScores.drawNumberEntry(graphics,name,length,highScores.time,length,texts[TextIds.ENTRY_HEADING]);
                }
                else
                {
                    // The notice heading while gamePhase is 11, otherwise the results heading.
                    highScores.drawTitle(graphics,texts[gamePhase == 11 ? TextIds.NOTICE_HEADING : TextIds.RESULTS]);
                }
                break;

            default:
                // Play, pause and any other unlisted mode draw the table with the header; pause
                // adds its box on top.
                gameView.paint(graphics);
                paintHeader(graphics);

                if(gameMode == 5)
                {
                    menu.paintPause(graphics);
                }
        }
    }

    /**
     * Score and balls left over the top of the table
     */
    public final void paintHeader(Graphics graphics)
    {
        graphics.setClip(0,0,240,320);
        graphics.setColor(headerColor);
        // The band is 27 pixels high, where the table's top wall lies.
        graphics.fillRect(0,0,240,27);
        drawText(graphics,texts[TextIds.SCORE]+" "+gameView.score,4,6,0,false,232,1,Layout.textAlign,(byte)0,true,textFont);
        // Both lines share the same 232-wide box and differ only in the align value passed.
        drawText(graphics,texts[TextIds.BALLS]+" "+gameView.balls,4,6,0,false,232,1,Layout.textAlign,(byte)1,true,textFont);
    }

    protected final void keyPressed(int keyCode)
    {
        key(keyCode,true);
    }

    protected final void keyReleased(int keyCode)
    {
        key(keyCode,false);
    }

    private void key(int keyCode,boolean down)
    {
        int action = 0;

        try
        {
            // getGameAction may throw for a code it does not know; action then stays 0.
            action = getGameAction(keyCode);
        }
        catch(Exception e)
        {
        }

        // The soft-key codes are tested before the game action, and any other key becomes ANY so
        // that press-any-key screens still see it.
        int mask = keyCode == -6 ? 65536 : keyCode == -7 ? 131072 : action == UP ? 1 : action == DOWN ? 2
                 : action == LEFT ? 4 : action == RIGHT ? 8 : action == FIRE ? 1048576 : KeyState.ANY;

        KeyState.press(mask,down);

        if(gameMode == 12 && gamePhase == 10)
        {
            // name entry: letter rows, previous and next letter, add, delete, finish, cancel
            char c = keyCode >= '2' && keyCode <= '9' ? (char)keyCode : keyCode == '*' || keyCode == -8 ? ']'
                   : mask == 4 ? '_' : mask == 8 ? '`' : mask == 1048576 ? '^' : mask == 65536 ? 'Z' : mask == 131072 ? '[' : 0;

            if(c != 0)
            {
                // Presses are queued as type 0 and releases as 1, in the order they came.
                highScores.keyInput.add(c,down ? 0 : 1);
            }
        }
        else if(down && keyCode == '0' && gameMode == 0)
        {
            // Key 0 during play shows the form.
            Pinball.pinball.display.setCurrent(Pinball.pinball.form);
        }
    }

    /**
     * The saved hi-score table, "score#name#" a row, into scores and scoreNames; rows not saved are empty
     */
    public final void loadScores()
    {
        // All rows are emptied first, so a missing record or a parse failure leaves empty rows
        // after those already read.
        for(int loop = 0 ; loop < 8 ; loop++)
        {
            scores[loop] = 0;
            scoreNames[loop] = "";
        }

        try
        {
            byte data[] = Storage.load("highscores");

            if(data != null)
            {
                String table = new DataInputStream(new ByteArrayInputStream(data)).readUTF();
                int    start = 0;

                for(int loop = 0 ; loop < 8 ; loop++)
                {
                    int mark = table.indexOf('#',start);
                    int end = table.indexOf('#',mark+1);

                    if(mark < 0 || end < 0)
                    {
                        break;
                    }

                    // With "500#AAA#300#BB#", row 0 finds marks at 3 and 7 and gets 500 and "AAA",
                    // then starts at 8; row 1 gets 300 and "BB"; row 2 finds no '#' and stops.
                    scores[loop] = Integer.parseInt(table.substring(start,mark));
                    scoreNames[loop] = table.substring(mark+1,end);
                    start = end+1;
                }
            }
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Digits before the first thousands separator
     */
    public final int firstGroupLength(String digits)
    {
        // "1234567" has 7 digits, so 1; "123456" has a remainder of 0, so 3.
        int length = digits.length()%3;

        return length == 0 ? 3 : length;
    }

    /**
     * Text in a window of the screen, moved along by the menu's scroll position
     */
    public final void drawScrollingText(Graphics graphics,int x,int y,int width,int height,String text,int offset)
    {
        graphics.setClip(x,y,width,height);
        graphics.setFont(textFont.font);
        graphics.setColor(0xffffff);
        // The menu's scrollX moves the text and the clip keeps it inside the window.
        graphics.drawString(text,menu.scrollX+offset,y,Layout.textAlign);
        // The clip goes back to the full 240 by 320 screen for the next drawing.
        graphics.setClip(0,0,240,320);
    }

    public static final void drawText(Graphics graphics,String text,int x,int y,int indent,boolean wrap,int width,int maxLines,int anchor,byte align,boolean clip,GameFont font)
    {
        // A new TextBlock is built on every call; nothing is kept between calls.
        TextBlock block = new TextBlock(text,width,Layout.lineHeight,maxLines,anchor,wrap,font);

        block.setStyle(align,indent,0xffffff,0);

        if(clip)
        {
            // The clip is exactly maxLines lines of Layout.lineHeight high.
            graphics.setClip(x,y,width,maxLines*Layout.lineHeight);
        }

        block.paint(graphics,x,y);
        graphics.setClip(0,0,240,320);
    }

    public static final String[] textLines(int id)
    {
        // The breaks come from the '|' marks that loadTexts turned into newlines.
        return split(texts[id],'\n');
    }

    /**
     * The lines of /res/texts.txt, a text each; '|' in a text starts a new line
     */
    private static String[] loadTexts()
    {
        try
        {
            InputStream           input = GameMain.class.getResourceAsStream("/res/texts.txt");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();

            // Reads the resource one byte at a time until read returns -1, then decodes the bytes
            // as UTF-8.
            for(int c = input.read() ; c >= 0 ; c = input.read())
            {
                bytes.write(c);
            }

            input.close();

            String lines[] = split(new String(bytes.toByteArray(),"UTF-8"),'\n');

            for(int loop = 0 ; loop < lines.length ; loop++)
            {
                lines[loop] = lines[loop].replace('|','\n');
            }

            return lines;
        }
        catch(Exception e)
        {
            // Any failure is rethrown, so the class fails to initialize.
            throw new RuntimeException(e.toString());
        }
    }

    static String[] split(String text,char mark)
    {
        Vector parts = new Vector();
        int    start = 0;

        // Each mark ends a part, and the text after the last mark is always added, so "a\nb\n"
        // gives "a", "b" and "" and an empty text gives one empty string.
        for(int end = text.indexOf(mark) ; end >= 0 ; end = text.indexOf(mark,start))
        {
            parts.addElement(text.substring(start,end));
            start = end+1;
        }

        parts.addElement(text.substring(start));

        String result[] = new String[parts.size()];

        parts.copyInto(result);

        return result;
    }
}
