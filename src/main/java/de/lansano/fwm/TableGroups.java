/*
 * Lays out the group standings as one 36-row table made of six blocks of six rows: a header naming
 * the group, a legend row of column captions, then four team rows of eleven cells each. The
 * constructor allocates the row and cell arrays and then calls makeTableLayout, which creates
 * every view once and stores the eleven cells of team row n at index n of the parallel arrays, for
 * n from 0 to 23. fillTable walks a cursor and writes its n-th record into the cells at index n,
 * so the cursor's order decides which block and place each team lands in.
 */
package de.lansano.fwm;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * Builds one TableLayout holding all six groups and fills it from a cursor. The layout is built
 * once in the constructor, and every fillTable call only rewrites the text, images and row
 * backgrounds of the views that already exist.
 */
public class TableGroups {

	private boolean debug = false;
	private String TAG = getClass().getSimpleName();

	private Context ctx;
	private Resources res;

	private String teamA = "";
	private String teamB = "";

	/**
	 * 36 table rows are 6 groups times (header + legend + 4 teams); dataRowCount is the 24 team
	 * rows alone, and every cell array is sized by it.
	 */
	private int rowCount = 36;
	private int dataRowCount = 24;

	/**
	 * Holds all 36 rows, headers and legends included, indexed by table row, unlike the cell
	 * arrays, which are indexed by team row.
	 */
	private TableRow[] row;

	/**
	 * Parallel arrays with one entry per team row: index n is the n-th team row from the top, so
	 * it belongs to block n / 4 at place n % 4 + 1, e.g. n = 5 is block B, place 2.
	 */
	private TextView[] tvPosition;
	private ImageView[] ivFlags;
	private TextView[] tvNation;
	private TextView[] tvMatches;
	private TextView[] tvWins;
	private TextView[] tvDraw;
	private TextView[] tvLost;
	private TextView[] tvGoals;
	private TextView[] tvDiff;
	private TextView[] tvGGoals;
	private TextView[] tvPoints;

	private TableLayout tabLayout;
	private String[] nations;

	/**
	 * Read once in the constructor; the value -2 skips the nations lookup, and any other value is
	 * used as an index, directly for A and with 8 added for B.
	 */
	int savedTeamA;
	int savedTeamB;

	@SuppressWarnings("unused")
	public TableGroups(Context ctx) {
		this.ctx = ctx;
		res = this.ctx.getResources();
		// The nations string array is only indexed by the saved values below.
		nations = res.getStringArray(de.lansano.frauenfussballwm2015.R.array.string_nations);

		row = new TableRow[rowCount];

		tvPosition = new TextView[dataRowCount];
		ivFlags = new ImageView[dataRowCount];
		tvNation = new TextView[dataRowCount];
		tvMatches = new TextView[dataRowCount];
		tvWins = new TextView[dataRowCount];
		tvDraw = new TextView[dataRowCount];
		tvLost = new TextView[dataRowCount];
		tvGoals = new TextView[dataRowCount];
		tvDiff = new TextView[dataRowCount];
		tvGGoals = new TextView[dataRowCount];
		tvPoints = new TextView[dataRowCount];

		savedTeamA = Utils.getSavedTeamA(ctx);
		savedTeamB = Utils.getSavedTeamB(ctx);

		// Any saved value other than -2 must be a valid index into nations (for B after adding 8),
		// or the array access throws.
		if (savedTeamA != -2) {
			teamA = nations[savedTeamA];
		}
		if (savedTeamB != -2) {
			teamB = nations[savedTeamB + 8];
		}

		// Must come after the arrays above are allocated, because makeTableLayout fills them with
		// the views it creates.
		tabLayout = makeTableLayout();
	}

