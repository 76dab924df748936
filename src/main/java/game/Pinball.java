/*
 * Runs the game as a MIDlet. The constructor creates the GameMain canvas, shows it, sets its
 * running flag and starts a thread on it. It also builds a form where an x, y and entity id can be
 * typed. When OK is chosen, those three numbers go to the canvas's gameView.moveEntity, and the
 * display then returns to the canvas. destroyApp clears the running flag and stops and closes the
 * canvas's music player before notifying the platform.
 */
package game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.GameMain;

public class Pinball extends MIDlet implements CommandListener {

    public Display            display;
    public Thread      gameThread;
    public GameMain     gameCanvas;
    /**
     * Assigned in the constructor, so other code can reach the single running MIDlet through this
     * static field.
     */
    public static Pinball pinball;

    //Enter the x & y menu from here
    public Form form;
    public TextField xField;
    public TextField yField;
    public TextField idField;
    public Command ok, quit;

    public Pinball() {
        pinball         = this;
        display         = Display.getDisplay(this);
        gameCanvas        = new GameMain();
        gameThread = new Thread(gameCanvas);
        //Menu for inputting x & y and entity ID
        form = new Form("ENTER X & Y");
        // All three fields accept only numeric input and start as "0"; x and y allow up to 10
        // characters, the id up to 20.
        xField= new TextField("ENTER X:","0",10,TextField.NUMERIC);
        yField = new TextField("ENTER Y:","0",10,TextField.NUMERIC);
        idField = new TextField("ENTER ID:","0",20,TextField.NUMERIC);
        ok = new Command("OK",Command.OK,1);
        quit = new Command("QUIT",Command.CANCEL,2);
        //Add them to the menu system
        form.append(xField);
        form.append(yField);
        form.append(idField);
        form.addCommand(ok);
        form.addCommand(quit);
        form.setCommandListener(this);


        display.setCurrent(gameCanvas);
        // The flag is set before start() so it is already true when the thread begins.
        gameCanvas.running = true;
        gameThread.start();
    }

    public final void startApp() {
    }

    public final void pauseApp() {
    }

    /**
     * Any exception while stopping the music is printed and ignored, so notifyDestroyed is still
     * reached.
     */
    public final void destroyApp(boolean unconditional) {
        try {
            if(gameCanvas != null) {
                gameCanvas.running = false;
                if(gameCanvas.musicPlayer != null) {
                    gameCanvas.musicPlayer.stop();
                    gameCanvas.musicPlayer.close();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        notifyDestroyed();
    }
    /**
     * Only OK moves an entity, passing id, x and y in that order; QUIT just returns to the canvas.
     * An empty field makes Integer.parseInt throw NumberFormatException, so setCurrent is not
     * reached.
     */
    public void commandAction(Command com , Displayable dis){
        if(com == ok) {
            gameCanvas.gameView.moveEntity(Integer.parseInt(idField.getString()),
                    Integer.parseInt(xField.getString()),Integer.parseInt(yField.getString()));
        }
        display.setCurrent(gameCanvas);
    }
}
