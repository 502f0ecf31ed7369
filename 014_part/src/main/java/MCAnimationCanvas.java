/*
 * Runs a vertical driving game on a MIDP canvas in which the player's car rams an enemy car until
 * it is arrested, while dodging a passing car and picking up a repair spanner. The constructor
 * loads the images and starts a Timer that runs an MCAnimateTimerTask every 100 ms, and showNotify
 * lays out a play area of about 110 x 110 pixels centred on the screen and resets score, lives and
 * positions whenever resetGame is set. Each paint call both advances and draws the game: it moves
 * the passing car, spanner, enemy car and street lamps by steps set by the player's gear, tests
 * collisions, updates lives, enemy health and score, then draws the scene and status bars. The key
 * handlers change gear, steer the player's car and hand the pressed key to the timer task. When
 * lives run out, gameOver replaces the repeating timer with a single delayed one, and reStartSA
 * restarts the 100 ms timer and sets resetGame so the next showNotify starts a fresh game.
 */
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MCAnimationCanvas
        extends Canvas
        implements CommandListener
{
    // Images
     Image bck=null;
     Image heart=null;
     Image points=null;
     Image leftLight=null;
     Image rightLight=null;
     Image leftLamp=null;
     Image rightLamp=null;
     Image userCar1=null;
     Image userCar2=null;
     Image speedDial1=null;
     Image speedDial2=null;
     Image speedDial3=null;
     Image speedDial4=null;
     /**
      * The enemy sprite actually drawn; paint points it at enemyCarN, enemyCarNE or enemyCarNW
      * depending on hits.
      */
     Image enemyCar=null;
     Image enemyCarN=null;
     Image enemyCarNE=null;
     Image enemyCarNW=null;
     Image upperBar=null;
     Image lowerBar1=null;
     Image lowerBar2=null;
     /**
      * A 23 x 4 black image built in initialiseItems and drawn over part of each status bar to
      * hide the lost share.
      */
     Image blackout=null;
     Image enemyArrestedImage=null;
     Image spanner=null;
     Image innocentCar1=null;
     Image innocentCar2=null;
     Image innocentCar=null;
     Image gameover=null;
     
    private Midnight_Chase midlet;
   private Command cmClose;
   private Timer tm,m_scheduler;
   private MCAnimateTimerTask tt;
   private int width;
   private int height;
   private Random random;
   int keyTest;
   /**
    * Half of how far the screen falls short of 110 px, zero on larger screens; set in showNotify
    * and used to pull positions inward on small screens.
    */
   private int heightDiff;
   private int widthDiff;
    int upperY;
    int lowerY;
    int rightX;
    int leftX;
    int bckgrndX;
    int bckgrndY;

    int actualSizeX;int actualSizeY;

    int startClipX=0;
    int xSize=0;
    int startClipY=0;
    int ySize=0;
    Font theFont;
    int theLife;
    String stringTheLife;
    int scorePosX2;
    int scorePosY2;
    int pointsX;
    int pointsY;
    int theScore;
    String stringTheScore;
   boolean changeDisplay=false;
   int userX;
   int userY;
   int gameOverX;
   int gameOverY;
   int leftLampX;
   int leftLampY;
   int rightLightX;
   int rightLightY;
   int leftLightX;
   int leftLightY;
   int rightLampX;
   int rightLampY;
   int cycleUserCar;
   int imageUserDelay;
   /**
    * Set in showNotify: val1 and val2 are the left and right x limits for steering and pushes,
    * val3 and val4 the lamp wrap points, and val5 and val6 the base x of the random lanes.
    */
   int val1;
   int val2;
   int val3;
   int val4;
   int val5;
   
    int userSpeed;
    int speedDialX;
    int speedDialY;
    /**
     * Allows only one gear step per key press; cleared when a gear changes and set again in
     * keyReleased.
     */
    boolean changeGear=true;
    boolean displayEnemyCar=false;
    int enemyCarX;
    int enemyCarY;
    boolean resetEnemyCar=true;
    boolean enemyActive=false;
    int enemyStartX;
    int enemyStartY;
    int enemyTopDisplay;
    int enemyBottomDisplay;
    int outOfDistTop;
    int outOfDistBottom;
    int userProxX;
    int userProxY;
    int enemyStartProx;
    int enemyEndProx;
    int enemyBottomPosition;
    boolean enemyHit=false;
    /**
     * Countdown, in paint passes, before an enemy collision's flags are cleared.
     */
    int hitDelay;
    boolean enemyBehindUser=false;
    int enemyBehindUserYMin;
    int enemyBehindUserYMax;
    int enemyBehindUserProx;
    int enemyUpperBarX;
    int enemyLowerBarX;
    int enemyLowerBarY;
    int userUpperBarX;
    int userLowerBarX;
    int userLowerBarY;
    int blackOutUserX;
    int blackOutEnemyX;
    int enemyLife;
    boolean enemyArrested=false;
    int enemyArrestedTime;
    boolean displaySpanner=false;
    boolean resetSpanner=true;
    int spannerX;
    int spannerY;
    boolean countSpannerDown=false;
    int spannerStartY;
    int spannerProxX;
    int spannerProxY;
    int innocentCar1X;
    int innocentCar1Y;
    boolean displayInnocentCar1=false;
    boolean resetInnocentCar1=true;
    boolean countDownInnocentCar1=false;
    int startInnocentCar1Y;
    int upperLimitInnocentCar1Y;
    int enemyProxX;
    int enemyProxY;
    int innocentProxX;
    int innocentProxY;
    boolean userHit=false;
    /**
     * Countdown, in paint passes, before a collision with the passing car stops blocking the
     * controls.
     */
    int userHitDelay;
    int whichCar;
    boolean gameOver=false;
    /**
     * When true, the next showNotify rebuilds the layout and starts a new game; showNotify clears
     * it and reStartSA sets it again.
     */
    boolean resetGame=true;
    int val6;
   
   /** Creates a new instance of MCAnimationCanvas */
   public MCAnimationCanvas(Midnight_Chase chrInstance)
   {
      // Screen size is read only here; showNotify works from these stored values, so a later size
      // change is not picked up.
      midlet = chrInstance;
      width = getWidth();
      height = getHeight();
      random=new Random();
      cmClose = new Command("Close", Command.SCREEN, 1);
      addCommand(cmClose);
      setCommandListener(this);
      // Images are loaded before the timer is created, so they are in place by the time the task
      // first runs.
      initialiseItems();
      tm = new Timer();
      tt = new MCAnimateTimerTask(this);
      // Delay 0 and period 100 ms: the task runs at once and then about ten times a second;
      // gameOver and reStartSA replace this Timer and task.
      tm.schedule(tt, 0, 100);
   }
   
   protected void showNotify()
   {
       // Only a new game is set up here: shown again mid-game (after a call), the canvas goes on.
       if (!resetGame) return;
       // Cleared here so that showing the canvas again during the same game leaves its state
       // alone.
       resetGame=false;
       theFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL );
//calculate difference of heights
       if (height < 110)
           {heightDiff=110-height; heightDiff=heightDiff/2;}
       else{heightDiff=0;}

       // Only screens narrower than 110 px get a nonzero widthDiff, half the shortfall; a
       // 100-pixel width gives 5, which the offsets below add or subtract to keep items inside the
       // smaller view.
       if (width < 110)
           {widthDiff=110-width; widthDiff=widthDiff/2;}
       else{widthDiff=0;}
// all the calculations below make it work for different screen sizes
       actualSizeX=(width-110)/2;
        // For a 176-pixel width actualSizeX is (176-110)/2 = 33, so the clip starts at x 33 and is
        // 176-66 = 110 wide; for a 100-pixel width it is -5, since integer division truncates
        // toward zero, and the width still comes out 110. An odd difference gives 109 or 111.
        startClipX=0+actualSizeX;
        xSize=width-(actualSizeX*2);
        actualSizeY=(height-110)/2;
       startClipY=0+actualSizeY;
       ySize=height-(actualSizeY*2);
       // upperY/lowerY and leftX/rightX are the edges of that clip; every position below is
       // measured from them.
       upperY=startClipY;
       lowerY=startClipY+ySize;
       leftX=startClipX;
       rightX=startClipX+xSize;
       bckgrndX=width/2;
       bckgrndY=height/2;
       scorePosX2=leftX+(80-widthDiff);
       scorePosY2=upperY+(10+heightDiff);
       pointsX=leftX+(95-widthDiff);
       pointsY=upperY+(5+heightDiff);
       gameOverX=width/2;
       gameOverY=height/2;
       // Score, lives and every scrolling position are reset here, for the first game and for
       // each game that reStartSA starts.
       stringTheScore="0";
       theScore=0;
       theLife=10; // amount of lives

       // The left lamp starts above the view and the right one inside it, so the two scroll past
       // at different times.
       leftLampX=leftX+5;
       leftLampY=upperY-(50+heightDiff);
       leftLightX=leftX+10;
       leftLightY=upperY-(50+heightDiff);
       rightLampX=rightX-6;
       rightLampY=upperY+(60+heightDiff);
       rightLightX=rightX-11;
       rightLightY=upperY+(60+heightDiff);
       // userY is the bottom edge of the player's car, because the car is drawn with a BOTTOM
       // anchor; the proximity windows below are built around it.
       userX=width/2;
       userY=upperY+(105-heightDiff);
       cycleUserCar=0;
       imageUserDelay=0;
       // For a 176 x 208 screen leftX is 33 and rightX 143, so val1 is 48 and val2 is 128; the
       // player starts at x 88, and 5-pixel steps reach both limits exactly.
       val1=leftX+(15+widthDiff);// minimum left circulation
       val2=rightX-(15+widthDiff);// minumum right circulation
       val3=upperY-(50+heightDiff);// top of screen
       val4=upperY+(150+heightDiff);// out of screen
       // Gear 0 is the lowest of four; the speed dial image and every scroll step depend on it.
       userSpeed=0;
       speedDialX=leftX+(97-widthDiff);
       speedDialY=upperY+(99-heightDiff);
       
       enemyStartX=leftX+(50+widthDiff);
       enemyStartY=upperY-(100+heightDiff);
       enemyTopDisplay=upperY-(20+heightDiff);
       enemyBottomDisplay=upperY+(160+heightDiff);

       // Enemy y is kept between these bounds: above outOfDistTop it jumps back to enemyStartY,
       // and below outOfDistBottom it is pinned 10 px higher, at enemyBottomPosition.
       outOfDistTop=enemyStartY-10;
       outOfDistBottom=enemyBottomDisplay+50;

       enemyBottomPosition=outOfDistBottom-10;
       // Collision tests run only while an object's y is within 35 px of userY.
       enemyStartProx=userY-35;
       enemyEndProx=userY+35;
       hitDelay=20;
       // An enemy whose bottom edge is 25 to 40 px below the player's is drawn before the player
       // car, which then overlaps it.
       enemyBehindUserYMin=userY+25;
       enemyBehindUserYMax=userY+40;
       enemyUpperBarX=leftX+(20+widthDiff);
       enemyLowerBarX=leftX+(20+widthDiff);
       enemyLowerBarY=upperY+(5+heightDiff);
       userUpperBarX=leftX+(50+widthDiff);
       userLowerBarX=leftX+(50+widthDiff);
       userLowerBarY=upperY+(5+heightDiff);
       // With an offset of 22, the black cover sits at its full-bar position. Each lost life
       // slides it 2 px left, so 10 lives make 20 px. Each enemy hit slides it 5 px, so 4 hits
       // also make 20 px.
       blackOutUserX=userLowerBarX+22;
       blackOutEnemyX=enemyLowerBarX+22;
       enemyLife=4;
       enemyArrestedTime=10;
       val5=leftX+(15+widthDiff);// random selection of x pos
       val6=leftX+(30+widthDiff);// random selection of icar1 x pos
       // The spanner starts 1000 px above the view, so it only comes into sight after a long
       // stretch at speed; at 20 px per pass it needs about 49 passes to reach enemyTopDisplay.
       spannerStartY=upperY-(1000+heightDiff);// out of view
       // The passing car waits 300 px above the view; its upper limit lies 50 px above that start.
       startInnocentCar1Y=upperY-(300+heightDiff);
       upperLimitInnocentCar1Y=startInnocentCar1Y-50;


       
       
   }
   
   /**
    * Builds the black cover image in memory first, then loads every sprite from the application's
    * resources; if a load fails, the exception is printed and the images not yet loaded stay null.
    */
   public void initialiseItems()
   {
       // create black rectangle to cover bar
       blackout=Image.createImage(23,4);
       Graphics g = blackout.getGraphics();
       g.setColor(0,0,0);
       g.fillRect(0,0,23,4);

       // load images
      try 
      {
         // load image resources
	 bck=Image.createImage("/bck1.png");
         heart=Image.createImage("/life.png");
         points=Image.createImage("/score.png");
         leftLight=Image.createImage("/lampLightLeft.png");
         leftLamp=Image.createImage("/lampLeft.png");
         rightLight=Image.createImage("/lampLightRight.png");
         rightLamp=Image.createImage("/lampRight.png");
         userCar1=Image.createImage("/user1.png");
         userCar2=Image.createImage("/user2.png");
        speedDial1=Image.createImage("/speed1.png");
        speedDial2=Image.createImage("/speed2.png");
        speedDial3=Image.createImage("/speed3.png");
        speedDial4=Image.createImage("/speed4.png");
        enemyCarN=Image.createImage("/car1.png");
        enemyCarNE=Image.createImage("/car1NE.png");
        enemyCarNW=Image.createImage("/car1NW.png");
        upperBar=Image.createImage("/upperBar.png");
        lowerBar1=Image.createImage("/lowerBar.png");
        lowerBar2=Image.createImage("/lowerBar1.png");
        enemyArrestedImage=Image.createImage("/enemyDown.png");
        spanner=Image.createImage("/repair.png");
        innocentCar1=Image.createImage("/car2.png");
        innocentCar2=Image.createImage("/truck.png");
        gameover=Image.createImage("/gameover.png");
      }
      //catch and report
      catch (Exception e)
      {
         System.out.println("error with image load: "+e);
      }
      // enemyCar and innocentCar are the sprites drawn; paint switches them between the loaded
      // images.
      enemyCar=enemyCarN;// initial value
      innocentCar=innocentCar1;// initial value
   }
   
    /**
     * One call advances the game by one step and draws it. It runs the game-over check, then the
     * passing car, spanner and enemy, then the hit timers and lamps, and drawing comes last.
     * Speeds are relative to userSpeed, so an object slower than the player drifts down the screen
     * and a faster one climbs.
     */
    public void paint(Graphics g)
   {
       
      g.setColor(0, 0, 0);
      // The whole screen is cleared before the clip is set, so the area outside the play area
      // stays black.
      g.fillRect(0, 0, width, height);
      
      // define original clipping region for screen
      g.setClip(startClipX, startClipY, xSize , ySize);
      
      // draw background
      g.drawImage(bck,bckgrndX,bckgrndY, Graphics.VCENTER|Graphics.HCENTER);
     
     // game over
      if (theLife <= 0) {gameOver=true;gameOver();}// stops the timer
      
      //process innocentCar1
       if (resetInnocentCar1==true)
        {
            // The >>> 1 clears the sign bit so the modulo is never negative; %6*10 gives 0 to 50
            // in steps of 10, so the car's x is val6 plus one of six lanes.
            innocentCar1X=(random.nextInt() >>>1)%6 * 10 + (val6);
            innocentCar1Y=startInnocentCar1Y;
            countDownInnocentCar1=true;
            resetInnocentCar1=false;
            displayInnocentCar1=false;
            // Either sprite is picked with equal odds; both use the same position and collision
            // box.
            whichCar=(random.nextInt() >>>1)%2;
            if (whichCar==0) {innocentCar=innocentCar1;}
                else if (whichCar==1) {innocentCar=innocentCar2;}
        }
    // Visibility is decided before this pass's move, so displayInnocentCar1 lags the position by
    // one pass.
    if (countDownInnocentCar1==true)
    {
        // Shown only between enemyTopDisplay and enemyBottomDisplay. Once below that band it is
        // respawned on the next pass. If it climbs 50 px above its start, it is put back at the
        // start, so at gear 0 it never climbs away.
        if ((innocentCar1Y >= enemyTopDisplay) & (innocentCar1Y <= enemyBottomDisplay))
        {if (displayInnocentCar1== false) {displayInnocentCar1=true;}}
        else if (innocentCar1Y > enemyBottomDisplay) { countDownInnocentCar1=false;resetInnocentCar1=true;displayInnocentCar1=false;}
        else if (innocentCar1Y <= upperLimitInnocentCar1Y)
            {innocentCar1Y = startInnocentCar1Y;}

        // At gear 0 the car pulls away upward by 5 px a pass, at gear 1 it keeps pace, and at
        // gears 2 and 3 the player gains 5 or 10 px a pass.
        if(userSpeed==0) { innocentCar1Y-=5;}
        else if(userSpeed==1) {}
        else if(userSpeed==2) { innocentCar1Y += 5;}
        else if(userSpeed==3) {innocentCar1Y+=10;}
        // check for collision with user
        if ((innocentCar1Y >= enemyStartProx) & (innocentCar1Y <= enemyEndProx) & (userHit == false))
            {
            // A hit needs the cars under 14 px apart sideways and under 29 px apart vertically;
            // the userHit test above stops repeat hits until the flag clears.
            innocentProxX=Math.abs(innocentCar1X-userX);
            innocentProxY=Math.abs(innocentCar1Y-userY);
            if ((innocentProxX < 14) & (innocentProxY < 29))
                {
                    userHit=true;
                    // A crash costs two lives, drops to gear 0 and locks steering and gear keys
                    // for 10 passes.
                    userSpeed=0;
                    userHitDelay=10;
                    theLife-=2;
                    blackOutUserX-=4;
                    // The cars are pushed 10 px apart; if the passing car is already at a road
                    // edge, only the player moves, and with equal x neither moves.
                    if (userX > innocentCar1X)
                        {
                        if (innocentCar1X <= val1) 
                            {userX+=10;}
                        else {innocentCar1X-=10;userX+=10;}
                        }
                    else if (userX < innocentCar1X)
                        {
                            if (innocentCar1X >= val2) {userX-=10;}
                            else {innocentCar1X+=10;userX-=10;}
                        }
                }
            }
    }// countDownInnocentCar1
        // userHit clears only when its countdown is over and no enemy hit is pending, because an
        // enemy collision also sets userHit.
        if (userHit==true)
            {if ((userHitDelay <= 0) & (enemyHit==false)) {userHit=false;}
                    else {userHitDelay--;} }

//process spanner
        if (resetSpanner==true)
        {
            // Same lane pick as the enemy: val5 plus 0 to 80 in steps of 10.
            spannerX=(random.nextInt() >>>1)%9 * 10 + (val5);
            spannerY=spannerStartY;
            countSpannerDown=true;
            resetSpanner=false;
        }
     if (countSpannerDown==true)
      {
            if ((spannerY >= enemyTopDisplay) & (spannerY <= enemyBottomDisplay))
            {if (displaySpanner== false) {displaySpanner=true;}}
            else if (spannerY > enemyBottomDisplay) { countSpannerDown=false;resetSpanner=true;displaySpanner=false;}
            // The spanner lies still on the road, so it does not move at gear 0 and scrolls down
            // 5, 10 or 20 px at higher gears.
            if(userSpeed==0){}
            else if(userSpeed==1) {spannerY+=5;}
            else if(userSpeed==2) { spannerY += 10;}
            else if(userSpeed==3) {spannerY+=20;}
            // check for collision with user
            if (spannerY >= enemyStartProx)
                {
                // Picked up when under 12 px off sideways and 0 to 20 px above the player's bottom
                // edge; it restores all 10 lives and slides the player's cover back to its
                // full-bar position.
                spannerProxX=Math.abs(spannerX-userX);
                spannerProxY=userY-spannerY;
                if ((spannerProxX < 12) & (spannerProxY >= 0) & (spannerProxY <= 20))
                    {
                        resetSpanner=true;
                        countSpannerDown=false;
                        displaySpanner=false;
                        theLife=10;
                        blackOutUserX=userLowerBarX+22;
                    }
                }
      }
//process enemy
        if ((enemyLife <= 0) && (enemyArrested==false))
            {
            // Four hits take enemyLife to zero: the enemy is arrested for 50 points, and the reset
            // below sets its life back to 4 in the same pass, so this block runs once per arrest.
            enemyArrested=true;
            resetEnemyCar=true;
            theScore+=50;
            // Tells the drawing code to rebuild the score text; the string is not rebuilt on other
            // passes.
            changeDisplay=true;
            }
        if (resetEnemyCar==true)
            {
            // The new enemy appears at enemyStartY, above the view, in a random lane, with full
            // health and a fresh arrest timer.
            enemyCarX=(random.nextInt() >>>1)%9 * 10 + (val5);// plus x pos of road
            enemyCarY=enemyStartY;
            resetEnemyCar=false;
            enemyActive=true;
            blackOutEnemyX=enemyLowerBarX+22;
            enemyLife=4;
            enemyArrestedTime=10;
            }

         if (enemyActive==true)
            {
            // A pass that resets the position does not move the enemy. At gear 0 it climbs 10 px a
            // pass: from enemyStartY it goes to the bound, then past it, and on the third pass it
            // is set back, so it stays just above the view until the player speeds up.
            if (enemyCarY < outOfDistTop)
                { enemyCarY=enemyStartY;}
             else if (enemyCarY > outOfDistBottom)
                { enemyCarY=enemyBottomPosition;}
            else {
                    // The enemy pulls ahead by 10 or 5 px at gears 0 and 1, matches gear 2, and
                    // only at gear 3 does the player close in by 5 px a pass.
                    if (userSpeed==0)
                    { enemyCarY-=10;}
                     else if (userSpeed==1)
                     { enemyCarY-=5;}
                    else if (userSpeed==2)
                        {}
                    else if (userSpeed==3)
                        { enemyCarY+=5;}
                    // The enemy is drawn only while its y lies between enemyTopDisplay and
                    // enemyBottomDisplay.
                    if ((enemyCarY >= enemyTopDisplay) & (enemyCarY <= enemyBottomDisplay))
                            {if (displayEnemyCar == false) {displayEnemyCar=true;}}
                    else if (displayEnemyCar==true) {displayEnemyCar=false;}

                    // In this band the enemy is drawn under the player car. If it is under 14 px
                    // off sideways, it is steered 5 px away, or back inward when it is at a road
                    // edge.
                    if ((enemyCarY >= enemyBehindUserYMin) & (enemyCarY <= enemyBehindUserYMax))
                        {
                            if (enemyBehindUser==false) {enemyBehindUser=true;}
                                enemyBehindUserProx=Math.abs(enemyCarX-userX);
                                if (enemyBehindUserProx < 14)
                                    {
                                    if (enemyCarX >= userX)
                                        {if (enemyCarX >= val2) {enemyCarX-=5;}
                                        else {enemyCarX+=5;}}
                                    else if (enemyCarX < userX)
                                        {if (enemyCarX <= val1) {enemyCarX+=5;}
                                        else {enemyCarX-=5;}}
                                    }
                        }
                    else if (((enemyCarY <= enemyBehindUserYMin) || (enemyCarY >= enemyBehindUserYMax)) & (enemyBehindUser==true))
                        {enemyBehindUser=false;}
                 }
            }
     // The avoidance and collision tests below run only while the enemy is on screen.
     if ((displayEnemyCar==true))
         {
         if (displayInnocentCar1==true)
             {
             // When the enemy's bottom edge is 1 to 39 px below the passing car's and under 20 px
             // off sideways, the enemy swerves 10 px away from it, or inward at a road edge.
             enemyProxX=Math.abs(innocentCar1X-enemyCarX);
             enemyProxY=enemyCarY-innocentCar1Y;
             if ((enemyProxX < 20) & (enemyProxY > 0) & (enemyProxY < 40))
                 {
                     if (enemyCarX >= innocentCar1X)
                                        {if (enemyCarX >= val2) {enemyCarX-=10;}
                                        else {enemyCarX+=10;}}
                                    else if (enemyCarX < innocentCar1X)
                                        {if (enemyCarX <= val1) {enemyCarX+=10;}
                                        else {enemyCarX-=10;}}
                 }
             }
        // All three cases need the cars under 14 px apart sideways. In the first the enemy is 16
        // to 28 px above the player and there is no push. In the second it is 1 to 15 px above,
        // and in the third level with or below by up to 28 px; these two push the cars 10 px
        // apart. Each hit costs both cars one life, sets gear 1 and starts a 10-pass timer.
        if ((enemyCarY >= enemyStartProx) & (enemyCarY <= enemyEndProx) & (enemyHit== false))
            {
            userProxX=Math.abs(enemyCarX-userX);
            userProxY=Math.abs(enemyCarY-userY);

            if ((userProxX < 14) & (userProxY < 29) & (userProxY > 15) & (userY > enemyCarY))//head-on
                {
                    enemyHit=true;
                    userHit=true;
                    hitDelay=10;
                    userSpeed=1;
                    blackOutEnemyX-=5;
                    blackOutUserX-=2;
                    enemyLife--;
                    theLife--;
                    // NE is used when the player is at or right of the enemy and NW otherwise; the
                    // hit timer below restores the straight sprite.
                    if (userX >= enemyCarX) {enemyCar=enemyCarNE;}
                    else if (userX < enemyCarX) {enemyCar=enemyCarNW;}
                }
            else if ((userProxX < 14) & (userProxY <= 15) & (userY > enemyCarY))//same depth - head-on
                {
                    enemyHit=true;
                    userHit=true;
                    hitDelay=10;
                    userSpeed=1;
                    blackOutEnemyX-=5;
                    blackOutUserX-=2;
                    enemyLife--;
                    theLife--;
                    // With equal x, this case changes neither the sprite nor the positions.
                    if (userX > enemyCarX)
                        {enemyCar=enemyCarNE;if (enemyCarX <= val1) {userX+=10;}
                                            else {enemyCarX-=10;userX+=10;}}
                    else if (userX < enemyCarX)
                        {enemyCar=enemyCarNW;if (enemyCarX >= val2) {userX-=10;}
                                            else {enemyCarX+=10;userX-=10;}}
                }
            else if ((userProxX < 14) & (userProxY < 29) & (userY <= enemyCarY))// same depth - behind
                {
                    enemyHit=true;
                    userHit=true;
                    hitDelay=10;
                    userSpeed=1;
                    blackOutEnemyX-=5;
                    blackOutUserX-=2;
                    enemyLife--;
                    theLife--;
                    if (userX > enemyCarX)
                        {enemyCar=enemyCarNE;if (enemyCarX <= val1) {userX+=10;}
                                            else {enemyCarX-=10;userX+=10;}}
                    else if (userX < enemyCarX)
                        {enemyCar=enemyCarNW;if (enemyCarX >= val2) {userX-=10;}
                                            else {enemyCarX+=10;userX-=10;}}
                    
                }
            }
        }
    if (enemyHit==true)
            {
                // After hitDelay passes both hit flags clear and the straight sprite returns, so
                // the next collision can count.
                if (hitDelay <= 0) {enemyHit=false;enemyCar=enemyCarN;userHit=false;}
                else {hitDelay--;}
            }
       //process all display items
            if (leftLightY > val4)// outside screen
                { leftLightY=val3;
                leftLampY=val3;}
            else
            {
                // Each lamp and its light share one y and wrap together to val3 once past val4;
                // they stand still at gear 0 and scroll 5, 10 or 20 px at higher gears.
                if(userSpeed==0) { }
                else if(userSpeed==1) {leftLightY+=5;
                                    leftLampY+=5;}
                else if(userSpeed==2) {leftLightY+=10;
                                    leftLampY+=10;}
                else if(userSpeed==3) {leftLightY+=20;
                                    leftLampY+=20;}
            }
            if (rightLightY > val4)// outside screen
                { rightLightY=val3;
                rightLampY=val3;}

            else
            {
                if(userSpeed==0) { }
                else if(userSpeed==1) {rightLightY+=5;
                                    rightLampY+=5;}
                else if(userSpeed==2) {rightLightY+=10;
                                    rightLampY+=10;}
                else if(userSpeed==3) {rightLightY+=20;
                                    rightLampY+=20;}
            }
            // The counter runs 0, 1, 2, 3, and at 3 the frame toggles and the count restarts, so
            // the player's car changes image every fourth pass.
            if (imageUserDelay > 2)
            {
                if (cycleUserCar==0) {cycleUserCar=1;}
                else if (cycleUserCar==1){cycleUserCar=0;}
                imageUserDelay=0;
            }
            else {imageUserDelay++;}
            //start drawing items
            g.drawImage(leftLight,leftLightX,leftLightY, Graphics.VCENTER|Graphics.HCENTER);
            g.drawImage(rightLight,rightLightX,rightLightY, Graphics.VCENTER|Graphics.HCENTER); 
        // Draw order sets overlap: lights, then the spanner, then the player and the enemy, with
        // the enemy drawn after the player unless enemyBehindUser is set, then the passing car
        // over both, then the lamps and the dial.
        if (displaySpanner==true)
        {g.drawImage(spanner,spannerX,spannerY, Graphics.VCENTER|Graphics.HCENTER);}
        if (enemyBehindUser==false)
           {if (cycleUserCar==0) {g.drawImage(userCar1,userX,userY, Graphics.HCENTER|Graphics.BOTTOM);}
            else if (cycleUserCar==1){g.drawImage(userCar2,userX,userY, Graphics.HCENTER|Graphics.BOTTOM);}}
        if ((displayEnemyCar==true) & (enemyBehindUser==false))
        {g.drawImage(enemyCar,enemyCarX,enemyCarY, Graphics.HCENTER|Graphics.BOTTOM);}
        if (enemyBehindUser==true)
            {
            if (displayEnemyCar==true) {g.drawImage(enemyCar,enemyCarX,enemyCarY, Graphics.HCENTER|Graphics.BOTTOM);}
            if (cycleUserCar==0) {g.drawImage(userCar1,userX,userY, Graphics.HCENTER|Graphics.BOTTOM);}
            else if (cycleUserCar==1){g.drawImage(userCar2,userX,userY, Graphics.HCENTER|Graphics.BOTTOM);}
            }
        if (displayInnocentCar1==true)
            {g.drawImage(innocentCar,innocentCar1X,innocentCar1Y, Graphics.HCENTER|Graphics.BOTTOM);}
       
       
       g.drawImage(leftLamp,leftLampX,leftLampY,Graphics.VCENTER|Graphics.HCENTER);
       g.drawImage(rightLamp,rightLampX,rightLampY, Graphics.VCENTER|Graphics.HCENTER);
         // One dial image per gear.
         if (userSpeed==0) {g.drawImage(speedDial1,speedDialX,speedDialY,Graphics.VCENTER|Graphics.HCENTER);}
        else if (userSpeed==1) {g.drawImage(speedDial2,speedDialX,speedDialY,Graphics.VCENTER|Graphics.HCENTER);}
        else if (userSpeed==2) {g.drawImage(speedDial3,speedDialX,speedDialY,Graphics.VCENTER|Graphics.HCENTER);}
        else if (userSpeed==3) {g.drawImage(speedDial4,speedDialX,speedDialY,Graphics.VCENTER|Graphics.HCENTER);}


         // The arrest picture shows while enemyArrestedTime counts down from 10, which is 11
         // passes in all, and is not shown once the game is over.
         if ((enemyArrested==true) & (gameOver==false))
         {
             if (enemyArrestedTime <= 0)
                 { enemyArrested=false;}
                else {enemyArrestedTime--;}
        g.drawImage(enemyArrestedImage,bckgrndX,bckgrndY, Graphics.VCENTER|Graphics.HCENTER);
         }
     if (changeDisplay==true)
            {
        stringTheScore=Integer.toString(theScore);
        changeDisplay=false;
            }

 // Update and draw control items
      
        g.setColor(255, 255, 00);// yellow
        g.setFont(theFont);
        // Each bar is drawn as the lower image, then the black cover at its shifted x, then the
        // upper image over both, so the cover hides only part of the lower image.
        g.drawImage(lowerBar1,enemyLowerBarX,enemyLowerBarY,Graphics.VCENTER|Graphics.HCENTER);
        g.drawImage(blackout,blackOutEnemyX,enemyLowerBarY,Graphics.VCENTER|Graphics.HCENTER);
        g.drawImage(upperBar,enemyUpperBarX,enemyLowerBarY,Graphics.VCENTER|Graphics.HCENTER);
        g.drawImage(lowerBar2,userLowerBarX,userLowerBarY,Graphics.VCENTER|Graphics.HCENTER);
        g.drawImage(blackout,blackOutUserX,userLowerBarY,Graphics.VCENTER|Graphics.HCENTER);
        g.drawImage(upperBar,userUpperBarX,userLowerBarY,Graphics.VCENTER|Graphics.HCENTER);
        g.drawImage(points,pointsX,pointsY,Graphics.VCENTER|Graphics.HCENTER);
        g.drawString(stringTheScore, scorePosX2,scorePosY2,Graphics.TOP|Graphics.LEFT);

      // Drawn last so it lies over everything else in the clip.
      if (gameOver==true)
    {g.drawImage(gameover,gameOverX,gameOverY,Graphics.VCENTER|Graphics.HCENTER);
    }
   
    }
   
   /**
    * Called from paint on every pass while lives are at or below zero. It cancels the repeating
    * task and timer and schedules a new task to run only once, 100000 ms (100 s) later.
    */
   public void gameOver()
    {
        tt.cancel();
        tm.cancel();
        tm = new Timer();
        tt = new MCAnimateTimerTask(this);
        tm.schedule(tt, 100000);
    }
    /**
     * This restarts the 100 ms timer and clears the state flags. Lives, score and positions are
     * only reset by the showNotify that follows.
     */
    public void reStartSA()
    {
        // A fresh Timer is made because a cancelled java.util.Timer cannot schedule tasks again.
        tm = new Timer();
        tt = new MCAnimateTimerTask(this);
        tm.schedule(tt, 0, 100);
        changeDisplay=false;
        changeGear=true;
        displayEnemyCar=false;
        resetEnemyCar=true;
        enemyActive=false;
        enemyHit=false;
        enemyBehindUser=false;
        enemyArrested=false;
        displaySpanner=false;
        resetSpanner=true;
        countSpannerDown=false;
        displayInnocentCar1=false;
        resetInnocentCar1=true;
        countDownInnocentCar1=false;
        userHit=false;
        gameOver=false;
        resetGame=true;
        enemyCar=enemyCarN;
    }
   /**
    * Does nothing; commandAction calls it when Close is chosen.
    */
   protected void hideNotify()
   {
       
   }
   
   
   public void commandAction(Command c, Displayable d)
   {
      // Close stops the task and timer, then hands theScore to the midlet's RRScore and calls
      // RMSScore; no game state is reset here.
      if (c == cmClose)
      {
         tt.cancel();
         tm.cancel();
         hideNotify();
         midlet.RRScore(theScore);
         midlet.RMSScore();
      }
   }
 
   protected void keyRepeated(int keyCode) 
   {
      // Acts only where the device reports repeat events; like keyPressed, it stores the raw key
      // code rather than a game action.
      if (hasRepeatEvents())
      {
         tt.repeatKey = true;
         tt.m_gameAction = keyCode;
      }
   }
   
   protected void keyPressed(int keyCode)
   {
       // Raw codes are mapped to game actions for this switch, but the timer task below still gets
       // the raw keyCode.
       keyTest=getGameAction(keyCode);
        switch (keyTest) {
        case Canvas.UP:
            // speed up
                if (userHit==false) {
                    // changeGear is cleared here and set again only in keyReleased, so holding UP
                    // or DOWN moves just one gear; the gear stays within 0 to 3.
                    if (changeGear==true) {
                        if (userSpeed >= 3) {userSpeed=3;}
                        else {userSpeed++;}
                    changeGear=false;
                    }
                }
            break;
        case Canvas.LEFT:
                // Steering moves 5 px, only while no hit is active and userX is strictly inside
                // val1 and val2.
                if ((userHit==false) & (userX > val1)) {userX -= 5;}
                break;
        case Canvas.RIGHT:
                if ((userHit==false) & (userX < val2)) {userX += 5;}
                break;
        // GAME_A, GAME_B and GAME_C have no effect.
        case Canvas.GAME_A:
            break;
        case Canvas.GAME_B:
            break;
        case Canvas.GAME_C:
            break;
        case Canvas.DOWN:
            // slow down
                if (userHit==false)
                    {
                    if (changeGear==true)
                        {
                        if (userSpeed <= 0) {userSpeed=0;}
                        else {userSpeed--;}
                    changeGear=false;
                    }
                }
            break;
        
	default:
      }
      
      // keep repeating the pressed key through the timer task
      tt.repeatKey = true;
      tt.m_gameAction = keyCode;
   }
   
   protected void keyReleased(int keyCode)
   {
      // Stops the repeat and re-arms the gear change for the next press.
      tt.repeatKey = false;
       if (changeGear==false) {changeGear=true;}
   }
}