	/**
	 * Diese Methode befüllt die angelegte Tabelle mit den Daten aus dem
	 * übergebenen Cursor
	 */
	public TableLayout fillTable(Cursor data) {
		// Repeats the constructor's lookup with the values read at construction time; the saved
		// values are not re-read here.
		if (savedTeamA != -2) {
			teamA = nations[savedTeamA];
		}
		if (savedTeamB != -2) {
			teamB = nations[savedTeamB + 8];
		}
		// i counts cursor records and is the team-row index. More than 24 records run past the
		// 24-entry arrays, and with fewer, the remaining rows keep whatever an earlier call wrote.
		int i = 0;
		// Daten aus DB holen und Tabelle füllen
		while (data.moveToNext()) {
			// Reading starts at the cursor's current position, so a cursor that has already been
			// moved skips its first records; the cursor is neither reset nor closed here. Column 3
			// is the place, column 5 a key naming both the flag drawable (key plus "_2") and the
			// display string, columns 6 to 11 the counts and goals, and column 13 the points;
			// column 12 is not shown.
			tvPosition[i].setText(data.getString(3));
			ivFlags[i].setImageResource(Utils.getDrawableResourceByName(
					data.getString(5) + "_2", ctx));
			tvNation[i].setText(Utils.getStringResourceByName(
					data.getString(5), ctx));
			tvMatches[i].setText(data.getString(6));
			tvWins[i].setText(data.getString(7));
			tvDraw[i].setText(data.getString(8));
			tvLost[i].setText(data.getString(9));
			tvGoals[i].setText(data.getString(10));
			// Goals are right-aligned, this colon is centred and goals against are left-aligned,
			// so the three cells read as one score such as 5 : 2.
			tvDiff[i].setText(":");
			tvGGoals[i].setText(data.getString(11));
			tvPoints[i].setText(data.getString(13));

			// Column 4 must not be null, or equals throws. The parent of the position view is the
			// team's TableRow, so the whole row gets the background; rows without the flag get the
			// background they were built with.
			if (data.getString(4).equals("1")) {
				((TableRow) tvPosition[i].getParent())
						.setBackgroundResource(R.drawable.shape_best3);
			} else if (i % 4 < 2) {
				((TableRow) tvPosition[i].getParent())
						.setBackgroundResource(R.drawable.shape_group_1to4);
			} else {
				((TableRow) tvPosition[i].getParent()).setBackgroundColor(res
						.getColor(android.R.color.white));
			}
			i++;
		}
		// Returns the same TableLayout instance on every call, so a caller that already shows it
		// sees the new values without re-adding it.
		return tabLayout;
	}

