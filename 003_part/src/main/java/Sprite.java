/*
 * Holds one image with a position and size, and draws it unflipped at X,Y through DirectGraphics.
 */
import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Image;

class Sprite
{
	Image img;
	int X=128,Y=128,Width,Height,Alive=1,Moving;
	int Frames;

	void CreateImage(String filname)
	{
	try{
img=Image.createImage(filname);
}catch(Exception e){System.out.println(e+"");}
		Width=img.getWidth();
		Height=img.getHeight();
	}

	/**
	 * Shares the other sprite's Image object instead of loading the file again, then takes its
	 * size.
	 */
	void Copy(Sprite s)
	{
		img=s.img;
		Width=s.img.getWidth();
		Height=s.img.getHeight();
	}

	void SetX(int x)
	{
		X=x;
	}

	void SetY(int y)
	{
		Y=y;
	}

	int getX()
	{
		return X;
	}

	int getY()
	{
		return Y;
	}

	int isAlive()
	{
		return Alive;
	}

	void Draw(DirectGraphics g)
	{
		g.drawImage(img,X,Y,0,0);
	}

}
