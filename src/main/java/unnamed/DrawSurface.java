/*
 * Keeps an off-screen RGB_565 image the size of the view for drawing and copies it to the
 * activity's surface. getGraphics reallocates the image whenever the view's size differs, and
 * present copies it at the origin, so getGraphics must have run at least once before present.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;

public class DrawSurface extends GameScreen {

    private Rect rect;
    private Image buffer;
    private Canvas canvas;
    boolean fullScreen;

    protected DrawSurface(boolean fullScreen) {
        this.fullScreen = fullScreen;
        rect = new Rect();
        ActivityHolder.register(this);
    }

    /**
     * Keeps the current image when its size already matches; otherwise the old bitmap is recycled
     * to free its pixels before a replacement is created.
     */
    private void ensureBuffer(final int width, final int height) {
        if(buffer!=null) {
            if(buffer.getWidth()==width && buffer.getHeight()==height) {
                return;
            }
            else {
                buffer.getBitmap().recycle();
            }
        }
        buffer = Image.create(width, height, Bitmap.Config.RGB_565);
    }

    protected Graphics getGraphics() {
        if(buffer==null || buffer.getHeight()!=getHeight() ||
            buffer.getWidth()!=getWidth())
        {
            ensureBuffer(getWidth(), getHeight());
        }
        return buffer.getGraphics();
    }

    public void present() {
        final SurfaceHolder surfaceHolder = ActivityHolder.getSurfaceHolder();
        if(surfaceHolder!=null) {
            // lockCanvas may return null while the surface is not ready; that frame is then
            // skipped.
            canvas = surfaceHolder.lockCanvas();
            if(canvas!=null) {
                // draw the buffer image
                canvas.drawBitmap(buffer.getBitmap(), 0f, 0f, null);
                // unlock the canvas
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