	/**
	 * Diese Methode erstellt eine leere TabelleLayout und liefert diese zurück
	 * 
	 * @return tab TableLayout
	 */
	private TableLayout makeTableLayout() {

		// The table fills its parent's width and wraps its height.
		final TableLayout.LayoutParams paramsTable = new TableLayout.LayoutParams(
		// Layoutparams für die Tabelle anlegen
				TableLayout.LayoutParams.MATCH_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);

		final TableLayout tab = new TableLayout(ctx);
		// Stretching all columns spreads the eleven cells over the full width instead of packing
		// them to the left.
		tab.setStretchAllColumns(true);
		tab.setLayoutParams(paramsTable);

		final android.widget.TableRow.LayoutParams paramsRow = new TableRow.LayoutParams(
		// Layoutparams für die einzelnen Tabellenzeilen anlegen
				TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		// One params object is shared by every team row; span 11 matches the eleven cells that
		// each team row holds.
		paramsRow.span = 11;
		paramsRow.gravity = Gravity.CENTER_VERTICAL;

		// Shared by all eleven cells of every team row: each cell takes its content width and the
		// full row height.
		final TableRow.LayoutParams paramsCenterViewinRow = new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.MATCH_PARENT);

		// Advances only on team rows, so it runs 0 to 23 while i runs 0 to 35; e.g. i = 8 gives 4
		// and i = 9 gives 5, the first two teams of block B.
		int innerCounter = 0;

		// Wir benötigen 36 Zeilen
		// 6 Header, 6 Legenden + 24 Ergebnisse
		for (int i = 0; i < rowCount; i++) {

			// ### Header an Position 0, 6, 12, 18, 24, 30

			if ((i == 0) | (i == 6) | (i == 12) | (i == 18) | (i == 24)
					| (i == 30)) {

				// TextView für den Header
				switch (i) {
				// Header rows sit at i = 6k for k = 0 to 5 and carry the letters A to F in that
				// order.
				case 0:
					row[i] = makeHeader("A");
					break;
				case 6:
					row[i] = makeHeader("B");
					break;
				case 12:
					row[i] = makeHeader("C");
					break;
				case 18:
					row[i] = makeHeader("D");
					break;
				case 24:
					row[i] = makeHeader("E");
					break;
				case 30:
					row[i] = makeHeader("F");
					break;
				}
			} else if ((i == 1) | (i == 7) | (i == 13) | (i == 19) | (i == 25)
					| (i == 31)) {
				// A legend row follows each header at i = 6k + 1.
				row[i] = makeLegend();
				row[i].setBackgroundColor(res
						.getColor(android.R.color.white));
			} else {
				// ### rest befüllen

				row[i] = new TableRow(ctx);
				// Every team row starts white; the first two team rows of each block are given a
				// drawable further down, and fillTable may change either later.
				row[i].setBackgroundColor(res.getColor(android.R.color.white));
				row[i].setLayoutParams(paramsRow);

				tvPosition[innerCounter] = new TextView(ctx);
				ivFlags[innerCounter] = new ImageView(ctx);
				tvNation[innerCounter] = new TextView(ctx);
				tvMatches[innerCounter] = new TextView(ctx);
				tvWins[innerCounter] = new TextView(ctx);
				tvDraw[innerCounter] = new TextView(ctx);
				tvLost[innerCounter] = new TextView(ctx);
				tvGoals[innerCounter] = new TextView(ctx);
				tvDiff[innerCounter] = new TextView(ctx);
				tvGGoals[innerCounter] = new TextView(ctx);
				tvPoints[innerCounter] = new TextView(ctx);

				// Six pixels of left padding keep the nation name from touching the flag cell.
				tvNation[innerCounter].setPadding(6, 0, 0, 0);

				tvPosition[innerCounter].setGravity(Gravity.CENTER);
				ivFlags[innerCounter].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				// Gravity constants are added rather than or-ed; the horizontal and vertical flags
				// used here occupy different bits, so each sum equals the combined flags.
				tvNation[innerCounter].setGravity(Gravity.LEFT
						+ Gravity.CENTER_VERTICAL);
				tvMatches[innerCounter].setGravity(Gravity.CENTER);
				tvWins[innerCounter].setGravity(Gravity.CENTER);
				tvDraw[innerCounter].setGravity(Gravity.CENTER);
				tvLost[innerCounter].setGravity(Gravity.CENTER);
				tvGoals[innerCounter].setGravity(Gravity.RIGHT
						+ Gravity.CENTER_VERTICAL);
				tvDiff[innerCounter].setGravity(Gravity.CENTER);
				tvGGoals[innerCounter]
						.setGravity(Gravity.CENTER_VERTICAL + Gravity.LEFT);
				tvPoints[innerCounter].setGravity(Gravity.CENTER);

				// Every cell uses the match_text_header size in pixels, the same size the header
				// and legend rows use.
				tvPosition[innerCounter].setTextSize(
						TypedValue.COMPLEX_UNIT_PX,
						res.getDimensionPixelSize(de.lansano.frauenfussballwm2015.R.dimen.match_text_header));
				tvNation[innerCounter].setTextSize(TypedValue.COMPLEX_UNIT_PX,
						res.getDimensionPixelSize(de.lansano.frauenfussballwm2015.R.dimen.match_text_header));
				tvMatches[innerCounter].setTextSize(TypedValue.COMPLEX_UNIT_PX,
						res.getDimensionPixelSize(de.lansano.frauenfussballwm2015.R.dimen.match_text_header));
				tvWins[innerCounter].setTextSize(TypedValue.COMPLEX_UNIT_PX,
						res.getDimensionPixelSize(de.lansano.frauenfussballwm2015.R.dimen.match_text_header));
				tvDraw[innerCounter].setTextSize(TypedValue.COMPLEX_UNIT_PX,
						res.getDimensionPixelSize(de.lansano.frauenfussballwm2015.R.dimen.match_text_header));
				tvLost[innerCounter].setTextSize(TypedValue.COMPLEX_UNIT_PX,
						res.getDimensionPixelSize(de.lansano.frauenfussballwm2015.R.dimen.match_text_header));
				tvGoals[innerCounter].setTextSize(TypedValue.COMPLEX_UNIT_PX,
						res.getDimensionPixelSize(de.lansano.frauenfussballwm2015.R.dimen.match_text_header));
				tvDiff[innerCounter].setTextSize(TypedValue.COMPLEX_UNIT_PX,
						res.getDimensionPixelSize(de.lansano.frauenfussballwm2015.R.dimen.match_text_header));
				tvGGoals[innerCounter].setTextSize(TypedValue.COMPLEX_UNIT_PX,
						res.getDimensionPixelSize(de.lansano.frauenfussballwm2015.R.dimen.match_text_header));
				tvPoints[innerCounter].setTextSize(TypedValue.COMPLEX_UNIT_PX,
						res.getDimensionPixelSize(de.lansano.frauenfussballwm2015.R.dimen.match_text_header));

				tvPosition[innerCounter].setTextColor(res
						.getColor(android.R.color.black));
				tvNation[innerCounter].setTextColor(res
						.getColor(android.R.color.black));
				tvMatches[innerCounter].setTextColor(res
						.getColor(android.R.color.black));
				// Wins and losses are coloured with group_otn and the rest black; tvDiff gets no
				// text colour and keeps the default.
				tvWins[innerCounter].setTextColor(res
						.getColor(de.lansano.frauenfussballwm2015.R.color.group_otn));
				tvDraw[innerCounter].setTextColor(res
						.getColor(android.R.color.black));
				tvLost[innerCounter].setTextColor(res
						.getColor(de.lansano.frauenfussballwm2015.R.color.group_otn));
				tvGoals[innerCounter].setTextColor(res
						.getColor(android.R.color.black));
				tvGGoals[innerCounter].setTextColor(res
						.getColor(android.R.color.black));
				tvPoints[innerCounter].setTextColor(res
						.getColor(android.R.color.black));

				tvPoints[innerCounter].setTypeface(Typeface.DEFAULT_BOLD);

				// The order of addView fixes the column order that makeLegend lines up with:
				// place, flag, nation, matches, wins, draws, losses, goals, colon, goals against,
				// points.
				row[i].addView(tvPosition[innerCounter], paramsCenterViewinRow);
				row[i].addView(ivFlags[innerCounter], paramsCenterViewinRow);
				row[i].addView(tvNation[innerCounter], paramsCenterViewinRow);
				row[i].addView(tvMatches[innerCounter], paramsCenterViewinRow);
				row[i].addView(tvWins[innerCounter], paramsCenterViewinRow);
				row[i].addView(tvDraw[innerCounter], paramsCenterViewinRow);
				row[i].addView(tvLost[innerCounter], paramsCenterViewinRow);
				row[i].addView(tvGoals[innerCounter], paramsCenterViewinRow);
				row[i].addView(tvDiff[innerCounter], paramsCenterViewinRow);
				row[i].addView(tvGGoals[innerCounter], paramsCenterViewinRow);
				row[i].addView(tvPoints[innerCounter], paramsCenterViewinRow);

				// i = 6k + 2 and 6k + 3 are the first two team rows of each block; fillTable
				// applies the same rule as index % 4 < 2, so the two stay in step.
				if ((i == 2) | (i == 3) | (i == 8) | (i == 9) | (i == 14)
						| (i == 15) | (i == 20) | (i == 21) | (i == 26)
						| (i == 27) | (i == 32) | (i == 33)) {
					row[i].setBackgroundResource(R.drawable.shape_group_1to4);
				}
				innerCounter++;
			}
			// Headers, legends and team rows are all added in index order, so the on-screen order
			// equals the row array order.
			tab.addView(row[i]);
		}
		return tab;
	}

