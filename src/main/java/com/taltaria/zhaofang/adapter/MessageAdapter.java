/*
 * Binds Message records to reused rows of title, content and time. A row is inflated only when no
 * recycled view is offered, and its text fields are found again through the ViewHolder kept as the
 * view's tag.
 */
package com.taltaria.zhaofang.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.bean.Message;

import java.util.List;

/**
 * Adapter for the user's messages: title, content and time; data must be non-null.
 */
public class MessageAdapter extends BaseAdapter {

	/**
	 * A scratch reference set on every getView call, not per-row state.
	 */
	private ViewHolder holder;
	private Context context;
	private List<Message> data;

	public MessageAdapter(Context context, List<Message> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new row is inflated and searched; recycled rows reuse the cached fields.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_message, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_msg_title);
			holder.content = (TextView) convertView.findViewById(R.id.tv_msg_content);
			holder.time = (TextView) convertView.findViewById(R.id.tv_msg_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Message message = data.get(position);
		holder.title.setText(message.title);
		// The content is parsed as HTML, so its tags render as formatting instead of showing as
		// raw markup.
		holder.content.setText(Html.fromHtml(message.content));
		// create_time is shown as received, without reformatting.
		holder.time.setText(message.create_time);
		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView content;
		TextView time;
	}

}
