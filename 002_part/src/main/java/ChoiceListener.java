/**
 * Callback that receives a GameLoop through onChoice when a choice is made.
 */
interface ChoiceListener
{
    public void onChoice(GameLoop choice);
}
