/*
 * Binds one match row of a cursor to a list item. newView inflates one of two layouts, chosen by
 * whether the row's _id opens a tournament round, and caches the child views in a ViewHolder tag.
 * bindView reads the match columns and fills in several things: the round title, a date header,
 * the stage label with placeholder texts and icons for undecided knockout pairings, the flags,
 * scores and background. The dates array is state kept across bind calls: each bind stores its
 * row's weekday string under its _id. The next row compares against that stored string to decide
 * whether to show a new date header.
 */
package de.lansano.fwm;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import de.lansano.frauenfussballwm2015.R;

public class MatchAdapter extends CursorAdapter {

	private final String TAG = getClass().getSimpleName();
	private final boolean debug = false;
	private Context ctx;
	private Resources res;
	private String[] nations;
	/**
	 * result is rebuilt on every bind; dates keeps one weekday string per match _id, so with 53
	 * slots only ids 0 to 52 fit, and a larger id would throw ArrayIndexOutOfBoundsException.
	 */
	String result, dates[] = new String[53];
	int colorCurrent, colorEnd, colorDefault;
	private LayoutInflater inflater;

	public MatchAdapter(Context context) {
		// No cursor is supplied yet and auto-requery is off, so rows only appear once a cursor is
		// handed to the adapter later.
		super(context, null, false);
		ctx = context;
		res = ctx.getResources();
		dates[0] = "fooo";
		colorEnd = res.getColor(android.R.color.black);
		colorCurrent = res.getColor(R.color.match_current);
		colorDefault = res.getColor(R.color.match_end);
		nations = res.getStringArray(R.array.string_nations);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		// cursor = Datenbank-Datensatz
		// _id, art, datum, zeit, ort, heim, ausw, theim, tausw, theim_1, tausw_1,
		// theim_2, tausw_2, theim_3, tausw_3, theim_4, tausw_4, theim_5, tausw_5,
		// ot, penalty, ende, updatetime
		long _id = cursor.getLong(cursor.getColumnIndex("_id"));
		String _art = cursor.getString(cursor.getColumnIndex("art"));
		String _date = cursor.getString(cursor.getColumnIndex("datum"));
		String _time = cursor.getString(cursor.getColumnIndex("zeit"));
		String _ort = cursor.getString(cursor.getColumnIndex("ort"));
		// The year is appended straight after the date text with no separator, and the venue is
		// passed along, before Utils turns it into a weekday string cached for this _id.
		dates[(int) _id] = Utils.getLocalizedWeekday(_time + " " + _date + "2015", _ort, ctx);

		String _home = cursor.getString(cursor.getColumnIndex("heim"));
		String _away = cursor.getString(cursor.getColumnIndex("ausw"));
		int _ghome = cursor.getInt(cursor.getColumnIndex("theim"));
		int _gaway = cursor.getInt(cursor.getColumnIndex("tausw"));

		int _theim1 = cursor.getInt(cursor.getColumnIndex("theim_1"));
		int _tausw1 = cursor.getInt(cursor.getColumnIndex("tausw_1"));
		int _theim2 = cursor.getInt(cursor.getColumnIndex("theim_2"));
		int _tausw2 = cursor.getInt(cursor.getColumnIndex("tausw_2"));

		int _theim3 = cursor.getInt(cursor.getColumnIndex("theim_3"));
		int _tausw3 = cursor.getInt(cursor.getColumnIndex("tausw_3"));
		int _theim4 = cursor.getInt(cursor.getColumnIndex("theim_4"));
		int _tausw4 = cursor.getInt(cursor.getColumnIndex("tausw_4"));
		int _theim5 = cursor.getInt(cursor.getColumnIndex("theim_5"));
		int _tausw5 = cursor.getInt(cursor.getColumnIndex("tausw_5"));

		int _ot = cursor.getInt(cursor.getColumnIndex("ot"));
		int _penalty = cursor.getInt(cursor.getColumnIndex("penalty"));
		int _ende = cursor.getInt(cursor.getColumnIndex("ende"));

		// The holder was attached in newView; because getViewTypeCount reports two types, a
		// recycled view always has the layout matching this row's type.
		ViewHolder holder = (ViewHolder) view.getTag();

		// Only the header layout has the round title view, so headerRound is null on plain rows
		// and must not be touched there.
		if (getItemViewType(cursor) == 0) {

			String headerround = "";
			// Group matchdays start every 12 ids (1, 13, 25), followed by the knockout round
			// starts; any other id leaves the title empty.
			switch ((int) _id) {
				case 1:
					headerround = res.getString(R.string.matches_header_group) + " - "
							+ res.getString(R.string.matches_header_matchday) + " 1";
					break;
				case 13:
					headerround = res.getString(R.string.matches_header_group) + " - "
							+ res.getString(R.string.matches_header_matchday) + " 2";
					break;
				case 25:
					headerround = res.getString(R.string.matches_header_group) + " - "
							+ res.getString(R.string.matches_header_matchday) + " 3";
					break;
				case 37:
					headerround = res.getString(R.string.matches_header_eight);
					break;
				case 45:
					headerround = res.getString(R.string.matches_header_quarter);
					break;
				case 49:
					headerround = res.getString(R.string.matches_header_semi);
					break;
				case 51:
					headerround = res.getString(R.string.matches_header_three);
					break;
				case 52:
					headerround = res.getString(R.string.matches_header_final);
					break;
			}
			holder.headerRound.setText(headerround);
			holder.headerRound.setTypeface(Typeface.DEFAULT_BOLD);

		}

		// Liste an gescrollter Stelle geöffnet: das Datum der noch nicht gebundenen Vorzeile aus
		// dem Cursor holen
		if (_id > 1 && dates[(int) _id - 1] == null && !cursor.isFirst()) {
			cursor.moveToPrevious();
			dates[(int) _id - 1] = Utils.getLocalizedWeekday(cursor.getString(cursor.getColumnIndex("zeit")) + " "
					+ cursor.getString(cursor.getColumnIndex("datum")) + "2015", cursor.getString(cursor.getColumnIndex("ort")), ctx);
			cursor.moveToNext();
		}

		// First record will get the Date-Header
		if (_id == 1) {
			holder.header.setVisibility(View.VISIBLE);
			holder.header.setText(Utils.getLocalizedWeekday(_time + " " + _date + "2015", _ort, ctx));
		}
		else if (_id > 1 && !dates[(int) _id].equals(dates[(int) _id - 1])) {
			holder.header.setVisibility(View.VISIBLE);
			holder.header.setText(Utils.getLocalizedWeekday(_time + " " + _date + "2015", _ort, ctx));
		}
		else {
			// Hiding is needed because a recycled view may still have the header visible from an
			// earlier row.
			holder.header.setVisibility(View.GONE);
		}

		holder.arena.setText(_ort);

		// The art code selects the stage label: vra to vrf give group letters A to F, a leading 8,
		// 4 or 2 plus a digit marks a knockout match and its number, and p3 or p1 mark the last
		// two matches; an unmatched code leaves the label empty.
		String group = "";
		if (_art.equals("vra")) {
			// Gruppe A
			holder.group.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.home.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.away.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			group += "A";
		} else if (_art.equals("vrb")) {
			holder.group.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			group += "B";
			holder.home.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.away.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else if (_art.equals("vrc")) {
			holder.group.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			group += "C";
			holder.home.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.away.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else if (_art.equals("vrd")) {
			holder.group.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			group += "D";
			holder.home.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.away.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else if (_art.equals("vre")) {
			holder.group.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			group += "E";
			holder.home.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.away.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else if (_art.equals("vrf")) {
			holder.group.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			group += "F";
			holder.home.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.away.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else if (_art.substring(0, 1).equals("8")) {
			// POINT 1/8 Round

			group += "1/8";
			// The stage view shows the icon named af_ plus the match digit, e.g. art 83 uses af_3.
			holder.group.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					Utils.getDrawableResourceByName("af_" + _art.substring(1, 2), ctx), 0);
			holder.home.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.away.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

			// calulate 1/8 matchups via group matches "A2(C)" etc.
			if (_home.isEmpty()) {
				switch (_art.substring(1, 2)) {
					case "1":
						holder.home.setText("1. " + res.getString(R.string.group) + " B");
						break;
					case "2":
						holder.home.setText("2. " + res.getString(R.string.group) + " A");
						break;
					case "3":
						holder.home.setText("1. " + res.getString(R.string.group) + " E");
						break;
					case "4":
						holder.home.setText("1. " + res.getString(R.string.group) + " F");
						break;
					case "5":
						holder.home.setText("1. " + res.getString(R.string.group) + " A");
						break;
					case "6":
						holder.home.setText("2. " + res.getString(R.string.group) + " B");
						break;
					case "7":
						holder.home.setText("1. " + res.getString(R.string.group) + " D");
						break;
					case "8":
						holder.home.setText("1. " + res.getString(R.string.group) + " C");
						break;
				}
			}

			if (_away.isEmpty()) {
				switch (_art.substring(1, 2)) {
					case "1":
						holder.away.setText("3. " + res.getString(R.string.group) + " A/C/D");
						break;
					case "2":
						holder.away.setText("2. " + res.getString(R.string.group) + " C");
						break;
					case "3":
						holder.away.setText("2. " + res.getString(R.string.group) + " D");
						break;
					case "4":
						holder.away.setText("2. " + res.getString(R.string.group) + " E");
						break;
					case "5":
						holder.away.setText("3. " + res.getString(R.string.group) + " C/D/E");
						break;
					case "6":
						holder.away.setText("2. " + res.getString(R.string.group) + " F");
						break;
					case "7":
						holder.away.setText("3. " + res.getString(R.string.group) + " B/E/F");
						break;
					case "8":
						holder.away.setText("3. " + res.getString(R.string.group) + " A/B/F");
						break;
				}
			}

		} else if (_art.substring(0, 1).equals("4")) {
			// POINT 1/4 Round

			group += "1/4";
			holder.group.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					Utils.getDrawableResourceByName("vf_" + _art.substring(1, 2), ctx), 0);

			// Unknown quarter-final teams show the winner label plus the icon of the feeding
			// round-of-16 match, e.g. art 43 uses af_4 at home and af_8 away.
			if (_home.isEmpty()) {
				holder.home.setText(res.getString(R.string.match_pseudo_winner));
				switch (_art.substring(1, 2)) {
					case "1":
						holder.home.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								Utils.getDrawableResourceByName("af_1", ctx), 0);
						break;
					case "2":
						holder.home.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								Utils.getDrawableResourceByName("af_2", ctx), 0);
						break;
					case "3":
						holder.home.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								Utils.getDrawableResourceByName("af_4", ctx), 0);
						break;
					case "4":
						holder.home.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								Utils.getDrawableResourceByName("af_7", ctx), 0);
						break;
				}
			}
			if (_away.isEmpty()) {
				holder.away.setText(res.getString(R.string.match_pseudo_winner));
				switch (_art.substring(1, 2)) {
					case "1":
						holder.away.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								Utils.getDrawableResourceByName("af_6", ctx), 0);
						break;
					case "2":
						holder.away.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								Utils.getDrawableResourceByName("af_3", ctx), 0);
						break;
					case "3":
						holder.away.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								Utils.getDrawableResourceByName("af_8", ctx), 0);
						break;
					case "4":
						holder.away.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								Utils.getDrawableResourceByName("af_5", ctx), 0);
						break;
				}
			}

		} else if (_art.substring(0, 1).equals("2")) {
			// POINT 1/2 Round

			group += "1/2";
			holder.group.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					Utils.getDrawableResourceByName("hf_" + _art.substring(1, 2), ctx), 0);

			// Semi-final placeholders point at quarter-final icons: art 21 uses vf_1 and vf_2, art
			// 22 uses vf_3 and vf_4.
			if (_home.isEmpty()) {
				holder.home.setText(res.getString(R.string.match_pseudo_winner));
				switch (_art.substring(1, 2)) {
					case "1":
						holder.home.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								Utils.getDrawableResourceByName("vf_1", ctx), 0);
						break;
					case "2":
						holder.home.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								Utils.getDrawableResourceByName("vf_3", ctx), 0);
						break;
				}
			}
			if (_away.isEmpty()) {
				holder.away.setText(res.getString(R.string.match_pseudo_winner));
				switch (_art.substring(1, 2)) {
					case "1":
						holder.away.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								Utils.getDrawableResourceByName("vf_2", ctx), 0);
						break;
					case "2":
						holder.away.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								Utils.getDrawableResourceByName("vf_4", ctx), 0);
						break;
				}
			}

		} else if (_art.substring(0, 2).equals("p3")) {

			group += "3";
			holder.group.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

			// For p3 both slots show the loser label with the two semi-final icons, hf_1 and hf_2.
			if (_home.isEmpty()) {
				holder.home.setText(res.getString(R.string.match_pseudo_looser));
				holder.home.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						Utils.getDrawableResourceByName("hf_1", ctx), 0);
			}
			if (_away.isEmpty()) {
				holder.away.setText(res.getString(R.string.match_pseudo_looser));
				holder.away.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						Utils.getDrawableResourceByName("hf_2", ctx), 0);
			}

		} else if (_art.substring(0, 2).equals("p1")) {

			group += "1";
			holder.group.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

			// only if away or home are empty
			if (_home.isEmpty()) {
				// For p1 both slots show the winner label with the same two semi-final icons.
				holder.home.setText(res.getString(R.string.match_pseudo_winner));
				holder.home.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						Utils.getDrawableResourceByName("hf_1", ctx), 0);
			}
			if (_away.isEmpty()) {
				holder.away.setText(res.getString(R.string.match_pseudo_winner));
				holder.away.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						Utils.getDrawableResourceByName("hf_2", ctx), 0);
			}
		}

		holder.group.setText(group);
		// The time text is built from the same combined time, date and year string plus the venue.
		holder.time.setText(Utils.getLocalizedTimeNew(_time + " " + _date + "2015", _ort));

		// This runs after the placeholder branches, so a known team code replaces any placeholder
		// text and icon. The name comes from a string resource named by the code and the flag from
		// the drawable named code plus _2. An empty code shows leer_2.
		if (!_home.equals("")) {
			holder.home.setText(Utils.getStringResourceByName(_home, ctx));
			holder.home.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.ivHome.setImageResource(Utils.getDrawableResourceByName(_home + "_2", ctx));
		} else {
			holder.ivHome.setImageResource(de.lansano.fwm.R.drawable.leer_2);
		}
		if (!_away.equals("")) {
			holder.away.setText(Utils.getStringResourceByName(_away, ctx));
			holder.away.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.ivAway.setImageResource(Utils.getDrawableResourceByName(_away + "_2", ctx));
		} else {
			holder.ivAway.setImageResource(de.lansano.fwm.R.drawable.leer_2);
		}

		// The side with more goals is bolded; equal scores, including the unplayed -1:-1, leave
		// both normal.
		if (_ghome > _gaway) {
			holder.home.setTypeface(Typeface.DEFAULT_BOLD);
			holder.away.setTypeface(Typeface.DEFAULT);
		} else if (_ghome < _gaway) {
			holder.home.setTypeface(Typeface.DEFAULT);
			holder.away.setTypeface(Typeface.DEFAULT_BOLD);
		} else {
			holder.home.setTypeface(Typeface.DEFAULT);
			holder.away.setTypeface(Typeface.DEFAULT);
		}

		String halftime;
		// A negative value in theim_1 or tausw_1 means no half-time score, e.g. 1 and 0 give ( 1:0
		// ) while -1 gives (-:-).
		if (_theim1 > -1 && _tausw1 > -1) {
			halftime = "( " + _theim1 + ":" + _tausw1 + " )";
		} else {
			halftime = "(-:-)";
		}
		holder.halftime.setText(halftime);

		result = "";
		// Both goals at -1 means no score yet; otherwise the raw numbers are joined, e.g. 2 and 1
		// give 2:1.
		if ((_ghome == -1) && (_gaway == -1)) {
			result = "-:-";
		} else {
			result = _ghome + ":" + _gaway;
		}

		// Ende 2 appends the extra-time label and 3 the penalty label; other values add nothing.
		if (_ende == 2) {
			result += " " + res.getString(R.string.match_extratime);
		} else if (_ende == 3) {
			result += " " + res.getString(R.string.match_penalty);
		}
		holder.result.setText(result);
		// White is set first so a recycled view does not keep the shape of a match bound earlier.
		holder.match.setBackgroundColor(res.getColor(android.R.color.white));

		// Running matches and finished matches get their own background
		if (!((_ghome == -1) && (_gaway == -1) && (_ende == 0))) {
			if (_ghome > -1 && _gaway > -1 && _ende == 0) {
				holder.match.setBackgroundResource(de.lansano.fwm.R.drawable.shape_match_current);
			} else if (_ghome > -1 && _gaway > -1 && _ende > 0) {
				holder.match.setBackgroundResource(de.lansano.fwm.R.drawable.shape_match_end);
			}
		}
	}

	private int getItemViewType(Cursor cursor) {
		// The type is taken from the _id at the cursor's current row, not from the list position:
		// ids opening a round get type 0 and the header layout.
		int position = cursor.getInt(cursor.getColumnIndex("_id"));
		switch (position) {
			case 1:
			case 13:
			case 25:
			case 37:
			case 45:
			case 49:
			case 51:
			case 52:
				return 0;
			default:
				return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns, here 0 and 1, or view
		// recycling can mix layouts.
		return 2;
	}

	// Return the type of each row (by position).
	// 0 = row with round header, 1 = plain row
	@Override
	public int getItemViewType(int position) {
		// CursorAdapter.getItem moves the cursor to the position and returns it, so the private
		// overload reads that row.
		Cursor cursor = (Cursor) getItem(position);
		return getItemViewType(cursor);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Only the header layout is searched for the round title view. Every other lookup is
		// shared, so both layouts must contain those ids. The holder is stored as the view's tag
		// so bindView can skip findViewById.
		ViewHolder holder = new ViewHolder();
		View v;

		if (getItemViewType(cursor) == 0) {
			v = inflater.inflate(R.layout.item_match_with_header, parent, false);
			holder.headerRound = (TextView) v.findViewById(R.id.tvMatchdayHeader);
		} else {
			v = inflater.inflate(R.layout.item_match, parent, false);
		}
		holder.match = v;
		holder.header = (TextView) v.findViewById(R.id.tvHeader);
		holder.group = (TextView) v.findViewById(R.id.tvStage);
		holder.time = (TextView) v.findViewById(R.id.tvTime2);
		holder.arena = (TextView) v.findViewById(R.id.tvArena2);
		holder.ivHome = (ImageView) v.findViewById(R.id.ivFlagHome);
		holder.ivAway = (ImageView) v.findViewById(R.id.ivFlagAway);
		holder.home = (TextView) v.findViewById(R.id.tvHome);
		holder.result = (TextView) v.findViewById(R.id.tvResult);
		holder.away = (TextView) v.findViewById(R.id.tvAway);
		holder.halftime = (TextView) v.findViewById(R.id.tvHalftime);

		v.setTag(holder);
		return v;
	}

	/**
	 * Holds the child views of one list item; headerRound stays null for plain rows.
	 */
	static class ViewHolder {
		public TextView headerRound, header, group, time, arena, home, result, halftime, away;
		public View match;
		public ImageView ivHome, ivAway;
	}

}
