/*
 * An actor that, in state 0, only keeps its animation on state 2.
 */
package unnamed;

public final class StandbyUnit extends Actor
{
    public final void update()
    {
        switch (state)
        {
            case 0:
                setAnimState(2);
                break;
        }
    }
}
