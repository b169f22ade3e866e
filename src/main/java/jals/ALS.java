package jals;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.LawnMowerCanvas;

public class ALS extends MIDlet {

    public LawnMowerCanvas canvas =  new LawnMowerCanvas();
    
    public void startApp() {
        Display display = Display.getDisplay(this);
        // initGame runs on the first startApp only; a resume after pauseApp carries on the game.
        if (canvas.map == null) canvas.initGame();
        display.setCurrent (canvas);
    }
    
    public void pauseApp() {
    }
    
    public void destroyApp(boolean unconditional) {
    }    
}
