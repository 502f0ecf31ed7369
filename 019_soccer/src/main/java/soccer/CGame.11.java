package soccer;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * Canvas for the soccer game. Sprites, saved progress, player stats and palettes are all held in
 * static fields, so every instance shares them.
 */
public class CGame extends Canvas implements Runnable  {
    static Random 	mRand;
    
    static CProcess mP[];
    static CSprite  mS[];

    static int     difficulty=2;  
    
    static boolean world_cup=false,exhibition=false;
    static byte    poules[],poule_pts[],match_cup,huit_finales[],quart_finales[],demi_finales[],finales[];
    static byte tutorial_av;
    static byte nb_match,tips_on,num_tip;
    
    static byte my_team,cpu_team,equip;
    static short    match_length=180;
    
      static int   x_str,y_str;
  
  static byte stats[],playerStats[];
  static String[] playerName,teamName;
        
  static CSprite myTeam,cpuTeam,myPenoPlayer,cpuPenoPlayer;

  byte i;

  static byte is_sound=0;
  static byte saves[]=new byte[68];
  static byte[] teamStats=null;
  
 
  static final short colors[]={(short)0xf08f,(short)0xf05b,(short)0xffff,(short)0xfccc,(short)0xf2e0,(short)0xf1a0,(short)0xff00,(short)0xfb00,
  (short)0xf0ef,(short)0xf0ab,(short)0xf333,(short)0xf222,(short)0xfb00,(short)0xff00,(short)0xf1a0,(short)0xf2e0,
  (short)0xfff0,(short)0xfbb0,(short)0xffb8,(short)0xfb86,(short)0xfe50,(short)0xfa30,(short)0xff81,(short)0xfb60,
  (short)0xfff5,(short)0xfbb3,(short)0xf744,(short)0xf533,(short)0xff50,(short)0xfb30,(short)0xf940,(short)0xf630};
  
    static short palette1[]=new short[]{(short) 0x0f0f,0x0000,0x0000,0x0000,0x0000,0x0000,0x0000,0x0000,0x0000,0x0000,(short)0xf0a0,(short)0xf000,(short)0xf130,0x0000,0x0000,0x0000};
    static short palette2[]=new short[]{(short) 0x0f0f,0x0000,0x0000,0x0000,0x0000,0x0000,0x0000,0x0000,0x0000,0x0000,(short)0xf0a0,(short)0xf000,(short)0xf130,0x0000,0x0000,0x0000};
  
