/*
 * Fills the history list from an array of comma-separated strings, one per row. Row 0 uses a
 * header layout and every other row the item layout, and the two view types keep recycled rows
 * within their own kind. getView splits each string into five fields. The first is shown as plain
 * text; the other four are resource names that Utils turns into a string and a drawable, and the
 * last three fields get gold, silver and bronze backgrounds. Every row is disabled, so none reacts
 * to taps.
 */
package de.lansano.fwm;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.lansano.frauenfussballwm2015.R;

/*
 * Adapter für die Historie...
 */
public class HistoryAdapter extends ArrayAdapter<String> {

	private final String TAG = this.getClass().getSimpleName();
	private final boolean debug = false;

	// Context ... Activity.this
	private Activity ctx;
	private String values[];

	public HistoryAdapter(Activity context, String[] values) {
		super(context, R.layout.item_history, values);
		ctx = context;
		this.values = values;
	}

	/*
	 * cachet die Objekte mittels ViewHolder
	 */
	static class ViewHolder {
		public TextView tvYear;
		public TextView tvHost;
		public TextView tvFirst;
		public TextView tvSecond;
		public TextView tvThird;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Together with isEnabled returning false for every position, this makes the list purely
		// informational.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	/**
	 * The header row and the year rows have their own layouts, so a recycled row is only reused
	 * for a row of its own kind.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 gives type 0 (header), and any other position, for example 3, gives type 1
		// (item).
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		// A new view is built only when nothing can be recycled. Because of the view types, a
		// recycled view always matches the layout chosen by position here.
		if (rowView == null) {
			LayoutInflater inflater = ctx.getLayoutInflater();

			// wähle item0 bei 0 sonst mainRow
			if (position == 0) {
				// Inflating with a null parent ignores the layout params on the layout's root
				// view, so the padding is set in code.
				rowView = inflater.inflate(R.layout.item_historie_header, null);
				rowView.setPadding(5, 15, 5, 15);

			} else {
				rowView = inflater.inflate(R.layout.item_history, null);
				rowView.setPadding(5, 15, 5, 15);

			}

			// ViewHolder...
			ViewHolder viewHolder = new ViewHolder();

			viewHolder.tvYear = (TextView) rowView.findViewById(R.id.tvYear);
			viewHolder.tvHost = (TextView) rowView.findViewById(R.id.tvHost);
			viewHolder.tvFirst = (TextView) rowView.findViewById(R.id.tvFirst);
			viewHolder.tvSecond = (TextView) rowView
					.findViewById(R.id.tvSecond);
			viewHolder.tvThird = (TextView) rowView.findViewById(R.id.tvThird);

			// The white background is set once at creation, and recycled rows keep it.
			rowView.setBackgroundColor(ctx.getResources().getColor(
					android.R.color.white));

			// viewHolder Einbau...
			rowView.setTag(viewHolder);

		}

		// zerlege Eintrag: Jahr, Gastgeber, Platz 1 bis 3
		String[] details = values[position].split(",");

		// Each entry must split into at least five fields, because indexes 0 to 4 are read. For
		// "a,b,c,d,e", the text "a" goes to tvYear and "b" to "e" are resource names; a shorter
		// entry throws ArrayIndexOutOfBoundsException.
		ViewHolder holder = (ViewHolder) rowView.getTag();
		holder.tvYear.setText(details[0]);
		// The same name supplies both the text and the drawable placed to the left of that text.
		holder.tvHost.setText(Utils.getStringResourceByName(details[1], ctx));
		holder.tvHost.setCompoundDrawablesWithIntrinsicBounds(
				Utils.getDrawableResourceByName(details[1], ctx), 0, 0, 0);

		holder.tvFirst.setText(Utils.getStringResourceByName(details[2], ctx));
		holder.tvFirst.setCompoundDrawablesWithIntrinsicBounds(
				Utils.getDrawableResourceByName(details[2], ctx), 0, 0, 0);
		// The backgrounds and padding are applied again on every bind, so a recycled row looks the
		// same as a new one.
		holder.tvFirst.setBackgroundResource(de.lansano.fwm.R.drawable.stats_gold);
		holder.tvFirst.setPadding(5, 0, 0, 0);

		holder.tvSecond.setText(Utils.getStringResourceByName(details[3], ctx));
		holder.tvSecond.setBackgroundResource(de.lansano.fwm.R.drawable.stats_silver);
		holder.tvSecond.setCompoundDrawablesWithIntrinsicBounds(
				Utils.getDrawableResourceByName(details[3], ctx), 0, 0, 0);
		holder.tvSecond.setPadding(5, 0, 0, 0);

		holder.tvThird.setText(Utils.getStringResourceByName(details[4], ctx));
		holder.tvThird.setCompoundDrawablesWithIntrinsicBounds(
				Utils.getDrawableResourceByName(details[4], ctx), 0, 0, 0);
		holder.tvThird.setBackgroundResource(de.lansano.fwm.R.drawable.stats_bronze);
		holder.tvThird.setPadding(5, 0, 0, 0);

		return rowView;
	}

}
