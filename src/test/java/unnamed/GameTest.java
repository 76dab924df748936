/*
 * Drives the running game through a headless device emulator: the MIDlet starts once, and each
 * test feeds key codes to the game canvas, then polls its public fields until the expected mode or
 * phase appears. The tests run in name order and share one MIDlet, the static key state and the
 * record store, so later tests build on what earlier ones leave, such as the hi-score table t4
 * saves. The helpers stack: press waits for frames to take each key, menu jumps to the main menu,
 * form moves a table entity through the X/Y form, and playGame plays until the ball has drained
 * three times.
 */
package unnamed;

import static org.junit.Assert.*;

import game.Pinball;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The game played through the running MIDlet and its keys; in name order, as the splash comes first and the exit last
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest
{
    /**
     * Key codes handed to keyPressed; digit keys are passed as their characters instead, as in
     * press('5').
     */
    static final int FIRE = -5, LEFT = -3, RIGHT = -4, UP = -1, DOWN = -2, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static Pinball   midlet;

    /**
     * The canvas of the one MIDlet, so its state carries over from test to test.
     */
    static GameMain  game;

    @BeforeClass
    public static void start() throws Exception
    {
        // Runs the MIDlet on a 240x320 screen with the JAD properties; the test then takes it from
        // the static Pinball.pinball.
        org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "320",
            "--propertiesjad", "Pinball.jad", "game.Pinball" });
        midlet = Pinball.pinball;
        game = midlet.gameCanvas;
    }

    static void await(BooleanSupplier condition) throws InterruptedException
    {
        // Polls every 5 ms up to 2000 times, about ten seconds, and stops as soon as the condition
        // holds.
        for(int loop = 0 ; loop < 2000 && !condition.getAsBoolean() ; loop++)
        {
            Thread.sleep(5);
        }

        // Checked once more, so a condition still false after the wait fails the test.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Each key pressed and released, and taken by a frame
     */
    static void press(int... keys) throws InterruptedException
    {
        // KeyState.press keeps a press in the queued mask even after its release, and the test
        // relies on the next frame still seeing it in pressed.
        for(int key : keys)
        {
            game.keyPressed(key);
            game.keyReleased(key);
            // First a frame takes the press, then the next frame clears it, so one key is handled
            // before the next goes in.
            await(() -> KeyState.pressed != 0);
            await(() -> KeyState.pressed == 0);
        }
    }

    /**
     * The main menu with entry index chosen
     */
    static void menu(int index) throws InterruptedException
    {
        game.setState((byte)2);
        await(() -> game.mainMenuState == 1);
        // Entries as the tests use them: 0 play, 1 options, 2 hi-scores, 3 help, 4 about, 5 exit.
        GameMain.menu.tipIndex = (byte)index;
    }

    /**
     * Through the X/Y form: moves entity id to x, y
     */
    static void form(String id,String x,String y,boolean ok) throws InterruptedException
    {
        press('0');
        // Key '0' opens the X/Y form; its fields are filled only once it is on the display.
        await(() -> midlet.display.getCurrent() == midlet.form);
        midlet.idField.setString(id);
        midlet.xField.setString(x);
        midlet.yField.setString(y);
        // Either command must bring the canvas back before the test goes on.
        midlet.commandAction(ok ? midlet.ok : midlet.quit,midlet.form);
        await(() -> game.isShown());
    }

    /**
     * A game from the main menu: some points when asked, then three drains
     */
    static void playGame(boolean points) throws InterruptedException
    {
        menu(0);
        press(FIRE);
        // Fire on the play entry leads to mode 11; once its loading state reaches 2, key '5' leads
        // into play, mode 0 phase 8.
        await(() -> game.gameMode == 11 && game.loadingState == 2);
        press('5');
        await(() -> game.gameMode == 0 && game.gamePhase == 8);

        if(points)
        {
            // The ball at 70,80 falls onto the bumper at 70,110, which scores 100 a hit.
            form("0","70","80",true);
            await(() -> game.gameView.score > 0);
        }

        while(game.gameMode == 0)
        {
            // y 340 is past the drain line of 330 in Table.update, so a frame drains a ball; the
            // sleep lets frames run before the mode is checked again, until all three balls are
            // gone.
            form("0","120","340",true);
            Thread.sleep(150);
        }
    }

    @Test
    public void t1_splashAndTitleLeadToTheMainMenuWhoseEntriesWrap() throws Exception
    {
        // Mode 6 must show loading at 100; fire then leads to the main menu, mode 2.
        await(() -> game.gameMode == 6);
        assertEquals(100,GameMain.menu.loadProgress);
        press(FIRE);
        await(() -> game.gameMode == 2);

        // Six right presses walk all six entries and wrap back to 0; left from 0 goes to 5.
        for(int loop = 1 ; loop <= 6 ; loop++)
        {
            press(RIGHT);
            assertEquals(loop%6,GameMain.menu.tipIndex);
        }

        press(LEFT);
        assertEquals(5,GameMain.menu.tipIndex);
    }

    @Test
    public void t2_helpAndAboutScrollAndGoBack() throws Exception
    {
        menu(3);
        press(FIRE);
        await(() -> game.gameMode == 7 && game.helpText != null);
        press(DOWN,DOWN);
        assertEquals(2,game.helpText.topLine);
        // The thumb sits at topLine*(maxLines-1)*lineHeight/(lineCount-1); with 10 lines shown,
        // 14-pixel lines and 20 top positions, topLine 2 gives 2*9*14/19 = 13.
        assertTrue(game.helpText.scrollBar.position > 0);
        press(UP);
        assertEquals(1,game.helpText.topLine);
        press(RIGHT_SOFT);
        await(() -> game.gameMode == 2);

        menu(4);
        press(FIRE);
        await(() -> game.gameMode == 8 && game.aboutText != null);
        String lines[] = game.aboutText.lines;
        // The about text's third line from the end must be the MIDlet-Version property from the
        // JAD.
        assertEquals(midlet.getAppProperty("MIDlet-Version"),lines[lines.length-3]);
        press(DOWN);
        assertEquals(1,game.aboutText.topLine);
        press(RIGHT_SOFT);
        await(() -> game.gameMode == 2);
    }

    @Test
    public void t3_optionsToggleTheSound() throws Exception
    {
        menu(1);
        press(FIRE);
        await(() -> game.gameMode == 9);
        press(FIRE);
        assertFalse(game.soundOn);
        press(RIGHT);
        assertTrue(game.soundOn);
        press(RIGHT_SOFT);
        await(() -> game.gameMode == 2);
    }

    @Test
    public void t4_highScoresShowTheSavedTable() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        // Scores are one UTF string of score#name# pairs; these two fill ranks 0 and 1, and
        // loadScores reads the store again.
        new DataOutputStream(bytes).writeUTF("12500#ANN#300#BOB#");
        Storage.save("highscores",bytes);
        game.loadScores();

        menu(2);
        press(FIRE);
        await(() -> game.gameMode == 10);
        assertEquals(12500,game.scores[0]);
        assertEquals("BOB",game.scoreNames[1]);
        // Ranks past the saved ones come out with an empty name and score 0; rank 7 shows the
        // table has at least eight rows.
        assertEquals("",game.scoreNames[2]);
        assertEquals(0,game.scores[7]);
        // Paints into an off-screen image so the drawing code runs on the loaded table.
        game.paint(Image.createImage(240,320).getGraphics());

        // digits before the first separator: 12,500 and 1,000 and 500
        assertEquals(2,game.firstGroupLength("12500"));
        assertEquals(1,game.firstGroupLength("1000"));
        assertEquals(3,game.firstGroupLength("500"));
        press(RIGHT_SOFT);
        await(() -> game.gameMode == 2);
    }

    @Test
    public void t5_exitDialogNoReturnsToTheMenu() throws Exception
    {
        menu(5);
        press(FIRE);
        await(() -> game.gameMode == 3);
        assertEquals(0,game.exitChoice);
        // From the main menu the dialog opens with choice 0 and background 2, unlike the pause
        // menu's 1 and 1 in t9.
        assertEquals(2,game.dialogBackground);
        press(RIGHT_SOFT);
        await(() -> game.gameMode == 2);
    }

    @Test
    public void t6_aGameScoresAndEndsAfterThreeBalls() throws Exception
    {
        playGame(true);
        assertEquals(12,game.gameMode);
        assertEquals(0,game.gameView.balls);
        assertTrue(game.highScores.score >= 100);
        // With points the game ends at phase 10; t8, without points, stops at phase 11.
        assertEquals(10,game.gamePhase);
    }

    @Test
    public void t7_aNameIsEnteredSavedAndReadBack() throws Exception
    {
        playGame(true);

        // Read before the keys, as the saved name is checked at this rank.
        int rank = game.highScores.rank;

        // 5 5: J then K; fire adds it; 2 right: B; fire adds it; backspace deletes it; the left soft key saves
        press('5','5',FIRE,'2',RIGHT,FIRE,-8,LEFT_SOFT);
        await(() -> game.gamePhase == 12);
        assertEquals("KB",game.scoreNames[rank]);
        assertEquals(game.highScores.score,game.scores[rank]);
        assertEquals(rank == 0 ? "ANN" : "",game.scoreNames[rank+1]);
        game.paint(Image.createImage(240,320).getGraphics());
        press('5');
        await(() -> game.gameMode == 2);

        // A second game leaves its entry by the right soft key; the name saved before must still
        // be at that rank.
        playGame(true);
        press(RIGHT_SOFT);
        await(() -> game.gamePhase == 12);
        assertEquals("KB",game.scoreNames[rank]);
    }

    @Test
    public void t8_noPointsShowTheNoticeThenTheResult() throws Exception
    {
        playGame(false);
        assertEquals(11,game.gamePhase);
        game.paint(Image.createImage(240,320).getGraphics());
        press('5');
        // '5' moves from the notice, phase 11, to the result, phase 12, and '5' again returns to
        // the menu.
        assertEquals(12,game.gamePhase);
        press('5');
        await(() -> game.gameMode == 2);
    }

    @Test
    public void t9_pauseResumesAndItsDialogAsksFirst() throws Exception
    {
        menu(0);
        press(FIRE,'5');
        await(() -> game.gameMode == 0);
        press(FIRE);
        // Fire during play moves phase 8 to 9.
        assertEquals(9,game.gamePhase);

        // The left soft key pauses into mode 5; the right soft key resumes into mode 0.
        press(LEFT_SOFT);
        assertTrue(game.paused);
        assertEquals(5,game.gameMode);
        press(RIGHT_SOFT);
        assertEquals(0,game.gameMode);
        assertFalse(game.paused);

        // main menu, then no, then yes
        press(LEFT_SOFT,DOWN,DOWN,FIRE);
        assertEquals(3,game.gameMode);
        assertEquals(1,game.exitChoice);
        assertEquals(1,game.dialogBackground);
        game.paint(Image.createImage(240,320).getGraphics());
        press(RIGHT_SOFT);
        assertEquals(5,game.gameMode);
        // Choosing the entry again and answering yes drops the game view and returns to the main
        // menu unpaused.
        press(DOWN,DOWN,FIRE,LEFT_SOFT);
        assertEquals(2,game.gameMode);
        assertNull(game.gameView);
        assertFalse(game.paused);
    }

    @Test
    public void ta_theFormMovesAnEntityOrNothing() throws Exception
    {
        menu(0);
        press(FIRE,'5');
        await(() -> game.gameMode == 0);

        form("2","50","60",true);
        assertEquals(50,game.gameView.x[2],0);
        assertEquals(60,game.gameView.y[2],0);

        // Id 9 has no entity, so moveEntity ignores it, and quit sends nothing; bumper 1 stays at
        // its start 70,110.
        form("9","10","10",true);
        form("1","10","10",false);
        assertEquals(70,game.gameView.x[1],0);
        assertEquals(110,game.gameView.y[1],0);
    }

    @Test
    public void tz_exitDialogYesEndsTheMidlet() throws Exception
    {
        menu(5);
        press(FIRE);
        await(() -> game.gameMode == 3);
        // Called directly, as press would wait on frames after the game has stopped running.
        game.keyPressed(LEFT_SOFT);
        await(() -> !game.running);
    }
}