 private void load(int I,int e)
 {

 try 
    {
          switch(e)
          {
          case 0:
            {
            switch (I)
            {
            case 1:
              LoadStats();
              break;
            case 5:
              if (mS[5] == null)
                mS[5]=new CSprite("/flags.png");

              break;
            case 7:
              if (mS[1] == null)
                mS[1]=new CSprite("/font.png");
              break;
            case 9:
              if (mS[9] == null)
                mS[9]=new CSprite("/eclat_drapeau.png");
              
              break;
            case 13:
              if (mS[17] == null)
                mS[17]=new CSprite("/arrow.png");
              
              break;
            case 14:
            case 15:
              LoadSounds();
              break;
            case 16:
              // Load runs before save, so the clamped values (difficulty, match length, tutorial)
              // are written back. On first run this saves the record that LoadRecords just
              // created.
              LoadRecords();
              SaveRecords();
              break;
            case 17:
              loadFrames();
              break;
            }
            break;
            } 
          
          case 1:
            {
            switch (I)
            {
            case 1:
              mS[20]=null; mS[21]=null; mS[22]=null;
              System.gc();
              break;
            case 2:

              { Thread.sleep(100);}
              break;
            case 3:
              System.gc();
              break;
           
                          case 4:
                          try {
                          
                              if(cpuTeam == null) cpuTeam = new CSprite("/00_team.png",3,191);
                              if(myTeam == null) myTeam = new CSprite("/00_team.png",3,191);
                              // Each team has 6 kit entries (two kits of 3), and this base sits
                              // one below the team's block. Bit 2 of equip picks my team's second
                              // kit. For example, my_team=2 gives 11, or 14 with bit 2 set.
                              int index2 = CGame.my_team*6-1;
                              if( (CGame.equip&2) == 2 ) index2+=3;
                              myTeam.CreateImage(41,92, 13, index2, framesWidths);
                              index2 = CGame.cpu_team*6-1;
                              // The CPU side uses bit 1 of equip for its second kit.
                              if( (CGame.equip&1) == 1 ) index2+=3;
                              cpuTeam.CreateImage(41,92, 13, index2, framesWidths);
                      } catch(Exception ex){ CatchException(ex,"loading sprites"); }
                              break;
                          
            case 5:
              if (mS[8] == null) 
                mS[8]=new CSprite("/goal.png");

              break;
            case 6:
              if (mS[10] == null)
                mS[10]=new CSprite("/ensemble.png");
              break;
            case 7:
              if (mS[0] == null)
                mS[0]=new CSprite("/cages_dir_gmloft.png");
              break;
            case 8:
            case 9:
              if (mS[18] == null)
                mS[18]=new CSprite("/arret_jeu.png");
              break;
            }
            break;
            }
          
          case 3:
            {
            switch (I)
            {
            case 1:
              // Outside exhibition and world cup modes, the penalty opponent is always team 1. It
              // is set before the penalty sprites below are built from cpu_team.
              if((exhibition == false) && (world_cup == false) ) cpu_team = 1;
              
              // These sprites are dropped before the penalty graphics load so their memory can be
              // reclaimed.
              mS[2]=null; 
              mS[20]=null; mS[22]=null;
              System.gc();
              break;
            
            case 2:
              Thread.sleep(100); 
              break;
            case 3:
              if (mS[15] == null)
                mS[15]=new CSprite("/peno_fond.png");
              break;
            case 4:
              if (mS[16] == null)
                mS[16]=new CSprite("/peno_goal.png");
              break;
            case 5:
              {
              byte[] penoWidths={40,40,40,40,40,40,40,40};
              if(cpuPenoPlayer == null) cpuPenoPlayer = new CSprite("/00_peno.png",3,191);
              if(myPenoPlayer == null) myPenoPlayer = new CSprite("/00_peno.png",3,191);
                  
              int index2 = CGame.cpu_team*6-1;
              if( CGame.equip%2 == 1 ) index2+=3;
              cpuPenoPlayer.CreateImage(41,95, 14, index2, penoWidths);
                  
              index2 = CGame.my_team*6-1;
              // equip/2==1 matches bit 2 only while equip stays within 0..3.
              if( CGame.equip/2 == 1 ) index2+=3;
                  
              myPenoPlayer.CreateImage(41,95, 14, index2, penoWidths);
            
            break;
              }
              
            case 6:
              if (mS[14] == null)
                mS[14]=new CSprite("/peno_ensemble.png");
              break;
            }
            break;
            }
          }
    }
    catch (Exception ex)
    { CatchException(ex,String.valueOf(String.valueOf((new StringBuffer("Load(")).append(I).append(", ").append(e).append(")")))); }
  }
  
  
  
  
  static byte[] readFileByteArray(String s, int j, int k)
    {
        byte abyte0[] = null; 
        try
    {
        // The leading "/" makes the path absolute, so it resolves the same whatever class supplies
        // the loader.
        InputStream instream=s.getClass().getResourceAsStream(s);
      abyte0 = new byte[k];
      instream.skip(j);
      // A single read may fill fewer than k bytes; the rest stay zero. On any exception the caller
      // gets null, or a partly filled array.
      instream.read(abyte0);
      instream.close();
    }
        catch(Exception ex) {}
        return abyte0;
    }

 
  void LoadSounds()
    {
    }

  void LoadStats()
    {
    
        try
    {
      // 256 players of 13 bytes (5 stats + 8-char name), then 32 team names of 9 chars
      stats = readFileByteArray("/team3510.dat",0,3616);
      char[] chars=new char[8];
      for(int j=0;j<256;j++){
    	  for(int i=0;i<5;i++){
    		  playerStats[j*5+i]=stats[j*13+i];
    	  }
    	  for(int i=0;i<8;i++){
    		  chars[i]=(char)stats[j*13+5+i];
    	  }
    	  // Player names keep their padding; only team names are trimmed.
    	  playerName[j]=new String(chars);
      }
      chars=new char[9];
      for(int j=0;j<32;j++){
    	  for(int i=0;i<9;i++){
    		  chars[i]=(char)stats[3328+j*9+i];
    	  }
    	  teamName[j]=new String(chars);
    	  teamName[j]=teamName[j].trim();
      }
    }
        catch(Exception exception) { }

  }
  

