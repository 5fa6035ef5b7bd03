/*
 * Holds a MapViewHolder and forwards view access and attachment to it. After release, getView
 * returns null and attachTo does nothing.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.view.View;
import android.view.ViewGroup;

public class ViewController {

	private MapViewHolder delegate = null;
	
	public ViewController(MapViewHolder delegate){
		this.delegate = delegate;
	}
	
	public void release(){
		if(delegate != null){
			delegate = null;
		}
	}

	public View getView() {
		return delegate == null ? null : delegate.getView();
	}

	public void attachTo(ViewGroup view) {
		if(delegate != null){
			delegate.attachTo(view);
		}
	}

}
