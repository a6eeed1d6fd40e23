/*
 * Static string helpers: an emptiness check, cent amounts as decimal text, date and time text, and
 * splitting on a separator string.
 */
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

public abstract class TextUtil
{
	public static boolean isEmpty(String s)
	{
		// Null and the empty string both count as empty.
		if (s == null || s.equals("") || s.length() < 1)
			return true;
		return false;
	}

	public static String parseAndFormat(String cents)
	{
		// Long.parseLong throws NumberFormatException for text that is not a whole number.
		return formatAmount(Long.parseLong(cents));
	}

	/**
	 * The cents part is zero-padded to two digits: 1234 gives "12.34" and 105 gives "1.05". A
	 * negative amount leads with one sign: -150 gives "-1.50" and -50 gives "-0.50".
	 */
	public static String formatAmount(long cents)
	{
		long c = Math.abs(cents % 100);
		long d = Math.abs(cents / 100);
		StringBuffer sb = new StringBuffer();
		if (cents < 0)
			sb.append("-");
		sb.append(d);
		sb.append(".");
		if (c < 10)
			sb.append("0");
		sb.append(c);
		return sb.toString();
	}	
	
	/**
	 * Builds text in the default time zone in the shape "Day Mon D H:M:S YYYY", using three-letter
	 * day and month names.
	 */
	public static String formatDateTime(long longtime)
	{
		StringBuffer sb = new StringBuffer();
		Calendar now = Calendar.getInstance(TimeZone.getDefault());
		now.setTime(new Date(longtime));
		
		switch(now.get(Calendar.DAY_OF_WEEK))
		{
		case Calendar.SUNDAY:
			sb.append("Sun");
			break;
		case Calendar.MONDAY:
			sb.append("Mon");
			break;
		case Calendar.TUESDAY:
			sb.append("Tue");
			break;
		case Calendar.WEDNESDAY:
			sb.append("Wed");
			break;
		case Calendar.THURSDAY:
			sb.append("Thu");
			break;
		case Calendar.FRIDAY:
			sb.append("Fri");
			break;
		case Calendar.SATURDAY:
			sb.append("Sat");
			break;
		}
		
		sb.append(" ");
		
		switch(now.get(Calendar.MONTH))
		{
		case Calendar.JANUARY:
			sb.append("Jan");
			break;
		case Calendar.FEBRUARY:
			sb.append("Feb");
			break;
		case Calendar.MARCH:
			sb.append("Mar");
			break;
		case Calendar.APRIL:
			sb.append("Apr");
			break;
		case Calendar.MAY:
			sb.append("May");
			break;
		case Calendar.JUNE:
			sb.append("Jun");
			break;
		case Calendar.JULY:
			sb.append("Jul");
			break;
		case Calendar.AUGUST:
			sb.append("Aug");
			break;
		case Calendar.SEPTEMBER:
			sb.append("Sep");
			break;
		case Calendar.OCTOBER:
			sb.append("Oct");
			break;
		case Calendar.NOVEMBER:
			sb.append("Nov");
			break;
		case Calendar.DECEMBER:
			sb.append("Dec");
			break;
		}
		
		sb.append(" ");
		sb.append(now.get(Calendar.DATE));
		sb.append(" ");
		// Hour, minute and second are not zero-padded, so 09:07:03 is written as 9:7:3.
		sb.append(now.get(Calendar.HOUR_OF_DAY));
		sb.append(":");
		sb.append(now.get(Calendar.MINUTE));
		sb.append(":");
		sb.append(now.get(Calendar.SECOND));
		sb.append(" ");
		sb.append(now.get(Calendar.YEAR));
		
		return sb.toString();
	}
	
	/**
	 * Empty pieces are kept: splitting "a,,b" on "," gives "a", "", "b", and "a," gives "a" and
	 * "". Without the separator, the result is the whole string alone.
	 */
	public static String[] split(String original, String separator) 
	{ 
		int start = 0; 
		int end = 0; 
		Vector nodes = new Vector(); 
		String[] res = null; 
		end = original.indexOf(separator); 
		
		while(end < original.length() && end != -1) 
		{ 
			nodes.addElement(original.substring(start, end)); 
			start = end + separator.length(); 
			end = original.indexOf(separator, end + separator.length()); 
		} 
		
		// The text after the last separator is always added as the final piece.
		nodes.addElement( original.substring(start));
		res = new String[nodes.size()]; 
		
		for (int i =0; i < nodes.size(); i++) 
		{ 
			res[i] = (String)nodes.elementAt(i); 
		} 
		return res; 
	} 
}