  void Play_Sound(int i)
  {
   
    // Only sound ids 0..3 are played.
    if (i < 4)
    { 
      _playSound(i,1);  
    }
  }
    
  /**
   * The 68-byte record holds: byte 0 bit 0 sound, 1 match count, 2 difficulty, 3 match length /6,
   * 4 tutorial step, 5 cup stage, 6-7 tips. From byte 10 it holds either group data (match_cup<=3)
   * or the knockout bracket, both sharing the same bytes.
   */
  void LoadRecords()
    {
    
    try
      {
      RecordStore recordstore=RecordStore.openRecordStore("MarcelRecord",true);
      
      if (recordstore.getNumRecords() > 0)
        {
          recordstore.getRecord(1,saves,0);
        
        if ((saves[0] & 1) != 0)
            is_sound=1;
        else
            is_sound=0;
        
        nb_match=saves[1];
        difficulty=saves[2];
        // Out-of-range difficulty falls back to 1, not to the default 2.
        if((difficulty<1)||(difficulty>5)) difficulty=1;
        // Stored in sixths; 30 gives 180. Zero means no length was saved.
        match_length=(short)(saves[3]*6); if(match_length==0) match_length = 180;
        tutorial_av=saves[4];
        if((tutorial_av<0)||(tutorial_av>=6))          tutorial_av=0;
        
        match_cup=saves[5];
        tips_on=saves[6];
        num_tip=saves[7];
        
        if(match_cup<=3)
        {
        for(byte i=0;i<32;i++) poules[i]     = saves[10+i];
        for(byte i=0;i<24;i++) poule_pts[i]  = saves[42+i];
        }
        else
        {
        for(byte i=0;i<16;i++) huit_finales[i]= saves[10+i];
        for(byte i=0;i<8;i++)  quart_finales[i]= saves[26+i];
        for(byte i=0;i<4;i++)  demi_finales[i]= saves[34+i];
        for(byte i=0;i<2;i++)  finales[i]= saves[38+i];
        }

      }
      else
      {
        tutorial_av=0;
        // With no record yet, the current saves array becomes record 1, so setRecord(1, ...) in
        // SaveRecords has a target.
        recordstore.addRecord(saves,0,68);
      }
      
      recordstore.closeRecordStore();
    }
    catch (Exception exception){}

  }
  
  void SaveRecords()
    {
    
    try
      {
      RecordStore recordstore=RecordStore.openRecordStore("MarcelRecord",true);
      // Nothing is written until LoadRecords has created the record.
      if(recordstore.getNumRecords() > 0)
      {
      saves[0] = is_sound;
      saves[1]=(byte)nb_match;
      saves[2]=(byte) difficulty;
      // Lengths that aren't multiples of 6 are truncated, e.g. 185 saves as 30 and reloads as 180.
      saves[3]=(byte)(match_length/6);
      
      saves[4]=tutorial_av;
      saves[5]=match_cup;
      saves[6]=tips_on;
      saves[7]=num_tip;
      
      if(match_cup<=3)
      {
      for(byte i=0;i<32;i++) saves[10+i] = poules[i];
      for(byte i=0;i<24;i++) saves[42+i] = poule_pts[i];
      }
      else
      {
      for(byte i=0;i<16;i++) saves[10+i] = huit_finales[i];
      for(byte i=0;i<8;i++)  saves[26+i] = quart_finales[i];
      for(byte i=0;i<4;i++)  saves[34+i] = demi_finales[i];
      for(byte i=0;i<2;i++)  saves[38+i] = finales[i];
      }
      recordstore.setRecord(1,saves,0,68);
      }
     
      recordstore.closeRecordStore();
    }
    catch (Exception exception) { }
  }   
  
