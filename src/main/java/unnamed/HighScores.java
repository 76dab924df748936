/*
 * Keeps a five-slot hi-score table with names, descending by score, and lets the player spell a
 * name on a phone-keypad letter grid. prepareNewEntry must run first: it picks the slot for the
 * current score and shifts lower entries down. processKeys then drains KeyState events, moving a
 * row and column cursor over keyLetters and appending or deleting letters in nameBuffer. On
 * confirm it stores the name, writes the table through Storage, creates a ResultScreen and calls
 * owner.onEntryFinished. The draw methods all start by painting screen, so it must be set before
 * any of them runs.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HighScores
{
    /**
     * Slot in hi-score table where new entry will go
     */
    public int           rank;

    /**
     * Hi-score table
     */
    public int           scores[];

    /**
     * Names
     */
    public String names[];

    /**
     * The layout of the character array displayed during entry
     */
    public static final char   keyLetters[][]   = {{ 'A', 'B', 'C' }, 
														                        { 'D', 'E', 'F' },
																														{ 'G', 'H', 'I' }, 
																														{ 'J', 'K', 'L' },
																														{ 'M', 'N', '?', 'O' }, 
																														{ 'P', 'Q', 'R', 'S' }, 
																														{ 'T', 'U', 'V' }, 
																														{ 'W', 'X', 'Y', 'Z' }};

    /**
     * The row of cursor during name entry
     */
    public int           keyRow;

    /**
     * The column of cursor during name entry
     */
    public int           keyCol;

    /**
     * The constructed name
     */
    public StringBuffer   nameBuffer;

    /**
     * The last character suggested
     */
    public char          lastChar;

    /**
     * The score
     */
    public int             score;

    /**
     * Time on clock
     */
    public long            time;

    /**
     * Message at end
     */
    public String          message;

    /**
     * Key presses
     */
    public KeyState    keyInput;

    /**
     * Main GUI screen
     */
    public ResultScreen     screen    = null;

    public ScreenOwner owner;

    public HighScores(ScreenOwner owner)
    {
        this.owner = owner;
        keyInput = new KeyState();
        scores = new int[5];
        names = new String[5];
    }

    public final void processKeys()
    {
        // Written on every call, so the table shows the new score in its slot while the name is
        // being typed.
        scores[rank] = score;

        while(keyInput.pending)
        {
            char c;

            c = keyInput.next();

            // Only events of type 0 are handled; the others skip the rest of the loop, including
            // the lastChar update.
            if(keyInput.eventType != 0)
            {
                continue;
            }

            // Keys 2-9 select a letter row; pressing the same key again cycles through it
            if(c >= '2' && c<= '9' )
            {
                // For example, '5' gives row 3 (J K L). Pressing '5' again steps the column 0, 1,
                // 2 and then back to 0.
                int row = c-'2';

                if(row != keyRow)
                {
                    keyCol = 0;
                    keyRow = row;
                }
                else
                {
                    keyCol = wrapIndex(keyCol,keyLetters[keyRow].length);
                }
            }
            else if((c == 'Z') || (c == '\\'))
            {
                // Appends the letter under the cursor without the seven-character check used by
                // '^', so a confirmed name can be eight characters long.
                nameBuffer.append(lastChar);

                names[rank] = nameBuffer.toString();

                saveScores();

                screen = new ResultScreen(this, score, time, message);

                owner.onEntryFinished();
            }
            else if((c == '['))
            {
                // Finishes without storing a name or saving. names[rank] stays "" and the score
                // exists only in memory.
                screen = new ResultScreen(this, score, time, message);

                owner.onEntryFinished();
            }
            else if((c == '_'))
            {
                // Moves left. From column 0 the cursor goes to the last column of the previous
                // row, and from row 0 to the last row; for example, row 0 column 0 becomes row 7
                // column 3 ('Z'). The loop skips empty rows.
                if(keyCol > 0)
                {
                    keyCol--;
                }
                else
                {
                    do
                    {
                        if(keyRow > 0)
                        {
                            keyRow--;
                        }
                        else
                        {
                            keyRow = keyLetters.length-1;
                        }
                    }
                    while(keyLetters[keyRow].length == 0);

                    keyCol = keyLetters[keyRow].length-1;
                }

            }
            else if((c == '`'))
            {
                // Moves right, wrapping to column 0 of the next row and from the last row back to
                // row 0; for example, row 7 column 3 becomes row 0 column 0.
                if(keyCol < keyLetters[keyRow].length-1)
                {
                    keyCol++;
                }
                else
                {
                    do
                    {
                        if(keyRow < keyLetters.length-1)
                        {
                            keyRow++;
                        }
                        else
                        {
                            keyRow = 0;
                        }
                    }
                    while(keyLetters[keyRow].length == 0);

                    keyCol = 0;
                }
            }
            else if((c == '^'))
            {
                // Names built with this key stop at seven characters.
                if(nameBuffer.length() < 7)
                {
                    nameBuffer.append(lastChar);
                }
            }
            else if((c == ']'))
            {
                if(nameBuffer.length() > 0)
                {
                    // Moves the cursor onto the letter being deleted, so lastChar becomes that
                    // letter and it can be re-added at once. A letter not in the grid leaves the
                    // cursor where it is.
                    locateChar(nameBuffer.charAt(nameBuffer.length()-1),keyLetters);

                    nameBuffer.deleteCharAt(nameBuffer.length()-1);
                }
            }

            lastChar = keyLetters[keyRow][keyCol];
        }
    }

    /**
     * Returns index+1, or 0 once that reaches max: (2,3) gives 0 and (1,4) gives 2.
     */
    private final int wrapIndex(int index,int max)
    {
        if(++index == max)
        {
            index = 0;
        }

        return index;
    }

    /**
     * Scans row by row and stops at the first match; with no match keyRow and keyCol are
     * unchanged.
     */
    private final void locateChar(char c,char letters[][])
    {
        int row;

        for(row = 0 ; row < letters.length ; row++)
        {
            int col;

            for(col = 0 ; col < letters[row].length ; col++)
            {
                if(letters[row][col] == c)
                {
                    keyRow = row;
                    keyCol = col;

                    return;
                }
            }
        }
    }

    private final void saveScores()
    {
        try
        {
            ByteArrayOutputStream bytes;
            DataOutputStream      writer;
            StringBuffer           scoreBuffer;

            bytes = new ByteArrayOutputStream();
            writer = new DataOutputStream(bytes);
            scoreBuffer = new StringBuffer();

            // Stored as "score#name#" for each of the five entries
            for(int loop = 0 ; loop < 5 ; loop++)
            {
                scoreBuffer.append(scores[loop]);
                scoreBuffer.append("#");
                scoreBuffer.append(names[loop]);
                scoreBuffer.append("#");
            }

            // writeUTF adds a two-byte length prefix before the text.
            writer.writeUTF(scoreBuffer.toString());

            Storage.save("highscores",bytes);

            writer.close();
        }
        catch(Exception e)
        {

        }
    }

    /**
     * Finds the first slot whose score is not above the new one, but only for a positive score.
     * With {500,400,300,200,100} and score 300, rank is 2, so ties go above the older entry. Then
     * 300 moves to slot 3, 200 to slot 4 and 100 is dropped. Returns false for a zero or negative
     * score, or one below all five.
     */
    public final boolean prepareNewEntry()
    {
        boolean newHiScore = false;

        for(int loop = 0 ; loop < 5 ; loop++)
        {
            if(score > 0 && score >= scores[loop])
            {
                newHiScore = true;
                rank = loop;
                break;
            }
        }

        if(newHiScore)
        {
            for(int loop = 4 ; loop > rank ; loop--)
            {
                scores[loop] = scores[loop-1];
                names[loop] = names[loop-1];
            }

            scores[rank] = 0;
            names[rank] = "";

            return true;
        }

        return false;
    }

    public final void drawTitle(Graphics graphics,String heading)
    {
        TextBlock    block;
        Image        image;
        int          headingHeight,imageHeight;

        // The screen is painted first so the title, heading and footer are drawn over it.
        screen.paint(graphics);

        graphics.setClip(0,0,240,320);

        headingHeight    = 0;
        imageHeight      = 320;

        // The title image is centred on x 120 at the top; headingHeight records its height.
        // headingHeight + imageHeight always comes back to 320.
        if((image = owner.getTitleImage()) != null)
        {
            graphics.drawImage(image,120-(image.getWidth()/2),headingHeight,
            Graphics.TOP|Graphics.LEFT);

            headingHeight = image.getHeight();

            imageHeight -= headingHeight;
        }

        // The heading is wrapped to at most four lines, 236 pixels wide, and drawn at y 160.
        block = new TextBlock(heading,236,Layout.fontHeight<<2,4,Layout.textAlign,true,GameMain.bitmapFont);

        block.setStyle((byte)3,0,0xffffff,0);

        block.paint(graphics,0,160);

        // On the notice screen the body text is drawn so its last line touches the bottom edge,
        // and the prompt sits on the bottom line instead of the soft keys.
        if(heading.equals(GameMain.texts[TextIds.NOTICE_HEADING]))
        {
            block = new TextBlock(GameMain.texts[TextIds.NOTICE_BODY],120,Layout.fontHeight,10,Layout.textAlign,true,GameMain.bitmapFont);

            block.setStyle((byte)0,0,0xffffff,0);

            block.paint(graphics,1,320-(block.lines.length*Layout.lineHeight));

            block = new TextBlock(GameMain.texts[TextIds.NOTICE_PROMPT],239,Layout.fontHeight,10,Layout.textAlign,true,GameMain.bitmapFont);

            block.setStyle((byte)1,0,0xffffff,0);

            block.paint(graphics,1,320-Layout.lineHeight);
        }
        else
        {
            drawFooter(graphics,120,
            headingHeight+imageHeight,
            120,
            headingHeight+imageHeight);
        }
    }

    /**
     * The rectangle arguments are not used; the soft key labels are drawn with fixed values.
     */
    private final void drawFooter(Graphics graphics,int left,int top,int right,int bottom)
    {
        GameMain.menu.drawSoftButtons(graphics,GameMain.texts[TextIds.SOFTKEY_LEFT],GameMain.texts[TextIds.SOFTKEY_RIGHT],
        3,217,300);
    }

    /**
     * character needs at least nine entries. They are drawn 13 pixels apart from x 68 at y 160.
     * The dash goes 10 pixels lower at 81+(digit-1)*13, so digit 1 puts it at x 81, the column of
     * character[1].
     */
    public final void drawNumberEntry(Graphics graphics,char character[],int writeIndex,long time,int digit,String heading)
    {
        screen.paint(graphics);

        TextBlock    block[];
        int          xOffset;

        block = new TextBlock[11];

        block[0] = new TextBlock(heading,240,Layout.fontHeight*3,3,Layout.textAlign,true,GameMain.bitmapFont);
        block[0].setStyle((byte)3,0,0xffffff,0);

        for(int loop = 0 ; loop < 9 ; loop++)
        {
            block[loop+1] = new TextBlock(""+character[loop],
            240,
            Layout.fontHeight,
            1,
            Layout.textAlign,
            true,
            GameMain.bitmapFont);

            block[loop+1].setStyle((byte)0,0,0xffffff,0);
        }

        block[10] = new TextBlock("-",240,Layout.fontHeight,1,Layout.textAlign,true,GameMain.bitmapFont);
        block[10].setStyle((byte)0,0,0xffffff,0);

        xOffset = 68;

        block[0].paint(graphics,0,10);

        block[1].paint(graphics,xOffset,160);
        block[2].paint(graphics,xOffset+13,160);
        block[3].paint(graphics,xOffset+26,160);
        block[4].paint(graphics,xOffset+39,160);
        block[5].paint(graphics,xOffset+52,160);
        block[6].paint(graphics,xOffset+65,160);
        block[7].paint(graphics,xOffset+78,160);
        block[8].paint(graphics,xOffset+91,160);
        block[9].paint(graphics,xOffset+104,160);

        block[10].paint(graphics,xOffset+13+((digit-1)*13),160+10);

        GameMain.menu.drawSoftButtons(graphics,GameMain.texts[TextIds.SOFTKEY_LEFT],GameMain.texts[TextIds.SOFTKEY_RIGHT],
        3,217,300);
    }

    /**
     * character needs at least three entries, drawn at x 100, 120 and 140. The dash sits at
     * 120+(digit-1)*20, so digit 1 gives x 120 and digit 2 gives x 140.
     */
    public final void drawCodeEntry(Graphics graphics,char character[],int writeIndex,long time,int digit,String heading)
    {
        screen.paint(graphics);

        TextBlock    block[];
        int          xOffset;

        block = new TextBlock[5];
        block[0] = new TextBlock(heading,236,Layout.fontHeight*2,2,Layout.textAlign,true,GameMain.bitmapFont);
        block[0].setStyle((byte)3,0,0xffffff,0);

        for(int loop = 0 ; loop < 3 ; loop++)
        {
            block[loop+1] = new TextBlock(""+character[loop],
				240,
				Layout.fontHeight,
				1,
				Layout.textAlign,
				true,
				GameMain.bitmapFont);

            block[loop+1].setStyle((byte)0,0,0xffffff,0);
        }

        block[4] = new TextBlock("-",240,Layout.fontHeight,1,Layout.textAlign,true,GameMain.bitmapFont);
        block[4].setStyle((byte)0,0,0xffffff,0);

        GameMain.bitmapFont.prepare(heading.toCharArray());

	xOffset = 120;
	block[0].paint(graphics,0,10);
	block[1].paint(graphics,100,160);
	block[2].paint(graphics,120,160);
	block[3].paint(graphics,140,160);

        block[4].paint(graphics,xOffset+((digit-1)*20),160+10);

        GameMain.menu.drawSoftButtons(graphics,GameMain.texts[TextIds.SOFTKEY_LEFT],GameMain.texts[TextIds.SOFTKEY_RIGHT],
        3,217,300);
    }
}
