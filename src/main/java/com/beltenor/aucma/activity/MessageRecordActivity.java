/*
 * Shows the app's stored message records in a list, backed by the database from the application
 * context. On creation it marks every unread row as read, loads all rows into an in-memory list
 * and registers a handler that appends newly arrived messages. A long press opens a delete menu
 * whose tag holds the pressed position; tapping the menu deletes that record, and tapping the
 * backdrop just hides it. The handler is unregistered in onDestroy.
 */
package com.beltenor.aucma.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltenor.aucma.R;
import com.beltenor.aucma.info.MessageInfo;
import com.beltenor.aucma.utils.AppContext;
import com.beltenor.aucma.utils.IgrsHandlers;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.LinkedList;
import java.util.List;

public class MessageRecordActivity extends Activity {

	private ListView listMessage;
	private DbUtils db;
	private AppContext appContext;
	/**
	 * In-memory copy of the records, in the order the database returned them; the adapter reads
	 * positions from it.
	 */
	private final List<MessageInfo> messages = new LinkedList<MessageInfo>();
	/**
	 * Backdrop whose visibility shows or hides the delete menu.
	 */
	private View delBack;
	private View delMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_instructe);
		init();
	}

	private IgrsHandlers igrsHandlers;

	private Resources res;

	private void init() {

		appContext = (AppContext) getApplication();
		db = appContext.getDBUtils();
		// Must be assigned before initData, which registers the handler with it.
		igrsHandlers = appContext.getHanglers();

		listMessage = (ListView) findViewById(R.id.list_message);
		delBack = findViewById(R.id.rl_m);
		delMenu = findViewById(R.id.menu_del);

		try {
			// Marks all pending rows read before loading them, so the handler's later "first
			// unread" query only sees messages that arrive after this point.
			db.execNonQuery("update message set read = 1 where read = 0");
		} catch (DbException e) {
			e.printStackTrace();
		}

		initData();
		listMessage.setAdapter(adapter);
		// Passes the count, one past the last index, to show the end of the list.
		listMessage.setSelection(messages.size());
		listMessage
				.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Show the delete menu next to the pressed item
						int[] o = new int[2];
						view.getLocationInWindow(o);
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) delMenu
								.getLayoutParams();
						// Puts the menu's top at the item's window y minus the menu height plus
						// 100; for an item at y=500 and an 80-pixel menu the top margin is 520.
						params.setMargins(0, o[1] - delMenu.getHeight() + 100,
								0, 0);
						delMenu.setLayoutParams(params);
						// The position is read back by the click listener to pick the record to
						// delete.
						delMenu.setTag(position);
						delBack.setVisibility(View.VISIBLE);
						return false;
					}
				});
		
		res = getResources();
		relayoutTop = (RelativeLayout) findViewById(R.id.include_insturcte);
		relayout_topbg = (RelativeLayout) relayoutTop
				.findViewById(R.id.app_top_layout);
		relayout_topbg.setBackgroundColor(getResources().getColor(
				R.color.login_fontColor));
		iv_back = (ImageView) relayoutTop
				.findViewById(R.id.iv_top_back);
		tv_topTitle = (TextView) relayoutTop
				.findViewById(R.id.tv_top_title);
		tv_topTitle
				.setTextColor(res.getColor(R.color.white_backgroug));
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setImageResource(R.drawable.back_white);
		tv_topTitle.setText(getResources().getString(
				R.string.messageRecord));
		iv_back.setOnClickListener(click);
		
		delBack.setOnClickListener(click);
		delMenu.setOnClickListener(click);
	}

	private void initData() {
		// Clearing first keeps a repeat call from duplicating rows; a failed query leaves the list
		// empty.
		messages.clear();
		try {
			List<MessageInfo> ms = db.findAll(MessageInfo.class);
			if (ms != null)
				messages.addAll(ms);
		} catch (DbException e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();

		igrsHandlers.addHandler(handler);
	}

	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A new message arrived: append the first unread one and mark it read
			if (msg.what == 11) {
				try {
					// Fetches only one unread row per message, so each 11 message adds at most one
					// record.
					MessageInfo m = db.findFirst(Selector
							.from(MessageInfo.class)
							.where("read", "=", 0));

					if (m != null) {
						// Saving it as read keeps the same row from being picked by the next 11
						// message.
						m.setRead(true);
						db.saveOrUpdate(m);

						messages.add(m);
						adapter.notifyDataSetChanged();
						listMessage.smoothScrollToPosition(messages.size());
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// Stops the shared handler list from delivering messages to this finished activity.
		igrsHandlers.removeHandler(handler);
		super.onDestroy();
	}
	

	private ImageView iv_back;
	private TextView tv_topTitle;
	private RelativeLayout relayoutTop, relayout_topbg;
	
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.iv_top_back:
				finish();
				break;
			case R.id.menu_del:
				Object o = v.getTag();
				// There is no break after this case, so after deleting, control falls through to
				// the rl_m case and the backdrop is hidden too.
				if (o != null && o instanceof Integer)
					doDel((Integer) o);
			case R.id.rl_m:
				delBack.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The database row is deleted first; if that throws, the list is left unchanged, so list and
	 * table stay matched.
	 */
	private void doDel(int index) {

		MessageInfo m = messages.get(index);
		if (m != null) {
			try {
				db.delete(m);
				messages.remove(index);
				adapter.notifyDataSetChanged();
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	private final BaseAdapter adapter = new BaseAdapter() {

		@Override
		public Object getItem(int position) {
			// Returns the position, not the record; getView reads messages directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// New rows are inflated only when no recycled view is given; the holder stored in the
			// tag saves repeat view lookups.
			if (convertView == null) {
				convertView = View.inflate(MessageRecordActivity.this,
						R.layout.item_message, null);
				convertView.setTag(new ViewHolder(convertView));
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();

			MessageInfo m = messages.get(position);
			holder.text.setText(m.getText());
			holder.time.setText(m.getTime());
			return convertView;
		}

	};

	class ViewHolder {
		final TextView text;
		final TextView time;

		ViewHolder(View v) {
			text = (TextView) v.findViewById(R.id.message_text);
			time = (TextView) v.findViewById(R.id.message_time);
		}
	}
}
