/*
 * Connects the public marker calls to a GL map view and its overlays. Each marker change takes
 * `glMap.lock`, looks up the overlay by id, changes it and asks for a render. Taps and requests to
 * show an info window go through `onPositionChanged`, which posts a `TapEvent` to a `Handler`.
 * `handleTap` then picks the info window view (the adapter's window, the adapter's contents in a
 * shared frame, or the default title/snippet view), attaches it invisibly to the `MapView` and
 * registers this object as the layout indicator. `refresh`, which clears that registration, draws
 * the laid-out view into a bitmap for the GL info window overlay. Drags go through a controller
 * installed as the GL view's touch listener, and info window animations through a callback that
 * writes GL map fields.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tencentmap.mapsdk.maps.InfoWindowAnimationManager;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Animation;
import com.tencent.tencentmap.mapsdk.maps.model.AnimationListener;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

/**
 * Acts as the marker delegate, the tap listener of the GL view and the layout indicator of the map
 * view, so one instance links all three.
 */
public class TouchHooks extends MarkerDelegate implements PositionListener,
		Refreshable {
	
	private GlMapView glMap = null;
	private MarkerController controller = null;
	private MapView mapView = null;			// the map view

	/**
	 * Built on the first tap that needs it and afterwards only has its two texts replaced.
	 */
	private View defaultInfoView = null;
	/**
	 * The view that `generateInfoBitmap` draws. It may be an adapter window, the shared
	 * `contentFrame`, or `defaultInfoView`.
	 */
	private View customInfoView = null;
	/**
	 * Comes from the adapter's press-state view and is reset to null whenever the adapter returns
	 * none.
	 */
	private View pressStateView = null;
	/**
	 * Created once by `wrapCustomContent`; `contentLayout` is its only child and holds the current
	 * adapter content view.
	 */
	private ViewGroup contentFrame = null;
	private LinearLayout contentLayout = null;
	/**
	 * Rebuilt by each successful `refresh` and handed to the GL info window overlay.
	 */
	private Bitmap infoBitmap = null;
	private Bitmap pressBitmap = null;
	/**
	 * Once set, queued tap messages and `refresh` calls do nothing.
	 */
	private boolean destroyed = false;
	/**
	 * View ids given to the default title and snippet `TextView`s, so that `setDefaultText` can
	 * find them again by `findViewById`.
	 */
	private final int titleId = 1;
	private final int snippetId = 2;
	

	private TencentMap.InfoWindowAdapter infoWindowAdapter = null;
	private InfoWindowAnimationManager animationManager = null;
	private TencentMap.OnMarkerDragListener dragListener = null;


	public TouchHooks(MapView map, View glMapView) {
		glMap = (GlMapView) glMapView;
		this.mapView = map;
		// Field initializers run before this body, so `dragController` and `tapHandler` are
		// already non-null at this point.
		glMap.overlayTouchListener = dragController;
	}

	/**
	 * Drops every reference so that later map calls see a null `glMap` and return early. The
	 * `destroyed` flag stops handler messages and refreshes that are already queued.
	 */
	public void destroy() {
		tapHandler.removeCallbacks(null);
		destroyed = true;
		glMap = null;
		if (this.dragListener!=null) {
			this.dragListener = null;
		}
		if (this.infoWindowAdapter!=null) {
			this.infoWindowAdapter = null;
		}
		if (this.defaultInfoView!=null) {
			this.defaultInfoView = null;
		}
		if (this.contentFrame!=null) {
			this.contentFrame.removeAllViews();
			this.contentFrame = null;
		}
		if (this.contentLayout!=null) {
			this.contentLayout = null;
		}
		if (this.controller!=null) {
			this.controller = null;
		}
		if (this.mapView!=null) {
			this.mapView = null;
		}
		if (defaultInfoView!=null) {
			ViewGroup group = (ViewGroup) defaultInfoView;
			if (group!=null) {
				group.removeAllViews();
			}
			defaultInfoView.setBackgroundDrawable(null);
			defaultInfoView = null;
		}
		// Only the info bitmap is recycled here; the press bitmap is just left behind with its
		// field.
		if (infoBitmap!=null) {
			if (!infoBitmap.isRecycled()) {
				infoBitmap.recycle();
			}
			infoBitmap = null;
		}
	}

	@Override
	Marker addMarker(MarkerOptions options, MarkerController contr) {
		// Only the controller from the first call is kept; later calls do not replace it.
		if (this.controller == null) {
			this.controller = contr;
		}
		// add marker 2 view
		GLMarker markerOverlay = null;
		// Picks the textured marker overlay for 3D options and the plain GL marker otherwise.
		if(options.is3D()){
			markerOverlay = new GLTexturedMarker(glMap);
		}else{
			markerOverlay = new GLMarker(glMap);
		}
		markerOverlay.setOptions(options);
		glMap.addOverlay(markerOverlay);
		// Registers for taps only if no listener is set, so a listener installed earlier is never
		// replaced.
		if (glMap.getTapListener() == null) {
			glMap.setTapListener(this);
		}

		glMap.getRenderer().requestRender();

		// The `Marker` reuses the overlay's id. The back-reference on the next line is what lets
		// `findMarker` turn an overlay id back into its `Marker`.
		Marker mark = new Marker(options,contr, markerOverlay.overlayId);
		markerOverlay.marker = mark;

		return mark;
	}

	@Override
	void removeMarker(String markerId) {
		if(glMap != null){
			// The lookup and removal run under the lock, while the render request runs after it is
			// released.
			synchronized(glMap.lock) {
				GLOverlay overlay = glMap.getOverlay(markerId);
				if(overlay == null){
					return;
				}
				boolean succ = glMap.overlays.remove(overlay);
				if(!succ){
					return;
				}
				overlay.release();

				// Removing the marker that owns the open info window also clears the selection, so
				// the window does not stay on a marker that is gone.
				String markerOnTapId = this.glMap.getSelectedId();
				if (markerId.equals(markerOnTapId)) {			//if the infowindow is shown for the marker
					glMap.setSelectedId("", false);
				}
			}
			glMap.getRenderer().requestRender();
		}
	}

	@Override
	void setMarkerAnchor(String markerId, float anchorU, float anchorV) {
		if(glMap != null){
			synchronized(glMap.lock) {
				GLOverlay overlay = glMap.getOverlay(markerId);
				if(overlay == null){
					return;
				}
				if (!(overlay instanceof GLMarker)) {
					return;
				}
				GLMarker marker = (GLMarker)overlay;
				marker.setAnchor(anchorU, anchorV);
			}
			glMap.getRenderer().requestRender();
		}
	}

	@Override
	void setMarkerDraggable(String markerId, boolean draggable) {

		// Nothing is stored here; `startDrag` reads `isDraggable()` from the `Marker` itself when
		// a drag begins.
		if(glMap != null){
			glMap.getRenderer().requestRender();
		}
	}

	@Override
	void setMarkerIcon(String markerId, BitmapDescriptor icon) {
		if(glMap != null){
			synchronized(glMap.lock) {
				GLOverlay overlay = glMap.getOverlay(markerId);
				if(overlay == null){
					return;
				}
				if (!(overlay instanceof GLMarker)) {
					return;
				}
				GLMarker marker = (GLMarker)overlay;
				marker.setIcon(icon);
			}
			glMap.getRenderer().requestRender();
		}
	}




	@Override
	void setMarkerPosition(String markerId, LatLng latlng) {
		if(glMap != null){
			synchronized(glMap.lock) {
				GLOverlay overlay = glMap.getOverlay(markerId);
				if(overlay == null){
					return;
				}
				if (!(overlay instanceof GLMarker)) {
					return;
				}
				GLMarker marker = (GLMarker)overlay;
				GeoPoint2 geoPosition = BitmapUtils.toGeoPoint(latlng);
				marker.setPosition(geoPosition);

				// The info window follows a selected marker that moves, because both get the same
				// converted point.
				String markerOnTapId = this.glMap.getSelectedId();
				if (markerId.equals(markerOnTapId) && this.glMap.infoWindow!=null) {
					//update position
					geoPosition = BitmapUtils.toGeoPoint(latlng);
					this.glMap.infoWindow.setPosition(geoPosition);
				}
			}
			glMap.getRenderer().requestRender();
		}
	}

	@Override
	void setMarkerSnippet(String markerId, String snippet) {
		if(glMap != null){
			synchronized(glMap.lock) {
				if(this.glMap.infoWindow == null){
					return;
				}
				String markerOnTapId = this.glMap.getSelectedId();
				if (!markerId.equals(markerOnTapId)) {			//if the infowindow is shown, to change the snippet
					return;
				}else{	// close the window and show it again
					glMap.setSelectedId("", false);
				}
			}
			// Runs outside the lock, because `isInfoWindowShown` takes the lock itself.
			this.isInfoWindowShown(markerId);
		}
	}

	@Override
	void setMarkerTitle(String markerId, String title) {
		if(glMap != null){
			synchronized(glMap.lock) {
				if(this.glMap.infoWindow == null){
					return;
				}
				String markerOnTapId = this.glMap.getSelectedId();
				if (!markerId.equals(markerOnTapId)) {			//if the infowindow is shown, to change the title
					return;
				}else{
					glMap.setSelectedId("", false);
				}
			}
			this.isInfoWindowShown(markerId);
		}
	}



	@Override
	void setMarkerVisible(String markerId, boolean visible) {
		if(glMap != null){
			synchronized(glMap.lock) {
				GLOverlay overlay = glMap.getOverlay(markerId);
				if(overlay == null){
					return;
				}
				overlay.setVisible(visible);
			}
			glMap.getRenderer().requestRender();
		}
	}

	/**
	 * Rather than querying state, this posts a non-gesture tap for the marker at its current
	 * position, so the marker click listener is not called. It returns true once the request is
	 * posted, not once the window is visible.
	 */
	@Override
	boolean isInfoWindowShown(String markerId) {
		boolean boShow = false;
		if(glMap != null){
			synchronized(glMap.lock) {
				GLOverlay overlay = glMap.getOverlay(markerId);
				if(overlay == null){
					return boShow;
				}
				if (!(overlay instanceof GLMarker)) {
					return boShow;
				}

				GLMarker marker = (GLMarker) overlay;
				this.onPositionChanged(markerId, marker.getPosition(), false);
			}
			glMap.getRenderer().requestRender();
			boShow = true;
		}
		return boShow;
	}

	/**
	 * Returns false without any change when another marker, or none, is selected.
	 */
	@Override
	boolean closeInfoWindow(String markerId) {
		boolean boShow = false;
		boShow = markerId.equals(this.glMap.getSelectedId());
		if (!boShow) {
			return boShow;
		}
		this.closeInfoWindow();
		return true;
	}

	@Override
	boolean isMarkerDraggable(String markerId) {
		return markerId.equals(this.glMap.getSelectedId());
	}


	/**
	 * Returns null for a null or empty id, a released map, an unknown id, or an overlay that is
	 * not a marker.
	 */
	private Marker findMarker(String markerId){
		Marker marker = null;
		if (markerId == null
				|| markerId.equals("")) {
			return marker;
		}
		if (this.glMap == null) {
			return marker;
		}
		synchronized (glMap.lock) {
			GLOverlay overlay = glMap.getOverlay(markerId);
			if (overlay == null) {
				return marker;
			}
			if (!(overlay instanceof GLMarker)) {
				return marker;
			}
			GLMarker markerOverlay = (GLMarker) overlay;
			marker = markerOverlay.marker;
		}
		return marker;
	}

	/**
	 * Carries the arguments of `onPositionChanged` to the handler so that they can be processed
	 * later on the handler's thread.
	 */
	private static class TapEvent {
		String markerId = "";
		GeoPoint2 position = null;
		boolean fromGesture = false;
	}
	
	/**
	 * The no-argument `Handler` binds to the looper of the thread that builds this object, so
	 * `handleTap` runs on that thread.
	 */
	private Handler tapHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (!destroyed) {
				Object objPara = msg.obj;
				if (objPara != null) {
					TapEvent tapEvent = (TapEvent)objPara;
					handleTap(tapEvent);
					super.handleMessage(msg);
				}
			}
		}
		
	};

	/**
	 * All pending messages are removed before posting, so only the latest request is handled. Two
	 * taps that arrive before the handler runs lead to one `handleTap`, for the second tap.
	 */
	@Override
	public void onPositionChanged(String markerId, GeoPoint2 position, boolean fromGesture) {
		TapEvent tapEvent = new TapEvent();
		tapEvent.markerId = markerId;
		tapEvent.position = position;
		tapEvent.fromGesture = fromGesture;
		if (tapHandler!=null) {
			tapHandler.removeCallbacksAndMessages(null);
			Message msg = tapHandler.obtainMessage();
			msg.obj = tapEvent;
			tapHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Selects the tapped marker and prepares its info window view. The selected id is read several
	 * times before it is replaced at the end. Those reads decide the refresh, first-show and
	 * switched flags, so the new id must be set last.
	 */
	private void handleTap(TapEvent tapEvent) {
		if (tapEvent != null) {
			if (this.glMap != null) {
				String markerId = tapEvent.markerId;
				GeoPoint2 position = tapEvent.position;
				boolean fromGesture = tapEvent.fromGesture;
				Marker markerTap = this.findMarker(markerId);
				// An id with no marker, such as a tap on empty map, closes any open window.
				if (markerTap == null) {
					// close the info window
					this.glMap.setSelectedId("", true);
					return;
					
				}
				// The click listener runs before the info-window check, so markers with the info
				// window disabled still report clicks from gestures.
				if (this.glMap.markerClickListener != null && fromGesture) {
					this.glMap.markerClickListener.onMarkerClick(markerTap);
				}

				if(!markerTap.isInfoWindowEnable()){
					this.glMap.setSelectedId("", true);
					return;
				}
				// Tapping the already selected marker again keeps the current window when there is
				// no adapter. With an adapter, the window is rebuilt with refresh turned off.
				if(this.glMap.getSelectedId().equals(markerId)){
					if (this.infoWindowAdapter == null) {
						return;
					}
					if (this.glMap.infoWindow != null) {
						//set refresh it false
						this.glMap.infoWindow.setRefresh(false);
					}
				}else if(this.glMap.infoWindow!=null){
					if (this.glMap.infoWindow != null) {
						//set refresh it true
						this.glMap.infoWindow.setRefresh(true);
					}
				}

				// Without an adapter the default view is always used. With one, `updateCustomView`
				// chooses among window, contents and default.
				if (this.infoWindowAdapter == null) {
					this.updateDefaultView(markerTap);
					this.customInfoView = defaultInfoView;
				}else{
					updateCustomView(markerTap);
					updatePressView(markerTap);
				}

				//append into mapview
				if(this.customInfoView!=null){
					// The view is added as `INVISIBLE`, which still takes part in layout. That
					// gives it the size `generateInfoBitmap` needs, while only the drawn bitmap is
					// shown.
					if(this.customInfoView.getParent() == null) {
						if (this.mapView
								.indexOfChild(this.customInfoView) < 0) {
							FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
									FrameLayout.LayoutParams.WRAP_CONTENT,
									FrameLayout.LayoutParams.WRAP_CONTENT);
							this.mapView.addView(this.customInfoView, params);
							this.customInfoView.setVisibility(View.INVISIBLE);
						}
					}
				}
				
				//add pressed state view
				if (this.pressStateView != null) {
					if (this.mapView.indexOfChild(this.pressStateView) < 0) {
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.WRAP_CONTENT,
								FrameLayout.LayoutParams.WRAP_CONTENT); 
						mapView.addView(this.pressStateView, params);
						this.pressStateView.setVisibility(View.INVISIBLE);
					}
					
				}
				
				// Registers this object so that the map view can call `refresh` after layout;
				// `refresh` clears the registration again.
				if (this.mapView.getlayoutIndicator()==null) {
					this.mapView.setlayoutIndicator(this);
				}
				
				//update marker pos in shader
				if (this.glMap.infoWindow != null) {
					// First show means no marker was selected before this tap.
					String selectedMarker = this.glMap.getSelectedId();
					if (selectedMarker == null
							|| selectedMarker.trim().length() == 0) {
						this.glMap.infoWindow.setFirstShow(true);
					} else {
						this.glMap.infoWindow.setFirstShow(false);
					}
				}
				
				// Switched means some marker was already selected before this tap, even the same
				// one.
				String lastTapId = this.glMap.getSelectedId();
				if(lastTapId == null || lastTapId.trim().length() == 0){
					if (this.glMap.infoWindow != null) {
						this.glMap.infoWindow.setSwitched(false);
					}
				}else {
					if (this.glMap.infoWindow != null) {
						this.glMap.infoWindow.setSwitched(true);
					}
				}
				this.glMap.setSelectedId(markerId, true);
				this.mapView.requestLayout();
			}
		}
	}
	
	/**
	 * Tries the adapter's full window first, then its contents wrapped in the shared frame, then
	 * the default view. A replaced view is taken off the `MapView`, so that at most one adapter
	 * view stays attached.
	 */
	private void updateCustomView(Marker markerTap) {
		View viewCustomInfowindow = this.infoWindowAdapter
				.getInfoWindow(markerTap);
		if (viewCustomInfowindow != null) {
			if (this.customInfoView!=null) {
				if (!this.customInfoView.equals(viewCustomInfowindow)) {
					if (this.mapView.indexOfChild(this.customInfoView)>=0) {
						this.mapView.removeView(this.customInfoView);
					}
					this.customInfoView = viewCustomInfowindow;
				}
			}else{
				this.customInfoView = viewCustomInfowindow;
			}
		} else {
			View viewCustomContent = this.infoWindowAdapter
				.getInfoContents(markerTap);
			if (viewCustomContent == null) {
				this.updateDefaultView(markerTap);
				this.customInfoView = defaultInfoView;
			}else{
				View viewInfoWindowCustomContent = this.wrapCustomContent(viewCustomContent); 
				if (this.customInfoView!=null) {
					if (!this.customInfoView.equals(viewInfoWindowCustomContent)) {

						if (this.mapView.indexOfChild(this.customInfoView)>=0) {
							this.mapView.removeView(this.customInfoView);
						}
						this.customInfoView = viewInfoWindowCustomContent;
						
					}
				}else{
					this.customInfoView = viewInfoWindowCustomContent;
				}
			}
		}
	}
	
	/**
	 * A null press view from the adapter clears the field, and `generatePressBitmap` then produces
	 * nothing.
	 */
	private void updatePressView(Marker markerTap) {
		View viewCustomInfowindow = this.infoWindowAdapter
				.getInfoWindowPressState(markerTap);
		if (viewCustomInfowindow != null) {
			if (this.pressStateView!=null) {
				if (!this.pressStateView.equals(viewCustomInfowindow)) {
					if (this.mapView.indexOfChild(this.pressStateView)>=0) {
						this.mapView.removeView(this.pressStateView);
					}
					this.pressStateView = viewCustomInfowindow;
				}
			}else{
				this.pressStateView = viewCustomInfowindow;
			}
		} else {
			this.pressStateView = null;
		}	
		
	}

	/**
	 * Creates the default view once; later taps only swap in the marker's title and snippet.
	 */
	private void updateDefaultView(Marker markerTap) {
		if (this.defaultInfoView == null) {
			this.defaultInfoView = this.createDefaultView(markerTap);
		}else{
			this.setDefaultText(markerTap);
		}
	}

	private void setDefaultText(Marker markerTap) {
		if (this.defaultInfoView == null || markerTap == null) {
			return;
		}
		TextView textTitle = (TextView) this.defaultInfoView.findViewById(titleId);
		if (textTitle != null) {
			textTitle.setText(markerTap.getTitle());
		}

		TextView textSnippet = (TextView) this.defaultInfoView.findViewById(snippetId);
		if (textSnippet != null) {
			textSnippet.setText(markerTap.getSnippet());
		}
	}

	/**
	 * The frame and inner layout are built once and reused for every wrapped content view. A
	 * content view that is not already the child replaces the previous one.
	 */
	private View wrapCustomContent(View viewCusContent) {
		if (this.contentFrame == null) {
			this.contentFrame = this.createFrame(this.mapView.getContext());
			this.contentLayout = new LinearLayout(this.mapView.getContext());
			this.contentLayout.setGravity(Gravity.CENTER);
			this.contentLayout.setOrientation(LinearLayout.VERTICAL);
			this.contentLayout.setPadding(10, 10, 10, 30);
			this.contentFrame.addView(this.contentLayout,
					new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		
		// The same content view is not added twice. Any other view replaces whatever the inner
		// layout held.
		if (this.contentLayout.indexOfChild(viewCusContent)<0) {			
			this.contentLayout.removeAllViews();
			this.contentLayout.addView(viewCusContent);
		}
		
		return this.contentFrame;
	}

	/**
	 * Starts as `GONE` and is later made `INVISIBLE` by `handleTap` when it is attached to the map
	 * view.
	 */
	private View createDefaultView(Marker markerTap) {
		ViewGroup viewGroupFrame = this.createFrame(this.mapView.getContext());
		this.addDefaultTexts(viewGroupFrame, this.mapView.getContext());
		viewGroupFrame.setVisibility(View.GONE);
		
		TextView textTitle = (TextView) viewGroupFrame.findViewById(titleId);
		if (textTitle != null) {
			textTitle.setText(markerTap.getTitle());
		}
		
		TextView textSnippet = (TextView) viewGroupFrame
				.findViewById(snippetId);
		if (textSnippet != null) {
			textSnippet.setText(markerTap.getSnippet());
		}
		return viewGroupFrame;
	}
	
    private LinearLayout createFrame(Context context) {
        LinearLayout viewMain = new LinearLayout(context);
        viewMain.setOrientation(LinearLayout.VERTICAL);
        
        // The frame's background is a nine-patch built from an asset bitmap and its chunk, with an
        // empty padding rect.
        Bitmap bmpMarkerInfo = BitmapUtils.loadBitmap(context, "marker_infowindow.9.png");
        byte[] chunkMarkerInfo = bmpMarkerInfo.getNinePatchChunk();
        NinePatchDrawable drawMarkerInfo = new NinePatchDrawable(context.getResources(), bmpMarkerInfo, chunkMarkerInfo, new Rect(), null);
        viewMain.setBackgroundDrawable(drawMarkerInfo);
        return viewMain;
    }

    /**
     * Does nothing when either argument is null. The placeholder texts are overwritten by
     * `createDefaultView` straight after.
     */
    private void addDefaultTexts(ViewGroup viewMain, Context context) {
		if (viewMain == null ||
				context == null) {
			return;
		}
        LinearLayout llParents = new LinearLayout(context);
        llParents.setGravity(Gravity.CENTER);
        llParents.setOrientation(LinearLayout.VERTICAL);
        // The larger bottom padding matches the inner layout used by `wrapCustomContent`, so
        // default and wrapped contents sit in the frame the same way.
        llParents.setPadding(10, 10, 10, 30);
        
        TextView titleView = new TextView(context);
        titleView.setGravity(Gravity.LEFT);
        titleView.setId(titleId);
        titleView.setTextColor(0xFF000000);
        titleView.setText("Title");
        llParents.addView(titleView,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        
        TextView snipView = new TextView(context);
        snipView.setGravity(Gravity.LEFT);
        snipView.setId(snippetId);
        snipView.setTextColor(0xFF000000);
        snipView.setText("Snippet");
        llParents.addView(snipView,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)); 
        viewMain.addView(llParents);
    }
    
	/**
	 * Clearing the selected id is what closes the window; the render request lets the change take
	 * effect on screen.
	 */
	private void closeInfoWindow() {
		this.glMap.setSelectedId("", true);
		this.glMap.getRenderer().requestRender();
	}
	/**
	 * Does nothing until the info view has a non-zero size. Once it does, both bitmaps are
	 * redrawn, the GL info window is created if needed and marked changed, and the layout
	 * indicator is cleared so the map view stops calling back.
	 */
	@Override
	public void refresh() {
		if (!destroyed) {
			boolean boGenerateInfowindow = this.generateInfoBitmap();
			if (boGenerateInfowindow) {
				// Cleared first so that an old press image is not kept when the press view is gone
				// or has no size yet.
				this.pressBitmap = null;
				this.generatePressBitmap();
				synchronized (this.glMap.lock) {
					if (this.glMap.infoWindow == null) {
						this.glMap.infoWindow = new InfoWindowOverlay(this.glMap);
						this.glMap.infoWindow.setFirstShow(true);
						if (this.glMap.getTapListener() == null) {
							this.glMap.setTapListener(this);
						}
					}
					this.glMap.infoWindow.setBitmap(this.infoBitmap);
					this.glMap.infoWindow.setPressBitmap(this.pressBitmap);
					// While the `layerI` animation is set, the window's animation position follows
					// the selected marker's point.
					if (this.glMap.layerI!=null) {
						this.glMap.infoWindow.setAnimationPosition(this.glMap.getSelectedGeoPoint());
					}
					this.glMap.infoWindow.setBitmapChanged(true);
				}
				this.glMap.getRenderer().requestRender();
				this.mapView.setlayoutIndicator(null);
			}
		}
	}

	/**
	 * Removes every marker overlay from the map and resets the drag state.
	 */
	@Override
	void clearMarkers() {
		synchronized (this.glMap.lock) {
			int size = this.glMap.overlays.size();
			for (int i = 0; i < size; i++) {
				GLOverlay overlay = this.glMap.overlays.get(i);
				if (overlay != null && overlay instanceof GLMarker) {
					this.glMap.overlays.remove(overlay);
					GLMarker markerOverlay = (GLMarker) overlay;
					// Breaks the overlay-to-`Marker` link so that `findMarker` can no longer reach
					// the cleared marker through this overlay.
					markerOverlay.marker = null;
					overlay.release();
					// Removing an element shifts later elements left, so the index and bound step
					// back. For overlays [M1, P, M2], M1 is removed and index 0 is checked again,
					// finding P. M2 is then removed at index 1, and the loop ends with size 1.
					i--;
					size--;
				}
			}
			this.glMap.setSelectedId("", false);
		}
		this.glMap.getRenderer().requestRender();
		dragController.reset();
	}

	@Override
	void setInfoWindowAdapter(TencentMap.InfoWindowAdapter infowindowadapter) {
		this.infoWindowAdapter = infowindowadapter;
	}

	@Override
	void setOnMarkerDragListener(TencentMap.OnMarkerDragListener onmarkerdraglistener) {
		this.dragListener = onmarkerdraglistener;
	}
	
	/**
	 * Returns false while the view still has zero width or height, which happens before its first
	 * layout. On true, `infoBitmap` holds a fresh ARGB copy of the view.
	 */
	boolean generateInfoBitmap() {
		boolean boSucc = false;
		int viewWidth = this.customInfoView.getWidth(); 
		int viewHeight = this.customInfoView.getHeight(); 
		if (viewWidth == 0 ||
				viewHeight == 0) {
			return boSucc;
		}
		this.infoBitmap = BitmapUtils.createBitmap(this.customInfoView.getWidth(), this.customInfoView.getHeight(),
				Bitmap.Config.ARGB_8888);
		if (this.infoBitmap != null) {
			Canvas canvas = new Canvas(this.infoBitmap);
			// Starts from fully transparent pixels, so only what the view draws shows on the map.
			this.infoBitmap.eraseColor(0);
			this.customInfoView.draw(canvas);
			boSucc = true;
		}
		
		return boSucc;			
	}

	/**
	 * Leaves `pressBitmap` as it was, null after `refresh`, when there is no press view or it has
	 * no size yet.
	 */
	void generatePressBitmap() {
		if (this.pressStateView != null) {
			int viewWidth = this.pressStateView.getWidth(); 
			int viewHeight = this.pressStateView.getHeight(); 
			if (viewWidth == 0 ||
					viewHeight == 0) {
				return;
			}
			this.pressBitmap = BitmapUtils.createBitmap(this.pressStateView.getWidth(), this.pressStateView.getHeight(),
					Bitmap.Config.ARGB_8888);
			if (this.pressBitmap != null) {
				Canvas canvas = new Canvas(this.pressBitmap);
				this.pressBitmap.eraseColor(0);
				this.pressStateView.draw(canvas);
			}
		}
	}
	
	@Override
	void setMarkerClickable(String markerId, boolean clickable) {
		if(glMap != null){
			synchronized(glMap.lock) {
				GLOverlay overlay = glMap.getOverlay(markerId);
				if(overlay == null){
					return;
				}
				if (!(overlay instanceof GLMarker)) {
					return;
				}
				GLMarker marker = (GLMarker)overlay;
				marker.setClickable(clickable);
			}
			glMap.getRenderer().requestRender();
		}
	}
	
	@Override
	void setMarkerFlat(String markerId, boolean navipoint, boolean rotate) {
		if(glMap != null){
			synchronized(glMap.lock) {
				GLOverlay overlay = glMap.getOverlay(markerId);
				if(overlay == null){
					return;
				}
				if (!(overlay instanceof GLMarker)) {
					return;
				}
				GLMarker marker = (GLMarker)overlay;
				// The `navipoint` argument is stored as the overlay's follow-camera flag, and
				// `rotate` is stored unchanged.
				marker.followCamera = navipoint;
				marker.rotate = rotate;
			}
			glMap.getRenderer().requestRender();
		}
	}
	
	@Override
	boolean isMarkerFlat(String markerId) {
		// Reports false for an unknown id or a non-marker overlay.
		boolean boFlat = false;
		if(glMap != null){
			synchronized(glMap.lock) {
				GLOverlay overlay = glMap.getOverlay(markerId);
				if(overlay == null){
					return boFlat;
				}
				if (!(overlay instanceof GLMarker)) {
					return boFlat;
				}
				GLMarker marker = (GLMarker)overlay;
				boFlat = marker.flat;
			}
		}
		return boFlat;
	}

	

	@Override
	void setMarkerRotation(String markerId, float degrees) {
		if(glMap != null){
			synchronized(glMap.lock) {
				GLOverlay overlay = glMap.getOverlay(markerId);
				if(overlay == null){
					return;
				}
				if (!(overlay instanceof GLMarker)) {
					return;
				}
				GLMarker marker = (GLMarker)overlay;
				marker.setRotateAngle(degrees);
			}
			glMap.getRenderer().requestRender();
		}
	}

	@Override
	float getMarkerRotation(String markerId) {
		// Reports 0 for an unknown id or a non-marker overlay.
		float rotation = 0;
		if (glMap != null) {
			synchronized (glMap.lock) {
				GLOverlay overlay = glMap.getOverlay(markerId);
				if (overlay == null) {
					return rotation;
				}
				if (!(overlay instanceof GLMarker)) {
					return rotation;
				}
				GLMarker marker = (GLMarker) overlay;
				rotation = marker.getRotateAngle();
			}
		}
		return rotation;
	}
	

	@Override
	void setMarkerAlpha(String markerId, float alpha) {
		if(glMap != null){
			synchronized(glMap.lock) {
				GLOverlay overlay = glMap.getOverlay(markerId);
				if(overlay == null){
					return;
				}
				if (!(overlay instanceof GLMarker)) {
					return;
				}
				GLMarker marker = (GLMarker)overlay;
				marker.setAlpha(alpha);
			}
			glMap.getRenderer().requestRender();
		}
	}
	
	@Override
	boolean isMarkerAnimating(String markerId) {
		boolean boAnimating = false;
		if(glMap != null){
			synchronized(glMap.lock) {
				GLOverlay overlay = glMap.getOverlay(markerId);
				if(overlay == null){
					return boAnimating;
				}
				if (!(overlay instanceof GLMarker)) {
					return boAnimating;
				}
				GLMarker marker = (GLMarker)overlay;
				boAnimating = marker.isAnimating();
				glMap.getRenderer().requestRender();
			}
		}
		return boAnimating;
	}

	@Override
	void startMarkerAnimation(String markerId, Animation animation) {
		if(glMap != null){
			synchronized(glMap.lock) {
				GLOverlay overlay = glMap.getOverlay(markerId);
				if(overlay == null){
					return;
				}
				if (!(overlay instanceof GLMarker)) {
					return;
				}
				GLMarker marker = (GLMarker)overlay;
				// Passes the `Animation`'s GL animation to the overlay; no render is requested
				// here.
				marker.setAnimation(animation.glAnimation);
			}
		}
	} 
	
	@Override
	void setMarkerAnimationListener(String markerId, AnimationListener listener) {
		if(glMap != null){
			synchronized(glMap.lock) {
				GLOverlay overlay = glMap.getOverlay(markerId);
				if(overlay == null){
					return;
				}
				if (!(overlay instanceof GLMarker)) {
					return;
				}
				GLMarker marker = (GLMarker)overlay;
				marker.setAnimationListener(listener);
			}
		}
	}
	
	/**
	 * Turns the public animation manager's calls into GL map fields. A null `Animation` clears its
	 * layer, and any other value stores its GL animation.
	 */
	private InfoWindowAnimationManager.Callback animationCallback = new InfoWindowAnimationManager.Callback() {

		@Override
		public void setLayerH(Animation ani) {
			if (ani==null) {
				glMap.layerH = null;
			}else {
				glMap.layerH = ani.glAnimation;
			}
		}

		@Override
		public void setLayerI(Animation ani) {
			if (ani==null) {
				glMap.layerI = null;
			}else {
				glMap.layerI = ani.glAnimation;
			}
		}

		@Override
		public void setLayerG(Animation ani) {
			if (ani==null) {
				glMap.layerG = null;
			}else {
				glMap.layerG = ani.glAnimation;
			}
		}

        @Override
        public void setLayerJ(Animation ani, AnimationListener listener) {
            if (ani==null) {
                glMap.layerJ = null;
            }else {
                glMap.layerJ = ani.glAnimation;
            }

            glMap.animationListener = listener;
        }

        // Runs only when a window exists, a marker is selected and the `layerJ` animation has been
        // set. The listener stored with `layerJ` goes along with it.
        @Override
        public void startAnimation() {
            if(glMap.infoWindow != null && !glMap.getSelectedId().equals("") && glMap.layerJ != null){
                glMap.infoWindow.setAnimation(glMap.layerJ);
                glMap.infoWindow.setAnimationListener(glMap.animationListener);
                glMap.infoWindow.startAnimation();
                glMap.requestRender();
            }
        }

        @Override
		public void setColor(int color) {
			// Writes a static field, so the value applies to every marker shape and not only to
			// this map.
			GLMarkerShape.color = color;


		}

		@Override
		public void setEnabled(boolean enable) {
			GLMarkerShape.enabled = enable;		
		}

		@Override
		public void setOffset(float x, float y) {
			// Both offsets are clamped to the range 0 to 1. For example, (1.4, -0.2) is stored as
			// (1, 0).
			if (x>1) {
				x = 1;
			}else if (x<0) {
				x = 0;
			}
			if (y>1) {
				y = 1;
				
			}else if(y<0){
				y = 0;
			}
			GLMarkerShape.offsetX = x;
			GLMarkerShape.offsetY = y;
		}
    };
    
	@Override
	InfoWindowAnimationManager getInfoWindowAnimationManager() {
		// One manager is created per delegate on first request and then reused, always with the
		// same callback.
		if (this.animationManager == null) {
			this.animationManager = new InfoWindowAnimationManager(animationCallback);
		}
		return this.animationManager;
	}

	@Override
	void setOnTrafficUpdateListener(TencentMap.OnTrafficUpdateListener l) {
		// DO NOTHING
	}

	
	/**
	 * The drag protocol shared with the GL view: `startDrag` with the touched marker's id,
	 * `onTouchMove` for the following events, and `reset` when markers are cleared.
	 */
	public interface DragController {
		void reset();
		void startDrag(String marker);
		void onTouchMove(MotionEvent event);
	}


	/**
	 * Holds drag state between touch events: the dragged `Marker` and whether a drag is active.
	 * Both are cleared when a drag ends or is reset.
	 */
	private DragController dragController = new DragController() {
		private Marker marker = null;
		private boolean dragging = false;
		@Override
		public void reset() {
			dragging = false;
			marker = null;
		}
		
		@Override
		public void onTouchMove(MotionEvent event) {
			// Events are ignored unless a drag started on a draggable marker that was found.
			if(!dragging || marker == null) return;

			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				// Up, cancel and outside all end the drag; the end callback gets the marker before
				// its reference is dropped.
				dragging = false;
				if(dragListener != null){
					dragListener.onMarkerDragEnd(marker);
				}
				marker = null;
				break;
			case MotionEvent.ACTION_MOVE:
				// update the marker position
				int x = (int)event.getX();
				// The touch point is projected from screen pixels to a geographic point, so the
				// marker follows the finger.
				int y = (int)event.getY();
				ScreenPoint doublePt = new ScreenPoint(x, y);
				GeoPoint2 geoPt = glMap.getProjection().toGeoPoint(doublePt);
				LatLng newPosition = BitmapUtils.toLatLng(geoPt);
				marker.setPosition(newPosition);
				if(dragListener != null){
					dragListener.onMarkerDrag(marker);
				}
				break;
			default:
				// Other
				break;
			}
			
		}

		@Override
		public void startDrag(String markerId) {
			// A blank id stops any drag.
			if (markerId.trim().length()==0) {
				this.marker = null;
				this.dragging = false;
				return;
			}
			// find the dragged marker
			this.marker = findMarker(markerId);
			if(this.marker != null){
				if(!this.marker.isDraggable()){	// not draggable
					this.marker = null;
					this.dragging = false;
				}else{
					this.dragging = true;
					if(dragListener != null){
						dragListener.onMarkerDragStart(this.marker);
					}
				}
			}
		}
	};
}
