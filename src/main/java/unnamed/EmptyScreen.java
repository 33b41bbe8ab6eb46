/*
 * A Screen whose key, update and draw callbacks all do nothing.
 */
package unnamed;

import J2ME.Screen;

import javax.microedition.lcdui.Graphics;

public final class EmptyScreen implements Screen
{
    public final void onKey(int keyCode)
    {
    }

    public final void update()
    {
    }

    public final void draw(Graphics graphics)
    {
    }
}
