/*
 * Draws a filled, outlined polygon with OpenGL ES 1.x from a list of geographic points. setOptions
 * or setPoints store the points; markNeedsRebuild sets a dirty flag, and the next visible draw
 * calls refresh, which projects the points with toScreen and packs them into vertex buffers. draw
 * then fills them as a triangle fan and outlines them as a line loop, using the inherited
 * fillColor, strokeColor and width. Fewer than three points are never rebuilt into buffers.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.graphics.Color;
import android.graphics.PointF;

import com.tencent.map.lib.gl.GlUtils;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class GLPolygon extends GLOverlay {

    private GlMapView glView = null;
    /**
     * Kept in the reverse of the order given to setPoints; refresh reads it backwards again when
     * projecting.
     */
    private List<GeoPoint2> points = new ArrayList<>();
    /**
     * Projected vertices rebuilt by refresh; their count is the vertex count for both the fill and
     * the stroke.
     */
    private List<PointF> screenPoints = null;
    /**
     * Set by markNeedsRebuild and cleared by draw just before it calls refresh.
     */
    private boolean dirty = false;

    public GLPolygon(GlMapView glview) {
    }

    /**
     * Drops nulls and reverses the order, so [A, B, C] is stored as [C, B, A]; a null list only
     * clears the points, and after release the call does nothing because points is null.
     */
    public void setPoints(List<GeoPoint2> ptsAdd){
        if(points != null){
            points.clear();
            if(ptsAdd != null){
                int iSize = ptsAdd.size();
                if(iSize > 0){
                    for(int i = iSize - 1; i >= 0; --i){
                        GeoPoint2 geoPt = ptsAdd.get(i);
                        if(geoPt != null)
                            points.add(geoPt);
                    }
                }
            }
        }
    }

    /**
     * A null options object changes nothing; points are applied last, and setting them does not
     * mark the polygon dirty, so a rebuild still needs markNeedsRebuild.
     */
    public void setOptions(PolygonOptions opts)
    {
        if(opts != null)
        {
            setFillColor(opts.getFillColor());
            setStrokeColor(opts.getStrokeColor());
            setWidth(opts.getStrokeWidth());
            setZIndex(opts.getZIndex());
            setVisible(opts.isVisible());

            List<LatLng> listLatlng = opts.getPoints();
            setLatLngs(listLatlng);
        }
    }

    /**
     * Skips null entries and points that convert to null; a null or empty list leaves the current
     * points in place instead of clearing them.
     */
    private void setLatLngs(List<LatLng> listlatlngs)
    {
        if(listlatlngs != null)
        {
            int iLatLngSize = listlatlngs.size();
            if(iLatLngSize > 0)
            {
                ArrayList<GeoPoint2> geoPts = new ArrayList<>();
                for(int i = 0; i < iLatLngSize; ++i)
                {
                    LatLng latlng = listlatlngs.get(i);
                    if(latlng != null)
                    {
                        GeoPoint2 geoPt = BitmapUtils.toGeoPoint(latlng);
                        if(geoPt != null)
                            geoPts.add(geoPt);
                    }
                }

                setPoints(geoPts);
            }
        }
    }


    /**
     * Holds the same vertex data as fillVertices and feeds the outline.
     */
    protected FloatBuffer vertexBuffer;

    @Override
    public void draw(GL10 gl) {
        if (!isVisible()) {
            return;
        }
        // Clearing the flag before refresh means each markNeedsRebuild triggers one rebuild.
        if (dirty) {
            dirty = false;
            refresh();
        }
        // Nothing is drawn until a refresh has built both buffers.
        if (fillVertices == null || vertexBuffer == null) {
            return;
        }
        gl.glPushMatrix();
        float scale = (float) getScale();
        gl.glScalef(scale, scale, scale);
        applyTransform(gl);
        drawFill(gl);
        drawStroke(gl);
        // Resets to opaque white so later drawing is not tinted by the stroke colour.
        gl.glColor4f(1, 1, 1, 1);
        gl.glPopMatrix();
    }

    private ScreenPoint screenBounds;

    private double getScale() {
        return 0;
    }

    private void applyTransform(GL10 gl) {
    }

    private FloatBuffer fillVertices;

    @Override
    public boolean isHit(float x, float y) {
        return false;
    }


    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean isVisible) {
        visible = isVisible;
    }

    @Override
    public void refresh() {
        // Projects the stored points from the end, which restores the order given to setPoints:
        // stored [C, B, A] yields screen points A, B, C. With fewer than three points it returns
        // after emptying screenPoints, leaving the buffers from the last full refresh in place.
        if(screenPoints == null){
            screenPoints = new ArrayList<PointF>();
        }else{
            screenPoints.clear();
        }

        int iSize = points.size();
        if(iSize < 3){
            return;
        }
        for(int i = iSize - 1; i >= 0; --i){
            GeoPoint2 geoPt = points.get(i);
            if(geoPt != null){
                PointF ptF = toScreen(geoPt);
                screenPoints.add(ptF);
            }
        }

        float[] vertices = buildVertices();
        if(fillVertices != null){
            fillVertices.clear();
        }

        // Two separate buffers are built from one vertex array so the fill and the stroke each
        // have their own.
        fillVertices = GlUtils.toFloatBuffer(vertices);
        vertexBuffer = GlUtils.toFloatBuffer(vertices);

    }

    /**
     * Splits strokeColor into channels with Color and converts each with colorToFloat; texturing
     * is switched off for the untextured line loop and switched on again afterwards, whatever its
     * earlier state.
     */
    public void drawStroke(GL10 gl) {
        float sa = BitmapUtils.colorToFloat(Color.alpha(strokeColor));
        float sr = BitmapUtils.colorToFloat(Color.red(strokeColor));
        float sg = BitmapUtils.colorToFloat(Color.green(strokeColor));
        float sb = BitmapUtils.colorToFloat(Color.blue(strokeColor));
        gl.glColor4f(sr, sg, sb, sa);
        gl.glLineWidth(width);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
            gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, screenPoints.size());
            gl.glEnable(GL10.GL_TEXTURE_2D);
    }

    private void drawFill(GL10 gl){
        float fa = BitmapUtils.colorToFloat(Color.alpha(fillColor));
        float fr = BitmapUtils.colorToFloat(Color.red(fillColor));
        float fg = BitmapUtils.colorToFloat(Color.green(fillColor));
        float fb = BitmapUtils.colorToFloat(Color.blue(fillColor));
        gl.glColor4f(fr, fg, fb, fa);
        // Each vertex is three floats, matching the x, y, 0 layout from buildVertices.
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, fillVertices);
            gl.glDisable(GL10.GL_TEXTURE_2D);
        int iPtSize = screenPoints.size();
        // The fan starts at the first vertex: for four points it draws triangles (0, 1, 2) and (0,
        // 2, 3).
        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, iPtSize);
            gl.glEnable(GL10.GL_TEXTURE_2D);
    }

    /**
     * Packs each screen point as x, y, 0, so three points give a nine-float array.
     */
    public float[] buildVertices() {
        final float[] tmpVertices = new float[screenPoints.size() * 3];
        for (int i = 0; i < screenPoints.size(); i++)
        {
            int i3 = i * 3;
            tmpVertices[i3 + 0] = screenPoints.get(i).x;
            tmpVertices[i3 + 1] = screenPoints.get(i).y;
            tmpVertices[i3 + 2] = 0;
        }
        return tmpVertices;
    }

    protected PointF toScreen(GeoPoint2 geoPoint){
        return null;
    }

    /**
     * Only sets the flag; the rebuild happens in the next draw while the polygon is visible.
     */
    @Override
    public void markNeedsRebuild() {
        super.markNeedsRebuild();
        dirty = true;
    }

    /**
     * Clears and drops all lists and buffers; afterwards setPoints ignores its input because
     * points is null.
     */
    @Override
    public void release() {
        if (points != null) {
            points.clear();
            points = null;
        }
        if (screenPoints != null) {
            screenPoints.clear();
            screenPoints = null;
        }

        if (screenBounds != null) {
            screenBounds = null;
        }

        if (fillVertices != null) {
            fillVertices.clear();
            fillVertices = null;
        }

        if (vertexBuffer != null) {
            vertexBuffer.clear();
            vertexBuffer = null;
        }

        glView = null;
    }
}
