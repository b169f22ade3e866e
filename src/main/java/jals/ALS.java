package jals;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.LawnMowerCanvas;

public class ALS extends MIDlet {

    public LawnMowerCanvas canvas =  new LawnMowerCanvas();
    
    public void startApp() {
        Display display = Display.getDisplay(this);
        // initGame runs on every startApp call, including a resume after pauseApp.
        canvas.initGame();
        display.setCurrent (canvas);
    }
    
    public void pauseApp() {
    }
    
    public void destroyApp(boolean unconditional) {
    }    
}
