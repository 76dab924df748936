/*
 * Checks the table's physics and the hi-score entry rules without the emulator: each table frame
 * is one update call with chosen keys, and HighScores gets a hand-filled five-row table. Name
 * entry keys go into its KeyState queue as press and release pairs, then one processKeys call
 * handles them all.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The rules the game rests on: the table's scoring, draining, flippers and launch; the hi-score ranking and name entry
 */
public class RulesTest
{
    @Test
    public void aBumperHitScoresAndThrowsTheBallBack()
    {
        Table table = new Table();

        // 18 from the bumper centre 70,110 is within reach 19 (ball 5 plus bumper 14): one hit
        // scores 100 and its push of 4 upwards sends vy to about -3.8.
        table.moveEntity(0,70,92);
        table.update(0,false);
        assertEquals(100,table.score);
        assertTrue(table.vy < -3);
    }

    @Test
    public void aBallBelowTheTableDrainsAndComesBackToTheLaneWhereItRests()
    {
        Table table = new Table();

        // y 335 is past 330, so this frame drains: one ball gone and the ball back at 227,294 in
        // the lane.
        table.moveEntity(0,120,335);
        assertEquals(Table.DRAINED,table.update(0,false));
        assertEquals(2,table.balls);
        assertEquals(227,table.x[0],0);

        // With no keys the ball settles on the lane floor at y 300, its centre 5 above, and never
        // drains.
        for(int frame = 0 ; frame < 50 ; frame++)
        {
            assertEquals(0,table.update(0,false));
        }

        assertEquals(2,table.balls);
        assertEquals(295,table.y[0],1);
    }

    @Test
    public void fireLaunchesOnlyFromTheLane()
    {
        Table table = new Table();

        // The ball starts in the lane (x over 214, y over 280), so fire sets vy to -15; at 120,200
        // fire is ignored and gravity makes vy positive.
        assertEquals(Table.LAUNCHED,table.update(0,true));
        assertTrue(table.vy < -10);

        table.moveEntity(0,120,200);
        assertEquals(0,table.update(0,true));
        assertTrue(table.vy > 0);
    }

    @Test
    public void aFlipperSwingingUpKicksTheBallUp()
    {
        for(int x = 75 ; x <= 105 ; x += 10)
        {
            Table table = new Table();

            // Puts the ball 6 above the left flipper's resting line from 70,275 at angle 0.5,
            // within its reach of 7; x 85 gives 275+15*tan 0.5 = 283.2, so y 277.
            table.moveEntity(0,x,(int)(275+(x-70)*Math.tan(0.5))-6);
            table.update(0,false);
            assertTrue(table.vy < 1);
            // Mask 4 swings the left flipper up, and its kick of 7 along the normal throws the
            // ball up.
            table.update(4,false);
            assertTrue("kick at x "+x,table.vy < -5);
        }

        Table table = new Table();

        table.moveEntity(0,140,280);
        table.update(4,false);
        // Mask 4 is the left key only; the right flipper, pivot 170,275, answers to 8.
        assertTrue("the left key leaves the right flipper",table.vy > 0);
    }

    private static HighScores table(int score)
    {
        HighScores highScores = new HighScores(null);

        highScores.scores = new int[] { 500, 400, 300, 200, 100 };
        highScores.names = new String[] { "A", "B", "C", "D", "E" };
        highScores.score = score;

        return highScores;
    }

    @Test
    public void aNewEntryRanksAboveEqualAndLowerScoresWhichShiftDown()
    {
        HighScores highScores = table(400);

        // 400 ties B and ranks above it; the rows from B down shift one lower, E's 100 drops off,
        // and the new row holds 0 and an empty name.
        assertTrue(highScores.prepareNewEntry());
        assertEquals(1,highScores.rank);
        assertArrayEquals(new int[] { 500, 0, 400, 300, 200 },highScores.scores);
        assertArrayEquals(new String[] { "A", "", "B", "C", "D" },highScores.names);

        highScores = table(99);
        assertFalse(highScores.prepareNewEntry());
        assertArrayEquals(new int[] { 500, 400, 300, 200, 100 },highScores.scores);

        highScores = new HighScores(null);
        // A fresh HighScores keeps score 0, which gets no entry.
        assertFalse("no points, no entry",highScores.prepareNewEntry());
    }

    private static String keys(HighScores highScores,String keys)
    {
        for(int loop = 0 ; loop < keys.length() ; loop++)
        {
            // Press as type 0, then release as type 1, the pairs KeyState.next reads back.
            highScores.keyInput.add(keys.charAt(loop),0);
            highScores.keyInput.add(keys.charAt(loop),1);
        }

        highScores.processKeys();

        // The name so far plus lastChar, the letter being picked.
        return highScores.nameBuffer.toString()+highScores.lastChar;
    }

    @Test
    public void letterKeysCycleTheirRowAndStepAcrossRowsBothWays()
    {
        HighScores highScores = table(600);

        highScores.prepareNewEntry();
        // Emptied, so each result shows only the picked letter.
        highScores.nameBuffer = new StringBuffer();

        // the suggestion starts at A, in row 2
        assertEquals("C",keys(highScores,"22"));
        assertEquals("A",keys(highScores,"2"));
        assertEquals("Z",keys(highScores,"_"));
        assertEquals("A",keys(highScores,"`"));
        assertEquals("?",keys(highScores,"666"));
        assertEquals("O",keys(highScores,"`"));
        assertEquals("P",keys(highScores,"`"));
        assertEquals("W",keys(highScores,"99999"));
        assertEquals(600,highScores.scores[0]);
    }

    @Test
    public void lettersAreAddedUpToSevenAndDeleteGoesBackToTheLetter()
    {
        HighScores highScores = table(600);

        highScores.prepareNewEntry();
        highScores.nameBuffer = new StringBuffer();

        assertEquals("KK",keys(highScores,"55^"));
        assertEquals("KTT",keys(highScores,"8^"));
        assertEquals("KT",keys(highScores,"]"));
        // Eight adds from KT stop at seven letters: KTTTTTT with T still picked.
        assertEquals("KTTTTTTT",keys(highScores,"^^^^^^^^"));
        // The delete drops one T, and 2 picks A.
        assertEquals("KTTTTTA",keys(highScores,"]2"));
    }
}