  static void CatchException(Exception exception, String s)
    {
  
  }
  
  
  /**
   * The world is 204 view pixels tall over a 680-high field. pitchx/pitchy are the camera offset,
   * and the screen is 176 wide. Each line is drawn twice, one pixel apart, to make it 2 pixels
   * thick.
   */
  private void drawPitch(Graphics g, int pitchx, int pitchy) {
    int i;

    // area outside the pitch
    if (pitchy < 0) {
      g.setColor(0xFF41C82B);
      g.fillRect( 0, 0, 176, -pitchy );
    }
    else if (pitchy + 204 > 680) {
      g.setColor(0xFF67E910);
      g.fillRect( 0, 680-pitchy, 176, pitchy+204 - 680);
    }
    // grass stripes
     for( i = 0; i < 3; i++   ) {
       g.setColor(0xFF41C82B);
       g.fillRect( 0, i*240-pitchy, 176, 40);
       g.fillRect( 0, 80+i*240-pitchy, 176, 40);
       g.fillRect( 0, 160+i*240-pitchy, 176, 40);
	   
       g.setColor(0xFF67E910);
       g.fillRect( 0, 40+i*240-pitchy, 176, 40);
       g.fillRect( 0, 120+i*240-pitchy, 176, 40);
       g.fillRect( 0, 200+i*240-pitchy, 176, 40);

     }

    g.setColor (0xFFFFFF);
    // top
    g.drawRect(25-pitchx, 40-pitchy, 290, 640);
    g.drawRect(24-pitchx, 39-pitchy, 292, 642);
    g.drawRect(74-pitchx, 40-pitchy, 192, 78);
    g.drawRect(73-pitchx, 39-pitchy, 194, 80);
    g.drawRect(122-pitchx, 40-pitchy, 96, 29);
    g.drawRect(121-pitchx, 39-pitchy, 98, 31);
    // bottom      
    g.drawRect(74-pitchx, 602-pitchy, 192, 78);
    g.drawRect(73-pitchx, 601-pitchy, 194, 80);
    g.drawRect(122-pitchx, 651-pitchy, 96, 29);
    g.drawRect(121-pitchx, 650-pitchy, 98, 31);
   
    g.drawArc(15-pitchx,30-pitchy, 20,20, 270,90); // 1eme ligne courbee
    g.drawArc(15-pitchx,31-pitchy, 20,20, 270,90); // 2eme

    g.drawArc(305-pitchx,30-pitchy, 20,20, 180,90); // 3eme ligne courbee
    g.drawArc(304-pitchx,29-pitchy, 20,20, 180,90); // 4eme

    g.drawArc(15-pitchx,670-pitchy, 20,20, 0,90); // 5eme ligne courbee
    g.drawArc(15-pitchx,669-pitchy, 20,20, 0,90); // 6eme

    g.drawArc(305-pitchx,670-pitchy, 20,20, 90,90); // 7eme ligne courbee
    g.drawArc(305-pitchx,669-pitchy, 20,20, 90,90); // 8eme


    //milieu de terrain
    g.fillRect(25-pitchx, 359-pitchy, 290, 2);
    g.fillRect(168-pitchx, 358-pitchy, 4,4);
    g.fillRect(169-pitchx, 95-pitchy, 2,2);
    g.fillRect(169-pitchx, 623-pitchy, 2,2);
    
    // rond central
    g.drawArc(114-pitchx,304-pitchy,112,112,45,360);
    g.drawArc(113-pitchx,303-pitchy,114,114,45,360);
    g.drawArc(114-pitchx,303-pitchy,112,112,0,180);
    g.drawArc(114-pitchx,305-pitchy,112,112,180,180);

    // top
    g.drawArc(125-pitchx, 41-pitchy ,90,90,225,90);
    g.drawArc(125-pitchx, 42-pitchy,90,90,225,90);
    // bottom
    g.drawArc(125-pitchx, 589-pitchy ,90,90,45,90);
    g.drawArc(125-pitchx, 588-pitchy ,90,90,45,90);
  }
  
  
  
/**
 * mP[0..7] take my team and mP[8..15] the CPU team. Each team has 8 players of 5 bytes, so its
 * block starts at team*40. Skin and hair colours come from each side's first player only.
 */
static void UpdateStats()
{
	int pnb = CGame.my_team*6;
	if((CGame.equip==2) ||(CGame.equip==3)) pnb+=3;
	UpdateTeamPalette( palette1, teamStats[pnb+0],teamStats[pnb+1],teamStats[pnb+2]) ;
	
	pnb=CGame.my_team*8;
	int pk = pnb * 5;
	for (int i=0;i<8;i++){
		pnb=pk+i*5;
		mP[i].TrueSpeed=playerStats[pnb];
		// Stats are signed bytes: 0..79 gives Speed 2, 80..127 gives 3, and -80..-128 gives 1.
		mP[i].Speed=(byte)(2+(playerStats[pnb]/80));
		mP[i].Reac=playerStats[pnb +1];
		mP[i].Puissance=playerStats[pnb +2];
		mP[i].skin=playerStats[pnb +3];
		mP[i].hair=playerStats[pnb +4];
		mP[i].name=((CGame.my_team*8)+i);
	}	
	
	UpdatePlayerPalette( palette1, mP[0].skin, mP[0].hair) ;
	
	
pnb = CGame.cpu_team*6;
if((CGame.equip == 1) ||(CGame.equip == 3) )  pnb+=3;
UpdateTeamPalette( palette2, teamStats[pnb+0],teamStats[pnb+1],teamStats[pnb+2]) ;

pnb=CGame.cpu_team*8;
pk = pnb * 5;
for (int i=0;i<8;i++){
	pnb=pk+i*5;
	mP[i+8].TrueSpeed=playerStats[pnb];
	mP[i+8].Speed=(byte)(2+(playerStats[pnb]/80));
	mP[i+8].Reac=playerStats[pnb +1];
	mP[i+8].Puissance=playerStats[pnb +2];
	mP[i+8].skin=playerStats[pnb +3];
	mP[i+8].hair=playerStats[pnb +4];
	mP[i+8].name=((CGame.cpu_team*8)+i);
}	

UpdatePlayerPalette( palette2, mP[8].skin, mP[8].hair) ;

}

/**
 * colors holds two shades per colour index, so t must be 0..15. The third colour sets one shade
 * only. Slots 0 and 10..15 are left untouched.
 */
static void UpdateTeamPalette( short[] palette1, int t1, int t2,int t3) 
{ 
palette1[1]=CGame.colors[t1*2];
palette1[2]=CGame.colors[t1*2+1];

palette1[3]=CGame.colors[t2*2];
palette1[4]=CGame.colors[t2*2+1];

palette1[5]=CGame.colors[t3*2];
}

/**
 * t1 is skin (slots 8-9) and t2 is hair (slots 6-7), matching the call order.
 */
static void UpdatePlayerPalette( short[] palette1, int t1, int t2) 
{
palette1[6]=CGame.colors[t2*2];
palette1[7]=CGame.colors[t2*2+1];

palette1[8]=CGame.colors[t1*2];
palette1[9]=CGame.colors[t1*2+1];
}



