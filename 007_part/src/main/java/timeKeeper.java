/**
 * Holds a minutes, seconds and milliseconds reading. The text fields m, s and msec stay "00" until
 * setTime formats them: seconds as two digits and milliseconds as hundredths, for example 450 ms
 * becomes "45" and 45 ms becomes "04".
 */
public class timeKeeper 
{

	int min;
	int sec;
	int ms;
	String m,s,msec;	

	public timeKeeper(int min,int sec,int ms)
	{
		m = "00";
		s = "00";
		msec = "00";
		this.min = min;
		this.sec = sec;
		this.ms = ms;
	}

	public void setTime()
	{
		if(min < 1)
			m = "00";
		else 
			m = Integer.toString(min);

		if(sec <= 0)
			s = "00";
		else if(sec < 10)
			s = "0" + sec;
		else  
			s = Integer.toString(sec);

		if(ms <= 0)
			msec = "00";
		else if(ms < 100)
			msec = "0" + (ms/10);
		else  
			msec = Integer.toString(ms/10);

	}


}
