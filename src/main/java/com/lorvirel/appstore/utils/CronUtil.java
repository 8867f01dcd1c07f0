package com.lorvirel.appstore.utils;

import java.text.ParseException;
import java.util.Date;

import wjw.cron.ex.CronExpressionEx;

public class CronUtil {
	/**
	 * Milliseconds until the next time matching the cron expression, or -1 if it can't be parsed.
	 */
	public static long lazy(String cronExpression) {
		// now is read once, so the subtraction uses the same instant that the next time was
		// searched from.
		Date now = new Date();
		CronExpressionEx cron = null;
		try {
			cron = new CronExpressionEx(cronExpression);
		} catch (ParseException e) {
			return -1;
		}
		Date date = cron.getNextValidTimeAfter(now);
		long time = date.getTime() - now.getTime();
		return time;
	}
}
