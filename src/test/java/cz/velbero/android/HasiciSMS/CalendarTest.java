/*
 * Checks the shift calendar screen: the month title, and a grid that starts with a Mon to Sun
 * header and pads the month with grey days from the neighbouring months. It also covers the
 * three-day shift colours, the highlight for today and moves across a year end. Helpers read the
 * grid through GridCellAdapter's list. openedOn sets the screen's private month, year and calendar
 * fields by reflection, which fakes the day the screen was opened.
 */
package cz.velbero.android.HasiciSMS;

import static cz.velbero.android.HasiciSMS.MainScreenTest.nextStarted;
import static cz.velbero.android.HasiciSMS.MainScreenTest.open;
import static cz.velbero.android.HasiciSMS.StartApp.launch;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.GridView;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 15: the shift calendar. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
	static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.currentMonth)).getText().toString();
	}

	static ArrayList<MyCalendarDay> cells(Activity a) {
		GridView grid = a.findViewById(R.id.calendar);
		return ((SimpleCalendarViewActivity.GridCellAdapter) grid.getAdapter()).list;
	}

	static int shiftColour(int day, int month, int year) {
		// Only the background colour is read here, and it depends on the date alone.
		return new MyCalendarDay(day, month, year, Color.BLACK).BarvaPozadi;
	}

	@Test
	public void monthGridFromMondayWithNeighbourDaysShiftsAndToday() throws Exception {
		launch().get().findViewById(R.id.CalendarBtn).performClick();
		Activity a = open(nextStarted()).get();
		Calendar now = Calendar.getInstance();
		assertEquals(android.text.format.DateFormat.format("MMMM yyyy", now).toString(), title(a));
		ArrayList<MyCalendarDay> cells = cells(a);
		assertEquals("Mon", cells.get(0).getText());
		assertEquals("Sun", cells.get(6).getText());
		// These are the previous month's days before the 1st. Calendar's SUNDAY is 1, so a Sunday
		// gives (1+5)%7 = 6 and a Monday gives 0.
		int lead = (new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1).get(Calendar.DAY_OF_WEEK) + 5) % 7;
		for (int i = 7; i < 7 + lead; i++)
			assertEquals(Color.GRAY, cells.get(i).Barva);
		MyCalendarDay first = cells.get(7 + lead);
		assertEquals("1", first.getText());
		assertEquals(shiftColour(1, now.get(Calendar.MONTH), now.get(Calendar.YEAR)), first.BarvaPozadi);
		// The grid holds whole weeks only, so the last row ends in grey days of the next month.
		assertEquals(0, cells.size() % 7);
		assertEquals(Color.GRAY, cells.get(cells.size() - 1).Barva);

		// Today is drawn in blue and in bold.
		int today = 7 + lead + now.get(Calendar.DAY_OF_MONTH) - 1;
		assertEquals(Color.BLUE, cells.get(today).Barva);
		GridView grid = a.findViewById(R.id.calendar);
		TextView cell = (TextView) grid.getAdapter().getView(today, null, grid);
		assertEquals(Typeface.BOLD, cell.getTypeface().getStyle());
	}

	@Test
	public void shiftsCycleEveryDayFromTheSecondOfFebruary1990() {
		// Months are zero-based here, so 2 February 1990 is white. The colours repeat every three
		// days, white, red, green, which makes 1 February red.
		assertEquals(Color.WHITE, shiftColour(2, 1, 1990));
		assertEquals(Color.RED, shiftColour(3, 1, 1990));
		assertEquals(Color.GREEN, shiftColour(4, 1, 1990));
		assertEquals(Color.WHITE, shiftColour(5, 1, 1990));
		assertEquals(Color.RED, shiftColour(1, 1, 1990));
		// daysCoveredByDates counts both end days: 31 December to 2 January gives 3. The reversed
		// span across the leap year 2024 is 366 days plus 1, so order does not matter.
		assertEquals(3, MyCalendarDay.daysCoveredByDates(new GregorianCalendar(2024, 11, 31).getTime(),
				new GregorianCalendar(2025, 0, 2).getTime()));
		assertEquals(367, MyCalendarDay.daysCoveredByDates(new GregorianCalendar(2025, 0, 2).getTime(),
				new GregorianCalendar(2024, 0, 2).getTime()));
	}

	/** The calendar as opened on the given day (month 1..12). */
	static SimpleCalendarViewActivity openedOn(int day, int month, int year) throws Exception {
		SimpleCalendarViewActivity a = SettingsTest.screen(SimpleCalendarViewActivity.class).get();
		// The month and year fields take a month from 1 to 12 and the year, while the Calendar
		// field needs month - 1.
		for (String name : new String[] { "month", "year", "_calendar" }) {
			Field f = SimpleCalendarViewActivity.class.getDeclaredField(name);
			f.setAccessible(true);
			if (name.equals("_calendar"))
				((Calendar) f.get(a)).set(year, month - 1, day);
			else
				f.setInt(a, name.equals("month") ? month : year);
		}
		return a;
	}

	@Test
	public void monthsWrapAcrossTheYear() throws Exception {
		Activity a = openedOn(15, 12, 2026);
		// Moving on from December wraps to January of the next year. Four grey December days, 28
		// to 31, fill cells 7 to 10, and the 1st is cell 11.
		a.findViewById(R.id.nextMonth).performClick();
		assertEquals("January 2027", title(a));
		ArrayList<MyCalendarDay> jan = cells(a);
		assertEquals("28.12.2026", jan.get(7).getDateText()); // 1 January 2027 is a Friday
		assertEquals(Color.GRAY, jan.get(7).Barva);
		assertEquals("1.1.2027", jan.get(11).getDateText());
		a.findViewById(R.id.prevMonth).performClick();
		assertEquals("December 2026", title(a));
		ArrayList<MyCalendarDay> dec = cells(a);
		// December 2026 starts on a Tuesday: 7 header cells, 1 lead day, 31 days and 3 January
		// days make 42.
		assertEquals(42, dec.size());
		assertEquals("3.1.2027", dec.get(41).getDateText());
		assertEquals(Color.GRAY, dec.get(41).Barva);
	}

	@Test
	public void titleNamesTheGridMonthWhenMovingFromThe31st() throws Exception {
		Activity a = openedOn(31, 1, 2027);
		a.findViewById(R.id.nextMonth).performClick();
		// There is no 31 February, yet the title must still name the month the grid moved to.
		assertEquals("February 2027", title(a));
	}
}
