/**
 * Player base whose methods all do nothing; NokiaTonePlayer overrides the ones it supports.
 */
class TonePlayer
{
	void pause() {}
	void resume() {}
	void playSound(int cycle) {}
	void setTune(String str) throws Exception {}
	void setWav(String str) throws Exception {}
	public void playTone(int note[], int duration[]) {}
	public void setToneplay() {}
} //TonePlayer
