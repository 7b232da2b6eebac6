// Stand-in for the game engine's GL surface: a plain GLSurfaceView with no renderer, since the
// engine's drawing is not part of this app.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView
{
    public Cocos2dxGLSurfaceView(Context context)
    {
        super(context);
    }
}
