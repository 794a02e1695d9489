/**
 * Runs the game on its own thread: update, render to the back buffer when a redraw is flagged,
 * then sleep out the rest of the time limit, until alwaysFalse returns true or an exception ends
 * the loop.
 */
final class GameLoop extends Thread 
        {

    private final BubbleGameCanvas game;

    GameLoop(BubbleGameCanvas bgc) 
            {
        this.game = bgc;
    }

    
    
    public final void run() 
    {
        try{
        while (!BubbleGameCanvas.alwaysFalse(game)) 
        {
            long t1 = System.currentTimeMillis();
            game.update();
            if (BubbleGameCanvas.needsRedraw(game)) 
            {
                game.render(BubbleGameCanvas.getBackBuffer(game));
            }
            long t2 = System.currentTimeMillis();
            long diff = t2 - t1;
            try 
            {
                // With a limit of 50 ms and a 30 ms frame it sleeps 20; a slower frame does not
                // sleep.
                if (diff < BubbleGameCanvas.getTimeLimit(game)) 
                {
                    Thread.sleep(BubbleGameCanvas.getTimeLimit(game) - diff);
                }
            } 
            catch (InterruptedException ex) 
            {
            }
        }
        }
        catch(Exception q)
        {
            System.gc();
        }
    }
}