 /**
  * M flags: 32 raises the text 6 pixels, 2 raises it 3. 8 right-aligns at x and 1 centres on x.
  * Alignment first measures with C=-1, which advances x_str without drawing. C picks the font's
  * colour column, 7 pixels wide.
  */
 void D_Str(Graphics g, String s, int x, int y, int M, int C) 
  {
    
    int l=s.length();
   
    if ((M & 32)!=0) 
      y=y-6;
    else if ((M & 2) !=0)
      y-=3;
    
    if  ((M & 8)!=0) {
      x_str=0;
      for(int i=0;i<l;i++)
        { drawChar(g,s.charAt(i),-1); }
      x=x-x_str;
      
    }
    else if ((M & 1)!=0) { 
      x_str=0;
      for(int i=0;i<l;i++)
        { drawChar(g,s.charAt(i),-1); }
      x=x-(x_str/2);
    }
    x_str=x;
    y_str=y;
    for(int i=0;i<l;i++)
      { drawChar(g,s.charAt(i),C); }
    
    
  }

  private void drawChar (Graphics g,int c, int C) {
    boolean Show=(C>=0); 
    // Upper case folds to lower case, so the font has one glyph set.
    if ((c>=65)&&(c<=90))
      c+=32;
  
    switch(c) {

    case ' ':
      x_str+=3;
      break;

    case '!':
      if (Show) 
        mS[1].drawClip(g,x_str,y_str,C*7,274,7,7,20,1);
      x_str+=5;
      break;

    case '%':
      if (Show) 
        mS[1].drawClip(g,x_str,y_str,C*7,266,7,7,20,1);
      x_str+=8;
      break;

    case '*':
      if (Show) 
        mS[1].drawClip(g,x_str,y_str,C*7,265,7,7,20,1);
      x_str+=8;
      break;

    case '.':
      if (Show) 
        mS[1].drawClip(g,x_str,y_str+1,1+C*7,190,4,6,20,1);
      x_str+=4;
      break;

    case '0':
    case '1':
    case '2':
    case '3':
    case '4':
    case '5':
    case '6':
    case '7':
    case '8':
    case '9':  
      if (Show) 
        mS[1].drawClip(g,x_str,y_str,C*7,196+7*(c-48),7,7,20,1);
      x_str+=6;
      break;             

    case ':':
      if (Show) 
        mS[1].drawClip(g,x_str,y_str+1,2+C*7,289,4,7,20,1);
      x_str+=4;
      break;

    case '?':
      if (Show) 
        mS[1].drawClip(g,x_str,y_str-2,C*7,280,7,9,20,1);
      x_str+=7;
      break;
    case '@':
      // '@' always draws colour column 0, whatever C is.
      if (Show) 
        mS[1].drawClip(g,x_str,y_str,0,273,7,7,20,1);
      x_str+=5;
      break;  

    case 'c':
    case 'm':
    case 'n':
    case 'q':
    case 'w':
      if (Show) 
        mS[1].drawClip(g,x_str,y_str,C*7,7+7*(c-97),7,7,20,1);
      x_str+=6;
      break;

    case 'e':
    case 'f':
    case 'l':
      if (Show) 
        mS[1].drawClip(g,x_str,y_str,C*7,7+7*(c-97),6,7,20,1);
      x_str+=5;
      break;

    case 'i':
      if (Show) 
        mS[1].drawClip(g,x_str,y_str,1+C*7,63,6,7,20,1);
      x_str+=4;
      break;
      
    // Characters with no glyph still advance 6 pixels.
    default:
      if ((Show)&&(97<=c)&&(c<=137)) 
        mS[1].drawClip(g,x_str,y_str,C*7,7+7*(c-97),7,7,20,1);
      x_str+=6;
      
    }
  }
    
