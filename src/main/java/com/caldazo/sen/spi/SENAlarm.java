package com.caldazo.sen.spi;

/**
 * A notification that is an alarm (X.733 style: severity, probable cause, specific problem).
 */
public interface SENAlarm extends SEN
{
}
