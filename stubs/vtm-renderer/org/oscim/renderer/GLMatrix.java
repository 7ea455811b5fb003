// Stand-in for VTM's GLMatrix (vtm 0.21.0), whose 4x4 matrix operations run in the vtm-jni native
// library that Robolectric cannot load. Part of the GL renderer stand-in (see MapView): the same
// column-major matrix operations in Java, on android.opengl.Matrix; uploading to a GL uniform is
// left out.
package org.oscim.renderer;

import android.opengl.Matrix;

/**
 * Keeps the column-major values in m; multiply and transpose write into the scratch array tmp
 * first, because android.opengl.Matrix leaves the result undefined when it overlaps an input, as
 * multiplyRhs and multiplyLhs would make it.
 */
public class GLMatrix {
    private final float[] m = new float[16];
    private final float[] tmp = new float[16];

    public GLMatrix() {
        setIdentity();
    }

    public void set(float[] values) { System.arraycopy(values, 0, m, 0, 16); }

    public void get(float[] values) { System.arraycopy(m, 0, values, 0, 16); }

    public void copy(GLMatrix other) { set(other.m); }

    /** Projects the point in v[0..2] through this matrix, with the perspective divide. */
    public void prj(float[] v) { prj3D(v, 0, 1); }

    public void prj3D(float[] v, int offset, int length) {
        for (int i = offset * 3, end = (offset + length) * 3; i < end; i += 3) {
            float x = v[i], y = v[i + 1], z = v[i + 2];
            float w = m[3] * x + m[7] * y + m[11] * z + m[15];
            v[i] = (m[0] * x + m[4] * y + m[8] * z + m[12]) / w;
            v[i + 1] = (m[1] * x + m[5] * y + m[9] * z + m[13]) / w;
            v[i + 2] = (m[2] * x + m[6] * y + m[10] * z + m[14]) / w;
        }
    }

    public void prj2D(float[] v, int offset, int length) { prj2D(v, offset, v, offset, length); }

    public void prj2D(float[] src, int srcOffset, float[] dst, int dstOffset, int length) {
        for (int i = 0; i < length * 2; i += 2) {
            float x = src[srcOffset * 2 + i], y = src[srcOffset * 2 + i + 1];
            float w = m[3] * x + m[7] * y + m[15];
            dst[dstOffset * 2 + i] = (m[0] * x + m[4] * y + m[12]) / w;
            dst[dstOffset * 2 + i + 1] = (m[1] * x + m[5] * y + m[13]) / w;
        }
    }

    public void multiplyRhs(GLMatrix rhs) { multiplyMM(this, rhs); }

    public void multiplyLhs(GLMatrix lhs) { multiplyMM(lhs, this); }

    public void multiplyMM(GLMatrix lhs, GLMatrix rhs) {
        Matrix.multiplyMM(tmp, 0, lhs.m, 0, rhs.m, 0);
        set(tmp);
    }

    public void transposeM(GLMatrix other) {
        Matrix.transposeM(tmp, 0, other.m, 0);
        set(tmp);
    }

    public void setRotation(float angle, float x, float y, float z) { Matrix.setRotateM(m, 0, angle, x, y, z); }

    public void setTranslation(float x, float y, float z) {
        setIdentity();
        m[12] = x;
        m[13] = y;
        m[14] = z;
    }

    public void setScale(float x, float y, float z) {
        setIdentity();
        m[0] = x;
        m[5] = y;
        m[10] = z;
    }

    public void setTransScale(float tx, float ty, float scale) {
        setScale(scale, scale, 1);
        m[12] = tx;
        m[13] = ty;
    }

    public void setAsUniform(int location) {
    }

    public void setValue(int position, float value) { m[position] = value; }

    public void addDepthOffset(int delta) {
        m[10] *= 1.0f + delta / 1024.0f;
    }

    public void setIdentity() { Matrix.setIdentityM(m, 0); }

    public static void frustumM(float[] m, int offset, float left, float right, float bottom, float top,
            float near, float far) {
        Matrix.frustumM(m, offset, left, right, bottom, top, near, far);
    }

    public static boolean invertM(float[] inv, int invOffset, float[] m, int mOffset) {
        return Matrix.invertM(inv, invOffset, m, mOffset);
    }

    public static void lookAt(float[] m, int offset, float eyeX, float eyeY, float eyeZ, float centerX,
            float centerY, float centerZ, float upX, float upY, float upZ) {
        Matrix.setLookAtM(m, offset, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
    }

    public static void orthoM(float[] m, int offset, float left, float right, float bottom, float top,
            float near, float far) {
        Matrix.orthoM(m, offset, left, right, bottom, top, near, far);
    }
}
