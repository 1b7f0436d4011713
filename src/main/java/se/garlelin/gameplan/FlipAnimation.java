/*
 * Spins a view one full turn, from 0 to 360 degrees, about the vertical axis through the given
 * pivot point.
 */
package se.garlelin.gameplan;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class FlipAnimation extends Animation {
    private final float startAngle;
    private final float endAngle;
    private final float pivotX;
    private final float pivotY;
    /**
     * Created in initialize, so applyTransformation relies on the animation having been
     * initialised first.
     */
    private Camera camera;
     
    public FlipAnimation(float pivotX, float pivotY) {
    	startAngle = 0;
    	endAngle = 360;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }
 
    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }
 
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final float fromDegrees = startAngle;
        // The angle grows linearly with interpolated time: at 0.25 it is 90 degrees, with the view
        // edge-on.
        final float degrees = fromDegrees + (endAngle - startAngle) * interpolatedTime;
 
        final float centerX = pivotX;
        final float centerY = pivotY;
 
        final Camera camera = this.camera;
        final Matrix matrix = t.getMatrix();
 
        // Save and restore keep the camera's rotation from accumulating across frames.
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
 
        // Moves the pivot to the origin for the rotation and then back, so the turn happens around
        // (pivotX, pivotY) rather than the view's top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
