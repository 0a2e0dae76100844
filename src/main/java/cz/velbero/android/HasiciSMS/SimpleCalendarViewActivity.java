/*
 * Shows a month calendar grid with arrows that step one month back or forward. onCreate starts at
 * the current month. Each arrow click updates the 1-based month and year fields, wrapping across
 * year ends, and setGridCellAdapterToDate then builds a fresh GridCellAdapter for that month and
 * retitles the header. The adapter fills one flat list of cells in seven-column order: seven
 * weekday headers starting on Monday, greyed trailing days of the previous month, the days of the
 * month with today in blue, then greyed days of the next month.
 */
package cz.velbero.android.HasiciSMS;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class SimpleCalendarViewActivity extends Activity implements OnClickListener {

	
	/**
	 * Holds the date shown in the header; after the first navigation it points at day 1 of the
	 * displayed month.
	 */
	private Calendar _calendar;
	/**
	 * month is 1-based (January is 1), unlike Calendar.MONTH, which is 0-based.
	 */
	private int month, year;
	private final DateFormat dateFormatter = new DateFormat();
	/**
	 * Full month name followed by a four-digit year, used for the header text.
	 */
	private static final String dateTemplate = "MMMM yyyy";

	/**
	 * calendar component
	 */
	private TextView currentMonth;

	private ImageView nextMonth;

	private ImageView prevMonth;

	/**
	 * grid component
	 */
	private GridView calendarView;
	private GridCellAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.simple_calendar_view);

		_calendar = Calendar.getInstance(Locale.getDefault());
		// Calendar.MONTH counts from 0, so 1 is added to keep month 1-based for the adapter and
		// for navigation.
		month = _calendar.get(Calendar.MONTH) + 1;
		year = _calendar.get(Calendar.YEAR);

		prevMonth = (ImageView) this.findViewById(R.id.prevMonth);
		prevMonth.setOnClickListener(this);

		currentMonth = (TextView) this.findViewById(R.id.currentMonth);
		currentMonth.setText(dateFormatter.format(dateTemplate,
				_calendar.getTime()));

		nextMonth = (ImageView) this.findViewById(R.id.nextMonth);
		nextMonth.setOnClickListener(this);

		calendarView = (GridView) this.findViewById(R.id.calendar);

		adapter = new GridCellAdapter(getApplicationContext(),
				R.id.calendar_day_gridcell, month, year);
		adapter.notifyDataSetChanged();
		calendarView.setAdapter(adapter);
	}

	/**
	 * Replaces the adapter rather than changing the old one; month is 1-based and is shifted back
	 * to 0-based for Calendar.set.
	 */
	private void setGridCellAdapterToDate(int month, int year) {
		adapter = new GridCellAdapter(getApplicationContext(),
				R.id.calendar_day_gridcell, month, year);
		_calendar.set(year, month - 1, 1);
		currentMonth.setText(dateFormatter.format(dateTemplate,
				_calendar.getTime()));
		adapter.notifyDataSetChanged();
		calendarView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		if (v == prevMonth) {
			// Stepping back from month 1 wraps to month 12 of the previous year.
			if (month <= 1) {
				month = 12;
				year--;
			} else {
				month--;
			}
			setGridCellAdapterToDate(month, year);
		}
		if (v == nextMonth) {
			// Stepping forward from month 12 wraps to month 1 of the next year.
			if (month > 11) {
				month = 1;
				year++;
			} else {
				month++;
			}
			setGridCellAdapterToDate(month, year);
		}

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	// Inner Class
	public class GridCellAdapter extends BaseAdapter implements OnClickListener {
		private final Context _context;
		/**
		 * Every cell in the grid, headers included, in display order; getCount and getView read
		 * straight from it.
		 */
		public ArrayList<MyCalendarDay> list;
		private int daysInMonth;
		private Calendar calendar;
		private TextView gridcell;

		public GridCellAdapter(Context context, int textViewResourceId,
				int month, int year) {
			_context = context;
			list = new ArrayList<MyCalendarDay>();
			// Snapshot of the current moment, used only to find today's cell.
			calendar = Calendar.getInstance();
			printMonth(month, year);

		}

		/**
		 * Takes a 0-based month; getActualMaximum gives the real length, so February yields 28 or
		 * 29 depending on y.
		 */
		private int getNumberOfDaysOfMonth(int m, int y) {
			GregorianCalendar cal = new GregorianCalendar(y, m, 1);
			int daysInMonth = cal.getActualMaximum(Calendar.DATE);
			return daysInMonth;
		}

		public String getItem(int position) {
			return list.get(position).getText();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		public void AddListText(String _text) {
			MyCalendarDay tmp = new MyCalendarDay(_text);
			list.add(tmp);
		}

		/**
		 * Prints Month
		 */
		private void printMonth(int mm, int yy) {
			// Callers pass a 1-based month; from here on mm is 0-based like Calendar.
			mm -= 1;
			daysInMonth = getNumberOfDaysOfMonth(mm, yy);
			GregorianCalendar cal = new GregorianCalendar(yy, mm, 1);
			int prevYear = yy, nextYear = yy;
			int prevMonth = 0;
			int nextMonth = 0;
			// For December the next month stays 0, which equals Calendar.JANUARY, and the year
			// moves forward; for January the previous month is December of the year before.
			if (mm == Calendar.DECEMBER) {
				prevMonth = mm - 1;
				nextYear = yy + 1;
			} else if (mm == Calendar.JANUARY) {
				prevMonth = Calendar.DECEMBER;
				prevYear = yy - 1;
				nextMonth = Calendar.FEBRUARY;
			} else {
				prevMonth = mm - 1;
				nextMonth = mm + 1;
			}
			int daysInPrev = getNumberOfDaysOfMonth(prevMonth, prevYear);
			// DAY_OF_WEEK runs from Sunday=1 to Saturday=7 and MONDAY is 2, so this gives a
			// Monday-based offset: Monday is 0 up to Saturday 5, and Sunday's -1 is mapped to 6.
			int currentWeekDay = cal.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (currentWeekDay == -1)
				currentWeekDay = 6;

			DateFormatSymbols symbols = new DateFormatSymbols();
			// getShortWeekdays is indexed by the Calendar day constants 1 to 7, so Monday through
			// Saturday are added first and Sunday last, matching the Monday-first offset.
			String[] weekdays = symbols.getShortWeekdays();
			for (int i = Calendar.MONDAY; i <= Calendar.SATURDAY; i++) {
				AddListText(weekdays[i]);
			}
			AddListText(weekdays[Calendar.SUNDAY]);
			
			// Fills the slots before day 1 with the last days of the previous month; for example,
			// a 30-day previous month and a month starting on Wednesday (offset 2) give cells 29
			// and 30.
			for (int i = 0; i < currentWeekDay; i++) {
				MyCalendarDay tmp = new MyCalendarDay(daysInPrev
						- currentWeekDay + i + 1, prevMonth, prevYear,
						Color.GRAY);
				tmp.BarvaPozadi = Color.BLACK;
				list.add(tmp);
			}
			for (int i = 1; i <= daysInMonth; i++) {
				// Only the cell matching today's day, month and year is coloured blue; getView
				// also draws blue cells in bold.
				if (i == calendar.get(Calendar.DAY_OF_MONTH)
						&& mm == calendar.get(Calendar.MONTH)
						&& yy == calendar.get(Calendar.YEAR)) {
					MyCalendarDay tmp = new MyCalendarDay(i, mm, yy,Color.BLUE);
					list.add(tmp);
				} else {
					MyCalendarDay tmp = new MyCalendarDay(i, mm, yy,Color.BLACK);
					list.add(tmp);
				}
			}
			// The bound re-reads list.size() on every pass, so the count changes as cells are
			// appended.
			for (int i = 0; i < list.size() % 7; i++) {
				MyCalendarDay tmp = new MyCalendarDay(i + 1, nextMonth, nextYear,
						Color.GRAY);
				tmp.BarvaPozadi = Color.BLACK;
				list.add(tmp);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view from the grid is reused when one is available; otherwise a new cell
			// is inflated without attaching it to parent, because the GridView attaches it itself.
			View row = convertView;
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) _context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.calendar_day_gridcell, parent,
						false);
			}
			gridcell = (TextView) row.findViewById(R.id.calendar_day_gridcell);
			gridcell.setOnClickListener(this);
			gridcell.setText(list.get(position).getText());
			gridcell.setTag(list.get(position).getDateText());
			gridcell.setTextColor(list.get(position).Barva);
			if (list.get(position).Barva == Color.BLUE)
			{
				gridcell.setTypeface(null, Typeface.BOLD);
			}
			gridcell.setBackgroundColor(list.get(position).BarvaPozadi);
			
			return row;
			
		}

			/**
			 * Clicks on day cells are received but do nothing.
			 */
			@Override
			public void onClick(View view) {
			}
	}

}
