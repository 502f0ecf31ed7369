import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// The controls class is a convenience class for storing/manipulating
// which controls are attached to which keys.    It extends canvas for
// accessing/manipulating key codes and their meanings.

public class Controls extends Canvas 
{
// These are used to record the keys assigned to the attached controls
  private int rotateKey, leftKey, rightKey, downKey, dropKey;

// Constructor: Sets the initial values of the controls.
  public Controls () { reset1(); } 

// Paint: Not needed as this class is never painted (it is a data container),
// but it has to be implemented to override the abstract method in the Canvas
  public void paint (Graphics g) { }

// reset1: Reset the controls to their initial 1st control setting.
  public void reset1 () 
  {
    // Raw device key codes rather than Canvas constants, so they may stand for different keys on
    // other handsets; toText shows whatever getKeyName reports for them.
    rotateKey = -1;
    leftKey   = -3;
    rightKey  = -4;
    downKey   = -10;
    dropKey   = -2;
  }

// reset2: Reset the controls to their initial 2nd control setting.
  public void reset2 () 
  {
    // Standard Canvas number-key constants, which mean the same keys on every MIDP device.
    rotateKey = KEY_NUM2;
    leftKey   = KEY_NUM4;
    rightKey  = KEY_NUM6;
    downKey   = KEY_NUM5;
    dropKey   = KEY_NUM8;
  }

// setRotate: Sets the assigned key of the rotate control.
  public void setRotateKey (int k) 
  {
    rotateKey=k;
  }

// getRotate: Gets the assigned key of the rotate control.
  public int getRotateKey () 
  {
    return rotateKey;
  }

// setLeft: Sets the assigned key of the shift left control.
  public void setLeftKey (int k) 
  {
    leftKey=k;
  }

// getLeft: Gets the assigned key of the shift left control.
  public int getLeftKey () 
  {
    return leftKey;
  }

// setRight: Sets the assigned key of the shift right control.
  public void setRightKey (int k) 
  {
    rightKey=k;
  }

// getRight: Gets the assigned key of the shift right control.
  public int getRightKey () 
  {
    return rightKey;
  }

// setDown: Sets the assigned key of the shift down control.
  public void setDownKey (int k) 
  {
    downKey=k;
  }

// getDown: Gets the assigned key of the shift down control.
  public int getDownKey () 
  {
    return downKey;
  }

// setDrop: Sets the assigned key of the drop down control.
  public void setDropKey (int k) 
  {
    dropKey=k;
  }

// getDrop: Gets the assigned key of the drop down control.
  public int getDropKey () 
  {
    return dropKey;
  }

// toText: Returns the name of the given key, preceded by a space.
  public String toText (int keyCode) 
  {
    // Kept when both lookups below throw, so an unknown code shows as a question mark.
    String name=" ?";
    try 
    {
      // getKeyName throws IllegalArgumentException for a code the device does not know; the
      // fallback then treats the value as a game action and names the key mapped to it.
      try 
      {
          // try getting the string for this key
          name=" "+getKeyName(keyCode); 
      }catch (Exception e)
      {
          // if this fails, try finding the keycode, and get the string from 
          // that instead (technically this should never be required, by getting
          // the keyname directly should work)
          name=" "+getKeyName(getKeyCode(keyCode)); 
      }
    }catch (Exception e)
    {
        // if neither works, the key is shown as unknown
    }
    return name;
  } 
}
