/*
 * Draws the end of a game from a HighScores object. The top five rows go to the menu's score
 * table; below it, at y 190, one line gives the score and time and up to two lines the message.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The end of a game: the hi-score table with the score, the time played and a message
 */
public final class ResultScreen
{
    private final HighScores highScores;

    private final int        score;

    private final long       time;

    private final String     message;

    public ResultScreen(HighScores highScores,int score,long time,String message)
    {
        this.highScores = highScores;
        this.score = score;
        this.time = time;
        this.message = message;
    }

    public final void paint(Graphics graphics)
    {
        String rows[][] = new String[5][];
        // Milliseconds to whole seconds: 125400 ms gives 125 s, shown as 2:05 because 5 is below
        // 10.
        long   seconds = time/1000;

        for(int loop = 0 ; loop < 5 ; loop++)
        {
            // Each row is a name and its score as text.
            rows[loop] = new String[] { highScores.names[loop], ""+highScores.scores[loop] };
        }

        GameMain.menu.paintScoreTable(graphics,rows);

        GameMain.drawText(graphics,GameMain.texts[TextIds.SCORE]+" "+score+"  "+GameMain.texts[TextIds.TIME]+" "+seconds/60+(seconds%60 < 10 ? ":0" : ":")+seconds%60,
        0,190,0,true,240,1,Layout.textAlign,(byte)3,true,GameMain.textFont);

        GameMain.drawText(graphics,message,0,190+Layout.lineHeight,0,true,240,2,Layout.textAlign,(byte)3,true,GameMain.textFont);
    }
}
