/*
 * Keeps a shared status code in a static byte and calls MenuUpdater.update after each change.
 * start sets 3. refreshState sets 0 when MenuUpdater has no pending work and is not busy,
 * otherwise 1 if LabelTable is visible and 5 if not. isFinished is true only for 3.
 */
package unnamed;

public class SyncState implements StateListener
{
    private static byte state;

    public void start()
    {
        state = 3;
        MenuUpdater.update();
    }

    public void stop()
    {
        refreshState();
    }

    public static byte getState()
    {
        return state;
    }

    public static void refreshState()
    {
        if (MenuUpdater.pendingCount <= 0 && !MenuUpdater.busy)
        {
            state = 0;
        }
        else
        {
            if (LabelTable.isVisible())
            {
                state = 1;
            }
            else
            {
                state = 5;
            }

        }
        MenuUpdater.update();
    }

    public static boolean isFinished()
    {
        return (state == 3);
    }

}