  void fillRectARGB(Graphics g,int x,int y, int w,int h,int color,int b_color) 
  {
        
        int[] rectLeft=new int[4];
        int[] rectTop=new int[4];
        
	    // Only alpha 0 skips the fill. Any other alpha fills opaque, since setColor ignores the
	    // alpha byte.
	    switch (color&0xFF000000) {
			case 0xff000000:
			    g.setColor(color);
			    g.fillRect(x,y,w,h);
			    break;
			case 0x00000000:
			    break;
			default:
				rectLeft[0]=x;rectTop[0]=y;
				rectLeft[1]=x+w;rectTop[1]=y;
				rectLeft[2]=x+w;rectTop[2]=y+h;
				rectLeft[3]=x;rectTop[3]=y+h;
			    g.setColor(color);
			    g.fillRect(x,y,w,h);
			    break;
		}
		if (b_color!=0x00000000) {
		    g.setColor(b_color);
		    // drawRect covers w+1 by h+1, so the border reaches one pixel past the fill.
		    g.drawRect(x,y,w,h);
		}
		
	}
  /*
   * ----  MISC ----------------------------------
   */
 int Rand(int m) {
    // The remainder lies in -(m-1)..m-1, and abs maps it to 0..m-1. m must be nonzero.
    return Math.abs(mRand.nextInt()%m);
  }  
  
  void StopMatch() {
    for (int i=0;i<16;i++)
      mP[i].sprint=false;
  }
  
}
