/*
 * GLSurfaceView calls the three Renderer methods on its GL thread: onSurfaceCreated sets fixed
 * state, onSurfaceChanged the viewport and projection, and onDrawFrame draws once per frame. The
 * geometry goes into direct buffers once, at construction, and is reused every frame; only the
 * 16-float rotation is refreshed, copied from the SensorSource. setSensorSource must be called
 * before the first frame and before any long press, since both use the source without a null
 * check.
 */
package pelririo.sensortest.bubble.leveler.gyroscope;

import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a cube turned by the rotation read from the sensor source on every frame. Each corner is
 * coloured by its side of the x, y and z axes (red, green and blue), so the faces tell the axes
 * apart. Uses OpenGL ES 1.0, GLSurfaceView's default.
 */
public class GyroscopeRenderer implements GLSurfaceView.Renderer {
    /**
     * The eight corners of a cube of side 2 around the origin.
     */
    private static final float[] VERTICES = {
            -1, -1, -1, 1, -1, -1, 1, 1, -1, -1, 1, -1,
            -1, -1, 1, 1, -1, 1, 1, 1, 1, -1, 1, 1};
    /**
     * RGBA per corner: red on +x, green on +y, blue on +z, black at the corner on none of them.
     */
    private static final float[] COLORS = {
            0, 0, 0, 1, 1, 0, 0, 1, 1, 1, 0, 1, 0, 1, 0, 1,
            0, 0, 1, 1, 1, 0, 1, 1, 1, 1, 1, 1, 0, 1, 1, 1};
    /**
     * Two triangles per face, front faces counter-clockwise as seen from outside.
     */
    private static final byte[] INDICES = {
            0, 3, 2, 0, 2, 1, 4, 5, 6, 4, 6, 7,
            0, 1, 5, 0, 5, 4, 3, 7, 6, 3, 6, 2,
            0, 4, 7, 0, 7, 3, 1, 2, 6, 1, 6, 5};
    private final FloatBuffer vertexBuffer = toBuffer(VERTICES);
    private final FloatBuffer colorBuffer = toBuffer(COLORS);
    /**
     * Indices are single bytes, so byte order doesn't matter and no order call is needed.
     */
    private final ByteBuffer indexBuffer = ByteBuffer.allocateDirect(INDICES.length);
    /**
     * Reused every frame so drawing allocates nothing.
     */
    private final float[] rotationMatrix = new float[16];
    private SensorSource sensorSource;

    public GyroscopeRenderer() {
        // Rewinding after put makes GL read from the first index.
        this.indexBuffer.put(INDICES).position(0);
    }

    /**
     * GL reads vertex data from direct buffers in native byte order.
     */
    private static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public void setSensorSource(SensorSource sensorSource) {
        this.sensorSource = sensorSource;
    }

    /**
     * A long press on the view turns the cube back to its starting position.
     */
    public void handleLongClick() {
        this.sensorSource.reset();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(0.2f, 0.2f, 0.2f, 1);
        // Depth testing lets nearer faces hide farther ones whatever order the triangles are drawn
        // in.
        gl.glEnable(GL10.GL_DEPTH_TEST);
        // Culling skips faces whose triangles appear clockwise, relying on the winding in INDICES;
        // reversed winding would cull the outside of the cube instead.
        gl.glEnable(GL10.GL_CULL_FACE);
    }

    /**
     * The near plane at 1 is one unit high either side of the centre, and its width follows the
     * view's aspect ratio.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        // Example: 1080 × 1920 gives 0.5625, so the near plane spans ±0.5625 across and ±1 up.
        float ratio = (float) width / height;
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // The cube's corners are at most about 1.73 units from its centre, so at 3 units away they
        // stay between depth 1.27 and 4.73, inside the near 1 and far 10 planes.
        gl.glFrustumf(-ratio, ratio, -1, 1, 1, 10);
    }

    /**
     * The cube sits 3 units in front of the eye, turned by the source's current rotation.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        // Starting from identity each frame keeps the translation and rotation from adding up
        // across frames.
        gl.glLoadIdentity();
        gl.glTranslatef(0, 0, -3);
        this.sensorSource.getRotationMatrix(this.rotationMatrix);
        gl.glMultMatrixf(this.rotationMatrix, 0);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, this.colorBuffer);
        // 36 indices make 12 triangles, two per face; the type must match the byte index buffer.
        gl.glDrawElements(GL10.GL_TRIANGLES, INDICES.length, GL10.GL_UNSIGNED_BYTE, this.indexBuffer);
    }
}
