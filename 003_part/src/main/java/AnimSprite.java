/*
 * Holds a sprite's screen position, size, animation frame and facing direction, and draws the
 * current frame from a caller-supplied image array. Draw turns the direction into a DirectGraphics
 * flip or rotation, so one set of frames serves several facings.
 */
import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Image;

class AnimSprite
{
	int X=128,Y=128,Width,Height,Alive=1,Moving;
	int Frames;
	int AnimFrame=0;
// 0=LEFT;  1=RIGHT; 2=UP;   3=DOWN
// 4=UpLeft;5=UpRight;6=LeftUp;7=LeftDown
// 8=DownLeft;9=DownRight;10=RightUp;11=RightDown
	int Dir = 0;

	AnimSprite(int f, int width,int height)
	{

		Width=width;
		Height=height;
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

	void setFrame(int fr)
	{
		AnimFrame = fr;
	}

	int getFrame()
	{
		return AnimFrame;
	}

	void setDir(int dd)
	{
		Dir = dd;
	}

	int getDir()
	{
		return Dir;
	}

	/**
	 * Draws arr[AnimFrame] at X,Y with its top-left corner there. Directions 0 and 4 draw the
	 * image as is, 1 mirrors it, and 2 and 3 rotate it. Directions 5 and above fall to default and
	 * draw nothing.
	 */
	void Draw(DirectGraphics g,Image[] arr)
	{

		// last argument is the DirectGraphics flip/rotation manipulation
		switch(Dir)
		{
		case 0:	g.drawImage(arr[AnimFrame],X,Y,0,0);
				break;
		case 1:	g.drawImage(arr[AnimFrame],X,Y,0,DirectGraphics.FLIP_HORIZONTAL);
				break;
		case 2: g.drawImage(arr[AnimFrame],X,Y,0,270);
				break;
		case 3: g.drawImage(arr[AnimFrame],X,Y,0,90);
				break;
		case 4: g.drawImage(arr[AnimFrame],X,Y,0,0);
				break;
		default:
				break;
		}

	}

}
