/*
 * Subclasses BSMenu and configures it entirely through one superclass constructor call.
 */
import com.bsg.nokia.BSMenu;

public class MoonTaxi extends BSMenu
{
    public MoonTaxi()
    {
        super(new MoonTaxiCanvas(), true, true, new int[]{0xffffff, 0});
    }
}