	/**
	 * Diese Methode erzeugt eine Headerzeile der Tabelle
	 * 
	 * @param group
	 * @return TableRow mit Header
	 */
	private TableRow makeHeader(String group) {
		// The single header cell spans all 11 columns so the caption centres over the whole table.
		TableRow.LayoutParams params = new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.MATCH_PARENT);
		params.span = 11;

		TableRow tr = new TableRow(ctx);
		tr.setBackgroundColor(res.getColor(de.lansano.frauenfussballwm2015.R.color.head));
		// Padding of 15 px above and below sets the header apart from the rows around it.
		tr.setPadding(0, 15, 0, 15);

		TextView tvGroup = new TextView(ctx);
		tvGroup.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				res.getDimensionPixelSize(de.lansano.frauenfussballwm2015.R.dimen.match_text_header));
		tvGroup.setGravity(Gravity.CENTER_HORIZONTAL);
		tvGroup.setTypeface(Typeface.DEFAULT_BOLD);
		// The caption is the group string, a space and the block letter, e.g. the group string
		// followed by " C".
		tvGroup.setText(res.getString(de.lansano.frauenfussballwm2015.R.string.group) + " " + group);
		tvGroup.setTextColor(res.getColor(de.lansano.frauenfussballwm2015.R.color.strip_tabindicator));
		// OR-ing in UNDERLINE_TEXT_FLAG keeps the flags already set on the paint.
		tvGroup.setPaintFlags(tvGroup.getPaintFlags()
				| Paint.UNDERLINE_TEXT_FLAG);
		tr.addView(tvGroup, params);

		return tr;
	}

	/**
	 * Builds the caption row under each header: nine text cells lined up with the eleven team
	 * columns, where the goal caption spans goals, colon and goals against, so 7 + 3 + 1 = 11
	 * columns. The flag column gets an empty text view only as a placeholder.
	 */
	private TableRow makeLegend() {
		TableRow tr = new TableRow(ctx);

		TextView tvPos = new TextView(ctx);
		TextView tvFlag = new TextView(ctx);
		TextView tvNation = new TextView(ctx);
		TextView tvMatches = new TextView(ctx);
		TextView tvWins = new TextView(ctx);
		TextView tvDraw = new TextView(ctx);
		TextView tvLost = new TextView(ctx);
		TextView tvGoalDiff = new TextView(ctx);
		TextView tvPoints = new TextView(ctx);

		tvPos.setGravity(Gravity.CENTER);
		tvFlag.setGravity(Gravity.CENTER);
		tvNation.setGravity(Gravity.LEFT);
		tvMatches.setGravity(Gravity.CENTER);
		tvWins.setGravity(Gravity.CENTER);
		tvDraw.setGravity(Gravity.CENTER);
		tvLost.setGravity(Gravity.CENTER);
		tvGoalDiff.setGravity(Gravity.CENTER);
		tvPoints.setGravity(Gravity.CENTER);

		tvPos.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				res.getDimensionPixelSize(de.lansano.frauenfussballwm2015.R.dimen.match_text_header));
		tvFlag.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				res.getDimensionPixelSize(de.lansano.frauenfussballwm2015.R.dimen.match_text_header));
		tvNation.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				res.getDimensionPixelSize(de.lansano.frauenfussballwm2015.R.dimen.match_text_header));
		tvMatches.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				res.getDimensionPixelSize(de.lansano.frauenfussballwm2015.R.dimen.match_text_header));
		tvWins.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				res.getDimensionPixelSize(de.lansano.frauenfussballwm2015.R.dimen.match_text_header));
		tvDraw.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				res.getDimensionPixelSize(de.lansano.frauenfussballwm2015.R.dimen.match_text_header));
		tvLost.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				res.getDimensionPixelSize(de.lansano.frauenfussballwm2015.R.dimen.match_text_header));
		tvGoalDiff.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				res.getDimensionPixelSize(de.lansano.frauenfussballwm2015.R.dimen.match_text_header));
		tvPoints.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				res.getDimensionPixelSize(de.lansano.frauenfussballwm2015.R.dimen.match_text_header));

		tvPos.setText("#");
		tvFlag.setText("");
		tvNation.setText(res.getString(de.lansano.frauenfussballwm2015.R.string.group_header_nation));
		tvMatches.setText(res.getString(de.lansano.frauenfussballwm2015.R.string.group_header_matches));
		tvWins.setText(res.getString(de.lansano.frauenfussballwm2015.R.string.group_header_wins));
		tvDraw.setText(res.getString(de.lansano.frauenfussballwm2015.R.string.group_header_otn));
		tvLost.setText(res.getString(de.lansano.frauenfussballwm2015.R.string.group_header_lost));
		tvGoalDiff.setText(res.getString(de.lansano.frauenfussballwm2015.R.string.group_header_goaldiff));
		tvPoints.setText(res.getString(de.lansano.frauenfussballwm2015.R.string.group_header_points));

		tvPos.setTextColor(res.getColor(android.R.color.black));
		tvNation.setTextColor(res.getColor(android.R.color.black));
		tvMatches.setTextColor(res.getColor(android.R.color.black));
		tvWins.setTextColor(res.getColor(android.R.color.black));
		tvDraw.setTextColor(res.getColor(android.R.color.black));
		tvLost.setTextColor(res.getColor(android.R.color.black));
		tvGoalDiff.setTextColor(res.getColor(android.R.color.black));
		tvPoints.setTextColor(res.getColor(android.R.color.black));

		tr.addView(tvPos);
		tr.addView(tvFlag);
		tr.addView(tvNation);
		tr.addView(tvMatches);
		tr.addView(tvWins);
		tr.addView(tvDraw);
		tr.addView(tvLost);
		// Span 3 stretches this caption over the goals, colon and goals-against columns.
		final TableRow.LayoutParams paramsTore = new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		paramsTore.span = 3;
		tr.addView(tvGoalDiff, paramsTore);
		tr.addView(tvPoints);

		return tr;
	}
}
