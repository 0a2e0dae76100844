/*
 * Describes one calendar cell: display text, text colour (Barva) and background colour
 * (BarvaPozadi). The date constructor also derives Smena, a 0–2 index that cycles every day
 * counted from a fixed start day, and picks the background from it. daysCoveredByDates does that
 * inclusive day count.
 */
package cz.velbero.android.HasiciSMS;

import android.graphics.Color;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class MyCalendarDay {
	String Text;
	int Barva;
	int Day;
	int Month;
	int Year;
	int Smena;
	int BarvaPozadi;

	MyCalendarDay() {
		Day=0;
		Month=0;
		Year=0;
		Smena=0;
		Text ="";
		Barva = Color.WHITE;
		BarvaPozadi=Color.BLACK;
	}

	public MyCalendarDay(String _text) {
		Day=0;
		Month=0;
		Year=0;
		Smena=0;
		Text =_text;
		Barva = Color.WHITE;
		BarvaPozadi=Color.BLACK;
	}

	/**
	 * Counts calendar days from the earlier date to the later one, both ends included, using
	 * DAY_OF_YEAR so the time of day is ignored. The same day gives 1, the next day 2, and a null
	 * argument gives -1. Each year boundary crossed adds that year's length to endDay; for
	 * example, day 365 of a 365-day year to day 2 of the next gives 2 + 365 = 367 and 1 + 367 −
	 * 365 = 3.
	 */
	public static int daysCoveredByDates( Date thisDate , Date thatDate )
	{
		int     dayCount  = -1;

		if (( thisDate != null) && (thatDate!=null))
		{
			// The order of the parameters may be wrong, so we reorder.
			Calendar    startCal  = Calendar.getInstance();
			Calendar    endCal    = Calendar.getInstance();

			if( thisDate.before( thatDate ) ) 
			{
				startCal.setTime( thisDate );
				endCal.setTime(   thatDate );
			} 
			else 
			{
				startCal.setTime( thatDate );
				endCal.setTime(   thisDate );
			} 

			int startYear = startCal.get( Calendar.YEAR );
			int endYear   = endCal.get(   Calendar.YEAR );

			int startDay  = startCal.get( Calendar.DAY_OF_YEAR ) ;
			int endDay    = endCal.get(   Calendar.DAY_OF_YEAR );

			while( startYear < endYear )
			{
				endDay += startCal.getActualMaximum( Calendar.DAY_OF_YEAR );
				startCal.set( Calendar.YEAR, ++startYear );
			}
			dayCount =1+ ( endDay - startDay );
		}

		return dayCount;
	}


	
	public MyCalendarDay(int _day, int _month, int _year, int _color) {
		Day=_day;
		Month=_month;
		Year=_year;
		Smena=0;
		Text=String.valueOf(_day);
		Barva = _color;
		BarvaPozadi=Color.BLACK;
		
		// Od 2. 2. 1990
		GregorianCalendar cal1 = new GregorianCalendar( 1990, Calendar.FEBRUARY, 2 );
        // _month goes straight to GregorianCalendar, which counts months from 0.
        GregorianCalendar cal2 = new GregorianCalendar( _year,  _month,  _day );

        Date d1=new Date( cal1.getTimeInMillis() );
        Date d2=new Date( cal2.getTimeInMillis() );
        
        // Kontrola, od kdy je tento den, aby se naplnil korektne denni dny
        // Nastavit i pozadi
        int days = daysCoveredByDates( d1, d2 );
        // The start day itself counts as 1, so it gives Smena 1 (white), the next day 2 (red),
        // then 0 (green), repeating. Dates before the start are counted backwards from it, because
        // daysCoveredByDates orders its arguments.
        Smena=days%3;
        switch (Smena)
        {
        case 0: BarvaPozadi=Color.GREEN; break;
        case 1: BarvaPozadi=Color.WHITE; break;
        case 2: BarvaPozadi=Color.RED; break;
        }
	}

	public String getText() {
		return (Text);
	}
	
	public String getDateText() {
		String res;
		// Month counts from 0, as in GregorianCalendar, so the text shows it plus one.
		res=String.valueOf(Day)+"."+String.valueOf(Month+1)+"."+String.valueOf(Year);
		
		return (res);
	}
}
