package com.draritro.jglory.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeFormate {
	/**
	 * Takes whole seconds; for example, 125 gives "2:05". Minutes roll over at 60 because hours
	 * are not printed, so 3725 also gives "2:05".
	 */
	public static String formatTime(int time){
    	SimpleDateFormat formatter = new SimpleDateFormat ("m:ss");
    	// the value is a duration in seconds, so format it without any zone offset
    	formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    	return formatter.format(new Date(time * 1000));
    }
}
