/*
 * Builds and manages the on-map zoom buttons and location button for a GlMapView inside a parent
 * ViewGroup. It also acts as the UiSettingsDelegate, mapping settings calls to those controls or
 * to GlMapView flags. The constructor puts the map view at the back of the container if it is
 * absent and hands zoomStateUpdater to the map. resetSettings must run next: it creates the
 * buttons, loads their icons, binds click listeners and subscribes to size changes. Each size
 * change then lays the controls out in the bottom-right corner, building their layout on first
 * use.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ZoomControls;

public class ZoomAndLocationControls extends UiSettingsDelegate implements SizeChangedListener {

	private ViewGroup container = null;
	private GlMapView mapView = null;

	private LocateListener locationListener = null;
	private LocationButton locationButton = null;
	private ZoomControls zoomControls = null;

	private View controlsLayout = null;

	/**
	 * These flags are kept apart from the views so that layoutControls can reapply them. The zoom
	 * buttons start shown and the location button starts hidden.
	 */
	private boolean zoomControlsVisible = true;
	private boolean locationButtonVisible = false;

	private float marginRatio = 0.02f;
	private float zoomBtnHeightRatio = 0.022f;
	private float locBtnHeightRatio = 0.0185f;
	private float landscapeWidthRatio = 0.6675f;
	private float portraitWidthRatio = 0.673f;
	private float landscapeHeightRatio = 0.6853f;
	private float zoomIconRatio = 0.012f;
	private float locIconRatio = 0.0125f;
	private float iconPaddingRatio = 0.0104f;

	/**
	 * Given to the map through setScaleRunnable. It reads zoomControls, which exists only after
	 * resetSettings.
	 */
	private Runnable zoomStateUpdater = new Runnable() {
		@Override
		public void run() {
			if (mapView != null) {
				boolean boZoomInEnable = mapView.isAtMinLevel();
				boolean boZoomOutEnable = mapView.isAtMaxLevel();
				zoomControls.setIsZoomInEnabled(boZoomInEnable);
				zoomControls.setIsZoomOutEnabled(boZoomOutEnable);
			}
		}
	};

	public ZoomAndLocationControls(ViewGroup parent, View map) {
		container = parent;
		mapView = (GlMapView) map;

		// Index 0 puts the map behind every control added later, and MATCH_PARENT makes it fill
		// the container.
		if (container.indexOfChild(mapView) < 0) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			container.addView(mapView, 0, params);
			container.requestLayout();
		}
		mapView.setScaleRunnable(zoomStateUpdater);
	}

	/**
	 * Expects resetSettings to have run, since it dereferences zoomControls and locationButton.
	 * removeAllViews detaches the map view and the controls layout as well. Click listeners are
	 * cleared before the references are dropped, so the buttons keep no callbacks into this
	 * object.
	 */
	public void release() {
		container.removeAllViews();
		zoomControls.setOnZoomInClickListener(null);
		zoomControls.setOnZoomOutClickListener(null);
		locationButton.setOnClickListener(null);
		locationButton.release();

		if (locationListener != null) {
			locationListener = null;
		}
		locationButton = null;
		mapView = null;
		container = null;
	}

	@Override
	void resetSettings() {
		// The size listener registered here drives layoutControls, so without this call the
		// controls are never laid out.
		locationButton = new LocationButton(container.getContext());
		zoomControls = new ZoomControls(container.getContext());
		initLocationIcons();
		mapView.addSizeChangedListener(this);
		bindZoomListeners();
	}

	public void setLocationListener(LocateListener locateListener) {
		this.locationListener = locateListener;
	}

	private void bindZoomListeners() {
		zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mapView.getMapController().zoomIn(null);
			}
		});
		zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mapView.getMapController().zoomOut(null);
			}
		});

		locationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks do nothing until setLocationListener supplies a listener.
				if (locationListener != null) {
					locationListener.onLocate();
				}
			}
		});
	}

	private void initLocationIcons() {
		// Each asset is loaded and then passed through BitmapUtils.scaleBitmap. ScaleType.CENTER
		// then shows the image unscaled in the middle of the button.
		Bitmap bmpLocation = BitmapUtils.loadAssetBitmap(container.getContext(), "location_enable.png");
		bmpLocation = BitmapUtils.scaleBitmap(bmpLocation);
		Bitmap bmpNormalState = BitmapUtils.loadAssetBitmap(container.getContext(), "location_state_normal.png");
		bmpNormalState = BitmapUtils.scaleBitmap(bmpNormalState);
		Bitmap bmpSelectedState = BitmapUtils.loadAssetBitmap(container.getContext(), "location_state_selected.png");
		bmpSelectedState = BitmapUtils.scaleBitmap(bmpSelectedState);
		locationButton.setScaleType(ImageView.ScaleType.CENTER);
		locationButton.setImageBitmap(bmpLocation);
		locationButton.setStateBitmaps(container.getContext(), bmpNormalState, bmpSelectedState);

	}

	private View createControlsLayout(Context context) {
		LinearLayout viewParent = new LinearLayout(context);
		viewParent.setOrientation(LinearLayout.VERTICAL);
		// A right-aligned vertical stack: the location button on top and the zoom buttons below,
		// separated by a top margin of LogoRenderer.logoBottomPixel.
		viewParent.setGravity(Gravity.RIGHT);

		LinearLayout.LayoutParams paraLocation = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		viewParent.addView(locationButton, paraLocation);

		LinearLayout.LayoutParams paraZoomIn = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paraZoomIn.topMargin = LogoRenderer.logoBottomPixel;
		viewParent.addView(zoomControls, paraZoomIn);

		return viewParent;
	}

	private void layoutControls(int mapWidth, int mapHeight) {
		// A width or height of zero or less, as before the first measure, leaves everything
		// unchanged.
		if (mapWidth <= 0 || mapHeight <= 0) {
			return;
		}

		// Built once and reused, so later size changes only replace its layout params.
		if (controlsLayout == null) {
			controlsLayout = createControlsLayout(container.getContext());
		}

		if (controlsLayout != null) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			// A fixed 5-pixel inset from the bottom and right edges, not scaled by screen density.
			params.bottomMargin = 5;
			params.rightMargin = 5;
			// addView runs on the first layout and updateViewLayout afterwards, because adding a
			// view that already has a parent throws.
			if (container.indexOfChild(controlsLayout) < 0) {
				container.addView(controlsLayout, params);
			} else {
				container.updateViewLayout(controlsLayout, params);
			}

			// Visibility is reapplied on each layout so flags set earlier take effect. INVISIBLE
			// keeps the space reserved, so hiding one control does not shift the other.
			if (zoomControlsVisible) {
				zoomControls.setVisibility(View.VISIBLE);
			} else {
				zoomControls.setVisibility(View.INVISIBLE);
			}

			if (locationButtonVisible) {
				locationButton.setVisibility(View.VISIBLE);
			} else {
				locationButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	void setCompassEnabled(boolean flag) {
		// Acts only when the flag changes, and the view call then needs the zoomControls created
		// by resetSettings.
		if (zoomControlsVisible != flag) {
			zoomControlsVisible = flag;
			if (zoomControlsVisible) {
				zoomControls.setVisibility(View.VISIBLE);
			} else {
				zoomControls.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	void setScrollGesturesEnabled(boolean flag) {
		mapView.setCompassEnabled(flag);
	}

	@Override
	void setZoomGesturesEnabled(boolean flag) {
		if (locationButtonVisible != flag) {
			locationButtonVisible = flag;
			// While locationButton is null only the flag is stored, and layoutControls applies it
			// later.
			if (locationButton != null) {
				if (locationButtonVisible) {
					locationButton.setVisibility(View.VISIBLE);
				} else {
					locationButton.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	@Override
	void setRotateGesturesEnabled(boolean flag) {
		mapView.setRotateEnabled(flag);
	}

	@Override
	void setTiltGesturesEnabled(boolean flag) {
		mapView.setZoomEnabled(flag);
	}

	@Override
	void setZoomControlsEnabled(boolean flag) {
		mapView.setTiltEnabled(flag);
	}

	@Override
	void setScaleControlsEnabled(boolean flag) {
		mapView.setScaleEnabled(flag);
	}

	@Override
	void setLogoEnabled(boolean flag) {
		// Sets the map's rotate, zoom, tilt and scale flags to one value through the four setters
		// above.
		setRotateGesturesEnabled(flag);
		setTiltGesturesEnabled(flag);
		setZoomControlsEnabled(flag);
		setScaleControlsEnabled(flag);
	}

	/**
	 * Each getter reads the state its paired setter writes: the two visibility flags for the
	 * controls, and GlMapView flags for the rest.
	 */
	@Override
	boolean isScrollGesturesEnabled() {
		return zoomControlsVisible;
	}

	@Override
	boolean isZoomGesturesEnabled() {
		return mapView.isCompassEnabled();
	}

	@Override
	boolean isRotateGesturesEnabled() {
		return locationButtonVisible;
	}

	@Override
	boolean isTiltGesturesEnabled() {
		return mapView.isRotateEnabled();
	}

	@Override
	boolean isZoomControlsEnabled() {
		return mapView.isZoomEnabled();
	}

	@Override
	boolean isScaleControlsEnabled() {
		return mapView.isTiltEnabled();
	}

	@Override
	boolean isLogoEnabled() {
		return mapView.isScaleEnabled();
	}

	public interface LocateListener {
		public void onLocate();
	}

	/**
	 * Registered in resetSettings, so every size change lays the controls out again.
	 */
	@Override
	public void onSizeChanged(int width, int height) {
		layoutControls(width, height);
	}

}
