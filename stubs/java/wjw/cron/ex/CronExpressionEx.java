/*
 * Stand-in for the cron expression library that utils.CronUtil imports, which no registry serves.
 * It hands the work on to Quartz's CronExpression (final in Quartz 2, so it is wrapped).
 */
package wjw.cron.ex;

import java.text.ParseException;
import java.util.Date;

import org.quartz.CronExpression;

public class CronExpressionEx {
	private final CronExpression expression;

	public CronExpressionEx(String cronExpression) throws ParseException {
		expression = new CronExpression(cronExpression);
	}

	public Date getNextValidTimeAfter(Date date) {
		return expression.getNextValidTimeAfter(date);
	}
}
