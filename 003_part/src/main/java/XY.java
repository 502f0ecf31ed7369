/**
 * A screen position: the heart rows and the sailor's stops.
 */
class XY
{
	int X,Y;
}
