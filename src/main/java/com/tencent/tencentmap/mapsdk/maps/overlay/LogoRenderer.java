/*
 * Places and draws a logo image, loaded from the logo.png asset, as an OpenGL texture over the
 * map. updateSize turns the view size into a logo rectangle in view pixels, with y counted down
 * from the top. It picks margin rates by width band, lets set custom rates replace them, applies
 * any pixel overrides, then marks the texture dirty. setRate, setLeftPixels and setBottomPixels
 * store a setting and rerun updateSize with the last size. draw rebuilds the texture from a
 * freshly scaled copy of the bitmap when it is dirty, then translates toward the anchor corner and
 * renders. Nothing is drawn until updateSize has run with a nonzero size and loaded the asset.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import javax.microedition.khronos.opengles.GL10;

public class LogoRenderer {
	private int viewWidth = 0;
	private int viewHeight = 0;
	
	/**
	 * Shared by every instance: updateSize writes the rate-based left offset and bottom margin
	 * here, before any pixel override is applied.
	 */
	public static int logoLeftPixel = 5; 		/////   单位为  像素
	public static int logoBottomPixel = 5; 		/////   单位为  像素
	
	private final String logoFileName = "logo.png";
	
	private int logoWidth = 0;						//logo 宽度
	private int logoHeight = 0; 					//logo高度
	
	/**
	 * A negative value, the default, means unset; updateSize uses the value only when it lies
	 * inside the view width (or the view height for bottomPixels).
	 */
	private int leftPixels = -1; 					/////   单位为  像素
	private int bottomPixels = -1; 					/////   单位为  像素
	
	/**
	 * Logo rectangle in view pixels with y growing downward, so drawBottom is larger than drawTop;
	 * updateSize fills these and translateLogo reads them.
	 */
	private int drawLeft = 0; 						/////   单位为  像素
	private int drawTop = 0; 						/////   单位为  像素
	private int drawRight = 0; 						/////   单位为  像素
	private int drawBottom = 0;						/////   单位为  像素
	
	/**
	 * Chooses the corner used by translateLogo: 0 or less, 1, 2, or anything above 2.
	 */
	private int anchor = 0;
	
	private final float defaultLeftRate = 0.02f;      					//  logo  初始化起始位置为  总长度的百分比 
	private final float mediumLeftRate = 0.022f;
	private final float smallLeftRate = 0.0185f; 							

	private final float defaultRightRate = 0.6675f; 	  				//  logo  初始化结束位置为  总长度的百分比 
	private final float mediumRightRate = 0.673f; 
	private final float smallRightRate = 0.6853f; 
	
	/**
	 * Float.MIN_VALUE marks a rate as unset, so the width-band rate is used instead; getRate and
	 * updateSize both test for it.
	 */
	private float customLeftRate = Float.MIN_VALUE;						// 自定义 logo  起始位置为  总长度的百分比 
	private float customRightRate =Float.MIN_VALUE;						// 自定义 logo  结束位置为  总长度的百分比 
	private float customBottomRate = Float.MIN_VALUE; 					// 自定义 logo  底部位置为  总高度的百分比
	
	private final float defaultBottomRate = 0.0120f;    			 	//  默认 logo  底部位置为  总高度的百分比
	private final float mediumBottomRate = 0.0125f; 
	private final float smallBottomRate = 0.0104f; 					
	
	private Bitmap logoBitmap = null; 	
	private BitmapTexture logoTexture = null; 
	private boolean logoDirty = false;
	/**
	 * Monitor for the writes to logoDirty in updateSize and draw.
	 */
	private final byte[] rateLock = new byte[0];							
	
	
	/**
	 * Clamps fRate to 0..1 and stores it by iType; any other iType stores nothing but still marks
	 * dirty and reruns updateSize, which does nothing until a nonzero size has been seen.
	 */
	public  void setRate (int iType,float fRate,Context context)    //0 leftPercent, 1 rightPercent  2 bottom
	{
		if (fRate < 0)
			fRate = 0;
		if (fRate > 1)
			fRate = 1;
		if (iType == 0)
			customLeftRate = fRate;
		else if (iType == 1)
			customRightRate = fRate;
		else if (iType == 2)
			customBottomRate = fRate;

		logoDirty = true;
		
		updateSize(viewWidth,viewHeight,context);
	}
	
	
	
	public void draw(GL10 gl , GlMapView mapview) {
		// A zero size means updateSize has not yet produced a rectangle, so nothing is drawn.
		if (logoWidth == 0 || logoHeight == 0)
			return;
		
		if (logoTexture == null || logoDirty) {
			
			// The flag is cleared before rebuilding, so an updateSize arriving during the rebuild
			// sets it again and causes another rebuild on the next frame.
			if (logoDirty) {
			    synchronized (rateLock) {
			           logoDirty = false;
			    }
			}
			
			Bitmap scaledLogo = scaleBitmap(logoBitmap,mapview.getContext(),logoWidth, logoHeight);
			
			// If scaling fails the frame is skipped and the flag stays cleared, so a texture built
			// earlier is kept until the next change.
			if (scaledLogo == null)
				return;
			
			logoTexture = new BitmapTexture();
			logoTexture.load(false,scaledLogo, getCacheKey(), 1);
		}

		// Push and pop keep the logo translation out of the matrix used by later drawing.
		gl.glPushMatrix();
		translateLogo(gl,drawLeft,drawRight,drawTop,drawBottom);
		logoTexture.render(gl , mapview, false).draw(gl);
		gl.glPopMatrix();
	}
	
	private String getCacheKey() {
		
		return logoBitmap == null ? "" : logoBitmap.toString() + SystemClock.currentThreadTimeMillis();
	}

	private void translateLogo(GL10 gl, int left, int right, int top,int bottom) {
		int iLogoTranslateX = 0;
		int iLogoTranslateY = 0; 
		
		drawLeft = left;
		drawTop = top;
		drawRight = right;
		drawBottom = bottom;
		
		int topA = 0;
		int leftA = 0;
		int rightA = 0;
		int bottomA = 0;
		
		// Bottom-left keeps the rectangle as it is; the other branches mirror it horizontally with
		// viewWidth, vertically with viewHeight, or both, so the margins keep their distance from
		// the chosen corner.
		if (anchor <= 0)			//左下角显示
		{
			topA = drawTop;
			leftA = drawLeft;
			rightA = drawRight;
			bottomA = drawBottom;
		}
		else if (anchor <= 1)		//右下角显示
		{
			topA = drawTop;
			rightA = viewWidth - drawLeft;
			leftA = viewWidth - drawRight;
			bottomA = drawBottom;
		}
		else if (anchor <= 2)		//右上角显示
		{
			topA = viewHeight - drawBottom;
			rightA = viewWidth - drawLeft;
			leftA = viewWidth - drawRight;
			bottomA = viewHeight - drawTop;
		}
		else						//左上角显示
		{
			topA = viewHeight - drawBottom;
			rightA = drawRight;
			leftA = drawLeft;
			bottomA = viewHeight - drawTop;
		}
		
		// Moves to the logo centre in a frame whose origin is the viewport centre and whose y
		// points up; e.g. leftA 19, logoWidth 321, bottomA 1901 and logoHeight 80 give X = 179 -
		// centerX and Y = centerY - 1861.
		iLogoTranslateX = leftA + logoWidth/2 - com.tencent.map.lib.gl.GlViewport.centerX;
		iLogoTranslateY = com.tencent.map.lib.gl.GlViewport.centerY - bottomA + logoHeight/2;
		
		gl.glTranslatef(iLogoTranslateX, iLogoTranslateY, -com.tencent.map.lib.gl.GlViewport.depth);
		
	}
	
	private Bitmap scaleBitmap (Bitmap 		original,
					 Context 	context,
					 int	iwidth,
					 int 	ihigh)
	{
		Bitmap scaled = null;
		
		if (original == null || original.isRecycled())
			return null;
		if (context == null)
			return null;
		
		// Sizes under 1 become 1, so createBitmap always gets a positive size.
		if (iwidth <= 0)
			iwidth = 1;
		if (ihigh <= 0)
			ihigh = 1;
		
		scaled = BitmapUtils.createBitmap(iwidth, ihigh, Bitmap.Config.ARGB_8888);
		
		if (scaled == null)
			return null;
		
		scaled.eraseColor(Color.TRANSPARENT);
		Canvas canvaScale = new Canvas(scaled);
		
		// The drawable stretches the original to fill the whole target, so the aspect ratio
		// follows the iwidth and ihigh given.
		Drawable drawBmp = new BitmapDrawable(context.getResources(),original);
		drawBmp.setBounds(0, 0, iwidth, ihigh);
		drawBmp.draw(canvaScale);
		
		return scaled;
	}
	
	public void setLeftPixels (int ileftPixels,Context context)			////按  像素 设置
	{
		leftPixels = ileftPixels;
		
		updateSize(viewWidth,viewHeight,context);
	}
	public void setBottomPixels (int ibottomPixels,Context context)			////按  像素 设置
	{
		bottomPixels = ibottomPixels;
		
		updateSize(viewWidth,viewHeight,context);
	}
	
	public void updateSize(int width, int height, Context context) {
		
		// A zero size, as before layout, changes nothing, including the dirty flag.
		if (width == 0 || height == 0)
			return;
		
		if (viewWidth != width)	
			viewWidth = width;			
		if (viewHeight != height)
			viewHeight = height;
		
		// The asset is loaded on first use and again if the bitmap was recycled; if loading fails,
		// the previous rectangle is kept.
		if (logoBitmap == null || logoBitmap.isRecycled()) {  
		
			logoBitmap =  BitmapUtils.loadAsset(context, logoFileName);
			if (logoBitmap == null)
				return;
		}
		
		// Zero dimensions are raised to 1 so the height ratio below never divides by zero.
		int iBitmapWidth = logoBitmap.getWidth();
		if (iBitmapWidth == 0)
			iBitmapWidth = 1;
		int iBitmapHigh = logoBitmap.getHeight();
		if (iBitmapHigh == 0)
			iBitmapHigh = 1;
		
		float fLeftRate = defaultLeftRate;
		float fRightRate = defaultRightRate;
		float fBottomRate = defaultBottomRate;
		
		// Width bands: at least 1080 uses the small rates, at least 720 the medium ones, and
		// anything narrower the defaults; custom rates then replace any band rate that has been
		// set.
		if (viewWidth >= 1080) {
			fLeftRate = smallLeftRate;
			fRightRate = smallRightRate;
			fBottomRate = smallBottomRate;
		} else if (viewWidth >= 720) {
			fLeftRate = mediumLeftRate;
			fRightRate = mediumRightRate;
			fBottomRate = mediumBottomRate;
		}
		
		if (customLeftRate != Float.MIN_VALUE)
			fLeftRate = customLeftRate;
		if (customRightRate != Float.MIN_VALUE)
			fRightRate = customRightRate;
		if (customBottomRate != Float.MIN_VALUE)
			fBottomRate = customBottomRate;
		
		// The right rate is the share of the width to the right of the logo. For a 1080x1920 view
		// and a 200x50 bitmap: drawLeft 19, drawRight 1080 - 740 = 340, logoWidth 321, logoHeight
		// 321*50/200 = 80, drawBottom 1920 - 19 = 1901, drawTop 1821.
		drawLeft = (int)(viewWidth*fLeftRate);
		drawRight = viewWidth - (int)(viewWidth*fRightRate);
		logoWidth = drawRight-drawLeft;
		logoHeight = logoWidth*iBitmapHigh/iBitmapWidth;
		if (logoWidth == 0)
			logoWidth = 1;
		if (logoHeight == 0)
			logoHeight = 1;
		
		drawBottom = viewHeight - (int)(viewHeight*fBottomRate);
		drawTop = drawBottom - logoHeight;
		
		logoLeftPixel = drawLeft;
		logoBottomPixel = (int)(viewHeight*fBottomRate);
		
		// Pixel overrides move the rectangle but keep the size that came from the rates.
		if (leftPixels >= 0 && leftPixels < viewWidth) {
			drawLeft = leftPixels;
			drawRight = drawLeft + logoWidth;
		}
		if (bottomPixels >= 0 && bottomPixels < viewHeight)
		{
			drawBottom =viewHeight - bottomPixels;
			drawTop = drawBottom - logoHeight;
		}
		synchronized (rateLock) {
		    logoDirty = true;
		}
	}

	public void setAnchor(int anchor) {
		this.anchor = anchor;
	}
	
	/**
	 * Repeats the band and custom selection of updateSize using the current width; an unknown
	 * itype gives 0.
	 */
	public float getRate (int itype) { 				//0 leftPercent, 1 rightPercent  2 bottom
		float fLeftRate = defaultLeftRate;
		float fRightRate = defaultRightRate;
		float fBottomRate = defaultBottomRate;
		
		if (viewWidth >= 1080) {
			fLeftRate = smallLeftRate;
			fRightRate = smallRightRate;
			fBottomRate = smallBottomRate;
		} else if (viewWidth >= 720) {
			fLeftRate = mediumLeftRate;
			fRightRate = mediumRightRate;
			fBottomRate = mediumBottomRate;
		}
		
		if (customLeftRate != Float.MIN_VALUE)
			fLeftRate = customLeftRate;
		if (customRightRate != Float.MIN_VALUE)
			fRightRate = customRightRate;
		if (customBottomRate != Float.MIN_VALUE)
			fBottomRate = customBottomRate;
		
		if (itype == 0)
			return fLeftRate;
		else if (itype == 1)
			return fRightRate;
		else if (itype == 2)
			return fBottomRate;
		return 0;
	}
}
